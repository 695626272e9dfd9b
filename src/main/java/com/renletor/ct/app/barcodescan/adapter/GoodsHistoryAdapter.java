/*
 * Binds scan-history goods to rows showing EAN, name, price, place and producer, with a picture
 * read from a local file named after the EAN. Rows whose status is "4" show only the EAN and a
 * placeholder name; other rows render the name as HTML. Images go through the shared Universal
 * Image Loader instance, which getView initialises with the configuration built in the
 * constructor.
 */
package com.renletor.ct.app.barcodescan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renletor.ct.app.barcodescan.R;
import com.renletor.ct.app.barcodescan.model.GoodsModel;
import com.renletor.ct.app.barcodescan.util.UserData;

import java.util.List;

public class GoodsHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsModel> mList;
	private LayoutInflater mLayoutInflater;
	private ImageLoaderConfiguration config;
	DisplayImageOptions options;
	
	public GoodsHistoryAdapter(Context context,List<GoodsModel> list){
		this.mContext=context;
		this.mList=list;
		mLayoutInflater=LayoutInflater.from(mContext);
		// A stub picture shows until the image loads, memory and disk caching are on, and RGB_565
		// uses two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.tupian_bg)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		config = ImageLoaderConfiguration.createDefault(mContext);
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
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.item_goodshistory, null);
			viewHolder.text_name=(TextView)convertView.findViewById(R.id.history_item_name);
			viewHolder.text_price=(TextView)convertView.findViewById(R.id.history_item_price);
			viewHolder.text_place=(TextView)convertView.findViewById(R.id.history_item_place);
			viewHolder.text_production=(TextView)convertView.findViewById(R.id.history_item_production);
			viewHolder.image_goods=(ImageView)convertView.findViewById(R.id.history_item_image);
			viewHolder.text_ean=(TextView)convertView.findViewById(R.id.history_item_ean);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Every text field is set on both branches because a recycled row would otherwise keep the
		// previous item's text.
		if(mList.get(position).getStatus().equals("4")){
			viewHolder.text_ean.setText(mList.get(position).getEan());
			viewHolder.text_name.setText("暂无商品信息");
			viewHolder.text_price.setText("");
			viewHolder.text_place.setText("");
			viewHolder.text_production.setText("");
		}else{
			viewHolder.text_ean.setText(mList.get(position).getEan());
			// fromHtml turns markup in the stored name into styled text, so tags are not shown
			// raw.
			viewHolder.text_name.setText(Html.fromHtml(mList.get(position).getName()));
			viewHolder.text_price.setText(mList.get(position).getPrice()+"");
			viewHolder.text_place.setText(mList.get(position).getPlace());
			viewHolder.text_production.setText(mList.get(position).getProduction());
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader is a singleton; init runs on every bind, always with the configuration built
		// once in the constructor.
		imageLoader.init(config);
		System.out.println(UserData.BASE_PATH);
		imageLoader.displayImage("file://"+UserData.BASE_PATH+mList.get(position).getEan()+".jpg", 
				viewHolder.image_goods, options);
		return convertView;
	}
	
	class ViewHolder{
		TextView text_price,
				 text_name,
				 text_place,
				 text_production,
				 text_ean;
		ImageView image_goods;
	}

}
