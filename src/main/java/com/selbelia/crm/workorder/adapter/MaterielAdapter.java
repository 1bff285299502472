/*
 * Renders a work order's material rows, each a map of strings and numbers, as list items whose
 * quantity, price, discount and claim fields can be edited, and keeps the derived after-discount
 * amount (zzkbetr) and claim (conditionamount3) in step as the user types. getView binds each row,
 * sets which fields are locked from the status, activity flag, version type and product, and
 * starts pick screens whose results the host Activity applies by row position. One shared
 * DiscountWatcher or TimeWatcher is attached to whichever field has focus. It writes into the row
 * maps and the guid-keyed claim map, then calls notifyDataSetChanged and sets a refocus flag. The
 * next getView pass uses that flag to give focus back to the edited field after a short delay.
 */
package com.selbelia.crm.workorder.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilanor.commonpopup.CommonPopup;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.common.ArrayPopup;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.crm.workorder.IFaultCode;
import com.selbelia.crm.workorder.MaterielActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

import static com.selbelia.crm.common.utils.CommonUtils.To_String;

public class MaterielAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor's list. Rows are HashMaps that getView, both watchers and the
     * self-pick popup change in place, so the caller's list sees every edit.
     */
    private List<HashMap<String, Object>> list = new ArrayList();
    /**
     * Keyed by row guid. TimeWatcher parses the string value as a number and multiplies it by the
     * entered quantity to get the linked row's quantity.
     */
    Map<String, String> tmpTimeList;
    /**
     * Keyed by row guid. Both watchers read the stored claim base from here and overwrite it while
     * recalculating, so a later edit on the same guid starts from the last written value.
     */
    Map<String, Double> tmpClaimAmount;
    private String strActivityFlag;
    private IFaultCode listParent;
    private boolean isPay = false;
    private String needPayMoney = "0.0";
    private String activityFlag;
    private String type;
    private String status;
    int statusType = 0;
    /**
     * The self-pick popup that is open now. It is set to null on dismiss and after a choice, so it
     * never holds a popup that is already closed.
     */
    ArrayPopup mArrayPopup;
    /**
     * Chosen by strActivityFlag, not activityFlag. It supplies the Zzdivision1 and Zzproductgroup
     * values sent with the repair-code and product queries. A missing key is sent as an empty
     * string.
     */
    private SharedPreferences shared_intent_info;


    /**
     * True for any non-null value whose string form lacks the "ZSERV_" prefix. getView uses it to
     * decide whether a row gets the extra delivery fields, the stock button and the quantity link
     * to another row.
     */
    public static boolean isReal(Object object) {
        return object != null && !object.toString().startsWith("ZSERV_");
    }

    /**
     * The context must be both an IFaultCode and an Activity. The cast here fails at construction
     * otherwise, and the click handlers cast it again to start pick screens. The two flags have
     * separate jobs: strActivityFlag picks the preferences file, while activityFlag drives the
     * layout choices in getView.
     */
    public MaterielAdapter(Context context, boolean isPay, String needPayMoney, final HashMap<String, String> tmpTimeList, final HashMap<String, Double> tmpClaimAmount, List<HashMap<String, Object>> list, String activityFlag, String type, String status, String strActivityFlag) {
        this.context = context;
        this.list = list;
        this.tmpTimeList = tmpTimeList;
        this.tmpClaimAmount = tmpClaimAmount;
        this.strActivityFlag = strActivityFlag;

        this.activityFlag = activityFlag;
        this.status = status;
        this.type = type;
        this.listParent = (IFaultCode) context;
        this.isPay = isPay;
        this.needPayMoney = needPayMoney;
        statusType = OrderStatusUtils.orderStatus(status);

        if ("MaintenanceReplacementActivity".equals(strActivityFlag)) {
            shared_intent_info = context.getSharedPreferences("MaintenanceReplacement", Context.MODE_PRIVATE);
        } else {
            shared_intent_info = context.getSharedPreferences("OrderComplete", Context.MODE_PRIVATE);
        }
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared list. Rows removed by the host take effect on
        // the next notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is the id, so ids are not stable when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A fresh row inflates the layout and looks up every child view once. The holder is stored
        // as the view's tag so recycled views skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_projects, null);
            holder = new ViewHolder();
            holder.setTag(position);
            holder.imgDel = (ImageView) convertView
                    .findViewById(R.id.imgDel);

            holder.layoutProductList = (LinearLayout) convertView.findViewById(R.id.layoutProductList);
            holder.layoutRepairCode = (LinearLayout) convertView.findViewById(R.id.layoutRepairCode);
            holder.layoutParentRepairCode = (LinearLayout) convertView.findViewById(R.id.layoutParentRepairCode);
            holder.layoutParentRepairType = (LinearLayout) convertView.findViewById(R.id.layoutParentRepairType);
            holder.layoutRepairType = (LinearLayout) convertView.findViewById(R.id.layoutRepairType);
            holder.layoutProductId = (LinearLayout) convertView.findViewById(R.id.layoutProductId);
            holder.txtRepairCode = (TextView) convertView.findViewById(R.id.txtRepairCode);
            holder.txtRepairType = (TextView) convertView.findViewById(R.id.txtRepairType);
            holder.txtProduct = (TextView) convertView.findViewById(R.id.txtProduct);
            holder.txtUnit = (TextView) convertView.findViewById(R.id.txtUnit);
            holder.editPrice = (EditText) convertView.findViewById(R.id.editPrice);
            holder.txtAfterDiscountAmount = (TextView) convertView.findViewById(R.id.txtAfterDiscountAmount);
            holder.txtProductId = (TextView) convertView.findViewById(R.id.txtProductId);
            holder.editQuantity = (EditText) convertView.findViewById(R.id.editQuantity);
            holder.editDiscount = (EditText) convertView.findViewById(R.id.editDiscount);
            holder.editClaimAmount = (EditText) convertView.findViewById(R.id.editClaimAmount);
            holder.layoutClaimAmount = (LinearLayout) convertView.findViewById(R.id.layoutClaimAmount);
            holder.layoutDiscount = (LinearLayout) convertView.findViewById(R.id.layoutDiscount);
            holder.viewParentRepairCode = convertView.findViewById(R.id.viewParentRepairCode);
            holder.viewRepairType = convertView.findViewById(R.id.viewRepairType);
            holder.viewClaimAmount = convertView.findViewById(R.id.viewClaimAmount);
            holder.viewDiscount = convertView.findViewById(R.id.viewDiscount);


            holder.ll_parts_status = convertView.findViewById(R.id.ll_parts_status);
            holder.ll_out_warehouse = convertView.findViewById(R.id.ll_out_warehouse);
            holder.ll_is_self_pick = convertView.findViewById(R.id.ll_is_self_pick);
            holder.ll_receiving = convertView.findViewById(R.id.ll_receiving);
            holder.ll_phone = convertView.findViewById(R.id.ll_phone);

            holder.edit_receiving = convertView.findViewById(R.id.edit_receiving);
            holder.edit_phone = convertView.findViewById(R.id.edit_phone);

            holder.ll_sub_is_self_pick = convertView.findViewById(R.id.ll_sub_is_self_pick);
            holder.tv_is_self_pick = convertView.findViewById(R.id.tv_is_self_pick);
            holder.tv_out_warehouse = convertView.findViewById(R.id.tv_out_warehouse);
            holder.tv_parts_status = convertView.findViewById(R.id.tv_parts_status);

            holder.btn_query_stock = convertView.findViewById(R.id.btn_query_stock);

            holder.view_parts_status = convertView.findViewById(R.id.view_parts_status);
            holder.view_out_warehouse = convertView.findViewById(R.id.view_out_warehouse);
            holder.view_is_self_pick = convertView.findViewById(R.id.view_is_self_pick);
            holder.view_receiving = convertView.findViewById(R.id.view_receiving);
            holder.view_phone = convertView.findViewById(R.id.view_phone);

            convertView.setTag(holder);

        } else {
            // A recycled view may still carry the disabled quantity and price state of the row it
            // showed before. Both fields are re-enabled and whitened here, before this row's own
            // rules lock them again.
            holder = (ViewHolder) convertView.getTag();
            holder.setTag(position);
            holder.editQuantity.setEnabled(true);
            holder.editPrice.setEnabled(true);
            holder.editQuantity.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.editPrice.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The delete-hiding statuses depend on the application's version type. An empty version
        // type hides delete for one set of four statuses, and any other value uses a different set
        // of five.
        if ("".equals(SanyCrmApplication.getInstance().getVersionType())) {
            if ("APPR".equals(status) || "FIN3".equals(status) || "OPEN".equals(status)
                    || "BACK".equals(status)) {
                holder.imgDel.setVisibility(View.GONE);
            }
            // Maintenance-replacement rows never show the parent repair code and always lock the
            // unit price, whatever the status.
            if ("MaintenanceReplacementActivity".equals(this.activityFlag)) {
                holder.layoutParentRepairCode.setVisibility(View.GONE);
                holder.viewParentRepairCode.setVisibility(View.GONE);

                holder.editPrice.setEnabled(false);//不允许编辑
                holder.editPrice.setBackgroundColor(context.getResources().getColor(R.color.disable_color));

            }
        } else {
            if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)
                    || "SUBM".equals(status) || "CNF2".equals(status)) {
                holder.imgDel.setVisibility(View.GONE);
            }
        }

        if ("MaintenanceReplacementActivity".equals(this.activityFlag)) {
            holder.layoutParentRepairType.setVisibility(View.VISIBLE);//替换备件
            holder.viewRepairType.setVisibility(View.VISIBLE);
        }


        // Deletion is left to the host. The icon only reports this row's position through the same
        // callback as a long press.
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                listParent.onItemLongClick(position);
            }
        });


        // Clicks do nothing for the three listed statuses. Otherwise the replacement-type chooser
        // opens with request code 2004 and the row position, so the host's result handler knows
        // which row map to update.
        holder.layoutRepairType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {

                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("strClass", "ZZSPCLASI");
                    bundle.putString("strTitle", context.getString(R.string.huanjianleixing));
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    intent.setClass(context, SpinnerChoiceActivity.class);
                    ((Activity) context).startActivityForResult(intent, 2004);
                }

            }
        });

        // Opens the repair-code query with request code 2002. Quantity and price are locked at
        // once, which matches the later rule that any row with a repair code shown keeps both
        // fields locked.
        holder.layoutRepairCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {

                } else {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("strClass", "GetBrokeListElementSet");
                    bundle.putString("strTitle", context.getString(R.string.weixiudaima));
                    bundle.putString("IvDivision", shared_intent_info.getString("Zzdivision1", ""));
                    bundle.putString("IvPrdGroup", shared_intent_info.getString("Zzproductgroup", ""));
                    bundle.putString("IvType", "C");
                    bundle.putInt("position", position);
                    intent.putExtra("activityFlag", "weixiudaima");
                    intent.putExtras(bundle);
                    intent.setClass(context, QueryActivity.class);
                    ((Activity) context).startActivityForResult(intent, 2002);

                    holder.editQuantity.setEnabled(false);
                    holder.editPrice.setEnabled(false);
                    holder.editQuantity.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
                    holder.editPrice.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
                }
            }
        });


        // Opens the product query with request code 2003. Quantity and price are unlocked here,
        // undoing the lock a repair-code pick would have set.
        holder.layoutProductId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {

                } else {


                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("strClass", "GetMatnrListElementSet");
                    bundle.putString("IvType", "D");
                    bundle.putString("IvDivision", shared_intent_info.getString("Zzdivision1", ""));
                    bundle.putString("IvPrdGroup", shared_intent_info.getString("Zzproductgroup", ""));
                    bundle.putInt("position", position);
                    intent.putExtra("activityFlag", "chanpinbiaoshi");
                    intent.putExtras(bundle);
                    intent.setClass(context, QueryActivity.class);
                    ((Activity) context).startActivityForResult(intent, 2003);

                    holder.editQuantity.setEnabled(true);
                    holder.editPrice.setEnabled(true);
                    holder.editQuantity.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.editPrice.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
        });

        // These three statuses hide delete under both version types, on top of the
        // version-specific rules above.
        if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {
            holder.imgDel.setVisibility(View.GONE);//不允许删除
        }

        // When the version type is not empty, the claim and discount inputs and their separators
        // are hidden, so only quantity and price stay editable.
        if (!("".equals(SanyCrmApplication.getInstance().getVersionType()))) {
            holder.viewClaimAmount.setVisibility(View.GONE);
            holder.layoutClaimAmount.setVisibility(View.GONE);
            holder.layoutDiscount.setVisibility(View.GONE);
            holder.viewDiscount.setVisibility(View.GONE);
        }

        // Both shared watchers are detached before the setText calls below. On a recycled view the
        // watcher could still be attached and would otherwise write this row's text into whatever
        // row it was last set up for.
        holder.editQuantity.removeTextChangedListener(mDiscountWatcher);
        holder.editPrice.removeTextChangedListener(mDiscountWatcher);
        holder.editDiscount.removeTextChangedListener(mDiscountWatcher);
        holder.editClaimAmount.removeTextChangedListener(mDiscountWatcher);
        holder.editQuantity.removeTextChangedListener(mTimeWatcher);


        // Each view shows one key of the row map through To_String. The four edit fields map to
        // quantity and conditionamount1 to conditionamount3, the keys the watchers later update.
        holder.txtRepairCode.setText(To_String(list.get(position).get("zzrepairecode")));//维修代码
        holder.txtProduct.setText(To_String(list.get(position).get("description")));//备件
        holder.txtUnit.setText(To_String(list.get(position).get("processQtyUnit")));//硬加单位
        holder.txtAfterDiscountAmount.setText(To_String(list.get(position).get("zzkbetr")));//折后金额
        holder.txtProductId.setText(To_String(list.get(position).get("orderedProd")));//商品标识
        holder.editPrice.setText(To_String(list.get(position).get("conditionamount1")));//商品单价
        holder.editQuantity.setText(To_String(list.get(position).get("quantity")));//数量
        holder.editDiscount.setText(To_String(list.get(position).get("conditionamount2")));//扣减
        holder.editClaimAmount.setText(To_String(list.get(position).get("conditionamount3")));//索赔
        holder.txtRepairType.setText(To_String(list.get(position).get("zzspclasi")));//换件类型

        // Any row whose repair code is showing has quantity and price locked.
        if (!"".equals(To_String(holder.txtRepairCode.getText()))) {
            holder.editQuantity.setEnabled(false);
            holder.editPrice.setEnabled(false);
            holder.editQuantity.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
            holder.editPrice.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
        }

        //恢复刷新前的输入焦点
        addFocus(holder.editQuantity, "quantity", position);
        // After a recalculation refresh, only the field whose guid and key match the last discount
        // edit gets focus back. Rows without a guid are skipped.
        addFocus(holder.editPrice, "conditionamount1", position);
        addFocus(holder.editDiscount, "conditionamount2", position);
        addFocus(holder.editClaimAmount, "conditionamount3", position);

        // Gaining focus attaches the discount watcher to this field. Losing focus marks the row as
        // changed: mode becomes "B" unless it is already "A".
        holder.editQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addDiscountWatcher(holder, holder.editQuantity, "quantity", position);
                } else {
                    // The position was captured when the row was bound. This bounds check keeps a
                    // late focus change from indexing past a list that has shrunk since then.
                    if (list.size() > 0 && list.size() > position) {
                        //修改状态
                        if (!"A".equals(To_String(list.get(position).get("mode")))) {
                            list.get(position).put("mode", "B");
                        }
                        changeData(holder);
                    }
                }
            }
        });

        holder.editPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addDiscountWatcher(holder, holder.editPrice, "conditionamount1", position);
                } else {
                    if (list.size() > 0 && list.size() > position) {
                        //修改状态
                        if (!"A".equals(To_String(list.get(position).get("mode")))) {
                            list.get(position).put("mode", "B");
                        }
                        changeData(holder);
                    }
                }
            }
        });

        holder.editDiscount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addDiscountWatcher(holder, holder.editDiscount, "conditionamount2", position);
                } else {
                    if (list.size() > 0 && list.size() > position) {
                        //修改状态
                        if (!"A".equals(To_String(list.get(position).get("mode")))) {
                            list.get(position).put("mode", "B");
                        }
                        changeData(holder);
                    }
                }
            }
        });

        holder.editClaimAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addDiscountWatcher(holder, holder.editClaimAmount, "conditionamount3", position);
                } else {
                    if (list.size() > 0 && list.size() > position) {
                        //修改状态
                        if (!"A".equals(To_String(list.get(position).get("mode")))) {
                            list.get(position).put("mode", "B");
                        }
                        changeData(holder);
                    }
                }
            }
        });
        //判断是否可编辑
        canInputNumPrice(holder.editQuantity, holder.editPrice, list.get(position).get("orderedProd"), list.get(position).get("zzrepairecode"));

        holder.editQuantity.removeTextChangedListener(mTimeWatcher);

        // The branch splits on isReal. Rows with a non-prefixed product get the quantity link,
        // delivery fields and stock button, and all other rows get the parent lock below.
        if (isReal(list.get(position).get("orderedProd"))) {
            final Object guid = list.get(position).get("guid");
            //如果存在工时
            if (guid != null && !TextUtils.isEmpty(guid.toString())) {
                // A non-negative index means another row is linked to this guid. For such rows the
                // quantity focus listener set above is replaced, so quantity edits go through
                // TimeWatcher instead of DiscountWatcher, and losing focus does not call
                // changeData.
                final int hasTimePosition = MaterielActivity.findTimeGuidByGuid(list, guid.toString());
                if (hasTimePosition >= 0) {
                    // Gives focus back to this quantity field if the last TimeWatcher change for
                    // this guid asked for a refresh.
                    mTimeWatcher.addFocus(holder.editQuantity, guid.toString());
                    holder.editQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // Only one watcher may drive the quantity field. The discount
                                // watcher is removed first so a keystroke is not recalculated
                                // twice.
                                holder.editQuantity.removeTextChangedListener(mDiscountWatcher);
                                holder.editQuantity.addTextChangedListener(mTimeWatcher);
                                mTimeWatcher.init(holder.editQuantity, guid.toString(), hasTimePosition, position);

                            } else {
                                if (list.size() > 0 && list.size() > position) {
                                    //修改状态
                                    if (!"A".equals(To_String(list.get(position).get("mode")))) {
                                        list.get(position).put("mode", "B");
                                    }
                                }
                            }
                        }
                    });
                }
            }

            // Only order type ZV04 shows and fills the delivery fields. Every other type hides
            // them through changeShowNewAdd.
            if ("ZV04".equals(type)) {
                holder.edit_phone.setText(To_String(list.get(position).get("zzcontinfo")));
                holder.edit_receiving.setText(To_String(list.get(position).get("zzrecaddr")));
                holder.tv_out_warehouse.setText(To_String(list.get(position).get("zzlgort")));
                String isSelfPick = To_String(list.get(position).get("zzifself"));
                // The stored flag "Y" shows as yes. Any other value, including a missing one,
                // shows as no.
                holder.tv_is_self_pick.setText("Y".equals(isSelfPick) ? "是" : "否");
                holder.tv_parts_status.setText(To_String(list.get(position).get("zpjzt")));

                View.OnClickListener selfPickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A two-item chooser. Item index 0 stores "Y" and index 1 stores "N" into
                        // zzifself.
                        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<String>(Arrays.asList("是", "否"), android.R.layout.simple_list_item_1) {
                            @Override
                            protected void onBindViewHolder(SmartViewHolder holder, String model, int position) {
                                holder.text(android.R.id.text1, model.toString());
                            }
                        };
                        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {

                                if (position1 == 0) {
                                    holder.tv_is_self_pick.setText("是");
                                    list.get(position).put("zzifself", "Y");
                                } else {
                                    holder.tv_is_self_pick.setText("否");
                                    list.get(position).put("zzifself", "N");
                                }

                                if (!"A".equals(To_String(list.get(position).get("mode")))) {
                                    list.get(position).put("mode", "B");
                                }

                                // Rebinds every row so the new flag, and the mode change that
                                // comes with it, show at once.
                                notifyDataSetChanged();

                                if (mArrayPopup != null) {
                                    mArrayPopup.dismiss();
                                    mArrayPopup = null;
                                }
                            }
                        });
                        // The popup is kept in the field so the item handler above can dismiss it.
                        mArrayPopup = CommonPopup.showArrayPopup(v.getContext(), Gravity.CENTER, adapter);
                        mArrayPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mArrayPopup = null;
                            }
                        });
                    }
                };
                holder.ll_sub_is_self_pick.setOnClickListener(selfPickListener);
                changeShowNewAdd(true, holder);
            } else {
                changeShowNewAdd(false, holder);
            }

            // The stock button shows only when the product id is non-empty.
            if (list.get(position).get("orderedProd") != null && !TextUtils.isEmpty(list.get(position).get("orderedProd").toString())) {
                holder.btn_query_stock.setVisibility(View.VISIBLE);
                holder.btn_query_stock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The product id is formatted into the %s of a path built from the
                        // per-context base returned by CommonUtils.getNewRfcUrlHeader, and opened
                        // in WebActivity.
                        String sub_path = CommonUtils.getNewRfcUrlHeader(v.getContext()) + "/CrmServForm/mo/mountings/agency?IV_MATNR=%s&source=crmApp";
                        WebActivity.start(v.getContext(), String.format(sub_path, list.get(position).get("orderedProd")));
                    }
                });
            } else {
                holder.btn_query_stock.setVisibility(View.GONE);
            }

        } else {
            changeShowNewAdd(false, holder);
            holder.btn_query_stock.setVisibility(View.GONE);
            // For a row with a parentGuid that is non-empty and differs from the constant checked
            // here, quantity and price are locked. The product and repair-code click handlers set
            // earlier in this call are removed. Every getView pass sets the handlers again before
            // this check, so the removal lasts only for this binding.
            if (list.get(position).get("parentGuid") != null && !TextUtils.isEmpty(list.get(position).get("parentGuid").toString())
                    && !"00000000000000000000000000000000".equals(list.get(position).get("parentGuid").toString())) {
                holder.editQuantity.setEnabled(false);
                holder.editPrice.setEnabled(false);
                holder.layoutProductId.setOnClickListener(null);
                holder.layoutRepairCode.setOnClickListener(null);
                holder.editQuantity.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
                holder.editPrice.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
            }
        }
        return convertView;
    }


    /**
     * 刷新后恢复扣减输入框的焦点
     */
    private void addFocus(EditText edit, String key, int position) {
        // Nothing is restored for rows without a guid, because the watcher matches the focus
        // target by guid.
        final Object guid = list.get(position).get("guid");
        if (guid != null && !TextUtils.isEmpty(guid.toString())) {
            mDiscountWatcher.addFocus(edit, guid.toString(), key);
        }
    }

    /**
     * 添加扣减监听
     */
    private void addDiscountWatcher(ViewHolder holder, EditText edit, String key, int position) {
        // Time-watcher handling stops first, since reset leaves its change method with no field
        // and it returns at once. The listener is added before init, and init then removes this
        // watcher from the holder's other three fields. Rows without a guid get no live
        // recalculation.
        final Object guid = list.get(position).get("guid");
        if (guid != null && !TextUtils.isEmpty(guid.toString())) {
            mTimeWatcher.reset();
            edit.addTextChangedListener(mDiscountWatcher);
            mDiscountWatcher.init(holder, edit, guid.toString(), key, position);
        }
    }


    /**
     * 根据商品标识和维修代码决定数量、单价是否可以编辑
     */
    private void canInputNumPrice(EditText editCount, EditText editPrice, Object orderProd, Object repairCode) {
        //只要是默认的产品不允许添加修改，包括里面的数量和单价
        if ("ZSERV_STAND".equals(orderProd) || "ZSERV_FEE1".equals(orderProd) || "ZSERV_FEE2".equals(orderProd)) {
            editCount.setEnabled(false);//不允许编辑
            editPrice.setEnabled(false);//不允许编辑
            editCount.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
            editPrice.setBackgroundColor(context.getResources().getColor(R.color.disable_color));
        }

        // ZSERV_STAND with no repair code, either null or empty, is the one exception: its
        // quantity becomes editable again and the price stays locked.
        if ("ZSERV_STAND".equals(orderProd) && (repairCode == null || TextUtils.isEmpty(repairCode.toString()))) {
            editCount.setEnabled(true);//允许编辑
            editCount.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }


    private void changeShowNewAdd(boolean isShow, ViewHolder holder) {
        // Shows or hides all ten delivery-field rows and separators together, so the labels and
        // their dividers never get out of step.
        UIUtils.setVisibility(isShow, new View[]{holder.ll_parts_status, holder.ll_is_self_pick, holder.ll_receiving, holder.ll_out_warehouse, holder.ll_phone, holder.view_parts_status, holder.view_out_warehouse, holder.view_is_self_pick, holder.view_receiving, holder.view_phone});
    }


    private void changeData(ViewHolder holder) {

    }

    /**
     * Holds one list item's child views so a recycled view does not look them up again. tag
     * records the position from the most recent bind.
     */
    public class ViewHolder {
        private ImageView imgDel;
        private LinearLayout layoutProductList;
        private LinearLayout layoutProductId;
        private LinearLayout layoutRepairCode;
        private LinearLayout layoutParentRepairCode;
        private LinearLayout layoutParentRepairType;
        private LinearLayout layoutRepairType;
        private LinearLayout layoutClaimAmount;
        private LinearLayout layoutDiscount;
        private View viewParentRepairCode;
        private View viewRepairType;
        private View viewClaimAmount;
        private View viewDiscount;
        private TextView txtRepairCode;
        private TextView txtProduct;
        private TextView txtUnit;
        private EditText editPrice;
        private TextView txtAfterDiscountAmount;
        private TextView txtProductId;
        private TextView txtRepairType;
        private EditText editQuantity;
        private EditText editDiscount;
        private EditText editClaimAmount;

        private LinearLayout ll_parts_status;
        private LinearLayout ll_out_warehouse;
        private LinearLayout ll_is_self_pick;
        private LinearLayout ll_receiving;
        private LinearLayout ll_phone;
        EditText edit_receiving;
        EditText edit_phone;
        public View ll_sub_is_self_pick;
        TextView tv_is_self_pick;
        TextView tv_out_warehouse;
        TextView tv_parts_status;

        private View btn_query_stock;

        private View view_parts_status;
        private View view_out_warehouse;
        private View view_is_self_pick;
        private View view_receiving;
        private View view_phone;

        int tag;

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }

    /**
     * Forwards a long press to the host with the position fixed when the listener was built. It
     * returns true so the press is consumed and no click follows.
     */
    class OnLongClickDelListener implements View.OnLongClickListener {

        private int pos;

        public OnLongClickDelListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onLongClick(View arg0) {
            listParent.onItemLongClick(pos);
            return true;
        }
    }

    /**
     * A snapshot of a row's numbers taken when a watcher starts. A missing or non-numeric value
     * stays 0.0, and the minus sign is stripped from discount and claim. For example, quantity
     * "2", conditionamount1 "50" and conditionamount2 "-10" give num 2, price 50, discount 10,
     * claimAmount 0 and zk 0.
     */
    public static class InitValue {
        Double num = 0.0;
        Double claimAmount = 0.0;
        Double discount = 0.0;//扣减
        Double price = 0.0;
        Double zk = 0.0;

        public InitValue(Map<String, Object> map) {
            num = 0.0;
            claimAmount = 0.0;
            discount = 0.0;//扣减
            price = 0.0;
            zk = 0.0;

            num = 0.0;
            if (map.get("quantity") != null && NumberUtils.isNumStr(map.get("quantity").toString())) {
                num = Double.parseDouble(map.get("quantity").toString());
            }
            if (map.get("zzkbetr") != null && NumberUtils.isNumStr(map.get("zzkbetr").toString())) {
                zk = Double.parseDouble(map.get("zzkbetr").toString());
            }
            if (map.get("conditionamount1") != null && NumberUtils.isNumStr(map.get("conditionamount1").toString())) {
                price = Double.parseDouble(map.get("conditionamount1").toString());
            }
            // Claim and discount are often stored with a leading minus. All "-" characters are
            // removed before the numeric check, so "-12.5" is read as 12.5.
            if (map.get("conditionamount3") != null && NumberUtils.isNumStr(map.get("conditionamount3").toString().replace("-", ""))) {
                claimAmount = Double.parseDouble(map.get("conditionamount3").toString().replace("-", ""));
            }
            if (map.get("conditionamount2") != null && NumberUtils.isNumStr(map.get("conditionamount2").toString().replace("-", ""))) {
                discount = Double.parseDouble(map.get("conditionamount2").toString().replace("-", ""));
            }
        }

        public Double getNum() {
            return this.num;
        }

        public void setNum(Double num) {
            this.num = num;
        }

        public Double getClaimAmount() {
            return this.claimAmount;
        }

        public void setClaimAmount(Double claimAmount) {
            this.claimAmount = claimAmount;
        }

        public Double getDiscount() {
            return this.discount;
        }

        public void setDiscount(Double discount) {
            this.discount = discount;
        }

        public Double getPrice() {
            return this.price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public Double getZk() {
            return zk;
        }

        public void setZk(Double zk) {
            this.zk = zk;
        }

    }

    /**
     * Ties a row's quantity to a linked row found by guid. When the quantity changes, the linked
     * row's quantity is set to the guid's time value times the new quantity, and the claim and
     * after-discount amount are recalculated for both rows.
     */
    class TimeWatcher implements TextWatcher {
        EditText editQuantity;
        String guid;
        int hasTimePosition;
        int position;

        public TimeWatcher() {
        }

        /**
         * The quantity read by the last init. A later init whose text is not numeric keeps the old
         * value instead of resetting it to zero.
         */
        Double initValue = 0.0;

        public void reset() {
            // Once the field is null, change() ignores text events. This lets the discount watcher
            // take over without removing this watcher from the view.
            editQuantity = null;
        }

        public boolean isAdd() {
            return editQuantity != null;
        }

        /**
         * 初始化，输入框，guid , 工时所在的位置，备件所在的位置
         */
        public void init(EditText editQuantity, String guid, int hasTimePosition, int position) {
            // Must run on focus, before any edit, because change() needs the field, guid and both
            // positions. It also takes a new quantity snapshot for comparison.
            this.editQuantity = editQuantity;
            this.guid = guid;
            this.hasTimePosition = hasTimePosition;
            this.position = position;

            String num = editQuantity.getText().toString();
            if (!TextUtils.isEmpty(num) && NumberUtils.isNumStr(num)) {
                initValue = Double.parseDouble(num);
            }
        }

        public void clear() {
            this.editQuantity = null;
            this.guid = null;
            this.hasTimePosition = -1;
            this.position = -1;
        }

        public void change(String numStr) {
            // Returns when the watcher is not set up or has been reset.
            if (editQuantity == null) {
                return;
            }

            try {
                //不存在工时
                if ("00000000000000000000000000000000".equals(guid) || !guid.equals(list.get(hasTimePosition).get("parentGuid"))) {
                    return;
                }
                boolean isChange = false;
                Double num = 0.0;
                if (!TextUtils.isEmpty(numStr) && NumberUtils.isNumStr(numStr)) {
                    num = Double.parseDouble(numStr);
                }
                // Only a quantity that differs from the snapshot touches the linked row. If there
                // is no time value, the change is still counted but the linked row stays as it is.
                // For example, time "1.5" and quantity going from 2 to 3 set the linked quantity
                // to 4.5, stored as a Double, while this row's quantity is stored as the typed
                // string.
                String time = tmpTimeList.get(guid);
                //如果有变化，要修改索赔金额
                if (initValue.doubleValue() != num.doubleValue()) {
                    if (!TextUtils.isEmpty(time)) {
                        Double timeNum = Double.parseDouble(time);
                        changeClaim(list.get(hasTimePosition), hasTimePosition, timeNum * num);
                        //修改每一项的数量
                        list.get(hasTimePosition).put("quantity", timeNum * num);
                    }

                    isChange = true;
                }


                // changeClaim runs for this row even when the linked row was skipped. It goes on
                // the left of || so it is never short-circuited away.
                isChange = changeClaim(list.get(position), position, num) || isChange;
                //数量没有变化
                if (!isChange) {
                    list.get(position).put("quantity", numStr);
                    init(editQuantity, guid, hasTimePosition, position);
                } else {
                    mTimeNeedReFocus = true;
                    list.get(position).put("quantity", numStr);
                    notifyDataSetChanged();
                }

            } catch (Exception e) {
                // Any failure, such as an unparsable time value or a stale linked index, is only
                // printed. The typed quantity is then not stored in the row.
                e.printStackTrace();
            }
        }


        /**
         * Scales the guid's claim base by the ratio of the new line total to the old one, then
         * sets after-discount = new total × (100 − discount) / 100 − claim. Example: price 50, old
         * quantity 2, base 40, discount 10, new quantity 3 gives claim 40 × 150 / 100 = 60 and
         * after-discount 135 − 60 = 75. The base is overwritten, so the second call in change()
         * reads the value the first one wrote.
         */
        private boolean changeClaim(Map<String, Object> data, int position, double num) {
            InitValue initValue = new InitValue(data);

            Double claimAmountTmp = tmpClaimAmount.get(guid);
            Double totalClaim = initValue.price * initValue.num;
            Double totalClaimTmp = 0.0;

            // A missing base, a zero new total or a zero old total makes the claim 0. This also
            // keeps the division below from dividing by zero.
            if (claimAmountTmp == null || initValue.price * num == 0 || totalClaim == 0.0) {
                totalClaimTmp = 0.0;
            } else {
                totalClaimTmp = claimAmountTmp * (initValue.price * num) / totalClaim;
            }

            tmpClaimAmount.put(guid, totalClaimTmp);

            Double temp = totalClaimTmp;
            Double tempZk = (initValue.price * num) * (100 - initValue.discount) / 100 - temp;

            //重新修改折扣金额
            list.get(position).put("zzkbetr", tempZk.toString());
            list.get(position).put("conditionamount3", temp.toString());


            // True when the after-discount amount or the claim differs from the row's snapshot,
            // which tells change() to refresh the list.
            return !(initValue.zk.doubleValue() == tempZk && temp == initValue.claimAmount.doubleValue());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            change(s.toString());
        }

        public void addFocus(final EditText edit, String guid) {
            // Acts only for the guid of the last TimeWatcher change and only while a refresh is
            // pending. The 100 ms delay lets the rebind finish first, the cursor goes to the end,
            // and the flag is cleared.
            if (!TextUtils.isEmpty(this.guid) && guid.equals(this.guid) && mTimeNeedReFocus) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        edit.setFocusable(true);
                        edit.setFocusableInTouchMode(true);
                        edit.requestFocus();
                        edit.setSelection(edit.getText().toString().length());
                        mTimeNeedReFocus = false;
                    }
                }, 100);

            }
        }
    }

    /**
     * One instance is shared by every row. It follows whichever quantity field last took focus.
     */
    TimeWatcher mTimeWatcher = new TimeWatcher();
    /**
     * Set by TimeWatcher.change before a refresh and cleared by the delayed refocus.
     */
    boolean mTimeNeedReFocus = false;

    /**
     * One instance is shared by every row and all four field kinds. init points it at the field
     * and key that are focused now.
     */
    DiscountWatcher mDiscountWatcher = new DiscountWatcher();
    /**
     * While true, every DiscountWatcher text event is dropped. It is set after a recalculation
     * refresh and cleared only by the delayed refocus in addFocus.
     */
    boolean mDiscountReFocus = false;

    /**
     * Recalculates one row when quantity, price, discount percent or claim is edited. editQuantity
     * holds whichever of the four fields is being edited, and key holds its map key.
     */
    class DiscountWatcher implements TextWatcher {
        EditText editQuantity;
        String guid;
        String key;
        int position;
        Map<String, Object> data;
        InitValue initValue;
        ViewHolder viewHolder;


        private void clearTextChangedListener() {
            // Removes this shared watcher from the holder's other three fields. Fields that had it
            // from an earlier focus would otherwise fire it when getView or a clamp sets their
            // text.
            EditText[] views = {viewHolder.editQuantity, viewHolder.editClaimAmount, viewHolder.editDiscount, viewHolder.editPrice};
            for (int i = 0; i < views.length; i++) {
                if (editQuantity != views[i]) {
                    views[i].removeTextChangedListener(mDiscountWatcher);
                }
            }
        }

        public void init(ViewHolder viewHolder, EditText edit, String guid, String key, int position) {
            this.viewHolder = viewHolder;
            this.editQuantity = edit;
            this.guid = guid;
            this.key = key;
            this.position = position;
            // Takes a new snapshot of the row so the next keystroke is compared with the values
            // just written. The holder must already be set, because clearTextChangedListener reads
            // it.
            data = list.get(position);
            initValue = new InitValue(data);
            clearTextChangedListener();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            //刷新后重新获取焦点前不处理
            if (mDiscountReFocus) {
                return;
            }
            //如果编辑框不存在
            if (editQuantity == null) {
                return;
            }

            // The raw text is stored under its key before any check, so even input that does not
            // parse is kept in the row.
            list.get(position).put(key, s.toString());


            // The minus sign is stripped and text that does not parse counts as 0. A value equal
            // to the snapshot only refreshes the snapshot.
            String numStr = s.toString().replace("-", "");
            Double num = 0.0;
            if (!TextUtils.isEmpty(numStr) && NumberUtils.isNumStr(numStr)) {
                num = Double.parseDouble(numStr);
            }

            if (!isModify(num, key)) {
                init(viewHolder, editQuantity, guid, key, position);
                return;
            }

            // The claim base comes from the guid map. totalClaim and totalTemp start as the old
            // line total, price × quantity, and tempBase is the old kept fraction, (100 −
            // discount) / 100.
            Double claimAmountTmp = tmpClaimAmount.get(guid);
            Double totalClaim = NumberUtils.multiply(initValue.price, initValue.num);
            Double totalClaimTmp = 0.0;
            Double tempZk = 0.0;
            double tempBase = NumberUtils.divide(100 - initValue.discount, 100);
            double totalTemp = NumberUtils.multiply(initValue.price, initValue.num);
            double multiply = 0;
            double subtract = 0;

            // Discount is a percent. A value above 100 is rewritten as "100", and that setText
            // fires this watcher again with the clamped value. Example: price 50, quantity 2, base
            // 40, discount 20 gives kept fraction 0.8, claim 32, total 80 and after-discount 48.
            // The guid's base is not changed here.
            if ("conditionamount2".equals(key)) {
                if (num > 100) {
                    editQuantity.setText("100");
                    editQuantity.setSelection(editQuantity.getText().toString().length());
                    return;
                } else if (num < 0) {
                    editQuantity.setText("0");
                    editQuantity.setSelection(1);
                    return;
                }
                multiply = NumberUtils.divide(100 - num, 100);
                if (claimAmountTmp == null) {
                    totalClaimTmp = 0.0;
                } else {
                    totalClaimTmp = NumberUtils.multiply(claimAmountTmp, multiply);
                }

                totalTemp = NumberUtils.multiply(totalClaim, multiply);
                if (totalClaimTmp > totalTemp) {
                    totalClaimTmp = totalTemp;
                }
                subtract = NumberUtils.subtract(totalTemp, totalClaimTmp);
            } else if ("conditionamount3".equals(key)) {
                // The entered claim is at most the discounted line total. The base stored for the
                // guid is the claim divided by the kept fraction. Example: price 50, quantity 2,
                // discount 10 gives a cap of 90, and a claim of 45 stores base 50 and
                // after-discount 45. The base is stored before the cap check, so input over the
                // cap still updates it before the text is clamped.
                totalTemp = NumberUtils.multiply(totalClaim, tempBase);
                if (tempBase == 0.0) {
                    totalClaimTmp = num;
                } else {
                    totalClaimTmp = NumberUtils.divide(num, tempBase);
                }
                tmpClaimAmount.put(guid, totalClaimTmp);

                if (num > totalTemp) {
                    editQuantity.setText(String.valueOf(totalTemp));
                    editQuantity.setSelection(editQuantity.getText().toString().length());
                    return;
                }
                subtract = NumberUtils.subtract(totalTemp, num);
                //与原索赔金额比较的是输入值
                totalClaimTmp = num;
            } else if ("quantity".equals(key)) {
                // A new quantity scales the base by new total / old total and stores the result as
                // the guid's base. The claim is then capped at the discounted new total. Example:
                // price 50, old quantity 2, base 40, discount 10, new quantity 3 gives claim 60,
                // total 135 and after-discount 75.
                Double totalTemp2 = NumberUtils.multiply(initValue.price, num);
                if (claimAmountTmp == null || totalTemp2 == 0.0 || totalTemp == 0.0) {
                    totalClaimTmp = 0.0;
                } else {
                    totalClaimTmp = NumberUtils.multiply(claimAmountTmp, NumberUtils.divide(totalTemp2, totalTemp));
                }
                tmpClaimAmount.put(guid, totalClaimTmp);
                totalTemp = NumberUtils.multiply(totalTemp2, tempBase);

                if (totalClaimTmp > totalTemp) {
                    totalClaimTmp = totalTemp;
                }

                subtract = NumberUtils.subtract(totalTemp, totalClaimTmp);
            } else if ("conditionamount1".equals(key)) {
                // Same as the quantity case with the roles swapped: the new price times the old
                // quantity gives the new line total.
                Double totalTemp2 = NumberUtils.multiply(initValue.num, num);
                if (claimAmountTmp == null || totalTemp2 == 0.0 || totalTemp == 0.0) {
                    totalClaimTmp = 0.0;
                } else {
                    totalClaimTmp = NumberUtils.multiply(claimAmountTmp, NumberUtils.divide(totalTemp2, totalTemp));
                }
                tmpClaimAmount.put(guid, totalClaimTmp);
                totalTemp = NumberUtils.multiply(totalTemp2, tempBase);

                if (totalClaimTmp > totalTemp) {
                    totalClaimTmp = totalTemp;
                }
                subtract = NumberUtils.subtract(totalTemp, totalClaimTmp);
            }


            // The claim is written back only when the edited field is not the claim itself, since
            // the raw claim text was already stored above.
            tempZk = subtract;
            //重新修改折扣金额
            list.get(position).put("zzkbetr", tempZk.toString());
            if (!"conditionamount3".equals(key)) {
                list.get(position).put("conditionamount3", totalClaimTmp.toString());
            }

            // With no change against the snapshot, only the snapshot is refreshed. Otherwise the
            // list is rebound, the snapshot is refreshed and the refocus flag is set, so further
            // text events are ignored until addFocus gives focus back to this field.
            if (totalClaimTmp == (double) initValue.claimAmount && initValue.zk.doubleValue() == tempZk.doubleValue()) {
                init(viewHolder, editQuantity, guid, key, position);
            } else {
                notifyDataSetChanged();
                init(viewHolder, editQuantity, guid, key, position);
                mDiscountReFocus = true;
            }

        }

        /**
         * Copies the row's current values into the holder's views. The field being typed in is
         * skipped so its text and cursor are not disturbed.
         */
        private void changeThisValue() {
            viewHolder.txtAfterDiscountAmount.setText(To_String(list.get(position).get("zzkbetr")));//折后金额
            if (!"conditionamount1".equals(key)) {
                viewHolder.editPrice.setText(To_String(list.get(position).get("conditionamount1")));
            }
            if (!"quantity".equals(key)) {
                viewHolder.editQuantity.setText(To_String(list.get(position).get("quantity")));
            }

            if (!"conditionamount2".equals(key)) {
                viewHolder.editDiscount.setText(To_String(list.get(position).get("conditionamount2")));
            }
            if (!"conditionamount3".equals(key)) {
                viewHolder.editClaimAmount.setText(To_String(list.get(position).get("conditionamount3")));
            }
        }

        /**
         * Compares the parsed input with the snapshot value for the same key. Any key not listed
         * counts as changed.
         */
        private boolean isModify(Double num, String key) {
            switch (key) {
                case "conditionamount1":
                    return num.doubleValue() != initValue.price;

                case "quantity":
                    return num.doubleValue() != initValue.num;

                case "conditionamount2":
                    return num.doubleValue() != initValue.discount;

                case "conditionamount3":
                    return num.doubleValue() != initValue.claimAmount;
                default:
                    break;
            }
            return true;
        }

        public void addFocus(final EditText edit, String guid, String key) {
            // Acts only on the field whose guid and key match the last discount edit, while a
            // refresh is pending. The 100 ms delay lets the rebind finish before focus is
            // requested, the cursor is placed at the end, and clearing the flag lets the watcher
            // act on input again.
            if (!TextUtils.isEmpty(this.guid) && guid.equals(this.guid) && !TextUtils.isEmpty(this.key) && key.equals(this.key) && mDiscountReFocus) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        edit.setFocusable(true);
                        edit.setFocusableInTouchMode(true);
                        edit.requestFocus();
                        edit.setSelection(edit.getText().toString().length());
                        mDiscountReFocus = false;
                    }
                }, 100);

            }
        }


    }

}
