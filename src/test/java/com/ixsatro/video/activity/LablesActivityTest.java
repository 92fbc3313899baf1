/*
 * Opens the tag page for tag id 2 and waits until the video "牛顿第一定律" appears in its content.
 */
package com.ixsatro.video.activity;

import android.app.Activity;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A tag's page lists the videos with that tag. */
public class LablesActivityTest extends VideoAppTest {

    @Test
    public void listsTheTagsVideos() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // 2 is the tag id the launcher is given; the expected title is one of that tag's videos.
        LablesActivity.active(from, 2);
        Activity a = next(LablesActivity.class);
        waitUntil(() -> text(a.findViewById(R.id.fl_content), "牛顿第一定律") != null);
    }
}
