/*
 * Builds clickable rich text for a reply line. The text is split into cells: the leading speaker
 * id becomes a user cell, the text up to the full-width colon stays plain, mentioned users are
 * inserted after it, and URLs in the rest become link cells. The cells are then joined into one
 * span string with click spans on typed cells.
 */
package com.seldaro.yxgllib.manager;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import com.seldaro.yxgllib.ui.widget.textwidget.TextCell;
import com.seldaro.yxgllib.ui.widget.textwidget.UrlCell;
import com.seldaro.yxgllib.ui.widget.textwidget.UserCell;
import com.talmeria.ksl.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import CSProtocol.CSProto;

/**
 * 把 "u<发言人 id>[楼主]：内容" 拆成文字段：开头的 u<id> 换成发言人，冒号后先放被 @ 的人，内容里的网址换成链接。
 */
public class MsgCellBuilder {

    public CharSequence scan(Context context, String content, List<CSProto.UserMiniInfo> atUsers, CSProto.StForumUser author) {
        List<TextCell> cells = new ArrayList<>();
        String prefix = "u" + author.getUserId();
        // Only a leading match counts; an empty user name falls back to the formatted id text.
        if (content.startsWith(prefix)) {
            String name = TextUtils.isEmpty(author.getUserName())
                    ? String.format(context.getString(R.string.username_tips), author.getUserId()) : author.getUserName();
            cells.add(new UserCell(context, author.getUserId(), name, author.getYsxUid(), author.getUserFlag(), false));
            content = content.substring(prefix.length());
        }
        // Without a full-width colon indexOf gives -1, so colon becomes 0: no prefix text, and
        // mentions go at the very start.
        int colon = content.indexOf('：') + 1;
        addText(cells, content.substring(0, colon));
        for (CSProto.UserMiniInfo at : atUsers)
            cells.add(new UserCell(context, at.getUid(), at.getNickname(), 0, 0, true));
        content = content.substring(colon);
        Matcher m = Patterns.WEB_URL.matcher(content);
        int last = 0;
        // Text between matches becomes plain cells so the original order is kept.
        while (m.find()) {
            addText(cells, content.substring(last, m.start()));
            cells.add(new UrlCell(context, m.group()));
            last = m.end();
        }
        addText(cells, content.substring(last));

        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (final TextCell cell : cells) {
            int start = sb.length();
            sb.append(cell.text);
            // Only cells whose type has a nonzero low byte are made clickable, using that cell's
            // own click handler and link colour.
            if ((cell.type & 0xFF) != 0) {
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        cell.onClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(cell.getLinkColor());
                    }
                }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    private static void addText(List<TextCell> cells, String text) {
        // Empty pieces are skipped so no empty cells are added.
        if (text.length() > 0) {
            TextCell cell = new TextCell();
            cell.text = text;
            cells.add(cell);
        }
    }
}
