/*
 * Saves a broadcast with a message and a reward to the backend, reads it back with the message
 * included, and checks the JSON views of the message and the reward.
 */
package com.obsavik.util.parsedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obsavik.GameTest;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/** Needs the backend stand-in of stubs/server running (scripts/test.sh starts it). */
public class ParseDataTest extends GameTest {
    @Test
    public void broadcastsCarryMessagesAndRewards() throws Exception {
        PFMessage message = new PFMessage();
        // In Java this is two spaces, Hello, two backslashes, n, world and a space. It is expected
        // back trimmed and with a single backslash.
        message.put("english", "  Hello\\\\nworld ");
        message.put("thai", "th");
        PFReward reward = new PFReward();
        reward.put("item_type", "coins");
        reward.put("item_id", 4);
        reward.put("value", 500);
        reward.put("target_id", 12);
        // The reward is saved first so that it has an objectId to list in reward_ids.
        reward.save();
        PFBroadcast broadcast = new PFBroadcast();
        broadcast.put("active", 1);
        broadcast.put("message_ptr", message);
        broadcast.put("reward_ids", Arrays.asList(reward.getObjectId()));
        broadcast.save();

        // include makes the query return the message's fields and not just a pointer to it.
        PFBroadcast fetched = ParseQuery.getQuery(PFBroadcast.class).include("message_ptr").get(broadcast.getObjectId());
        assertEquals(1, fetched.getActive());
        JSONObject text = fetched.getMessagePtr().getAsJsonObject();
        assertEquals(message.getObjectId(), text.getString("objectId"));
        assertEquals("Hello\\nworld", text.getString("english"));
        assertEquals("th", text.getString("thai"));
        // Languages that were never set are absent from the JSON, not empty.
        assertFalse(text.has("japanese"));

        PFReward gift = ParseQuery.getQuery(PFReward.class).get(fetched.GetRewardIds().get(0));
        JSONObject json = gift.getAsJson();
        assertEquals("coins", json.getString("item_type"));
        assertEquals(4, json.getInt("item_id"));
        assertEquals(500, json.getInt("value"));
        assertEquals(12, json.getInt("target_id"));
    }
}
