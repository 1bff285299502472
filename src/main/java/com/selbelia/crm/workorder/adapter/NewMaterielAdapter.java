/*
 * Shows material rows in a list and hands all per-row binding to a MaterialOpt, which the adapter
 * builds with itself as the refresh callback. The context must also implement IFaultCode. Each
 * recycled row keeps a SmartViewHolder in its tag, and the holder's position is updated on every
 * bind.
 */
package com.selbelia.crm.workorder.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.workorder.IFaultCode;
import com.selbelia.crm.workorder.adapter.material.MaterialOpt;
import com.selbelia.crm.workorder.adapter.material.interf.INotifyDataChange;
import com.selbelia.crm.workorder.adapter.material.interf.IOrderInfoDeal;

import java.util.HashMap;
import java.util.List;

public class NewMaterielAdapter extends BaseAdapter implements INotifyDataChange {
    private Context context;
    private List<HashMap<String, Object>> list;
    private IFaultCode listParent;
    private SharedPreferences shared_intent_info;
    IOrderInfoDeal orderStatusDeal;
    MaterialOpt mMaterialOpt;

    /**
     * The list and mapNum are passed straight to MaterialOpt, so both objects share the same list
     * and map. If the context does not implement IFaultCode, the cast throws ClassCastException.
     */
    public NewMaterielAdapter(Context context, IOrderInfoDeal orderInfoDeal, List<HashMap<String, Object>> list, SharedPreferences shared_intent_info,
                              HashMap<String, String> mapNum) {
        this.context = context;
        this.list = list;
        this.listParent = (IFaultCode) context;
        this.shared_intent_info = shared_intent_info;
        orderStatusDeal = orderInfoDeal;
        mMaterialOpt = new MaterialOpt(this, list, mapNum, listParent, shared_intent_info, orderInfoDeal);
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
        SmartViewHolder mViewHolder;

        if (convertView == null) {
            // The row is inflated with no parent, so its root layout parameters from the XML are
            // not applied against the list.
            convertView = View.inflate(context, R.layout.item_projects, null);
            mViewHolder = new SmartViewHolder(convertView);
            mViewHolder.setPosition(position);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (SmartViewHolder) convertView.getTag();
            // A reused holder still carries the position it last showed, so the position is set
            // again before rebinding.
            mViewHolder.setPosition(position);
        }

        // Any exception during binding is printed and swallowed, and the view is returned as far
        // as it was bound.
        try {
            mMaterialOpt.changeMaterial(mViewHolder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Lets material handlers call notifyDataSetChanged, which rebinds the visible rows through
     * getView.
     */
    @Override
    public void notifyDataChange() {
        notifyDataSetChanged();
    }
}
