/*
 * Follows the forgotten-password flow on LoginActivity. The link swaps in ForgotPasswordFragment,
 * and an empty send shows the toast. A known address and an unknown one get the same confirmation
 * dialog, but the backend records a restore request only for the known one. Popping the back stack
 * then returns the container to LoginFragment.
 */
package com.dalvotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalvotro.android.activities.LoginActivity;
import com.dalvotro.android.fragments.ForgotPasswordFragment;
import com.dalvotro.android.fragments.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 3: the forgotten password form, opened from the login form. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void sendsTheEmailAndBackReturnsToLogin() throws Exception {
        App.backend();
        Activity login = App.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        App.click(login, R.id.forgot_password);
        // Lets the fragment's slide animators finish before the container is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the slide animators
        assertTrue(login.getFragmentManager().findFragmentById(R.id.container) instanceof ForgotPasswordFragment);

        App.click(login, R.id.send);
        assertEquals(login.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

        // Because both addresses get the same dialog text, the reply does not reveal whether an
        // address has an account.
        for (String email : new String[] {App.TEACHER, "nobody@demo.test"}) {
            App.type(login, R.id.email, email);
            App.click(login, R.id.send);
            // The request runs in the background, so the looper is idled until the dialog appears.
            App.waitUntil(() -> login.getString(R.string.request_restore).equals(App.dialogMessage()));
            // dialogMessage ignores dialogs no longer showing, so closing this one keeps the next
            // round from matching it.
            App.closeDialog();
        }
        assertTrue(App.backend().restoreRequests().contains(App.TEACHER));
        assertFalse(App.backend().restoreRequests().contains("nobody@demo.test"));

        // Android's Back pops the fragment back stack; Robolectric's Activity.onBackPressed only finishes.
        assertTrue(login.getFragmentManager().popBackStackImmediate());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.getFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
    }
}
