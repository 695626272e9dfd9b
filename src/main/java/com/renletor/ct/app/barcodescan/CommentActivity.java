/*
 * Shows paged reviews for the product whose id arrives as the "goodsid" extra, filtered by a type
 * chosen with four buttons. loadComment posts a JSON query keyed through the app's FMUtil. Its
 * reply handler appends each page to the list the adapter displays and advances page, or sets
 * isLast when a page is empty or cannot be read. A button click resets page, the list and isLast
 * and loads again, and the adapter's need-more callback fetches the next page. mRequestCount ties
 * each reply to its request, so late replies from an earlier filter change nothing.
 */
package com.renletor.ct.app.barcodescan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.renletor.ct.app.barcodescan.adapter.CommentAdapter;
import com.renletor.ct.app.barcodescan.model.CommentItem;
import com.renletor.ct.app.barcodescan.model.CommentRequest;
import com.renletor.ct.app.barcodescan.util.AbsUrl;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnGood;
	private Button mBtnMid;
	private Button mBtnBad;
	private Button mBtnAll;

	private Crouton mCroutonProcess;
	private LinearLayout mLayoutProgress;
	private String mGoodsId;
	private ListView mListView;
	/**
	 * 3 is sent for the good button, which is selected at start; mid sends 2, bad 1 and all 0.
	 */
	private int mCommentType = 3;
	/**
	 * Zero-based value sent as pageIndex; it advances only after a non-empty page arrives.
	 */
	private int page = 0;
	/**
	 * The adapter holds this same list instance, so it is cleared and appended in place, never
	 * replaced.
	 */
	private List<CommentItem> mCommentItems = new ArrayList<CommentItem>();
	protected CommentRequest mCommentRequest;
	CommentAdapter mAdapter;
	private boolean isLast = false;
	/**
	 * Counts the requests sent; the reply to any but the latest is stale and dropped.
	 */
	private int mRequestCount = 0;
	/**
	 * Set while the latest request waits for its reply, so no page is asked for twice.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		mCroutonProcess = Crouton.makeText(this, "正在查找相关信息...", Style.INFO);
		mGoodsId = getIntent().getStringExtra("goodsid");
		Configuration.Builder builder = new Configuration.Builder();
		builder.setDuration(Configuration.DURATION_INFINITE);
		mCroutonProcess.setConfiguration(builder.build());
		// Must exist before setListener, which registers the load callback on it.
		mAdapter = new CommentAdapter(this, mCommentItems);
		findViewById();
		setListener();
		mListView.setAdapter(mAdapter);
		// Matches the starting mCommentType of 3.
		mBtnGood.setSelected(true);
		getSupportActionBar().setTitle("商品评价");
		loadComment();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void findViewById() {

		mBtnGood = (Button) findViewById(R.id.comment_btn_good);
		mBtnMid = (Button) findViewById(R.id.comment_btn_mid);
		mBtnBad = (Button) findViewById(R.id.comment_btn_bad);
		mBtnAll = (Button) findViewById(R.id.comment_btn_all);
		mListView = (ListView) findViewById(R.id.comment_list);
		mLayoutProgress = (LinearLayout) findViewById(R.id.comment_progresslayout);
	}

	private void setListener() {
		mBtnGood.setOnClickListener(this);
		mBtnMid.setOnClickListener(this);
		mBtnBad.setOnClickListener(this);
		mBtnAll.setOnClickListener(this);
		// The adapter calls this when it wants more rows, and nothing is requested once isLast is
		// set or while a page is loading.
		mAdapter.setmGridNeedLoadLinstener(new OnGridNeedLoadLinstener() {

			@Override
			public void loadData() {
				if (!isLast && !isLoading) {
					loadComment();
				}
			}
		});

	}

	private void init() {

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// A newly chosen filter may have pages left even if the previous one ran out.
		isLast = false;
		mBtnGood.setSelected(false);
		mBtnMid.setSelected(false);
		mBtnBad.setSelected(false);
		mBtnAll.setSelected(false);
		view.setSelected(true);
		switch (view.getId()) {
		case R.id.comment_btn_good:
			page = 0;
			mCommentType = 3;
			// loadComment bumps the request counter, so a reply still pending for the old filter
			// cannot add rows to the cleared list.
			mCommentItems.clear();
			loadComment();
			break;
		case R.id.comment_btn_bad:
			page = 0;
			mCommentType = 1;
			mCommentItems.clear();
			loadComment();
			break;
		case R.id.comment_btn_mid:
			page = 0;
			mCommentType = 2;
			mCommentItems.clear();
			loadComment();
			break;
		case R.id.comment_btn_all:
			page = 0;
			mCommentType = 0;
			mCommentItems.clear();
			loadComment();
			break;
		default:
			break;
		}
	}

	private void loadComment() {
		mLayoutProgress.setVisibility(View.VISIBLE);
		// Any earlier request still in flight becomes stale here: after requests 1 and 2, a late
		// reply to 1 sees 1 != 2 and returns without touching the list or the progress view.
		final int request = ++mRequestCount;
		isLoading = true;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams reqParam = new RequestParams();
		// With goodsid "A1", type 3 and page 0 this gives
		// {"goodsId":"A1","commType":3,"pageIndex":0,"author":0}.
		String content = "{\"goodsId\":\"" + mGoodsId + "\",\"commType\":"
				+ mCommentType + ",\"pageIndex\":" + page + ",\"author\":" + "0" + "}";
		reqParam.put("content", content);
		// The key is doEncrypt of the exact content string sent next to it, so both must be built
		// from the same text.
		reqParam.put("key", BaseApplication.getmBaseApplication().getFmUtil().doEncrypt(content));
		// PersistentCookieStore keeps cookies across requests and app restarts.
		client.setCookieStore(new PersistentCookieStore(this));
		client.post(this, AbsUrl.getBareCodeUrl(this,BaseApplication.getmBaseApplication().getFmUtil(), "productComment"), reqParam,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (request != mRequestCount) {
							return;
						}
						// isLast stays as it was, so the adapter callback can ask for the same
						// page again.
						isLoading = false;
						System.out.println(content);
						mLayoutProgress.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(String json) {
						System.out.println(json);
						if (request != mRequestCount) {
							return;
						}
						isLoading = false;
						mLayoutProgress.setVisibility(View.GONE);
						try {
							mCommentRequest = new Gson().fromJson(json,
									CommentRequest.class);
							// An empty list marks the end; if either getter returns null, the
							// exception is handled by the catch below in the same way.
							if (mCommentRequest != null&&mCommentRequest.getResContent().getCommentList().size()>0) {
								mCommentItems.addAll(mCommentRequest
										.getResContent().getCommentList());
								mAdapter.notifyDataSetChanged();
								// Advanced only here, so a failed request retries the same page
								// index.
								page++;
							}else{
								isLast = true;
								mAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							// Any parse or access error is treated as the end of the list.
							isLast = true;
							mAdapter.notifyDataSetChanged();
						}
					}

				});
	}
}
