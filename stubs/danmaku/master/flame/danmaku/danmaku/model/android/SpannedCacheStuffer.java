// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer):
// lays the (possibly spanned) text out with a StaticLayout, then draws background, stroke and text.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {
    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        danmaku.layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = danmaku.layout.getHeight() + 2 * danmaku.padding;
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        Layout layout = danmaku.layout;
        drawBackground(danmaku, canvas, left, top);
        left += danmaku.padding;
        top += danmaku.padding;
        if (danmaku.textShadowColor != 0) {
            Paint stroke = new Paint(paint);
            stroke.setStyle(Paint.Style.STROKE);
            // The stroke width is fixed at 3 in this stub, while the library takes it from the
            // style set on its displayer.
            stroke.setStrokeWidth(3f);
            stroke.setColor(danmaku.textShadowColor);
            for (int i = 0; i < layout.getLineCount(); i++) {
                drawStroke(danmaku, layout.getText().subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString(),
                        canvas, left, top + layout.getLineBaseline(i), stroke);
            }
        }
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
    }
}
