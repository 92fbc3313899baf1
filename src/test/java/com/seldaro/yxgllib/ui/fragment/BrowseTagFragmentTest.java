/*
 * Checks the tag screen in two runs. Each run opens the seventh main tab, taps a tag in the feed,
 * and lets next build the BrowseTagFragment the app starts. One run expects the tag's topics but
 * no unrelated topic, then follows a topic's zone link into GamesRecyclerActivity and switches
 * between its two tabs. The other run taps a sub-tag and checks which tag id and name the publish
 * intent carries.
 */
package com.seldaro.yxgllib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A tag tapped in the featured feed lists the tag's topics; a topic's zone opens the game with its featured and community tabs. */
public class BrowseTagFragmentTest extends CommunityAppTest {

    @Test
    public void browsesATagAndAGame() throws Exception {
        signIn("xiaohong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "口算");
        BrowseTagFragment tag = next(BrowseTagFragment.class);
        View root = tag.getWindow().getDecorView();
        waitUntil(() -> text(root, "[精] 口算怎么练得又快又准") != null && text(root, "#口算#") != null);
        // assertNull runs right after the wait, so the unrelated topic must be missing from the
        // list already loaded, not merely late.
        assertNull(text(root, "求助一道应用题"));

        tap(root, "来自小学数学");
        GamesRecyclerActivity game = next(GamesRecyclerActivity.class);
        View home = game.getWindow().getDecorView();
        // Each tab's content is awaited after its own tap, so a topic that shows only on the
        // second tab proves the switch loaded it.
        tap(home, "精选");
        waitUntil(() -> text(home, "分数计算的三个技巧") != null);
        tap(home, "社区");
        waitUntil(() -> text(home, "求助一道应用题") != null);
    }

    @Test
    public void publishesUnderTheTagTappedInATopic() throws Exception {
        signIn("xiaoming");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(6).performClick();
        tap(main.getWindow().getDecorView(), "实验");
        BrowseTagFragment tag = next(BrowseTagFragment.class);
        View root = tag.getWindow().getDecorView();
        waitUntil(() -> text(root, "惯性实验记录") != null);
        tap(root, "力学");
        // The publish button is looked up on the activity. started then takes the intent without
        // building the PublishFragment activity.
        tap(tag.findViewById(R.id.publish));
        Intent publish = started(PublishFragment.class);
        // getIntExtra falls back to 0, so a missing tag_id fails against the expected 5 instead of
        // passing.
        assertEquals(5, publish.getIntExtra("tag_id", 0));
        assertEquals("力学", publish.getStringExtra("tag_name"));
    }
}
