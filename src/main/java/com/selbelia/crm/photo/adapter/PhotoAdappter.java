/*
 * Feeds a photo grid in which each cell is a PhotoGridItem showing the MediaStore micro thumbnail
 * for a PhotoItem's photo id. Items come from gl_arr when it is non-null, otherwise from the
 * chosen album's bit list. The count, item and view methods all make the same choice, so the two
 * sources are never mixed.
 */
package com.selbelia.crm.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.selbelia.crm.photo.PhotoGridItem;
import com.selbelia.crm.photo.beans.PhotoAibum;
import com.selbelia.crm.photo.beans.PhotoItem;

import java.util.ArrayList;

public class PhotoAdappter extends BaseAdapter{
	private Context context;
	private PhotoAibum aibum;//选中的相册
	/**
	 * Optional override list; null means the album's bit list is the source.
	 */
	private ArrayList<PhotoItem> gl_arr;
	
	public PhotoAdappter(Context context, PhotoAibum aibum,ArrayList<PhotoItem> gl_arr) {
		super();
		this.context = context;
		this.aibum = aibum;
		this.gl_arr=gl_arr;
	}
	

	@Override
	public int getCount() {
		if(gl_arr ==null){
			return aibum.getBitList().size();
		}else{
			return gl_arr.size();
		}
	}

	@Override
	public PhotoItem getItem(int position) {
		if(gl_arr ==null){
			return aibum.getBitList().get(position);
		}else{
			return gl_arr.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoGridItem girdItem;
		// A new cell is built only when there is no recycled view, and its layout params make it
		// fill the grid cell.
		if (convertView==null) {
			girdItem= new  PhotoGridItem(context);
			girdItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		}else{
			girdItem=(PhotoGridItem) convertView;
		}
		Bitmap bit=null;
		 if(gl_arr==null){
			 // Each bind runs a synchronous thumbnail lookup through the content resolver. Only in
			 // album mode is the cell's checked state restored from the item's select flag.
			 bit = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), aibum.getBitList().get(position).getPhotoID(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
             girdItem.SetBitmap(bit);
	         girdItem.setChecked(aibum.getBitList().get(position).isSelect());
		 }else{
			 bit = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), gl_arr.get(position).getPhotoID(), MediaStore.Images.Thumbnails.MICRO_KIND, null); 
	         girdItem.SetBitmap(bit);
		 }
         
		return girdItem;
	}

}
