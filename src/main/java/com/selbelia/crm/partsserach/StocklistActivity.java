/*
 * Shows per-location stock for one material, taken from the Matnr and Maktx extras, with a running
 * total of whole-number quantities. onCreate reads activityFlag, binds the views, attaches a
 * StockListAdapter over list and calls searchData. Its callback copies response fields to the
 * camel-case keys the adapter reads, keeps rows with a nonzero whole part that match fliterName,
 * adds them to totalcount and posts mUpdateResults. The filter button opens StockfliterActivity
 * with request code 10; its stockname result clears list and totalcount, sets fliterName and
 * searches again. With the dailishangpeijiankucunchaxun flag, a second button replaces this screen
 * with one using the kuadailishangkucunchaxun flag.
 */
package com.selbelia.crm.partsserach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StocklistActivity extends BastActivity implements View.OnTouchListener, IWaitParent, View.OnClickListener
{

    private Context context;
    private Button btnBack, addBtn, btnkuadys;
    private TextView titleContent;

    private ListView listView;
    private StockListAdapter adapter;
    /**
     * The same object is handed to StockListAdapter, so it is cleared and refilled in place and
     * the adapter is told through notifyDataSetChanged.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private TextView txtpartscode, txtpartsdescription, txttotalcount;

    private SanyCrmApplication app;
    private SanyService service;
    private int returnFlag; // 返回的标识符，标识为更新列表


    private String stockflag;
    /**
     * An empty value accepts every row; otherwise only rows whose name field equals it are kept.
     */
    private String fliterName = "";
    private int top = 20;
    private int skip = 0;
    /**
     * Sum of whole-number quantities of the kept rows, reset only in onActivityResult before a new
     * search.
     */
    private int totalcount = 0;
    private String ErrorMessage = "";

    private String Matnr;
    /**
     * Starts from the extra and is overwritten by each response row's MAKTX, so it ends up holding
     * the last row's value.
     */
    private String Maktx;

    @Override
    public void updateResultsInUi()
    {
        switch (returnFlag)
        {

            case 0:
                // The total is written on every refresh, so an empty result shows 0. With no
                // rows a toast is also shown.
                txttotalcount.setText(String.valueOf(totalcount));
                if (list.isEmpty())
                {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                }
                // The description is replaced only when the view is empty, so the value from the
                // extra wins if it was present.
                if (CommonUtils.To_String(txtpartsdescription.getText()).equals(""))
                    txtpartsdescription.setText(Maktx);
                // Both success and an empty result reach this line, redrawing the list from its
                // current contents.
                adapter.notifyDataSetChanged();
                break;

            case 4:
                // A service failure leaves list, totalcount and the count view as they were.
                ToastTool.showShortBigToast(context, ErrorMessage);
                break;

            default:
                break;
        }
    }

    private void initView()
    {
        // The button found under dateBtn serves as the filter button; onClick opens the picker
        // from it.
        addBtn = (Button) findViewById(R.id.dateBtn);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
        addBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        titleContent = (TextView) findViewById(R.id.titleContent);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setText(R.string.xialashaixuan);
        addBtn.setTextSize(16);

        btnkuadys = (Button) findViewById(R.id.btnSubmit);
        // The cross-search button is made visible for one flag and hidden for the last branch; the
        // middle branch leaves the layout's own visibility.
        if (stockflag.equals("dailishangpeijiankucunchaxun"))
        {
            titleContent.setText(R.string.dailishangkucunchaxun);
            btnkuadys.setVisibility(View.VISIBLE);
        } else if (stockflag.equals("shiyebupeijiankucunchaxun"))
        {
            titleContent.setText(R.string.shiyebukucunchaxun);
        } else
        {
            titleContent.setText(R.string.kuadailishangkucunchaxun);
            btnkuadys.setVisibility(View.GONE);
        }
        btnkuadys.setOnClickListener(this);
        // 配件号、描述、总库存
        txtpartscode = (TextView) findViewById(R.id.partscode);
        txtpartsdescription = (TextView) findViewById(R.id.partsdescription);
        ((LinearLayout) findViewById(R.id.layouttotalcount)).setVisibility(View.VISIBLE);
        txttotalcount = (TextView) findViewById(R.id.totalcount);
        txtpartscode.setText(Matnr);
        txtpartsdescription.setText(Maktx);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partsstock_list);

        // Read first because initView, the adapter and searchData all compare it.
        stockflag = getIntent().getStringExtra("activityFlag");

        context = this;
        app = SanyCrmApplication.getInstance();

        Matnr = getIntent().getStringExtra("Matnr");
        Maktx = getIntent().getStringExtra("Maktx");
        initView();

        // The resource id is not used because StockListAdapter's getView always inflates its own
        // layout.
        adapter = new StockListAdapter(this, 0, list, stockflag);
        listView.setAdapter(adapter);
        service = new SanyService();
        // Shows the wait dialog before the request; this screen is passed as its IWaitParent.
        WaitTool.showDialog(context, null, this);
        searchData();
    }

    /**
     * 根据物料查询具体库存
     */
    private void searchData()
    {
        // INPUT参数
        Map<String, Object> postMap = new HashMap<String, Object>();
        Map<String, Object> base = new HashMap<String, Object>();
        base.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        base.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        base.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        postMap.put("IS_BASE", base);
        // 物料号
        postMap.put("IV_MATNR", getIntent().getStringExtra("Matnr"));
        // Same flag-to-IV_LGORT_TYPE mapping as in StockfliterActivity, so both screens query the
        // same set of rows.
        if (stockflag.equals("dailishangpeijiankucunchaxun"))
        {
            postMap.put("IV_LGORT_TYPE", "");// 代理商
        } else if (stockflag.equals("shiyebupeijiankucunchaxun"))
        {
            postMap.put("IV_LGORT_TYPE", "B");// 适业部
        } else
        {
            postMap.put("IV_LGORT_TYPE", "A");// 夸代理商
        }

        // 转换成请求rfc的json参数
        Gson gson = new Gson();
        String json = gson.toJson(postMap);

        // 调用接口查询库存地点
        this.service.getRfcData(this, "ZFM_R_MOB_GET_LGORT", json, 0, 0, new RfcDataListener()
        {

            @Override
            public void onSuccess(String response)
            {
                // A null response posts nothing, leaving the previous list and total on screen.
                if (response != null)
                {
                    // 初始化解析
                    try
                    {
                        Map<String, Object> resDataMap = CommonUtils.json2Map(response);
                        // 具体项存入数组中
                        List<Map<String, Object>> retList = (List<Map<String, Object>>) resDataMap.get("ET_LIST");
                        for (Map<String, Object> tempMap : retList)
                        {

                            // These camel-case copies are the keys StockListAdapter reads; Lgpla
                            // is shown only for the dailishangpeijiankucunchaxun flag.
                            tempMap.put("DlsSybDesc", CommonUtils.To_String(tempMap.get("DLS_SYB_DESC")));
                            tempMap.put("LgortDes", CommonUtils.To_String(tempMap.get("LGORT_DES")));
                            tempMap.put("Menge", CommonUtils.To_String(tempMap.get("MENGE")));
                            tempMap.put("Unit", CommonUtils.To_String(tempMap.get("UNIT")));
                            tempMap.put("ZorgTxt", CommonUtils.To_String(tempMap.get("ZORG_TXT")));
                            tempMap.put("Zprice", CommonUtils.To_String(tempMap.get("ZPRICE")));
                            tempMap.put("Lgpla", CommonUtils.To_String(tempMap.get("LGPLA")));

                            Maktx = CommonUtils.To_String(tempMap.get("MAKTX"));
                            // The quantity is cut at its last dot: "12.000" gives index 2 and the
                            // whole number 12, and "7" gives index 1 and the whole number 7.
                            String menge = CommonUtils.To_String(tempMap.get("Menge"));
                            int index = menge.lastIndexOf(".");
                            if (index < 0) // a whole number such as "12" has no decimal point
                                index = menge.length();
                            // Rows whose whole part is 0 are skipped entirely, so "0.5" neither
                            // appears nor adds to the total.
                            if (Integer.valueOf(menge.substring(0, index)) != 0)
                            {

                                {
                                    if (stockflag.equals("kuadailishangkucunchaxun"))
                                    {
                                        // This flag filters on DLS_SYB_DESC, the key the picker
                                        // returns for it; the other flags filter on LGORT_DES.
                                        if (fliterName.equals("") || fliterName.equals(CommonUtils.To_String(tempMap.get("DLS_SYB_DESC"))))
                                        {
                                            // Adds only the whole part, so kept rows "12.000" and
                                            // "3.5" make a total of 15.
                                            totalcount = totalcount + Integer.valueOf(menge.substring(0, index));
                                            list.add(tempMap);
                                        }

                                    } else
                                    {
                                        if (fliterName.equals("") || fliterName.equals(CommonUtils.To_String(tempMap.get("LGORT_DES"))))
                                        {
                                            totalcount = totalcount + Integer.valueOf(menge.substring(0, index));
                                            list.add(tempMap);
                                        }

                                    }
                                }
                            }
                        }
                    } catch (Exception e)
                    {
                        // An exception stops the loop, but rows and counts added before it remain.
                        e.printStackTrace();
                    }
                    // Set after the try block, so a parse failure still reports success and shows
                    // the rows gathered before the exception.
                    returnFlag = 0;
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(final String errorMsg)
            {
                ErrorMessage = errorMsg;
                // A failure shows a toast only; list and totalcount are untouched.
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });
    }

    public void BtnClick(View view)
    {

        switch (view.getId())
        {
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        switch (v.getId())
        {

            case R.id.backBtn:
                // Only the back button is handled by touch.
                CommonUtils.setBackOnTouch(btnBack, event, this);
                break;


        }
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    @Override
    public void waitDialogCanced()
    {

    }

    @Override
    public void activityFinish()
    {

        // Called through IWaitParent; it closes this screen.
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dateBtn:
                // The picker receives the same Matnr and flag so it queries the same rows this
                // screen lists.
                Intent intent = new Intent(this, StockfliterActivity.class);
                intent.putExtra("Matnr", Matnr);
                // The flag is passed through unchanged for the first two values; any other value
                // is sent as kuadailishangkucunchaxun.
                if (stockflag.equals("dailishangpeijiankucunchaxun"))
                {
                    intent.putExtra("activityFlag", "dailishangpeijiankucunchaxun");
                } else if (stockflag.equals("shiyebupeijiankucunchaxun"))
                {
                    intent.putExtra("activityFlag", "shiyebupeijiankucunchaxun");
                } else
                {
                    intent.putExtra("activityFlag", "kuadailishangkucunchaxun");
                }

                // Request code 10 must match the case handled in onActivityResult.
                startActivityForResult(intent, 10);

                break;

            case R.id.btnSubmit:
                // This screen is finished before the new one starts, so it is not kept behind it;
                // Maktx and Matnr carry over.
                finish();
                Intent intent1 = new Intent(this, StocklistActivity.class);
                intent1.putExtra("Maktx", Maktx);
                intent1.putExtra("Matnr", Matnr);
                intent1.putExtra("activityFlag", "kuadailishangkucunchaxun");
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 执行父Activity OnActivityResult 方法
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data is tested, not resultCode; leaving the picker without a result
        // returns no data and skips the refresh.
        if (data != null)
            switch (requestCode)
            {
                case 10:
                    // The list and total are cleared before searching because the callback appends
                    // to both rather than replacing them.
                    list.clear();
                    totalcount = 0;
                    fliterName = CommonUtils.To_String(data.getStringExtra("stockname"));
                    WaitTool.showDialog(context, null, this);
                    searchData();
                    break;

            }

    }
}
