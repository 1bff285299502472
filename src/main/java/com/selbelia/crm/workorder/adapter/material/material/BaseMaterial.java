/*
 * Binds one material row of a work-order list to a view holder and keeps the row's backing map in
 * step with user edits. init stores the holder, the shared list and the row position, takes that
 * position's map as item, then calls reset, which strips text watchers and focus handlers and
 * blanks every field. The other IMaterial steps fill the fields from the map, set visibility and
 * enabled state, and attach watchers, focus handlers and clicks, and subclasses adjust each step.
 * Leaving a quantity, price, discount or claim field runs a pay or non-pay recalculation that
 * writes back into the list entry and then redraws the row from it.
 */
package com.selbelia.crm.workorder.adapter.material.material;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.crm.workorder.IFaultCode;
import com.selbelia.crm.workorder.adapter.material.interf.IMaterial;
import com.selbelia.crm.workorder.adapter.material.interf.INotifyDataChange;
import com.selbelia.crm.workorder.adapter.material.interf.IOrderInfoDeal;
import com.selbelia.crm.workorder.adapter.material.interf.IWatcherCallBack;
import com.selbelia.crm.workorder.adapter.material.model.InitValue;
import com.selbelia.crm.workorder.adapter.material.watcher.ModifyTextWatcher;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMaterial implements IMaterial, View.OnClickListener, IWatcherCallBack {

    /**
     * The map shown in this row; init takes it from list at position, so writes through item and
     * through list.get(position) reach the same entry.
     */
    protected Map<String , Object> item; // 界面显示的item

    /**
     * Set by init; every view access goes through it, so the binding steps need init to have run
     * first.
     */
    protected SmartViewHolder holder;

    /**
     * Shared row list; the recalculations and RealMaterial's linked-row update write into its
     * entries by index, not only into item.
     */
    protected List<HashMap<String, Object>> list;
    /**
     * May be null; onClick checks it before forwarding a delete tap.
     */
    IFaultCode faultCode;
    /**
     * Used by RealMaterial to ask for a refresh after it changes another row.
     */
    INotifyDataChange notifyDataChange;
    /**
     * Index of item in list; every chooser launch sends it in the bundle as "position".
     */
    protected int position;

    /**
     * Supplies the order-level switches such as replacement and pay mode, and in subclasses which
     * fields may change.
     */
    protected IOrderInfoDeal orderInfoDeal;

    /**
     * Source of the Zzdivision1 and Zzproductgroup values passed to the query screens; each read
     * defaults to an empty string.
     */
    protected SharedPreferences shared_intent_info;

    @Override
    public void init(IOrderInfoDeal param, IFaultCode faultCode, INotifyDataChange notifyDataChange, SharedPreferences shared_intent_info,
                     HashMap<String, String> numMap, SmartViewHolder holder, List<HashMap<String, Object>> list,int position) {
        // numMap is not stored here; only RealMaterial keeps it.
        this.orderInfoDeal = param;
        this.holder = holder;
        this.list = list;
        // Throws IndexOutOfBoundsException if position is outside list.
        this.item = list.get(position);
        this.faultCode = faultCode;
        this.shared_intent_info = shared_intent_info;
        this.notifyDataChange = notifyDataChange;
        this.position = position;
        // Reset runs last so the newly bound holder starts without the previous row's watchers,
        // focus handlers or text.
        reset();
    }

    @Override
    public void reset(){
        // Watchers and focus handlers are removed before the fields are blanked below, so the
        // empty strings cannot reach handlers from an earlier binding.
        removeEditText(R.id.edit_phone, R.id.edit_receiving, R.id.editQuantity, R.id.editPrice, R.id.editDiscount, R.id.editClaimAmount);
        setOnFocusChangeListener(null);
        // 销毁数据和绑定
        holder.text(R.id.txtRepairCode, "");
        holder.text(R.id.txtProduct,  "");
        holder.text(R.id.txtUnit, "");
        holder.text(R.id.txtAfterDiscountAmount, "");
        holder.text(R.id.txtProductId, "");
        holder.text(R.id.editPrice,"");
        holder.text(R.id.editQuantity,"");
        holder.text(R.id.editDiscount, "");
        holder.text(R.id.editClaimAmount,"");
        holder.text(R.id.txtRepairType, "");
        holder.text(R.id.edit_phone, "");
        holder.text(R.id.edit_receiving, "");
        holder.text(R.id.editResidualValue, "");
        holder.text(R.id.tv_out_warehouse, "");
        holder.text(R.id.tv_is_self_pick, "");
        holder.text(R.id.tv_parts_status, "");
        holder.text(R.id.tv_old_deal, "");
    }

    @Override
    public void initData(){
        // Each value goes through CommonUtils.To_String before display; the later fields read
        // list.get(position), which is the same map as item unless the list has been changed since
        // init.
        holder.text(R.id.txtRepairCode , CommonUtils.To_String(item.get("zzrepairecode")));
        holder.text(R.id.txtProduct , CommonUtils.To_String(item.get("description")));
        holder.text(R.id.txtUnit , CommonUtils.To_String(item.get("processQtyUnit")));
        holder.text(R.id.txtAfterDiscountAmount , CommonUtils.To_String(item.get("zzkbetr")));
        holder.text(R.id.txtProductId , CommonUtils.To_String(item.get("orderedProd")));
        holder.text(R.id.editPrice ,CommonUtils.To_String(item.get("conditionamount1")) );
        holder.text(R.id.editQuantity ,CommonUtils.To_String(item.get("quantity")) );
        holder.text(R.id.editDiscount ,CommonUtils.To_String(item.get("conditionamount2")) );
        holder.text(R.id.editClaimAmount ,CommonUtils.To_String(item.get("conditionamount3")) );
        holder.text(R.id.txtRepairType , CommonUtils.To_String(item.get("zzspclasi")));
        holder.text(R.id.edit_phone , CommonUtils.To_String(list.get(position).get("zzcontinfo")));
        holder.text(R.id.edit_receiving , CommonUtils.To_String(list.get(position).get("zzrecaddr")));
        holder.text(R.id.tv_out_warehouse , CommonUtils.To_String(list.get(position).get("zzlgort")));
        // Only the exact string Y shows 是; any other value, including empty or missing, shows 否.
        holder.text(R.id.tv_is_self_pick , "Y".equals(CommonUtils.To_String(list.get(position).get("zzifself"))) ? "是" : "否");
        holder.text(R.id.tv_parts_status , CommonUtils.To_String(list.get(position).get("zpjzt")));
        // The stored code is turned into its label from the oldDeal array; an empty code or one
        // with no matching entry shows an empty field.
        holder.text(R.id.tv_old_deal , getItemByKey(R.array.oldDeal,CommonUtils.To_String(list.get(position).get("zzfld0004yd"))));
        holder.text(R.id.editResidualValue , CommonUtils.To_String(list.get(position).get("zzfld0004yb")));
    }

    /**
     * Expects entries shaped as key, comma, label and returns the text after the first comma of
     * the first entry that starts with key; for example key 2 against entries 1,A and 2,B gives B.
     * Matching is by prefix, so key 1 also matches an entry 10,C if that comes first, and a
     * matching entry with no comma throws ArrayIndexOutOfBoundsException.
     */
    public String getItemByKey(int arrayId, String key){
        if(TextUtils.isEmpty(key)) return "";
        String[] rt = SanyCrmApplication.getInstance().getResources().getStringArray(arrayId);
        for (String s : rt) {
            if(s.startsWith(key))  return s.split(",")[1];
        }
        return "";
    }

    @Override
    public void initVisibility() {
        // The repair-type row and its divider are shown only for replacement orders.
        if(orderInfoDeal.isReplace()){
            replaceShow();
        } else {
            replaceGone();
        }
        // Both the address and stock group and the old-deal group start hidden; subclasses call
        // super first and then show what they need.
        goneLessRealNeed();
        goneOldDeal();
    }

    @Override
    public void initEnable() {
        // Every editable field starts disabled with the disabled background, while the old-deal
        // sub row, product and repair-code layouts stay enabled; subclasses re-enable fields after
        // calling super.
        unableView(R.id.edit_phone);
        unableView(R.id.edit_receiving);
        unableView(R.id.editQuantity);
        unableView(R.id.editPrice);
        unableView(R.id.editDiscount);
        unableView(R.id.editClaimAmount);
        unableView(R.id.txtAfterDiscountAmount);
        enableView(R.id.ll_sub_old_deal);
        holder.enable(R.id.layoutProductId);
        holder.enable(R.id.layoutRepairCode);
    }


    /**
     * Strips all watchers from each listed edit field; a null lookup result is skipped by the
     * check in removeAllTextChangedListener.
     */
    private void removeEditText(int... ids){
        for (int id : ids) {
           removeAllTextChangedListener(holder.findEditText(id));
        }
    }

    /**
     * Clears TextView's private mListeners field by reflection, which drops every TextWatcher on
     * the view, including ones not added by this class. If the field cannot be found or set, the
     * stack trace is printed and the listeners stay attached.
     */
    public static void removeAllTextChangedListener(EditText editText) {
        if (editText != null) {
            try {
                Field f = Class.forName("android.widget.TextView").getDeclaredField("mListeners");
                f.setAccessible(true);
                f.set(editText, null);
            } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void addTextWatch() {
        // Each watcher carries the map key its field edits: phone to zzcontinfo, address to
        // zzrecaddr, quantity to quantity, price to conditionamount1, discount to
        // conditionamount2, claim to conditionamount3.
        holder.addTextWatcher(new ModifyTextWatcher(this ,"zzcontinfo"), R.id.edit_phone);
        holder.addTextWatcher(new ModifyTextWatcher(this ,"zzrecaddr"), R.id.edit_receiving);
        holder.addTextWatcher(new ModifyTextWatcher(this ,"quantity"), R.id.editQuantity);
        holder.addTextWatcher(new ModifyTextWatcher(this ,"conditionamount1"), R.id.editPrice);
        holder.addTextWatcher(new ModifyTextWatcher(this ,"conditionamount2"), R.id.editDiscount);
        holder.addTextWatcher(new ModifyTextWatcher(this ,"conditionamount3"), R.id.editClaimAmount);
    }

    @Override
    public void addFocus() {
        // Pay mode is read once per binding; a later change has no effect until addFocus runs
        // again.
        if(orderInfoDeal.isPay()){
            setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    int id = view.getId();
                    // Only focus loss triggers a recalculation; when it reports a change, initData
                    // redraws every field from the updated entry.
                    if (!hasFocus) {
                        if (id == R.id.editQuantity || id == R.id.editPrice || id == R.id.editDiscount) {
                            if (modifyPayQPD(position)) initData();
                        } else if (id == R.id.editClaimAmount) {
                            if (modifyPayC(position)) initData();
                        }
                    }
                }
            });
        } else {
            setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    int id = view.getId();
                    if (!hasFocus) {
                        if (id == R.id.editQuantity || id == R.id.editPrice || id == R.id.editDiscount) {
                            if (modifyQPD(position)) initData();
                        } else if (id == R.id.editClaimAmount) {
                            if (modifyC(position)) initData();
                        }
                    }
                }
            });
        }

    }

    /**
     * 保内模式：数量、单价、折扣变化后不重新计算，只刷新界面
     */
     private boolean modifyPayQPD(int itemPosition){
         // Always reports a change, so in pay mode leaving quantity, price or discount just
         // redraws the row from its map.
         return true;
     }

    /**
     *   保内模式计算
     * @param itemPosition
     */
    private boolean modifyPayC(int itemPosition){
        // Reads the row's numbers through InitValue; a zero total leaves the entry untouched and
        // returns false, so no redraw happens.
        InitValue i = new InitValue(list.get(itemPosition));
        // 根据产品单价 * 数量 计算  索赔金额 和 折扣%
        if(i.getTotal() != 0){
            // 折扣 + 索赔金额 不能大于总价
            double maxClaimAmount = NumberUtils.subtract(i.getTotal() , i.getZk());
            // Example: total 100, zk 20 and claim 90 give a cap of 80, so conditionamount3 becomes
            // 80 and the discount is not recomputed on this pass.
            if(i.getClaimAmount() > maxClaimAmount ){
                list.get(itemPosition).put("conditionamount3", maxClaimAmount);
                return true;
            }
            // 折扣率
            double discount = NumberUtils.subtract(1, NumberUtils.divide(NumberUtils.add(i.getClaimAmount(), i.getZk()), i.getTotal())) * 100;
            list.get(itemPosition).put("conditionamount2", discount);
            return true;
        }

        return false;
    }

    /**
     * Passing null, as reset does, removes the handlers from all four numeric fields.
     */
    protected void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener){
        holder.setOnFocusChangeListener(onFocusChangeListener , R.id.editQuantity, R.id.editPrice, R.id.editDiscount, R.id.editClaimAmount);
    }

    /**
     * Compares total times calcDiscount with claim plus zk and returns true whenever they differ,
     * even when claim equals the product and neither branch writes. Example: total 200 and
     * calcDiscount 0.5 give 100; claim 120 with zk 10 sets conditionamount3 to 90, while claim 70
     * with zk 10 sets zzkbetr to 30.
     */
    protected boolean modifyC(int itemPosition){
        // 根据产品单价 * 数量 计算  索赔金额 和 折扣%
        InitValue i = new InitValue(list.get(itemPosition));
        double calcZKmount = NumberUtils.multiply(i.getTotal(), i.getCalcDiscount());
        // 折扣率
        if(calcZKmount!= NumberUtils.add(i.getClaimAmount(), i.getZk())){
            if(i.getClaimAmount() > calcZKmount){
                // 2 异常，索赔金额太大，需要减小到 原价 - 折扣
                list.get(itemPosition).put("conditionamount3", NumberUtils.subtract(calcZKmount , i.getZk()));
            } else if(i.getClaimAmount() < calcZKmount){
                // 1 异常， 用索赔金额去计算折扣金额
                list.get(itemPosition).put("zzkbetr", NumberUtils.subtract(calcZKmount, i.getClaimAmount()));
            }
            return true;
        }
        return false;
    }

    /**
     * The setDiscount and setCalcDiscount calls only change the local InitValue used for the
     * product below; the list entry gets the clamped conditionamount2. Example: a discount of 120
     * is stored as 100, calcDiscount 0 makes the product 0, so a row with claim 50 gets zzkbetr 0
     * and conditionamount3 0.
     */
    protected boolean modifyQPD(int itemPosition){
        // 根据产品单价 * 数量 计算  索赔金额 和 折扣%
        InitValue i = new InitValue(list.get(itemPosition));
        boolean isModify = false;
        // The discount is clamped to 0..100, and calcDiscount is set to the paired value: 0 for
        // 100, 1 for 0.
        if(i.getDiscount() > 100){
            list.get(itemPosition).put("conditionamount2", 100);
            i.setDiscount(100);
            i.setCalcDiscount(0);
            isModify = true;
        }else if(i.getDiscount() < 0){
            list.get(itemPosition).put("conditionamount2", 0);
            i.setDiscount(0);
            i.setCalcDiscount(1);
            isModify = true;
        }
        double calcZKmount = NumberUtils.multiply(i.getTotal(), i.getCalcDiscount());

        // 折扣率
        if(calcZKmount!= NumberUtils.add(i.getClaimAmount(), i.getZk())){
            // Any mismatch moves the whole product into the claim amount and clears zzkbetr.
            list.get(itemPosition).put("zzkbetr", 0);
            list.get(itemPosition).put("conditionamount3", calcZKmount);
            isModify = true;
        }
        return isModify;
    }

    @Override
    public void addClick() {
        // Click handling on the self-pick rows is cleared here and set again only by subclasses
        // that allow it; ll_old_deal is not registered here, although onClick handles it.
        holder.setOnClickListener(null, R.id.ll_is_self_pick, R.id.ll_sub_is_self_pick);
        holder.setOnClickListener(this, R.id.layoutProductId, R.id.layoutRepairCode,
                R.id.imgDel, R.id.layoutParentRepairType, R.id.btn_query_stock);
    }

    protected void replaceGone(){
        holder.gone(R.id.layoutParentRepairType);
        holder.gone(R.id.viewRepairType);
    }

    protected void replaceShow(){
        holder.visible(R.id.layoutParentRepairType);
        holder.visible(R.id.viewRepairType);
    }

    protected void goneOldDeal(){
        holder.goneArr(R.id.ll_old_deal, R.id.view_old_deal, R.id.layoutResidualValue, R.id.view_ResidualValue);
    }

    protected void showOldDeal(){
        holder.visibleArr(R.id.ll_old_deal, R.id.view_old_deal, R.id.layoutResidualValue, R.id.view_ResidualValue);
    }

    /**
     * Hides the parts-status, warehouse, self-pick, receiving address and phone rows with their
     * dividers, plus the stock query button; showLessRealNeed shows exactly the same ids.
     */
    protected void goneLessRealNeed(){
        holder.goneArr(R.id.ll_parts_status, R.id.view_parts_status, R.id.ll_out_warehouse, R.id.view_out_warehouse,
                R.id.ll_is_self_pick, R.id.view_is_self_pick, R.id.ll_receiving, R.id.view_receiving,
                R.id.ll_phone, R.id.view_phone, R.id.btn_query_stock);
    }

    protected void showLessRealNeed(){
        holder.visibleArr(R.id.ll_parts_status, R.id.view_parts_status, R.id.ll_out_warehouse, R.id.view_out_warehouse,
                R.id.ll_is_self_pick, R.id.view_is_self_pick, R.id.ll_receiving, R.id.view_receiving,
                R.id.ll_phone, R.id.view_phone, R.id.btn_query_stock);
    }

    /**
     * Enabling and disabling also swap the background between white and the disabled colour, so
     * the two always go together.
     */
    protected void enableView(int id){
        holder.enable(id);
        holder.setBackgroundColor(id, R.color.white);
    }

    protected void unableView(int id){
        holder.unable(id);
        holder.setBackgroundColor(id , R.color.disable_color);
    }

    protected void showDel(){
        holder.visible(R.id.imgDel);
    }

    protected void goneDel(){
        holder.gone(R.id.imgDel);
    }

    /**
     * Dispatches by view id; the delete icon forwards this row's position to
     * faultCode.onItemLongClick and does nothing when faultCode is null.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.layoutProductId){
            goSelectProductID(view.getContext());
        }else if(id == R.id.layoutRepairCode){
            goSelectCode(view.getContext());
        }else if(id == R.id.imgDel){
            if(this.faultCode != null){
                this.faultCode.onItemLongClick(this.position);
            }
        }else if(id == R.id.ll_is_self_pick || id == R.id.ll_sub_is_self_pick){
            selectIsSelfPick(view.getContext());
        }else if(id == R.id.layoutParentRepairType){
            goRepairType(view.getContext());
        }else if(id == R.id.ll_old_deal || id == R.id.ll_sub_old_deal){
            selectOldDeal(view.getContext());
        }else if(id == R.id.btn_query_stock){
            goSearchAgent(view.getContext());
        }
    }

    /**
     * Stores the edited text as a String under name, replacing any number there, and marks the
     * entry as mode B unless it is already mode A; the A check reads item while the write goes to
     * list.get(position).
     */
    @Override
    public void modifyAttribute(String name, String newStr) {
        // 数据改变
        this.item.put(name , newStr);
        if(!"A".equals(CommonUtils.To_String(item.get("mode")))) {
            list.get(position).put("mode", "B");
        }
    }

    /**
     * Each chooser launch needs context to be an Activity, since the cast throws
     * ClassCastException otherwise; the request code, here 2006, is what the host's result
     * handling must match.
     */
    protected void selectIsSelfPick(Context context){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("strClass", "array");
        bundle.putInt("arrayId", R.array.if_self);
        bundle.putInt("position", this.position);
        bundle.putString("strTitle", context.getString(R.string.shifouziti));
        intent.putExtras(bundle);
        intent.setClass(context, SpinnerChoiceActivity.class);
        ((Activity) context).startActivityForResult(intent, 2006);
    }

    /**
     * Uses the same oldDeal array that getItemByKey reads to show the stored value, with request
     * code 2008.
     */
    private void selectOldDeal(Context context){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("strClass", "array");
        bundle.putInt("arrayId", R.array.oldDeal);
        bundle.putInt("position", this.position);
        bundle.putString("strTitle", context.getString(R.string.jiujianchuli));
        intent.putExtras(bundle);
        intent.setClass(context, SpinnerChoiceActivity.class);
        ((Activity) context).startActivityForResult(intent, 2008);
    }

    /**
     * Asks for the ZZSPCLASI list instead of a local array, with request code 2004.
     */
    protected void goRepairType(Context context){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("strClass", "ZZSPCLASI");
        bundle.putString("strTitle", context.getString(R.string.huanjianleixing));
        bundle.putInt("position", this.position);
        intent.putExtras(bundle);
        intent.setClass(context, SpinnerChoiceActivity.class);
        ((Activity) context).startActivityForResult(intent, 2004);
    }


    /**
     * Requests type C repair codes filtered by the division and product group from
     * shared_intent_info, with activity flag weixiudaima and request code 2002.
     */
    protected void goSelectCode(Context context) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("strClass", "GetBrokeListElementSet");
        bundle.putString("strTitle", context.getString(R.string.weixiudaima));
        bundle.putString("IvDivision", shared_intent_info.getString("Zzdivision1", ""));
        bundle.putString("IvPrdGroup", shared_intent_info.getString("Zzproductgroup", ""));
        bundle.putString("IvType", "C");
        bundle.putInt("position", this.position);
        intent.putExtra("activityFlag", "weixiudaima");
        intent.putExtras(bundle);
        intent.setClass(context, QueryActivity.class);
        ((Activity)context).startActivityForResult(intent, 2002);
    }

    /**
     * Same query screen with type D, flag chanpinbiaoshi and request code 2003; unlike
     * goSelectCode it sets no title.
     */
    protected void goSelectProductID(Context context) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("strClass", "GetMatnrListElementSet");
        bundle.putString("IvType", "D");
        bundle.putString("IvDivision", shared_intent_info.getString("Zzdivision1", ""));
        bundle.putString("IvPrdGroup", shared_intent_info.getString("Zzproductgroup", ""));
        bundle.putInt("position", this.position);
        intent.putExtra("activityFlag", "chanpinbiaoshi");
        intent.putExtras(bundle);
        intent.setClass(context, QueryActivity.class);
        ((Activity)context).startActivityForResult(intent, 2003);
    }

    /**
     * 查询渠道商，产品id
     *
     */
    protected void goSearchAgent(Context context) {
        // The %s is filled with orderedProd from item, which String.format writes as null when the
        // key is absent.
        WebActivity.start(context , String.format(CommonUtils.getNewRfcUrlHeader(context)+ "/CrmServForm/mo/mountings/agency?IV_MATNR=%s&source=crmApp" , item.get("orderedProd")));
    }
}
