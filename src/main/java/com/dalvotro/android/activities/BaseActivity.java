/*
 * Base screen shared by the app's activities: it creates the WebServices helper that subclasses
 * use for server calls, tints the task entry, toolbar and status bar with the stored school
 * colour, and shows the school logo or a text title. It also gives subclasses single-instance
 * notice and progress dialogs, and a hook that fires when a "notificationreceived" broadcast
 * arrives while the screen is in the foreground. Every screen's base context is wrapped by
 * LocaleWrapper before resources are read.
 */
package com.dalvotro.android.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalvotro.android.R;
import com.dalvotro.android.SApplication;
import com.dalvotro.android.dialogs.OkDialog;
import com.dalvotro.android.dialogs.WaitDialogFragment;
import com.dalvotro.android.notifications.MyFirebaseMessagingService;
import com.dalvotro.android.utils.LocaleWrapper;
import com.dalvotro.android.utils.Preferences;
import com.dalvotro.android.utils.Utils;
import com.dalvotro.android.webservices.WebServices;

public class BaseActivity extends AppCompatActivity {

    OkDialog dialog;
    WaitDialogFragment dialogFragment;
    WebServices service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any subclass code runs, so subclasses can use service in their own
        // onCreate and callbacks.
        service = new WebServices(this);

        // Task descriptions exist only from API 21; a colour that Color.parseColor rejects falls
        // back to colorPrimary, as in Utils.getPrimaryColor.
        if (Build.VERSION.SDK_INT >= 21) {
            Preferences prefs = SApplication.getPreferences();
            String color = prefs.read(Preferences.PREFERENCES_SCHOOL_COLOR);
            // The task entry is only customised once a school colour has been stored.
            if (color != null && !color.isEmpty()) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription
                        (this.getString(R.string.app_name), bm, Utils.getPrimaryColor(this));

                setTaskDescription(taskDesc);
            }
        }
    }

    /**
     * While the screen is shown, each "notificationreceived" broadcast reaches onNotificationReceived.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNotificationReceived();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the hook only fires while the screen is
        // visible. The two calls must stay paired, because unregistering a receiver that is not
        // registered throws.
        registerReceiver(notificationReceiver, new IntentFilter(MyFirebaseMessagingService.NOTIFICATIONRECEIVED));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(notificationReceiver);
        super.onPause();
    }

    /**
     * Does nothing here; subclasses override it to react, for example by reloading data.
     */
    protected void onNotificationReceived() {

    }

    public void showNotification(int message) {
        // Reuses a notice already shown under the same tag, so at most one is visible and a second
        // message is dropped while the first is open.
        dialog = (OkDialog) getFragmentManager().findFragmentByTag(OkDialog.TAG);
        if (dialog == null) {
            dialog = OkDialog.newInstance(message);
            dialog.show(getFragmentManager(), OkDialog.TAG);
        }
    }

    public void showToast(String message) {
        Toast.makeText(getBaseContext(), message,
                Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog(String message) {
        dialogFragment = (WaitDialogFragment) getFragmentManager().findFragmentByTag(WaitDialogFragment.TAG);
        // An open wait dialog only has its text changed, so repeated calls never stack dialogs.
        if (dialogFragment != null) {
            dialogFragment.changeMessage(message);
        } else {
            hideProgressDialog();
            dialogFragment = WaitDialogFragment.newInstance(message);
            // Not cancelable, so the user cannot dismiss it before the request finishes.
            dialogFragment.setCancelable(false);
            dialogFragment.show(getFragmentManager(), WaitDialogFragment.TAG);
        }
    }

    public void hideProgressDialog() {
        if (dialogFragment != null) {
            // Any exception from dismiss is swallowed, so hiding the dialog never fails the
            // caller.
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // MainActivity and LoginActivity close with the default animation; every other screen
        // slides out to the right.
        if (!(this instanceof MainActivity) && !(this instanceof LoginActivity))
            overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
    }

    /**
     * Must run after setContentView, with a layout holding R.id.toolbar, R.id.toolbar_image and
     * R.id.toolbar_title. A null title shows the school logo; any other title hides the logo and
     * shows the text.
     */
    public void prepareToolbar(String screenTitle) {
        Preferences prefs= new Preferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView image = (ImageView)toolbar.findViewById(R.id.toolbar_image);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        String color=prefs.read(Preferences.PREFERENCES_SCHOOL_COLOR);
        String logoUrl =prefs.read(Preferences.PREFERENCES_SCHOOL_LOGO);

        if (color != null && !color.isEmpty()) {
            // Color.parseColor accepts values such as "#1E88E5" and throws on anything it cannot
            // read, which falls back to colorPrimary.
            try {
                toolbar.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }

        if (screenTitle == null)
            ImageLoader.getInstance().displayImage(logoUrl,image);
        else {
            title.setVisibility(View.VISIBLE);
            title.setText(screenTitle);
            image.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= 21) {

            Window window = getWindow();

            // let the window draw the status bar background so its colour can be set
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (color != null && !color.isEmpty()) {
                try {
                    window.setStatusBarColor(Color.parseColor(color));
                } catch (Exception e) {
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                }
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies LocaleWrapper before the activity resolves any resource, so strings load in that
        // locale.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
}
