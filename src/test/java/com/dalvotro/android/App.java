package com.dalvotro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalvotro.android.activities.LoginActivity;
import com.dalvotro.android.activities.MainActivity;
import com.dalvotro.android.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.SchoolBackend;

/** Drives the app as Android and a user would, against the stand-in backend in stubs/. */
public final class App {

    public static final String TEACHER = "teacher@demo.test", ADMIN = "admin@demo.test";
    public static final String PASSWORD = "chalk-2026", ADMIN_PASSWORD = "board-2026";

    private static SchoolBackend backend;

    /** The stand-in backend, started once; the app reaches it through the JVM's proxy settings. */
    public static synchronized SchoolBackend backend() {
        if (backend == null) {
            try {
                backend = new SchoolBackend(0, new InputStreamReader(new FileInputStream("stubs/accounts.json"), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        }
        return backend;
    }

    /** Starts the activity that the intent names, as Android does, and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the intent's activity, grants what it asks and follows what it starts to the last screen. */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = open(intent);
        while (true) {
            if (shadowOf(activity).getLastRequestedPermission() != null
                    && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                answerPermissions(activity, true);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return activity;
            }
            activity = open(next);
        }
    }

    /** The launcher's intent, resolved from the manifest. */
    public static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Answers the storage request as a user who grants or refuses it. */
    public static void answerPermissions(Activity activity, boolean grant) {
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Utils.REQUEST_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] results = new int[requested.length];
        for (int i = 0; i < requested.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
        }
        activity.onRequestPermissionsResult(Utils.REQUEST_PERMISSIONS, requested, results);
        idle();
    }

    /** The class name of the next activity the given one started, or null. */
    public static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Fills the login form and waits for the backend's replies. */
    public static Activity submitLogin(String username, String password) throws Exception {
        backend();
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.email, username);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return login;
    }

    /** Signs in through the login form and opens the main screen that it starts. */
    public static MainActivity signIn(String username, String password) throws Exception {
        final Activity login = submitLogin(username, password);
        waitUntil(() -> nextStarted(login) != null);
        return open(shadowOf(login).getNextStartedActivity());
    }

    /** The message of the latest framework alert dialog shown, as OkDialog shows them. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Closes that dialog with its button, as the user does. */
    public static void closeDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while background replies arrive, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets background work that should not happen have its chance to. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    private App() {
    }
}
