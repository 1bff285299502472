/*
 * Shows the to-read items in a pull-to-refresh list with an inline status TextView. initData both
 * shows the LoadingDialog and starts QueryRunnable, so the first load and every pull from the top
 * display the dialog. QueryRunnable sends the user, language and version fields with only the
 * to-read flag set. It parses the reply into dataList and posts code 0, or 4 on failure, to
 * mHandler, which updates the views. onPause hides the dialog, and the handler hides it again when
 * the reply arrives.
 */
package com.selbelia.crm.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.dialog.LoadingDialog;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToreadFragment extends Fragment {
    private PullToRefreshListView listView;
    private TextView tv_content;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> dataList;
    private Context context;
    private int returnFlag;
    private Map<String, Object> data;
    private LoadingDialog loadingDialog;

    /**
     * Returns early when the fragment has no context. A dialog still showing is reused; otherwise
     * a new one is created.
     */
    private void showLoadingDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    /**
     * Always drops the reference, so a later show builds a new dialog; repeated calls are
     * harmless.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * The content argument is ignored; this fragment always queries to-read items.
     */
    public static ToreadFragment newInstance(String content) {
        return new ToreadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_tab_content, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Registered before the first load, so pulling works whatever the first result was.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    initData();
                }
            }

        });
        // Runs on the thread calling onCreateView, so initData can show the dialog directly before
        // starting the query thread.
        initData();
        return view;
    }

    private void initData() {
        showLoadingDialog();
        new Thread(new QueryRunnable()).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoadingDialog();
    }

    class QueryRunnable implements Runnable {
        @Override
        public void run() {
            Map<String, Object> rfcPara = new HashMap<String, Object>();
            Map<String, String> paragraph = new HashMap<String, String>();
            paragraph.put("USER", SanyCrmApplication.getInstance()
                    .getCurrentUserId());
            paragraph.put("LANGU", SanyCrmApplication.getInstance()
                    .getLanguageType());
            paragraph.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
            rfcPara.put("IS_BASE", paragraph);
            rfcPara.put("IV_TOBO_NEED", "");
            // Only the to-read flag is set, so the reply is expected to carry EvTobereadNo and
            // EvTobereadJson.
            rfcPara.put("IV_TOBEREAD_NEED", "X");

            String json = new Gson().toJson(rfcPara);
            SanyService service = new SanyService();
            service.getRfcData(context, "ZFM_R_MOB_TO_DO_LIST",
                    json, 0, 0,
                    new RfcDataListener() {
                        @Override
                        public void onSuccess(String result) {
                            Map<String, Object> tempData = CommonUtils.jsToMap(result);
                            // When the parsed map is null or empty, dataList is not touched. It
                            // stays null on the first load, or keeps the earlier list after a
                            // refresh.
                            data = RfcDataUtil.getNewMap(tempData);
                            if (!(data == null || data.isEmpty())) {
                                // Example: EvTobereadNo "1" gives 1, so EvTobereadJson is parsed
                                // as one map and becomes the only row. If that parse gives null,
                                // the list stays empty and the no-record hint shows.
                                int readNumber = CommonUtils.To_Int(data.get("EvTobereadNo"));
                                if (readNumber >= 1) {
                                    dataList = new ArrayList<Map<String, Object>>();
                                    Map<String, Object> dataMap = new HashMap<String, Object>();
                                    dataMap = CommonUtils.getMap(CommonUtils.To_String(data.get("EvTobereadJson")));
                                    if (dataMap != null) {
                                        dataList.add(dataMap);
                                    }
                                } else {
                                    dataList = new ArrayList<Map<String, Object>>();
                                }
                            }
                            // Code 0 is posted for every returned reply; the handler separates
                            // error, empty and filled cases by dataList.
                            returnFlag = 0;
                            Message msg = new Message();
                            msg.what = returnFlag;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String msg) {
                            // 到办/待阅获取数据已失败
                            returnFlag = 4;
                            Message msg1 = new Message();
                            msg1.what = returnFlag;
                            mHandler.sendMessage(msg1);
                        }
                    });

        }

    }

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so every outcome clears the dialog and the pull header.
            hideLoadingDialog();
            listView.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // null means no reply has been parsed yet and is shown as the request-error
                    // text.
                    if (dataList == null) {
                        tv_content.setVisibility(View.VISIBLE);
                        tv_content.setText(R.string.jiekouqingqiucuowu);
                        break;
                    }
                    if (dataList.isEmpty()) {
                        tv_content.setVisibility(View.VISIBLE);
                        tv_content.setText(R.string.hint_not_record);
                        // Removing the adapter hides rows from an earlier load, leaving only the
                        // hint visible.
                        listView.setAdapter(null);
                    } else {
                        tv_content.setVisibility(View.GONE);
                        // Each row shows the map values under value4 and changeDate in the title
                        // and content views.
                        adapter = new SimpleAdapter(context, dataList,
                                R.layout.item_personal_tobe_list, new String[]{"value4", "changeDate"},
                                new int[]{R.id.title, R.id.content});
                        listView.setAdapter(adapter);
                    }
                    break;
                case 4:
                    // 网络请求失败
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(R.string.jiekouqingqiucuowu);
                    break;
                default:
                    break;
            }
        }
    };
}
