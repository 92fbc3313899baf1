// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.model.IDisplayer): the screen the items are drawn on.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getDensity();
}
