/*
 * Checks the pages reached from a product's result screen under Robolectric. It covers the reviews
 * list, with its all, mid and bad tabs loaded page by page; the store price screen and its
 * no-store dialog; and the other-shop buttons that open search URLs in WebViewActivity. It also
 * covers that web screen's refresh, browser, progress bar and back key. product waits until the
 * lookup shows its barcode, next waits for a started intent, and scrollToEnd pages through the
 * reviews as a user would.
 */
package com.renletor.ct.app.barcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;


/** Reviews, store prices, other shops and the web page, reached from a product's result screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductPagesTest {

	@BeforeClass
	public static void server() throws Exception {
		TestSupport.startServer();
	}

	static ResultActivity product(String ean) throws Exception {
		ResultActivity activity = ProductLookupTest.result("ean", ean);
		// The barcode text appears only once the lookup has answered, so its presence marks the
		// product as loaded.
		TestSupport.waitFor(() -> ProductLookupTest.text(activity, R.id.result_txt_ean).equals(ean));
		return activity;
	}

	static Intent next(Activity activity) throws Exception {
		// peek leaves the intent queued while the wait polls, so get still returns it afterwards.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static int reviews(CommentActivity comments) {
		return ((ListView) comments.findViewById(R.id.comment_list)).getAdapter().getCount();
	}

	/** Scrolls to the last review, as the user does, until no more arrive; answers the last row's poster. */
	static String scrollToEnd(CommentActivity comments) throws Exception {
		ListView list = (ListView) comments.findViewById(R.id.comment_list);
		View progress = comments.findViewById(R.id.comment_progresslayout);
		int count;
		do {
			count = reviews(comments);
			// Selecting the last row makes the list bind it, which asks for the next page; the
			// wait then holds until the progress layout hides again.
			list.setSelection(count - 1);
			TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
		} while (reviews(comments) != count);
		// After selecting count - 1, the last child on screen is the last review.
		View last = list.getChildAt(list.getChildCount() - 1);
		return ((TextView) last.findViewById(R.id.comment_item_poster)).getText().toString();
	}

	@Test
	public void reviewsListEachKindPageByPageUntilTheEnd() throws Exception {
		ResultActivity activity = product("6901234567892");
		// Menu item 0 opens the reviews with the product's goodsid.
		shadowOf(activity).clickMenuItem(0);
		Intent intent = next(activity);
		assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("g1001", intent.getStringExtra("goodsid"));

		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> reviews(comments) == 5);
		ListView list = (ListView) comments.findViewById(R.id.comment_list);
		list.getAdapter().getView(4, null, list);
		// Binding row 4 twice must still fetch page two only once, which the count of 7 below
		// confirms.
		list.getAdapter().getView(4, null, list);
		assertEquals("大熊", scrollToEnd(comments));
		assertEquals("each page once", 7, reviews(comments));

		comments.findViewById(R.id.comment_btn_mid).performClick();
		// The mid tab starts from its own first page, which holds 2 reviews.
		TestSupport.waitFor(() -> reviews(comments) == 2);
		comments.findViewById(R.id.comment_btn_all).performClick();
		// The bad tab is pressed before the all tab's reply arrives. That reply must be dropped,
		// so bad's 3 reviews stay.
		comments.findViewById(R.id.comment_btn_bad).performClick();
		TestSupport.waitFor(() -> reviews(comments) == 3);
		Thread.sleep(300);
		TestSupport.waitFor(() -> true);
		assertEquals("the earlier tab's reply is dropped", 3, reviews(comments));
		comments.findViewById(R.id.comment_btn_all).performClick();
		// Going back to the all tab starts again from its first page of 5, and scrolling reaches
		// 12.
		TestSupport.waitFor(() -> reviews(comments) == 5);
		assertEquals("匿名用户", scrollToEnd(comments));
		assertEquals(12, reviews(comments));
	}

	@Test
	public void storePricesListShopsOrSayThereAreNone() throws Exception {
		ResultActivity activity = product("6901234567892");
		// Menu item 1 opens the store price screen.
		shadowOf(activity).clickMenuItem(1);
		Intent intent = next(activity);
		MDCompareActivity stores = Robolectric.buildActivity(MDCompareActivity.class, intent).setup().get();
		LinearLayout near = (LinearLayout) stores.findViewById(R.id.mdcompare_layout_zbcontent);
		LinearLayout online = (LinearLayout) stores.findViewById(R.id.mdcompare_layout_wdcontent);
		// Each section holds two shop rows and a divider, so its child at index 2 is a shop row.
		assertEquals("two rows and a divider", 3, near.getChildCount());
		assertEquals(3, online.getChildCount());
		// Tapping an online shop row opens that shop's buy link.
		online.getChildAt(2).performClick();
		assertEquals("http://m.yihaodian.com/item/1001", shadowOf(stores).getNextStartedActivity().getDataString());

		// A product without store data shows a dialog and starts no screen.
		ResultActivity none = product("6909876543212");
		shadowOf(none).clickMenuItem(1);
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未找到门店信息！", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void otherShopsOpenTheirSearchPages() throws Exception {
		ResultActivity activity = product("6901234567892");
		TestSupport.click(activity, "到其他商城比价");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("蒙牛纯牛奶", intent.getStringExtra("name"));
		ComparePriceActivity shops = Robolectric.buildActivity(ComparePriceActivity.class, intent).setup().get();
		// The product name in the form each shop's search URL carries.
		String name = "%E8%92%99%E7%89%9B%E7%BA%AF%E7%89%9B%E5%A5%B6";

		TestSupport.click(shops, "京东");
		Intent page = shadowOf(shops).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.jd.com/ware/search.action?keyword=" + name, page.getStringExtra("url"));
		TestSupport.click(shops, "百度");
		assertEquals("http://m.baidu.com/s?word=" + name, next(shops).getStringExtra("url"));

		TestSupport.click(shops, "淘宝");
		assertEquals("http://s.m.taobao.com/search.htm?ttid=mm_10001_0_0&q=" + name,
				next(shops).getStringExtra("url"));
	}

	/** What the engine reports while it loads the page it was given (the host fetches none). */
	static void pageLoaded(WebView web) {
		// Reports a start and then a finish for the URL last given to loadUrl, the order in which
		// a real page load reports them.
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	@Test
	public void webPageLoadsRefreshesOpensTheBrowserAndGoesBack() throws Exception {
		Intent intent = new Intent().putExtra("url", "http://m.jd.com/ware/search.action?keyword=a");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.myWebView1);
		ShadowWebView shadow = shadowOf(web);
		// On create, the screen loads the URL from its "url" extra.
		assertEquals("http://m.jd.com/ware/search.action?keyword=a", shadow.getLastLoadedUrl());
		pageLoaded(web);
		web.loadUrl("http://m.jd.com/product/1.html");
		pageLoaded(web);
		TestSupport.click(activity, "刷新");
		// Refresh reloads the current page, not the one the screen opened with.
		assertEquals("http://m.jd.com/product/1.html", shadow.getLastLoadedUrl());

		TestSupport.click(activity, "浏览器");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser entry hands the current page to ACTION_VIEW.
		assertEquals("http://m.jd.com/product/1.html", browser.getDataString());

		ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressBar);
		shadow.getWebChromeClient().onProgressChanged(web, 50);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Below 100 the bar is shown with the reported value; at 100 it is hidden.
		assertEquals(50, bar.getProgress());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		web.loadUrl("http://m.jd.com/product/2.html");
		pageLoaded(web);
		// Without this the history has no page to go back to.
		shadow.setCanGoBack(true);
		// The host's WebView hands keys to no listener: hand one back press on as the engine does.
		Object listeners = ReflectionHelpers.getField(web, "mListenerInfo");
		// The key listener the screen set on the WebView, read from View's private listener
		// fields.
		View.OnKeyListener keys = ReflectionHelpers.getField(listeners, "mOnKeyListener");
		// A back key-down is consumed when a page lies behind, and the key-up follows as a real
		// press would send it; together they step back one page.
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("one page back", "http://m.jd.com/product/1.html", shadow.getLastLoadedUrl());
		pageLoaded(web);
		web.loadUrl("http://m.jd.com/ware/search.action?keyword=a");
		pageLoaded(web);
		// After going back to 1 and then loading the search page again, back returns to page 1,
		// the page loaded just before the current one.
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("back from a revisited page", "http://m.jd.com/product/1.html", shadow.getLastLoadedUrl());

		TestSupport.click(activity, "返回");
		// The back button finishes the screen.
		assertTrue(activity.isFinishing());
	}
}
