/*
 * Signs in and opens the message tab (index 7) on the main screen, then checks that the comment,
 * like and notice lists load from fixture data. It also checks that opening the likes tab hides
 * its unread badge. Each step waits for content that arrives asynchronously, so the steps have to
 * stay in this order.
 */
package com.ixsatro.community.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioGroup;

import com.ixsatro.dashen.activity.MainActivity;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.CommunityAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The message tab lists the user's comments, likes and notices; a tab's unread badge goes when the tab is opened. */
public class WanbaNewsCenterFragmentTest extends CommunityAppTest {

    @Test
    public void showsMessagesAndClearsTheirBadges() throws Exception {
        signIn("xiaoming");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_tabs)).getChildAt(7).performClick();
        View root = main.getWindow().getDecorView();
        // Waiting for both the comment text and a visible badge proves the badge was shown by
        // loaded data before the likes tab is opened. Without it, the GONE check below could pass
        // with no clearing at all.
        waitUntil(() -> text(root, "先画线段图，再找速度和") != null && root.findViewById(R.id.twoBadeNum).getVisibility() == View.VISIBLE);
        tap(root, "赞");
        waitUntil(() -> text(root, "赞了你") != null);
        assertEquals(View.GONE, root.findViewById(R.id.twoBadeNum).getVisibility());
        tap(root, "通知");
        waitUntil(() -> text(root, "欢迎来到社区") != null);
    }
}
