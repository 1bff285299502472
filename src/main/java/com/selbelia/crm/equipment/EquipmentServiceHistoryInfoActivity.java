/*
 * Shows every field of one service order row, handed over as a serialized map in the "DATA" extra,
 * as label and value pairs in a vertical list. keyArr gives the map key for each position and
 * msgName gives the label at the same index. The adapter binds position n to keyArr[n] and
 * msgName[n], and keys found in timeKey get date formatting.
 */
package com.selbelia.crm.equipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 设备历史服务详细信息
 */
public class EquipmentServiceHistoryInfoActivity extends BastActivity implements View.OnClickListener {

    RecyclerView mRvList;
    List key;
    private TextView titleContent;
    HashMap<String, Object> map;
    /**
     * Matched with contains, so any key that is a substring of this text, such as CREATED_AT, is
     * formatted as a date.
     */
    String timeKey = "CREATED_AT,ZFISH1DATE";
    /**
     * Must keep the same length and order as msgName (25 entries each), because each label is
     * looked up by position.
     */
    String[] keyArr = {"PRODUCT_ID", "DESCRIPTION", "OBJECT_ID", "PROCESS_TYPE_T", "ZZCOND_USAGE", "STATUS_T", "CREATED_AT", "ZFISH1DATE",
            "AJPARTNER_T", "SRVSITE_T", "SRVBP_T", "SRVBP_TEL", "GZDESC", "GZJJBF", "GZCLJG", "MODULE",
            "COMPLA_LEVEL", "IFCOLDDEAL", "SECDEPART_T", "COMPLA_RESP_T", "COMPLA_TEXT", "ANA_REASON", "DEAL_RESULT", "CONF_RESULT", "SATISFACTION"};
    String[] msgName=new String[]{"设备号","设备描述","事务标识","业务类型","保养节点","对象状态 ","订单创建时间","订单现场完工时间",
            "代理商","服务网点","服务工程师","服务工程师联系","故障描述","故障解决办法","故障处理结果","模块","投诉等级","是否冷处理 ",
            "二级部门","投诉责任人","投诉内容","代理商原因分析 ","代理商处理结果 ","董办投诉专干确认结果","满意度 "};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_service_history_info);
        titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(R.string.fuwuxiangqing);
        ((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
        // The list screen has already rewritten this map's ZFISH1DATE before passing it here.
        map = (HashMap<String, Object>) getIntent().getSerializableExtra("DATA");
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        key = Arrays.asList(keyArr);
        BaseRecyclerAdapter<String> Adapter = new BaseRecyclerAdapter<String>(key, R.layout.item_equipment_service_history_info) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, String model, int position) {
                holder.text(R.id.tv_key, msgName[position]+":");
                if(timeKey.contains(model)){
                    holder.text(R.id.tv_content, CommonUtils.toDateYYYY_MM_DD_HH_MM_SS(CommonUtils.To_String(map.get(model))));
                }else  {
                    holder.text(R.id.tv_content, CommonUtils.To_String(map.get(model)));
                }
            }
        };
        mRvList.setAdapter(Adapter);
    }


    /**
     * Any click finishes the screen, since only the back button has this listener.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Starts this screen with one row map; HashMap is Serializable, so it can travel as an intent
     * extra.
     */
    public static void start(Activity activity, HashMap<String,Object> data) {
        Intent intent = new Intent(activity, EquipmentServiceHistoryInfoActivity.class);
        intent.putExtra("DATA", data);
        activity.startActivity(intent);
    }
}
