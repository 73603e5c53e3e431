/*
 * Tests ParseManager against a live backend, so each test signs up fresh players and names them
 * with a per-run suffix. Results reach the engine asynchronously, so tests wait on callbacks and
 * clear the record after each one. They also poll the stored user rows until a save lands. The
 * checks cover login, cloud saves and their ordering, search, mail, unfollow, account restore, SNS
 * linking, invite codes and cloud functions.
 */
package com.obsavik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.LeaderboardsClient;
import com.obsavik.GameTest;
import com.obsavik.util.parsedata.PFMail;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import enginestub.Engine;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;

/** Needs the backend stand-in of stubs/server running (scripts/test.sh starts it). */
public class ParseManagerTest extends GameTest {
    /**
     * A base-36 nanosecond time makes the names from this run differ from those left on the
     * backend by earlier runs.
     */
    private static final String UNIQUE = Long.toString(System.nanoTime(), 36);

    /** Signs a new player up as the game does on first start, and returns the search id. */
    private static int signUp() throws Exception {
        Engine.clear();
        ParseManager.AutoSignup();
        Object[] args = await("AutoSignupCallback").args;
        assertEquals(true, args[0]);
        // The username is "default_" followed by the new search id, and the login calls below
        // reuse it as the password too.
        assertEquals("default_" + args[2], args[1]);
        return (int) args[2];
    }

    /**
     * Clearing after each callback means the next wait cannot match a stale call.
     */
    private static Object[] next(String callback) throws Exception {
        Object[] args = await(callback).args;
        Engine.clear();
        return args;
    }

    @Test
    public void signsUpLogsInAndOut() throws Exception {
        int id = signUp();
        assertEquals(id, ParseManager.GetUserID());
        assertTrue(ParseManager.IsLoggedIn());
        ParseManager.Logout();
        assertFalse(ParseManager.IsLoggedIn());
        Engine.clear();

        ParseManager.AutoLogin("default_" + id, "default_" + id);
        assertArrayEquals(new Object[] {0, id}, next("AutoLoginCallback"));
        assertTrue(ParseManager.IsLoggedIn());
        ParseManager.AutoLogin("default_" + id, "wrong");
        assertNotEquals(0, next("AutoLoginCallback")[0]);
        assertFalse(ParseManager.IsLoggedIn());
        ParseManager.AutoLogin(null, null);
        // With no credentials the callback is expected to give 1 and id 0.
        assertArrayEquals(new Object[] {1, 0}, next("AutoLoginCallback"));
    }

