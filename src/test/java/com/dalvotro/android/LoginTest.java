/*
 * Signs in through LoginActivity, then checks what a successful login stores in Preferences. It
 * also checks that the device token reaches the backend, that the api key never appears in the
 * log, and that opening login again with a session goes straight to MainActivity. A stored colour
 * that cannot be parsed must not stop the launch chain. Each refused login gets its own message,
 * starts no screen, and leaves no username or school behind.
 */
package com.dalvotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalvotro.android.activities.LoginActivity;
import com.dalvotro.android.activities.MainActivity;
import com.dalvotro.android.utils.Preferences;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: signing in through the login form against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Reads the same shared preferences the app writes, so every assertion sees the app's stored
     * state.
     */
    private final Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());

    @Test
    public void teacherSignsInAndLandsOnMain() throws Exception {
        App.signIn(App.TEACHER, App.PASSWORD);
        assertEquals("7f3c9a1e-teacher-demo", prefs.read(Preferences.PREFERENCES_API_KEY));
        assertEquals("teacher", prefs.read(Preferences.PREFERENCES_USER_ROLE));
        assertEquals("demo", prefs.read(Preferences.PREFERENCES_SCHOOL));
        assertEquals("#2E7D32", prefs.read(Preferences.PREFERENCES_SCHOOL_COLOR));
        assertEquals("http://demo.school.test/app/chat", prefs.readAPIUrls().getChat());
        assertTrue(App.backend().devicesOf(App.TEACHER).contains(FirebaseInstanceId.getInstance().getToken()));
        // The key must not reach the log in any message, whoever logged it.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("7f3c9a1e-teacher-demo"));
        }

        // With a session stored, the login screen passes straight on to the main screen.
        Activity again = App.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        assertEquals(MainActivity.class.getName(), App.nextStarted(again));
    }

    @Test
    public void schoolColourThatDoesNotParseStillOpensTheScreens() throws Exception {
        App.signIn(App.TEACHER, App.PASSWORD);
        // Overwritten after sign-in, so only the colour parse fails while the session stays valid.
        prefs.write(Preferences.PREFERENCES_SCHOOL_COLOR, "school green");
        assertEquals(MainActivity.class, App.follow(App.launchIntent()).getClass());
    }

    @Test
    public void refusals() throws Exception {
        // An empty password is refused with the toast, not a dialog.
        App.submitLogin(App.TEACHER, "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

        assertRefused(App.TEACHER, "wrong", R.string.error_login_try_again);
        assertRefused("parent@demo.test", "home-2026", R.string.not_teacher);
        // A right password on an account for another app is still refused, with its own message.
        assertRefused("teacher@otra.test", "chalk-2026", R.string.not_this_app);
        // None of the refused logins stored a username or school.
        assertEquals("", prefs.read(Preferences.PREFERENCES_USERNAME));
        assertEquals("", prefs.read(Preferences.PREFERENCES_SCHOOL));
    }

    private void assertRefused(String username, String password, int message) throws Exception {
        Activity login = App.submitLogin(username, password);
        App.waitUntil(() -> login.getString(message).equals(App.dialogMessage()));
        // Checked while the dialog is still up, so a screen started behind it would be caught.
        assertEquals(null, App.nextStarted(login));
        App.closeDialog();
    }
}
