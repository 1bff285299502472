/*
 * Backs a list of live sessions with LLSessionInfo rows, each shown as the creator's fullname plus
 * a fixed string resource and a formatted creation time. Entries live in one ArrayList in
 * insertion order. addItem skips an id that is already present, while addData appends without
 * checking. Every mutator calls notifyDataSetChanged so the attached list redraws.
 */
package com.selbelia.arise.activity.userlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.arise.utils.Util;
import com.selbelia.crm.R;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter  extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Backing store shared by getCount, getItem and getView; list positions index straight into
     * it.
     */
    private ArrayList<LLSessionInfo > sessionInfos = new ArrayList<>();
    private Context mContext;

    public SessionAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void addData(List<LLSessionInfo > data){
        sessionInfos.addAll(data);
        notifyDataSetChanged();
    }
    public void clearData(){
        sessionInfos.clear();
        notifyDataSetChanged();
    }
    /**
     * Scans the whole list for a matching id before adding. A duplicate leaves both the list and
     * the view untouched, so repeated fetches of the same session show it only once.
     */
    public void addItem(LLSessionInfo user){
        boolean isHave = false;
        if(user != null){
            for (LLSessionInfo  info:sessionInfos
            ) {
                if(info.id.equals(user.id)){
                    isHave = true;
                }
            }
        }

        if(!isHave){
            sessionInfos.add(user);
            notifyDataSetChanged();
        }
    }
    /**
     * Removes every entry with the given id. The i-- steps back after a removal so the element
     * that shifted into slot i is checked too; for ids [a,b,b] and fragmentID b, both b entries
     * go.
     */
    public void removeItem(String fragmentID){
        for (int i = 0; i < sessionInfos.size(); i++) {
            if(sessionInfos.get(i).id.equals(fragmentID)){
                sessionInfos.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }
    public boolean isEmptoy(){
        return sessionInfos.size() == 0;
    }

    @Override
    public int getCount() {
        return sessionInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return sessionInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its cached ViewHolder; the layout is inflated and the two
        // TextViews are looked up only for a new row.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.selvovel_session_item , null);
            holder.createUser = (TextView) convertView.findViewById(R.id.tv_create);
            holder.createTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        LLSessionInfo  user = sessionInfos.get(position);

        holder.createUser.setText(user.fullname + mContext.getString(R.string.session_name));

        holder.createTime.setText(Util.getDataString(user.createtime));
        return convertView;
    }

    public final class ViewHolder {
        public TextView createUser;
        public TextView createTime;
    }
}
