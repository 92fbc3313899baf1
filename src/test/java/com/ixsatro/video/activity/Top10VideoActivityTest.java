/*
 * Opens the weekly top list for category 1 and checks it shows "本周新课音标练习" but not "分数加法".
 */
package com.ixsatro.video.activity;

import static org.junit.Assert.assertNull;
import android.app.Activity;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The weekly top of a category lists only this week's videos of it. */
public class Top10VideoActivityTest extends VideoAppTest {

    @Test
    public void listsThisWeeksVideosOfTheCategory() {
        Activity from = Robolectric.setupActivity(Activity.class);
        Top10VideoActivity.active(from, 1);
        Activity a = next(Top10VideoActivity.class);
        waitUntil(() -> text(a.findViewById(R.id.yv_list), "本周新课音标练习") != null);
        // A null from text() means the older video is not in the list at all.
        assertNull(text(a.findViewById(R.id.yv_list), "分数加法"));
    }
}
