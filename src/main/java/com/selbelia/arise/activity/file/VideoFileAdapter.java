/*
 * Binds VideoFileModel rows into a RecyclerView list and forwards play-button taps to the listener
 * given at construction. The activity either replaces the whole list with addHeaderItems or
 * appends a page with addFootItems. Both call notifyDataSetChanged, so every visible row is
 * rebound.
 */
package com.selbelia.arise.activity.file;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.net.util.Utiles;

import java.util.ArrayList;
import java.util.List;

public class VideoFileAdapter extends RecyclerView.Adapter<VideoFileAdapter.VideoViewHolder> {

    /**
     * Holds the rows in display order; an adapter position is an index into this list.
     */
    private ArrayList<VideoFileModel> videoFiles = new ArrayList<>();
    private onVideoFileItemClickListener listener;

    public VideoFileAdapter(onVideoFileItemClickListener listener) {
        this.listener = listener;

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selvovel_video_file_item, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoFileModel videoFileModel = videoFiles.get(position);
        holder.tvCreateUser.setText("推流用户:" + videoFileModel.getUsername());
        holder.tvFilename.setText(videoFileModel.getFilename());
        holder.tvUpdateTime.setText(Utiles.getDataString(videoFileModel.getUpdatetime()));
        holder.tvFileSize.setText(Utiles.getDataSize(videoFileModel.getSize()));
        // The click handler reads the position from the view tag instead of capturing it, so a
        // recycled view resolves to the row it was last bound to.
        holder.imgVideoStart.setTag(position);
        holder.imgVideoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // Looks the model up at click time, so it reflects the list contents when the
                // button is tapped.
                VideoFileModel model = videoFiles.get(tag);
                listener.onPlay(model);
            }
        });
    }

    public interface onVideoFileItemClickListener {
        void onPlay(VideoFileModel model);
    }

    /**
     * Despite the name, this replaces all rows; the activity uses it for page 1 so that a refresh
     * starts from an empty list.
     */
    public void addHeaderItems(List<VideoFileModel> videoFileModels) {
        videoFiles.clear();
        videoFiles.addAll(videoFileModels);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing rows without removing duplicates.
     */
    public void addFootItems(ArrayList<VideoFileModel> videoFileModels) {
        videoFiles.addAll(videoFileModels);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoFiles.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFilename;
        public ImageView imgVideoStart;
        public TextView tvCreateUser;
        public TextView tvUpdateTime;
        public TextView tvFileSize;

        public VideoViewHolder(View itemView) {
            super(itemView);
            tvFilename = itemView.findViewById(R.id.tv_filename);
            imgVideoStart = itemView.findViewById(R.id.img_video_start);
            tvCreateUser = itemView.findViewById(R.id.tv_create_user);
            tvUpdateTime = itemView.findViewById(R.id.tv_update_time);
            tvFileSize = itemView.findViewById(R.id.tv_file_size);
        }
    }
}
