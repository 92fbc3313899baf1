// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.parser.BaseDanmakuParser): turns a
// loaded data source into items; the view gives it its displayer before asking for the items.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    protected IDisplayer mDisp;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
        mDisp = displayer;
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    public Danmakus getDanmakus() {
        return parse();
    }

    protected abstract Danmakus parse();
}
