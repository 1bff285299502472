/*
 * Shows a mixed list of contacts and departments in a RecyclerView, choosing each row's layout by
 * the class of the item. getItemViewType maps a ContactBean to TYPE_CONTACT and a DepartmentBean
 * to TYPE_DEPARTMENT. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the item at that position to fill the holder. Each bound row carries its
 * bean as the view tag and shares one click listener, which by default shows the bean's toString
 * in a toast. The adapter keeps its own copy of the caller's list, so later changes to that list
 * appear only after updateData.
 */
package com.selbelia.crm.chat.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.chat.main.model.ContactBean;
import com.selbelia.crm.chat.main.model.DepartmentBean;

import java.util.ArrayList;
import java.util.List;

public class OrganizationRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Distinct view-type values that getItemViewType returns and onCreateViewHolder checks.
     */
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_DEPARTMENT = 2;
    private Context mContext;
    /**
     * Never null: it starts empty and is only ever replaced by a fresh copy, so getItemCount gives
     * 0 when there is no data.
     */
    private List<Object> mDataList = new ArrayList<Object>();
    /**
     * Default listener that relies on onBindViewHolder having stored the row's bean as the view
     * tag before it attached this listener.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            Toast.makeText(mContext, object.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    public OrganizationRecycleAdapter(Context context, List<Object> list) {
        this.mContext = context;
        //设置数据
        if (list != null) {
            mDataList = new ArrayList<Object>(list);
        }
    }

    public void updateData(List<Object> list) {
        // Clearing first means a null argument leaves the adapter empty instead of keeping the old
        // rows.
        mDataList.clear();
        if (list != null) {
            mDataList = new ArrayList<Object>(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        if (viewType == TYPE_CONTACT) {
             itemView = LayoutInflater.from(mContext).inflate(R.layout.organization_item_contact, parent, false);
             holder = new ContactViewHolder(itemView);
        } else if (viewType == TYPE_DEPARTMENT) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.organization_item_department, parent, false);
            holder = new DepartmentViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.ViewHolder viewHolder = holder;
        if (viewHolder instanceof  ContactViewHolder) {
            // This cast holds because the holder's class came from getItemViewType for this same
            // position.
            ContactBean bean = (ContactBean) mDataList.get(position);
            ContactViewHolder contactViewHolder = ((ContactViewHolder)viewHolder);
            contactViewHolder.iconImage.setText(bean.getShortName());
            contactViewHolder.position.setText(bean.position);
            contactViewHolder.name.setText(bean.username);
            // The tag lets the shared listener reach the bean without knowing the row's position.
            contactViewHolder.itemView.setTag(bean);
            // The listener is attached on every bind, so a replacement set through
            // setItemClickListener reaches each row as it is rebound.
            contactViewHolder.itemView.setOnClickListener(itemClickListener);
        } else if (viewHolder instanceof DepartmentViewHolder) {
            DepartmentBean bean = (DepartmentBean) mDataList.get(position);
            DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder)viewHolder;
            departmentViewHolder.departName.setText(bean.departmentName);
            departmentViewHolder.itemView.setTag(bean);
            departmentViewHolder.itemView.setOnClickListener(itemClickListener);
        }

    }


    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The size check guards a position past the end. An item of any other class also falls
        // through to the base class's view type.
        if (mDataList != null && mDataList.size() - 1 >= position) {
            Object item = mDataList.get(position);
            if (item instanceof ContactBean) {
                return TYPE_CONTACT;
            } else if (item instanceof DepartmentBean) {
                return TYPE_DEPARTMENT;
            }
        }
        return super.getItemViewType(position);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView iconImage;
        TextView position;
        TextView name;

        public ContactViewHolder(View itemView) {
            super(itemView);
            // This is the same view passed to super, kept in the holder's own field.
            this.itemView = itemView;
            iconImage = (TextView) itemView.findViewById(R.id.item_contact_icon);
            position = (TextView) itemView.findViewById(R.id.item_contact_position);
            name = (TextView) itemView.findViewById(R.id.item_contact_name);
        }
    }

    public static class DepartmentViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView departName;

        public DepartmentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            departName = (TextView) itemView.findViewById(R.id.item_depart_name);
        }
    }

    /**
     * Only rows bound after this call pick up the new listener, because onBindViewHolder reads
     * this field each time it binds.
     */
    public void setItemClickListener(View.OnClickListener l) {
        this.itemClickListener = l;
    }
}
