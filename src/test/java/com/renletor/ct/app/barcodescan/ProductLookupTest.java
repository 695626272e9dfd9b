/*
 * Checks the name search and the barcode lookup under Robolectric. An empty search is refused, and
 * a name search lists listings two pages deep, re-sorts them by sales, price and rating, and opens
 * a row's page. A barcode lookup shows the product's details and listings, honours a sort pressed
 * during the lookup, and saves the product once. A status "4" product falls back to another lookup
 * that loads listings once, and an unknown code ends in a dialog that closes the screen. Helpers
 * build ResultActivity from one extra and read its rows, counts and texts.
 */
package com.renletor.ct.app.barcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renletor.ct.app.barcodescan.model.GoodsModel;
import com.renletor.ct.app.barcodescan.util.DbHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search by name and product by barcode, through the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class ProductLookupTest {

	/**
	 * Runs once, before any test in the class.
	 */
	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Returns the controller before any lifecycle step, so a test can act between create and
	 * resume.
	 */
	static ActivityController<ResultActivity> build(String extra, String value) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ResultActivity.class);
		return Robolectric.buildActivity(ResultActivity.class, intent.putExtra(extra, value));
	}

	static ResultActivity result(String extra, String value) {
		return build(extra, value).setup().get();
	}

	/** Title and price of each listing row but the last, whose binding asks for the next page. */
	static List<String> rows(ResultActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.result_list_taobao);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Stops one short of the count: with 5 rows it reads rows 0 to 3, because binding row 4
		// would request page 2.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			android.view.View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.price_value_new)).getText());
		}
		return rows;
	}

	static int count(android.app.Activity activity) {
		return ((ListView) activity.findViewById(R.id.result_list_taobao)).getAdapter().getCount();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void sortBy(ResultActivity activity, int button, String firstRow) throws Exception {
		activity.findViewById(button).performClick();
		// Each sort reloads from page one, so the count falls back to the first page's 5 and the
		// pager reads 1/2.
		TestSupport.waitFor(() -> count(activity) == 5);
		assertEquals("1/2", text(activity, R.id.text_page));
		assertTrue(rows(activity).get(0), rows(activity).get(0).startsWith(firstRow));
	}

	@Test
	public void searchByNameListsSortsPagesAndOpensRows() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		TestSupport.click(home, "搜索");
		assertEquals("请先填写好您要查找的物品名称", ShadowToast.getTextOfLatestToast());
		// An empty name gives a toast and starts no screen.
		assertNull(shadowOf(home).getNextStartedActivity());

		((EditText) home.findViewById(R.id.home_edit_search)).setText("牛奶");
		TestSupport.click(home, "搜索");
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals("牛奶", started.getStringExtra("name"));
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
		TestSupport.waitFor(() -> count(activity) == 5);
		assertEquals("1/2", text(activity, R.id.text_page));
		assertTrue(rows(activity).get(0).startsWith("蒙牛纯牛奶 250ml*24盒"));

		ListView list = (ListView) activity.findViewById(R.id.result_list_taobao);
		// Binding the last row, position 4, asks for page 2: the count grows from 5 to 7 and the
		// pager reads 2/2.
		list.getAdapter().getView(4, null, list);
		TestSupport.waitFor(() -> count(activity) == 7);
		assertEquals("2/2", text(activity, R.id.text_page));

		sortBy(activity, R.id.result_btn_sale, "伊利纯牛奶");
		sortBy(activity, R.id.result_btn_price, "光明优倍鲜牛奶");
		// A second press on price reverses the order, so a different listing comes first.
		sortBy(activity, R.id.result_btn_price, "蒙牛纯牛奶 1L*12盒");
		sortBy(activity, R.id.result_btn_rate, "特仑苏有机牛奶");
		// The default sort brings back the first order seen.
		sortBy(activity, R.id.result_btn_default, "蒙牛纯牛奶 250ml*24盒");

		// Row 3's tap opens that listing's page through ACTION_VIEW.
		list.performItemClick(null, 3, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://detail.m.tmall.com/item.htm?id=2004", view.getDataString());

		// Result2Activity, given the same name extra, must also list five rows.
		Intent older = new Intent(home, Result2Activity.class).putExtra("name", "牛奶");
		Result2Activity unwrapped = Robolectric.buildActivity(Result2Activity.class, older).setup().get();
		TestSupport.waitFor(() -> count(unwrapped) == 5);
	}

	@Test
	public void productByBarcodeShowsDetailsListingsAndSavesOnce() throws Exception {
		ResultActivity activity = result("ean", "6901234567892");
		TestSupport.waitFor(() -> count(activity) == 3);
		assertEquals("蒙牛纯牛奶", text(activity, R.id.result_txt_name));
		assertEquals("￥3.50", text(activity, R.id.result_txt_price));
		assertEquals("内蒙古呼和浩特", text(activity, R.id.result_txt_place));

		// The screen is only created, so the other-shops tap and the rating sort happen while the
		// lookup is still running; start, resume and visible follow afterwards.
		ActivityController<ResultActivity> lookup = build("ean", "6901234567892").create();
		ResultActivity again = lookup.get();
		TestSupport.click(again, "到其他商城比价");
		again.findViewById(R.id.result_btn_rate).performClick();
		lookup.start().resume().visible();
		TestSupport.waitFor(() -> count(again) == 3);
		assertTrue("sorted as pressed during the lookup", rows(again).get(0).startsWith("蒙牛纯牛奶 1L*12盒"));
		// Two lookups of the same code leave a single saved row.
		List<GoodsModel> saved = new DbHelper<GoodsModel>().queryForAll(GoodsModel.class);
		assertEquals(1, saved.size());
		assertEquals("6901234567892", saved.get(0).getEan());
	}

	@Test
	public void statusFourFallsBackToTheBarcodeApiAndUnknownCodesSayNo() throws Exception {
		ResultActivity fallback = result("ean", "6920202888883");
		TestSupport.waitFor(() -> count(fallback) == 2);
		assertEquals("康师傅红烧牛肉面", text(fallback, R.id.result_txt_name));
		assertEquals("￥4.50", text(fallback, R.id.result_txt_price));
		// The sleep and the empty wait let late replies arrive; the count must still be 2, so the
		// listings did not load twice.
		Thread.sleep(300);
		TestSupport.waitFor(() -> true);
		assertEquals("listings load once", 2, count(fallback));

		// A code that no source knows shows a dialog, and its positive button finishes the screen.
		ResultActivity unknown = result("ean", "6900000000014");
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("暂无该产品信息", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(unknown::isFinishing);
	}
}
