package com.obsavik.util;

import com.google.android.gms.games.PlayGames;
import com.obsavik.hps.MainActivity;
import com.obsavik.hps.R;

/**
 * Play Games: the player's points go to the game's leaderboard.
 */
public class GPGSManager {
    public static void UpdateScore(int nScore) {
        MainActivity cMain = MainActivity.GetStaticActivity();
        if (null == cMain) return;

        PlayGames.getLeaderboardsClient(cMain).submitScore(cMain.getString(R.string.leaderboard_id), nScore);
    }
}
