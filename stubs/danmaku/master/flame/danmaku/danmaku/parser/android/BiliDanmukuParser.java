// Stand-in for DanmakuFlameMaster (master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser):
// parses the Bilibili XML form: <i><d p="seconds,type,size,rgb,...">text</d>...</i>.
package master.flame.danmaku.danmaku.parser.android;

import android.graphics.Color;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {
    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        if (mDataSource == null) {
            return result;
        }
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(new StringReader((String) mDataSource.data()));
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "d".equals(xml.getName())) {
                    String[] p = xml.getAttributeValue(null, "p").split(",");
                    // Items are built here with no duration, timer or flags, while the library
                    // builds them through the context's factory and sets those.
                    BaseDanmaku item = new BaseDanmaku(Integer.parseInt(p[1]));
                    item.time = (long) (Float.parseFloat(p[0]) * 1000);
                    item.textSize = Float.parseFloat(p[2]) * mDisp.getDensity();
                    item.textColor = (int) Long.parseLong(p[3]) | 0xFF000000;
                    item.textShadowColor = item.textColor == Color.BLACK ? Color.WHITE : Color.BLACK;
                    item.text = xml.nextText();
                    result.add(item);
                }
            }
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            Log.w("BiliDanmukuParser", "stopped at bad data", e);
        }
        return result;
    }
}
