/*
 * Checks under Robolectric that the history screen lists the goods saved by earlier barcode
 * lookups and reopens one when tapped. It also checks that the settings toggles are stored and
 * read back at start, that the clear button empties the history, and that the other settings
 * entries start the expected screens. Helpers open the history through the home screen's button
 * and read a row's name or a listing's first picture.
 */
package com.renletor.ct.app.barcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renletor.ct.app.barcodescan.util.UserData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The history of saved goods and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class HistorySettingsTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once, before any test in the class.
		TestSupport.startServer();
	}

	/**
	 * Going through the home screen's button means the history is built from the very intent the
	 * app creates.
	 */
	static GoodsHistoryActivity history() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		TestSupport.click(home, "历史记录");
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(GoodsHistoryActivity.class, intent).setup().get();
	}

	static String name(ListView list, int position) {
		// Binds a fresh row view for the position instead of reading one on screen, which works
		// without any layout pass.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.history_item_name))
				.getText().toString();
	}

	@Test
	public void historyListsTheSavedGoodsAndReopensThem() throws Exception {
		// Each lookup saves its product, and the history comes back oldest first, so this call
		// order is the row order checked below.
		ProductPagesTest.product("6901234567892");
		ProductPagesTest.product("6920202888883");

		ListView list = (ListView) history().findViewById(R.id.history_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("蒙牛纯牛奶", name(list, 0));
		// The second code's product has no data, so its row shows the no-data text in place of a
		// name.
		assertEquals("暂无商品信息", name(list, 1));
		// Tapping position 1 must reopen ResultActivity with that row's barcode, not the first
		// row's.
		list.performItemClick(null, 1, 0);
		Intent reopen = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals("6920202888883", reopen.getStringExtra("ean"));
	}

	static ImageView firstPicture(ResultActivity activity) throws Exception {
		// Waits until the listing has rows, so that row 0 can be bound.
		TestSupport.waitFor(() -> ProductLookupTest.count(activity) > 0);
		ListView list = (ListView) activity.findViewById(R.id.result_list_taobao);
		return (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.goodsimage);
	}

	@Test
	public void settingsAreSavedReadBackAndActOnTheApp() throws Exception {
		TestSupport.newProcess();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		TestSupport.click(home, "设置");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		((ToggleButton) settings.findViewById(R.id.toggleButton1)).performClick();
		((ToggleButton) settings.findViewById(R.id.setting_tog_noimage)).performClick();
		// Both flags are forced to true so that the application's onCreate must overwrite them
		// with the false values the two toggle clicks stored.
		UserData.FlASH_FLAG = true;
		UserData.IS_SHOWIMAGE = true;
		HomeActivityTest.app().onCreate();
		assertFalse("read back at start", UserData.FlASH_FLAG);
		assertFalse(UserData.IS_SHOWIMAGE);
		// With images switched off, the first listing row gets no drawable at all.
		assertNull(firstPicture(ProductLookupTest.result("name", "牛奶")).getDrawable());
		((ToggleButton) settings.findViewById(R.id.setting_tog_noimage)).performClick();
		// Once images are switched back on, the row has a drawable even before any picture has
		// arrived.
		assertNotNull("placeholder while loading", firstPicture(ProductLookupTest.result("name", "牛奶")).getDrawable());

		ProductPagesTest.product("6901234567892");
		// One product is saved first, so the empty history that follows proves the clear button
		// removed a real row.
		TestSupport.click(settings, "清除历史记录");
		TestSupport.waitFor(() -> HomeActivityTest.shows(settings, "清除成功!"));
		assertEquals(0, ((ListView) history().findViewById(R.id.history_list)).getAdapter().getCount());

		TestSupport.click(settings, "推荐应用");
		// The recommend entry opens another app's store page, while the rating entry opens this
		// app's own page.
		assertEquals("market://details?id=com.renletor.ct.tvzhibo", shadowOf(settings).getNextStartedActivity().getDataString());
		TestSupport.click(settings, "给个好评");
		assertEquals("market://details?id=com.renletor.ct.app.barcodescan",
				shadowOf(settings).getNextStartedActivity().getDataString());
		TestSupport.click(settings, "意见反馈");
		// The feedback screen is started through the application context, so its intent is queued
		// on the application's shadow, not on the settings screen's.
		assertEquals("com.umeng.fb.ConversationActivity",
				shadowOf(HomeActivityTest.app()).getNextStartedActivity().getComponent().getClassName());
		TestSupport.click(settings, "关于");
		Intent about = shadowOf(settings).getNextStartedActivity();
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		// The about screen shows the package's versionName.
		assertEquals("4.00", ((TextView) screen.findViewById(R.id.about_text_version)).getText().toString());
		assertTrue(HomeActivityTest.shows(screen, screen.getString(R.string.app_name)));
	}
}
