/*
 * Opens the original-authors grid, finds the author cell labelled "出视频同学" and clicks it, expecting
 * PlayerPageActivity to start.
 */
package com.ixsatro.video.activity;

import android.app.Activity;
import android.view.View;

import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.video.view.OriginalView;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The original authors grid; an author opens his page. */
public class DsVideoActivityTest extends VideoAppTest {

    @Test
    public void listsAuthorsAndOpensOne() {
        Activity from = Robolectric.setupActivity(Activity.class);
        DsVideoActivity.active(from, null);
        Activity a = next(DsVideoActivity.class);
        waitUntil(() -> text(a.findViewById(R.id.ds_video_gridview), "出视频同学") != null);
        View author = text(a.findViewById(R.id.ds_video_gridview), "出视频同学");
        while (!(author instanceof OriginalView)) author = (View) author.getParent();
        author.performClick();
        started(PlayerPageActivity.class);
    }
}
