/*
 * Manages a screen of videos held as one list of record maps that is shared with VideoListAdapter:
 * the user can add local videos, download listed remote ones by tapping them, and upload the added
 * ones. onCreate loads the server config and starts a query thread, which adds the remote record
 * on the UI thread. The pick intent feeds onActivityResult, which appends INSERT rows. A tap on a
 * DOWN row starts a download thread, and the confirm button starts an upload thread. Both threads
 * pass the Handler and the row index to UploadTool, and the Handler's cases read that index back
 * from the "position" extra. Each row's "Mode" decides its icon and what a tap does.
 */
package com.selbelia.crm.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetResponseUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.UploadTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.login.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * title:拜访视频上传
 */
public class VideoUploadActivity  extends BastActivity implements
        IWaitParent, View.OnTouchListener, View.OnClickListener {
    /**
     * These are the Handler message codes: progress tick, one upload item done, whole upload done,
     * one download done, and an error. Each per-row code carries the row index under "position".
     */
    private static final int THREAD_UPLOAD_OR_DOWNLOAD = 1001;
    private static final int THREAD_UPLOAD_ITEM_COMPLETE = 1002;
    private static final int THREAD_UPLOAD_COMPLETE = 1003;
    private static final int THREAD_DOWNLOAD_COMPLETE = 1004;
    private static final int THREAD_UPLOAD_OR_DOWNLOAD_ERROR = 1005;
    private ListView listView;
    private Button btnBack;
    private Button btnConfirm;
    private Button addvideoBtn;
    private TextView txtTitleContent;
    private Context context;
    private VideoListAdapter Videoadapter;
    private boolean wasSuccess = false;
    /**
     * Holds one map per video, with keys such as videoname, videosize (a byte count as text),
     * videopath, Mode and process. The adapter, the handler and the worker threads all index into
     * it by position.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Filled by NetResponseUtils.batch with the reply rows. It is cleared before each batch, or
     * replaced by the empty upload list when nothing was sent.
     */
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
    private ServerConfig config;
    private SanyCrmApplication app;
    private SharedPreferences shared_user_info;
    private SharedPreferences shared_user_name;
    private int envId;
    private String strVideoFile;
    private String strRemoteUri;
    /**
     * The remote directory for uploads, copied in onCreate from the DispatchFile preference.
     */
    private String strRemoteFilePath;
    private String objectId;
    private String from;
    /**
     * The row index passed from the item click to DownLoadThread. It must be set before the thread
     * starts, because the thread reads this field and not a captured value.
     */
    private int downloadindex;
    private String mbillstatus;

	static {
        try {
        	LogTool.d("path  :  " + Environment.getExternalStorageState()+ "/");
            // If the native FTP library cannot load, System.exit ends the whole process rather
            // than letting the screen open.
            System.loadLibrary("chilkatftp");
        } catch (UnsatisfiedLinkError e) {
            LogTool.e("Native code library failed to load.\n" + e);
            System.exit(1);
        }
    }
    
	/**
	 * This Handler is created with the activity, so it runs on the main thread. Worker threads
	 * post here to change list and refresh the adapter.
	 */
	public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b;
            switch (msg.what) {
            case THREAD_UPLOAD_OR_DOWNLOAD:
            	b = msg.getData();
            	Double byte_count = b.getDouble("sentbyte");
            	int position = b.getInt("position");
            	Double num = Double.valueOf(list.get(position).get("videosize")
            			.toString());
            	// Example: 1132462 of 2264924 bytes gives 50.0, and the text "50.0" is cut at the
            	// dot to 50. This truncates rather than rounds, so 99.9 shows as 99.
            	Double df = byte_count/num*100;
            	String v = df.toString();  
            	int index = v.indexOf(".");  
            	int progress = Integer.parseInt(v.substring(0, index));  
            	//列表进度显示
            	list.get(position).put("process", progress);
            	Log.e("88888888888888", "byte" + byte_count + "position" +position +"df" + progress);
            	//notify ui
            	Videoadapter.notifyDataSetChanged();
            	break;
            case THREAD_UPLOAD_ITEM_COMPLETE:
            	b = msg.getData();
            	int itemIndex = b.getInt("position");
            	// Sets the row to 100 so that a finished item reads full even if its last tick was
            	// truncated below that.
            	list.get(itemIndex).put("process", 100);
            	//notify ui
            	Videoadapter.notifyDataSetChanged();
            	break;
            case THREAD_UPLOAD_COMPLETE:
            	WaitTool.dismissDialog();
            	// Downloaded copies are temporary. A successful upload deletes every DOWNCOMPLETED
            	// file before the screen closes, which is the same cleanup the back button does.
            	for(int i = 0;i<list.size();i++){
            		if ("DOWNCOMPLETED".equals(CommonUtils.To_String(list.get(i).get("Mode")))){
            			File f = new File(CommonUtils.To_String(list.get(i).get("videopath")));
            			if(f.exists()){
            				f.delete();
            			}
            		}
            	}
        		finish();
        		break;
            case THREAD_DOWNLOAD_COMPLETE:
            	int downindex = msg.getData().getInt("position");
            	// Marking the row DOWNCOMPLETED makes later taps play the file instead of
            	// downloading it again, and adds it to the files deleted on exit.
            	list.get(downindex).put("Mode", "DOWNCOMPLETED");
            	list.get(downindex).put("process", 100);
            	Videoadapter.notifyDataSetChanged();
            	// 打开本地文件
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	Uri uri = Uri.fromFile(new File(CommonUtils.To_String(list.get(downindex).get("videopath"))));
            	intent.setDataAndType(uri, "video/*");
            	startActivity(intent);
            	break;
            case THREAD_UPLOAD_OR_DOWNLOAD_ERROR:
            	int index2 = msg.getData().getInt("position");
            	// ERROR matches no branch in the item click, so a failed row stops reacting to
            	// taps and shows the third icon.
            	list.get(index2).put("Mode", "ERROR");
            	Videoadapter.notifyDataSetChanged();
            	break;
            }
        }
    };
    
    @Override
    public void updateResultsInUi() {
        // wasSuccess is set by the query and by UPloadThread.
        if (wasSuccess) {
            // An empty list after a successful query shows the no-record hint. The adapter is
            // still refreshed.
            if (list.isEmpty()) {
                ToastTool.showShortBigToast(context, R.string.hint_not_record );
            }
            Videoadapter.notifyDataSetChanged();
        } else {
            ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
            LogTool.e("get data error !");
        }
    }
    
	private void initView() {
        
        listView = (ListView) findViewById(R.id.listView3);
        btnBack = (Button) findViewById(R.id.backBtn);
        addvideoBtn = (Button) findViewById(R.id.addvideo);
        btnConfirm = (Button) findViewById(R.id.dateBtn);
        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        // 设置title内容和按钮
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(R.string.queding);
        txtTitleContent.setText(R.string.shangchuanshipin);
        btnBack.setOnTouchListener(this);
        btnConfirm.setOnTouchListener(this);
        addvideoBtn.setOnClickListener(this);
        listView.setOnItemClickListener(new ListViewOnItemClickListener());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);
        context = VideoUploadActivity.this;
        app = SanyCrmApplication.getInstance();
        shared_user_name = getSharedPreferences("user_name", Context.MODE_PRIVATE);
        shared_user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // env_id selects the server entry by its index in the parsed raw server file, and index 3
        // is used when the preference is unset.
        envId = shared_user_name.getInt("env_id", 3);
        config = CommonUtils.ParseServerJson(
        		CommonUtils.readRawFile(context, R.raw.server)).get(envId);
        initView();
        // 初始化相关的文件路径，比如创建文件夹
        initFilePath();
        Log.e("66666", ""+ strVideoFile);
        // 读取传入的参数
        Intent intent = getIntent();
        objectId = intent.getStringExtra("objectId");
        from = intent.getStringExtra("from");
        // Uploads go into the directory read by initFilePath, so initFilePath must run before this
        // line.
        strRemoteFilePath = strVideoFile;
        strRemoteUri = "SrvPhotoMaintainEntitySet";
        // The resource id 0 is never used, because getView inflates video_list_item itself.
        Videoadapter = new VideoListAdapter(this, 0, list);
        listView.setAdapter(Videoadapter);
        // The wait dialog opens before the query thread starts. The query result reaches list
        // through mHandler, which is inherited from the base activity.
        WaitTool.showDialog(context, null, this);
        new Thread(new QueryThreadvideo()).start();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    private void initFilePath() {
        // When the preference is unset this is an empty string, and that empty string then becomes
        // the upload directory.
        strVideoFile = shared_user_info.getString("DispatchFile", "").toString();
        Log.e("5555", ""+ strVideoFile);
        File pic = new File("/mnt/sdcard/sany/");
        if (!pic.exists()) {
            pic.mkdirs();
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.backBtn) {
        	// This runs for every touch event on the back button, not only the release, so
        	// downloaded files are removed as soon as the finger goes down.
        	for(int i = 0;i<list.size();i++){
        		if ("DOWNCOMPLETED".equals(CommonUtils.To_String(list.get(i).get("Mode")))){
        			File f = new File(CommonUtils.To_String(list.get(i).get("videopath")));
        			if(f.exists()){
        				f.delete();
        			}
        		}
        	}
        	UploadTool.DisconnectFtp();
            CommonUtils.setBackOnTouch(btnBack, event, this);
        } else if (v.getId() == R.id.dateBtn) {
            // Only the press starts an upload, and the grey text colour marks that the button was
            // pressed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            	//确定按钮
                btnConfirm.setTextColor(0xff888888);
                //等待圈圈
                WaitTool.showDialog(context, null, this);
                //上传线程
                new Thread(new UPloadThread()).start();
            } 
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not compared here, so any RESULT_OK result is handled as a picked video.
        if (resultCode == RESULT_OK) {
        	//视频文件uri
            Uri uri = data.getData();

            if ((uri != null)
                    && (!uri.toString().equals(""))) {
            	/* uri参数举例：
            	 * content://media/external/video/media/2019
            	 * content://com.sec.android.gallery3d.provider/picasa/item/6249967122770892369
            	 * content://media/external/file/141768
            	 * content://com.android.mms.provider.MmsAndSmsTempFileProvider/scrapSpace/2a79b79b0e53ab2529056a75c2f4fd94*/
            	
            	//picasa视频无法打开
            	if(uri.toString().contains("provider/picasa")){
            		ToastTool.showShortBigToast(context, "Picasa's video can't play");
            		return;
            	}
        		
            	//视频信息
                Map<String, Object> videorecord = new HashMap<String, Object>();
                Map<String, Object> uridata = new HashMap<String, Object>();
                //方便在uploadData()方法用得到videopath
                uridata = CommonUtils.getMediaData(this, uri);
                
                //处理结果要在list中不能有相同名字
				for (int i = 0; i < list.size(); i++) {
					// Names are compared exactly, so a second pick of a file with an already
					// listed name is refused with a toast.
					if (list.get(i).get("videoname").equals(uridata.get("videoname"))) {
						ToastTool.showShortBigToast(context, "该视频已经存在");
						return;
					}
				}
                
                //加到list
                uridata.put("Mode", "INSERT");
                // INSERT marks the row for the next upload, and process 0 keeps its bar hidden
                // until progress ticks arrive.
                uridata.put("process", 0);
                Log.e("111111111111", "" + uridata.get("videopath"));
                list.add(uridata);
                Videoadapter.notifyDataSetChanged();

            } else {
                ToastTool.showShortBigToast(context, "URI is null");
            }
        }
    }
    
    @Override
    public void waitDialogCanced() {
        
    }
    
    class QueryThreadvideo implements Runnable {
        
        @Override
        public void run() {
            getDatavideo();
        }
    }
    
    class UPloadThread implements Runnable {
        
        @Override
        public void run() {

            // Files are uploaded one by one on this worker thread before the single batch call
            // below.
            List<Map<String, Object>> uploadlist = uploadvideoData();
            // With nothing to send, the upload counts as a success, so confirming an unchanged
            // list still deletes downloads and closes the screen.
            if (uploadlist.isEmpty()) {
                wasSuccess = true;
                resultList = uploadlist;
                LogTool.e("not update any data!");
            } else {
                if (resultList != null) {
                    resultList.clear();
                } else {
                    resultList = new ArrayList<Map<String, Object>>();
                }
                // A result of 0 is success. A result of 4, and every other code, is treated as the
                // same failure.
                int result = NetResponseUtils.batch(context, strRemoteUri,
                        uploadlist, resultList);
                if (0 == result)
                    wasSuccess = true;
                else if (4 == result) {
                    wasSuccess = false;
                } else {
                    wasSuccess = false;
                }
            }
            // Only a success deletes the downloads and closes the screen; a failed batch is shown
            // and the screen stays.
            if (wasSuccess) {
                Message msgUI = new Message();
                msgUI.what = THREAD_UPLOAD_COMPLETE;
                handler.sendMessage(msgUI);
            } else {
                // mUpdateResults is posted to mHandler so that the failure toast runs on the UI
                // thread.
                mHandler.post(mUpdateResults);
            }
        }
        
    }
    
    private List<Map<String, Object>> uploadvideoData() {
        List<Map<String, Object>> uploadlist = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
        	//上传list中mode为INSERT的
            if ("INSERT".equals(list.get(i).get("Mode"))) {
                // Each file gets a new GUID, which is passed to UploadTool along with the remote
                // directory.
                String strGUID = CommonUtils.getGUID();
                String localPath = CommonUtils.To_String(list.get(i).get("videopath"));
                LogTool.d("222sss   localPath    " + localPath
                        + "  ,guid  " + strGUID + "  ,remoteFilePath "
                        + strRemoteFilePath + "   " + list.size() + "   " + i);
                if(!"".equals(localPath)){
                	Map<String, Object> video = new HashMap<String, Object>();
                    LogTool.d("localPath  " + localPath
                            + "   remoteFilePath : " + strRemoteFilePath
                            + "  ,guid " + strGUID);
                    // Passing handler and i lets the progress and completion messages update this
                    // row. A null return means this file failed, so it is left out of the returned
                    // list.
                    String remoteFilePath = UploadTool.uploadvideoFile(strRemoteFilePath,strGUID, localPath, config, handler, i);
                    if ( null != remoteFilePath) {
						// 裁剪remoteFilePath字符串
                    	String filename = remoteFilePath.substring(remoteFilePath.lastIndexOf("/")+1);
                        String filePath = remoteFilePath.substring(0,remoteFilePath.lastIndexOf("/"));
                        LogTool.d("111  filePath   " + filePath + "   ,  filename:  "
                                + filename
                                + "   , strFileSize: "
                                + list.get(i).get("size"));
                        uploadlist.add(video);
                    } else {
                        LogTool.e("upload error !");
                    }
                }
            }
        }
        LogTool.d("updatePhotoData  size      " + uploadlist.size()
                + "  ,temp " + uploadlist);
        return uploadlist;
    }

    @Override
    public void activityFinish() {
        finish();

    }
    
    private void getDatavideo(){
        // Builds one remote record in DOWN mode with an empty videopath, so a tap starts a
        // download. Process 0 keeps its bar hidden.
        final Map<String, Object> video = new HashMap<String, Object>();
    	video.put("videoname","5f679396587046a390ca2a0034fc7421.AVI");
        video.put("videodisplaysize", "2.16MB");
        video.put("videosize", "2264924");
        video.put("videodate", "2016-03-02");
        video.put("videopath", "");
        video.put("Mode", "DOWN");
        video.put("process", 0);
		// The row is added on the UI thread through mHandler, because list backs the adapter.
		// wasSuccess is set there as well, before the result UI runs.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				list.add(video);
				wasSuccess = true;
				mUpdateResults.run();
			}
		});
    }
    
    class DownLoadThread implements Runnable {
        
        @Override
        public void run() {
        	downvideofile(downloadindex);
        }
    }
    
    class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
     
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int index,long id) {
        // 根据每个item的Mode判断：DOWN则下载，已下载或新增的则直接播放
        if (list.get(index).get("Mode").equals("DOWN")) {
        	downloadindex = index;
        	new Thread(new DownLoadThread()).start();
        } else if (CommonUtils.To_String(list.get(index).get("Mode")).equals("DOWNCOMPLETED") || CommonUtils.To_String(list.get(index).get("Mode")).equals("INSERT")){
        	// 打开本地文件
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	// DOWNCOMPLETED and INSERT rows both hold a local videopath, so the file is opened
        	// directly. Taps on rows in other modes do nothing.
        	intent.setDataAndType(Uri.fromFile(new File(list.get(index).get("videopath").toString())), "video/*");
        	startActivity(intent);
        }
    	}
    }
    
    private void downvideofile(int index) {
        try {
        	Map<String, Object> videorecord = list.get(index);
        	// The remote path is a fixed string and is not read from the row at index.
        	String remotePath = "/test/SER/5f679396587046a390ca2a0034fc7421.AVI";
        	LogTool.d("remotePath   " + remotePath);
            String filepath = UploadTool.downvideoFile(remotePath, config,
                    handler, index);
            // The returned local path is stored so that playback and the exit cleanup can find the
            // file. On any exception the trace is only printed and videopath is not set.
            list.get(index).put("videopath", filepath);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addvideo) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("video/*");
			// The pick uses request code 3, but onActivityResult does not check it.
			startActivityForResult(intent, 3);
		}
		
	}
}
