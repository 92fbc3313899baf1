/*
 * Opens the hot-videos screen and waits until "分数加法" is shown in its content area.
 */
package com.ixsatro.video.activity;

import android.app.Activity;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The hot videos list. */
public class HotVideoActivityTest extends VideoAppTest {

    @Test
    public void listsTheMostWatchedVideos() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // The source activity is needed only to start the screen; next() builds it.
        HotVideoActivity.active(from);
        Activity a = next(HotVideoActivity.class);
        waitUntil(() -> text(a.findViewById(R.id.fl_content), "分数加法") != null);
    }
}
