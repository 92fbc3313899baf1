// Stand-in for DanmakuFlameMaster (master.flame.danmaku.ui.widget.DanmakuView): a View that keeps
// the items the parser gives and the code adds, and draws each one's text from its time on
// (scrolling right to left, or fixed at the top), on its own clock (start/pause/resume).
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private static final long DURATION = 3800;
    private final List<BaseDanmaku> mItems = new ArrayList<>();
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private DrawHandler.Callback mCallback;
    private DanmakuContext mContext;
    private boolean mPrepared;
    private boolean mPaused = true;
    private long mBase;
    private long mPausedAt;
    private int mNextRow;

    public DanmakuView(Context context) {
        super(context);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mContext = context;
        final float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(() -> density);
        synchronized (mItems) {
            mItems.addAll(parser.getDanmakus());
        }
        mPrepared = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallback != null) {
                mCallback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /**
     * An empty body: the real DanmakuView draws a frame-rate counter when this is true, but this
     * stub ignores the flag and never draws one.
     */
    public void showFPS(boolean show) {
    }

    /**
     * An empty body: the real DanmakuView turns its drawing cache on or off here, but this stub
     * ignores the flag.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public long getCurrentTime() {
        return mPaused ? mPausedAt : SystemClock.uptimeMillis() - mBase;
    }

    public void start() {
        mPaused = true;
        mPausedAt = 0;
        resume();
    }

    public void pause() {
        if (!mPaused) {
            mPausedAt = getCurrentTime();
            mPaused = true;
        }
    }

    public void resume() {
        if (mPaused) {
            mBase = SystemClock.uptimeMillis() - mPausedAt;
            mPaused = false;
            postInvalidate();
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void addDanmaku(BaseDanmaku item) {
        synchronized (mItems) {
            mItems.add(item);
        }
        postInvalidate();
    }

    public void release() {
        pause();
        mPrepared = false;
        synchronized (mItems) {
            mItems.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mPrepared) {
            return;
        }
        long now = getCurrentTime();
        mTimer.currMillisecond = now;
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        float duration = DURATION * mContext.scrollSpeedFactor;
        BaseCacheStuffer.Proxy proxy = mContext.cacheStufferProxy;
        int shown = 0;
        synchronized (mItems) {
            for (Iterator<BaseDanmaku> it = mItems.iterator(); it.hasNext(); ) {
                BaseDanmaku item = it.next();
                if (now > item.time + duration) {
                    it.remove();
                    if (proxy != null) {
                        proxy.releaseResource(item);
                    }
                    continue;
                }
                if (item.time > now || (mContext.maximumVisibleSize > 0 && shown >= mContext.maximumVisibleSize)) {
                    continue;
                }
                // the colour's RGB is drawn opaque
                mPaint.setTextSize(item.textSize > 0 ? item.textSize : 25 * getResources().getDisplayMetrics().density);
                mPaint.setColor(item.textColor | 0xFF000000);
                if (item.layout == null) {
                    if (proxy != null) {
                        proxy.prepareDrawing(item, false);
                    }
                    mContext.cacheStuffer.measure(item, mPaint, false);
                    item.row = mNextRow++;
                    if (mCallback != null) {
                        mCallback.danmakuShown(item);
                    }
                }
                int lines = Math.max(1, (int) (getHeight() / Math.max(1, item.paintHeight)));
                float top = (item.row % lines) * item.paintHeight;
                float left = item.type == BaseDanmaku.TYPE_SCROLL_RL
                        ? getWidth() - (getWidth() + item.paintWidth) * (now - item.time) / duration
                        : (getWidth() - item.paintWidth) / 2;
                mContext.cacheStuffer.drawDanmaku(item, canvas, left, top, mPaint);
                shown++;
            }
            if (!mPaused && !mItems.isEmpty()) {
                postInvalidateOnAnimation();
            }
        }
    }
}
