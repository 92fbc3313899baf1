package com.seldaro.yxgllib.ui.fragment;

import android.view.View;
import android.widget.EditText;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;

/** F6: a web page's link to the video catalogue lists a catalogue's videos; a video's page shows its comments and takes one. */
public class VideoFragmentTest extends CommunityAppTest {

    @Test
    public void opensAVideoFromTheCatalogueAndComments() throws Exception {
        signIn("xiaohong");
        webPageOpening("{\"pageid\":3}");
        VideoFragment catalogue = next(VideoFragment.class);
        tap(catalogue.getWindow().getDecorView(), "分数加法");
        VideoCommentFragment video = next(VideoCommentFragment.class);
        View root = video.getWindow().getDecorView();
        waitUntil(() -> text(root, "三分钟学会分数加法") != null);
        tap(root.findViewById(R.id.etComment));
        ((EditText) root.findViewById(R.id.inputcomment)).setText("讲得很清楚");
        tap(root.findViewById(R.id.send));
        waitUntil(() -> text(root, "讲得很清楚") != null);
    }
}
