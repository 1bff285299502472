/*
 * Lets the user drill down a product category tree one level per tap and returns the chosen path
 * to the caller. Each request to the category service sends the id on top of the selection stack,
 * or an empty id for the root. getNewRfcData then replaces the list rows with the returned
 * children and sets currentLever from the stack depth. A row tap pushes its id and text and
 * fetches that row's children, while the back image pops one level and refetches. The confirm
 * button, the back button or a tap at depth levelSize + 1 ends the screen through toBackActivity.
 */
package com.selbelia.crm.clue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 🚛 线索 产品筛选
 *
 */
public class ClueProductSelectActivity extends BastActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, IWaitParent {
    private Context context;
    private Button btnBack, dateBtn;
    private TextView txtTitleContent, clue_tip_text;
    private ImageView clue_pro_back;
    private PullToRefreshListView listview_a;
    /**
     * Backing list of the SimpleAdapter; it is cleared and refilled in place so the adapter keeps
     * reading the same list object.
     */
    private List<Map<String, Object>> listData;
    private SimpleAdapter adapterA;
    private String ivCategoryId = "";
    /**
     * Parallel stacks, root first: selectList holds the chosen CATEGORY_ID values and
     * selectStrList the matching CATEGORY_TEXT values, always pushed and popped together.
     */
    private List<String> selectList, selectStrList;
    /**
     * currentLever is the depth of the list on screen, one more than the selection count once a
     * non-empty response arrives; levelSize caps how deep taps keep fetching children.
     */
    private int endTag = 4, currentLever = 0, levelSize = 10;
    private String selectStr = "";
    private List<Map<String, String>> selectMapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_product_select);
        context = this;
        selectList = new ArrayList<>();
        selectStrList = new ArrayList<>();

        initView();
        // Read after initView but before the first fetch; defaults to 10 when the caller passes
        // none.
        levelSize = getIntent().getIntExtra("levelSize", 10);
        // The first response sets currentLever to 1.
        getDataFromServer(0);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        clue_tip_text = (TextView) findViewById(R.id.clue_tip_text);
        clue_pro_back = (ImageView) findViewById(R.id.clue_pro_back);
        dateBtn = (Button) findViewById(R.id.dateBtn);
        dateBtn.setVisibility(View.VISIBLE);
        dateBtn.setText(getString(R.string.queding));
        dateBtn.setOnClickListener(this);
        txtTitleContent.setText(getString(R.string.chanpinshaixuantiaojian));
        listData = new ArrayList<>();

        this.listview_a = (PullToRefreshListView) findViewById(R.id.listView_a);
        this.adapterA = new SimpleAdapter(this, listData, R.layout.clue_product_select_item, new String[]{"CATEGORY_TEXT", "CATEGORY_ID"}, new int[]{R.id.clue_tvtext, R.id.clue_tvkey});
        listview_a.setAdapter(adapterA);

        this.listview_a.setOnItemClickListener(this);
        clue_pro_back.setOnClickListener(this);
        clue_tip_text.setText("产品：");

    }

    @Override
    protected void getNewRfcData(int flag, String result) {
        super.getNewRfcData(flag, result);

        // The response is JSON whose ET_CATEGORY entry is a list of rows, each carrying the
        // CATEGORY_ID and CATEGORY_TEXT keys that the adapter's column mapping displays.
        Map<String, Object> detailMap = CommonUtils.jsToMap(result);
        List<Map<String, Object>> list = (List<Map<String, Object>>) detailMap.get("ET_CATEGORY");
        if (listData != null) listData.clear();
        else listData = new ArrayList<Map<String, Object>>();

        if (list != null && list.size() > 0) {
            listData.addAll(list);
            // The level follows the selection depth: the list shown is one level below the last
            // selection. The level changes only when rows arrived, so an empty response clears the
            // list but keeps the level.
            currentLever = selectList.size() + 1;
        }

        // Builds the adapter only if none exists; initView normally creates it first.
        if (adapterA == null) {
            this.adapterA = new SimpleAdapter(this, listData, R.layout.clue_product_select_item, new String[]{"CATEGORY_TEXT", "CATEGORY_ID"}, new int[]{R.id.clue_tvtext, R.id.clue_tvkey});
            listview_a.setAdapter(adapterA);
        }

        // Closes the wait dialog opened in getDataFromServer.
        WaitTool.dismissDialog();
        adapterA.notifyDataSetChanged();
    }

    /**
     * 获取当前选中分类下的产品分类
     */
    private void getDataFromServer(int lever) {
        // The parent for the request is the most recent selection; with nothing selected an empty
        // id asks for the top level.
        if (null != selectList && selectList.size() > 0) {
            ivCategoryId = selectList.get(selectList.size() - 1);
        } else {
            ivCategoryId = "";
        }
        WaitTool.showDialog(context, null, this);
        Map<String, Object> paramMap = new HashMap<String, Object>();
        Map<String, Object> mapParam = new HashMap<String, Object>();
        Map<String, Object> isMap = new HashMap<String, Object>();
        isMap.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        isMap.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        paramMap.put("IS_BASE", isMap);
        paramMap.put("IV_CATEGORY_ID", ivCategoryId);
        Gson gson = new Gson();

        String params = gson.toJson(paramMap);
        System.out.println(params);
        // The lever argument is passed on as the request flag; getNewRfcData here does not read
        // it.
        postRfcData(lever, "ZFM_R_MOB_GET_CATEGORY", params, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clue_pro_back:
                //当前页面的数据清除
                if (listData != null) listData.clear();
                else listData = new ArrayList<>();

                // Pops the deepest selection from both stacks so the request below asks for the
                // children of the level above; on an empty stack this just refetches the top
                // level.
                if (selectList != null && selectList.size() > 0) selectList.remove(selectList.size() - 1);
                if (selectStrList != null && selectStrList.size() > 0) selectStrList.remove(selectStrList.size() - 1);
                // The response sets currentLever back to the depth left after the pop.
                getDataFromServer(1);
                // Shows the now-empty list until the response refills it.
                adapterA.notifyDataSetChanged();
                showSelectTitle();
                break;
            case R.id.dateBtn:
                toBackActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 返回选择结果并关闭页面
     */
    private void toBackActivity() {
        // Puts the results on the launching intent and returns it with result code 7.
        Intent intent = getIntent();

        String returnStrCode = "";
        if (null != selectList && selectList.size() > 0) {
            returnStrCode = selectList.get(selectList.size() - 1);
        }
        String returnStrText = "";
        String selectText = "";
        if (null != selectStrList && selectStrList.size() > 0) {
            returnStrText = selectStrList.get(selectStrList.size() - 1);
            // Joins the path with "->", e.g. [A, B, C] gives selectText "A->B->C" and
            // returnStrText "C"; with no selection all three extras are empty strings.
            for (int i = 0; i < selectStrList.size(); i++) {
                String str = selectStrList.get(i);
                if (i < selectStrList.size() - 1) {
                    selectText += str + "->";
                } else {
                    selectText += str;
                }
            }
        }

        intent.putExtra("returnStrCode", returnStrCode);
        intent.putExtra("selectText", selectText);
        intent.putExtra("returnStrText", returnStrText);
        setResult(7, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads listData at position - 1, so list position 1 maps to the first data row.
        Map<String, Object> listRequest = listData.get(position - 1);
        // Example with levelSize 2: the first response sets currentLever to 1, and a tap selects
        // and fetches, giving 2. Another tap gives 3, which is levelSize + 1. The next tap then
        // takes the else branch, records the final choice and returns without fetching.
        if (currentLever <= levelSize) {
            ivCategoryId = (String) listRequest.get("CATEGORY_ID");
            selectList.add(ivCategoryId);
            selectStr = (String) listRequest.get("CATEGORY_TEXT");
            selectStrList.add(selectStr);
            showSelectTitle();
            //获取数据
            getDataFromServer(0);
        } else if (currentLever == levelSize + 1) {
            // Raises currentLever past levelSize + 1 so any later tap matches neither branch and
            // is ignored.
            currentLever++;
            ivCategoryId = (String) listRequest.get("CATEGORY_ID");
            selectList.add(ivCategoryId);
            selectStr = (String) listRequest.get("CATEGORY_TEXT");
            selectStrList.add(selectStr);
            showSelectTitle();
            toBackActivity();
        }
    }

    /**
     * 显示选择的title
     */
    private void showSelectTitle() {
        String title = "产品：";
        if (null != selectStrList && selectStrList.size() != 0) {
            for (int i = 0; i < selectStrList.size(); i++) {
                // Each name is followed by "->", so [A, B] shows "产品：A->B->", unlike the
                // selectText built in toBackActivity.
                title += selectStrList.get(i) + "->";
            }
            int length = title.length();
            clue_tip_text.setText(title);
        } else {
            clue_tip_text.setText("产品：");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                toBackActivity();
                break;
        }
        // Returning false leaves the touch event unconsumed, so the button's own handling still
        // runs.
        return false;
    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void activityFinish() {

    }
}
