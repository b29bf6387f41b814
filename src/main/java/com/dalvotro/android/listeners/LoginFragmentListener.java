/*
 * Receives the login form's credentials, or a press on forgot-password.
 */
package com.dalvotro.android.listeners;

public interface LoginFragmentListener {

    void onLoginAsUserPressed(String username, String password);

    void onForgotPasswordPressed();
}
