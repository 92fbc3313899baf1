/*
 * Holds one comment draft, which CommentDraftManager stores as JSON.
 */
package com.seldaro.yxgl.data;

public class CommentDraftItem {
    public String content;
    public String extra;
}
