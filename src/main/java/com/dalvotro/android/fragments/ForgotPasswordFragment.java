/*
 * On send, passes the typed e-mail to the host held in listener. An empty field, or no host
 * attached, shows the fill-all-fields toast instead. onAttach fails at once, naming the activity,
 * if the host lacks the interface. onDetach drops the reference, so a detached fragment sends
 * nothing and holds no activity.
 */
package com.dalvotro.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvotro.android.R;
import com.dalvotro.android.listeners.ForgotPasswordFragmentListener;

/**
 * A form that asks for the e-mail of an account whose password is to be restored. It passes the
 * e-mail to its host activity, which has to implement ForgotPasswordFragmentListener.
 */
public class ForgotPasswordFragment extends Fragment {

	private EditText emailedittext;

	private ForgotPasswordFragmentListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

		emailedittext = (EditText) view.findViewById(R.id.email);

		view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = emailedittext.getText().toString();

				// The text is not trimmed, so a field holding only spaces counts as filled and is
				// sent.
				if (!email.isEmpty() && listener != null) {
					listener.onSendForgotPasswordPressed(email);
				} else {
					Toast.makeText(getActivity(), getString(R.string.fill_all_fields), Toast.LENGTH_LONG).show();
				}
			}
		});

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast is the only check that the host can receive the e-mail. It runs here,
			// before any click can need it.
			listener = (ForgotPasswordFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ForgotPasswordFragmentListener");
		}
	}

	@Override
	public void onDetach() {
		listener = null;
		super.onDetach();
	}
}
