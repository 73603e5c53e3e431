/*
 * Stand-in for Play Games Services (not served): keeps every score it is sent, by leaderboard.
 */
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    /** The scores sent to each leaderboard, oldest first. */
    public static final Map<String, List<Long>> s_cScores = new HashMap<>();

    public void submitScore(String szLeaderboardId, long lScore) {
        synchronized (s_cScores) {
            if (!s_cScores.containsKey(szLeaderboardId)) s_cScores.put(szLeaderboardId, new ArrayList<Long>());
            s_cScores.get(szLeaderboardId).add(lScore);
        }
    }
}
