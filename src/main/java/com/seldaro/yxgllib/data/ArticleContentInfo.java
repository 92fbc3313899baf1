/*
 * Result of building an article page: the final HTML plus the image URLs wired for full-size
 * viewing and the iframe video URLs, in document order.
 */
package com.seldaro.yxgllib.data;

import java.util.ArrayList;

/**
 * 拼好的正文网页，以及其中可点开看大图的图片和视频地址。
 */
public class ArticleContentInfo {
    private final String mHtml;
    /**
     * The lists are stored and returned as given, not copied, so callers share them.
     */
    private final ArrayList<String> mPicList;
    private final ArrayList<String> mVideoPicList;

    public ArticleContentInfo(String html, ArrayList<String> picList, ArrayList<String> videoPicList) {
        mHtml = html;
        mPicList = picList;
        mVideoPicList = videoPicList;
    }

    public String getHtml() {
        return mHtml;
    }

    public ArrayList<String> getPicList() {
        return mPicList;
    }

    public ArrayList<String> getVideoPicList() {
        return mVideoPicList;
    }
}
