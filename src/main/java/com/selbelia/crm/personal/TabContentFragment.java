/*
 * Shows one tab of a personal to-do screen as a pull-to-refresh list. The label string passed to
 * newInstance decides which tab it is. onCreateView shows a WaitTool dialog and starts a
 * QueryThread, which builds a JSON request from the current user, language and version type and
 * calls the remote function through SanyService. The success callback turns the reply into
 * dataList and posts code 0 to mHandler, and failure posts 4. The handler closes the dialog, ends
 * the refresh, and then fills the list or shows a toast. dataList and data are shared between the
 * query callback and the handler, and the handler message is the only hand-off between them.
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

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabContentFragment extends Fragment implements IWaitParent {
    private static final String EXTRA_CONTENT = "content";
    private PullToRefreshListView listView;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> dataList;
    private Context context;
    private int returnFlag;
    private Map<String, Object> data;

    /**
     * Stores the label under EXTRA_CONTENT; onCreateView reads it back to decide which kind of
     * items to query.
     */
    public static TabContentFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CONTENT, content);
        TabContentFragment fragment = new TabContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_tab_content, null);
        // The arguments bundle is set only by newInstance, and this line relies on it being
        // present.
        extracontent = getArguments().getString(EXTRA_CONTENT);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The dialog is shown before the query starts and is dismissed only by mHandler, on the
        // success or failure codes.
        WaitTool.showDialog(context, null, this);
        // This thread only starts the QueryThread thread through initData and then ends, so the
        // view is returned at once and filled later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();
        return view;
    }

    /**
     * Also called from the pull-to-refresh listener; each call starts a new query thread.
     */
    private void initData() {
        new Thread(new QueryThread()).start();
    }

    /**
     * Defaults to empty and is overwritten in onCreateView before any query runs.
     */
    private String extracontent = "";
    /**
     * These IWaitParent callbacks reach WaitTool through the this passed to showDialog. They do
     * nothing, so the running query continues whatever the dialog reports.
     */
    @Override
    public void activityFinish() {
    }

    @Override
    public void waitDialogCanced() {
    }

    /**
     * Runs on a background thread. It builds the request map, sends it as JSON and reports the
     * outcome to mHandler through message codes.
     */
    class QueryThread implements Runnable
    {
        @Override
        public void run() {
            Map<String, Object> rfcPara = new HashMap<String, Object>();
            Map<String, String> paragraph = new HashMap<String, String>();
            paragraph.put("USER", SanyCrmApplication.getInstance()
                    .getCurrentUserId());
            paragraph.put("LANGU", SanyCrmApplication.getInstance()
                    .getLanguageType());
            paragraph.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
            // IS_BASE carries the user, language and version fields as a nested object in the
            // JSON.
            rfcPara.put("IS_BASE", paragraph);
            // Picks which list the remote call returns, with "X" marking the wanted flag. If the
            // label equals neither string resource, neither flag is put in the request.
            if(extracontent.equals(getResources().getString(R.string.daiban))){
                rfcPara.put("IV_TOBO_NEED", "X");
                rfcPara.put("IV_TOBEREAD_NEED", "");
            }else if(extracontent.equals(getResources().getString(R.string.daiyuet))){
                rfcPara.put("IV_TOBO_NEED", "");
                rfcPara.put("IV_TOBEREAD_NEED", "X");
            }
            String json = new Gson().toJson(rfcPara);
            SanyService service = new SanyService();
            service.getRfcData(context, "ZFM_R_MOB_TO_DO_LIST",
                    json, 0, 0,
                    new RfcDataListener() {
                        @Override
                        public void onSuccess(String result) {
                            // dataList is reassigned only when the parsed map has entries.
                            // Otherwise it keeps the list from a previous query, or null on the
                            // first, and the handler shows that.
                            Map<String, Object> tempData = CommonUtils.jsToMap(result);
                            data = RfcDataUtil.getNewMap(tempData);
                            if (!(data == null || data.isEmpty())) {
                                // Both counts are parsed whichever tab this is. Example: EvTodoNo
                                // "3" gives rtnNumber 3, so on the daiban tab the EvTodoJson list
                                // is parsed. EvTodoNo "0" yields an empty list and the no-record
                                // toast.
                                int rtnNumber = Integer.valueOf(CommonUtils.To_String(data.get("EvTodoNo")));
                                int readNumber = Integer.valueOf(CommonUtils.To_String(data.get("EvTobereadNo")));
                                if(extracontent.equals(getResources().getString(R.string.daiban)))
                                {
                                    if(rtnNumber >= 1){
                                        dataList = new ArrayList<Map<String, Object>>();
                                        List<Map<String, Object>> dataLists = new ArrayList<Map<String, Object>>();
                                        dataLists = CommonUtils.jsToList(CommonUtils.To_String(data.get("EvTodoJson")));
                                        if (dataLists != null && dataLists.size() > 0) {
                                            dataList.addAll(RfcDataUtil.getNewMapList(dataLists));
                                        }
                                    }else{
                                        dataList = new ArrayList<Map<String, Object>>();
                                    }
                                }else if(extracontent.equals(getResources().getString(R.string.daiyuet)))
                                {
                                    // The to-read reply is read as a single map, so this tab shows
                                    // at most one row.
                                    if(readNumber >=1){
                                        dataList = new ArrayList<Map<String,Object>>();
                                        Map<String,Object>dataMap = new HashMap<String,Object>();
                                        dataMap = CommonUtils.getMap(CommonUtils.To_String(data.get("EvTobereadJson")));
                                        if(dataMap!=null){
                                            dataList.add(dataMap);
                                        }
                                    }else{
                                        dataList = new ArrayList<Map<String, Object>>();
                                    }
                                }
                            }
                            // Code 0 is sent even when the reply was empty, leaving the handler to
                            // tell the cases apart by dataList.
                            returnFlag = 0;
                            Message msg = new Message();
                            msg.what = returnFlag;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String msg) {
                            // Code 4 makes the handler show the online-failure message and close
                            // both the dialog and the refresh header.
                            mHandler.sendEmptyMessage(4);
                        }
                    });

        }

    }

    /**
     * A Handler with no explicit Looper binds to the thread that creates the fragment, so the
     * switch below runs there and can touch the views.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    WaitTool.dismissDialog();
                    listView.onRefreshComplete();
                    // null here means no usable reply has been parsed yet, and it is shown as a
                    // request error.
                    if (dataList == null) {
                        ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
                        break;
                    }
                    if (dataList.isEmpty()) {
                        ToastTool.showLongBigToast(context, R.string.hint_not_record);
                    } else {
                        // Each row binds the map keys value4 and changeDate to the title and
                        // content views of item_personal_tobe_list.
                        adapter = new SimpleAdapter(context, dataList,
                                R.layout.item_personal_tobe_list, new String[]{"value4", "changeDate"},
                                new int[]{R.id.title, R.id.content});
                        listView.setAdapter(adapter);
                        // The pull listener is attached only after a non-empty result, so a tab
                        // whose first load was empty or failed has no refresh handler.
                        listView
                                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                                    @Override
                                    public void onRefresh(
                                            PullToRefreshBase<ListView> refreshView) {

                                        // Only a pull from the top, with the header shown,
                                        // reloads; the mode set in onCreateView allows no other.
                                        if (refreshView.isHeaderShown()) {
                                            initData();
                                        }
                                    }

                                });
                    }
                    break;
                // Codes 1008, -2 and -1 close the dialog, the last two after the matching
                // CommonUtils handler. None of them ends the pull refresh.
                case 1008:
                    WaitTool.dismissDialog();
                    break;
                case -2:
                    CommonUtils.AfterOnlineClose(context);
                    WaitTool.dismissDialog();
                    break;
                case -1:
                    CommonUtils.AfterOnlineError(context);
                    WaitTool.dismissDialog();
                    break;
                case 4:
                    CommonUtils.AfterOnlineFail(context);
                    WaitTool.dismissDialog();
                    listView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };
}
