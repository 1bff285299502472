/*
 * Renders a chat message list in five row layouts: the local user's own messages, received text,
 * received images, received files, and user status notices. getItemViewType picks a layout from
 * the sender id and the kind of message, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it by checking the holder's class. The adapter owns the message list;
 * callers append through addItem or addData and push state changes back with updateImageItem and
 * updateFileItem, which find rows by file URL or file name and refresh them. Row actions go to the
 * registered onMessageItemClickListener, and image taps open PreViewImageActivity with the image
 * location under PIC_PATH.
 */
package com.selbelia.arise.activity.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selbelia.arise.activity.live.PreViewImageActivity;
import com.selbelia.arise.activity.live.bean.MessageModel;
import com.selbelia.arise.utils.FileUtils;
import com.selbelia.arise.utils.Util;
import com.selbelia.crm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public  class MessageRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{



    /**
     *  发送的消息
     */
   private static final int SENDER_VIEW =0;

    /**
     * 收到的消息
     */
   public static final int RECEIVE_MSG =1;

    /**
     * 收到图片消息
     */
   public static final int RECEIVE_IMG =2;


    /**
     *  收到文件消息
     */
   public static final int RECEIVE_FILE = 3;


    /**
     *  用户消息
     */
   public static final int RECEIVE_USER = 4;

    /**
     *  文件状态：未下载
     */
   public static final int TAG_DOWN = 1;

    /**
     *  文件状态：已下载，可打开
     */
   public static final int TAG_OPEN = 2;

    /**
     *  文件状态：下载中
     */
   public static final int TAG_DOWNING = 3;

   /**
    * Used for string resources, Glide requests and starting the preview activity; the screen width
    * is read from it once, in the constructor.
    */
   private Context mContext;
   private final List<MessageModel> mValues;    //数据集合
   /**
    * Screen width read once at construction; image rows cap their Glide request to a square of
    * this width minus 200.
    */
   private final int mScreenWidth;
   /**
    * Compared with each message's senderid to decide whether a row is drawn as the local user's
    * own message.
    */
   private String mUserId;

   /**
    * Intent extra key under which the image path or URL is passed to PreViewImageActivity.
    */
   public static final String PIC_PATH ="path";

   /**
    * Callbacks for row actions the adapter does not perform itself: opening a downloaded file,
    * starting a download, and handling a tap on a sent image whose upload failed.
    */
   public interface onMessageItemClickListener{

        void onOpenFile(MessageModel file);

        /**
         * Returns whether the download was started; only on true does the row switch to the
         * downloading state and show its progress bar.
         */
        boolean onDownLoad(MessageModel file);


       /**
        * Receives the message and its adapter position when a sent image in the failed upload
        * state (2) is tapped.
        */
       void onImageItem(MessageModel model, int position);
   }
   /**
    * Starts with an empty list; rows arrive later through addItem or addData.
    */
   public MessageRecyclerViewAdapter(Context context,String userId) {
       this.mValues = new ArrayList<MessageModel>();
       this.mUserId = userId;
       this.mContext = context;
       mScreenWidth = Util.getDisplayMetricsWidth(mContext);
   }

    /**
     * Stays null until setItemClickListener is called; the failed-upload click checks for null,
     * but the file-row click calls it directly.
     */
    private onMessageItemClickListener itemClickListener;

   /**
    * Tests run in a fixed order and the first match wins; model.senderid must be non-null because
    * equals is called on it. A message from mUserId is a sent row unless its type is -1, so the
    * local user's own status notice falls through to RECEIVE_USER. For example, an image whose
    * senderid equals mUserId yields SENDER_VIEW, not RECEIVE_IMG; messages from others are tested
    * as image, then file, then status notice, and anything else is plain text.
    */
   @Override
   public int getItemViewType(int position) {
       MessageModel model ;
       model= mValues.get(position);
       if(model.senderid.equals(mUserId) && model.type != -1){      //type 为 -1 表示用户状态消息
           return SENDER_VIEW;
       }else if(model.isImageMessage()){
           return RECEIVE_IMG;
       }else if (model.isFileMessage()){            //文件消息
           return RECEIVE_FILE;
       }else if (model.type == -1){
           return RECEIVE_USER;
       }else{

           return RECEIVE_MSG;
       }
   }



   /**
    * Inflates one layout per type from getItemViewType; a type outside the five handled ones
    * returns null.
    */
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
   {
       RecyclerView.ViewHolder holder = null;
       switch (viewType){

           case SENDER_VIEW:
               final View senderView = LayoutInflater.from(parent.getContext())
                       .inflate(R.layout.selvovel_live_msg_me_item, parent, false);
                holder = new SenderViewHolder(senderView);
                break;

           case RECEIVE_MSG:
               final View reciverView = LayoutInflater.from(parent.getContext())
                       .inflate(R.layout.selvovel_live_msg_remote_item, parent, false);
               holder = new ReciverViewHolder(reciverView);
               break;
           case RECEIVE_IMG:
               final View reciverImgView = LayoutInflater.from(parent.getContext())
                       .inflate(R.layout.selvovel_live_msg_img_item, parent, false);
               holder = new ReciveImgViewHolder(reciverImgView);
               break;

           case RECEIVE_FILE:
               final View reciverFileView = LayoutInflater.from(parent.getContext())
                       .inflate(R.layout.selvovel_live_msg_file_item, parent, false);
               holder = new ReciveFileViewHolder(reciverFileView);
               break;

           case RECEIVE_USER:
                final View reciverUserView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.selvovel_live_msg_user_item, parent, false);
                holder = new ReciveUserViewHolder(reciverUserView);
                break;
       }
       return holder;
   }

   @Override
   public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
       final MessageModel model= mValues.get(position);
       if(holder instanceof SenderViewHolder){
           SenderViewHolder viewHolder = (SenderViewHolder)holder;
           // Holders are recycled, so a click listener left from an earlier bind is cleared first;
           // only the failed-upload state sets a new one below.
           viewHolder.itemView.setOnClickListener(null);
            if(model.isImageMessage()){
                // Starts from the local file path; a received image (state -1) switches to the
                // remote URL further down.
                String path =model.filePath;
                viewHolder.mContentView.setVisibility(View.GONE);
                viewHolder.mImgSend.setVisibility(View.VISIBLE);

                // The upload label is shown only while uploading (1) or after a failure (2); in
                // the failed case the whole row also becomes tappable and hands the message to
                // onImageItem.
                if(model.localImageStates == 0){            //上传成功
                    viewHolder.mUploadTv.setVisibility(View.GONE);
                }else if(model.localImageStates == 1){      //上传中
                    viewHolder.mUploadTv.setVisibility(View.VISIBLE);
                    viewHolder.mUploadTv.setText(mContext.getString(R.string.uploading_img));
                }else if(model.localImageStates == 2){      //上传失败
                    viewHolder.mUploadTv.setVisibility(View.VISIBLE);
                    viewHolder.mUploadTv.setText(mContext.getString(R.string.upload_img_error));
                    // The bound position is stored as the view's tag so the click handler reads it
                    // when the tap happens.
                    viewHolder.itemView.setTag(position);

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position  = (int)v.getTag();
                            if(itemClickListener !=null){
                                itemClickListener.onImageItem(mValues.get(position),position);
                            }
                        }
                    });

                }else if (model.localImageStates == -1){ //收到消息
                    viewHolder.mUploadTv.setVisibility(View.GONE);
                    path = model.fileurl;
                }

                // With an empty path or URL, no image load starts and no preview click is
                // attached.
                if(!TextUtils.isEmpty(path)){
                    RequestOptions requestOptions = new RequestOptions().placeholder(R.color.gray_999999).centerInside();
                    // The request is capped to a square of screen width minus 200, so a 1080-wide
                    // screen gives 880 by 880, and centerInside fits the image within it without
                    // cropping.
                    requestOptions = requestOptions.override(mScreenWidth -200,mScreenWidth - 200);
                    Glide.with(mContext).load(path).apply(requestOptions).into( viewHolder.mImgSend);
                    // Once a path exists, the upload label is hidden unless an uploading or failed
                    // state was set above.
                    if(model.localImageStates != 1 && model.localImageStates != 2){
                        viewHolder.mUploadTv.setVisibility(View.GONE);
                    }
                    viewHolder.mImgSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //跳转至大图界面
                            Intent intent = new Intent(mContext, PreViewImageActivity.class);
                            // The preview receives the same source that was loaded above: the
                            // remote URL for received images, the local path otherwise.
                            intent.putExtra(PIC_PATH,model.localImageStates == -1 ? model.fileurl : model.filePath);
                            mContext.startActivity(intent);

                        }
                    });
                }
            } else{
                // Text rows reset all three visibilities because a recycled holder may last have
                // shown an image with its upload label.
                viewHolder.mContentView.setVisibility(View.VISIBLE);
                viewHolder.mImgSend.setVisibility(View.GONE);
                viewHolder.mUploadTv.setVisibility(View.GONE);
                viewHolder.mContentView.setText(model.content);
            }

       } else if (holder instanceof ReciverViewHolder){
           ReciverViewHolder viewHolder = (ReciverViewHolder)holder;
           viewHolder.mContentView.setText(model.content);
           viewHolder.mUserName.setText(model.sendername);
       }else if (holder instanceof ReciveImgViewHolder){
           final ReciveImgViewHolder viewHolder = (ReciveImgViewHolder)holder;
           // Cancels any load still pending for the message this recycled holder showed before, so
           // a late result cannot land in the new row.
           Glide.with(mContext).clear(viewHolder.mTarget);
           // Resets to the loading state: overlay and spinner visible, error icon hidden.
           // islaodingErorr and isloading later read these visibilities back.
           viewHolder.mLoading.setVisibility(View.VISIBLE);
           viewHolder.mLoadingPG.setVisibility(View.VISIBLE);
           viewHolder.ivError.setVisibility(View.GONE);
           viewHolder.mLoadingTv.setText("");
           RequestOptions requestOptions = new RequestOptions().centerInside();

           requestOptions = requestOptions.override(mScreenWidth -200,mScreenWidth - 200);
           // Loads into a custom target instead of directly into the ImageView, so success can
           // hide the overlay and failure can switch to the error state. The target is kept in the
           // holder for the clear at the top of the next bind.
           viewHolder.mTarget = Glide.with(mContext).load(model.fileurl).apply(requestOptions).into(new SimpleTarget<Drawable>() {
               @Override
               public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                   viewHolder.mLoading.setVisibility(View.GONE);
                   viewHolder.ivRemote.setImageDrawable(resource);
               }

               @Override
               public void onLoadFailed(@Nullable Drawable errorDrawable) {
                   super.onLoadFailed(errorDrawable);
                    viewHolder.loadingErorr();
               }
           });


           viewHolder.mUserName.setText(model.sendername);

           viewHolder.itemView.setTag(position);
           // A tap after a failed load calls notifyItemChanged, which reruns this bind and starts
           // the load again. A tap while loading does nothing, and a tap once the image is shown
           // opens the preview with the message URL.
           viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   // The failure check must come before the loading check: in the failed state the
                   // overlay is still visible, so isloading would also return true.
                   int position = (int)v.getTag();
                   if ( viewHolder.islaodingErorr()){       //加载图片错误
                        notifyItemChanged(position);
                       return ;
                   }

                   if (viewHolder.isloading())   //图片正在加载
                       return ;

                   //跳转至大图界面
                   Intent intent = new Intent(mContext, PreViewImageActivity.class);
                   intent.putExtra(PIC_PATH,mValues.get(position).fileurl);
                   mContext.startActivity(intent);



               }
           });


       }else if (holder instanceof ReciveFileViewHolder){
           final ReciveFileViewHolder viewHolder = (ReciveFileViewHolder)holder;
           // When the message has no name, the file name is taken from its URL instead.
           if(model.name!=null){
               viewHolder.mTvFileName.setText(model.name);
           }else{
               viewHolder.mTvFileName.setText(FileUtils.getFileNameFromURL(model.fileurl));
           }

           if(model.sendername!=null){
               viewHolder.mTvUserName.setText(model.sendername);
           }

           // The model itself is the tag, so the click handler reads and changes the state of
           // whichever message is currently bound to this holder.
           viewHolder.mIvDown.setTag(model);
           if(model.fileStates== TAG_DOWN){
               viewHolder.mIvDown.setVisibility(View.VISIBLE);
               viewHolder.mIvDown.setImageResource(R.drawable.selvovel_btn_file_down);
               viewHolder.mProgressBar.setVisibility(View.GONE);
           }else if(model.fileStates == TAG_DOWNING){
               viewHolder.mIvDown.setVisibility(View.GONE);
               viewHolder.mProgressBar.setVisibility(View.VISIBLE);
           }else if(model.fileStates==TAG_OPEN){
               viewHolder.mIvDown.setVisibility(View.VISIBLE);
               viewHolder.mIvDown.setImageResource(R.drawable.selvovel_btn_file_open);
               viewHolder.mProgressBar.setVisibility(View.GONE);
           }

           viewHolder.mIvDown.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   MessageModel tag = (MessageModel) v.getTag();
                   if(tag!=null){
                        // A successful download request marks the model as downloading right away
                        // and swaps the icon for the progress bar without a rebind; updateFileItem
                        // is how a later state is written back and the row refreshed.
                        if(tag.fileStates == TAG_DOWN){
                            if( itemClickListener.onDownLoad(tag)){
                                tag.fileStates=TAG_DOWNING;
                                viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                                viewHolder.mIvDown.setVisibility(View.GONE);
                            }
                        }else if (tag.fileStates==TAG_OPEN){
                            itemClickListener.onOpenFile(tag);
                        }
                   }
               }
           });


       }else if (holder instanceof ReciveUserViewHolder){
           // Invitation notices show their content unchanged; join and leave notices are built
           // from the user's name followed by the join_session or leave_session string.
           if(model.isIviteMessage == true){
               ((ReciveUserViewHolder)holder).itemView.setText(model.content);
           }else{
               StringBuilder sb = new StringBuilder();
               sb.append(model.name);
               if(model.isJoin){

                   sb.append(mContext.getResources().getString(R.string.join_session));
               }else{
                   sb.append(mContext.getResources().getString(R.string.leave_session));
               }

               ((ReciveUserViewHolder)holder).itemView.setText(sb.toString());

           }

       }
   }

   /**
    * Holds the text view, the upload label and the image view of a sent message; bind switches
    * between text and image by visibility alone.
    */
   public class SenderViewHolder extends RecyclerView.ViewHolder {

       public final TextView mContentView;
       public final TextView mUploadTv;    //上传
       private final ImageView mImgSend;     //图片消息

       public SenderViewHolder(View view) {
           super(view);
           mContentView = (TextView) view.findViewById(R.id.content_tv);
           mImgSend = (ImageView) view.findViewById(R.id.img_send);
           mUploadTv = (TextView)view.findViewById(R.id.upload_tv);
       }

       @Override
       public String toString() {
           return super.toString() + " '" + mContentView.getText() + "'";
       }
   }


    public class ReciverViewHolder extends RecyclerView.ViewHolder {

        public final TextView mContentView;
        public TextView mUserName;

        public ReciverViewHolder(View view) {
            super(view);
            mContentView = (TextView) view.findViewById(R.id.tv_msg);
            mUserName =(TextView) view.findViewById(R.id.tv_user_name);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

    /**
     * Keeps the received image row's loading overlay, spinner, error icon and current Glide
     * target; the loading and failed states are encoded only in these view visibilities.
     */
    public class ReciveImgViewHolder extends RecyclerView.ViewHolder {

         public final TextView mUserName;    //用户名
         public ImageView ivRemote;    //远端图片
         public LinearLayout mLoading; //正在加载
         public TextView mLoadingTv;   //正在加载的文字
         public ProgressBar mLoadingPG;   //进度条
         public ImageView ivError;   //加载错误
         /**
          * Target of this holder's latest Glide request.
          */
         public SimpleTarget<Drawable> mTarget;

        public ReciveImgViewHolder(View view) {
            super(view);
            mUserName = (TextView)view.findViewById(R.id.tv_user_name);
            ivRemote = (ImageView) view.findViewById(R.id.iv_remote_item);
            mLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
            mLoadingTv =(TextView) view.findViewById(R.id.loading_tv);
            mLoadingPG = (ProgressBar) view.findViewById(R.id.loading_pg);
            ivError = (ImageView) view.findViewById(R.id.iv_loading_error);
        }

        /**
         * Keeps the loading overlay visible but hides the spinner and shows the error icon;
         * islaodingErorr detects exactly this combination.
         */
        public void loadingErorr(){
            ivError.setVisibility(View.VISIBLE);
            mLoadingPG.setVisibility(View.GONE);
            mLoadingTv.setText("加载失败");
        }

        /**
         * True only in the state set by loadingErorr: overlay visible and spinner gone.
         */
        public boolean islaodingErorr(){
            if ( mLoadingPG.getVisibility() == View.GONE && mLoading.getVisibility() == View.VISIBLE)      //加载错误，点击再次加载
                return true;
            return false;
        }

        /**
         * True whenever the overlay is visible, which includes the failed state.
         */
        public boolean isloading(){
            return  mLoading.getVisibility() == View.VISIBLE;
        }


    }


    public class ReciveFileViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvUserName;    //用户名
        public ProgressBar mProgressBar;  //文件下载Progress
        public ImageView mIvDown;       //下载
        public TextView  mTvFileName; //文件名称

        public ReciveFileViewHolder(View view) {
            super(view);
            mTvUserName = (TextView)view.findViewById(R.id.tv_user_name);
            mTvFileName= (TextView) view.findViewById(R.id.tv_filename);
            mIvDown = (ImageView) view.findViewById(R.id.img_down);
            mProgressBar = (ProgressBar)view.findViewById(R.id.pb_loading);
        }


    }


    /**
     * The whole item layout must be a TextView, since the constructor casts it; this field shadows
     * RecyclerView.ViewHolder's own itemView.
     */
    public class ReciveUserViewHolder extends RecyclerView.ViewHolder {

        public TextView itemView;

        public ReciveUserViewHolder(View view) {
            super(view);
            itemView = (TextView) view;
        }
    }

    /**
     * Appends and notifies only the new last position, so existing rows are not rebound.
     */
    public void addItem(MessageModel message){
       mValues.add(message);
       notifyItemInserted(mValues.size() - 1);
    }

    /**
     * Appends the whole batch, then refreshes every row.
     */
    public void addData(ArrayList<MessageModel> list){
        mValues.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Returns the name field (not sendername) of the first message whose senderid equals userId,
     * or an empty string when none matches.
     */
    public String getUserName(String userId){
        String name = "";
       for (int i=0;i<mValues.size();i++){

           if(mValues.get(i).senderid.equals(userId)){
               name = mValues.get(i).name;
               break;
           }
       }
       return name;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }



    public void setItemClickListener(onMessageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Matches rows by fileurl and copies the sender name and upload state into each match, but
     * notifies only the last matching position. Rows with a null fileurl never match.
     */
    public void updateImageItem(MessageModel model) {

        int position =-1;

        for(int i=0;i<mValues.size();i++){
            MessageModel item = mValues.get(i);
            if(item.fileurl!=null && item.fileurl.equals(model.fileurl)){
                item.sendername= model.sendername;
                item.localImageStates = model.localImageStates;
                position =i;
            }
        }

        if(position!=-1){
            notifyItemChanged(position);
        }
    }

    /**
     * Matches file messages whose name equals the file's name and stores the file path and the new
     * state. For example, passing TAG_OPEN makes the rebound row show the open button, and a later
     * tap calls onOpenFile. Only the last matching position is notified.
     */
    public  void updateFileItem(File file,int fileStates){
        String name = file.getName();
        if(name==null){
            return;
        }

        int position =-1;

        for(int i=0;i<mValues.size();i++){
            MessageModel item = mValues.get(i);
            if(item.isFileMessage() && name.equals(item.name)){
                item.filePath = file.getPath();
                item.fileStates = fileStates;
                position =i;
            }
        }

        if(position!=-1){
            notifyItemChanged(position);
        }
    }




}
