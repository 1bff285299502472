/*
 * Binds a list of maps to rows for entering competitor-product details, one row per map. Every row
 * is editable unless the activity flag is "visitview". In editable mode, text watchers copy each
 * edit back into that row's map, and focus listeners mark the row as changed in modifyStatus.
 * Long-pressing a row is passed to the hosting context through IBusinessItemParent. Tapping the
 * brand or payment-method area starts ArrayDictActivity for a result, tagged with the row
 * position. The context must implement IBusinessItemParent, and for drop-downs it must also be
 * BussinessInfoActivity (flag "bussiness") or otherwise CompetitiveActivity.
 */
package com.selbelia.crm.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.business.BussinessInfoActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.visit.CompetitiveActivity;

import java.util.List;
import java.util.Map;

/**
 * 客户拜访  竞品信息adapter
 */
public class BussinessCompetingInfoforvisitListAdapter extends SimpleAdapter {
    private Context context;
    /**
     * Column keys shared with SimpleAdapter. The listeners below use indices 1 to 7 and 9 as map
     * keys for the edit fields; from[0] and from[8] get no listener here.
     */
    private String[] from;
    private int[] to;
    /**
     * Mode switch: "visitview" makes rows read-only, "bussiness" selects the Flag_jingpin status
     * key and BussinessInfoActivity. Any other value uses the flag key and CompetitiveActivity.
     */
    private String strActivityFlag;

    /**
     * The same list given to SimpleAdapter. Edits are written into its maps in place, so the
     * caller holding this list sees them.
     */
    private List<Map<String, Object>> list;
    private IBusinessItemParent listParent;

    public BussinessCompetingInfoforvisitListAdapter(Context context, String strActivityFlag,
                                                     List<Map<String, Object>> list, int resource, String[] from, int[] to) {
        super(context, list, resource, from, to);
        this.context = context;
        this.list = list;
        this.from = from;
        this.strActivityFlag = strActivityFlag;
        this.to = to;
        // Casting here makes construction throw ClassCastException if the context does not
        // implement IBusinessItemParent.
        listParent = (IBusinessItemParent) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // With a null convertView, SimpleAdapter inflates the row and binds it. Listeners are
            // then attached once to this new view and reused with it.
            convertView = super.getView(position, convertView, parent);
            holder = new ViewHolder();
            // The holder carries the row index because its watchers and focus listeners outlive
            // one position. They read holder.getTag() each time, so they act on whichever row the
            // view currently shows.
            holder.setTag(position);
            // 列表条目
            holder.layoutCompetingInfoList = (LinearLayout) convertView
                    .findViewById(R.id.layoutCompetingInfoList);
            holder.layoutPayMethod = (LinearLayout) convertView
                    .findViewById(R.id.layoutEditCompetingPayMethod);
            // 品牌
            holder.layoutEditBrand = (LinearLayout) convertView
                    .findViewById(R.id.layoutEditBrand);
            holder.txtEditBrand = (TextView) convertView
                    .findViewById(R.id.txtEditBrand);
            holder.productNumber = (TextView) convertView
                    .findViewById(R.id.productNumber);
            holder.editProductGroup = (EditText) convertView
                    .findViewById(R.id.editProductGroup);
            holder.editCompetingProductModel = (EditText) convertView
                    .findViewById(R.id.editCompetingProductModel);

            holder.editConfig = (EditText) convertView
                    .findViewById(R.id.editConfig);
            holder.editCompetingCount = (EditText) convertView
                    .findViewById(R.id.editCompetingCount);
            holder.editCompetingPrice = (EditText) convertView
                    .findViewById(R.id.editCompetingPrice);
            holder.editProductSpecifications = (EditText) convertView
                    .findViewById(R.id.editProductSpecifications);
            holder.editRemarks = (EditText) convertView.findViewById(R.id.editRemarks);
            holder.editCompetingPreferentialPolicy = (EditText) convertView
                    .findViewById(R.id.editCompetingPreferentialPolicy);
            holder.txtEditCompetingPayMethod = (TextView) convertView
                    .findViewById(R.id.txtEditCompetingPayMethod);
            //只能是查看，不可以修改
            if ("visitview".equals(strActivityFlag)) {
                holder.editProductGroup.setEnabled(false);
                holder.editCompetingProductModel.setEnabled(false);
                holder.editProductSpecifications.setEnabled(false);
                holder.editConfig.setEnabled(false);
                holder.editRemarks.setEnabled(false);
                holder.editCompetingCount.setEnabled(false);
                holder.editCompetingPrice.setEnabled(false);
                holder.editCompetingPreferentialPolicy.setEnabled(false);
            } else {
                // Each listener keeps the holder and a column key instead of a position, so one
                // set per view stays valid across reuse.
                holder.editProductGroup.setOnFocusChangeListener(new MyOnFocusChange(holder, from[1]));
                holder.editCompetingProductModel.setOnFocusChangeListener(new MyOnFocusChange(holder, from[2]));
                holder.editConfig.setOnFocusChangeListener(new MyOnFocusChange(holder, from[4]));
                holder.editCompetingCount.setOnFocusChangeListener(new MyOnFocusChange(holder, from[6]));
                holder.editCompetingPrice.setOnFocusChangeListener(new MyOnFocusChange(holder, from[7]));
                holder.editCompetingPreferentialPolicy.setOnFocusChangeListener(new MyOnFocusChange(holder, from[9]));
                holder.editProductSpecifications.setOnFocusChangeListener(new MyOnFocusChange(holder, from[3]));
                holder.editRemarks.setOnFocusChangeListener(new MyOnFocusChange(holder, from[5]));

                // 产品组别
                holder.editProductGroup.addTextChangedListener(new MyTextWatcher(holder, from[1]));

                // 产品型号
                holder.editCompetingProductModel.addTextChangedListener(new MyTextWatcher(holder, from[2]));

                // 产品规格
                holder.editProductSpecifications.addTextChangedListener(new MyTextWatcher(holder, from[3]));

                // 配置
                holder.editConfig.addTextChangedListener(new MyTextWatcher(holder, from[4]));

                // 备注
                holder.editRemarks.addTextChangedListener(new MyTextWatcher(holder, from[5]));

                // 竞品机型数量
                holder.editCompetingCount.addTextChangedListener(new MyTextWatcher(holder, from[6]));

                // 参考单价
                holder.editCompetingPrice.addTextChangedListener(new MyTextWatcher(holder, from[7]));

                // 其他优惠政策
                holder.editCompetingPreferentialPolicy
                        .addTextChangedListener(new MyTextWatcher(holder, from[9]));
            }

            convertView.setTag(holder);
        } else {
            // A recycled view keeps its listeners; only the index is refreshed so those listeners
            // target the new row.
            holder = (ViewHolder) convertView.getTag();
            holder.setTag(position);
        }

