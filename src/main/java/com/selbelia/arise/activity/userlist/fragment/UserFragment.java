/*
 * Shows the contacts of the logged-in user's group in a pull-to-refresh list and passes the tapped
 * UserInfo to the host through onUserFragment. onViewCreated wires up the list and adapter. Each
 * onResume and each pull-to-refresh then fetches the full user list over HTTP and rebuilds the
 * adapter from it. Presence changes come from the host through addItem and refreshUser, which
 * forward to UserListAdapter, where grouping and sorting happen. Both return early until the
 * adapter exists.
 */
package com.selbelia.arise.activity.userlist.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvovel.android.core.service.http.CommonRequestWorker;
import com.selvovel.android.core.service.http.adapter.CommonRequestCall;
import com.selvovel.android.library.ui.view.SimpleRefreshListView;
import com.selbelia.arise.activity.userlist.adapter.UserListAdapter;
import com.selbelia.arise.bean.UserInfo;
import com.selbelia.arise.dao.UserDao;
import com.selbelia.arise.http.IStorageRequest;
import com.selbelia.arise.http.ResponseList;
import com.selbelia.crm.R;

public class UserFragment extends Fragment implements SimpleRefreshListView.OnRefreshListener ,  AdapterView.OnItemClickListener , SimpleRefreshListView.OnLoadMoreListener{
    private SimpleRefreshListView mListView;
    private UserListAdapter mUserAdapter;
    private UserInfo mUser;
    private onUserFragment mOnUserFragment;
    /**
     * Holds the last tapped user after each click.
     */
    private UserInfo mSelectUser;
    private View mEmptyView;
    private int page = 0;
    private static final int pageSize = 10;


    public interface onUserFragment {
        void onItemClick(UserInfo info);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
       if (context instanceof onUserFragment ){
            mOnUserFragment = (onUserFragment)context;
       }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selvovel_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (SimpleRefreshListView) view.findViewById(R.id.listview);
        mEmptyView = view.findViewById(R.id.empty);
        initData();
    }
    public void initData() {
        // This user's groupId and id are the parameters of every user-list request, so they must
        // be set before onResume calls getUserList.
        mUser = UserDao.getInstance().getLoginUser();
        mUserAdapter = new UserListAdapter(getContext());
        mListView.setAdapter(mUserAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadMoreListener(this);
        mListView.finishLoadMore();

    }
    public void addItem(UserInfo user){
        if(mUserAdapter == null){
            return;
        }
        // The empty view is hidden before adding, even though the adapter still drops a user with
        // a negative type.
        mEmptyView.setVisibility(View.GONE);
        mUserAdapter.addItem(user);
    }
    /**
     * Passes -1 as the status; refreshUserStatus sets the new state from selvovelType alone.
     */
    public void refreshUser(String userID ){
        if(mUserAdapter == null){
            return;
        }
        mUserAdapter.refreshUserStatus(userID ,-1);
    }

    @Override
    public void onResume() {
        super.onResume();
        getUserList(0);
    }

    public void getUserList(int pageIndex) {
        mListView.finishLoadMore();
        // Requests the whole list by groupId and user id; the response callbacks run with this
        // fragment's context.
        CommonRequestWorker.getInstance().createRequest(IStorageRequest.class)
                .userList(mUser.groupId, mUser.id).enqueue(this.getContext(), new CommonRequestCall.SimpleHttpCallback<ResponseList<UserInfo>>() {

            @Override
            public void onSuccessful(ResponseList<UserInfo> result) {
                Log.d("UserFragment" , "UserList:" + (result != null ? result.list : null));
                mListView.refreshSucess();
                // Clears only on success, so a failed request leaves the previous list on screen.
                // Each addItem regroups and re-sorts the whole list, so it ends grouped and sorted
                // after the last add.
                mUserAdapter.clearData();
                // With a null result the adapter stays empty and the empty view keeps whatever
                // visibility it had before.
                if (result != null) {
                    if (result.list.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }else{
                        mEmptyView.setVisibility(View.GONE);
                        for (int i = 0; i < result.list.size(); i++) {
                            mUserAdapter.addItem(result.list.get(i));
                        }

                    }
                }

            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                mListView.finishRefresh();
                mListView.refreshFail();
                if(mUserAdapter.isEmptoy()){
                    mEmptyView.setVisibility( View.VISIBLE);
                }else{
                    mEmptyView.setVisibility(View.GONE);
                }
                // The toast needs a context, so it is skipped once the fragment is detached.
                if(getContext() != null){
                    Toast.makeText(getContext(), getActivity().getString(R.string.network_check_please),Toast.LENGTH_SHORT).show();
                }
            }
        }, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and below are ignored, and the user is read through the list view's own
        // position count.
        if(position <= 0){
            return;
        }
        mSelectUser = (UserInfo) parent.getItemAtPosition(position);
        if(mOnUserFragment != null){
            mOnUserFragment.onItemClick(mSelectUser);
        }

    }

    @Override
    public void onRefresh() {
        // Clearing first empties the screen at once; getUserList clears again when the response
        // arrives.
        mUserAdapter.clearData();
        page = 0;
        getUserList(0);
    }

    @Override
    public void onLoadMore() {
        // There is no paging here: load-more just closes the footer, because each request already
        // returns the full list.
        mListView.finishLoadMore();
    }


}
