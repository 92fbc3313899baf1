// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.loader.IllegalDataException).
package master.flame.danmaku.danmaku.loader;

/**
 * Wraps the cause of a failed load.
 */
public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
