/*
 * Adapter that renders a list of GoodsModel as rows, one per list element. It inflates
 * goods_list_item only when no recycled view is offered, and keeps the row's TextView in a
 * ViewHolder stored as the view's tag. The list is held by reference, so getCount follows its
 * current size.
 */
package com.renletor.ct.app.barcodescan;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renletor.ct.app.barcodescan.model.GoodsModel;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsListAdapter  extends BaseAdapter{
	
	private List<GoodsModel> mList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	
	
	public GoodsListAdapter(List<GoodsModel>list,Context context){
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
	}

	@Override
	public int getCount() {
		
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.goods_list_item, null);
			holder.text_ean = (TextView) convertView.findViewById(R.id.setting_list_item_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Html.fromHtml turns <BR> into a line break, so the row shows the EAN on one line and the
		// name and price on the next.
		String str = mList.get(position).ean+"<BR>"+mList.get(position).name+"   价格"+mList.get(position).price;
		holder.text_ean.setText(Html.fromHtml(str));
		return convertView;
	}
	
	class ViewHolder {
		TextView text_ean;
		
		TextView text_name;
		TextView text_price;
		

	}

}
