/*
 * Binds upload grid cells from maps keyed by Dtext, Attributes1, FileName, localPath and guid.
 * Each row shows a title, a second line, an image and a loading spinner. The spinner runs for
 * every entry whose FileName is not "+", and it is stopped when the entry has a non-empty
 * localPath or has no guid. An entry with FileName "+" and no localPath is drawn as a "+" title
 * with no image.
 */
package com.selbelia.crm.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

public class PictureUploadAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	
	private ViewHolder holder;
	private Context context;

	public PictureUploadAdapter() {
		super();
	}

	public PictureUploadAdapter(Context cont, List<Map<String, Object>> listimg) {
		list = listimg;
		context = cont;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		AnimationDrawable animation = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_picture_upload, null);
			holder = new ViewHolder();

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.loadingImageView = (ImageView) convertView
					.findViewById(R.id.loadingImageView);
			holder.imgTitle = (TextView) convertView.findViewById(R.id.imgTitle);
			holder.imgTitle1 = (TextView) convertView.findViewById(R.id.imgTitledown);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(i);
		
		// An empty Dtext falls back to the qitazhaopian string resource.
		if("".equals(CommonUtils.To_String(map.get("Dtext")))){
			holder.imgTitle.setText(R.string.qitazhaopian);
			holder.imgTitle.setTextSize(16);
		}else{
			holder.imgTitle.setText(CommonUtils.To_String(map.get("Dtext")));
			holder.imgTitle.setTextSize(16);
		}	
		holder.imgTitle1.setText(CommonUtils.To_String(map.get("Attributes1")));
		holder.imgTitle1.setTextSize(16);

		
		if (!"+".equals(CommonUtils.To_String(map.get("FileName")))) {

			// The loading view's background must be an AnimationDrawable in the layout, or this
			// cast throws.
			animation = (AnimationDrawable) holder.loadingImageView
					.getBackground();

			holder.loadingImageView.setVisibility(View.VISIBLE);
			animation.start();
		}else{
			holder.loadingImageView.setVisibility(View.GONE);
		}

		if (map.get("localPath") != null
				&& map.get("localPath").toString().length() > 0) {
			Bitmap bitmap;

			// localPath holds a Drawable, the marker "noexists", or a file path. The first two
			// show fixed icons instead of decoding a file.
			if (map.get("localPath") instanceof Drawable) {
				holder.imageView.setImageResource(R.drawable.icon_download_error);
		
			}else if("noexists".equals(CommonUtils.To_String(map.get("localPath")))){
				holder.imageView.setImageResource(R.drawable.icon_lookpic2);
		
			} else{
				BitmapFactory.Options op = new BitmapFactory.Options();
				// The first pass decodes bounds only, so the sample size can be chosen from the
				// image size without allocating the full bitmap.
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(CommonUtils.To_String(map.get("localPath")), op);
				// The bounds and 128 * 128 = 16384 go to computeSampleSize, and the second decode
				// then reads the bitmap at that sample size.
				op.inSampleSize = CommonUtils.computeSampleSize(op, -1,
							128 * 128);
				op.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(map.get("localPath").toString(),
						op);
				holder.imageView.setImageBitmap(bitmap);
			}
	
			// animation is non-null only when the spinner was started above, so this stops the
			// spinner once an image is shown.
			if (animation != null) {
				animation.stop();
				holder.loadingImageView.setVisibility(View.GONE);
			}
		} else {
			try {
				// Clearing the image keeps a recycled row from showing the previous entry's
				// picture.
				holder.imageView.setImageBitmap(null);
				if("+".equals(CommonUtils.To_String(map.get("FileName")))){
					holder.imgTitle.setTextSize(16);
					holder.imgTitle.setText("+");
					holder.imgTitle.setAlpha(1.0f);
					holder.imgTitle.setBackground(null);
				}
				
	
			} catch (Exception e) {
				e.printStackTrace();
			}

		}


		if (map.get("guid") != null
				&& map.get("guid").toString().length() > 0) {
	

			// The guid is stored on the title view as its tag.
			holder.imgTitle.setTag(map.get("guid").toString());
		} else {
			if (animation != null) {

				animation.stop();

			
				holder.loadingImageView.setVisibility(View.GONE);

			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		ImageView loadingImageView;
		TextView imgTitle;	
		TextView imgTitle1;	
	}

}
