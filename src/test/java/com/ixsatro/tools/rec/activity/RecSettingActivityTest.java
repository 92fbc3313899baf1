/*
 * Checks that the choices made on the quality and bitrate sub-screens are saved where RecordConfig
 * reads them. The settings screen must then show the chosen quality after it resumes.
 */
package com.ixsatro.tools.rec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dordero.core.zaldato.DsV2RecToolBar;
import com.ds.luyoutools.RecordConfig;
import com.talmeria.ksl.R;
import com.talmeria.ksl.testing.VideoAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The recording settings pick the quality and bitrate the recorder reads. */
public class RecSettingActivityTest extends VideoAppTest {

    @Test
    public void qualityAndBitrateAreKept() {
        bindService(DsV2RecToolBar.class);
        ActivityController<RecSettingActivity> c = Robolectric.buildActivity(RecSettingActivity.class).setup();
        c.get().findViewById(R.id.quality).performClick();
        RecQualitySettingActivity quality = next(RecQualitySettingActivity.class);
        quality.findViewById(R.id.rec_fd).performClick();
        c.get().findViewById(R.id.bit_rate).performClick();
        RecBitRateSettingActivity bitrate = next(RecBitRateSettingActivity.class);
        // Each sub-screen finishes itself as soon as an option is picked, which the next line
        // asserts.
        bitrate.findViewById(R.id.rec_rate_800).performClick();
        assertTrue(quality.isFinishing() && bitrate.isFinishing());

        RecordConfig config = RecordConfig.getConfig(c.get());
        assertEquals("fd", config.videoQuality);
        // The 800 option is stored in bits per second: 800 × 1000 = 800000.
        assertEquals(800000, config.bitRate);
        // Pausing and resuming re-reads the saved choice, so the label shows the picked quality.
        c.pause().resume();
        assertEquals("流畅", ((TextView) c.get().findViewById(R.id.quality_arrow_value)).getText().toString());
    }
}
