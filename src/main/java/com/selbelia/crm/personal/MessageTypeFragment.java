/*
 * Shows a pull-to-refresh list of message types for the current user, each with a title and an
 * unread count. onCreateView connects a SanyService to mHandler, shows a loading dialog and starts
 * QueryRunnable on a worker thread. QueryRunnable first posts a clear of the list to the main
 * thread, then asks the service to query a messageType=ALL URL. For what 0, mHandler parses the
 * JSON in the "strJson" bundle entry, picks a title for each row by language and appends the rows
 * to list; for what -1 it defers to CommonUtils.AfterOnlineFail. MessageAdapter reads the same
 * list field directly, so list is changed only on the main thread and each change is followed by
 * notifyDataSetChanged.
 */
package com.selbelia.crm.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.dialog.LoadingDialog;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageTypeFragment extends Fragment {
    /**
     * The only row store, shared by MessageAdapter, the clear that QueryRunnable posts, and
     * mHandler. Rows are maps that hold "title" and may hold "count".
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Context context;
    private MessageAdapter adapter;
    private PullToRefreshListView listView;
    private SanyService service;
    private SanyCrmApplication app;
    private LoadingDialog loadingDialog;

    /**
     * param1 is ignored and no arguments bundle is set, so every instance starts the same.
     */
    public static MessageTypeFragment newInstance(String param1) {
        return new MessageTypeFragment();
    }

    /**
     * Does nothing while the fragment is detached. A dialog that is already showing is reused
     * instead of stacking a second one.
     */
    private void showLoadingDialog(){
        Context ctx=getContext();
        if(ctx==null) {
            return;
        }
        if(loadingDialog==null || !loadingDialog.isShowing()){
            loadingDialog=new LoadingDialog(ctx);
        }
        loadingDialog.show();
    }
    /**
     * The reference is dropped even when the dialog was not showing, so the next show builds a new
     * dialog.
     */
    private void hideLoadingDialog(){
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog=null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_tab_content, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new ListViewOnItemClickListener());

        service = new SanyService();
        // Set before any query starts so that the service's replies reach this fragment's
        // handleMessage.
        service.mHandler = mHandler;
        app = SanyCrmApplication.getInstance();

        adapter = new MessageAdapter(context);
        listView.setAdapter(adapter);

        // The dialog is closed by mHandler on the first message of any kind, or by onPause.
        showLoadingDialog();
        new Thread(new QueryRunnable()).start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoadingDialog();
    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the fragment. That is the main thread when the hosting activity builds it in onCreate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so a what value that no case handles still closes the
            // dialog.
            hideLoadingDialog();
            switch (msg.what) {
                case -1:
                    CommonUtils.AfterOnlineFail(context);
                    break;
                case 0:
                    List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
                    if (!mlist.isEmpty() ) {
                        mlist.clear();
                    }
                    // Gson returns null for a null or empty string, and the null check below then
                    // adds no rows.
                    String strJson = msg.getData().getString("strJson");
                    Gson gson = new Gson();
                    try {
                        mlist = gson.fromJson(strJson,
                                new TypeToken<List<Map<String, Object>>>() {
                                }.getType());
                    } catch (Exception e) {
                        // On malformed JSON the raw response is shown to the user and mlist keeps
                        // its empty list, so nothing is appended.
                        Toast.makeText(context, strJson,
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    Map<String, Object> map;
                    if (mlist != null) {
                        for (int i = 0; i < mlist.size(); i++) {
                            map = mlist.get(i);
                            // Example: with language type "EN", a row {"disen":"A","diszh":"B"}
                            // gets title "A"; with any other language type it gets "B". A row
                            // without the chosen key gets a null title.
                            if ("EN".equals(app.getLanguageType())) {
                                map.put("title", map.get("disen"));
                            } else {
                                map.put("title", map.get("diszh"));
                            }

                            mlist.set(i, map);
                        }

                        // Appends instead of replacing. A reply sent to this handler after the
                        // request was made is queued behind the clear that QueryRunnable posted
                        // first, so rows from an earlier query do not pile up.
                        list.addAll(mlist);
                    }
                    // Checked after appending, so it fires both for an empty response and for a
                    // parse failure.
                    if (list.isEmpty()) {
                        ToastTool.showShortBigToast(context,
                                R.string.hint_not_record);// 没有记录
                    }
                    adapter.notifyDataSetChanged();

                    break;
            }

            // Runs for every message, so the pull-to-refresh header is reset after a failure as
            // well.
            listView.onRefreshComplete();
        }
    };

    /**
     * Runs on the worker thread started in onCreateView. It changes list only through the posted
     * Runnable because the adapter reads list on the main thread.
     */
    class QueryRunnable implements Runnable {
        @Override
        public void run() {
            // The clear is posted to the main thread, before the request is sent.
            if (list != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            // Example: with current user id "u1", the URL ends in
            // "/SanyMessageService/msgcount/getMessageVO?userName=u1&messageType=ALL". The id is
            // added exactly as it is.
            String url = CommonUtils
                    .getNewRfcUrlHeader(context)
                    + "/SanyMessageService/msgcount/getMessageVO?userName="
                    + app.getCurrentUserId() + "&messageType=ALL";

            // Called on the worker thread; results come back only through mHandler.
            service.queryData(url,context);
        }
    }

    /**
     * Holds no list of its own: getCount, getItem and getView read the fragment's list, so it is
     * refreshed on the main thread after each change to list.
     */
    private class MessageAdapter extends BaseAdapter {
        private Context mContext = null;
        private LayoutInflater mInflater;

        public MessageAdapter(Context context) {
            mContext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public int getCount() {
            return list.size();
        }

        /**
         * Row ids are only positions, so they do not stay the same across a clear and reload.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are recycled; a new row is inflated only when no convertView is offered.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_message_type_list,
                        null);
            }

            Map<String, Object> map = list.get(position);
            // A null row leaves a recycled view showing its previous content.
            if (map != null) {
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView count = (TextView) view.findViewById(R.id.count);

                title.setText(CommonUtils.To_String(map.get("title")));

                // A missing count is read as "0". The value must be a String that holds a decimal
                // integer, or the cast or parseInt throws. Example: "5" shows the badge with the
                // text 5, and "0" hides it.
                String star = map.get("count") != null ? (String) map
                        .get("count") : "0";
                int sta = Integer.parseInt(star);
                if (sta > 0) {
                    count.setText(CommonUtils.To_String(map.get("count")));
                    // a recycled row may have had the count hidden
                    count.setVisibility(View.VISIBLE);
                } else {
                    // A count of zero or less hides the badge so that it takes no space.
                    count.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }

    /**
     * Registered on the list in onCreateView, but tapping a row has no effect.
     */
    class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long arg3) {

        }

    }
}
