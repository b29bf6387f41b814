/*
 * Turns incoming Firebase data messages into a single app notification for logged-in users.
 * onMessageReceived drops messages when no username or API key is saved. sendNotification then
 * parses the payload and stores the counter as a badge count for known types. It also broadcasts
 * NOTIFICATIONRECEIVED, posts a notification that opens InitActivity, and briefly wakes the
 * screen. On Android O and later, registerNotificationChannels must have created the channel the
 * builder names, or the notification is not shown there.
 */
package com.dalvotro.android.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalvotro.android.R;
import com.dalvotro.android.activities.InitActivity;
import com.dalvotro.android.classes.APINotification;
import com.dalvotro.android.utils.Preferences;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String NOTIFICATIONRECEIVED = "notificationreceived";

    /**
     * Every notification is posted with this one id, so each new message replaces the previous
     * notification instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Preferences prefs = new Preferences(this);

        String username = prefs.read(Preferences.PREFERENCES_USERNAME);
        String key = prefs.read(Preferences.PREFERENCES_API_KEY);

        if (username.isEmpty() || key.isEmpty()) {
            return;
        }

        // Only the data payload is read; any notification payload carried by the message is
        // ignored.
        sendNotification(remoteMessage.getData());
    }

    private void sendNotification(Map<String, String> data) {
        String type = data.get("type");
        int student;

        try {
            // A missing or non-numeric value makes parseInt throw NumberFormatException (a null
            // argument does too), so student falls back to 0. The counter below is handled the
            // same way.
            student = Integer.parseInt(data.get("student"));
        } catch (NumberFormatException e) {
            student = 0;
        }

        String alert = data.get("alert");
        int counter;

        try {
            counter = Integer.parseInt(data.get("counter"));
        } catch (NumberFormatException e) {
            counter = 0;
        }

        APINotification notification = new APINotification(alert, student, type, counter);

        Preferences preferences = new Preferences(this);
        // Only these four types update a badge. For example, type new_chat with counter "5" writes
        // 5 to the chat badge. An unknown or missing type leaves every badge unchanged but still
        // posts the notification.
        if (notification.getType() != null) {
            switch (notification.getType()) {
                case "new_agenda":
                    preferences.writeInteger(Preferences.PREFERENCES_BADGE_AGENDA, counter);
                    break;
                case "new_chat":
                    preferences.writeInteger(Preferences.PREFERENCES_BADGE_CHAT, counter);
                    break;
                case "new_communication":
                    preferences.writeInteger(Preferences.PREFERENCES_BADGE_COMMUNICATION, counter);
                    break;
                case "new_reel":
                    preferences.writeInteger(Preferences.PREFERENCES_BADGE_PHOTOS, counter);
                    break;
            }
        }

        // Carries no extras; it only signals that a message arrived.
        Intent notificationReceived = new Intent();
        notificationReceived.setAction(NOTIFICATIONRECEIVED);
        sendBroadcast(notificationReceived);

        Intent i = new Intent(MyFirebaseMessagingService.this, InitActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. The CLEAR_TOP flag on the
        // intent brings an existing InitActivity to the top instead of stacking another one.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, /* Request code */ i,
                        PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        // The channel id must match the one created in registerNotificationChannels. Sound,
        // vibration, lights and priority set here take effect only below Android O, where channels
        // do not exist; the lights flash 3000 ms on and 3000 ms off.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(MyFirebaseMessagingService.this, "schooltivity")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(alert)
                .setLights(color, 3000, 3000)
                .setColor(color)
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setAutoCancel(true)
                .setGroup(getString(R.string.app_name))
                .setGroupSummary(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // Briefly turns on the screen so the notification is seen; the timeout releases the
            // wake lock after 3 seconds.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass().getName());
            wakeLock.acquire(3000);
        }
    }

    /**
     * Does nothing below Android O. Creating a channel with an id that already exists does not add
     * a second channel, so repeated calls are fine.
     */
    public static void registerNotificationChannels(Context context) {
        // Android Oreo notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
            NotificationChannel mChannel = new NotificationChannel("schooltivity",
                    "Schooltivity", NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.enableLights(true);
            mChannel.setLightColor(colorPrimary);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }
}
