package com.selbelia.crm.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selbelia.crm.R;
import com.selbelia.crm.common.beans.Photo;

import java.io.File;
import java.util.List;

/**
 * The gallery grid of the photo chooser: each image with a tick box, shown only when several
 * images may be chosen (flag).
 */
public class PhotoChooseAdapter extends BaseAdapter {
    private final Context context;
    private final List<Photo> list;
    private final boolean flag;

    public PhotoChooseAdapter(Context context, List<Photo> list, boolean flag) {
        this.context = context;
        this.list = list;
        this.flag = flag;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_choose, parent, false);
        }
        Photo photo = list.get(position);
        ImageView image = convertView.findViewById(R.id.imgPhoto);
        Glide.with(context).load(new File(photo.getStrPath())).into(image);
        CheckBox cBox = convertView.findViewById(R.id.cBox);
        cBox.setVisibility(flag ? View.VISIBLE : View.GONE);
        cBox.setChecked(photo.isCheck());
        return convertView;
    }
}
