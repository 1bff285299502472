/*
 * Lists location search results, showing each result's name and detail address. refreshData
 * replaces the shown results. Every row shares one click listener, which finds the clicked
 * SearchLocation in the itemView tag.
 */
package com.selbelia.crm.transparentService.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.ui.model.SearchLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索项地址adapter
 */
public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.LocationItemHolder> {
    /**
     * Never null; refreshData copies results into it, so later changes to the caller's list do not
     * show.
     */
    private List<SearchLocation> mPoiInfos = new ArrayList<>();
    private View.OnClickListener itemListener;

    /**
     * A null or empty argument just empties the list; the whole list is redrawn either way.
     */
    public void refreshData(List<SearchLocation> pois) {
        mPoiInfos.clear();
        if (pois != null && pois.size() > 0) {
            mPoiInfos.addAll(pois);
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public LocationItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_select, parent, false);
        return new LocationItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationItemHolder holder, int position) {
        SearchLocation poi = mPoiInfos.get(position);
        holder.detailAddressTv.setText(poi.address);
        holder.addressNameTv.setText(poi.addressName);
        // The listener is read at bind time, so setItemOnClickListener affects only rows bound
        // later.
        holder.itemView.setOnClickListener(itemListener);
        // The tag carries the result to the shared listener, which cannot tell rows apart
        // otherwise.
        holder.itemView.setTag(poi);
    }

    @Override
    public int getItemCount() {
        return mPoiInfos.size();
    }


    public static class LocationItemHolder extends RecyclerView.ViewHolder {
        private TextView detailAddressTv;
        private TextView addressNameTv;
        public LocationItemHolder(@NonNull View itemView) {
            super(itemView);
            // addressNameTv shows the name and detailAddressTv the full address.
            addressNameTv = itemView.findViewById(R.id.item_address_tv);
            detailAddressTv = itemView.findViewById(R.id.item_detail_address_tv);
        }
    }

    /**
     * 设置点击事件
     */
    public void setItemOnClickListener(View.OnClickListener listener) {
        // Call before data is shown, or refresh afterwards, so that bound rows pick up the
        // listener.
        itemListener = listener;
    }
}
