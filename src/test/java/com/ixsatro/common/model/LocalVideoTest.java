/*
 * Saves two local recordings and checks the two orderings and two lookups the lists use. Recording
 * a is created earlier but uploaded later (created 1, uploaded 20) and b the reverse (2, 10), so
 * each descending order puts a different one first.
 */
package com.ixsatro.common.model;

import static org.junit.Assert.assertEquals;

import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;

/** Sugar columns: local recordings answer the lookups and orderings of the recording and upload lists. */
public class LocalVideoTest extends AppTest {

    private static void save(String id, long created, long uploaded) {
        LocalVideo v = new LocalVideo();
        v.setVideo_id(id);
        v.setVideo_path("/sdcard/" + id + ".mp4");
        v.setVideo_create_time(created);
        v.setUploadTime(uploaded);
        v.save();
    }

    @Test
    public void answersTheListQueries() {
        save("a", 1, 20);
        save("b", 2, 10);
        assertEquals("b", LocalVideo.listAll(LocalVideo.class, "VIDEOCREATETIME DESC").get(0).getVideo_id());
        assertEquals("a", LocalVideo.listAll(LocalVideo.class, "UPLOAD_TIME DESC").get(0).getVideo_id());
        // Lookups by id and by the path built from it, /sdcard/<id>.mp4, each match exactly one
        // row.
        assertEquals(1, LocalVideo.find(LocalVideo.class, "VIDEOID = ?", "b").size());
        assertEquals(1, LocalVideo.find(LocalVideo.class, "VIDEOPATH = ?", "/sdcard/a.mp4").size());
    }
}
