/*
 * Checks the launcher activity. Granting storage starts LoginActivity and finishes the launcher.
 * Refusing shows a dialog: Back leaves the launcher running, accept asks again, and cancel
 * finishes without starting anything. With a session already stored, launching registers the
 * device's push token with the backend.
 */
package com.dalvotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dalvotro.android.activities.LoginActivity;
import com.dalvotro.android.utils.Preferences;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the launcher asks for storage access, then goes on to login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void grantOpensLogin() throws Exception {
        Activity init = App.open(App.launchIntent());
        App.answerPermissions(init, true);
        assertEquals(LoginActivity.class.getName(), App.nextStarted(init));
        // The launcher closes itself once it has passed on to login.
        assertTrue(init.isFinishing());
    }

    @Test
    public void refusalShowsDialogWhoseAcceptAsksAgainAndCancelCloses() throws Exception {
        Activity init = App.open(App.launchIntent());
        App.answerPermissions(init, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(init.getString(R.string.permissions_required_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        init.onBackPressed();
        // A refusal must not let Back quietly end the launch.
        assertFalse(init.isFinishing());

        // Clears leftover started intents, so the check below sees only what the second refusal
        // starts.
        shadowOf(init).clearNextStartedActivities();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        App.answerPermissions(init, false);
        // A second refusal starts no login either, only the dialog again.
        assertEquals(null, App.nextStarted(init));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertTrue(init.isFinishing());
        assertEquals(null, App.nextStarted(init));
    }

    @Test
    public void storedSessionPostsTheDeviceToken() throws Exception {
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        prefs.write(Preferences.PREFERENCES_USERNAME, App.TEACHER);
        prefs.write(Preferences.PREFERENCES_API_KEY, "7f3c9a1e-teacher-demo");
        prefs.write(Preferences.PREFERENCES_SCHOOL, "demo");
        // Started before launch, so the proxy properties are already set when the app makes its
        // first request.
        App.backend();
        App.open(App.launchIntent());
        final String token = FirebaseInstanceId.getInstance().getToken();
        // The token is posted in the background, so the test polls until the backend lists it for
        // this account.
        App.waitUntil(() -> App.backend().devicesOf(App.TEACHER).contains(token));
    }
}
