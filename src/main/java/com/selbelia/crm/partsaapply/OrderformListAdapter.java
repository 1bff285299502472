/*
 * Fills one shared row layout for five list screens, choosing per screen which labels to show,
 * which map keys feed the customer line and the three value fields, and how the date is formatted.
 * The flag is fixed at construction, so every row of one adapter takes the same branch. Each call
 * inflates a fresh view and ignores convertView, so a view hidden in one row never carries over
 * into another. A flag matching none of the five leaves the inflated layout as it is.
 */
package com.selbelia.crm.partsaapply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * DESC: 单据列表数据Adapter，按activityFlag显示不同列表
 */

public class OrderformListAdapter extends ArrayAdapter<Map> {
    /**
     * Compared with equals against five literal strings. A null flag matches none of them and does
     * not throw.
     */
    private String mactivityFlag;

    /**
     * objects is a raw List whose elements must be Maps, since getItem hands them back as Map.
     * textViewResourceId is passed to the superclass, but getView here ignores it.
     */
    public OrderformListAdapter(Context context, int textViewResourceId,
                                List objects, String activityFlag) {
        super(context, textViewResourceId, objects);
        mactivityFlag = activityFlag;
    }

    /**
     * Only the labels and values differ between flags. The same view ids are used each time, with
     * phoneNumber, deviceID and billType serving as generic value slots whatever their names say.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflating with a null parent means the inflater does not apply the layout_ attributes on
        // the root of item_orderform_list.
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_orderform_list, null);

        // Each branch reads its own set of string keys from this map, for example BpDsc here and
        // PartnerName in the suopeidanliebiao branch.
        Map mMap = getItem(position);
        // This branch and wuliudanliebiao prefix each value with " : "; the other branches show
        // the bare value. textview4 is hidden in every branch, and faultDescription is left
        // visible only in this one.
        if ("peijiandingdanliebiao".equals(mactivityFlag)) {
            ((TextView) mView.findViewById(R.id.customerName))
                    .setText(CommonUtils.To_String(mMap.get("BpDsc")));//客户名称
            ((TextView) mView.findViewById(R.id.textview1))
                    .setText(R.string.shebeibianhao);//设备编号
            ((TextView) mView.findViewById(R.id.textview2))
                    .setText(R.string.dingdanbianhao);//订单编号
            ((TextView) mView.findViewById(R.id.textview3))
                    .setText(R.string.pgjs_ywlx);//业务类型
            ((TextView) mView.findViewById(R.id.textview4))
                    .setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.phoneNumber))
                    .setText(" : " + CommonUtils.To_String(mMap.get("ProductId"))); //设备号
            ((TextView) mView.findViewById(R.id.deviceID)).setText(" : "
                    + CommonUtils.To_String(mMap.get("ObjectIdSe")));//订单号
            ((TextView) mView.findViewById(R.id.billType)).setText(" : "
                    + CommonUtils.To_String(mMap.get("ProcessType")));//业务类型
            // The date view keeps its layout default unless a Requestdate is present.
            TextView mDate = ((TextView) mView.findViewById(R.id.date));
            // Guards the toString call, so a row without Requestdate skips formatting instead of
            // throwing.
            if (mMap.get("Requestdate") != null) {
                mDate.setText(CommonUtils.To_Date(mMap.get("Requestdate").toString()));
            }
        } else if ("suopeidanliebiao".equals(mactivityFlag)) {
            ((TextView) mView.findViewById(R.id.customerName))
                    .setText(CommonUtils.To_String(mMap.get("PartnerName")));//客户
            ((TextView) mView.findViewById(R.id.textview1))
                    .setText(R.string.t_suopeidanhao);//索赔单号
            ((TextView) mView.findViewById(R.id.textview2))
                    .setText(R.string.t_dingdanbianhao);//订单编号
            ((TextView) mView.findViewById(R.id.textview3))
                    .setText(R.string.t_dingdanzhuangtai);//状态
            ((TextView) mView.findViewById(R.id.faultDescription))
                    .setVisibility(View.GONE);//故障描述
            ((TextView) mView.findViewById(R.id.textview4))
                    .setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.phoneNumber))
                    .setText(CommonUtils.To_String(mMap.get("ObjectId_output")));//索赔单号
            ((TextView) mView.findViewById(R.id.deviceID)).setText(CommonUtils.To_String(mMap.get("ZzsvrordId")));
            ((TextView) mView.findViewById(R.id.billType)).setText(CommonUtils.To_String(mMap.get("Status")));
            ((TextView) mView.findViewById(R.id.date))
                    .setText(CommonUtils.ChangeDate(mMap.get("Date")));
        } else if ("closedanliebiao".equals(mactivityFlag)) {
            ((TextView) mView.findViewById(R.id.customerName))
                    .setText(CommonUtils.To_String(mMap.get("BpDsc")));//客户
            ((TextView) mView.findViewById(R.id.textview1))
                    .setText(R.string.t_dingdanbianhao);//订单编号
            ((TextView) mView.findViewById(R.id.textview2))
                    .setText(R.string.t_yewuleixing);//业务类型
            ((TextView) mView.findViewById(R.id.textview3))
                    .setText(R.string.t_dingdanzhuangtai);//订单状态
            ((TextView) mView.findViewById(R.id.faultDescription))
                    .setVisibility(View.GONE);//故障描述
            ((TextView) mView.findViewById(R.id.textview4))
                    .setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.phoneNumber))
                    .setText(CommonUtils.To_String(mMap.get("ObjectId_output")));//订单编号
            ((TextView) mView.findViewById(R.id.deviceID)).setText(CommonUtils.To_String(mMap.get("ProcessType")));
            ((TextView) mView.findViewById(R.id.billType)).setText(CommonUtils.To_String(mMap.get("Statust")));
            // Uses the same null guard as the first branch, but formats with
            // ChangeStringtoDateformat rather than To_Date. The suopeidanliebiao branch instead
            // passes its Date value straight to ChangeDate.
            if (mMap.get("Requestdate") != null) {
                ((TextView) mView.findViewById(R.id.date))
                        .setText(CommonUtils.ChangeStringtoDateformat(mMap.get("Requestdate").toString()));
            }
        } else if ("wuliudanliebiao".equals(mactivityFlag)) {
            ((TextView) mView.findViewById(R.id.customerName))
                    .setText(CommonUtils.To_String(mMap.get("ApplyDept")));
            ((TextView) mView.findViewById(R.id.textview1))
                    .setText(R.string.waibupohao);//外部破号
            ((TextView) mView.findViewById(R.id.textview2))
                    .setText(R.string.xiaoshoudingdanhao);//销售订单
            ((TextView) mView.findViewById(R.id.textview3))
                    .setText(R.string.kuaidihao);//快递号
            ((TextView) mView.findViewById(R.id.faultDescription))
                    .setVisibility(View.GONE);//故障描述
            ((TextView) mView.findViewById(R.id.textview4))
                    .setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.date))
                    .setVisibility(View.GONE);//日期
            ((TextView) mView.findViewById(R.id.phoneNumber))
                    .setText(" : " + CommonUtils.To_String(mMap.get("Zponum")));//外部破号
            ((TextView) mView.findViewById(R.id.deviceID)).setText(" : " + CommonUtils.To_String(mMap.get("ObjectId")));//销售订单
            ((TextView) mView.findViewById(R.id.billType)).setText(" : " + CommonUtils.To_String(mMap.get("KdfyCode")));//快递号
        } else if ("ReplacelistActivity".equals(mactivityFlag)) {
            ((TextView) mView.findViewById(R.id.customerName))
                    .setText(CommonUtils.To_String(mMap.get("Maktx")));//配件说明
            ((TextView) mView.findViewById(R.id.textview1))
                    .setText(R.string.t_peijianbianma);//配件编码
            ((TextView) mView.findViewById(R.id.textview2))
                    .setText(R.string.t_tihuanbili);//替换比例
            ((TextView) mView.findViewById(R.id.textview3))
                    .setText(R.string.tihuanzu);//替换组
            ((TextView) mView.findViewById(R.id.faultDescription))
                    .setVisibility(View.GONE);//故障描述
            ((TextView) mView.findViewById(R.id.textview4))
                    .setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.date))
                    .setVisibility(View.GONE);//日期
            ((TextView) mView.findViewById(R.id.phoneNumber))
                    .setText(CommonUtils.To_String(mMap.get("Matnr")));//配件编码
            ((TextView) mView.findViewById(R.id.deviceID)).setText(CommonUtils.To_String(mMap.get("Rate")));//替换比例
            ((TextView) mView.findViewById(R.id.billType)).setText(CommonUtils.To_String(mMap.get("Group")));//替换组
        }
        // For wuliudanliebiao and ReplacelistActivity the date view was hidden, so those rows show
        // only the customer line and the three labelled values.
        return mView;
    }
}
