/*
 * Shows one editable product row per map in the shared list and keeps each map in step with the
 * row's text fields and focus changes. getView builds a ViewHolder once per new row view, attaches
 * text and focus listeners that look up their row through the holder's tag, and greys out the row
 * for certain ProcessType/Status pairs. On every call it re-points the tag and re-registers the
 * long-click and picker listeners for the current position, then lets SimpleAdapter bind the map
 * values. Edits write into the maps and set the "Mode" entry to "U" unless it is already "I".
 */
package com.selbelia.crm.clue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

import java.util.List;
import java.util.Map;

/**
 * 海外线索--产品列表
 */
public class OverseasClueProductInfoAdapter extends SimpleAdapter {
    private Context context;
    /**
     * The same list given to SimpleAdapter, so the listeners' writes land in the maps it binds
     * from.
     */
    private List<Map<String, Object>> mdata;
    /**
     * Column keys; getView reads indexes 2, 3 and 4 as the keys for description, count and other,
     * so the array needs at least five entries.
     */
    private String[] from;
    private int[] to;
    /**
     * Starts the picker screens for results and serves as the long-click callback target.
     */
    private Activity Activityflag;
    /**
     * Status and ProcessType are fixed at construction; getView compares them to decide whether
     * the row is read-only.
     */
    private String Status;
    private String ProcessType;
    private IBusinessItemParent listParent;

    public OverseasClueProductInfoAdapter(Context context,
                                          List<Map<String, Object>> data, int resource, String[] from,
                                          int[] to, Activity Activityflag,
                                          String status, String ProcessType) {
        super(context, data, resource, from, to);
        mdata = data;
        this.from = from;
        this.to = to;
        this.context = context;
        this.Activityflag = Activityflag;
        this.Status = status;
        this.ProcessType = ProcessType;
        // The activity must implement IBusinessItemParent or this cast throws ClassCastException.
        listParent = (IBusinessItemParent) Activityflag;
    }

