/*
 * Checks HLNotificationsManager against Robolectric's alarm and notification shadows. A delayed
 * notification becomes an RTC_WAKEUP alarm, and firing that alarm posts the notification. Clearing
 * removes the pending alarms and the shown notifications. It also checks the enabled flag and the
 * app-settings intent.
 */
package com.obsavik.hps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.obsavik.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

public class HLNotificationsManagerTest extends GameTest {
    @Test
    public void anAlarmShowsTheNotificationAndClearCancelsAll() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        HLNotificationsManager.SetNotification("one line", "Now", 0, false);
        // A delay of 0 schedules no alarm at all.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        long now = ShadowSystem.currentTimeMillis();
        HLNotificationsManager.SetNotification("Come back\nto play", "Title", 60, true);
        HLNotificationsManager.SetNotification("Later", "Again", 120, false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A delay of 60 means 60000 ms after now, with a one-second tolerance for the time spent
        // between the two reads.
        assertEquals(now + 60000, alarm.triggerAtTime, 1000);

        alarms.fireAlarm(alarm);
        // The alarm's broadcast is handled on the main looper, so the notification only exists
        // after the looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shown.getAllNotifications().get(0);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back\nto play", notification.extras.getString(Notification.EXTRA_TEXT));
        // The multi-line text appears both as the plain text and as the expanded big text.
        assertEquals("Come back\nto play", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        HLNotificationsManager.ClearNotifications();
        // At this point the 120-second alarm is still pending and the first notification is
        // showing; clearing is expected to remove both.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, shown.size());
    }

    @Test
    public void tellsWhetherNotificationsAreOnAndOpensTheSettings() {
        // Robolectric reports notifications as enabled until the shadow turns them off.
        assertTrue(HLNotificationsManager.IsNotificationEnabled());
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(HLNotificationsManager.IsNotificationEnabled());

        HLNotificationsManager.OpenAppPermissionPage();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        // The settings page is opened for the game's own package through a package: data URI.
        assertEquals("package:com.obsavik.hps", page.getDataString());
    }
}
