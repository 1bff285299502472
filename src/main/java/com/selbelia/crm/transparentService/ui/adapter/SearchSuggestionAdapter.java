/*
 * Shows map search suggestions in a RecyclerView, one row per suggestion showing its key text.
 * Callers pass a new result list to onRefresh, which replaces the held list and redraws every row.
 * Each bound row carries its SuggestionInfo as the view tag, so the one shared listener set
 * through setItemClickListener can read which suggestion was tapped.
 */
package com.selbelia.crm.transparentService.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.selbelia.crm.R;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder> {
    /**
     * The adapter's own list; onRefresh copies the caller's entries into it and does not keep the
     * caller's list.
     */
    private List<SuggestionResult.SuggestionInfo> mSugList = new ArrayList<>();
    private View.OnClickListener itemClickListener;

    /**
     * 返回itemClick事件对象
     */
    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void onRefresh(List<SuggestionResult.SuggestionInfo> sugList) {
        mSugList.clear();
        // A null or empty input leaves the list empty, so getItemCount returns 0 and no rows show.
        if (sugList != null && sugList.size() > 0) {
            mSugList.addAll(sugList);
        }
        notifyDataSetChanged();
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_search_suggestion, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        SuggestionResult.SuggestionInfo suggestionInfo = mSugList.get(position);
        holder.addressNameTv.setText(suggestionInfo.key);
        holder.itemView.setTag(suggestionInfo);
        // The listener is read at bind time, so rows bound before setItemClickListener keep the
        // earlier, possibly null, listener until they are bound again.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return mSugList.size();
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        TextView addressNameTv;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            addressNameTv = itemView.findViewById(R.id.suggestion_address_name);
        }
    }
}
