/*
 * Login screen that hosts the login form and the forgot-password form, and implements both forms'
 * listeners. A login posts the credentials to the default service, accepts only teacher or admin
 * users whose school passes Utils.userCanLogin, stores the user and the school's colour and logo,
 * and then registers the device's messaging token with that school. MainActivity opens only after
 * the token upload succeeds. The progress dialog is shown when a request starts and hidden on
 * every success or failure path.
 */
package com.dalvotro.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvotro.android.R;
import com.dalvotro.android.classes.APIDevice;
import com.dalvotro.android.classes.APILogin;
import com.dalvotro.android.classes.APIUser;
import com.dalvotro.android.fragments.ForgotPasswordFragment;
import com.dalvotro.android.fragments.LoginFragment;
import com.dalvotro.android.listeners.ForgotPasswordFragmentListener;
import com.dalvotro.android.listeners.LoginFragmentListener;
import com.dalvotro.android.utils.Preferences;
import com.dalvotro.android.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends BaseActivity implements ForgotPasswordFragmentListener, LoginFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Preferences prefs = new Preferences(getBaseContext());
        String username = prefs.read(Preferences.PREFERENCES_USERNAME);
        String api_key = prefs.read(Preferences.PREFERENCES_API_KEY);

        // Stored credentials mean a user is already logged in, so the screen goes straight to the
        // main screen.
        if (!username.isEmpty() && !api_key.isEmpty())
            goToMain();

        // After a recreation the fragment manager restores the existing LoginFragment, so adding
        // it again would stack two forms.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new LoginFragment()).commit();
        }
    }

    /**
     * Writes the values that uploadDeviceToken and later screens read back; writeAPIUrls is
     * skipped when the user carries no URLs.
     */
    private void saveUser(APIUser user) {
        Preferences prefs = new Preferences(getBaseContext());

        prefs.write(Preferences.PREFERENCES_USERNAME, user.getUsername());
        prefs.write(Preferences.PREFERENCES_API_KEY, user.getApi_key());
        prefs.write(Preferences.PREFERENCES_USER_ROLE, user.getRole());

        if (user.getUrls() != null)
            prefs.writeAPIUrls(user.getUrls());
    }

    private void uploadDeviceToken(){
        Preferences prefs = new Preferences(this);
        String username = prefs.read(Preferences.PREFERENCES_USERNAME);
        String api_key = prefs.read(Preferences.PREFERENCES_API_KEY);

        // Stored credentials are required; this is called only after saveUser has written them.
        if (username.isEmpty() || api_key.isEmpty())
            return;

        // The device ID is the messaging token, as the launch screen sends it.
        String deviceId = FirebaseInstanceId.getInstance().getToken();

        APIDevice device = new APIDevice(deviceId);
        String school = prefs.read(Preferences.PREFERENCES_SCHOOL);
        // Login ends here: success opens the main screen, and failure keeps the user on this
        // screen with an error notice.
        service.getService(school).postDevice(username, api_key, device, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                hideProgressDialog();
                goToMain();
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.logwtf(getBaseContext(), "Failed to upload GCM token");
                hideProgressDialog();
                showNotification(R.string.error_login_try_again);
            }
        });
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finished so that back from the main screen does not return to the login form.
        finish();
    }

    @Override
    public void onSendForgotPasswordPressed(String email) {
        showProgressDialog(getString(R.string.loading));
        Preferences prefs = new Preferences(this);
        String school = prefs.read(Preferences.PREFERENCES_SCHOOL);
        // Both outcomes show the same request_restore notice, so the user sees no difference
        // between success and failure.
        service.getService(school).requestRestore(email, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                hideProgressDialog();
                showNotification(R.string.request_restore);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                showNotification(R.string.request_restore);
            }
        });
    }

    @Override
    public void onLoginAsUserPressed(final String username, String password) {

        APILogin apiLogin = new APILogin(username, password);

        showProgressDialog(getString(R.string.loading));
        // A null school is passed because no school is known before login; the reply supplies it.
        service.getService(null).loginUser(apiLogin, new Callback<APIUser>() {
            @Override
            public void success(APIUser apiUser, Response response) {

                Utils.logwtf(getBaseContext(), "Logged as user");

                // Role strings are compared with equals on the literal, so a null role is rejected
                // instead of throwing.
                if ("teacher".equals(apiUser.getRole()) || "admin".equals(apiUser.getRole())) {
                    if (Utils.userCanLogin(getApplicationContext(), apiUser.getSchool())) {
                        saveUser(apiUser);
                        Preferences prefs = new Preferences(getBaseContext());

                        prefs.writeBoolean(Preferences.PREFERENCES_IS_PARENT, true);
                        prefs.write(Preferences.PREFERENCES_SCHOOL, apiUser.getSchool());
                        prefs.write(Preferences.PREFERENCES_SCHOOL_COLOR, apiUser.getColor());
                        prefs.write(Preferences.PREFERENCES_SCHOOL_LOGO, apiUser.getLogo());
                        // The progress dialog stays open here; uploadDeviceToken hides it when its
                        // request ends.
                        uploadDeviceToken();
                    } else {
                        hideProgressDialog();
                        showNotification(R.string.not_this_app);
                    }
                } else {
                    hideProgressDialog();
                    showNotification(R.string.not_teacher);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                showNotification(R.string.error_login_try_again);
            }
        });
    }

    @Override
    public void onForgotPasswordPressed() {
        // The form is replaced and added to the back stack, so back returns to the login form
        // using the reverse slide animations.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_righttomid, R.animator.slide_out_midtoleft, R.animator.slide_in_lefttomid, R.animator.slide_out_midtoright)
                .replace(R.id.container, new ForgotPasswordFragment())
                .addToBackStack("ForgotPasswordFragment")
                .commit();
    }
}
