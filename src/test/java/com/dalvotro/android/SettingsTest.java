/*
 * Robolectric test of the language setting. It signs in, opens SettingsActivity from the menu's
 * settings row and checks that English is preselected and that opening the screen alone starts
 * nothing. Picking the second language must restart the app at InitActivity in a cleared task.
 * Following that restart must lead back to MainActivity with the menu in Spanish.
 */
package com.dalvotro.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.dalvotro.android.activities.InitActivity;
import com.dalvotro.android.activities.MainActivity;
import com.dalvotro.android.activities.SettingsActivity;
import com.dalvotro.android.classes.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: choosing the app's language from the menu's settings row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void secondLanguageRestartsTheAppInIt() throws Exception {
        MainActivity main = App.signIn(App.TEACHER, App.PASSWORD);
        MainMenuTest.row(main, R.string.settings).findViewById(R.id.menu_item_container).performClick();
        assertEquals(SettingsActivity.class.getName(), App.nextStarted(main));
        Activity settings = App.open(shadowOf(main).getNextStartedActivity());
        Spinner spinner = (Spinner) settings.findViewById(R.id.spinner_language);
        assertEquals("English", ((Language) spinner.getSelectedItem()).getName());
        // The initial spinner selection must not trigger a restart, or the screen would loop on
        // opening.
        assertEquals(null, App.nextStarted(settings));

        // Index 1 is the second entry of the spinner's language list, the one after English.
        spinner.setSelection(1);
        App.idle();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), restart.getComponent().getClassName());
        // Masking keeps only the clear-task bit, so other flags on the restart intent don't fail
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The session survives the restart, so the chain from InitActivity ends on MainActivity.
        MainActivity restarted = (MainActivity) App.follow(restart);
        assertEquals("Ajustes", MainMenuTest.text(MainMenuTest.row(restarted, R.string.settings), R.id.menu_item_text));
    }
}
