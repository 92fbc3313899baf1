// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.android.DanmakuContext):
// the view's settings. An item stays on screen 3.8 s times the scroll speed factor.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public float scrollSpeedFactor = 1f;
    public int maximumVisibleSize = -1;
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public BaseCacheStuffer.Proxy cacheStufferProxy;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /**
     * Returns this without keeping the style, unlike the library, which applies it when drawing.
     */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    /**
     * Ignored here, while the library merges duplicates when this is enabled.
     */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int size) {
        maximumVisibleSize = size;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        return this;
    }
}
