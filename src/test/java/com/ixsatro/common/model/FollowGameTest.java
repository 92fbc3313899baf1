/*
 * Stores three followed-game rows and queries them by game id, and by follow flag ordered by
 * follow time descending, using the column names the sync's queries are built from.
 */
package com.ixsatro.common.model;

import static org.junit.Assert.assertEquals;

import com.talmeria.ksl.testing.AppTest;

import org.junit.Test;

import java.util.List;

/** Sugar columns: the followed-games table answers the queries the community sync makes. */
public class FollowGameTest extends AppTest {

    private static void save(int wanbaId, int follow, long time) {
        FollowGame g = new FollowGame();
        g.setWanba_gameid(wanbaId);
        g.setIs_follow(follow);
        g.setFollow_time(time);
        g.save();
    }

    @Test
    public void answersTheSyncQueries() {
        save(2011, 1, 10);
        save(2012, 1, 30);
        save(2021, 0, 20);
        assertEquals(1, FollowGame.find(FollowGame.class, "WANBAGAMEID = ?", "2021").size());
        // Two rows have flag 1, at times 10 and 30, so newest first puts game 2012 ahead of 2011;
        // game 2021 has flag 0 and is left out.
        List<FollowGame> followed = FollowGame.find(FollowGame.class, "ISFOLLOW = ?", new String[]{"1"}, null, "FOLLOWTIME DESC", null);
        assertEquals(2, followed.size());
        assertEquals(2012, followed.get(0).getWanba_gameid());
    }
}
