/*
 * Lets the user edit a list of property loss estimate rows that arrive as one delimited string and
 * sends the edited list back as a string of the same shape. onCreate loads the loss-detail lookup
 * table, parses the "allitemstring" extra into row maps and binds them to
 * InsurancePropertyListAdapter. Rows change through the add button, results from child screens
 * (request codes 1018, 1019 and 1020) and long-press deletion, and each change is followed by
 * notifyDataSetChanged. Submit writes every row with a non-empty name into the "Insuranceproerty"
 * extra and finishes with RESULT_OK, while Status "JL08" or "JL10" hides both add and submit.
 */
package com.selbelia.crm.insurance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.insurance.adapter.InsurancePropertyListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 财产估损列表页面
 *
 */
public class InsurancePropertyActivity extends BaiduMapBastActivity implements View.OnClickListener, IBusinessItemParent, View.OnTouchListener {
    /**
     * Row maps, also held by the adapter, with keys guid, xbid, name, currency, ssid (loss-detail
     * name), ssidkey (loss-detail code), typecurrency and mode, so changes made here show after
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> insuranceList = new ArrayList<Map<String, Object>>();
    /**
     * Loss-detail options of class "ZL03_SSMX", used only to turn an ssidkey code into its display
     * name.
     */
    private List<DropData> lossdetailsList = new ArrayList<DropData>();
    private SimpleAdapter property;
    private NoScrollListview listview; // 财产估损listview
    private Button additem;
    /**
     * Scratch arrays for splitString: temp holds rows and tempNames holds the fields of the
     * current row.
     */
    private String[] temp;
    private String[] tempNames;
    private Context context;
    private String Status;
    private String allitemstring;
    private String insurancetype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_property_gusun);
        findViewById(R.id.backBtn).setOnTouchListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        ((TextView) findViewById(R.id.titleContent)).setText(com.selbelia.crm.R.string.caichanchakangusun);
        // Must be loaded before splitString, because lossdetailskeytostring reads this list while
        // rows are parsed.
        lossdetailsList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZL03_SSMX");


        allitemstring = getIntent().getStringExtra("allitemstring");//整个字符串传来
        insurancetype = getIntent().getStringExtra("insurancetype");//保险类型

        // Clearing first means the list holds only the rows parsed from this intent.
        insuranceList.clear();
        splitString(allitemstring);

        Status = getIntent().getStringExtra("Status");
        // A missing Status becomes "" so the equals checks below cannot fail on null.
        if (Status == null) {
            Status = "";
        }
        additem = (Button) findViewById(R.id.btnAddCompeting); // 添加财产估损按钮
        additem.setText(getResources().getString(com.selbelia.crm.R.string.tianjiacaichangusun));
        additem.setOnClickListener(this); // 按钮监听接口设置

        // In these two states the list is view-only: nothing can be added and nothing is returned
        // through submit.
        if (Status.equals("JL08") || Status.equals("JL10")) {
            additem.setVisibility(View.GONE);
            ((Button)findViewById(R.id.btnSubmit)).setVisibility(View.GONE);
        }

        initView();

    }

    private void initView() {
        listview = (NoScrollListview) findViewById(R.id.listViewCompetingInfo); // 财产估损列表
        // The key array and view id array pair by index, for example "name" goes to txtxbmc and
        // "typecurrency" goes to sbgsje.
        property = new InsurancePropertyListAdapter(this, insuranceList, R.layout.item_insurance_view_proerty_info,
                new String[]{"name", "currency", "ssid", "typecurrency"},
                new int[]{R.id.txtxbmc,R.id.bxje,R.id.txtssmx,R.id.sbgsje},insurancetype,Status);
        listview.setAdapter(property);
    }

    /**
     * Rows are split on ';' and fields on ','. Each row must have at least guid, xbid and name, or
     * the index reads throw. For example, "g1,x1,Car,100" has four fields and takes the short
     * branch with an empty ssid. "g1,x1,Car,100,K2,50" has six fields, so ssid becomes the name
     * looked up for code K2.
     */
    private void splitString(String allitemstring) {
        if (!allitemstring.equals("")) {
            temp = allitemstring.split(";");
            for (int i = 0; i < temp.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                tempNames = temp[i].split(",");
                // Rows with three or four fields carry no loss-detail code, so both ssid and
                // ssidkey stay empty.
                if (tempNames.length < 5) {
                    map.put("guid", tempNames[0]);
                    map.put("xbid", tempNames[1]);
                    map.put("name", tempNames[2]);
                    map.put("currency", tempNames.length > 3 ? tempNames[3] : "");
                    map.put("ssid", "");//损失明细名称
                    map.put("ssidkey", "");//损失明细编码
                    map.put("typecurrency", "");
                    map.put("mode", "");

                } else {
                    map.put("guid", tempNames[0]);
                    map.put("xbid", tempNames[1]);
                    map.put("name", tempNames[2]);
                    map.put("currency", tempNames[3]);
                    map.put("ssid", lossdetailskeytostring(tempNames[4]));//损失明细名称
                    map.put("ssidkey", tempNames[4]);//损失明细编码
                    // split 会丢弃末尾的空字段
                    map.put("typecurrency", tempNames.length > 5 ? tempNames[5] : "");
                    map.put("mode", "");//mode为修改状态的标识
                }
                insuranceList.add(map);
                tempNames = null;
            }
        }
    }

    /**
     * Linear scan that returns the text of the first option whose value equals key, or "" when
     * none match or the list is empty.
     */
    private String lossdetailskeytostring(String key) {
        for (int i = 0; i < lossdetailsList.size(); i++) {
            if (lossdetailsList.get(i).getStrDomva().equals(key)) {
                return lossdetailsList.get(i).getStrDtext();
            }
        }
        return "";
    }

    /**
     * 按钮监听接口实现
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAddCompeting) {
            // A blank row with an empty guid and no "mode" key, which submit skips until a name is
            // filled in.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("guid", "");
            map.put("xbid", "");
            map.put("name", "");
            map.put("currency", "");
            map.put("ssid", "");//损失明细名称
            map.put("ssidkey", "");//损失明细编码
            map.put("typecurrency", "");
            insuranceList.add(map);
            property.notifyDataSetChanged();
        } else if (id == R.id.btnSubmit) {
            // Rows with an empty name are skipped. The ';' is added by index, so when the last row
            // is skipped the output ends with ';', and String.split in splitString drops that
            // trailing empty piece.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < insuranceList.size(); i++) {
                String temp = "";
                if (!"".equals(CommonUtils.To_String(insuranceList.get(i).get("name")))) {

                    // Writes fields in the same order splitString reads them. ssid is left out
                    // because it is rebuilt from ssidkey, and mode is not written at all.
                    temp = CommonUtils.To_String(insuranceList.get(i).get("guid")) + "," + CommonUtils.To_String(insuranceList.get(i).get("xbid")) + "," + CommonUtils.To_String(insuranceList.get(i).get("name")) + "," + CommonUtils.To_String(insuranceList.get(i).get("currency"))
                            + "," + CommonUtils.To_String(insuranceList.get(i).get("ssidkey")) + "," + CommonUtils.To_String(insuranceList.get(i).get("typecurrency"));
                    if (i < insuranceList.size() - 1) {
                        temp += ";";
                    }
                }
                stringBuffer.append(temp);
            }

            // Returns the launching intent, so its original extras go back to the caller together
            // with the result.
            Intent intent = getIntent();
            intent.putExtra("Insuranceproerty", stringBuffer.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * 回调处理
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Cases 1019 and 1020 use this value as a list index, so the child screen must return
            // a valid "position".
            int position = data.getIntExtra("position", -1);
            switch (requestCode) {

                // A row added from a child screen gets an empty guid and mode "I".
                case 1018: // 新增项回传
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("guid", "");
                    map.put("xbid", data.getStringExtra("xbid"));
                    map.put("name", data.getStringExtra("name"));
                    map.put("currency", data.getStringExtra("currency"));
                    map.put("ssid", "");//损失明细名称
                    map.put("ssidkey", "");//损失明细编码
                    map.put("typecurrency", "");
                    map.put("mode", "I");
                    insuranceList.add(map);
                    property.notifyDataSetChanged();
                    break;
                case 1019: // 修改项回传
                    // The existing map is edited in place, so its guid, ssid and ssidkey are kept.
                    Map<String, Object> map1 = insuranceList.get(position);
                    map1.put("xbid", data.getStringExtra("xbid"));
                    map1.put("name", data.getStringExtra("name"));
                    map1.put("currency", data.getStringExtra("currency"));
                    insuranceList.set(position, map1);
                    property.notifyDataSetChanged();
                    break;
                case 1020: // 损失明细选择回传
                    Map<String, Object> map2 = insuranceList.get(position);
                    // The child screen returns the chosen loss detail as "name" (the display text)
                    // and "code" (the key).
                    map2.put("ssid", data.getStringExtra("name"));
                    map2.put("ssidkey", data.getStringExtra("code"));
                    insuranceList.set(position, map2);
                    property.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Finishes on any touch event on the back button, not only on release. Returning false
        // leaves the event to the view's normal handling.
        if (v.getId() == R.id.backBtn) {
            finish();
        }
        return false;
    }


    @Override
    public void onCompetitorItemLongClick(final int postion) {
    }

    @Override
    public void onProductItemLongClick(final int postion) {

        // A one-item sheet that deletes the row at the long-pressed position.
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(false)
                .addSheetItem(getString(R.string.shanchu),
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // After the removal, every remaining row is set to mode "I", which
                                // overwrites any earlier mode.
                                insuranceList.remove(postion);
                                property.notifyDataSetChanged();
                                for (int i = 0; i < insuranceList.size(); i++) {
                                    insuranceList.get(i).put("mode", "I");
                                }
                            }

                        }).show();
    }
}
