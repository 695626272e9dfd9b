/*
 * Checks the home screen under Robolectric. Start-up must create the data directory, store the
 * last known network location, and listen for location updates until the screen is destroyed.
 * Online parameters must show the announcement dialog once only, and the "m360" channel must turn
 * the offers entry into a not-open toast. Back must exit only when pressed twice within the
 * window. Helpers return the application and look for a view by its text.
 */
package com.renletor.ct.app.barcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;

import com.renletor.ct.app.barcodescan.util.UserData;
import com.renletor.ct.app.barcodescan.util.UserHelper;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * FIND_VIEWS_WITH_TEXT matches any view in the window whose text contains the given string,
	 * ignoring case.
	 */
	static boolean shows(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void startOpensTheHomeScreenAndStoresTheLocation() {
		// The permission and a last known network fix are set before the screen is built, so they
		// are already there when it starts.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.98);
		here.setLongitude(116.31);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		assertNotNull(home.findViewById(R.id.home_edit_search));
		assertNotNull(home.findViewById(R.id.layout_content));
		assertTrue(new File(UserData.BASE_PATH).isDirectory());
		// The 1e-4 tolerance covers rounding between the fix's values and the stored ones.
		assertEquals(39.98, app().getmLatitude(), 1e-4);
		assertEquals(116.31, app().getmLongitude(), 1e-4);
		// Without online parameters in the store, there is nothing to announce.
		assertNull("no parameters, no dialog", ShadowAlertDialog.getLatestAlertDialog());

		home.findViewById(R.id.home_text_remai).performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The hot-sales entry opens a web page through ACTION_VIEW rather than an app screen.
		assertTrue(view.getDataString().startsWith("http://r.m.taobao.com/m3"));
		TestSupport.click(home, "优惠活动");
		// On the default channel the offers entry shows no toast.
		assertNull(ShadowToast.getLatestToast());

		// One listener is registered while the screen lives, and destroying the screen must leave
		// none.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		controller.pause().stop().destroy();
		assertTrue("updates stop with the screen", shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void onlineParametersShowTheHpDialogOnceAndM360WaitsForMisCan() {
		// Seeds the preference file named by MobclickAgent.STORE with isCan, hp and pkg before the
		// screen starts.
		app().getSharedPreferences(MobclickAgent.STORE, Context.MODE_PRIVATE).edit()
				.putString("isCan", "true").putString("hp", "新版上线，快去看看").putString("pkg", "com.renletor.ct.tvzhibo")
				.commit();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版上线，快去看看", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the button, so the market intent has been
		// started before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.renletor.ct.tvzhibo",
				shadowOf(home).getNextStartedActivity().getDataString());
		// Once shown, isHP is stored as false, so a second start builds no new dialog and the
		// latest one is still the same object.
		assertFalse(app().getBoolean("isHP", true));
		Robolectric.setupActivity(HomeActivity.class);
		assertSame("not shown on the next start", dialog, ShadowAlertDialog.getLatestAlertDialog());

		// With the channel set to m360, the offers entry now answers with a toast.
		app().setChanel("m360");
		TestSupport.click(Robolectric.setupActivity(HomeActivity.class), "优惠活动");
		assertEquals("活动暂未开放敬请期待！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceWithinTheWindowExits() throws Exception {
		TestSupport.newProcess();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// onKeyDown returns false for keys other than back, so those keys are left to the system.
		assertFalse("other keys are the system's", home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.waitFor(() -> shows(home, "再按一下返回退出"));
		assertFalse(home.isFinishing());
		// Waits until the exit window has closed before the next press.
		TestSupport.waitFor(() -> !UserHelper.getIsExit());

		// A press after the window has closed opens a new window instead of exiting.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse("the window started over", home.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// A security manager that turns System.exit into an exception carrying its status, so the
		// test keeps running. checkPermission allows everything else, so the old manager can be
		// restored.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException exit) {
			// The second press within the window exits with status 0.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restored in every case, so later tests run under the manager they had before.
			System.setSecurityManager(before);
		}
		// exit threw, so no code after it ran; isFinishing is true only because finish() came
		// before exit.
		assertTrue(home.isFinishing());
	}
}
