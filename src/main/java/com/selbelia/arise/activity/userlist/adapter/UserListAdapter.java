/*
 * Backs a contact list of UserInfo rows grouped by presence: users with mqttStatus 1 first, then
 * token-online users of selvovelType 2, then everyone else. Each group is sorted by fullName with
 * a Chinese-locale Collator. addItem and refreshUserStatus both recompute rtcType for every entry,
 * rebuild the three groups and refill the single userInfos list, and getView turns rtcType into
 * the status icon. Both methods are synchronized on the adapter, so two rebuilds cannot
 * interleave. getUserInfos hands out the live list, so changes made through it skip the grouping
 * and notifyDataSetChanged.
 */
package com.selbelia.arise.activity.userlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.arise.bean.UserInfo;
import com.selbelia.crm.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class UserListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Held in group order after addItem or refreshUserStatus; clearData and removeItem only drop
     * entries, so that order survives them.
     */
    private List<UserInfo> userInfos = new ArrayList<>();

    public UserListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    public void clearData(){
        userInfos.clear();
        notifyDataSetChanged();
    }
    /**
     * Inserts or updates one user. A negative type is dropped. An existing entry with the same id
     * takes only mqttStatus and selvovelType from the new object; its other fields stay. rtcType
     * is recomputed for every entry on each call.
     */
    public synchronized void addItem(UserInfo user){
        if(user.type < 0){
            return;
        }
        // The three buckets are rebuilt from scratch on each call and concatenated at the end, so
        // the list's order comes entirely from the current statuses and names.
        List<UserInfo> online = new ArrayList<>();// 登录上 视频可以
        List<UserInfo> tvideo = new ArrayList<>();//token 登录上 视频可以
        List<UserInfo> nos  = new ArrayList<>();//离线状态
        boolean isHave = false;

        // Entries are changed in place, so the same UserInfo objects stay in the list and only
        // their fields and positions change.
        for (UserInfo info:userInfos) {
            if(info.id.equals(user.id)){
                isHave = true;
                info.mqttStatus = user.mqttStatus;
                info.selvovelType = user.selvovelType;
            }

            // rtcType is 1 when mqttStatus is 1. It is 0 when mqttStatus is 0, tokenStatus is 1
            // and selvovelType is 2, and -1 otherwise. getView picks the icon from it.
            if(info.mqttStatus == 1){   // 登录上 视频可以
                info.rtcType = 1;
                online.add(info);
            } else if(info.mqttStatus == 0 && info.tokenStatus == 1 && info.selvovelType == 2){
                //视频登录上 视频可以
                info.rtcType = 0;
                tvideo.add(info);
            }else{
                // 离线
                info.rtcType = -1;
                nos.add(info);
            }
        }
        // A new user is classified by the same rules as existing ones. Example: mqttStatus 0,
        // tokenStatus 1 and selvovelType 2 give rtcType 0, which places the user in the middle
        // group.
        if(!isHave){

            if(user.mqttStatus == 1){
                user.rtcType = 1;
                online.add(user);
            }else if(user.mqttStatus == 0 && user.tokenStatus == 1  && user.selvovelType == 2){
                //视频登录上 视频可以
                user.rtcType = 0;
                tvideo.add(user);
            }else{
                user.rtcType = -1;
                nos.add(user);
            }
        }
        // Each bucket is sorted on its own, so an offline user whose name sorts first still comes
        // after every online user.
        Collections.sort(online,  new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                return Collator.getInstance(Locale.CHINESE).compare(o1.fullName, o2.fullName);
            }
        });

        Collections.sort(tvideo,  new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                return Collator.getInstance(Locale.CHINESE).compare(o1.fullName, o2.fullName);
            }
        });
        Collections.sort(nos,  new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                return Collator.getInstance(Locale.CHINESE).compare(o1.fullName, o2.fullName);
            }
        });

        // Clearing and refilling the same list object keeps the reference returned by getUserInfos
        // pointing at the current data.
        userInfos.clear();
        userInfos.addAll(online);
        userInfos.addAll(tvideo);
        userInfos.addAll(nos);
        notifyDataSetChanged();
    }

    /**
     * Marks the user as off mqtt. selvovelType 1 drops to offline. selvovelType 2 keeps
     * tokenStatus 1 and moves to the middle group. Other types keep their status. The list is then
     * regrouped and sorted.
     */
    public synchronized void refreshUserStatus(String userID ,int stauts){
        List<UserInfo> online = new ArrayList<>();// 登录上 视频可以
        List<UserInfo> tvideo = new ArrayList<>();//token 登录上 视频可以
        List<UserInfo> nos  = new ArrayList<>();//离线状态

        for (UserInfo info:userInfos) {
            if(info.id.equals(userID)){
                if(info.selvovelType == 1){
                    info.mqttStatus = 0;
                    info.tokenStatus = 0;
                }else if(info.selvovelType == 2){
                    info.mqttStatus = 0;
                    info.tokenStatus = 1;
                }
            }

            // Every entry is reclassified, not just the matched one, so status fields changed
            // elsewhere on these shared objects are picked up here as well.
            if(info.mqttStatus == 1){   // 登录上 视频可以
                info.rtcType = 1;
                online.add(info);
            } else if(info.mqttStatus == 0 && info.tokenStatus == 1 && info.selvovelType == 2){
                //视频登录上 视频可以
                info.rtcType = 0;
                tvideo.add(info);
            }else{
                // 离线
                info.rtcType = -1;
                nos.add(info);
            }
        }

        Collections.sort(online,  new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                return Collator.getInstance(Locale.CHINESE).compare(o1.fullName, o2.fullName);
            }
        });

        Collections.sort(tvideo,  new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                return Collator.getInstance(Locale.CHINESE).compare(o1.fullName, o2.fullName);
            }
        });
        Collections.sort(nos,  new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                return Collator.getInstance(Locale.CHINESE).compare(o1.fullName, o2.fullName);
            }
        });

        userInfos.clear();
        userInfos.addAll(online);
        userInfos.addAll(tvideo);
        userInfos.addAll(nos);
        notifyDataSetChanged();

    }
    /**
     * Returns 1 for an empty list, otherwise the ceiling of size over pageSise. Example: 25 users
     * with pageSise 10 gives 2.5, which rounds up to 3.
     */
    public int getPages(int pageSise){
        int pages = 1;
        if(userInfos.size() > 0){
            pages = (int) Math.ceil((float) userInfos.size() / pageSise);
        }
        return pages;
    }
    /**
     * Drops entries whose id equals fragmentID and notifies the list even when nothing matched.
     */
    public void removeItem(String fragmentID){
        for (int i = 0; i < userInfos.size(); i++) {
            if(userInfos.get(i).id.equals(fragmentID)){
                userInfos.remove(i);
            }
        }
        notifyDataSetChanged();
    }
    public boolean isEmptoy(){
        return userInfos.size() == 0;
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.selvovel_user_item , null);
            holder.userGropTv = (TextView) convertView.findViewById(R.id.tv_user_group);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.userTypeIv = (ImageView) convertView.findViewById(R.id.iv_user_type);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon follows rtcType as set by the last addItem or refreshUserStatus: 1 and 0 each
        // have their own image, and any other value gets the offline image.
        UserInfo user = userInfos.get(position);
        holder.userNameTv.setText(user.fullName);
        holder.userGropTv.setText(user.description);

        holder.userTypeIv.setVisibility(View.VISIBLE);
        if(user.rtcType == 1){
            // 发起会话
            holder.userTypeIv.setImageResource(R.mipmap.selvovel_code);
        }else if(user.rtcType == 0){
            // 登录
            holder.userTypeIv.setImageResource(R.mipmap.selvovel_user_idle);
        }else{
            // 离线
            holder.userTypeIv.setImageResource(R.mipmap.selvovel_unline);
        }
        return convertView;
    }

    public final class ViewHolder {
        public ImageView userIv;
        public TextView userNameTv;
        public TextView userGropTv;
        public ImageView userTypeIv;
    }
}
