/*
 * Binds a list of comment items to rows showing poster, detail, date, source and a rating, and
 * reuses inflated rows through a ViewHolder stored in each row's tag. When the last item is bound
 * and a listener is set, the listener's loadData is called so the owner can fetch more.
 */
package com.renletor.ct.app.barcodescan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renletor.ct.app.barcodescan.OnGridNeedLoadLinstener;
import com.renletor.ct.app.barcodescan.R;
import com.renletor.ct.app.barcodescan.model.CommentItem;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mLayoutInflater;
	List<CommentItem> mList;
	OnGridNeedLoadLinstener mGridNeedLoadLinstener;
	
	public void setmGridNeedLoadLinstener(
			OnGridNeedLoadLinstener mGridNeedLoadLinstener) {
		this.mGridNeedLoadLinstener = mGridNeedLoadLinstener;
	}

	public CommentAdapter (Context context,List<CommentItem> list){
		this.mContext=context;
		mLayoutInflater=LayoutInflater.from(context);
		mList=list;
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
		// A new row is inflated and its child views are looked up once; recycled rows get them
		// back from the tag and skip findViewById.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=mLayoutInflater.inflate(R.layout.item_comment,null);
			viewHolder.mTextPoster=(TextView)convertView.findViewById(R.id.comment_item_poster);
			viewHolder.mTextDetail=(TextView)convertView.findViewById(R.id.comment_item_detail);
			viewHolder.mTextDate=(TextView)convertView.findViewById(R.id.comment_item_date);
			viewHolder.mTextFrom=(TextView)convertView.findViewById(R.id.comment_item_from);
			viewHolder.mRatingBar=(RatingBar)convertView.findViewById(R.id.comment_item_rat);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Guards against a position past the end of the list; in that case the row keeps whatever
		// it showed before.
		if(mList.size()>position){
			viewHolder.mTextPoster.setText(mList.get(position).getPostBy());
			viewHolder.mTextDate.setText(mList.get(position).getDate());
			viewHolder.mTextDetail.setText(mList.get(position).getDetail());
			viewHolder.mTextFrom.setText(mList.get(position).getFrom());
			viewHolder.mRatingBar.setRating(mList.get(position).getGrade());
			
			// This fires each time the last row is bound, for example position 19 with 20 items,
			// so scrolling away and back can request more data again.
			if(mGridNeedLoadLinstener!=null&&position==mList.size()-1){
				mGridNeedLoadLinstener.loadData();
			}
			
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView mTextPoster,
				 mTextDetail,
				 mTextDate,
				 mTextFrom;
		RatingBar mRatingBar;
	}

	
}
