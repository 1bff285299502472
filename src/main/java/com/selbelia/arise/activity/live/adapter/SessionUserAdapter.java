/*
 * Lists the users who have joined a session, showing each user's name and session id. addItem
 * appends a user whose id is not yet listed, and removeItem removes entries matching a user id.
 * Both methods are synchronized on the adapter and report the list size after the change through
 * onSessionUserCallback, which they call without a null check, so it must be set first.
 */
package com.selbelia.arise.activity.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.glxsslivesdk.im.model.LLUser;
import com.selbelia.crm.R;

import java.util.ArrayList;

/**
 * 已经加入会话的用户
 */
public class SessionUserAdapter extends RecyclerView.Adapter<SessionUserAdapter.ViewHolder> {

    /**
     * getLists hands out this list itself, so changes made through it skip the notify calls.
     */
    private ArrayList<LLUser> lists;

    public SessionUserAdapter() {

        lists = new ArrayList<LLUser>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selvovel_session_user, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder  extends RecyclerView.ViewHolder{
        public TextView  userNameTv;
        public TextView  userGropTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            userGropTv = (TextView) itemView.findViewById(R.id.tv_user_group);
            userNameTv = (TextView)itemView.findViewById(R.id.tv_user_name);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        LLUser item = lists.get(position);
        if(item!=null){
            holder.userNameTv.setText(item.getName());
            holder.userGropTv.setText(item.getSessionid());
        }
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * count is the list size after the user was added or removed.
     */
    public interface onSessionUserCallback{

        public void onUserJoined(LLUser item,int count);
        public void onUserLeave(LLUser item,int count);
    }

    private onSessionUserCallback callback;

    public void setSessionUserCallback(onSessionUserCallback callback){
        this.callback = callback;
    }

    /**
     *  添加用户
     * @param user
     */
    public synchronized void addItem(LLUser user){

        if( user==null){
            LogUtil.e("user is null");
            return;
        }

       // An empty list needs no duplicate check, so the user is added at once and every row is
       // refreshed.
       if (lists.size() ==0){
           lists.add(user);
           callback.onUserJoined(user,lists.size());
           notifyDataSetChanged();
           return;
       }

       // Set to false when a listed user has the same id, so the flag ends true only for a user
       // who is not yet present.
       boolean isExist = true;
       for (int i=0;i<lists.size();i++){

           LLUser item = lists.get(i);
           if(user.getUserid().equals(item.getUserid())){
               isExist = false;
           }
       }


       if(isExist){
           lists.add(user);
           callback.onUserJoined(user,lists.size());
           notifyItemInserted(lists.size() - 1);
       }
    }


    /**
     *  移除掉离开的用户
     * @param userid
     */
    public synchronized void removeItem(String userid){
        // Matches by user id; after each removal the rows are refreshed and the callback gets the
        // remaining count.
        for(int i=0;i<lists.size();i++){
            LLUser user = lists.get(i);
            if(userid.equals(user.getUserid())){
                lists.remove(i);
                notifyDataSetChanged();
                callback.onUserLeave(user,lists.size());
            }
        }

    }


    public ArrayList<LLUser> getLists() {
        return lists;
    }
}
