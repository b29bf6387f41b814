/*
 * Robolectric test of UpdateService. It signs in, blanks the chat URL and opens MainActivity,
 * which must start UpdateService. A first run fetches the section URLs from the backend, sets a
 * last-update time and adds the chat row to the menu. A second run right after it leaves the
 * blanked URL alone. After the preferences are cleared, a run sets no update time.
 */
package com.dalvotro.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalvotro.android.activities.MainActivity;
import com.dalvotro.android.services.UpdateService;
import com.dalvotro.android.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the main screen starts UpdateService, which refreshes the section URLs when due. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Preferences prefs = new Preferences(app);

    /**
     * Each call builds a fresh service instance with the given intent and runs onStartCommand
     * once.
     */
    private void run(Intent intent) {
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void refreshesTheMenuWhenDueOnlyWithASession() throws Exception {
        App.signIn(App.TEACHER, App.PASSWORD);
        // An empty chat URL keeps the chat row off the menu, so the refresh can be seen as one
        // extra row.
        prefs.write(Preferences.PREFERENCES_URLS_CHAT, "");
        MainActivity main = App.open(new Intent(app, MainActivity.class));
        int before = MainMenuTest.rows(main).size();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        run(service);
        // A nonzero last-update time marks that the refresh finished, so the test waits for it
        // before reading the URL.
        App.waitUntil(() -> prefs.readLong(Preferences.PREFERENCES_LAST_UPDATE_TIME) > 0);
        App.idle();
        assertEquals("http://demo.school.test/app/chat", prefs.read(Preferences.PREFERENCES_URLS_CHAT));
        assertEquals(before + 1, MainMenuTest.rows(main).size());

        // The second run comes right after the first, so the chat URL must stay empty.
        prefs.write(Preferences.PREFERENCES_URLS_CHAT, "");
        run(service);
        App.settle();
        assertEquals("", prefs.read(Preferences.PREFERENCES_URLS_CHAT));

        // Clearing the preferences drops the session, so the run must not refresh and the update
        // time stays 0.
        prefs.removePreferences();
        run(service);
        App.settle();
        assertEquals(0L, (long) prefs.readLong(Preferences.PREFERENCES_LAST_UPDATE_TIME));
    }
}
