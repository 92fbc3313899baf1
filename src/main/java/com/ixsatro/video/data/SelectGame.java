/*
 * Serializable holder pairing a course id with its display name.
 */
package com.ixsatro.video.data;

import java.io.Serializable;

public class SelectGame implements Serializable {
    private long gameId;
    private String gameName;

    public long getGameId() { return gameId; }
    public void setGameId(long gameId) { this.gameId = gameId; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
}
