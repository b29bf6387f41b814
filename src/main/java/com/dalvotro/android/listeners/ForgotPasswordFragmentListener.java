/*
 * Receives the e-mail typed into the forgotten-password form on send.
 */
package com.dalvotro.android.listeners;

public interface ForgotPasswordFragmentListener {

    void onSendForgotPasswordPressed(String email);
}
