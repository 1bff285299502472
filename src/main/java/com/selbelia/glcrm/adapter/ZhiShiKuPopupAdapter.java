/*
 * Supplies rows for a list that shows the names of the child categories of the entry at index pos
 * in the data list. The constructor and flashData both choose that child list, and getView reuses
 * convertView when given one and sets only the name text.
 */
package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.KnowLedgeCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class ZhiShiKuPopupAdapter extends BaseAdapter {
    private Context context;
    private List<KnowLedgeCategoryBean.DataBean> datas = new ArrayList<>();
    private List<KnowLedgeCategoryBean.DataBean.ChildsBean> secondList = new ArrayList<>();
    private int pos = 0;

    public ZhiShiKuPopupAdapter(Context context, List<KnowLedgeCategoryBean.DataBean> data, int pos) {
        this.context = context;
        this.datas = data;
        // pos must be a valid index into data, because its childs list is read at once.
        this.secondList = data.get(pos).childs;
        this.pos = pos;
    }

    public void flashData(List<KnowLedgeCategoryBean.DataBean> data, int pos) {
        this.datas = data;
        this.secondList = data.get(pos).childs;
        this.pos = pos;
        // Asks the attached list to redraw its rows from the newly chosen child list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return secondList.size();
    }

    @Override
    public Object getItem(int position) {
        return secondList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the list passes this view back as convertView on later
            // calls, so inflation happens only for new rows.
            convertView = View.inflate(context, R.layout.selvovel_popupwindow_zhishiku_screen, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_selvovel_item_name)).setText(secondList.get(position).name);
        return convertView;
    }
}
