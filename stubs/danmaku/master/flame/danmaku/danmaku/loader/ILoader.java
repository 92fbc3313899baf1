// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.loader.ILoader): reads danmaku data.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {
    void load(InputStream in) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
