/*
 * Launch screen: it sends the device's messaging token to the stored school's server when a user
 * is already saved, then makes sure storage read and write permissions are granted. Once they are,
 * or on devices below Android 6 where they are granted at install, it opens LoginActivity and
 * finishes itself. If the request is denied, a dialog lets the user ask again or close the app,
 * and the back key does nothing meanwhile.
 */
package com.dalvotro.android.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dalvotro.android.R;
import com.dalvotro.android.classes.APIDevice;
import com.dalvotro.android.utils.Preferences;
import com.dalvotro.android.utils.Utils;
import com.dalvotro.android.webservices.WebServices;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        // Runs before the permission check and does not wait for its result, so the token upload
        // and the permission flow proceed independently.
        uploadDeviceToken();
        checkPermissions();
    }

    private void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finished so that back from the login screen does not return here.
        finish();
    }

    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readperm =
                    checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            int writeperm =
                    checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");

            // Both permissions must be granted; if either is missing, both are requested together.
            if (!(readperm == PackageManager.PERMISSION_GRANTED
                    && writeperm == PackageManager.PERMISSION_GRANTED)) {
                // The request code must match the case in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Utils.REQUEST_PERMISSIONS);
            } else
                startLogin();
        } else
            startLogin();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Utils.REQUEST_PERMISSIONS:
                // If request is canceled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLogin();
                    // permission was granted
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.permissions_required));
                    builder.setMessage(getString(R.string.permissions_required_text));
                    builder.setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks again by re-running the whole check, which either requests the
                            // permissions again or, if they are now granted, opens the login
                            // screen.
                            checkPermissions();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing the launch screen leaves the app without ever reaching the
                            // login screen.
                            finish();
                        }
                    });

                    builder.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(
                        requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * Returns at once when no username or API key is stored, which means nobody has logged in yet.
     */
    private void uploadDeviceToken(){
        Preferences prefs = new Preferences(this);
        String username = prefs.read(Preferences.PREFERENCES_USERNAME);
        String api_key = prefs.read(Preferences.PREFERENCES_API_KEY);

        if (username.isEmpty() || api_key.isEmpty()) return;

        String deviceId = FirebaseInstanceId.getInstance().getToken();
        APIDevice device = new APIDevice(deviceId);
        WebServices services = new WebServices(this);
        String school = prefs.read(Preferences.PREFERENCES_SCHOOL);
        // Both callbacks are empty, so neither success nor failure changes this screen.
        services.getService(school).postDevice(username, api_key, device, new Callback<String>() {
            @Override
            public void success(String s, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
