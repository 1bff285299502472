/*
 * Lists attachments by file name and creation time in a RecyclerView and passes the tapped row's
 * position to an OnItemClickListener set through setItemClickListener. The list is held as given,
 * and a null list shows no rows.
 */
package com.selbelia.glcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.bean.KnowDetailBean;
import com.selbelia.glcrm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {

    private List<KnowDetailBean.DataBean.AccessoryBean> accessory = new ArrayList<>();
    private Context context;
    private OnItemClickListener itemClickListener;

    public FileListAdapter(Context context, List<KnowDetailBean.DataBean.AccessoryBean> accessory) {
        this.context = context;
        this.accessory = accessory;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.selvovel_item_file_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileListAdapter.ViewHolder holder, int position) {
        // Both fields pass through StringUtil.checkNull2 before display, and createdAt is shown as
        // stored, without date formatting.
        holder.tv_filename.setText(StringUtil.checkNull2(accessory.get(position).fileName));
        holder.tv_file_date.setText(StringUtil.checkNull2(accessory.get(position).createdAt));
        // The listener field is read at tap time, so setting it after rows are bound still takes
        // effect; the position is the one from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.OnItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row.
        return accessory==null?0:accessory.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_filename, tv_file_date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_filename = itemView.findViewById(R.id.tv_filename);
            tv_file_date = itemView.findViewById(R.id.tv_file_date);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Receives the row position of the tapped attachment.
     */
    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

}
