/*
 * Shows the current live sessions of the logged-in user's group in a pull-to-refresh list and
 * reports clicks and load progress to the host activity through onSessionFragment. onViewCreated
 * builds the view through init, which creates the adapter and asks the host to loadData. onResume
 * and pull-to-refresh query the session list from the live SDK with index 0, and the callback
 * fills the adapter and toggles the empty view. The host can also push single sessions in or out
 * with addItem and removeItem. mOnSessionFragment is set in onAttach only when the context
 * implements the interface, and init and the query callbacks call it directly.
 */
package com.selbelia.arise.activity.userlist.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvovel.android.library.ui.view.SimpleRefreshListView;
import com.selvovel.glxsslivesdk.LLGlxssLiveClient;
import com.selvovel.glxsslivesdk.im.interfaces.LLOnImCallBack;
import com.selvovel.glxsslivesdk.im.model.LLQuerySessionModel;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.arise.activity.userlist.adapter.SessionAdapter;
import com.selbelia.arise.bean.UserInfo;
import com.selbelia.arise.dao.UserDao;
import com.selbelia.crm.R;
import com.selbelia.glcrm.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionFragment extends Fragment implements SimpleRefreshListView.OnRefreshListener,AdapterView.OnItemClickListener, SimpleRefreshListView.OnLoadMoreListener {

    private SessionAdapter mAdatper;
    private SimpleRefreshListView mListView;
    private onSessionFragment mOnSessionFragment;
    private UserInfo mUser;
    private int mPage = 0;

    /**
     * Sent with every query. Each shown caller asks for index 0, so a single request of up to 1000
     * sessions fills the list.
     */
    private static final int pageSize = 1000;
    private View mEmptyView;

    public interface onSessionFragment {
        void onItemClick(LLSessionInfo info);
        void loadData();
        void loadFinish();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selvovel_listview, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getSessionList(0);
    }

    /**
     * Ignored until init has created the adapter. Once the adapter holds anything the empty view
     * is hidden; a duplicate id leaves the list unchanged.
     */
    public void addItem(LLSessionInfo user){
        if(mAdatper == null){
            return;
        }
        mAdatper.addItem(user);
        if(!mAdatper.isEmptoy()){
            if(mEmptyView.getVisibility() == View.VISIBLE){
                mEmptyView.setVisibility( View.GONE);
            }
        }
    }
    /**
     * Shows the empty view when the last session is removed.
     */
    public void removeItem(String fragmentID){
        if(mAdatper != null){
            mAdatper.removeItem(fragmentID);
        }
        if(mAdatper != null && mAdatper.isEmptoy()){
            mEmptyView.setVisibility( View.VISIBLE);
        }
    }
    public void init(View view) {
        mListView = (SimpleRefreshListView) view.findViewById(R.id.listview);
        mEmptyView = view.findViewById(R.id.empty);

        ImageView mEmptyIv = (ImageView)mEmptyView.findViewById(R.id.empty_img );
        TextView mEmptyTv = (TextView)mEmptyView.findViewById(R.id.empty_title );
        mEmptyIv.setImageResource(R.drawable.selvovel_icon_meeting160);
        mEmptyTv.setText(getString(R.string.session_no));
        mAdatper = new SessionAdapter(getContext());
        mListView.setAdapter(mAdatper);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadMoreListener(this);
        // This user's groupId scopes every session query, so it must be read here before
        // getSessionList runs from onResume, which follows onViewCreated.
        mUser = UserDao.getInstance().getLoginUser();
        mOnSessionFragment.loadData();
    }
    /**
     * Closes any load-more state, then sends an asynchronous query. Results are merged into the
     * adapter rather than replacing it, so on resume existing rows stay and only new ids are
     * added; onRefresh clears first to get a fresh list.
     */
    public void getSessionList(int pageIndex){
        LLQuerySessionModel model = new LLQuerySessionModel();
        model.setIndex(pageIndex);
        model.setSize(pageSize);
        model.setGroupid(mUser.groupId);
        mListView.finishLoadMore();
        LLGlxssLiveClient.getInstance().queryRealTimeSessionList(model, new LLOnImCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Expects a JSON object holding a list array. Each element is read as a string
                    // and parsed into LLSessionInfo, and elements that parse to null are skipped.
                    // A missing list key or malformed JSON throws JSONException, which skips the
                    // empty-view update.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LLSessionInfo info = SerializeUtil.fromJson(jsonArray.getString(i), LLSessionInfo.class);
                        if (info != null) {
                            mAdatper.addItem(info);
                        }
                    }
                    mListView.refreshSucess();
                    if(mAdatper.isEmptoy()){
                        mEmptyView.setVisibility( View.VISIBLE);
                    }else{
                        mEmptyView.setVisibility( View.GONE);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    mOnSessionFragment.loadFinish();
                }
                // The host hears loadFinish both on success and after a parse error.
                mOnSessionFragment.loadFinish();
            }

            @Override
            public void onFailed(String reason, int code) {
                // On failure the existing rows are kept, and the empty view is only ever shown
                // here, never hidden.
                mListView.finishRefresh();
                mListView.refreshFail();
                if(mAdatper.isEmptoy()){
                    mEmptyView.setVisibility( View.VISIBLE);
                }
                // The toast is shown only while the fragment still has its activity.
                if(getActivity() != null){
                    Toast.makeText(getActivity(), getActivity().getString(R.string.network_check_please),Toast.LENGTH_SHORT).show();
                }
                mOnSessionFragment.loadFinish();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement onSessionFragment leaves the field null.
        if (context instanceof onSessionFragment ){
            mOnSessionFragment = (onSessionFragment)context;
        }
    }


    @Override
    public void onRefresh() {
        // Clears before querying so that the merge in getSessionList starts from an empty list and
        // sessions that have ended disappear.
        mAdatper.clearData();
        mPage = 0;
        getSessionList(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and below are ignored. The item is fetched through the list view rather than
        // the adapter, so the position is read as the list view counts it.
        if(position <= 0){
            return;
        }
        if(mOnSessionFragment != null){
            mOnSessionFragment.onItemClick((LLSessionInfo)parent.getItemAtPosition(position));
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more only closes the footer state; all sessions come from the single query.
        mListView.finishLoadMore();
    }
}
