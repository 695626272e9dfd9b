/*
 * Lists every saved GoodsModel row through GoodsHistoryAdapter. Tapping a row opens ResultActivity
 * with that row's barcode in "ean", so the product is looked up again, and the action bar's up
 * button closes the screen.
 */
package com.renletor.ct.app.barcodescan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.renletor.ct.app.barcodescan.adapter.GoodsHistoryAdapter;
import com.renletor.ct.app.barcodescan.model.GoodsModel;
import com.renletor.ct.app.barcodescan.util.DbHelper;

import java.util.List;

/**
 * 历史记录: the saved goods; tapping one looks its code up again.
 */
public class GoodsHistoryActivity extends BaseActivity {

	private List<GoodsModel> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodshistory);
		// The list is read only in onCreate, so goods saved while this screen is open show up only
		// after it is created again. The same list backs both the adapter and the click handler,
		// which keeps the tapped position and the row in step.
		mList = new DbHelper<GoodsModel>().queryForAll(GoodsModel.class);
		ListView listView = (ListView) findViewById(R.id.history_list);
		listView.setAdapter(new GoodsHistoryAdapter(this, mList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GoodsHistoryActivity.this, ResultActivity.class);
				// position indexes mList directly, so the first row of an empty history can never
				// be tapped.
				intent.putExtra("ean", mList.get(position).getEan());
				startActivity(intent);
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
