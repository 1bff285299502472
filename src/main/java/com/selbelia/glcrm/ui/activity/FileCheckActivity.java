/*
 * Shows one file whose path or URL comes from the "fileDate" intent extra. A path containing
 * "http" is treated as remote: image extensions are loaded into an ImageView by Picasso, and any
 * other type is downloaded to a timestamped file and then handed to SuperFileView on the UI
 * thread. Any other path is shown from local storage. Download failures reach the main thread as a
 * FAILURE message and show a toast. After each remote load, a zero-length file at a hash-named
 * cache path is deleted.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.crm.R;
import com.selbelia.glcrm.BaseActivity;
import com.selbelia.glcrm.util.HttpUtils;
import com.selbelia.glcrm.util.Md5Tool;
import com.selbelia.glcrm.util.StringUtil;
import com.selbelia.glcrm.util.ToastUtil;
import com.selbelia.glcrm.view.SuperFileView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class FileCheckActivity extends BaseActivity {
    /**
     * Message codes for handler; COMPLETED is accepted but does nothing.
     */
    private static final int COMPLETED = 0;
    private static final int FAILURE = 1;
    public SuperFileView mSuperFileView;

    @BindView(R.id.iv_file_check)
    public ImageView iv_file_check;

    private String filePath = "";
    private Intent intent;
    @BindView(R.id.tool_bar)
    Toolbar toolBar;

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the activity, so the
     * toast runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case COMPLETED:
                    break;
                case FAILURE:
                    ToastUtil.showToast(FileCheckActivity.this, "文件下载失败，请稍后再试");
                    break;

            }
        }

    };

    @Override
    public void initUI() {
        mSuperFileView = findViewById(R.id.mSuperFileView);
        //透明状态栏
        setStatusBarTransparent(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //透明状态栏
        setStatusBarTransparent(toolBar);

        intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("fileDate");
        }
        // Display is attempted only when the extra gives a non-empty path.
        if (!StringUtil.isEmpty(filePath)) {
            setFilePath(filePath);
            getFilePathAndShowFile(mSuperFileView);
        }
        // show() is called whether or not a path was set.
        mSuperFileView.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.selvovel_activity_check_file;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onAcceptCall(String sessionId, String remoteUserId) {

    }

    @Override
    protected boolean onCalled(LLCallInfor called) {
        return false;
    }

    @Override
    protected void onConnectionLost() {

    }

    @Override
    protected void onIMError(int errorCode) {

    }

    @Override
    protected void onCancelCall(String sessionId, String remoteUserId) {

    }

    @Override
    protected void onSessionCreated(LLSessionInfo llSessionInfo) {

    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private String getFilePath() {
        return filePath;
    }


    /**
     * 根据路径显示文件，网络文件先下载
     *
     * @param mSuperFileView
     */
    private void getFilePathAndShowFile(SuperFileView mSuperFileView) {
        String path = getFilePath();
        // A plain substring test, so both http and https URLs, and any local path that contains
        // "http", go the network route.
        if (path.contains("http")) {//网络文件
            downLoadFromNet(getFilePath(), mSuperFileView);
        } else {
            mSuperFileView.displayFile(new File(getFilePath()));
        }
    }

    /**
     * 从网络上获取文件，图片直接加载，其他文件下载后显示
     *
     * @param url
     * @param mSuperFileView
     */
    private void downLoadFromNet(String url, SuperFileView mSuperFileView) {
        if (!TextUtils.isEmpty(filePath)) {
            // Extensions are matched with contains, so a URL ending in ".png?x=1" yields "png?x=1"
            // and still counts as an image.
            if ((getFileType(filePath).contains("jpg")) || (getFileType(filePath).contains("jpeg")) || (getFileType(filePath).contains("png")) || (getFileType(filePath).contains("gif"))) {
                iv_file_check.setVisibility(View.VISIBLE);
                mSuperFileView.setVisibility(View.GONE);
                Picasso.with(this).load(filePath).placeholder(R.mipmap.selvovel_error_img).error(R.mipmap.selvovel_error_img).into(iv_file_check);

            } else {
                iv_file_check.setVisibility(View.GONE);
                mSuperFileView.setVisibility(View.VISIBLE);
                // The name is appended straight to the directory string with no separator, e.g.
                // "/a/b" with time 1700 and type pdf gives "/a/b1700.pdf".
                String filePath2 = HttpUtils.getFilePath().getPath() + System.currentTimeMillis() + "." + getFileType(filePath);
                HttpUtils.download(filePath, filePath2, new HttpUtils.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String path) {
                        // displayFile works on views, so the downloaded path is passed to the UI
                        // thread first.
                        FileCheckActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSuperFileView.displayFile(new File(path));
                            }
                        });
                    }

                    @Override
                    public void onDownloading(int progress) {

                    }

                    @Override
                    public void onDownloadFailed(String str) {
                        // Failure is posted to handler, which shows the toast on its own thread.
                        Message message = new Message();
                        message.what = FAILURE;
                        handler.sendMessage(message);
                    }
                });


            }

        }
        //检查缓存文件
        File file = getCacheFile(url);
        // This check runs after either branch; only a file that exists with length zero is
        // removed.
        if (file.exists()) {
            if (file.length() <= 0) {
                //如果文件存在，但是大小为0，就删除
                file.delete();
            }
        }
    }

    /**
     * 获取本地文件存储路径
     *
     * @param url
     * @return
     */
    private File getCacheFile(String url) {
        //缓存目录
        File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/007/");
        //缓存文件
        File cacheFile = new File(cacheDir, getFileName(url));
        Log.d("TAG", "缓存文件 = " + cacheFile.toString());
        return cacheFile;
    }

    /**
     * 根据URL得到文件名
     *
     * @param url
     * @return
     */
    private String getFileName(String url) {
        // Name is the hash of the URL plus "." and its extension; with no dot in the URL the name
        // ends in a bare ".".
        return Md5Tool.hashKey(url) + "." + getFileType(url);
    }

    /**
     * 根据文件路径获取文件类型
     *
     * @param filePath
     * @return
     */
    private String getFileType(String filePath) {
        String fileType = "";

        if (TextUtils.isEmpty(filePath)) {
            Log.d("TAG", "paramString---->null");
            return fileType;
        }
        Log.d("TAG", "paramString:" + filePath);
        int dotIndex = filePath.lastIndexOf('.');
        // lastIndexOf returns -1 when there is no dot, so an empty type is returned.
        if (dotIndex <= -1) {
            Log.d("TAG", "i <= -1");
            return fileType;
        }
        fileType = filePath.substring(dotIndex + 1);
        Log.d("TAG", "paramString.substring(i + 1)------>" + fileType);
        return fileType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSuperFileView != null) {
            // Displaying is stopped only after the base class has finished its own teardown.
            mSuperFileView.onStopDisplay();
        }
    }

}
