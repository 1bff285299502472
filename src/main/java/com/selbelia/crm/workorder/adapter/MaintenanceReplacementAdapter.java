/*
 * Binds part-replacement rows (maps keyed OrderedProd, Description, Quantity, Outquantity and
 * Flag_item) into recycled list rows, reusing a ViewHolder kept in each view's tag. Quantity edits
 * go back to the parent through listEdittextClick, and a long press on the part area goes through
 * listBtnClick. Tapping the repair-type area opens ArrayDictActivity for a result, with request
 * code 1023, from the hosting MaintenanceReplacementActivity. The list is held by reference, so
 * the rows reflect the caller's maps whenever the adapter is redrawn.
 */
package com.selbelia.crm.workorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.workorder.MaintenanceReplacementActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保养更换adapter
 */
public class MaintenanceReplacementAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Holds only the holder of the row most recently bound; it is overwritten on every getView
     * call.
     */
    private ViewHolder vh = null;
    private IListHadCheckboxParent _parent;
    private SanyCrmApplication app;

    public MaintenanceReplacementAdapter(Context context, List<Map<String, Object>> list,
                                         IListHadCheckboxParent parent) {
        this.context = context;
        this.list = list;
        this._parent = parent;
        app = SanyCrmApplication.getInstance();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_maintenance_replacement, parent, false);
            vh = new ViewHolder();
            vh.txtPartsCode = (TextView) convertView.findViewById(R.id.txtPartsCode);
            vh.txtPartsName = (TextView) convertView.findViewById(R.id.txtPartsName);
            vh.txtOutgoingNumber = (TextView) convertView.findViewById(R.id.txtOutgoingNumber);
            vh.editNumber = (EditText) convertView.findViewById(R.id.editNumber);
            vh.txtTotal = (TextView) convertView.findViewById(R.id.txtTotal);
            vh.editDiscount = (EditText) convertView.findViewById(R.id.editDiscount);
            vh.txtRepairType = (TextView) convertView.findViewById(R.id.txtRepairType);
            vh.layoutTotal = (LinearLayout) convertView.findViewById(R.id.layoutTotal);
            vh.layoutDiscount = (LinearLayout) convertView.findViewById(R.id.layoutDiscount);
            vh.layoutParentRepairType = (LinearLayout) convertView.findViewById(R.id.layoutParentRepairType);
            vh.layoutRepairType = (LinearLayout) convertView.findViewById(R.id.layoutRepairType);
            vh.layoutParts = (LinearLayout) convertView.findViewById(R.id.layoutParts);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The total, discount and parent repair-type sections are made visible only when
        // getVersionType returns an empty string; otherwise they keep the visibility they already
        // have.
        if ("".equals(app.getVersionType())) {
            vh.layoutTotal.setVisibility(View.VISIBLE);
            vh.layoutDiscount.setVisibility(View.VISIBLE);
            vh.layoutParentRepairType.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind so that a recycled view carries the position it
        // currently shows.
        vh.layoutRepairType.setOnClickListener(new OnDropClick(position));
        // Each of these keys must map to a non-null value, because calling toString on a null
        // value throws a NullPointerException.
        vh.txtPartsCode.setText(list.get(position).get("OrderedProd").toString());
        vh.txtPartsName.setText(list.get(position).get("Description").toString());
        // The previous row's watcher is detached before setText; otherwise setting the text for
        // the new position would report a change under the old row's position.
        if (vh.numberWatcher != null) {
            vh.editNumber.removeTextChangedListener(vh.numberWatcher);
        }
        vh.editNumber.setText(list.get(position).get("Quantity").toString());
        vh.txtOutgoingNumber.setText(list.get(position).get("Outquantity").toString());
        vh.txtRepairType.setText(CommonUtils.To_String(list.get(position).get("Flag_item")));
        vh.numberWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is reported as quantity "1", so clearing the box sends 1 rather
                // than an empty string; the second argument is always 0.
                if (!String.valueOf(s).equals("")) {
                    _parent.listEdittextClick(position, 0, String.valueOf(s));
                } else {
                    _parent.listEdittextClick(position, 0, "1");
                }
            }
        };
        vh.editNumber.addTextChangedListener(vh.numberWatcher);
        // A final local copy pins this row's holder for the listener, since the shared vh field is
        // replaced on the next bind.
        final ViewHolder holder = vh;
        vh.layoutParts.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Focus is dropped from the quantity field before the parent is told; returning
                // true consumes the long press, so no click follows it.
                holder.editNumber.clearFocus();
                _parent.listBtnClick(String.valueOf(position));
                return true;
            }
        });
        return convertView;
    }

    /**
     * Caches the row's view lookups together with the watcher currently attached, so that watcher
     * can be removed when the row is bound again.
     */
    class ViewHolder {
        TextView txtPartsCode;
        TextView txtPartsName;
        TextView txtOutgoingNumber;
        EditText editNumber;
        TextWatcher numberWatcher;
        TextView txtTotal;
        EditText editDiscount;
        TextView txtRepairType;
        LinearLayout layoutTotal;
        LinearLayout layoutDiscount;
        LinearLayout layoutParentRepairType;
        LinearLayout layoutRepairType;
        LinearLayout layoutParts;
    }

    /**
     * Captures the row position at bind time for the repair-type picker.
     */
    class OnDropClick implements View.OnClickListener {
        private int pos;

        public OnDropClick(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layoutRepairType) {
                // The picker gets the row position, a type key and the title as a string resource
                // id, not as text. The context must be a MaintenanceReplacementActivity, or the
                // cast below throws ClassCastException.
                Intent intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("position", pos);
                intent.putExtra("type", "repair_type");
                intent.putExtra("title", R.string.weixiuhuanjian);
                ((MaintenanceReplacementActivity) context).startActivityForResult(intent, 1023);
            }
        }

    }
}
