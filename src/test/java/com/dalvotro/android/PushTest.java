/*
 * Robolectric tests of push handling. deliver starts MyFirebaseMessagingService with an intent
 * whose extras the FirebaseMessagingService stub turns into the message's data map. The tests
 * check that a chat message raises the chat badge and posts a notification only after sign-in.
 * They also check that restarting InstanceIdListenerService makes a new token, which reaches the
 * backend's device list only with a session.
 */
package com.dalvotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalvotro.android.activities.MainActivity;
import com.dalvotro.android.notifications.InstanceIdListenerService;
import com.dalvotro.android.notifications.MyFirebaseMessagingService;
import com.dalvotro.android.utils.Preferences;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 10 and 11: push messages raise badges and notify; a token refresh posts the new token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a data message as the push service does: it starts the service with the data. */
    private void deliver(String type, String counter) {
        // The extra keys become the RemoteMessage data keys, so "type", "counter" and "alert" are
        // what onMessageReceived reads.
        Intent message = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("type", type).putExtra("counter", counter).putExtra("alert", "New message from Ana");
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, which runs the
        // message handling once.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        App.idle();
    }

    @Test
    public void messageRaisesTheBadgeAndNotifiesOnlyWithASession() throws Exception {
        // Before sign-in the message must leave no notification and keep the badge at 0.
        deliver("new_chat", "3");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(0, (int) new Preferences(app).readInteger(Preferences.PREFERENCES_BADGE_CHAT));

        MainActivity main = App.signIn(App.TEACHER, App.PASSWORD);
        deliver("new_chat", "3");
        // The stored badge equals the message's counter, 3, and the chat row of the menu shows the
        // same number.
        assertEquals(3, (int) new Preferences(app).readInteger(Preferences.PREFERENCES_BADGE_CHAT));
        assertEquals("3", MainMenuTest.text(MainMenuTest.row(main, R.string.chat), R.id.menu_item_badge));
        assertNotNull(notifications.getNotificationChannel("schooltivity"));
        // The notification is looked up by the service's own id constant, on the "schooltivity"
        // channel.
        Notification notification = shadowOf(notifications).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("schooltivity", notification.getChannelId());
        assertEquals("New message from Ana", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void tokenRefreshPostsTheNewTokenOnlyWithASession() throws Exception {
        // In the stub, getToken makes and stores a token if none exists, so this read also fixes
        // the starting token.
        String before = FirebaseInstanceId.getInstance().getToken();
        // In the stub, each start stores a new random token before onTokenRefresh runs.
        Robolectric.buildService(InstanceIdListenerService.class).create().startCommand(0, 1);
        App.settle();
        assertFalse(App.backend().devicesOf(App.TEACHER).contains(FirebaseInstanceId.getInstance().getToken()));

        // The second refresh happens with a session, so its token is the one that must reach the
        // backend.
        App.signIn(App.TEACHER, App.PASSWORD);
        Robolectric.buildService(InstanceIdListenerService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertFalse(token.equals(before));
        // The check waits for the backend to record the token instead of asserting once.
        App.waitUntil(() -> App.backend().devicesOf(App.TEACHER).contains(token));
    }
}
