/*
 * Loads the raw word-filter resource as UTF-8 text and splits it into a list of words, one per
 * line. Lines that come out empty after StringUtils.checkStr are dropped. read returns null when
 * opening or reading the resource throws, since the exception is only printed.
 */
package com.ixsatro.common.utils.wordFilter;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatro.common.utils.StringUtils;
import com.talmeria.ksl.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class FileRead {

    public static ArrayList<String> read(Context context) {
        ArrayList<String> result = null;
        try {
            InputStream in = context.getResources().openRawResource(R.raw.wordfilter);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
            result = getWords(res);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArrayList<String> getWords(String str) {
        // Splits on "\n" only, so each line must hold exactly one word.
        String[] wrods = str.split("\n");
        int len = wrods.length;
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
            String cha = StringUtils.checkStr(wrods[i]);
            if (!TextUtils.isEmpty(cha)) {
                result.add(cha);
            }
        }
        return result;
    }

}
