/*
 * Backs a list view with a string array, one row per element, and shows each string beside an
 * icon. The icon is the pressed variant for the row at selectPosition and the normal variant for
 * every other row. Each row is inflated once, and its child views are cached in a ViewHolder kept
 * as the row's tag so recycled rows skip the lookups.
 */
package com.selbelia.arise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;

public class SettingSelectAdapter extends BaseAdapter {

    private Context mContext;
    private String[] arrs;
    /**
     * Index of the marked row, set only in the constructor; a value outside 0 to length minus 1
     * marks no row.
     */
    private int selectPosition;

    public SettingSelectAdapter(Context mContext, String[] arrs, int selectPosition) {
        this.mContext = mContext;
        this.arrs = arrs;
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return arrs.length;
    }

    @Override
    public Object getItem(int position) {
        return arrs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are cached.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.selvovel_list_setting_item,
                    null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.iv_sel = (ImageView) convertView.findViewById(R.id.iv_sel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(arrs[position]);

        // Both branches set the icon because a recycled row may still show the icon of the row it
        // displayed before.
        if (selectPosition == position) {
            viewHolder.iv_sel.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selvovel_icon_select_pressed));
        } else {
            viewHolder.iv_sel.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selvovel_icon_select_nor));
        }

        return convertView;
    }

    private static final class ViewHolder {

        private TextView name;
        private ImageView iv_sel;
    }
}
