// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory):
// the Bilibili loader reads the whole stream as UTF-8 text for BiliDanmukuParser.
package master.flame.danmaku.danmaku.loader.android;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        // Any tag other than "bili" gives null in this stub, while the library also returns an
        // AcFun loader for its "acfun" tag.
        if (!TAG_BILI.equals(tag)) {
            return null;
        }
        return new ILoader() {
            private String mText;

            @Override
            public void load(InputStream in) throws IllegalDataException {
                try {
                    mText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public IDataSource<?> getDataSource() {
                return (IDataSource<String>) () -> mText;
            }
        };
    }
}
