/*
 * Emoji table: each name maps to a drawable, and EMO_ITEMS groups entries into panel pages. The
 * constructor flattens all pages into a name lookup map.
 */
package com.seldaro.yxgllib.manager;

import com.talmeria.ksl.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情：正文里写作 [名字]，显示成对应的图。EMO_ITEMS 每行是表情面板的一页。
 */
public class EmoManager {
    private static final EmoManager sInstance = new EmoManager();

    public static class EmoItem {
        public final String name;
        public final int emoResId;

        EmoItem(String name, int emoResId) {
            this.name = name;
            this.emoResId = emoResId;
        }
    }

    public static final EmoItem[][] EMO_ITEMS = {{
            new EmoItem("微笑", R.drawable.emo_weixiao), new EmoItem("大笑", R.drawable.emo_daxiao),
            new EmoItem("哭", R.drawable.emo_ku), new EmoItem("生气", R.drawable.emo_shengqi),
            new EmoItem("惊讶", R.drawable.emo_jingya), new EmoItem("害羞", R.drawable.emo_haixiu),
            new EmoItem("再见", R.drawable.emo_zaijian), new EmoItem("赞", R.drawable.emo_zan)}};

    /**
     * A name repeated across pages keeps the later entry's drawable.
     */
    private final Map<String, Integer> mResIds = new HashMap<>();

    private EmoManager() {
        for (EmoItem[] page : EMO_ITEMS)
            for (EmoItem item : page)
                mResIds.put(item.name, item.emoResId);
    }

    public static EmoManager getInstance() {
        return sInstance;
    }

    /** 不认识的名字返回 null */
    public Integer getEmoResId(String name) {
        // Lookup is exact, brackets excluded; names not in the table give null.
        return mResIds.get(name);
    }
}
