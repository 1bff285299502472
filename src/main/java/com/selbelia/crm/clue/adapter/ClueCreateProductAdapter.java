/*
 * Shows the products of a new lead as rows with a name and an editable quantity, writing quantity
 * edits back into the row maps. getView builds a ViewHolder for each new row view, fills the
 * quantity from the map, and only then attaches a watcher. That watcher writes "QUANTITY" and sets
 * "MODE" to "B" for rows with a "GUID" or "A" for rows without one. The holder's tag is moved to
 * the current position on reuse so the watcher always edits the row on screen. Long clicks are
 * passed to the hosting context through IBusinessItemParent, and setListData swaps the contents of
 * the shared list.
 */
package com.selbelia.crm.clue.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 线索-初始化createLead-产品的Adapter.
 */
public class ClueCreateProductAdapter extends SimpleAdapter {

    private Context context;
    /**
     * The list SimpleAdapter binds from; setListData refills this same object instead of replacing
     * it.
     */
    private List<Map<String, Object>> mdata;
    private String[] from;
    private IBusinessItemParent listParent;

    public ClueCreateProductAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        mdata = data;
        this.from = from;
        // The context must implement IBusinessItemParent or construction fails with
        // ClassCastException.
        this.listParent = (IBusinessItemParent) context;
    }

    public class ViewHolder {
        LinearLayout item_product;
        TextView productName;//产品名称
        EditText productCount;//需求数量
        int tag;

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = super.getView(position, convertView, parent);
            holder = new ViewHolder();
            holder.setTag(position);
            holder.item_product = (LinearLayout) convertView.findViewById(R.id.item_product);
            //产品名称
            holder.productName = (TextView) convertView.findViewById(R.id.product_name);
            //产品数量
            holder.productCount = (EditText) convertView.findViewById(R.id.product_count);
            // A missing "QUANTITY" shows an empty field; this runs before the watcher is added, so
            // filling the field does not mark the row as edited.
            if (mdata.get(position).get("QUANTITY") != null) {
                holder.productCount.setText(mdata.get(position).get("QUANTITY").toString());
            }else {
                holder.productCount.setText("");
            }

            /**
             * AfterTextChanged
             */
            class MyTextWatcher implements TextWatcher {
                private String title;

                public MyTextWatcher(String title) {
                    this.title = title;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is ignored, so deleting the quantity keeps its previous value and
                    // "MODE" in the map.
                    if (s != null && !"".equals(s.toString())) {
                        int tag = holder.getTag();
                        if (title.equals("QUANTITY")) {
                            // Stored as a String copy of the text.
                            mdata.get(tag).put(title, holder.productCount.getText().toString());
                            //需求数量编辑过的产品，视为修改过
                            if (mdata.get(tag).get("GUID") != null){
                                // A row with a "GUID" becomes "B" and one without becomes "A",
                                // whatever "MODE" it had before.
                                mdata.get(tag).put("MODE", "B");
                            }else {
                                mdata.get(tag).put("MODE", "A");
                            }
                        }
                    }
                }
            }
            //需求数量文本监听
            holder.productCount.addTextChangedListener(new MyTextWatcher("QUANTITY"));

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // Moves the recycled view's watcher to the current row.
            holder.setTag(position);

        }
        holder.item_product.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //需求清空焦点，给个回调
                holder.productCount.clearFocus();
                listParent.onProductItemLongClick(position);
                return true;
            }
        });

        // Binds the map values for this position, which also refreshes views whose quantity was
        // only set when they were created.
        return super.getView(position, convertView, parent);
    }


    /**
     * Puts the rows into the list given to the constructor, which SimpleAdapter counts and binds
     * from and the watchers write into, and rebinds the rows.
     */
    public void setListData(List<Map<String, Object>> mdata) {
        // Copies the incoming rows first, so passing this adapter's own list does not leave it
        // empty after the clear below.
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(mdata);
        this.mdata.clear();
        this.mdata.addAll(rows);
        notifyDataSetChanged();
    }

}
