/*
 * Binds a list of part-line maps to editable rows, one map per row, and writes price and quantity
 * edits straight back into those maps. The hosting context must implement IFaultCode, which
 * receives delete taps, and must also be an OverseasPartsItemActivity, which receives the part
 * lookup result under request code 2003. The type and Status strings are fixed at construction and
 * decide which columns are hidden and whether the inputs are locked. Any edit to a row whose
 * "mode" is not "A" sets that row's mode to "B", so each map carries its own changed flag.
 */
package com.selbelia.crm.overseas.ordermanage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.overseas.ordermanage.OverseasPartsItemActivity;
import com.selbelia.crm.workorder.IFaultCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DESC: 海外配件Item适配器
 */

public class OverseasPartsMaterielAdapter extends BaseAdapter{
    /**
     * Holds the caller's own list object rather than a copy, so every value written here lands in
     * the caller's maps.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Context context;
    private IFaultCode listParent;
    private String type;
    private String Status;
    /**
     * type and Status must be non-null because getView calls equals on both. The context cast
     * throws ClassCastException at construction if the context does not implement IFaultCode.
     */
    public OverseasPartsMaterielAdapter(Context context,
                                 List<Map<String, Object>> list,String type,String Status) {
        super();
        this.context = context;
        this.list = list;
        this.listParent = (IFaultCode) context;
        this.type = type;
        this.Status = Status;
    }

