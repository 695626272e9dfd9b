/*
 * Shows the app's version name, read from the package manager's info for this package, and closes
 * when the action bar's up button is pressed. If the package lookup fails, the trace is printed
 * and the version text stays as the layout set it.
 */
package com.renletor.ct.app.barcodescan;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView version = (TextView) findViewById(R.id.about_text_version);
		try {
			version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Up finishes the screen, but the item still goes on to the superclass, and its answer is
		// returned.
		return super.onOptionsItemSelected(item);
	}
}
