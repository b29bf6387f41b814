/*
 * Shows a dialog with a spinner and a message, both tinted with the app's primary color.
 * newInstance stores the message in the fragment arguments and onCreate reads it back.
 * onCreateDialog then inflates the view that changeMessage later updates.
 */
package com.dalvotro.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.dalvotro.android.R;
import com.dalvotro.android.utils.Utils;

public class WaitDialogFragment extends DialogFragment {

	public static String TAG = "WaitDialogFragment";
	
	private View v;
	private String message = "";

	public static WaitDialogFragment newInstance(String message) {
		Bundle bundle = new Bundle();
		bundle.putString("MESSAGE", message);
		WaitDialogFragment fragment = new WaitDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the arguments bundle, which the framework keeps when it recreates the
		// fragment, so the initial message survives recreation.
		message = getArguments().getString("MESSAGE");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		v = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_wait, null);
		
		TextView messagetextview = (TextView) v.findViewById(R.id.dialog_wait_message);
		messagetextview.setText(message);
		
		SpinKitView bar = (SpinKitView) v.findViewById(R.id.progressdialog_bar);
		
		messagetextview.setTextColor(Utils.getPrimaryColor(getActivity()));
		bar.setColor(Utils.getPrimaryColor(getActivity()));
		
		builder.setView(v);
		
		return builder.create();
	}

	/**
	 * Relies on v, which is set in onCreateDialog, so call this only after the dialog has been
	 * created.
	 */
	public void changeMessage(String message) {
		this.message = message;
		((TextView) v.findViewById(R.id.dialog_wait_message)).setText(message);
	}

}
