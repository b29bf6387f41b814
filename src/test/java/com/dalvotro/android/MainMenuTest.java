/*
 * Signs in and reads MainActivity's drawer as the list draws it. The toolbar takes the school
 * colour, and the rows come in a fixed order followed by a footer. A stored chat badge shows and
 * is cleared when the section opens. The admin's bulletins row toggles a submenu whose rows open
 * their own URLs. The page interface copies text to the clipboard and shows a toast. Rows come
 * straight from the adapter, and each click goes to the view the adapter returned, so these checks
 * exercise the adapter's own listeners.
 */
package com.dalvotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotro.android.activities.MainActivity;
import com.dalvotro.android.listeners.WebAppInterface;
import com.dalvotro.android.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 4 to 7: the main menu, opening a section, the admin submenu and copying from a page. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** The menu's rows as the list draws them. */
    static List<View> rows(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.menu_list);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row afresh, detached from the list
            // itself.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(MainActivity main, int title) {
        for (View row : rows(main)) {
            // Rows without a title view, such as the footer, are skipped instead of failing the
            // cast in text.
            if (row.findViewById(R.id.menu_item_text) != null && main.getString(title).equals(text(row, R.id.menu_item_text))) {
                return row;
            }
        }
        throw new AssertionError("no row " + main.getString(title));
    }

    static String loadedUrl(MainActivity main) {
        // The shadow keeps the last URL passed to loadUrl, which here is the one the clicked row
        // sent through onElementClicked.
        return shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void menuListsTheStoredSectionsAndOpensOne() throws Exception {
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        // Stored before sign-in, so the menu is first built with a chat count of 4.
        prefs.writeInteger(Preferences.PREFERENCES_BADGE_CHAT, 4);
        MainActivity main = App.signIn(App.TEACHER, App.PASSWORD);
        // Compared as parsed ints, so the toolbar background must be a plain colour drawable.
        assertEquals(Color.parseColor("#2E7D32"), ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        List<View> rows = rows(main);
        String[] titles = {"Pupils", "Diary", "Chat", "Notices", "Photos", "School calendar", "Settings"};
        // Seven titled rows plus the footer, eight in all; a teacher gets no bulletins row.
        assertEquals(titles.length + 1, rows.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(rows.get(i), R.id.menu_item_text));
        }
        // The last row is the footer, found by its image view.
        assertTrue(rows.get(titles.length).findViewById(R.id.footer_image) != null);

        View chat = row(main, R.string.chat);
        assertEquals("4", text(chat, R.id.menu_item_badge));
        // The click listener sits on the row's container, not on the row view itself.
        chat.findViewById(R.id.menu_item_container).performClick();
        // The section URL gains the username, with @ encoded as %40, and the api key as query
        // parameters.
        assertEquals("http://demo.school.test/app/chat?username=teacher%40demo.test&api_key=7f3c9a1e-teacher-demo", loadedUrl(main));
        assertEquals(View.GONE, chat.findViewById(R.id.menu_item_badge).getVisibility());
        // Opening the section clears the badge both on screen and in storage.
        assertEquals(0, (int) prefs.readInteger(Preferences.PREFERENCES_BADGE_CHAT));
    }

    @Test
    public void adminBulletinsRowTogglesItsSubmenu() throws Exception {
        MainActivity main = App.signIn(App.ADMIN, App.ADMIN_PASSWORD);
        View bulletins = row(main, R.string.bulletins);
        ViewGroup submenu = (ViewGroup) bulletins.findViewById(R.id.menu_item_submenu_container);
        // Two submenu children; the second one's title is Templates.
        assertEquals(2, submenu.getChildCount());
        assertEquals("Templates", text(submenu.getChildAt(1), R.id.menu_item_submenu_text));

        bulletins.findViewById(R.id.menu_item_container).performClick();
        // The first click on the container opens the submenu, and the second below closes it.
        assertEquals(View.VISIBLE, submenu.getVisibility());
        submenu.getChildAt(1).performClick();
        // A submenu row loads its own URL, with the same username and key parameters.
        assertEquals("http://demo.school.test/app/bulletins/templates?username=admin%40demo.test&api_key=b81d04c2-admin-demo", loadedUrl(main));
        bulletins.findViewById(R.id.menu_item_container).performClick();
        assertEquals(View.GONE, submenu.getVisibility());
    }

    @Test
    public void pageCopiesAMessageThroughTheRegisteredInterface() throws Exception {
        MainActivity main = App.signIn(App.TEACHER, App.PASSWORD);
        WebView web = (WebView) main.findViewById(R.id.webview);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Fetches the object registered under the name pages use and calls it directly, as a page
        // script would.
        WebAppInterface bridge = (WebAppInterface) shadowOf(web).getJavascriptInterface(MainActivity.JAVASCRIPT_INTERFACE);
        bridge.copyMessage("Meeting at 5");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the clip's first item, unchanged.
        assertEquals("Meeting at 5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.message_copied), ShadowToast.getTextOfLatestToast());
    }
}
