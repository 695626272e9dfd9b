/*
 * Searches the product name, passed in the "name" extra and URL-encoded once in onCreate, on one
 * of several shopping sites by opening a search URL in WebViewActivity, with one click handler per
 * site. showTaoBao also needs a ttid value. It reuses one cached in a static field, or else starts
 * a background thread that reads the value from a redirect's Location header. That thread reports
 * to mHandler on the main thread, which hides the progress message and opens the search with or
 * without the ttid.
 */
package com.renletor.ct.app.barcodescan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ComparePriceActivity extends BaseActivity {

	private Crouton mCroutonProcess;
	private String name = "";
	private Intent mIntent;
	/**
	 * Message codes the lookup thread sends to mHandler.
	 */
	private final int	GETID_SUCCESS	= 1;
	private final int	GETID_FAIL	= 0;

	/**
	 * Static, so once found the value is reused by later instances in the same process and no
	 * further lookup thread starts.
	 */
	private static String TAOBAO_TTID = "";

	/**
	 * Created on the main thread, so its messages run there, where the UI may be touched and
	 * activities started.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Any message code other than the two handled builds an intent but starts nothing.
			mIntent = new Intent(ComparePriceActivity.this,
					WebViewActivity.class);
			mCroutonProcess.cancel();
			switch (msg.what) {
			case GETID_SUCCESS:
				mIntent.putExtra("url", "http://s.m.taobao.com/search.htm?ttid="
						+ TAOBAO_TTID+"&q="+name);
				startActivity(mIntent);
				break;
			case GETID_FAIL:
				mIntent.putExtra("url", "http://s.m.taobao.com/search.htm?q="
						+ name);
				startActivity(mIntent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compareprice);
		
		mIntent = getIntent();
		// The extra must be present, since URLEncoder.encode throws on null; the result is
		// appended as it is to every search URL.
		name = URLEncoder.encode(mIntent.getStringExtra("name"));
		mCroutonProcess = Crouton.makeText(this, "正在解析地址", Style.INFO);
		Configuration.Builder builder = new Configuration.Builder();
		// An infinite duration keeps the message up until the handler cancels it.
		builder.setDuration(Configuration.DURATION_INFINITE);
		mCroutonProcess.setConfiguration(builder.build());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void showTaoBao(View view) {
		// With no cached value, the progress message is shown and the lookup runs off the main
		// thread, since Android does not allow network access there.
		if (TextUtils.isEmpty(TAOBAO_TTID)) {

			mCroutonProcess.show();
			new Thread(getTaoBaoURL).start();
		}else {
			mHandler.sendEmptyMessage(GETID_SUCCESS);
		}
	}

	public void showDangDang(View view) {
		mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra("url",
				"http://m.dangdang.com/gw_search.php?key=" + name);
		startActivity(mIntent);
	}

	public void showJingDong(View view) {
		mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra("url",
				"http://m.jd.com/ware/search.action?keyword=" + name);
		startActivity(mIntent);
	}

	public void showSuNing(View view) {
		mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra("url",
				"http://m.suning.com/emall/snmwsearch?keywords=" + name);
		startActivity(mIntent);
	}

	public void showYiHaoDian(View view) {
		mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra(
				"url",
				"http://m.yihaodian.com/search?keyword=" + name
						+ "&searchid=0&searchType=0");
		startActivity(mIntent);
	}

	public void showAmazon(View view) {
		mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra("url",
				"http://www.amazon.cn/gp/aw/s/ref=is_box_?__mk_zh_CN=%E4%BA%9A%E9%A9%AC%E9%80%8A%E7%BD%91%E7%AB%99&k="+ name);
		startActivity(mIntent);
	}
	
	public void showBaiDu(View view) {
		mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra("url",
				"http://m.baidu.com/s?word=" + name);
		startActivity(mIntent);
	}
	
	public void goBack(View view){
		finish();
	}
	
	Runnable getTaoBaoURL = new Runnable() {
		
		@Override
		public void run() {
			String url = getUrl("http://r.m.taobao.com/s?p=YOUR_TAOBAO_PID&q=");
			url = getUrl("http://r.m.taobao.com/s?p=YOUR_TAOBAO_PID&q=&ck=1");
				System.out.println(url);
				if(!TextUtils.isEmpty(url)){
					// The value is the text between "ttid=" and "&pid": for a location ending in
					// ?ttid=ab12&pid=9, s1 points just past "ttid=" and e at "&pid", giving
					// "ab12". If "&pid" is missing or comes before the value, e <= s1 and the
					// failure message is sent.
					int s1 = url.indexOf("ttid=")+5;
					int e = url.indexOf("&pid");
					if (e > s1) {
						TAOBAO_TTID=url.substring(s1, e);
						mHandler.sendEmptyMessage(GETID_SUCCESS);
						return;
					}
				}
				// The search then opens without a ttid, and the static field stays empty, so the
				// next click tries the lookup again.
				mHandler.sendEmptyMessage(GETID_FAIL);
		}
	};

	/**
	 * 获取重定向后的url
	 */
	private String getUrl(String urlstr) {
		HttpURLConnection urlConn;
		String url = "";
		try {
			urlConn = (HttpURLConnection) (new URL(urlstr)).openConnection();
			// Redirects are not followed, so the first response's own Location header can be read
			// instead of the final page.
			urlConn.setInstanceFollowRedirects(false);
			urlConn.connect();
			// This is null when the response has no Location header, and any exception leaves the
			// empty string; the caller's isEmpty check treats both as failure.
			url = urlConn.getHeaderField("Location");
			urlConn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
}
