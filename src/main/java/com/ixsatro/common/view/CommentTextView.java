package com.ixsatro.common.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.http.Request;
import com.ixsatro.common.http.ResultCallback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.Controller;
import com.ixsatro.dashen.activity.PlayerPageActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comment text in which every "@nick" is a link: a tap looks the user up by nick and opens the
 * user's page. A disabled view shows the links but does not react to them.
 */
public class CommentTextView extends TextView implements AtClickSpan.Callback {
    private static final Pattern AT_NICK = Pattern.compile("@[^@:：\\s]+");
    private Request mRequest;

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setRequest(Request request) {
        mRequest = request;
    }

    /**
     * Null shows as empty text, as with setText.
     */
    public void setCommentText(String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Matcher matcher = AT_NICK.matcher(span);
        while (matcher.find()) {
            span.setSpan(new AtClickSpan(matcher.group(), this), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(span);
    }

    /**
     * The action text (e.g. who replied) followed by the content.
     */
    public void setInfoText(String msg, String content) {
        setCommentText((msg == null ? "" : msg) + (content == null ? "" : content));
    }

    @Override
    public void onCallback(String atNick) {
        User user = Controller.getInstance(getContext()).getUser();
        mRequest.loadUidByNick(atNick.substring(1), user == null ? 0 : user.getUid(), new ResultCallback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {
                if (result.isSuccess()) {
                    User u = result.getUser();
                    PlayerPageActivity.active(getContext(), u.getAnchor_id(), u.getUid());
                } else {
                    ToastUtil.showToast(getContext(), result.getMsg(getContext()), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
