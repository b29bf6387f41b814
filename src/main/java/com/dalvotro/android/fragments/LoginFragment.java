/*
 * Shows an email and password form and hands user actions to the host activity. onAttach requires
 * the activity to implement LoginFragmentListener, and onDetach clears it. The click handlers
 * forward only while a listener is attached. The login button sends both fields when neither is
 * empty, and a tap on the forgot-password text is forwarded as is.
 */
package com.dalvotro.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotro.android.R;
import com.dalvotro.android.listeners.LoginFragmentListener;

public class LoginFragment extends Fragment {

	public static final String TAG = "LoginFragment";

	private EditText emailedittext;
	private EditText passedittext;
	private TextView forgotpasswordtextview;

	private LoginFragmentListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		
		emailedittext = (EditText) view.findViewById(R.id.email);
		passedittext = (EditText) view.findViewById(R.id.password);

		Button loginbutton = (Button) view.findViewById(R.id.login);
		loginbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = emailedittext.getText().toString();
				String pass = passedittext.getText().toString();
				
				// All three conditions must hold. For example, an empty password, or a click
				// arriving after onDetach cleared listener, shows the fill-all-fields toast
				// instead of logging in.
				if (!email.isEmpty() && !pass.isEmpty() && listener != null) {
					listener.onLoginAsUserPressed(email, pass);
				} else {
					try {
						Toast.makeText(getActivity(), getString(R.string.fill_all_fields), Toast.LENGTH_LONG).show();
					} catch (Exception e) {
					}
				}
				
			}
		});
		
		forgotpasswordtextview = (TextView) view.findViewById(R.id.forgot_password);
		forgotpasswordtextview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onForgotPasswordPressed();
				}
			}
		});
		
		return view;
	}

	/**
	 * Called when a fragment is first attached to its activity.
	 * onCreate(Bundle) will be called after this.
	 *
	 * @param activity activity where the fragment is attached
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Casting here makes a host that does not implement the interface fail at attach time,
			// with a message naming the activity, rather than later on a click.
			listener = (LoginFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement LoginFragmentListener");
		}
	}

	/**
	 * Called when the fragment is no longer attached to its activity.  This
	 * is called after onDestroy().
	 */
	@Override
	public void onDetach() {
		// Cleared so the null checks in the click handlers stop forwarding once the fragment is
		// detached.
		listener = null;
		super.onDetach();
	}
}