    /**
     * Caches one row's views and the two watchers currently attached to it. tag holds the row
     * index this recycled view shows now, and the watchers read it when they fire.
     */
    public class ViewHolder {
        int tag;
        private EditText editPrice,editQuantity;
        private TextView txtUnit,txtProductId,txtProduct,txtTotalPrice;
        private ImageView imgDel;
        private LinearLayout layoutProductId,LayoutDscription,LayoutPrice,LayoutTotalPrice,layoutquantity,layoutprice;
        private View view1,view2,view3;
        private TextWatcher priceWatcher,quantityWatcher;
        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }


    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The row position doubles as the id, so the ids of later rows shift when a row is removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.item_overseasparts_item, null);
            holder = new ViewHolder();
            holder.setTag(position);
            holder.imgDel = (ImageView)convertView.findViewById(R.id.imgDel);
            holder.layoutProductId = (LinearLayout)convertView.findViewById(R.id.layoutProductId);
            holder.txtProduct = (TextView)convertView.findViewById(R.id.txtProduct);
            holder.txtUnit = (TextView)convertView.findViewById(R.id.txtUnit);
            holder.editPrice = (EditText)convertView.findViewById(R.id.editPrice);
            holder.txtProductId = (TextView)convertView.findViewById(R.id.txtProductId);
            holder.editQuantity = (EditText)convertView.findViewById(R.id.editQuantity);
            holder.txtTotalPrice = (TextView)convertView.findViewById(R.id.txtTotalPrice);
            holder.LayoutDscription = (LinearLayout)convertView.findViewById(R.id.LayoutDscription);
            holder.LayoutPrice = (LinearLayout)convertView.findViewById(R.id.LayoutPrice);
            holder.LayoutTotalPrice = (LinearLayout)convertView.findViewById(R.id.LayoutTotalPrice);
            holder.layoutquantity = (LinearLayout)convertView.findViewById(R.id.layoutquantity);
            holder.layoutprice = (LinearLayout)convertView.findViewById(R.id.layoutprice);
            holder.view1 = convertView.findViewById(R.id.view1);
            holder.view2 = convertView.findViewById(R.id.view2);
            holder.view3 = convertView.findViewById(R.id.view3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Refresh the position before the setText calls below. The text watchers read it when
            // they write edits back into the map.
            holder.setTag(position);
        }
        // Nothing later in getView makes these views visible again, so a recycled view keeps them
        // hidden. That matches the adapter because type never changes after construction.
        if (type.equals("create")){
            holder.LayoutDscription.setVisibility(View.GONE);
            holder.LayoutPrice.setVisibility(View.GONE);
            holder.LayoutTotalPrice.setVisibility(View.GONE);
            holder.view1.setVisibility(View.GONE);
            holder.view2.setVisibility(View.GONE);
            holder.view3.setVisibility(View.GONE);
        }
        // Inputs are locked only in details mode and only for these six status codes. In create
        // mode, or with any other status, they stay editable.
        if ((Status.equals("CANC") || Status.equals("SUBM") || Status.equals("YP02")
                || Status.equals("YP03") || Status.equals("YP04") || Status.equals("FINI")) && (type.equals("details"))) {
            holder.editQuantity.setClickable(false);
            holder.editQuantity.setEnabled(false);
            holder.editQuantity.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
            holder.layoutquantity.setBackgroundColor(context.getResources().getColor(R.color.disable_color));

            holder.editPrice.setClickable(false);
            holder.editPrice.setEnabled(false);
            holder.editPrice.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
            holder.layoutprice.setBackgroundColor(context.getResources().getColor(R.color.disable_color));

            holder.layoutProductId.setClickable(false);
            holder.layoutProductId.setEnabled(false);
            holder.layoutProductId.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
        }
        // Captures this bind's position. A new listener replaces the old one on every bind, so a
        // recycled row always reports the index it currently shows.
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listParent.onItemLongClick(position);
            }
        });
        holder.editQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 失去焦点后，非新增行标记为已修改(B)
                if(!hasFocus){
                    // Skips marking when the row no longer exists, for example after the last row
                    // was deleted.
                    if(position<list.size()){
                        // Rows whose mode is "A" keep it; any other mode value is replaced by "B".
                        if(!"A".equals(CommonUtils.To_String(list.get(position).get("mode")))){
                            list.get(position).put("mode","B");
                        }
                    }
                }
            }

        });
        holder.layoutProductId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //备件id条件查询
                Intent intent = new Intent();
                Bundle mbBundle = new Bundle();
                mbBundle.putString("strClass", "GetMatnrListElementSet");
                mbBundle.putString("IvType", "D");
                mbBundle.putInt("position", position);
                intent.putExtra("activityFlag", "chanpinbiaoshi");
                intent.putExtras(mbBundle);
                intent.setClass(context, QueryActivity.class);
                ((OverseasPartsItemActivity)context).startActivityForResult(intent,2003);
            }
        });
        // These setText calls run before this bind's watchers are added, and the previous bind's
        // watchers are removed first, so nothing is written back to the map.
        holder.editPrice.removeTextChangedListener(holder.priceWatcher);
        holder.editQuantity.removeTextChangedListener(holder.quantityWatcher);
        holder.txtProduct.setText(CommonUtils.To_String(list.get(position).get("description")));
        holder.txtUnit.setText(CommonUtils.To_String(list.get(position).get("meins")));
        //备件id
        holder.txtProductId.setText(CommonUtils.To_String(list.get(position).get("orderedProd")));
        //总价
        holder.txtTotalPrice.setText(CommonUtils.To_String(list.get(position).get("netValue")));
        //价格
        holder.editPrice.setText(CommonUtils.To_String(list.get(position).get("netPrice")));
        //数量
        holder.editQuantity.setText(CommonUtils.To_String(list.get(position).get("quantity")));

        // A local class, so it can reach holder. It reads holder.getTag() when the text changes
        // instead of capturing position, so a watcher on a recycled row writes to the row that row
        // shows now.
        class MyTextWatcher implements TextWatcher {
            private String title;
            public MyTextWatcher(String title) {
                this.title = title;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //beforeTextChanged()方法是在输入框内的内容改变前执行，参数为改变前输入框的内容
                if(start>0){
                    int position = holder.getTag();
                    if(!"A".equals(CommonUtils.To_String(list.get(position).get("mode")))){
                        list.get(position).put("mode","B");
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //onTextChanged()方法是在输入框内的内容改变时执行，参数为改变后输入框的内容
            }

            @Override
            public void afterTextChanged(Editable s) {
                //afterTextChanged()方法是在输入框内的内容改变后执行，参数为改变后输入框的内容
                if(s != null) {
                    int position = holder.getTag();
                    // title picks both the field that is read and the map key that is written. A
                    // watcher built with any other title writes nothing.
                    if(title.equals("netPrice")){
                        list.get(position).put( title, CommonUtils.To_String(holder.editPrice.getText()));
                    }else if(title.equals("quantity")){
                        list.get(position).put( title, CommonUtils.To_String(holder.editQuantity.getText()));
                    }
                }
            }
        }

        // Each bind adds one pair of watchers, replacing the pair removed above. Both write to the
        // holder's current position.
        holder.priceWatcher = new MyTextWatcher("netPrice");
        holder.quantityWatcher = new MyTextWatcher("quantity");
        holder.editPrice.addTextChangedListener(holder.priceWatcher);
        holder.editQuantity.addTextChangedListener(holder.quantityWatcher);
        return convertView;
    }

    /**
     * Passes a long press to the parent with the index fixed at construction, and returns true so
     * the press counts as consumed.
     */
    class OnLongClickDelListener implements View.OnLongClickListener {
        private int pos;

        public OnLongClickDelListener(int pos) {
            this.pos = pos;
        }
        @Override
        public boolean onLongClick(View v) {
            listParent.onItemLongClick(pos);
            return true;
        }
    }
}
