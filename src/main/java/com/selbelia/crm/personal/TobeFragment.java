/*
 * Shows the to-do list in a pull-to-refresh list, with an inline TextView for empty and error
 * states. onCreateView wires the refresh listener, shows a LoadingDialog and starts QueryRunnable.
 * QueryRunnable sends the user, language and version fields to the remote to-do function with only
 * the to-do flag set. The reply is parsed into dataList in the callback. mHandler then receives
 * code 0 on success or 4 on failure and updates the views. The dialog is hidden both in onPause
 * and by the handler, and the null checks allow the repeat.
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

public class TobeFragment extends Fragment {
    private PullToRefreshListView listView;
    private TextView tv_content;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> dataList;
    private Context context;
    private int returnFlag;
    private Map<String, Object> data;
    private LoadingDialog loadingDialog;

    /**
     * Does nothing when the fragment has no context. A dialog still on screen is reused rather
     * than stacked; otherwise a new one is built.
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
     * Clears the reference in every case, so the next showLoadingDialog creates a fresh dialog.
     * Calling it twice is harmless.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * The content argument is ignored; this fragment always queries to-do items.
     */
    public static TobeFragment newInstance(String content) {
        return new TobeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_tab_content, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Set up front, so pulling works even when the first load was empty or failed. A
        // pull-triggered load shows no LoadingDialog, only the pull header.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    initData();
                }
            }

        });
        // The dialog is shown on the calling thread first; the thread below only starts the
        // QueryRunnable thread through initData.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();
        return view;
    }

    private void initData() {
        new Thread(new QueryRunnable()).start();
    }

    /**
     * Hides the dialog when the fragment leaves the foreground. A reply arriving afterwards still
     * reaches mHandler, which calls hideLoadingDialog again.
     */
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
            // "X" asks only for to-do items, and the empty to-read flag leaves those out.
            rfcPara.put("IV_TOBO_NEED", "X");
            rfcPara.put("IV_TOBEREAD_NEED", "");

            String json = new Gson().toJson(rfcPara);
            SanyService service = new SanyService();
            service.getRfcData(context, "ZFM_R_MOB_TO_DO_LIST",
                    json, 0, 0,
                    new RfcDataListener() {
                        @Override
                        public void onSuccess(String result) {
                            Map<String, Object> tempData = CommonUtils.jsToMap(result);
                            // If the parsed map is null or empty, dataList is left as before: null
                            // on the first load, or the previous list after a refresh.
                            data = RfcDataUtil.getNewMap(tempData);
                            if (!(data == null || data.isEmpty())) {
                                // Example: EvTodoNo "2" gives 2, so the EvTodoJson list is parsed
                                // and converted. 0 or less yields an empty list and the no-record
                                // hint.
                                int rtnNumber = CommonUtils.To_Int(data.get("EvTodoNo"));
                                if (rtnNumber >= 1) {
                                    dataList = new ArrayList<Map<String, Object>>();
                                    List<Map<String, Object>> dataLists = new ArrayList<Map<String, Object>>();
                                    dataLists = CommonUtils.jsToList(CommonUtils.To_String(data.get("EvTodoJson")));
                                    if (dataLists != null && dataLists.size() > 0) {
                                        dataList.addAll(RfcDataUtil.getNewMapList(dataLists));
                                    }
                                } else {
                                    dataList = new ArrayList<Map<String, Object>>();
                                }
                            }
                            // Code 0 means only that the call returned; the handler decides what
                            // to show from dataList.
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
            // Runs for every message, so both success and failure clear the dialog and the pull header.
            hideLoadingDialog();
            listView.onRefreshComplete();
            switch (msg.what) {
                case 0:
                    // null means nothing has been parsed so far, and it is reported with the
                    // request-error text.
                    if (dataList == null) {
                        tv_content.setVisibility(View.VISIBLE);
                        tv_content.setText(R.string.jiekouqingqiucuowu);
                        break;
                    }
                    if (dataList.isEmpty()) {
                        tv_content.setVisibility(View.VISIBLE);
                        tv_content.setText(R.string.hint_not_record);
                        // Clearing the adapter removes rows from an earlier successful load, so
                        // only the hint shows.
                        listView.setAdapter(null);
                    } else {
                        tv_content.setVisibility(View.GONE);
                        // Map keys value4 and changeDate fill the title and content views of each
                        // row.
                        adapter = new SimpleAdapter(context, dataList,
                                R.layout.item_personal_tobe_list, new String[]{"value4", "changeDate"},
                                new int[]{R.id.title, R.id.content});
                        listView.setAdapter(adapter);
                    }
                    break;
                case 4:
                    // 网络请求失败
                    tv_content.setVisibility(View.VISIBLE);
                    // Failure leaves any earlier adapter in place and only shows the error text
                    // above it.
                    tv_content.setText(R.string.jiekouqingqiucuowu);
                    break;
                default:
                    break;
            }
        }
    };
}
