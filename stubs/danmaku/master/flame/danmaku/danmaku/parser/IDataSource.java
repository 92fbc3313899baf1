// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.parser.IDataSource): loaded data.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
