/*
 * Result carrying a Game; getGame returns null unless isSuccess holds.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Game;

public class GameResult extends Result<Game> {
    public Game getGame() {
        return isSuccess() ? getResult_data() : null;
    }
}
