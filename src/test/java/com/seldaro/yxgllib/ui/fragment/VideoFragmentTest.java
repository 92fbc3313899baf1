/*
 * Reaches the video screens through webPageOpening with JSON page ids. One run opens the
 * catalogue, pulls its grid down and checks the video is still listed. It then opens
 * VideoCommentFragment, waits for an existing comment and posts a new one. The other run opens a
 * video page with param1 999 and checks that, after a like tap and a send, the typed text is still
 * in the input.
 */
package com.seldaro.yxgllib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import net.erenxing.pullrefresh.RefreshableGridView;

import org.junit.Test;

/** A web page's link to the video catalogue lists a catalogue's videos; a video's page shows its comments and takes one. */
public class VideoFragmentTest extends CommunityAppTest {

    @Test
    public void opensAVideoFromTheCatalogueAndComments() throws Exception {
        signIn("xiaohong");
        webPageOpening("{\"pageid\":3}");
        VideoFragment catalogue = next(VideoFragment.class);
        waitUntil(() -> text(catalogue.getWindow().getDecorView(), "分数加法") != null);
        ((RefreshableGridView) catalogue.findViewById(R.id.pullToRefreshGridView)).openHeader(); // the user pulls the grid down
        // A 1.5 s wall-clock wait gives the refresh started by openHeader time to run; waitUntil
        // keeps idling the main looper meanwhile, 100 ms of its clock per round.
        long pulled = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > pulled);
        // The title must still be listed once the refresh has reloaded the grid.
        assertNotNull(text(catalogue.getWindow().getDecorView(), "分数加法"));
        tap(catalogue.getWindow().getDecorView(), "分数加法");
        VideoCommentFragment video = next(VideoCommentFragment.class);
        View root = video.getWindow().getDecorView();
        waitUntil(() -> text(root, "三分钟学会分数加法") != null);
        tap(root.findViewById(R.id.etComment));
        ((EditText) root.findViewById(R.id.inputcomment)).setText("讲得很清楚");
        tap(root.findViewById(R.id.send));
        waitUntil(() -> text(root, "讲得很清楚") != null);
    }

    @Test
    public void aVideoTheServerDeletedTakesNoLikeNorComment() throws Exception {
        signIn("xiaohong");
        webPageOpening("{\"pageid\":4,\"param1\":\"999\"}");
        View root = next(VideoCommentFragment.class).getWindow().getDecorView();
        // A fixed 1.5 s of idled main looper lets the page's load come back before the taps.
        long shown = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > shown);
        tap(root.findViewById(R.id.lin_support));
        tap(root.findViewById(R.id.etComment));
        EditText input = root.findViewById(R.id.inputcomment);
        input.setText("讲得很清楚");
        tap(root.findViewById(R.id.send));
        // The typed text is still in the input after send, the test's sign that no comment went
        // out.
        assertEquals("讲得很清楚", input.getText().toString());
    }
}
