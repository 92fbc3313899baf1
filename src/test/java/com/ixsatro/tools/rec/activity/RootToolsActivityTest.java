/*
 * Opens the root-tools list through its static launcher and waits until an entry reading
 * "KingRoot" appears in the tool list.
 */
package com.ixsatro.tools.rec.activity;

import android.app.Activity;

import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The root tools list. */
public class RootToolsActivityTest extends VideoAppTest {

    @Test
    public void listsTheRootTools() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // The launcher only queues the start; next() is what picks up and builds the started
        // activity.
        RootToolsActivity.active(from);
        Activity tools = next(RootToolsActivity.class);
        waitUntil(() -> text(tools.findViewById(R.id.tool_lists), "KingRoot") != null);
    }
}
