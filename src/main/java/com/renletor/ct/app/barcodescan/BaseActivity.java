package com.renletor.ct.app.barcodescan;

import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Base of the app's screens: keeps the application context for the database helper and shows
 * short messages as Croutons.
 */
public class BaseActivity extends SherlockActivity {

	private static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
	}

	public static Context getContext() {
		return mContext;
	}

	public void showToast(String message, Style style) {
		Crouton.makeText(this, message, style).show();
	}
}
