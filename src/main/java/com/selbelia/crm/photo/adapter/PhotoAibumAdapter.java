/*
 * Lists photo albums, each row showing a cover micro thumbnail, the album name and its photo
 * count. Rows are inflated once from photoalbum_item and reused through a ViewHolder kept as the
 * view's tag, so findViewById runs only for new rows.
 */
package com.selbelia.crm.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.photo.beans.PhotoAibum;

import java.util.List;

public class PhotoAibumAdapter extends BaseAdapter {

	private List<PhotoAibum> aibumList;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row being bound.
	 */
	private ViewHolder holder;
	public PhotoAibumAdapter(List<PhotoAibum> aiList , Context cont) {
		this.aibumList= aiList;
		this.context=cont;
	}
	@Override
	public int getCount() {
		return aibumList.size();
	}

	@Override
	public Object getItem(int position) {
		return aibumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		if (convertView==null) {
			convertView =(LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.photoalbum_item,null);
			holder = new ViewHolder();
			holder.iv=(ImageView) convertView.findViewById(R.id.photoalbum_item_image);
			holder.name=(TextView) convertView.findViewById(R.id.pathName);
			holder.num=(TextView) convertView.findViewById(R.id.photoNum);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The album's getBitmap() value is passed as the MediaStore image id of the cover.
		Bitmap bm=MediaStore.Images.Thumbnails.getThumbnail(this.context.getContentResolver(), aibumList.get(i).getBitmap(), MediaStore.Images.Thumbnails.MICRO_KIND, null); 
		holder.iv.setImageBitmap(bm);
		holder.name.setText(aibumList.get(i).getName());
		// Concatenating with "" passes a String, so the count is shown as text and not taken as a
		// string resource id.
		holder.num.setText(aibumList.get(i).getCount()+"");
		return convertView;
	}
	static class ViewHolder {
		ImageView iv;
		TextView name;
		TextView num;

	}
}
