/*
 * Binds a list of fault-code rows, each a map of string keys to values, into list items on a
 * screen that must be a FaultCodeActivity implementing IFaultCode. The constructor picks which
 * SharedPreferences file supplies the division and product-group filters. getView fills each row's
 * texts from its map and wires the click handlers. Tapping a location or code field opens
 * QueryActivity with query type A (request code 2002) or type B (request code 2003), and the
 * ownership field opens SpinnerChoiceActivity (request code 2004); all three results return to the
 * host activity. When status is APPR, FIN3 or REVI, every click handler returns at once and the
 * delete icon is hidden.
 */
package com.selbelia.crm.workorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.workorder.FaultCodeActivity;
import com.selbelia.crm.workorder.IFaultCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaultCodeAdapter extends BaseAdapter {
    private Context context; // 运行上下文
    /**
     * Name of the calling screen. It chooses the preferences file and, together with the
     * application's version type, whether the delete icon is hidden.
     */
    private String strActivityFlag;
    /**
     * Status code checked by every click handler and by the delete-icon rule; the values APPR,
     * FIN3 and REVI make the rows read-only.
     */
    private String status;
    /**
     * Second status, read only when processtype is ZV03, ZV04 or ZV08; in that case SITF or SRFI
     * shows the ownership block.
     */
    private String selectstatus;
    private String processtype;
    /**
     * The same object as context, seen through IFaultCode; it receives delete requests by row
     * index.
     */
    private IFaultCode listParent;
    // 数据来源
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Source of the Zzdivision1 and Zzproductgroup values sent with every type A and type B query.
     */
    private SharedPreferences shared_intent_info;

    /**
     * The context must be a FaultCodeActivity that also implements IFaultCode. The cast below and
     * the casts in the click handlers throw ClassCastException otherwise.
     */
    public FaultCodeAdapter(Context context, List<Map<String, Object>> list,
                            String status, String selectstatus,String processtype, String strActivityFlag) {
        this.context = context;
        this.list = list;
        this.strActivityFlag = strActivityFlag;
        this.status = status;
        this.selectstatus = selectstatus;
        this.processtype = processtype;
        listParent = (IFaultCode) context;
        // Only the exact flag MaintenanceReplacementActivity reads the MaintenanceReplacement
        // file. Any other value, including null, falls back to OrderComplete.
        if ("MaintenanceReplacementActivity".equals(strActivityFlag)) {
            shared_intent_info = context.getSharedPreferences(
                    "MaintenanceReplacement", Context.MODE_PRIVATE);
        } else {
            shared_intent_info = context
                    .getSharedPreferences("OrderComplete", Context.MODE_PRIVATE);
        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The row index doubles as the item id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the views of one inflated row, so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        private ImageView imgDel;
        private LinearLayout layoutProductList;
        /**
         * ZZZBROKLOCATION1 类别代码
         **/
        private LinearLayout layoutzzzbroklocation1;
        /**
         * ZZLOCATIONT1 类别代码描述
         **/
        private LinearLayout layouteditzzlocationt1;
        /**
         * ZZLOCATIONT2 组件代码描述
         **/
        private LinearLayout layouteditzzlocationt2;
        /**
         * ZZLOCATIONT3 位置代码描述
         **/
        private LinearLayout layouteditzzlocationt3;
        /**
         * zzzbroktype 故障码
         **/
        private LinearLayout layoutzzzbroktype;
        /**
         * zzbrokdesc 故障码描述
         **/
        private LinearLayout layouteditzzbrokdesc;

        /***
         * 归属
         */
        private LinearLayout layoutBelong;
        /**
         * Container for the ownership block; getView makes it visible only under the process-type
         * and select-status rule.
         */
        private LinearLayout layoutBelongTopp;


        /**
         * ZZZBROKLOCATION1 类别代码
         **/
        private TextView editzzzbroklocation1;
        /**
         * ZZLOCATIONT1 类别代码描述
         **/
        private TextView editzzlocationt1;
        /**
         * ZZZBROKLOCATION2 组件代码
         **/
        private TextView editzzzbroklocation2;
        /**
         * ZZLOCATIONT2 组件代码描述
         **/
        private TextView editzzlocationt2;
        /**
         * ZZBROKLOCATION3 损坏位置代码
         **/
        private TextView editzzzbroklocation3;
        /**
         * ZZLOCATIONT3 //位置代码描述
         **/
        private TextView editzzlocationt3;

        /**
         * zzzbroktype 故障码
         **/
        private TextView editzzzbroktype;
        /**
         * zzbrokdesc 故障码描述
         **/
        private TextView editzzbrokdesc;

        /***
         * 归属
         */
        private TextView editBelog;

        /**
         * Holds the position most recently bound to this holder; it is set both when the row is
         * inflated and when it is reused.
         */
        int tag;

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }

    /**
     * Inflates a new row or takes the cached holder from a recycled one. Then, on every call, it
     * rebinds all click listeners and all texts to the given position, so a recycled row's
     * handlers and values match the current row.
     */
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_work_order_fault_location, null);
            holder = new ViewHolder();
            holder.setTag(position);
            holder.imgDel = (ImageView) view.findViewById(R.id.imgDel);
            holder.layoutProductList = (LinearLayout) view.findViewById(R.id.layoutProductList);

            holder.layoutzzzbroklocation1 = (LinearLayout) view.findViewById(R.id.layoutzzzbroklocation1);
            holder.layoutzzzbroktype = (LinearLayout) view.findViewById(R.id.layoutzzzbroktype);
            holder.layouteditzzbrokdesc = (LinearLayout) view.findViewById(R.id.layouteditzzbrokdesc);
            holder.layouteditzzlocationt1 = (LinearLayout) view.findViewById(R.id.layouteditzzlocationt1);
            holder.layouteditzzlocationt2 = (LinearLayout) view.findViewById(R.id.layouteditzzlocationt2);
            holder.layouteditzzlocationt3 = (LinearLayout) view.findViewById(R.id.layouteditzzlocationt3);
            holder.layoutBelong = (LinearLayout) view.findViewById(R.id.layoutBelong);
            holder.layoutBelongTopp = (LinearLayout) view.findViewById(R.id.layoutBelongTopp);

            holder.editzzzbroklocation1 = (TextView) view.findViewById(R.id.editzzzbroklocation1);
            holder.editzzlocationt1 = (TextView) view.findViewById(R.id.editzzlocationt1);
            holder.editzzzbroklocation2 = (TextView) view.findViewById(R.id.editzzzbroklocation2);
            holder.editzzlocationt2 = (TextView) view.findViewById(R.id.editzzlocationt2);
            holder.editzzzbroklocation3 = (TextView) view.findViewById(R.id.editzzzbroklocation3);
            holder.editzzlocationt3 = (TextView) view.findViewById(R.id.editzzlocationt3);
            holder.editzzzbroktype = (TextView) view.findViewById(R.id.editzzzbroktype);
            holder.editzzbrokdesc = (TextView) view.findViewById(R.id.editzzbrokdesc);
            holder.editBelog = (TextView) view.findViewById(R.id.editBelog);

            // Stores the holder on the view, so the else branch can fetch it when the list passes
            // this view back for reuse.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            holder.setTag(position);
        }

        // A plain tap on the delete icon calls the IFaultCode long-click callback with the row
        // index.
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listParent.onItemLongClick(position);
            }
        });
        //类别代码
        holder.layoutzzzbroklocation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read-only statuses; the same check guards every handler below.
                if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("strClass", "GetBrokeListElementSet");
                bundle.putString("strTitle",
                        context.getString(R.string.guzhangdaima));
                // A missing preference key yields an empty string, so the query still starts and
                // sends that empty value.
                bundle.putString("IvDivision",
                        shared_intent_info.getString("Zzdivision1", ""));
                bundle.putString("IvPrdGroup",
                        shared_intent_info.getString("Zzproductgroup", ""));
                bundle.putString("zzzbroktype", CommonUtils
                        .To_String(list.get(position).get("zzzbroktype")));
                bundle.putString("zzbrokdesc", CommonUtils
                        .To_String(list.get(position).get("zzbrokdesc")));

                bundle.putString("IvType", "A");
                // Each listener captures the final position it was created with, so the index sent
                // here is the row this view was last bound to.
                bundle.putInt("position", position);
                intent.putExtra("activityFlag", "guzhangbuwei");
                intent.putExtras(bundle);
                intent.setClass(context, QueryActivity.class);
                ((FaultCodeActivity) context).startActivityForResult(intent, 2002);

            }
        });
        //类别代码描述
        holder.layouteditzzlocationt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("strClass", "GetBrokeListElementSet");
                bundle.putString("strTitle",
                        context.getString(R.string.guzhangdaima));
                bundle.putString("IvDivision",
                        shared_intent_info.getString("Zzdivision1", ""));
                bundle.putString("IvPrdGroup",
                        shared_intent_info.getString("Zzproductgroup", ""));
                bundle.putString("zzzbroktype", CommonUtils
                        .To_String(list.get(position).get("zzzbroktype")));
                bundle.putString("zzbrokdesc", CommonUtils
                        .To_String(list.get(position).get("zzbrokdesc")));

                bundle.putString("IvType", "A");
                bundle.putInt("position", position);
                intent.putExtra("activityFlag", "guzhangbuwei");
                intent.putExtras(bundle);
                intent.setClass(context, QueryActivity.class);
                ((FaultCodeActivity) context).startActivityForResult(intent, 2002);

            }
        });
        //组件代码描述
        holder.layouteditzzlocationt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("strClass", "GetBrokeListElementSet");
                bundle.putString("strTitle",
                        context.getString(R.string.guzhangdaima));
                bundle.putString("IvDivision",
                        shared_intent_info.getString("Zzdivision1", ""));
                bundle.putString("IvPrdGroup",
                        shared_intent_info.getString("Zzproductgroup", ""));
                bundle.putString("zzzbroktype", CommonUtils
                        .To_String(list.get(position).get("zzzbroktype")));
                bundle.putString("zzbrokdesc", CommonUtils
                        .To_String(list.get(position).get("zzbrokdesc")));

                bundle.putString("IvType", "A");
                bundle.putInt("position", position);
                intent.putExtra("activityFlag", "guzhangbuwei");
                intent.putExtras(bundle);
                intent.setClass(context, QueryActivity.class);
                ((FaultCodeActivity) context).startActivityForResult(intent, 2002);

            }
        });
        //位置代码描述
        holder.layouteditzzlocationt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("strClass", "GetBrokeListElementSet");
                bundle.putString("strTitle",
                        context.getString(R.string.guzhangdaima));
                bundle.putString("IvDivision",
                        shared_intent_info.getString("Zzdivision1", ""));
                bundle.putString("IvPrdGroup",
                        shared_intent_info.getString("Zzproductgroup", ""));
                bundle.putString("zzzbroktype", CommonUtils
                        .To_String(list.get(position).get("zzzbroktype")));
                bundle.putString("zzbrokdesc", CommonUtils
                        .To_String(list.get(position).get("zzbrokdesc")));

                bundle.putString("IvType", "A");
                bundle.putInt("position", position);
                intent.putExtra("activityFlag", "guzhangbuwei");
                intent.putExtras(bundle);
                intent.setClass(context, QueryActivity.class);
                ((FaultCodeActivity) context).startActivityForResult(intent, 2002);
            }
        });
        //故障码
        holder.layoutzzzbroktype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("strClass", "GetBrokeListElementSet");
                bundle.putString("strTitle",
                        context.getString(R.string.guzhangdaima));
                bundle.putString("IvDivision",
                        shared_intent_info.getString("Zzdivision1", ""));
                bundle.putString("IvPrdGroup",
                        shared_intent_info.getString("Zzproductgroup", ""));

                // These keys must match the row maps exactly. The third code is stored under
                // zzbroklocation3 with two z, while the first two use three.
                bundle.putString("zzzbroklocation1", CommonUtils.To_String(list.get(position).get("zzzbroklocation1")));
                bundle.putString("zzzbroklocation2", CommonUtils.To_String(list.get(position).get("zzzbroklocation2")));
                bundle.putString("zzbroklocation3", CommonUtils.To_String(list.get(position).get("zzbroklocation3")));
                bundle.putString("zzlocationt1", CommonUtils.To_String(list.get(position).get("zzlocationt1")));
                bundle.putString("zzlocationt2", CommonUtils.To_String(list.get(position).get("zzlocationt2")));
                bundle.putString("zzlocationt3", CommonUtils.To_String(list.get(position).get("zzlocationt3")));


                bundle.putString("IvType", "B");
                bundle.putInt("position", position);
                // The activityFlag and the IvType both differ from the type A handlers, so
                // QueryActivity receives a different query mode for the same strClass.
                intent.putExtra("activityFlag", "guzhangxianxiang");
                intent.putExtras(bundle);
                intent.setClass(context, QueryActivity.class);
                ((FaultCodeActivity) context).startActivityForResult(intent, 2003);

            }
        });
        //故障码描述
        holder.layouteditzzbrokdesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("strClass", "GetBrokeListElementSet");
                bundle.putString("strTitle",
                        context.getString(R.string.guzhangdaima));
                bundle.putString("IvDivision",
                        shared_intent_info.getString("Zzdivision1", ""));
                bundle.putString("IvPrdGroup",
                        shared_intent_info.getString("Zzproductgroup", ""));
                bundle.putString("zzzbroklocation1", CommonUtils.To_String(list.get(position).get("zzzbroklocation1")));
                bundle.putString("zzzbroklocation2", CommonUtils.To_String(list.get(position).get("zzzbroklocation2")));
                bundle.putString("zzbroklocation3", CommonUtils.To_String(list.get(position).get("zzbroklocation3")));
                bundle.putString("zzlocationt1", CommonUtils.To_String(list.get(position).get("zzlocationt1")));
                bundle.putString("zzlocationt2", CommonUtils.To_String(list.get(position).get("zzlocationt2")));
                bundle.putString("zzlocationt3", CommonUtils.To_String(list.get(position).get("zzlocationt3")));

                bundle.putString("IvType", "B");
                bundle.putInt("position", position);
                intent.putExtra("activityFlag", "guzhangxianxiang");
                intent.putExtras(bundle);
                intent.setClass(context, QueryActivity.class);
                ((FaultCodeActivity) context).startActivityForResult(intent, 2003);
            }
        });
        // Ownership picker. It opens SpinnerChoiceActivity with strClass ZD_GZGS and request code
        // 2004, and sends no preference values or row fields.
        holder.layoutBelong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("strClass", "ZD_GZGS");
                bundle.putString("strTitle", context.getString(R.string.guzhangguishu));
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                intent.setClass(context, SpinnerChoiceActivity.class);
                ((FaultCodeActivity) context).startActivityForResult(intent, 2004);
            }
        });

        // 版本类型为空且来自维修更换页面时,隐藏删除按钮
        if ("".equals(SanyCrmApplication.getInstance().getVersionType())
                && "MaintenanceReplacementActivity".equals(strActivityFlag)) {
            holder.imgDel.setVisibility(View.GONE);
        }

        // Hides the delete icon for the same three statuses that block the click handlers. Tapping
        // it is then impossible even though its listener was set above.
        if ("APPR".equals(status) || "FIN3".equals(status) || "REVI".equals(status)) {
            holder.imgDel.setVisibility(View.GONE);
        }

        // processtype is tested first, so selectstatus is dereferenced only for ZV03, ZV04 or ZV08
        // and must be non-null in those cases. For example, ZV04 with SRFI shows the block, while
        // ZV04 with any other selectstatus leaves its visibility unchanged.
        if (("ZV03".equals(processtype) || "ZV04".equals(processtype) || "ZV08".equals(processtype))
                && (selectstatus.equals("SITF") || selectstatus.equals("SRFI"))) {
            holder.layoutBelongTopp.setVisibility(View.VISIBLE);
        }
        // Each field is filled from the row map by key. Location code 3 reads zzbroklocation3, and
        // the ownership text reads zzGzgsT.
        holder.editzzzbroklocation1.setText(CommonUtils
                .To_String(list.get(position).get("zzzbroklocation1")));
        holder.editzzlocationt1.setText(CommonUtils.To_String(list.get(position)
                .get("zzlocationt1")));
        holder.editzzzbroklocation2.setText(CommonUtils
                .To_String(list.get(position).get("zzzbroklocation2")));
        holder.editzzlocationt2.setText(CommonUtils.To_String(list.get(position)
                .get("zzlocationt2")));
        holder.editzzzbroklocation3.setText(CommonUtils
                .To_String(list.get(position).get("zzbroklocation3")));
        holder.editzzlocationt3.setText(CommonUtils.To_String(list.get(position)
                .get("zzlocationt3")));
        holder.editzzzbroktype.setText(CommonUtils.To_String(list.get(position)
                .get("zzzbroktype")));
        holder.editzzbrokdesc.setText(CommonUtils.To_String(list.get(position)
                .get("zzbrokdesc")));
        holder.editBelog.setText(CommonUtils.To_String(list.get(position)
                .get("zzGzgsT")));
        return view;
    }

    /**
     * 长按删除
     */
    class OnLongClickDelListener implements View.OnLongClickListener {

        private int pos;

        public OnLongClickDelListener(int pos) {
            this.pos = pos;
        }

        public boolean onLongClick(View v) {
            listParent.onItemLongClick(pos);
            return true;
        }
    }

}
