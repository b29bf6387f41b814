/*
 * Stores the message's string id in the fragment arguments, so the dialog can be rebuilt from them
 * if the fragment is recreated. The button has no listener, so pressing it only dismisses the
 * dialog.
 */
package com.dalvotro.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dalvotro.android.R;

/**
 * Shows one message with a single button that closes it.
 */
public class OkDialog extends DialogFragment {

    public static final String TAG = "OkDialog";

    public static OkDialog newInstance(int message) {
        Bundle bundle = new Bundle();
        bundle.putInt("MESSAGE", message);
        OkDialog dialog = new OkDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getInt("MESSAGE"))
                .setPositiveButton(R.string.accept, null)
                .create();
    }
}
