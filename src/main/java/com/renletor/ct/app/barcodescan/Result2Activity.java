/*
 * Shows the result of a product lookup and a list of matching shop listings for it. When started
 * with a name extra, it skips the lookup and searches listings by that name at once. Otherwise it
 * posts the scanned barcode with an encrypted session and key, fills the detail views from the
 * reply, stores the product locally, and then searches listings by the returned name. Listing
 * pages are fetched one at a time and appended to a list shared with the adapter, whose load
 * callback asks for the next page. Tapping a listing opens its link, and every dialog closes the
 * screen when confirmed.
 */
package com.renletor.ct.app.barcodescan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.renletor.ct.app.barcodescan.adapter.TaoBaoAdapter;
import com.renletor.ct.app.barcodescan.model.BareCodeRequest;
import com.renletor.ct.app.barcodescan.model.GoodsModel;
import com.renletor.ct.app.barcodescan.model.TaoBaoGoods;
import com.renletor.ct.app.barcodescan.model.TaoBaoResult;
import com.renletor.ct.app.barcodescan.util.AbsUrl;
import com.renletor.ct.app.barcodescan.util.DbHelper;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Result2Activity extends BaseActivity {

	private TextView mTextEan;

	private TextView mTextPrice;

	private TextView mTextPage;

	private TextView mTextProduction;

	private TextView mTextName;

	private ListView mListView;

	private LinearLayout mLayoutDetail;

	private LinearLayout mLayoutProgress;

	private ImageView mImageIco;

	private TaoBaoAdapter mAdapter;

	private GoodsModel mGoodsModel;

	private BareCodeRequest mBareCodeRequest;

	private String ean;

	/**
	 * Shown with infinite duration while the barcode lookup runs, so both lookup callbacks must
	 * cancel it explicitly.
	 */
	private Crouton mCroutonProcess;

	/**
	 * One-based number of the next listing page to request; it advances only after a page with
	 * items arrives, so an empty or failed page is requested again on the next load.
	 */
	private int page = 1;

	/**
	 * Passed to the listing URL as is.
	 */
	private int type;

	/**
	 * Backing list shared with the adapter, so appending here and notifying the adapter is how new
	 * rows appear.
	 */
	private List<TaoBaoGoods> mTaoBaoGoods = new ArrayList<TaoBaoGoods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result2);
		ean = this.getIntent().getStringExtra("ean");
		String name = this.getIntent().getStringExtra("name");
		mAdapter = new TaoBaoAdapter(this, mTaoBaoGoods);
		mCroutonProcess = Crouton.makeText(this, "正在查找相关信息...", Style.INFO);
		Configuration.Builder builder = new Configuration.Builder();
		builder.setDuration(Configuration.DURATION_INFINITE);
		mCroutonProcess.setConfiguration(builder.build());
		// Views must be bound before the adapter and listeners are attached to them.
		findViewById();
		mListView.setAdapter(mAdapter);
		setListener();
		// A name passed in means the product is already known, so the barcode lookup and the
		// detail block are skipped and only the name-based search runs.
		if (!TextUtils.isEmpty(name)) {
			mTextName.setText(name);
			mLayoutDetail.setVisibility(View.GONE);
			mGoodsModel = new GoodsModel();
			mGoodsModel.setName(name);
			loadTaoBaoData();
		} else {
			loadBaseData();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void setListener() {
		// The adapter calls back when it needs more rows, which fetches the page currently held in
		// page.
		mAdapter.setmGridNeedLoadLinstener(new OnGridNeedLoadLinstener() {

			@Override
			public void loadData() {
				loadTaoBaoData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// Position indexes straight into mTaoBaoGoods because the adapter was built on
				// that same list.
				Uri contentUrl = Uri.parse(mTaoBaoGoods.get(position).getUrl());
				intent.setData(contentUrl);
				startActivity(intent);
			}
		});

	}

	private void findViewById() {
		mLayoutDetail = (LinearLayout) findViewById(R.id.result_layout_detial);
		mTextEan = (TextView) findViewById(R.id.result_txt_ean);
		mTextName = (TextView) findViewById(R.id.result_txt_name);
		mTextPrice = (TextView) findViewById(R.id.result_txt_price);
		mTextProduction = (TextView) findViewById(R.id.result_txt_production);
		mListView = (ListView) findViewById(R.id.result_list_taobao);
		mTextPage = (TextView) findViewById(R.id.text_page);
		mLayoutProgress = (LinearLayout) findViewById(R.id.result_progresslayout);
		mImageIco = (ImageView) findViewById(R.id.result_img_img);

	}

	/**
	 * Fetches one page of listings for mGoodsModel's name, so mGoodsModel must be set before this
	 * is called.
	 */
	private void loadTaoBaoData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(AbsUrl.getTaoBaoUrl(mGoodsModel.getName(), type, page),
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(Result2Activity.this, "加载淘宝商品失败！",
								Toast.LENGTH_LONG).show();
						mLayoutProgress.setVisibility(View.GONE);
					}

					@Override
					public void onStart() {
						mLayoutProgress.setVisibility(View.VISIBLE);

						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						mLayoutProgress.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(content)) {
							try {
								// strip the JSONP wrapper "jsonp3(...)"
								String c = content.replace("jsonp3(", "");
								// Drop the trailing ")" left after removing the prefix, so
								// "jsonp3({...})" becomes "{...}"; a body without the wrapper is
								// plain JSON and stays whole.
								if (c.length() < content.length())
									c = c.substring(0, c.length() - 1);
								mTaoBaoResult = new Gson().fromJson(c,
										TaoBaoResult.class);
								// Only a reply with at least one item changes the screen; for
								// example, on page 1 of 5 the label reads 1/5, the items are
								// appended and page becomes 2.
								if (null != mTaoBaoResult
										&& mTaoBaoResult.getListItem().size() > 0) {
									mTextPage.setVisibility(View.VISIBLE);
									mTextPage.setText(page + "/"
											+ mTaoBaoResult.getTotalPage());
									mTaoBaoGoods.addAll(mTaoBaoResult.getListItem());
									mAdapter.notifyDataSetChanged();
									page++;
								}
							} catch (Exception e) {
								// A malformed body or one without listItem loads nothing.
							}
						}
					}
				});
	}

	/**
	 * Posts the barcode lookup. content is JSON built by hand; session is the encrypted raw
	 * barcode and key is the encrypted whole content, so content must not change after key is
	 * computed. A null ean still yields the text null inside the barcode field through string
	 * concatenation.
	 */
	private void loadBaseData() {
		mCroutonProcess.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams reqParam = new RequestParams();
		// escape quotes and backslashes so the barcode stays inside its JSON string
		String escapedEan = ean == null ? null : ean.replace("\\", "\\\\")
				.replace("\"", "\\\"");
		String content = "{\"barcode\":" + "\"" + escapedEan + "\"," + "\"session\":"
				+ "\"" + BaseApplication.getmBaseApplication().getFmUtil()
						.doEncrypt(ean) + "\",\"longitude\":"
				+ BaseApplication.getmBaseApplication().getmLongitude()
				+ ",\"latitude\":"
				+ BaseApplication.getmBaseApplication().getmLatitude() + "}";

		reqParam.put("content", content);
		reqParam.put("key", BaseApplication.getmBaseApplication().getFmUtil()
				.doEncrypt(content));
		// Cookies go into a persistent store so the server's session cookies carry over to later
		// requests.
		client.setCookieStore(new PersistentCookieStore(Result2Activity.this));
		client.post(Result2Activity.this, AbsUrl.getBareCodeUrl(
				Result2Activity.this, BaseApplication.getmBaseApplication()
						.getFmUtil(), "barcode"), reqParam,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						System.out.println(content);
						// A failed lookup only removes the indicator; no message or retry follows.
						mCroutonProcess.cancel();

					}

					@Override
					public void onSuccess(String content) {
						System.out.println(content);
						mCroutonProcess.cancel();
						// showGoods runs inside this try, so a parse error or any exception while
						// filling the views ends in the failure dialog, which closes the screen.
						try {
							mBareCodeRequest = new Gson().fromJson(content,
									BareCodeRequest.class);
							if (null != mBareCodeRequest) {
								showGoods();

							}
						} catch (Exception e) {
							showDialog("获取产品信息失败");
						}

					}
				});
	}

	/**
	 * Copies the reply's goodsInfo into a new GoodsModel and records it locally, using ean as the
	 * match condition. It then either reports the product as unknown or fills the views and starts
	 * the listing search.
	 */
	private void showGoods() {
		mGoodsModel = new GoodsModel();
		mGoodsModel.setEan(ean);
		mGoodsModel.setName(mBareCodeRequest.getResContent().goodsInfo.goodsName);
		mGoodsModel
				.setProduction(mBareCodeRequest.getResContent().goodsInfo.company);
		mGoodsModel
				.setPrice(mBareCodeRequest.getResContent().goodsInfo.totalprice);
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("ean", mGoodsModel.getEan());
		new DbHelper<GoodsModel>().createIfNotExists(mGoodsModel, where);
		mTextEan.setText(mGoodsModel.getEan());
		if (mGoodsModel.status.equals("4")) {
			mTextName.setText("暂无此商品信息");
			showDialog("暂无该产品信息");
		} else {
			// Called after mGoodsModel is rebuilt, so the search uses the name from this reply.
			loadTaoBaoData();
			mTextName.setText(mBareCodeRequest.getResContent().goodsInfo.goodsName);
			mTextPrice
					.setText(mBareCodeRequest.getResContent().goodsInfo.totalprice);
			mTextProduction
					.setText(mBareCodeRequest.getResContent().goodsInfo.company);
			// Without an image URL the image view is hidden rather than left blank.
			if (!TextUtils.isEmpty(mBareCodeRequest.getResContent().goodsInfo.imageUrl)) {
				BaseApplication.getmBaseApplication().displayImage(
						mImageIco,
						mBareCodeRequest.getResContent().goodsInfo.imageUrl);
			} else {
				mImageIco.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the price comparison screen for the current product name.
	 */
	public void showMore(View v) {
		// Before the lookup answers there is no name to compare.
		if (mGoodsModel == null) {
			return;
		}
		Intent intent = new Intent(Result2Activity.this,
				ComparePriceActivity.class);
		intent.putExtra("name", mGoodsModel.getName());
		startActivity(intent);
	}

	/**
	 * Every message shown here ends the activity when its button is pressed, so it serves only as
	 * a final notice.
	 */
	private void showDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Result2Activity.this);
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}

	/**
	 * Handles a raw lookup reply: an empty string is taken as no network, the literal false as an
	 * unknown product, and anything else is parsed before showGoods runs.
	 */
	private void processStr(String str) {
		if (TextUtils.isEmpty(str)) {
			showDialog("请打开网络连接再进行查询!");
		} else if (str.equals("false")) {
			showDialog("暂无该产品信息");
		} else {
			mGoodsModel = new Gson().fromJson(str, GoodsModel.class);
			showGoods();
		}
	}

	private TaoBaoResult mTaoBaoResult;

	private boolean saleFlag = true;

}
