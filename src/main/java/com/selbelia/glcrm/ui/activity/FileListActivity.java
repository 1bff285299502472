/*
 * Shows the details of one KnowDetailBean passed in the launch intent and lists its attachments.
 * initUI fills the header text views from the bean's data and hands its accessory list to a
 * FileListAdapter. A tap on an attachment sends image extensions to PreViewImageActivity and any
 * other URL to an ACTION_VIEW intent. onOpenFile opens a local file with an app chosen by MIME
 * type, using a FileProvider content URI from Android N on. The view fields are set by
 * FileListActivity_ViewBinding.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.selvovel.android.library.common.utils.FileUtil;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.MediaFile;
import com.selvovel.glxsslivesdk.im.model.LLCallInfor;
import com.selvovel.glxsslivesdk.im.model.LLSessionInfo;
import com.selbelia.arise.activity.live.PreViewImageActivity;
import com.selbelia.arise.utils.DownloadUtil;
import com.selbelia.arise.utils.FileUtils;
import com.selbelia.crm.R;
import com.selbelia.glcrm.BaseActivity;
import com.selbelia.glcrm.adapter.FileListAdapter;
import com.selbelia.glcrm.bean.KnowDetailBean;
import com.selbelia.glcrm.util.StringUtil;

import java.io.File;

public class FileListActivity extends BaseActivity {

    /**
     * Each bound field is filled by FileListActivity_ViewBinding through findRequiredViewAsType,
     * so the layout must contain every id, and all are set back to null by its unbind.
     */
    @BindView(R.id.tool_bar)
    Toolbar toolBar;

    @BindView(R.id.recycler_file_list)
    public RecyclerView recycler_file_list;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;
    @BindView(R.id.tv_fenlei)
    public TextView tv_fenlei;
    @BindView(R.id.tv_xinghao)
    public TextView tv_xinghao;
    @BindView(R.id.tv_shangchuanren)
    public TextView tv_shangchuanren;
    @BindView(R.id.tv_shangchuanshijian)
    public TextView tv_shangchuanshijian;
    @BindView(R.id.empty_view2)
    public LinearLayout empty_view2;
    @BindView(R.id.tv_emptytext)
    public TextView tv_emptytext;
    @BindView(R.id.tv_jianjie)
    public TextView tv_jianjie;
    /**
     * Created only when the bean has at least one attachment; otherwise it stays null and the list
     * gets no adapter.
     */
    private FileListAdapter fileListAdapter;
    private Intent intent;
    /**
     * Holds the deserialized extra; the click listener reads attachments from its accessory list,
     * the same list given to the adapter, so adapter positions match list indexes.
     */
    private KnowDetailBean knowDetailBean;

    @Override
    public int getLayoutId() {
        return R.layout.selvovel_activity_file_list;
    }

    @Override
    public void initData() {
    }


    @Override
    public void initUI() {

        setStatusBarTransparent(toolBar);
        // getSupportActionBar returns null when no support action bar is set, hence the check
        // before hiding the title.
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStatusBarTransparent(toolBar);

        // A RecyclerView shows no items without a layout manager, so it is set before any adapter
        // is attached.
        recycler_file_list.setLayoutManager(new LinearLayoutManager(this));


        intent = getIntent();
        if (null != intent) {
            // The extra "fileDate" must be a KnowDetailBean; if it is absent the cast yields null
            // and the else branch shows empty_view.
            knowDetailBean = (KnowDetailBean) intent.getSerializableExtra("fileDate");
            if (null != knowDetailBean) {
                // Every header field goes through StringUtil.checkNull2 before it reaches setText.
                tv_fenlei.setText(StringUtil.checkNull2(knowDetailBean.data.categoryLevel1Name));
                tv_xinghao.setText(StringUtil.checkNull2(knowDetailBean.data.categoryLevel2Name));
                tv_shangchuanren.setText(StringUtil.checkNull2(knowDetailBean.data.submitterStr));
                tv_shangchuanshijian.setText(StringUtil.checkNull2(knowDetailBean.data.createdAt));
                tv_jianjie.setText(StringUtil.checkNull2(knowDetailBean.data.summary));
                // empty_view covers a missing bean; empty_view2 separately covers a bean with no
                // attachments.
                empty_view.setVisibility(View.GONE);
                if (knowDetailBean.data.accessory != null && knowDetailBean.data.accessory.size() > 0) {
                    empty_view2.setVisibility(View.GONE);
                    fileListAdapter = new FileListAdapter(this, knowDetailBean.data.accessory);
                    recycler_file_list.setAdapter(fileListAdapter);
                    fileListAdapter.setItemClickListener(new FileListAdapter.OnItemClickListener() {
                        @Override
                        public void OnItemClick(int position) {
                            // position indexes knowDetailBean.data.accessory, the list the adapter
                            // displays.
                            String url = knowDetailBean.data.accessory.get(position).url;
                            if (url != null && url.contains("http")) {
                                if (getFileType(url).contains("jpg") || getFileType(url).contains("jpeg") || getFileType(url).contains("png") || getFileType(url).contains("gif")) {
                                    Intent intent = new Intent(FileListActivity.this, PreViewImageActivity.class);
                                    intent.putExtra("path", url);
                                    startActivity(intent);
                                } else {
                                    Intent intent1 = new Intent();
                                    // The remote URL is handed to the system, which picks an app
                                    // able to view it.
                                    intent1.setAction("android.intent.action.VIEW");
                                    intent1.setData(Uri.parse(url));
                                    startActivity(intent1);
                                }
                            }else {
                                alertToast("图片地址错误", Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    empty_view2.setVisibility(View.VISIBLE);
                }
            } else {
                empty_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the text after the last '.', or "" for a null or empty path or one with no dot;
     * "a/b.tar.gz" gives "gz", and "name." gives "". Each step is logged under the tag "TAG".
     */
    private String getFileType(String filePath) {
        String fileType = "";
        if (TextUtils.isEmpty(filePath)) {
            Log.d("TAG", "paramString---->null");
            return fileType;
        }
        Log.d("TAG", "paramString:" + filePath);
        int dotIndex = filePath.lastIndexOf('.');
        if (dotIndex <= -1) {
            Log.d("TAG", "i <= -1");
            return fileType;

        }
        fileType = filePath.substring(dotIndex + 1);
        Log.d("TAG", "paramString.substring(i + 1)------>" + fileType);
        return fileType;
    }

    private void downFile(KnowDetailBean.DataBean.AccessoryBean model) {
        showProgress();
        String ROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sanycrm/";
        if (!FileUtil.isExist(ROOTPATH)) {
            FileUtil.createDirectory(ROOTPATH);
        }
        if (model.url == null) {
            LogUtil.e("FileListActivity", "downLoad file url is null");
        }
        if (TextUtils.isEmpty(model.fileName)) {
            model.fileName = FileUtils.getFileNameFromURL(model.url);
        }
        DownloadUtil.get().download(model.url, ROOTPATH, model.fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                hideProgress();
                FileListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            onOpenFile(file);
                        }
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed(File file, Exception e) {
                hideProgress();
                FileListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            alertToast(FileListActivity.this.getString(R.string.down_file_failed) + file.getName(), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens a local file in another app, with the MIME type taken from MediaFile.getMIMEType. The
     * work is posted with runOnUiThread so the method can be called from any thread.
     */
    public void onOpenFile(final File model) {
        if (model.getAbsolutePath() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("FileListActivity", "model.filePath :" + model.getAbsolutePath());
                    String mimeType = MediaFile.getMIMEType(model);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The read grant lets the receiving app open the content URI built below.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //通过FileProvider创建一个content类型的Uri
                            Uri contentUri = FileProvider.getUriForFile(FileListActivity.this, "com.selbelia.crm.utilcode.provider", model);
                            intent.setDataAndType(contentUri, mimeType);
                        } else {
                            intent.setDataAndType(Uri.fromFile(model), mimeType);
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.e("FileListActivity", e.toString());
                        alertToast(String.format(getString(R.string.load_media_app), mimeType), Toast.LENGTH_SHORT);
                    }
                }
            });

        } else {
            alertToast(getString(R.string.file_path_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The IM and call hooks from BaseActivity do nothing on this screen, and onCalled returns
     * false.
     */
    @Override
    protected void onIMError(int code) {

    }

    @Override
    protected void onConnectionLost() {

    }

    @Override
    protected boolean onCalled(LLCallInfor callInfor) {
        return false;
    }

    @Override
    protected void onCancelCall(String id, String caller) {

    }

    @Override
    protected void onAcceptCall(String id, String caller) {

    }

    @Override
    protected void onSessionCreated(LLSessionInfo sessionInfo) {

    }


}
