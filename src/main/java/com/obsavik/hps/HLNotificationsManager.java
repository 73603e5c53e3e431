/*
 * Schedules local notifications through AlarmManager and shows them when the alarm's broadcast
 * arrives back at this same receiver. SetActivity must be called first: every static method
 * returns early, or returns false, while the stored Activity is null. SetNotification packs title,
 * message and sound flag into a broadcast Intent, and onReceive unpacks them into a notification
 * that opens MainActivity. A single static counter, cycling through ten values, supplies the
 * request codes and notification ids for both paths. ClearNotifications cancels every code in that
 * range.
 */
package com.obsavik.hps;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.obsavik.common.util.HLLog;

/**
 * Need to set receiver in the AndroidManifest.xml
 * <p>
 * <receiver android:name="com.obsavik.hps.HLNotificationsManager" />
 */
public class HLNotificationsManager extends BroadcastReceiver {
    /**
     * Request codes and notification ids run from START_ID up to but not including END_ID, so
     * 80000 to 80009, ten slots.
     */
    private static final int START_ID = 80000;
    private static final int END_ID = 80010;

    /**
     * Shared by SetNotification as the alarm request code and by onReceive as the content-intent
     * code and notification id; ClearNotifications resets it to START_ID.
     */
    private static int m_nRunningID = START_ID;
    private static Activity s_cActivity;


    private static final String CHANNEL_ID = "com.happylab.hps.channel.general";
    private static final String CHANNEL_NAME = "General";

    /**
     * Also used as the Context by every other static method, so passing null turns them all into
     * no-ops.
     */
    public static void SetActivity(Activity cActivity){
        s_cActivity = cActivity;

        if (cActivity == null) return;

        // Channels exist only from Android O onward; on older versions the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationChannel c = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = s_cActivity.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(c);
            }catch (Exception e){
                HLLog.e(e.toString());
            }
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // getExtras() returns null for an Intent without extras, and a missing "msg" makes
            // split throw. Either failure is caught below, logged, and no notification is shown.
            String title = intent.getExtras().getString("title");
            String msg = intent.getExtras().getString("msg");
            boolean se = intent.getExtras().getBoolean("se");

            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Uses the counter before it is incremented, so this code is one below the
            // notification id used further down.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, m_nRunningID, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            String[] arrayMsg = msg.split("\n");

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            // Expandable text is used only for messages with more than one line. "a\nb" splits
            // into 2 parts, but "a\n" gives 1, because split drops trailing empty strings.
            if (arrayMsg != null && arrayMsg.length > 1) {
                mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg));
            }

            if (se)
               mBuilder.setSound(defaultSoundUri);

            // Gets an instance of the NotificationManager service

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creates the channel again because the receiver can run in a fresh process where
            // SetActivity was never called. Creating a channel that already exists leaves it in
            // place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                HLLog.d("create notification channel");
                NotificationChannel c = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                mNotifyMgr.createNotificationChannel(c);
            }

            // Increment and wrap: 80009 becomes 80010, which is not below END_ID, so it resets to
            // 80000.
            m_nRunningID++;

            if (END_ID <= m_nRunningID)
                m_nRunningID = START_ID;

            // Notifying with an id that is already shown replaces that notification, so at most
            // ten stay visible from this class.
            mNotifyMgr.notify(m_nRunningID, mBuilder.build());

        }catch (Exception e){
            HLLog.e(e.toString());
        }

    }

    public static void SetNotification(String message, String title, int delayInSeconds, boolean se) {
        if (s_cActivity == null) return;

        // A zero or negative delay schedules nothing.
        if (delayInSeconds <= 0 ) return;

        try {
            Intent intent = new Intent(s_cActivity,HLNotificationsManager.class); // this will get the BroadcastReceiver when the delay is finish or ring time

            intent.putExtra("title",title);
            intent.putExtra("msg",message);
            intent.putExtra("se",se);
            // Intents to this receiver differ only in extras, which intent matching ignores. An
            // eleventh pending alarm therefore reuses a request code, and FLAG_UPDATE_CURRENT
            // overwrites the earlier alarm's extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(s_cActivity,m_nRunningID,intent, PendingIntent.FLAG_UPDATE_CURRENT);

            m_nRunningID++;

            if (END_ID <= m_nRunningID)
                m_nRunningID = START_ID;

            AlarmManager alarmManager = (AlarmManager) s_cActivity.getSystemService(Context.ALARM_SERVICE);
            // The cast to long comes before multiplying by 1000. Without it, 3,000,000 seconds
            // would overflow int.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long) delayInSeconds * 1000, pendingIntent);
        }catch (Exception e){
            HLLog.e("SetNotification e:" + e.toString());
        }
    }


    public static void ClearNotifications() {

        if (s_cActivity == null) return;

        try {
            Intent intent = new Intent(s_cActivity,HLNotificationsManager.class);// this is same path as put method
            AlarmManager alarmManager = (AlarmManager) s_cActivity.getSystemService(Context.ALARM_SERVICE);

            // Cancels by rebuilding a matching PendingIntent for each of the ten codes, because
            // the codes of pending alarms are not recorded.
            for (int nRequestCode = START_ID; END_ID > nRequestCode ; nRequestCode++) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(s_cActivity, nRequestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent); // clearing pending notifications
            }

            m_nRunningID = START_ID;
            NotificationManager mNotifyMgr = (NotificationManager) s_cActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.cancelAll(); // clearing shown notifications

        }catch (Exception e){
            HLLog.e("ClearAllNotification e:" + e.toString());
        }
    }

    public static boolean IsNotificationEnabled() {
        if (s_cActivity == null) return false;

        try {
            // Reflects the user's app-level notification setting; failure is reported as disabled.
            return NotificationManagerCompat.from(s_cActivity).areNotificationsEnabled();
        }catch (Exception e){
            HLLog.e("IsNotificationEnabled e:" + e.toString());
        }

        return false;
    }

    public static void OpenAppPermissionPage(){
        if (s_cActivity == null) return;

        try {
            Activity activity = s_cActivity;
            // The package URI opens this app's own details page in system settings.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            HLLog.e("OpenAppPermissionPage e:" + e.toString());
        }

    }
}
