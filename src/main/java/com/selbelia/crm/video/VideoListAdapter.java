/*
 * Draws each row of a list of record maps into the video_list_item layout: the name, display size
 * and date as text, a status icon chosen from the "Mode" value, and a progress bar driven by
 * "process". The adapter holds the caller's list itself, so a row changes on screen once the
 * caller edits its map and calls notifyDataSetChanged.
 */
package com.selbelia.crm.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

public class VideoListAdapter extends ArrayAdapter<Map>{

	
	public VideoListAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//更新item条目
		if(convertView == null){
			// A recycled view is reused as it is, and every field below is set again on each call,
			// so no text, icon or bar state from an earlier row carries over.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_list_item, null);
		} 
		Map<?, ?> record = this.getItem(position);
		TextView videoname = (TextView) convertView.findViewById(R.id.videoname);
		videoname.setText(CommonUtils.To_String(record.get("videoname")));
		TextView videosize = (TextView) convertView.findViewById(R.id.videosize);
		videosize.setText(CommonUtils.To_String(record.get("videodisplaysize")));
		TextView videodate = (TextView) convertView.findViewById(R.id.videodate);
		videodate.setText(CommonUtils.To_String(record.get("videodate")));
		ImageView uploadimagebtn = (ImageView) convertView.findViewById(R.id.video);
		// DOWN gets the first icon, DOWNCOMPLETED and INSERT share the second, and any other mode,
		// such as ERROR, falls to the third.
		if(CommonUtils.To_String(record.get("Mode" )).equals("DOWN")){
			uploadimagebtn.setImageResource(R.drawable.iconsland_01);
		}else if(CommonUtils.To_String(record.get("Mode" )).equals("DOWNCOMPLETED") || CommonUtils.To_String(record.get("Mode" )).equals("INSERT")){
			uploadimagebtn.setImageResource(R.drawable.iconsland_02);
		}else{
			uploadimagebtn.setImageResource(R.drawable.iconsland_03);
		}
		ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
		// A process of "0" hides the bar. Any other value, for example 37 during a transfer, shows
		// the bar and must parse as an integer.
		if("0".equals(CommonUtils.To_String(record.get("process")))){
			progressbar.setVisibility(View.GONE);
		}else{
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setProgress(Integer.valueOf(CommonUtils.To_String(record.get("process"))));
		}
		return convertView;
	}

}
