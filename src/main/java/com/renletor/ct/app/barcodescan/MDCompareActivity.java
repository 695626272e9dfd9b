/*
 * Shows a detailed price comparison for the BareCodeRequest passed in the "model" extra. onCreate
 * binds the four layouts, reads the request and then calls initData. initData fills two sections:
 * nearby prices as name and price rows, and online-shop offers with logo, price and goods name. A
 * section whose list is null is hidden, while a non-null empty list leaves it shown with no rows.
 * Both addItem overloads put a line2 divider before every row except the first.
 */
package com.renletor.ct.app.barcodescan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.renletor.ct.app.barcodescan.model.BareCodeRequest;
import com.renletor.ct.app.barcodescan.model.ShopItem;

/**
 * 详细比价
 */
public class MDCompareActivity extends BaseActivity {

	/**
	 * Set once in onCreate from the intent extra; initData reads both price lists from it.
	 */
	private BareCodeRequest mBareCodeRequest;

	private LinearLayout mLayoutZB, mLayoutZBContent, mLayoutWD,
			mLayoutWDContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mdcompare);
		// The layouts must be bound before initData, which hides sections and adds rows to them.
		findViewById();
		mBareCodeRequest = (BareCodeRequest) getIntent().getSerializableExtra(
				"model");
		initData();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 设置数据
	 */
	private void initData() {
		if (mBareCodeRequest.getResContent().getNearPriceList() != null) {
			for (int i = 0; i < mBareCodeRequest.getResContent()
					.getNearPriceList().size(); i++) {
				addItem(mBareCodeRequest.getResContent().getNearPriceList()
						.get(i).getShopName(), mBareCodeRequest
						.getResContent().getNearPriceList().get(i).getPrice());
			}
		} else {
			mLayoutZB.setVisibility(View.GONE);
		}

		if (mBareCodeRequest.getResContent().getEshopPriceList() != null) {
			for (int i = 0; i < mBareCodeRequest.getResContent()
					.getEshopPriceList().getEshoplist().size(); i++) {
				addItem(mBareCodeRequest.getResContent().getEshopPriceList()
						.getEshoplist().get(i));
			}
		} else {
			mLayoutWD.setVisibility(View.GONE);
		}
	}

	private void findViewById() {
		mLayoutZB = (LinearLayout) findViewById(R.id.mdcompare_layout_zb);
		mLayoutZBContent = (LinearLayout) findViewById(R.id.mdcompare_layout_zbcontent);
		mLayoutWD = (LinearLayout) findViewById(R.id.mdcompare_layout_wd);
		mLayoutWDContent = (LinearLayout) findViewById(R.id.mdcompare_layout_wdcontent);
	}

	/**
	 * 添加最新比价
	 * 
	 * @param text1
	 *            名称
	 * @param text2
	 *            最新价格
	 */
	private void addItem(String text1, String text2) {
		View view = LayoutInflater.from(this).inflate(R.layout.nearprice_item,
				null);
		TextView text_name = (TextView) view
				.findViewById(R.id.nearprice_text_name);
		TextView text_price = (TextView) view
				.findViewById(R.id.nearprice_text_price);

		// Both values go through Html.fromHtml, so markup in the shop name or price is rendered
		// rather than shown as raw text.
		text_name.setText(Html.fromHtml(text1));
		text_price.setText(Html.fromHtml(text2));

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// getChildCount counts dividers too, so three rows leave five children: the rows plus two
		// dividers.
		if (mLayoutZBContent.getChildCount() > 0)
			mLayoutZBContent.addView(LayoutInflater.from(this).inflate(
					R.layout.line2, null));
		mLayoutZBContent.addView(view);
	}

	/**
	 * 添加微店比价
	 * 
	 * @param shopItem
	 *            店铺商品
	 */
	private void addItem(final ShopItem shopItem) {
		View view = LayoutInflater.from(this).inflate(R.layout.eshop_item, null);
		ImageView image_ico = (ImageView) view.findViewById(R.id.eshop_image_ico);
		TextView text_name = (TextView) view.findViewById(R.id.eshop_text_name);
		TextView text_price = (TextView) view.findViewById(R.id.eshop_text_price);
		TextView text_subtext = (TextView) view
				.findViewById(R.id.eshop_text_subtext);

		text_name.setText(shopItem.getShopName());
		text_price.setText(shopItem.getPrice());
		text_subtext.setText(shopItem.getEshopGoodsName());

		// The shop logo is loaded into the icon through BaseApplication from the offer's logo URL.
		BaseApplication.getmBaseApplication().displayImage(image_ico,
				shopItem.getShopLogoUrl());

		// Tapping an offer opens its buy URL in whatever app handles ACTION_VIEW.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(shopItem.getBuyUrl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});

		if (mLayoutWDContent.getChildCount() > 0)
			mLayoutWDContent.addView(LayoutInflater.from(this).inflate(
					R.layout.line2, null));
		mLayoutWDContent.addView(view);
	}
}
