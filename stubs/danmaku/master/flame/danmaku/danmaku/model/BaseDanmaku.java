// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.BaseDanmaku): one item;
// time is when it appears (ms on the view's clock), the paint* sizes are set by the measure.
package master.flame.danmaku.danmaku.model;

import android.graphics.Color;
import android.text.Layout;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;
    public final int type;
    public CharSequence text;
    public long time;
    public float textSize;
    public int textColor = Color.WHITE;
    public int textShadowColor;
    public int padding;
    public int priority;
    public boolean isGuest;
    public boolean isLive;
    public float paintWidth;
    public float paintHeight;
    public Layout layout;
    public int row;

    public BaseDanmaku(int type) {
        this.type = type;
    }
}
