/*
 * Binds online-shop results to grid cells showing title, current and original price, area, sales
 * count, freight and a mall badge. Binding the last cell can trigger the owner's loadData, and
 * images load only while UserData.IS_SHOWIMAGE is set. Images go through the shared Universal
 * Image Loader instance, initialised on each bind with the configuration built in the constructor.
 */
package com.renletor.ct.app.barcodescan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.renletor.ct.app.barcodescan.OnGridNeedLoadLinstener;
import com.renletor.ct.app.barcodescan.R;
import com.renletor.ct.app.barcodescan.model.TaoBaoGoods;
import com.renletor.ct.app.barcodescan.util.UserData;

import java.util.List;

public class TaoBaoAdapter extends BaseAdapter {
	private Context mContext;
	private List<TaoBaoGoods> mList;
	private LayoutInflater mLayoutInflater;
	private ImageLoaderConfiguration config;
	DisplayImageOptions options;
	OnGridNeedLoadLinstener mGridNeedLoadLinstener;
	
	public void setmGridNeedLoadLinstener(OnGridNeedLoadLinstener mGridNeedLoadLinstener){
		this.mGridNeedLoadLinstener=mGridNeedLoadLinstener;
	}
	
	public TaoBaoAdapter(Context context,List<TaoBaoGoods> list){
		this.mContext=context;
		this.mList=list;
		mLayoutInflater=LayoutInflater.from(mContext);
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
			convertView=mLayoutInflater.inflate(R.layout.item_goodsdetail, null);
			viewHolder.text_title=(TextView)convertView.findViewById(R.id.title);
			viewHolder.text_price=(TextView)convertView.findViewById(R.id.price_value_new);
			viewHolder.text_price_old=(TextView)convertView.findViewById(R.id.price_value);
			viewHolder.text_from=(TextView)convertView.findViewById(R.id.area);
			viewHolder.image_goods=(ImageView)convertView.findViewById(R.id.goodsimage);
			viewHolder.text_selled=(TextView)convertView.findViewById(R.id.selled_txt);
			viewHolder.text_freight=(TextView)convertView.findViewById(R.id.freight);
			viewHolder.image_mall=(ImageView)convertView.findViewById(R.id.image_mall);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.text_title.setText(Html.fromHtml(mList.get(position).getName()));
		viewHolder.text_price.setText(mList.get(position).getPrice()+"");
		viewHolder.text_from.setText(mList.get(position).getArea());
		// The sales count is shown with a unit suffix, so 35 becomes "35笔".
		viewHolder.text_selled.setText(mList.get(position).getAct()+"笔");
		// Zero freight shows the free-shipping label; any other amount is appended to the freight
		// prefix.
		if(mList.get(position).getFreight()==0.00){
			viewHolder.text_freight.setText("免运费");
		}else{
			viewHolder.text_freight.setText("运费:"+mList.get(position).getFreight());
		}
		// indexOf greater than zero means "tmall" appears after the first character; INVISIBLE
		// rather than GONE keeps the badge's space in the cell layout.
		if(mList.get(position).getUrl().indexOf("tmall")>0)
			viewHolder.image_mall.setVisibility(View.VISIBLE);
		else
			viewHolder.image_mall.setVisibility(View.INVISIBLE);
		// When the original price differs from the current one, it is shown struck through; an
		// equal price hides it with GONE so it takes no room.
		if(mList.get(position).getOriginalPrice()!=mList.get(position).getPrice()){
			viewHolder.text_price_old.setVisibility(View.VISIBLE);
			viewHolder.text_price_old.setText(mList.get(position).getOriginalPrice()+"");
			// setFlags replaces all of the paint's flags with the strike-through flag alone.
			viewHolder.text_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
		}else{
			viewHolder.text_price_old.setVisibility(View.GONE);
		}
		// This runs each time the last position is bound, so with 10 items every bind of position
		// 9 asks for more.
		if(mGridNeedLoadLinstener!=null&&position==mList.size()-1){
			mGridNeedLoadLinstener.loadData();
		}
		// Image loading is skipped entirely when this global flag is false.
		if(UserData.IS_SHOWIMAGE){
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
			String url=mList.get(position).getImg2();
			// An address with no scheme that starts with // gets http: in front; replace acts on
			// each // in the string, including the leading one.
			if(url.startsWith("//")){
				url=url.replace("//", "http://");
			}
			imageLoader.displayImage(url, 
					viewHolder.image_goods, options);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView text_title,
				 text_price,
				 text_price_old,
				 text_selled,
				 text_from,
				 text_freight;
		ImageView image_goods,
				  image_mall;
	}

}
