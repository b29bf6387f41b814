/*
 * Told which URL a menu row opens, and when settings is pressed.
 */
package com.dalvotro.android.listeners;

public interface MenuListener {

    void onElementClicked(String url);

    void onSettingsPressed();
}
