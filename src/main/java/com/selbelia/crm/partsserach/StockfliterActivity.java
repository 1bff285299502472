/*
 * Fetches stock rows for the material in the Matnr extra, keeps one row per distinct name whose
 * quantity has a nonzero whole part, and lists those names so the user can pick one. onCreate
 * reads activityFlag, builds the view, shows the wait dialog and calls searchData. The service
 * callback fills list, sets returnFlag to 0 or 4 and posts mUpdateResults, and updateResultsInUi
 * then builds a SimpleAdapter over list. The key that names a row is DlsSybDesc for the
 * kuadailishangkucunchaxun flag and LgortDes otherwise, chosen the same way when filtering,
 * displaying and returning. A tap sends the name back as the stockname extra with RESULT_OK and
 * finishes.
 */
package com.selbelia.crm.partsserach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

public class StockfliterActivity extends BastActivity implements View.OnTouchListener, IWaitParent,
        AdapterView.OnItemClickListener
{

    private static final int NUM_GET_CUSTOMER = 1000;


    private Context context;
    private Button btnBack;
    private TextView titleContent;
    private ListView listView;

    /**
     * Collects the deduplicated rows. It is only appended to, and searchData runs once from
     * onCreate, so it holds a single response.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;

    private SanyService service;
    private String stockflag;
    private String ErrorMessage = "";
    /**
     * Shared across loop iterations in the callback; it is reset for each row before that row's
     * duplicate scan.
     */
    private boolean isThesame = false;

    private int returnFlag; // 返回的标识符，标识为更新列表

    @Override
    public void updateResultsInUi()
    {
        // Two outcomes are handled: 0 means list was built, and 4 means ErrorMessage holds the
        // text to show. Any other value does nothing.
        switch (returnFlag)
        {

            case 0:
                if (!list.isEmpty())
                {

                    // The single displayed column uses the same key that searchData used to
                    // deduplicate, so each name appears once.
                    if (stockflag.equals("kuadailishangkucunchaxun"))
                    {
                        adapter = new SimpleAdapter(this, list, R.layout.item_stock_name,
                                new String[]{"DlsSybDesc"}, new int[]{R.id.tempValue});
                    } else
                    {
                        adapter = new SimpleAdapter(this, list, R.layout.item_stock_name,
                                new String[]{"LgortDes"}, new int[]{R.id.tempValue});
                    }

                    // A new adapter is created on each successful update. The click listener is
                    // attached only when rows exist, so an empty result has nothing to tap.
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(this);
                } else
                {
                    ToastTool.showShortBigToast(context, R.string.hint_not_record);
                }
                break;

            case 4:
                // ErrorMessage is either the service's failure text or the exception text from
                // parsing.
                ToastTool.showShortBigToast(context, ErrorMessage);
                break;

            default:
                break;
        }
    }

    private void initView()
    {
        listView = (ListView) findViewById(R.id.listView);

        titleContent = (TextView) findViewById(R.id.titleContent);
        // The title uses the same flag test as the key choice elsewhere.
        if (stockflag.equals("kuadailishangkucunchaxun"))
        {
            titleContent.setText(getString(R.string.shiyebushaixuan));
        } else
        {
            titleContent.setText(getString(R.string.cangkushaixuan));
        }

        btnBack = (Button) findViewById(R.id.backBtn);
        // The back button reacts to touch events through onTouch rather than to clicks.
        btnBack.setOnTouchListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dict_detail);

        context = this;
        // Read before initView and searchData, which both call equals on it; a missing extra would
        // fail there.
        stockflag = getIntent().getStringExtra("activityFlag");
        initView();
        service = new SanyService();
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
        // Base block sent with every request: the current user, version type and language taken
        // from the application instance.
        base.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
        base.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
        base.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
        postMap.put("IS_BASE", base);
        // 物料号
        postMap.put("IV_MATNR", getIntent().getStringExtra("Matnr"));
        // Maps the screen flag to the IV_LGORT_TYPE request value: an empty string, "B", or "A"
        // for any other flag.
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
        // The nested maps are serialized by Gson into a JSON object whose field names are the map
        // keys.
        String json = gson.toJson(postMap);

        // 调用接口查询库存地点
        this.service.getRfcData(this, "ZFM_R_MOB_GET_LGORT", json, 0, 0, new RfcDataListener()
        {

            @Override
            public void onSuccess(String response)
            {
                // A null response posts nothing, so returnFlag and the list stay unchanged and
                // updateResultsInUi is not triggered.
                if (response != null)
                {
                    // 初始化解析
                    try
                    {
                        Map<String, Object> resDataMap = CommonUtils.json2Map(response);
                        // 具体项存入数组中
                        List<Map<String, Object>> retList = (List<Map<String, Object>>) resDataMap.get("ET_LIST");
                        // If the response has no ET_LIST, iterating null throws; the catch below
                        // then reports it as error 4.
                        for (Map<String, Object> tempMap : retList)
                        {
                            isThesame = false;

                            // Copies the upper-case response fields to the camel-case keys that
                            // the adapter and onItemClick read.
                            tempMap.put("DlsSybDesc", CommonUtils.To_String(tempMap.get("DLS_SYB_DESC")));
                            tempMap.put("LgortDes", CommonUtils.To_String(tempMap.get("LGORT_DES")));
                            tempMap.put("Menge", CommonUtils.To_String(tempMap.get("MENGE")));

                            // The quantity check uses only the text before the last dot: "12.500"
                            // gives "12" and is kept, "0.750" gives "0" and is dropped, "" has an
                            // empty whole part and is dropped. Text that Integer.valueOf cannot
                            // parse throws NumberFormatException, which the catch reports as error
                            // 4.
                            String menge = CommonUtils.To_String(tempMap.get("Menge"));
                            int index = menge.lastIndexOf(".");
                            String intPart = index >= 0 ? menge.substring(0, index) : menge;
                            if (intPart.length() > 0 && Integer.valueOf(intPart) != 0)// 库存不为0添加
                            {
                                String stockname;
                                // The name used for deduplication comes from the raw upper-case
                                // field, which holds the same string as the camel-case copy made
                                // above.
                                if (stockflag.equals("kuadailishangkucunchaxun"))
                                {
                                    stockname = CommonUtils.To_String(tempMap.get("DLS_SYB_DESC"));
                                } else
                                {
                                    stockname = CommonUtils.To_String(tempMap.get("LGORT_DES"));
                                }

                                // The first qualifying row is added without a scan.
                                if (list.size() == 0)
                                {
                                    list.add(tempMap);
                                } else
                                {
                                    // Linear scan for an existing row with the same name, so the
                                    // first occurrence wins. For example, rows "W1" qty "3", "W1"
                                    // qty "2" and "W2" qty "0" leave only the first "W1".
                                    for (int i = 0; i < list.size(); i++)
                                    {
                                        if (stockflag.equals("kuadailishangkucunchaxun"))
                                        {
                                            if (stockname.equals(CommonUtils.To_String(list.get(i).get("DlsSybDesc"))))
                                            {
                                                isThesame = true;
                                                break;
                                            }
                                        } else
                                        {
                                            if (stockname.equals(CommonUtils.To_String(list.get(i).get("LgortDes"))))
                                            {
                                                isThesame = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!isThesame)
                                    {
                                        list.add(tempMap);
                                    }
                                }
                            }
                        }
                        // Set only after the whole loop succeeds; an exception mid-loop leaves the
                        // rows added so far in list but reports 4 instead.
                        returnFlag = 0;
                    } catch (Exception e)
                    {
                        // A parse error sets returnFlag to 4 and shows the error message.
                        e.printStackTrace();
                        // The exception's toString, giving its class name and message, becomes the
                        // toast text.
                        ErrorMessage = e.toString();
                        returnFlag = 4;
                    }
                    // returnFlag and ErrorMessage are written before this post so the posted
                    // update sees the final values.
                    mHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFail(final String errorMsg)
            {
                // Failure text from the service goes straight to the toast through case 4.
                ErrorMessage = errorMsg;
                returnFlag = 4;
                mHandler.post(mUpdateResults);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        // Only the back button is handled.
        switch (v.getId())
        {

            case R.id.backBtn:
                CommonUtils.setBackOnTouch(btnBack, event, this);
                break;


        }
        // Returning false leaves the touch event unconsumed, so other handling of the event still
        // runs.
        return false;
    }

    @Override
    public void waitDialogCanced()
    {

    }

    @Override
    public void activityFinish()
    {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returns the row map from list at this position, the same object that searchData stored.
        Map<String, String> maplist = (Map<String, String>) listView.getItemAtPosition(position);
        // The launching intent is reused as the result, so the caller also receives its own
        // extras, such as Matnr and activityFlag, back with stockname.
        Intent intent = getIntent();
        if (stockflag.equals("kuadailishangkucunchaxun"))
        {
            intent.putExtra("stockname", CommonUtils.To_String(maplist.get("DlsSybDesc")));
        } else
        {
            intent.putExtra("stockname", CommonUtils.To_String(maplist.get("LgortDes")));
        }
        // StocklistActivity reads stockname in onActivityResult under request code 10.
        this.setResult(RESULT_OK, intent);

        finish();
    }
}