        // A final copy is needed because the anonymous listener below captures it.
        final ViewHolder holderA = holder;
        // Replaced on every call because it captures the current position. Clearing focus first
        // fires onFocusChange with hasFocus false on the focused field, so count and price get
        // reformatted and the row marked before the parent handles the long press. In "visitview"
        // the press is still consumed but does nothing.
        holder.layoutCompetingInfoList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!"visitview".equals(strActivityFlag)) {
                    holderA.editProductGroup.clearFocus();
                    holderA.editCompetingProductModel.clearFocus();
                    holderA.editConfig.clearFocus();
                    holderA.editCompetingCount.clearFocus();
                    holderA.editCompetingPrice.clearFocus();
                    holderA.editCompetingPreferentialPolicy.clearFocus();
                    holderA.editProductSpecifications.clearFocus();
                    holderA.editRemarks.clearFocus();
                    listParent.onProductItemLongClick(position);
                }
                return true;
            }
        });

        // Set each time so the position stored in OnDropClick matches the current row. In
        // "visitview" no click listener is added, so the drop-downs stay inert.
        if (!"visitview".equals(strActivityFlag)) {
            holder.layoutEditBrand.setOnClickListener(new OnDropClick(position));
            holder.layoutPayMethod.setOnClickListener(new OnDropClick(position));
        }

        // Passing the now non-null convertView makes SimpleAdapter rebind the row's data from the
        // map. setText on the edit fields fires the watchers, which write the same values back
        // under the row index set above.
        return super.getView(position, convertView, parent);
    }

    /**
     * Copies one edit field's text into the current row's map under the column key it was created
     * with.
     */
    class MyTextWatcher implements TextWatcher {
        private ViewHolder holder;
        private String title;

        public MyTextWatcher(ViewHolder holder, String tag) {
            this.holder = holder;
            this.title = tag;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Only group, model and config mark the row here, and only when the change starts
            // after the first character. Rebinding through setText reports start 0, so binding
            // alone does not mark a row. Typing a character after "ab" gives start 2 and marks it.
            if (start > 0 && (title.equals(from[1])
                    || title.equals(from[2])
                    || title.equals(from[4]))) {
                int pos = holder.getTag();
                modifyStatus(pos);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        /**
         * Chooses the field by comparing the stored key with the from entries, then reads that
         * field's text rather than s.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // An emptied field is written only when the map holds a value for that key, so a
            // cleared field replaces its previous value.
            int pos = holder.getTag();
            // Example: with the map empty for from[1], clearing an already empty field writes
            // nothing. If the map held "X", clearing it stores the empty string.
            if (!"".equals(CommonUtils.To_String(s))
                    || !"".equals(CommonUtils.To_String(list.get(pos).get(title)))) {
                if (title.equals(from[1])) {
                    // 产品组别
                    list.get(pos).put(title,
                            CommonUtils.To_String(holder.editProductGroup.getText()));
                } else if (title.equals(from[2])) {
                    // 产品型号
                    list.get(pos).put(title,
                            CommonUtils.To_String(holder.editCompetingProductModel.getText()));
                } else if (title.equals(from[4])) {
                    // 配置
                    list.get(pos).put(title,
                            CommonUtils.To_String(holder.editConfig.getText()));
                } else if (title.equals(from[6])) {
                    // 竞品机型数量
                    list.get(pos).put(title,
                            CommonUtils.To_String(holder.editCompetingCount.getText()));
                } else if (title.equals(from[7])) {
                    // 参考单价
                    list.get(pos).put(title,
                            CommonUtils.To_String(holder.editCompetingPrice.getText()));
                } else if (title.equals(from[9])) {
                    // 其他优惠政策
                    list.get(pos).put(title,
                            CommonUtils.To_String(holder.editCompetingPreferentialPolicy.getText()));
                } else if (title.equals(from[3])) {
                    // 产品规格
                    list.get(pos).put(title,
                            CommonUtils.To_String(holder.editProductSpecifications.getText()));
                } else if (title.equals(from[5])) {
                    // 备注
                    list.get(pos).put(title,
                            CommonUtils.To_String(holder.editRemarks.getText()));
                }
                String strAmount = CommonUtils.To_String(holder.editCompetingPrice.getText());
                String temp = strAmount.replace(",", "");

                temp = CommonUtils.To_String(holder.editCompetingCount.getText());
                temp = temp.replace(",", "");
            }
        }
    }

    class MyOnFocusChange implements View.OnFocusChangeListener {
        private ViewHolder holder;
        private String targetTitle;

        public MyOnFocusChange(ViewHolder holder, String targetTitle) {
            this.holder = holder;
            this.targetTitle = targetTitle;
        }

        /**
         * For six of the text columns, both gaining and losing focus mark the row. Count and price
         * act only on losing focus, where they reformat their text and then mark the row.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            int pos = holder.getTag();
            if (targetTitle.equals(from[1])) {
                modifyStatus(pos);
            } else if (targetTitle.equals(from[2])) {
                modifyStatus(pos);
            } else if (targetTitle.equals(from[5])) {
                modifyStatus(pos);
            } else if (targetTitle.equals(from[3])) {
                modifyStatus(pos);
            } else if (targetTitle.equals(from[4])) {
                modifyStatus(pos);
            } else if (targetTitle.equals(from[6])) {
                if (!hasFocus) {
                    String strAmount = CommonUtils.To_String(holder.editCompetingCount.getText());
                    String temp = strAmount.replace(",", "");
                    // Commas are stripped first so an already formatted value can be formatted
                    // again. Setting the text fires afterTextChanged, which stores the formatted
                    // string in the map.
                    holder.editCompetingCount.setText(CommonUtils.fmtMicrometerInt(temp));
                    modifyStatus(pos);
                }
            } else if (targetTitle.equals(from[7])) {
                if (!hasFocus) {
                    String strAmount = CommonUtils.To_String(holder.editCompetingPrice.getText());
                    String temp = strAmount.replace(",", "");
                    // Same steps as for the count, but using CommonUtils.fmtMicrometer instead of
                    // the integer variant.
                    holder.editCompetingPrice.setText(CommonUtils.fmtMicrometer(temp));
                    modifyStatus(pos);
                }
            } else if (targetTitle.equals(from[9])) {
                modifyStatus(pos);
            }
        }
    }

    /**
     * Marks row pos as changed unless it is already marked as new. Any exception, such as pos
     * outside the list, is printed and otherwise ignored.
     */
    public void modifyStatus(int pos) {
        try {
            // Example: a "bussiness" row whose Flag_jingpin is "I" keeps "I". One with "" or "U"
            // ends as "U".
            if ("bussiness".equals(strActivityFlag)) {
                if (!"I".equals(CommonUtils.To_String(list.get(pos).get(
                        "Flag_jingpin")))) {
                    // 如果是新增 不动  否则置U
                    list.get(pos).put("Flag_jingpin", "U");
                }
            } else {
                // Example: a row whose flag is "A" keeps "A". Any other value, including a missing
                // key read through To_String, becomes "B".
                if (!"A".equals(CommonUtils.To_String(list.get(pos).get(
                        "flag")))) {
                    // 如果是新增 不动  否则置B
                    list.get(pos).put("flag", "B");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached views of one row plus the index of the row it currently shows.
     */
    class ViewHolder {
        private LinearLayout layoutCompetingInfoList, layoutEditBrand,
                layoutPayMethod;
        private TextView txtEditBrand,// 品牌
                productNumber;// 产品编码
        private EditText editProductGroup, // 产品组别
                editCompetingProductModel,// 竞品型号
                editConfig,// 配置
                editCompetingCount,// 竞品机型数量
                editCompetingPrice,// 参考单价
                editCompetingPreferentialPolicy,// 其他优惠政策
                editProductSpecifications,// 产品规格
                editRemarks;// 备注
        private TextView txtEditCompetingPayMethod;// 竞品付款方式
        /**
         * Row index set in getView. Listeners read it instead of a captured position.
         */
        private int tag;

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }

    /**
     * Long-click handler that forwards a fixed position to the parent.
     */
    class OnLongClickDelListener implements View.OnLongClickListener {
        private int pos;

        public OnLongClickDelListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            listParent.onProductItemLongClick(pos);
            return true;
        }
    }

    /**
     * Opens a dictionary picker for one row. The result arrives in the hosting activity's
     * onActivityResult under the request code used here, with the row index in the "position"
     * extra.
     */
    class OnDropClick implements View.OnClickListener {
        private int pos;

        public OnDropClick(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Branches on the clicked view's id, so one class serves both the brand and the
            // payment-method areas.
            switch (v.getId()) {
                case R.id.layoutEditBrand:// 品牌下拉框
                    Intent inputTypeBrand = new Intent();
                    inputTypeBrand.setClass(context,
                            ArrayDictActivity.class);
                    // The "type" extra selects which dictionary list ArrayDictActivity receives,
                    // and "title" passes a string resource id.
                    inputTypeBrand.putExtra("type", "competitor_brand");
                    inputTypeBrand.putExtra("title", R.string.pinpai);
                    inputTypeBrand.putExtra("position", pos);
                    // The context is cast to the activity for the current mode, so a different
                    // host type would throw ClassCastException here.
                    if ("bussiness".equals(strActivityFlag)) {
                        ((BussinessInfoActivity) context).startActivityForResult(inputTypeBrand,
                                CommonConstant.BUSSINESS_COMPETING_BRAND);
                    } else {
                        ((CompetitiveActivity) context).startActivityForResult(inputTypeBrand,
                                CommonConstant.BUSSINESS_COMPETING_BRAND);
                    }

                    break;
                // Same steps as the brand picker, with the payment_mode list and its own request
                // code.
                case R.id.layoutEditCompetingPayMethod:// 竞品付款方式下拉框
                    Intent inputTypePayMethod = new Intent();
                    inputTypePayMethod.setClass(context,
                            ArrayDictActivity.class);
                    inputTypePayMethod.putExtra("type", "payment_mode");
                    inputTypePayMethod.putExtra("title", R.string.fukuanfangshi);
                    inputTypePayMethod.putExtra("position", pos);
                    if ("bussiness".equals(strActivityFlag)) {
                        ((BussinessInfoActivity) context).startActivityForResult(
                                inputTypePayMethod,
                                CommonConstant.BUSSINESS_COMPETING_PAY_METHOD);
                    } else {
                        ((CompetitiveActivity) context).startActivityForResult(
                                inputTypePayMethod,
                                CommonConstant.BUSSINESS_COMPETING_PAY_METHOD);

                    }
                    break;

                default:
                    break;
            }
        }
    }
}