    public class ViewHolder {
        LinearLayout item_product;
        LinearLayout product_type;//产品类别
        LinearLayout product_syb;//产品事业部
        EditText product_description;//产品描述
        EditText count;//数量
        EditText other;//其他
        /**
         * Index into mdata of the row this view currently shows; the listeners read it at event
         * time, not at creation.
         */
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
        // Logs each bind with the list size.
        LogTool.d("position : " + position + "  , mdata  " + mdata.size());
        if (convertView == null) {
            // SimpleAdapter inflates the layout here; the listeners below are added only to new
            // views, so a recycled view keeps one watcher per field.
            convertView = super.getView(position, convertView, parent);
            holder = new ViewHolder();
            // Set on creation and again on reuse, so a watcher made for row 0 writes to row 7 once
            // the view is recycled for row 7.
            holder.setTag(position);
            holder.item_product = (LinearLayout) convertView
                    .findViewById(R.id.item_product);

            holder.product_type = (LinearLayout) convertView
                    .findViewById(R.id.item_product_type_layout);
            holder.product_syb = (LinearLayout) convertView.findViewById(R.id.item_product_division_layout);
            holder.product_description = (EditText) convertView
                    .findViewById(R.id.item_productdescription);
            holder.count = (EditText) convertView
                    .findViewById(R.id.item_count);
            holder.other = (EditText) convertView.findViewById(R.id.item_other);
            // 监听事件汇总

            /**
             * AfterTextChanged
             */
            class MyTextWatcher implements TextWatcher {
                private String title;

                public MyTextWatcher(String title) {
                    this.title = title;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    try {
                        // Only edits that start past index 0 mark the row as changed; typing at
                        // index 3 of "123" marks it, while replacing the whole text from index 0
                        // does not.
                        if (start > 0) {
                            if (title.equals(from[2]) || title.equals(from[3])
                                    || title.equals(from[4])) {
                                int tag = holder.getTag();
                                // A row whose map has no "Mode" entry throws here, and the catch
                                // below only prints the trace.
                                if (!mdata.get(tag).get("Mode")
                                        .equals("I")) {
                                    // "I" is left alone so a row already marked "I" is not turned
                                    // into "U".
                                    mdata.get(tag)
                                            .put("Mode",
                                                    "U");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Empty text is skipped, so clearing a field leaves the previous value in
                        // the map.
                        if (s != null && !"".equals(s.toString())) {
                            int tag = holder.getTag();
                            if (title.equals(from[2])) {
                                // Stores the object returned by getText() under the field's key
                                // rather than a String.
                                mdata.get(tag).put(title,
                                        holder.product_description.getText());

                            } else if (title.equals(from[3])) {
                                mdata.get(tag)
                                        .put(title, holder.count.getText());
                            } else if (title.equals(from[4])) {
                                mdata.get(tag)
                                        .put(title, holder.other.getText());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //文本监听描述
            holder.product_description.addTextChangedListener(new MyTextWatcher(
                    from[2]));
            //文本监听数量
            holder.count.addTextChangedListener(new MyTextWatcher(from[3]));
            //其他文本监听
            holder.other.addTextChangedListener(new MyTextWatcher(from[4]));
            /**
             * OnFocusChange
             */
            class MyOnFocusChange implements View.OnFocusChangeListener {
                private String title;

                public MyOnFocusChange(String title) {
                    this.title = title;
                }

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        int tag = holder.getTag();
                        // The count field is reformatted on both gaining and losing focus, since
                        // hasFocus is not checked.
                        if (title.equals(from[3])) {
                            // Commas are stripped first so that text already formatted by
                            // fmtMicrometerInt is not fed back to it with separators.
                            String tmp = CommonUtils.To_String(
                                    holder.count.getText()).replace(",", "");
                            // setText here fires the count watcher, which stores the reformatted
                            // text under from[3].
                            holder.count.setText(CommonUtils
                                    .fmtMicrometerInt(tmp));
                            // Description, count and other all mark the row "U" on any focus
                            // change, unless it is "I".
                            if (!mdata.get(tag).get("Mode")
                                    .equals("I")) {
                                mdata.get(tag)
                                        .put("Mode",
                                                "U");
                            }
                        } else if (title.equals(from[2])) {
                            if (!mdata.get(tag).get("Mode")
                                    .equals("I")) {
                                mdata.get(tag)
                                        .put("Mode",
                                                "U");
                            }
                        } else if (title.equals(from[4])) {
                            if (!mdata.get(tag).get("Mode")
                                    .equals("I")) {
                                mdata.get(tag)
                                        .put("Mode",
                                                "U");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            //焦点变化监听描述
            holder.product_description.setOnFocusChangeListener(new MyOnFocusChange(from[2]));
            //焦点变化监听数量
            holder.count.setOnFocusChangeListener(new MyOnFocusChange(from[3]));
            //焦点变化监听其他
            holder.other.setOnFocusChangeListener(new MyOnFocusChange(from[4]));
            // For ProcessType "YS10" only statuses YS03 and YS09 lock the row; any other
            // ProcessType also locks it for YS06 and YS07.
            if (ProcessType.equals("YS10")) {
                if (Status.equals("YS03") || Status.equals("YS09")) {
                    holder.product_type.setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.disable_color));
                    // setOnClickListener below makes the picker layouts clickable again, so
                    // setEnabled(false) is what keeps the disabled pickers from responding.
                    holder.product_type.setClickable(false);
                    holder.product_type.setEnabled(false);
                    holder.product_syb.setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.disable_color));
                    holder.product_syb.setClickable(false);
                    holder.product_syb.setEnabled(false);

                    holder.product_description
                            .setBackgroundColor(context
                                    .getResources().getColor(
                                            R.color.disable_color));
                    holder.product_description.setClickable(false);
                    holder.product_description.setEnabled(false);
                    holder.count.setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.disable_color));
                    holder.count.setClickable(false);
                    holder.count.setEnabled(false);
                    holder.other.setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.disable_color));
                    holder.other.setClickable(false);
                    holder.other.setEnabled(false);
                }
            } else {
                if (Status.equals("YS03")
                        || Status.equals("YS06")
                        || Status.equals("YS07")
                        || Status.equals("YS09")) {
                    holder.product_type.setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.disable_color));
                    holder.product_type.setClickable(false);
                    holder.product_type.setEnabled(false);
                    holder.product_syb.setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.disable_color));
                    holder.product_syb.setClickable(false);
                    holder.product_syb.setEnabled(false);

                    holder.product_description
                            .setBackgroundColor(context
                                    .getResources().getColor(
                                            R.color.disable_color));
                    holder.product_description.setClickable(false);
                    holder.product_description.setEnabled(false);
                    holder.count.setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.disable_color));
                    holder.count.setClickable(false);
                    holder.count.setEnabled(false);
                    holder.other.setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.disable_color));
                    holder.other.setClickable(false);
                    holder.other.setEnabled(false);
                }
            }
            // Keeps the holder on the view so a recycled view reuses its fields and listeners.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Re-points the existing listeners at the row now being shown.
            holder.setTag(position);
        }
        // Re-registered on each call so the callback reports the current position rather than the
        // one captured when the view was created.
        holder.item_product.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long click.
                listParent.onProductItemLongClick(position);
                return true;
            }
        });
        //选择产品类别
        holder.product_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                // The row position travels in the Intent so the result can be matched to its row;
                // request code 1 is for product type.
                intent.putExtra("position", position);
                intent.putExtra("type", "producttype");
                // Sends the string resource id, not the string itself.
                intent.putExtra("title", R.string.chanpinleibie);
                Activityflag.startActivityForResult(intent, 1);
            }
        });
        //选择产品事业部
        holder.product_syb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ArrayDictActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("type", "item_division");
                intent.putExtra("title", R.string.chanpinshiyebu);
                // Request code 3 is for the division picker.
                Activityflag.startActivityForResult(intent, 3);
            }
        });
        // Binds the row's map values into the views mapped by from and to, for new and recycled
        // views alike.
        return super.getView(position, convertView, parent);
    }
}
