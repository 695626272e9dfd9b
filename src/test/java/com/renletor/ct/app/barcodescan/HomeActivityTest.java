package com.renletor.ct.app.barcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renletor.ct.app.barcodescan.util.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void startOpensTheHomeScreen() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		assertNotNull(home.findViewById(R.id.home_edit_search));
		assertNotNull(home.findViewById(R.id.layout_content));
		assertTrue(new File(UserData.BASE_PATH).isDirectory());

		home.findViewById(R.id.home_text_remai).performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith("http://r.m.taobao.com/m3"));
	}
}
