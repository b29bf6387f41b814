/*
 * Shows a drawer menu of sections beside a web view that runs page scripts and can call back into
 * the app through a WebAppInterface. The menu is built, and rebuilt, by onNotificationReceived,
 * which needs the stored role. A click on a row loads its URL into the web view and closes the
 * drawer, and settings opens SettingsActivity. Each creation also starts UpdateService.
 */
package com.dalvotro.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.dalvotro.android.R;
import com.dalvotro.android.adapters.MenuAdapter;
import com.dalvotro.android.listeners.MenuListener;
import com.dalvotro.android.listeners.WebAppInterface;
import com.dalvotro.android.services.UpdateService;
import com.dalvotro.android.utils.Preferences;

/**
 * Main screen of a signed-in user: the school's sections in a drawer menu, each opened in the web
 * view beside it.
 */
public class MainActivity extends BaseActivity implements MenuListener {

    /**
     * The name under which pages reach WebAppInterface from their scripts.
     */
    public static final String JAVASCRIPT_INTERFACE = "Android";

    private DrawerLayout drawerLayout;
    private ListView menuList;
    private WebView webView;
    private boolean userIsAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prepareToolbar(null);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The two string ids are the drawer's open and close descriptions, both the app name here.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                (Toolbar) findViewById(R.id.toolbar), R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient attached, links a page follows load in this web view rather
        // than being handed to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WebAppInterface(this), JAVASCRIPT_INTERFACE);

        // The constant comes first, so a missing role gives false and not an exception. The match
        // is exact and case-sensitive.
        userIsAdmin = "admin".equals(new Preferences(this).read(Preferences.PREFERENCES_USER_ROLE));
        menuList = (ListView) findViewById(R.id.menu_list);
        // Needs menuList and userIsAdmin set first, because the adapter is built from both.
        onNotificationReceived();
        // The drawer starts open, so the web view stays empty until a section is picked.
        drawerLayout.openDrawer(GravityCompat.START);

        startService(new Intent(this, UpdateService.class));
    }

    /**
     * Rebuilds the menu, so new section URLs and badge counts show at once.
     */
    @Override
    protected void onNotificationReceived() {
        menuList.setAdapter(new MenuAdapter(this, userIsAdmin));
    }

    @Override
    public void onElementClicked(String url) {
        webView.loadUrl(url);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onSettingsPressed() {
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
