/*
 * Settings screen whose two toggles mirror static flags in UserData and write them back through
 * saveData on every change. The other public methods take a View and clear the stored goods
 * history, open market pages, start the feedback screen or open the about screen.
 */
package com.renletor.ct.app.barcodescan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.MenuItem;
import com.umeng.fb.FeedbackAgent;
import com.renletor.ct.app.barcodescan.model.GoodsModel;
import com.renletor.ct.app.barcodescan.util.DbHelper;
import com.renletor.ct.app.barcodescan.util.UserData;
import de.keyboardsurfer.android.widget.crouton.Style;

public class SettingActivity extends BaseActivity {
	ToggleButton mToggleFlash;
	ToggleButton mToggleNoImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mToggleFlash = (ToggleButton) findViewById(R.id.toggleButton1);
		mToggleNoImage = (ToggleButton) findViewById(R.id.setting_tog_noimage);
		// Toggles take their state from the static flags before the listeners are attached, so
		// this initial setChecked does not trigger a save.
		mToggleFlash.setChecked(UserData.FlASH_FLAG);
		mToggleNoImage.setChecked(UserData.IS_SHOWIMAGE);
		mToggleFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			  UserData.FlASH_FLAG = isChecked;
			  // A new UserData is created on each change only to persist the static values just
			  // updated.
			  new UserData(SettingActivity.this).saveData();
			}
		});
		
		mToggleNoImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			  UserData.IS_SHOWIMAGE = isChecked;
			  new UserData(SettingActivity.this).saveData();
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==android.R.id.home){
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Deletes every stored GoodsModel record through DbHelper, then confirms with an info-style
	 * message.
	 */
	public void clear(View view){
		new DbHelper<GoodsModel>().cleanAllData();
		showToast("清除成功!", Style.INFO);
	}
	
	public void goodTV(View view){
		// Opens the market details page for the given package id through whatever handles the
		// market scheme.
		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renletor.ct.tvzhibo"));  
		startActivity(intent);
	}
	
	public void giveGood(View view){
		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renletor.ct.app.barcodescan"));  
		startActivity(intent);
	}
	
	public void cai(View view){
		// Starts the Umeng feedback screen from this activity.
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}
	
	public void about(View view){
		startActivity(new Intent(this,AboutActivity.class));
	}
	
	
}