    @Test
    public void savesToTheCloudAndFetchesBack() throws Exception {
        int other = signUp();
        byte[] otherSave = {9, 8, 7};
        ParseManager.UpdateSelf(50, otherSave, "p" + UNIQUE, 1, 2, 3, "looks", 0, 0, 1, 1);
        // The save reaches the backend asynchronously, so the test polls until the row shows play
        // time 50.
        waitForPlayTime(other, 50);

        int id = signUp();
        byte[] save = {1, 2, 3, 4};
        ParseManager.UpdateSelf(100, save, "q" + UNIQUE, 10, 20, 300, "looks", 1, 5, 7, 2);
        waitForPlayTime(id, 100);
        assertEquals(100, ParseManager.GetParseDataPlayTime());
        List<Long> scores = LeaderboardsClient.s_cScores.get("leaderboard_points");
        // The sixth UpdateSelf argument, 300, is expected as the newest leaderboard_points score.
        assertEquals(300L, (long) scores.get(scores.size() - 1));
        ParseUser me = ParseUser.getQuery().whereEqualTo("z_id", id).getFirst();
        assertEquals("q" + UNIQUE, me.getString("p_name"));
        assertEquals(20, me.getInt("z_dia"));

        // An older save than the cloud's is refused.
        ParseManager.UpdateSelf(99, new byte[] {0}, "x", 0, 0, 999, "", 0, 0, 0, 0);
        // A play time of 99 is below the stored 100, so the 999 score must not be submitted.
        assertEquals(300L, (long) scores.get(scores.size() - 1));

        Engine.clear();
        ParseManager.FetchFile(id, 2);
        assertArrayEquals(new Object[] {200, 2, save}, next("OnFetchFileCallback"));
        ParseManager.FetchFile(id, 5);
        // The second argument is echoed back; for 5 the test expects code 513 and no bytes.
        assertArrayEquals(new Object[] {513, 5, null}, next("OnFetchFileCallback"));
        assertTrue(ParseManager.TryRollbackToGameID(other));
        // A rollback to the other player is expected to return true and then deliver that player's
        // save through the same callback.
        assertArrayEquals(new Object[] {200, 2, otherSave}, next("OnFetchFileCallback"));
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, for the user row with this id to show the
     * given z_time.
     */
    private static void waitForPlayTime(int id, int time) throws Exception {
        for (int i = 0; i < 500; ++i) {
            ParseUser user = ParseUser.getQuery().whereEqualTo("z_id", id).getFirst();
            if (user.getInt("z_time") == time) return;
            Thread.sleep(20);
        }
        throw new AssertionError("the save never reached the cloud");
    }

    @Test
    public void findsFollowsAndMailsPlayers() throws Exception {
        int target = signUp();
        ParseManager.UpdateSelf(1, new byte[] {1}, "n" + UNIQUE, 0, 0, 0, "", 0, 0, 0, 0);
        waitForPlayTime(target, 1);
        int me = signUp();
        ParseManager.UpdateSelf(1, new byte[] {1}, "m" + UNIQUE, 0, 0, 0, "", 0, 0, 0, 0);
        waitForPlayTime(me, 1);

        // Mode 0 is expected to search by id and mode 1 by name, and each returns a JSON array
        // string of matching users.
        ParseManager.SearchUser(0, Integer.toString(target));
        Object[] found = next("OnSearchUserCallback");
        assertEquals(200, found[0]);
        assertEquals(target, new JSONArray((String) found[1]).getJSONObject(0).getInt("z_id"));
        ParseManager.SearchUser(1, "n" + UNIQUE);
        found = next("OnSearchUserCallback");
        assertEquals(1, new JSONArray((String) found[1]).length());
        assertEquals("n" + UNIQUE, new JSONArray((String) found[1]).getJSONObject(0).getString("p_name"));

        // The arrays pair up by position: one target, one sender and one greet id.
        ParseManager.SendMails(new int[] {target}, new int[] {me}, new int[] {3});
        assertArrayEquals(new Object[] {200}, next("OnSendMailCallback"));
        PFMail mail = ParseQuery.getQuery(PFMail.class).whereEqualTo("target_id", target).getFirst();
        assertEquals(me, mail.getSenderID());
        assertEquals(3, mail.getGreetID());
        ParseManager.SendMails(new int[] {target}, new int[] {}, new int[] {3});
        // With no sender for the target, the expected code is 310 instead of 200.
        assertArrayEquals(new Object[] {310}, next("OnSendMailCallback"));

        ParseObject follow = new ParseObject("Follow");
        follow.put("follower_id", me);
        follow.put("target_id", target);
        follow.save();
        ParseManager.UnFollow(target);
        assertArrayEquals(new Object[] {0}, next("OnUnFollowCallback"));
        // Deletion can lag behind the callback, so this polls until the Follow row is gone.
        for (int i = 0; i < 500 && follows(me, target) > 0; ++i) Thread.sleep(20);
        assertEquals(0, follows(me, target));
        ParseManager.UnFollow(target);
        // A second unfollow, with no row left to remove, is expected to give 3.
        assertArrayEquals(new Object[] {3}, next("OnUnFollowCallback"));
    }

    private static int follows(int follower, int target) throws Exception {
        return ParseQuery.getQuery("Follow").whereEqualTo("follower_id", follower).whereEqualTo("target_id", target).find().size();
    }

    @Test
    public void restoresAndPersonalisesAccounts() throws Exception {
        int inviter = signUp();
        int id = signUp();
        ParseManager.RestoreAccountLogin("default_" + id, "default_" + id);
        assertArrayEquals(new Object[] {200, "default_" + id, id}, next("OnRestoreAccountLoginCallback"));
        ParseManager.RestoreAccountLogin("nobody" + UNIQUE, "x");
        // An unknown user gives 523, no name and id 0.
        assertArrayEquals(new Object[] {523, null, 0}, next("OnRestoreAccountLoginCallback"));
        ParseManager.RestoreAccountLogin("default_" + id, "default_" + id);
        // Logs back in as the same player so that the SNS link below attaches to it.
        next("OnRestoreAccountLoginCallback");

        ParseManager.SaveLoginSNS("fb", "sns" + UNIQUE, "token");
        assertArrayEquals(new Object[] {200}, next("OnSaveLoginSNSCallback"));
        ParseManager.RestoreAccountViaSNS("fb", "sns" + UNIQUE, "token");
        assertArrayEquals(new Object[] {200, id}, next("OnRestoreAccountViaSNSCallback"));
        ParseManager.RestoreAccountViaSNS("fb", "other" + UNIQUE, "token");
        // An SNS id that was never saved gives 523 and id 0.
        assertArrayEquals(new Object[] {523, 0}, next("OnRestoreAccountViaSNSCallback"));

        ParseManager.EnterInviteCode(inviter);
        assertArrayEquals(new Object[] {200, inviter}, next("OnEnterInviteCodeCallback"));
        ParseManager.EnterInviteCode(id);
        // Entering one's own code is expected to give 400.
        assertArrayEquals(new Object[] {400, id}, next("OnEnterInviteCodeCallback"));

        ParseManager.PersonaliseAccount("me" + UNIQUE, "secret");
        assertArrayEquals(new Object[] {200}, next("OnPersonaliseAccountCallback"));
        ParseManager.SaveLoginSNS("fb", "sns" + UNIQUE, "token");
        assertArrayEquals(new Object[] {200}, next("OnSaveLoginSNSCallback"));
        ParseManager.Logout();
        ParseManager.RestoreAccountLogin("me" + UNIQUE, "secret");
        // After personalising, the new name and password restore the same id.
        assertArrayEquals(new Object[] {200, "me" + UNIQUE, id}, next("OnRestoreAccountLoginCallback"));

        String params = "{\"username\":\"you" + UNIQUE + "\",\"password\":\"pw\"}";
        ParseManager.FetchCloudCode(7, "personaliseAccount", params);
        // The cloud call echoes the request index and params, and adds the username it set.
        assertArrayEquals(new Object[] {7, 200, params, "you" + UNIQUE}, next("OnFetchCloudCode"));
        ParseManager.FetchCloudCode(8, "noSuchFunction", null);
        // An unknown function gives 308 with no result.
        assertArrayEquals(new Object[] {8, 308, null, null}, next("OnFetchCloudCode"));

        ParseManager.Logout();
        ParseManager.SaveLoginSNS("fb", "sns" + UNIQUE, "token");
        // Linking SNS while logged out is expected to give 1017.
        assertArrayEquals(new Object[] {1017}, next("OnSaveLoginSNSCallback"));
    }
}
