/*
 * Builds a second-level menu list and opens a destination for whichever item is tapped. In
 * workbench mode the rows come from a string array resource. Otherwise they are loaded by matching
 * the incoming activityFlag against menu service and menu data, and one flag gets an extra
 * parts-scan row. Each tap is reported to the analytics event "dashboard_second_menu" and then
 * dispatched by key to a web page, the QR scanner, the workbench screen or a class resolved by
 * CommonUtils.getClassName. A scan result is parsed for a code, and that code becomes part of a
 * web page address.
 */
package com.selbelia.crm.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.business.BusinessListActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.qrcode.ScanActivity;
import com.selbelia.crm.common.statistics.UmengReport;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.utils.StatusBarUtils;
import com.selbelia.crm.index.adapter.SecondLevelMenuAdapter;
import com.selbelia.crm.index.bean.Menu;
import com.selbelia.crm.index.bean.MenuService;
import com.selbelia.crm.rn.RNActivity;
import com.selbelia.crm.visit.VisitListActivity;
import com.selbelia.crm.webcontainer.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义二级菜单页面
 */
public class SecondLevelMenuActivity extends BastActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreate before initView runs, because initView's data queries filter on it.
     */
    private String activityFlag;
    private Context context;

    /**
     * Final and filled in place, so the adapter built in initView and the position lookups in
     * onItemClick index the same rows.
     */
    private final List<Menu> list = new ArrayList<>();

    private static final int REQUEST_CODE_SCAN = 1500;

    private void initView() {
        TextView backBtn = findViewById(R.id.backBtn);
        TextView titleView = findViewById(R.id.titleContent);
        ListView listView = findViewById(R.id.listView);
        backBtn.setOnClickListener(this);
        // Read straight from the intent rather than from activityFlag, although both come from the
        // same extra.
        if ("workBench".equals(getIntent().getStringExtra("activityFlag"))) {
            titleView.setText(R.string.gongzuojianbao);
            String[] workbench = getResources().getStringArray(R.array.workbench);
            // One Menu per array entry, with only its second name set. Row positions therefore
            // match array indices, which onItemClick relies on when it reads the array again.
            for (String s : workbench) {
                Menu menu = new Menu();
                menu.setSecondName(s);
                list.add(menu);
            }
        } else {
            final List<MenuService> menuServiceData = CommonUtils.getMenuServiceData(this, "wcId", "=", activityFlag);
            if (ObjectUtils.isNotEmpty(menuServiceData)) {
                // The title comes from the first matching menu service; with no match, the title
                // view keeps its layout text.
                titleView.setText(menuServiceData.get(0).getTitle());
            }
            final List<Menu> list2 = CommonUtils.getMenuData(this, "firstLevelKey", "=", activityFlag);
            if (ObjectUtils.isNotEmpty(list2)) {
                list.addAll(list2);
            }
            //放“配件扫描”菜单的逻辑
            if ("ZV00000011".equals(activityFlag)) {//附加扫描配件的功能
                // Appended after the queried rows, so it is always the last row. It is built with
                // the same string that onItemClick tests to take the scan branch.
                Menu menu = new Menu("pei_jian_sao_miao", "pei_jian_sao_miao");
                list.add(menu);
            }
        }

        SecondLevelMenuAdapter adapter = new SecondLevelMenuAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_level_menu);

        StatusBarUtils.setColor(this, getResources().getColor(R.color.white));
        StatusBarUtils.setTextDark(this, true);
        activityFlag = getIntent().getStringExtra("activityFlag");

        context = this;
        // Runs last because it needs the content view set above and activityFlag already read from
        // the intent.
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backBtn:
                finish();
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The key is reported below before any branch is chosen, so it is reported even when no
        // branch matches.
        String key = list.get(position).getSecondLevelKey();
        //菜单点击事件上报
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", key);

        UmengReport.reportEvent(this, "dashboard_second_menu", params);
        if ("dailishangpeijiankucunchaxun".equals(key)) {
            // The header is concatenated into the format string, and %s takes the search source,
            // giving the header followed by "/CrmServForm/mo/mountings?searchSource=agentDepot".
            // The next three branches differ only in that value.
            WebActivity.start(this, String.format(CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/mountings?searchSource=%s", "agentDepot"));
        } else if ("shiyebupeijiankucunchaxun".equals(key)) {
            WebActivity.start(this, String.format(CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/mountings?searchSource=%s", "divisionDepot"));
        } else if ("peijianjiagechaxun".equals(key)) {
            WebActivity.start(this, String.format(CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/mountings?searchSource=%s", "priceQuery"));
        } else if ("peijiantihuanchaxun".equals(key)) {
            WebActivity.start(this, String.format(CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/mountings?searchSource=%s", "replaceQuery"));
        } else if ("yihuyice".equals(key)) { //一户一策
            Intent intent = new Intent();
            intent.putExtra("activityFlag", "oneUnitMethods");
            intent.setClass(context, WebActivity.class);
            startActivity(intent);

        } else if ("peijianrukudanchaxun".equals(key)) {
            WebActivity.start(this, CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/mountings/warehous/query?direction=I&orderType=Q");
        } else if ("peijianrukudanchuangjian".equals(key)) {
            WebActivity.start(this, CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/mountings/warehous/query?direction=I&orderType=C");
        } else if ("peijianchukudanchaxun".equals(key)) {
            WebActivity.start(this, CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/mountings/warehous/query?direction=O&orderType=Q");
        } else if ("peijianchukudanchuangjian".equals(key)) {
            WebActivity.start(this, CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/mountings/warehous/query?direction=O&orderType=C");
        }
        //配件扫码的逻辑
        else if ("pei_jian_sao_miao".equals(key)) {
            showACCQRCodeScan();
        } else if ("workBench".equals(getIntent().getStringExtra("activityFlag"))) {
            // Rows at positions 1 and 2 only show a toast. Every other row opens WorkbenchActivity
            // with the array entry at the same position and the position itself.
            if (1 == position || 2 == position) {
                ToastTool.showShortBigToast(context, "暂未开发,尽情期待 !");
            } else {
                Intent intent = new Intent();
                intent.setClass(context, WorkbenchActivity.class);

                intent.putExtra("activityFlag", getResources().getStringArray(R.array.workbench)[position]);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        } else {
            String secondLevelKey = list.get(position).getSecondLevelKey();
            String firstLevelKey = list.get(position).getFirstLevelKey();
            // Resolves the target from the row's first-level and second-level keys; when the
            // result is null, the tap does nothing.
            Class aClass = CommonUtils.getClassName(context, list.get(position).getFirstLevelKey(), secondLevelKey);
            if (aClass != null) {
                Intent intent = new Intent(context, aClass);
                // Every resolved target receives the second-level key as activityFlag, and some
                // targets get one more value below.
                intent.putExtra("activityFlag", secondLevelKey);
                if (aClass == BusinessListActivity.class) {
                    intent.putExtra("title", getString(R.string.wodeshangji));
                } else if (aClass == VisitListActivity.class) {
                    intent.putExtra("bpNumber", "");
                    if (firstLevelKey.equals("ZFSV000015")) {
                        intent.putExtra("OverseasServerFlag", "TRUE");
                    }
                } else if (aClass == RNActivity.class) {
                    intent.putExtra("url", secondLevelKey);
                } else if (aClass == WebActivity.class) {
                    intent.putExtra("activityFlag", secondLevelKey);
                }
                startActivity(intent);
            }
        }

    }

    private void showACCQRCodeScan() {
        Intent intent = new Intent(this, ScanActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP: if a ScanActivity is already in the task, the activities above
        // it are cleared rather than a second scanner being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The scanned text comes back in onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan is handled; other request codes and result codes are ignored.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            //返回的文本内容
            String url = data.getStringExtra("result");
            // An empty result returns silently, with no toast.
            if (!TextUtils.isEmpty(url)) {
                // Matches http or https, a host of word characters and dots, then "/?" and a run
                // of letters, digits or underscores captured as group 2. For example, host a.b
                // followed by "/?Ab12-x" yields the code "Ab12", because the hyphen ends the run.
                // find() accepts the pattern anywhere in the text, but a path between the host and
                // "/?" prevents a match.
                String regex = "http(s?)\\:\\/\\/[\\w\\.]+\\/\\?([\\d\\w]+)";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(url);
                if (m.find()) {
                    String code = m.group(2);
                    // The captured code replaces %s in the unpack page address, which is built on
                    // the same header.
                    WebActivity.start(this, String.format(CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/mountings/unpack?userSource=crm&code=%s", code));
                } else {
                    // Text without that shape shows an error toast instead of opening a page.
                    ToastTool.showShortBigToast("二维码无效");
                }
            }
        }
    }
}
