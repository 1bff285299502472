/*
 * Shows, edits and saves the photo attachments of one business record in a grid, with the record's
 * kind taken from the "from" extra. onCreate picks the remote folder and id by that kind. getData
 * then loads the stored photos into specList, which gets a trailing "+" add tile and thumbnails
 * fetched on a worker thread. A tap sets posIndex and opens an action sheet; onClick and
 * onActivityResult then mark the row with a mode: "I" new, "U" changed, "D" deleted, "0"
 * untouched. Confirm starts UPloadThread, which uploads changed files through updatePhotoData,
 * sends one batch request and finishes on success.
 */
package com.selbelia.crm.photo;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.elvedor.qutils.Picture.UploadUtils;
import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.RenameActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.UploadTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.login.ServerConfig;
import com.selbelia.crm.overseas.ordermanage.OverseasPartsPicture;
import com.selbelia.crm.photo.adapter.PictureUploadAdapter;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PictureUploadActivity extends BaiduMapBastActivity implements IWaitParent, View.OnTouchListener,
        AdapterView.OnItemClickListener, ActionSheetDialog.OnSheetItemClickListener {

    private static final String TAG = "PictureUploadActivity";
    /**
     * onClick compares these with the position of the tapped sheet entry, so they follow the order
     * in which onItemClick adds entries: take, choose, rename, view, delete. For visitread only
     * the view entry is added, and it arrives as 1, which is why NUM_TAKE_PICTURE also handles
     * viewing.
     */
    private static final int NUM_TAKE_PICTURE = 1;
    private static final int NUM_GET_PICTURE = 2;
    private static final int NUM_RENAME_PICTURE = 3;
    private static final int NUM_VISIT_PICTURE = 4;
    private static final int NUM_DELETE_PICTURE = 5;

    /**
     * Request codes for startActivityForResult. RETURN_GET_PICTURE doubles as the returnFlag value
     * for a finished load, because getData sets returnFlag to 0 before posting.
     */
    private static final int RETURN_GET_PICTURE = 0;
    private static final int RETURN_TAKE_PICTURE = 3;
    private static final int RETURN_TAKE_PICTURETYPE = 5;
    private static final int RETURN_RENAME_PICTURE = 6;
    /**
     * THREAD_UPLOAD is a returnFlag value for updateResultsInUi. The two download codes are
     * Message.what values that phandler switches on.
     */
    private static final int THREAD_UPLOAD = 1001;
    private static final int THREAD_DOWNLOAD_SMALL_PIC = 1002;
    private static final int THREAD_DOWNLOAD_PIC = 1003;
    private static final int THREAD_QUERY = 1004;
    private static final int THREAD_DOWNLOAD_FINISH = 1005;

    private SanyCrmApplication app;
    private Context context;
    /**
     * Index into the server list parsed from the raw server resource; it is 3 when the user_name
     * preferences hold no env_id.
     */
    private int envId;
    /**
     * Server settings chosen by envId, passed to every thumbnail download and file upload in this
     * class.
     */
    private ServerConfig config;
    /**
     * Record status from the intent extras; initView hides the confirm button for some values.
     */
    private String status;
    private SharedPreferences shared_user_name;
    private SharedPreferences shared_user_info;
    private SharedPreferences shared_overseas_shipping_info;
    private Button btnBack;
    private Button btnConfirm;
    private TextView txtTitleContent;
    private GridView gridView;
    private PictureUploadAdapter adapter;
    /**
     * Written by worker threads (thumbnail and full-picture downloads) and read by phandler when
     * the matching message arrives, so it always describes the most recent worker step.
     */
    private boolean wasSuccess = false;
    /**
     * Grid row last tapped. onItemClick sets it, and every later step works on that row: sheet
     * actions, activity results and the full-picture download.
     */
    private int posIndex = 0;
    /**
     * Server rows that delete removed from the grid, kept with mode "D" so updatePhotoData still
     * sends them. Cleared only after a save the server accepts.
     */
    private List<Map<String, Object>> delList = new ArrayList<Map<String, Object>>();
    /**
     * Backing rows of the grid adapter: one map per photo, plus a last row whose FileName is "+"
     * that acts as the add tile.
     */
    private List<Map<String, Object>> specList = new ArrayList<Map<String, Object>>();
    /**
     * After a server load this is the same list object as specList, so it follows later edits. It
     * is serialized for the work-order type picker.
     */
    private List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
    /**
     * Records sent by the last save. Its size is the count in the success toast, and an empty list
     * gives the "nothing to update" toast.
     */
    private List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

    /**
     * Remote folder names per record kind, read from the user_info preferences by initFilePath.
     * onCreate copies one of them into strRemoteFilePath.
     */
    private String strClaimFile;
    private String strContractFile;
    private String strLicFile;
    private String strLeadFile;
    private String strDispatchFile;
    private String strDeliveryFile;
    private String strOverseaPartsFile;

    /**
     * Picks the branch of updateResultsInUi: RETURN_GET_PICTURE after a load, THREAD_UPLOAD after
     * a save, 4 after a service failure.
     */
    private int returnFlag;
    /**
     * Target file of the current camera capture. getPhotopath sets it before the camera starts,
     * and onActivityResult reads it when the camera returns.
     */
    private String strTakePicPath = "";
    private String strRemoteUri;
    /**
     * Remote folder that new files are uploaded into; it stays null for kinds onCreate does not
     * match.
     */
    private String strRemoteFilePath;
    /**
     * objectId comes straight from the intent. ObjectId_ord is set per kind in onCreate, and
     * URL-kind records use it as OBJECT_ID when the app version type is empty.
     */
    private String objectId;
    private String ObjectId_ord;
    /**
     * Intent extras, read by initView for activityFlag and status.
     */
    private Bundle b;
    private SanyService service;
    /**
     * ErrorMessage holds the text of a service failure. Message holds the MESSAGE from ES_RETURN
     * when a save returns a non-zero EV_SUBRC.
     */
    private String ErrorMessage = "",Message="";
    /**
     * Return code of the last save. It starts at -1, so a first save whose reply yields no code
     * does not take the success path.
     */
    private int EV_SUBRC=-1;
    /**
     * Raw photo records from the last load, before generateFromPicdesc turns them into grid rows.
     */
    private List<Map<String,Object>> pictureList = new ArrayList<>();
    /**
     * Record kind from the intent extra "from". Nearly every method branches on it.
     */
    private String from;
    /**
     * Status sent as JFD_STATUS when a "check" record is saved.
     */
    private String mbillstatus;

    static {
        // Loads the native chilkatftp library once, when the class is initialized. If the library
        // is missing, the process exits with status 1, so the screen never opens without it.
        try {
            LogTool.d("path  :  "+ Environment.getExternalStorageState() + "/");
            System.loadLibrary("chilkatftp");
        } catch (UnsatisfiedLinkError e) {
            LogTool.e("Native code library failed to load.\n" + e);
            System.exit(1);
        }
    }

    /**
     * Acts on returnFlag, which each caller sets just before posting mUpdateResults to mHandler,
     * so the flag and the data it refers to must be written before the post.
     */
    @Override
    public void updateResultsInUi() {
        switch (returnFlag) {
            case RETURN_GET_PICTURE:
                // After a load, appends the "+" add tile as the last row, rebuilds the adapter on
                // specList and starts thumbnail downloads. Type "999" puts the tile in the kind
                // that delete removes rather than clears.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("FileName", "+");
                map.put("guid", "");
                map.put("type","999");
                map.put("FilePath", "");
                map.put("localPath", "");
                specList.add(map);
                adapter = new PictureUploadAdapter(context, specList);
                gridView.setAdapter(adapter);
                Thread t = new Thread(new DownSmallPic());
                t.start();
                break;
            case THREAD_UPLOAD:
                // An empty resultList means updatePhotoData found nothing to send, and
                // UPloadThread skipped the server call.
                if (resultList.isEmpty()) {
                    ToastTool.showLongBigToast(context, R.string.hint_no_record_update);
                } else {
                    // EV_SUBRC 0 means the server accepted the batch: pending deletions are
                    // dropped and the screen closes. "parts" callers also get RESULT_OK with the
                    // original intent.
                    if (EV_SUBRC==0) {
                        if (null != delList) {
                            delList.clear();
                        }
                        ToastTool.showShortBigToast(context,
                                getString(R.string.chenggongchuli) + "  " + resultList.size()+" "+ getString(R.string.zhang));
                        if ("parts".equals(from)){
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }else {
                            finish();
                        }

                    } else {
                        // Non-zero return code: shows the MESSAGE taken from ES_RETURN, which
                        // stays empty if the reply had no ES_RETURN.
                        ToastTool.showLongBigToast(context, Message);
                    }
                }
                break;
            // 4 is the failure flag that both service listeners set; ErrorMessage holds the
            // listener's text.
            case 4:
                ToastTool.showShortBigToast(context,ErrorMessage);
                break;
        }
    }

    public static void openFile(Context context,File f){
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri =FileProvider.getUriForFile(context,
                    "com.selbelia.crm.utilcode.provider",
                    f);
            intent.setDataAndType(uri, "image/*");
        }
        else
        {
            Uri uri = Uri.fromFile(f);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "image/*");
        }

        context.startActivity(intent);
    }

    /**
     * FileProvider为:(创建两种Uri)
     *
     * <pre>
     * {@link FileProvider#getUriForFile(Context, String, File)}
     * </pre>
     */
    private Uri createUri(String path) {
        // Returns null for an empty path, or when FileProvider rejects the file, for example a
        // path outside its configured roots. Because the return sits in finally, any exception is
        // logged and swallowed, and callers must handle null.
        if (TextUtils.isEmpty(path)) return null;

        File file = new File(path);
        Uri fileUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context,
                        "com.selbelia.crm.utilcode.provider",
                        file);
            } else {
                fileUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            Log.e(TAG, "createUri: " + e.getMessage());
        } finally {
            return fileUri;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it runs on the main looper. That lets worker threads update the grid through it.
     */
    public Handler phandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case THREAD_DOWNLOAD_SMALL_PIC:
                    // Sent once per thumbnail row. The row's map was already changed in place, so
                    // notifying the adapter is enough to show it.
                    if (wasSuccess) {
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastTool.showShortBigToast(context, getString(R.string.xiazaizhaopianshibai));
                    }
                    break;
                case THREAD_DOWNLOAD_PIC:
                    // Closes the wait dialog the view action opened, then opens the file
                    // downloadPicture stored as PicPath. posIndex is read now, so it must still
                    // point at the requested row.
                    WaitTool.dismissDialog();
                    if (wasSuccess) {
                        Map<String, Object> map = specList.get(posIndex);
                        File fl=new File(CommonUtils.To_String(map.get("PicPath")));
                        openFile(context,fl);
                    } else {
                        ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds the title bar and decides whether the grid can be edited. Item clicks and the confirm
     * button are wired only when the button is shown, so a hidden button also means no sheet on
     * tap. Needs app, b and status, which onCreate sets first.
     */
    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView2);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnConfirm = (Button) findViewById(R.id.dateBtn);
        txtTitleContent = (TextView) findViewById(R.id.titleContent);
        btnConfirm.setText(R.string.queding);
        txtTitleContent.setText(R.string.shangchuanzhaopian);
        btnBack.setOnTouchListener(this);

        // Empty version type: for records opened with activityFlag "intent_order", the statuses
        // DENY, PASS and SUBM lock the screen; for other records only SUMT does.
        if ("".equals(app.getVersionType())) {
            if ("intent_order".equals(b.getString("activityFlag"))) {
                String status = b.getString("status");
                if ("DENY".equals(status) || "PASS".equals(status) || "SUBM".equals(status)) {
                    btnConfirm.setVisibility(View.GONE);
                } else {
                    btnConfirm.setVisibility(View.VISIBLE);
                    gridView.setOnItemClickListener(this);
                    btnConfirm.setOnTouchListener(this);
                }
            } else {
                if ("SUMT".equals(status)) {
                    btnConfirm.setVisibility(View.GONE);
                } else {
                    btnConfirm.setVisibility(View.VISIBLE);
                    gridView.setOnItemClickListener(this);
                    btnConfirm.setOnTouchListener(this);
                }
            }
        } else {
            // Non-empty version type: APPR, FIN3 and REVI lock the screen.
            if (("APPR".equals(status)) || ("FIN3".equals(status)) || ("REVI".equals(status))) {
                btnConfirm.setVisibility(View.GONE);
            } else {
                btnConfirm.setVisibility(View.VISIBLE);
                gridView.setOnItemClickListener(this);
                btnConfirm.setOnTouchListener(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_upload);// 设置contentview
        context = this;
        app = SanyCrmApplication.getInstance();
        shared_user_name = getSharedPreferences("user_name", Context.MODE_PRIVATE);
        shared_user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        shared_overseas_shipping_info = getSharedPreferences("OverseasPartsShipping",Context.MODE_PRIVATE);
        // env_id selects which entry of the raw server list is used; it is 3 when unset.
        envId = shared_user_name.getInt("env_id", 3);
        String jsonString = CommonUtils.readRawFile(context, R.raw.server);
        List<ServerConfig> configs = CommonUtils.ParseServerJson(jsonString);
        config = configs.get(envId);

        Intent intent = getIntent();
        b = intent.getExtras();
        status = intent.getStringExtra("status");

        // initView must run after b and status are set. initFilePath must run before the branch
        // below, which copies the folder names it reads.
        initView();
        initFilePath();
        Intent it = getIntent();
        objectId = it.getStringExtra("objectId");
        from=it.getStringExtra("from");
        // Each record kind picks its remote upload folder and, where needed, the id sent as
        // OBJECT_ID. visitread also hides confirm after initView, but grid clicks stay wired, and
        // its sheet then offers only viewing. "logistics" and unknown kinds leave the folder null.
        if ("contract".equals(from)) {
            strRemoteFilePath = strContractFile;
            strRemoteUri = "ZFM_R_MOB_CONTRACT_PICTURE";
        } else if ("check".equals(from)) {
            strRemoteFilePath = strDeliveryFile;
            mbillstatus=getIntent().getStringExtra("mbillstatus");
            strRemoteUri ="ZFM_R_MOB_JFD_STATUS_UPDATE";
        } else if ("workorder".equals(from)) {
            strRemoteFilePath = strDispatchFile;
            ObjectId_ord = it.getStringExtra("ObjectId_ord");
            strRemoteUri ="ZFM_R_MOB_SRV_PHOTO_MAINTAIN";
        } else if ("claim".equals(from)) {
            strRemoteFilePath = strClaimFile;
            ObjectId_ord = it.getStringExtra("objectId");
            strRemoteUri ="ZFM_R_MOB_SRV_PHOTO_MAINTAIN";
        } else if("insurance".equals(from)){
            strRemoteFilePath = strLicFile;
            strRemoteUri ="ZFM_R_MOB_SRV_PHOTO_MAINTAIN";
            ObjectId_ord = it.getStringExtra("InsuranceId");
        } else if ("visitedit".equals(from)) {
            strRemoteFilePath = strLeadFile;
            strRemoteUri = "ZFM_R_MOB_CONTRACT_PICTURE";
            ObjectId_ord = it.getStringExtra("objectId");
        } else if ("visitread".equals(from)) {
            strRemoteFilePath = strLeadFile;
            strRemoteUri = "ZFM_R_MOB_CONTRACT_PICTURE";
            ObjectId_ord = it.getStringExtra("objectId");
            btnConfirm.setVisibility(View.GONE);
        } else if ("intent".equals(from)) {
            strRemoteFilePath = strLeadFile;
            strRemoteUri = "ZFM_R_MOB_CONTRACT_PICTURE";
            ObjectId_ord = it.getStringExtra("objectId");
        } else if ("customer".equals(from)) {
            strRemoteFilePath = strDeliveryFile;
            strRemoteUri = "ZFM_R_MOB_CONTRACT_PICTURE";
            ObjectId_ord = it.getStringExtra("objectId");
        }else if ("parts".equals(from)){
            strRemoteFilePath = strOverseaPartsFile;
            strRemoteUri = "ZFM_R_MOB_SRV_PHOTO_MAINTAIN";
            ObjectId_ord = it.getStringExtra("objectId");

        }
        // The wait dialog stays up while getData runs; getData's listener, or its direct post for
        // "parts", reports the result.
        service = new SanyService();
        WaitTool.showDialog(context, null, this);
        getData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** 检查是否有相机权限，如果没有授权请授权相机权限 */
    private boolean hasPermission() {
        // All three permissions must already be granted. Otherwise it asks for all of them with
        // request code 1 and returns false, so the camera action stops and the user must tap again
        // after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        return false;
    }

    /** Android 6.0 版本后必须申请运行时权限 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only grantResults[0] is checked, which is the write-storage result given the
                // request order in hasPermission. A denial shows a toast and nothing else.
                if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(getApplicationContext(),"缺少拍照权限!", Toast.LENGTH_LONG).show();
                }
                break;
            default: break;
        }
    }


    private void initFilePath() {
        // Missing preference keys give empty folder names. The dispatch folder comes from
        // DispatchFile when the version type is empty and from Resfile1 otherwise; parts pictures
        // use Resfile2.
        strClaimFile = shared_user_info.getString("ClaimFile", "").toString();
        strContractFile = shared_user_info.getString("ContractFile", "").toString();
        strLicFile = shared_user_info.getString("LicFile", "").toString();
        strLeadFile = shared_user_info.getString("LeadFile", "").toString();
        if ("".equals(app.getVersionType())) {
            strDispatchFile = shared_user_info.getString("DispatchFile", "").toString();
        } else {
            strDispatchFile = shared_user_info.getString("Resfile1", "").toString();
        }
        strDeliveryFile = shared_user_info.getString("DeliveryFile", "").toString();
        strOverseaPartsFile = shared_user_info.getString("Resfile2","").toString();
        // Creates the local folder that camera captures use and that cached thumbnails are looked
        // up in.
        File file = new File("/mnt/sdcard/sany/");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the buttons' normal handling continues. The back button is handled by
        // CommonUtils.setBackOnTouch.
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(btnBack, event, this);
        } else if (v.getId() == R.id.dateBtn) {
            // Each ACTION_DOWN on confirm shows the wait dialog and starts a new UPloadThread. The
            // other actions only change the text colour.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                btnConfirm.setTextColor(Color.GRAY);
                WaitTool.showDialog(context, null, this);
                Thread t = new Thread(new UPloadThread());
                t.start();
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                btnConfirm.setTextColor(Color.GRAY);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                btnConfirm.setTextColor(Color.WHITE);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                btnConfirm.setTextColor(Color.GRAY);
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies the result of each picker to the row at posIndex, then refreshes the grid. An
        // exception that reaches the outer catch skips the refresh.
        super.onActivityResult(requestCode, resultCode, data);
        List<String> pathList = null;

        try {
            // Album result: resultCode is not checked, only that data is present. "paths" holds
            // the chosen files, and strPath is the first one.
            if (RETURN_GET_PICTURE == requestCode) {
                if (data != null) {
                    try {
                        pathList = new ArrayList<String>();
                        String strPath = CommonUtils.To_String(data.getStringArrayListExtra("paths").get(0));
                        LogTool.d("posIndex  " + posIndex + "    , " + specList.get(posIndex).get("guid"));
                        // A non-empty Dtext marks a typed slot, one defined by the type picker or
                        // by the server. A slot takes only the first chosen file.
                        if (!"".equals(CommonUtils.To_String(specList.get(posIndex).get("Dtext")))) {
                            // Slot not yet on the server: filled as an insert, with its label
                            // defaulting to Dtext. The last row's FileName is then set to "+"
                            // again, to keep the add tile.
                            if ("".equals(CommonUtils.To_String(specList.get(posIndex).get("guid")))) {
                                Map<String, Object> mp = new HashMap<String, Object>();
                                pathList = data.getStringArrayListExtra("paths");
                                mp = specList.get(posIndex);
                                mp.put("localPath", pathList.get(0));
                                mp.put("mode", "I");
                                mp.put("FileName", "");
                                if("".equals(CommonUtils.To_String(mp.get("Attributes1")))){
                                    mp.put("Attributes1", CommonUtils.To_String(mp.get("Dtext")));
                                }
                                mp.put("size", CommonUtils.getFileSize(pathList.get(0)));
                                specList.set(posIndex, mp);
                                int len = specList.size();
                                specList.get(len - 1).put("FileName", "+");
                            } else {
                                Map<String, Object> mp = specList.get(posIndex);
                                mp.put("FileName", "");
                                mp.put("guid", specList.get(posIndex).get("guid"));
                                mp.put("localPath", strPath);
                                mp.put("mode", "U");
                                mp.put("size", CommonUtils.getFileSize(strPath));
                                LogTool.d("size    " + CommonUtils.getFileSize(strPath) + "  posIndex  " + posIndex);
                                specList.set(posIndex, mp);
                            }
                        } else {
                            Map<String, Object> mp = new HashMap<String, Object>();
                            pathList = data.getStringArrayListExtra("paths");
                            // Tapping the add tile appends one empty row per chosen file, then
                            // fills rows from the old tile onward. Example: rows [A, B, +] with
                            // two paths grow to five; the loop runs i = 5-2-1 = 2 through 3,
                            // filling the old tile and the first new row, and index 4 becomes the
                            // new "+" tile.
                            if ("+".equals(CommonUtils.To_String(specList.get(posIndex).get("FileName")))) {
                                for (int j = 0; j < pathList.size(); j++) {
                                    Map<String, Object> mp00 = new HashMap<String, Object>();
                                    mp00.put("FileName", "");
                                    mp00.put("guid", "");
                                    mp00.put("FilePath", "");
                                    mp00.put("localPath", "");
                                    mp00.put("PhotoUrl", "");
                                    mp00.put("size", "0");
                                    mp00.put("mode", "0");
                                    mp00.put("type","999");
                                    specList.add(mp00);
                                }
                                int dd = 0;
                                for (int i = specList.size() - pathList.size() - 1; i < specList.size() - 1; i++) {
                                    mp = specList.get(i);
                                    mp.put("localPath", pathList.get(dd));
                                    LogTool.d("size     " + CommonUtils.getFileSize(pathList.get(dd)) + "   i " + i);
                                    mp.put("mode", "I");
                                    mp.put("FileName", "");
                                    mp.put("size", CommonUtils.getFileSize(pathList.get(dd)));
                                    dd++;
                                    specList.set(i, mp);
                                }
                                int len = specList.size();
                                specList.get(len - 1).put("FileName", "+");
                            } else {
                                // An untyped existing row gets the first chosen file and mode "U",
                                // keeping whatever guid it had.
                                Map<String, Object> mp2 = specList.get(posIndex);
                                mp2.put("FileName", "");
                                mp2.put("guid", specList.get(posIndex).get("guid"));
                                mp2.put("localPath", strPath);
                                mp2.put("mode", "U");
                                mp2.put("size", CommonUtils.getFileSize(strPath));
                                LogTool.d("size    " + CommonUtils.getFileSize(strPath) + "  posIndex  " + posIndex);
                                specList.set(posIndex, mp2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (RETURN_TAKE_PICTURE == requestCode && RESULT_OK == resultCode) {
                // Camera result, handled only on RESULT_OK and with external storage mounted. The
                // file is the one getPhotopath named before launch.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    try {
                        Map<String, Object> mp00 = null;
                        Map<String, Object> mp = null;
                        String strPath = strTakePicPath;
                        // Capture from the add tile: a fresh row is appended, the old tile, now
                        // second to last, is filled as an insert of type 999, and the new row
                        // becomes the "+" tile. Example: [A, +] with posIndex 1 becomes [A, photo,
                        // +].
                        if (posIndex == specList.size() - 1) {
                            mp00 = new HashMap<String, Object>();
                            mp00.put("FileName", "");
                            mp00.put("guid", "");
                            mp00.put("FilePath", "");
                            mp00.put("localPath", "");
                            mp00.put("mode", "0");
                            specList.add(mp00);

                            mp = specList.get(specList.size() - 2);
                            mp.put("localPath", strPath);
                            mp.put("size", CommonUtils.getFileSize(strPath));
                            LogTool.d("name  " + strPath);
                            mp.put("mode", "I");
                            mp.put("type","999");
                            mp.put("FileName", "");

                            specList.set(specList.size() - 2, mp);

                            mp = specList.get(specList.size() - 1);
                            mp.put("FileName", "+");
                            // Writes the current location into the captured file, so the save can
                            // read it back as GPS data.
                            SaveGpsInfo2Photo(strPath);

                            specList.set(specList.size() - 1, mp);
                        } else {
                            // Capture onto an existing row: "I" if the server has no guid for it
                            // yet, otherwise "U". A typed slot's label defaults to its Dtext.
                            mp00 = specList.get(posIndex);
                            if ("".equals(CommonUtils.To_String(specList.get(posIndex).get("guid")))) {
                                mp00.put("mode", "I");
                            } else {
                                LogTool.d("1111111 " + specList.get(posIndex).get("guid"));
                                mp00.put("mode", "U");
                            }
                            mp00.put("localPath", strPath);
                            if("".equals(CommonUtils.To_String(mp00.get("Attributes1")))){
                                mp00.put("Attributes1", CommonUtils.To_String(mp00.get("Dtext")));
                            }
                            mp00.put("size", CommonUtils.getFileSize(strPath));

                            SaveGpsInfo2Photo(strPath);

                            specList.set(posIndex, mp00);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without mounted storage nothing changes, and the grid is not refreshed.
                    LogTool.e("SD card is not avaiable/writeable right now.");
                    return;
                }
            }else if (RETURN_TAKE_PICTURETYPE==requestCode){
                // Type picker result, reachable only from the work-order add tile. The tile
                // becomes an empty typed slot named by the chosen Dtext and type, and a new "+"
                // tile is appended. The slot is "I" with no file, so updatePhotoData sends nothing
                // for it until a photo is added.
                if (data!=null) {
                    Map<String, Object> map00 = new HashMap<String, Object>();
                    map00.put("FileName", data.getStringExtra("Dtext"));
                    map00.put("Dtext", data.getStringExtra("Dtext"));
                    map00.put("guid", "");
                    map00.put("FilePath", "");
                    map00.put("localPath", "");
                    map00.put("PhotoUrl", "");
                    map00.put("size", "0");
                    map00.put("mode", "I");
                    map00.put("type", data.getStringExtra("type"));

                    specList.set(posIndex, map00);

                    Map<String, Object> map11 = new HashMap<String, Object>();
                    map11.put("FileName", "");
                    map11.put("Dtext", "");
                    map11.put("guid", "");
                    map11.put("FilePath", "");
                    map11.put("localPath", "");
                    map11.put("PhotoUrl", "");
                    map11.put("size", "0");
                    map11.put("mode", "0");
                    map11.put("type","999");
                    specList.add(map11);
                    int len=specList.size();
                    specList.get(len - 1).put("FileName", "+");
                }
            }else if (RETURN_RENAME_PICTURE==requestCode) {
                // Rename stores the new label in Attributes1. A row still pending insert stays
                // "I"; any other row becomes "U". An unchanged server row shows only its thumbnail,
                // kept in smallLocalPath so that the save sends its stored picture instead.
                if (RESULT_OK == resultCode) {
                    try {
                        Bundle b = data.getExtras();
                        String name = b.getString("rename");
                        Map<String, Object> mp = specList.get(posIndex);
                        mp.put("Attributes1", name);
                        if ("0".equals(CommonUtils.To_String(mp.get("mode")))) {
                            mp.put("smallLocalPath", mp.get("localPath"));
                        }
                        if (!"I".equals(CommonUtils.To_String(mp.get("mode")))) {
                            mp.put("mode", "U");
                        }
                        specList.set(posIndex, mp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure returns before the grid refresh, leaving the rows as far as they
            // were changed.
            e.printStackTrace();
            return;
        }

        try {
            // The maps were changed in place, so notifying the adapter redraws the edited rows.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param strPath 图片路径
     */
    private void SaveGpsInfo2Photo(String strPath) {
        try {
            // longitude, latitude and addrStr come from the map base class, which getMapLocation
            // refreshes before the camera starts. A failure is logged, and the photo is kept
            // without location.
            UploadUtils.SaveGpsInfo2Photo(strPath, longitude, latitude);
            LogTool.i("999999999999999999"+addrStr);
        }catch (Exception e){
            LogTool.e("SaveGpsInfo2Photo  error !");
            e.printStackTrace();
        }
    }

    @Override
    public void activityFinish() {
        // Wait-dialog callback that closes the screen.
        finish();
    }

    private List<Map<String, Object>> generateFromPicdesc() {

        // Turns pictureList into grid rows. Every row starts with mode "0" (unchanged), and its
        // fields are mapped by record kind. Folder kinds keep FilePath and FileName; URL kinds
        // copy PhotoUrl into FilePath and the description into FileName. Returns null when
        // pictureList is null; an unmatched kind yields rows that hold only mode.
        List<Map<String, Object>> lst = null;
        if (null != pictureList) {
            lst = new ArrayList<Map<String, Object>>();
            Map<String, Object> map = new HashMap<String, Object>();
            for (int i = 0; i < pictureList.size(); i++) {
                Map<String, Object> orderinfo = new HashMap<String, Object>();
                map = pictureList.get(i);
                orderinfo.put("mode", "0");

                // check rows come from ET_ATTACH_LIST; guid is the Guid copy getData made, and all
                // rows are untyped (999).
                if ("check".equals(from)){
                    orderinfo.put("FilePath", CommonUtils.To_String(map.get("FilePath")));
                    orderinfo.put("guid", CommonUtils.To_String(map.get("Guid")));
                    orderinfo.put("FileName", CommonUtils.To_String(map.get("FileName")));
                    orderinfo.put("localPath", "");
                    orderinfo.put("size", "0");
                    orderinfo.put("type","999");
                }else if ("workorder".equals(from)){
                    // 附件url
                    orderinfo.put("PhotoUrl", CommonUtils.To_String(map.get("PhotoUrl")));
                    orderinfo.put("FilePath", CommonUtils.To_String(map.get("PhotoUrl"))); //附件地址
                    orderinfo.put("FileName", CommonUtils.To_String(map.get("Dtext"))); //图片说明
                    orderinfo.put("Dtext", CommonUtils.To_String(map.get("Dtext")));
                    orderinfo.put("guid", CommonUtils.To_String(map.get("Guid_output")));
                    orderinfo.put("type", CommonUtils.To_String(map.get("ZzattchType")));
                    orderinfo.put("Attributes1", CommonUtils.To_String(map.get("Attributes1")));
                    orderinfo.put("localPath", "");
                    orderinfo.put("size", "0");
                }else if ("contract".equals(from) || "intent".equals(from) ) {
                    // Same mapping as check, for records loaded from ET_ATTACH_LIST.
                    orderinfo.put("FilePath", CommonUtils.To_String(map.get("FilePath")));
                    orderinfo.put("guid", CommonUtils.To_String(map.get("Guid")));
                    orderinfo.put("FileName", CommonUtils.To_String(map.get("FileName")));
                    orderinfo.put("localPath", "");
                    orderinfo.put("size", "0");
                    orderinfo.put("type","999");
                } else if ("claim".equals(from)){
                    // Claim rows come from IT_PHOTO and keep their attachment type, but carry no
                    // Attributes1.
                    orderinfo.put("PhotoUrl", CommonUtils.To_String(map.get("PhotoUrl")));
                    orderinfo.put("FilePath", CommonUtils.To_String(map.get("PhotoUrl"))); //附件地址
                    orderinfo.put("FileName", CommonUtils.To_String(map.get("Dtext"))); //图片说明
                    orderinfo.put("Dtext", CommonUtils.To_String(map.get("Dtext")));
                    orderinfo.put("guid", CommonUtils.To_String(map.get("Guid")));
                    orderinfo.put("type", CommonUtils.To_String(map.get("ZzattchType")) );
                    orderinfo.put("localPath", "");
                    orderinfo.put("size", "0");
                } else if ("insurance".equals(from)){
                    // Insurance rows use the same mapping as claim rows.
                    orderinfo.put("PhotoUrl", CommonUtils.To_String(map.get("PhotoUrl")));
                    orderinfo.put("FilePath", CommonUtils.To_String(map.get("PhotoUrl"))); //附件地址
                    orderinfo.put("FileName", CommonUtils.To_String(map.get("Dtext"))); //图片说明
                    orderinfo.put("Dtext", CommonUtils.To_String(map.get("Dtext")));
                    orderinfo.put("guid", CommonUtils.To_String(map.get("Guid")));
                    orderinfo.put("type", CommonUtils.To_String(map.get("ZzattchType")));
                    orderinfo.put("localPath", "");
                    orderinfo.put("size", "0");
                }else if ("visitedit".equals(from) || "visitread".equals(from)){
                    orderinfo.put("FilePath", CommonUtils.To_String(map.get("FilePath")));
                    orderinfo.put("guid", CommonUtils.To_String(map.get("Guid")));
                    orderinfo.put("FileName", CommonUtils.To_String(map.get("FileName")));
                    orderinfo.put("localPath", "");
                    orderinfo.put("size", "0");
                    orderinfo.put("type","999");
                }else if ("customer".equals(from)){
                    orderinfo.put("FilePath", CommonUtils.To_String(map.get("FilePath")));
                    orderinfo.put("guid", CommonUtils.To_String(map.get("Guid")));
                    orderinfo.put("FileName", CommonUtils.To_String(map.get("FileName")));
                    orderinfo.put("localPath", "");
                    orderinfo.put("size", "0");
                    orderinfo.put("type","999");
                }else if ("parts".equals(from)){
                    // Reads the lowercase keys that getData builds from the stored parts pictures.
                    // Dtext is empty, so the album handler never treats these rows as typed slots.
                    orderinfo.put("PhotoUrl", CommonUtils.To_String(map.get("photoUrl")));
                    orderinfo.put("FilePath", CommonUtils.To_String(map.get("photoUrl")));
                    orderinfo.put("FileName", CommonUtils.To_String(map.get("dtext")));
                    orderinfo.put("Dtext", "");
                    orderinfo.put("guid", CommonUtils.To_String(map.get("guid")));
                    orderinfo.put("type","999");
                    orderinfo.put("localPath","");
                    orderinfo.put("size","0");
                }
                lst.add(orderinfo);

            }
        } else {
            LogTool.e("generateFromPicdesc   error !");
            return null;
        }
        return lst;
    }

    /**
     * Worker used two ways: without a row it reloads through getData; with a row it downloads the
     * full picture for viewing.
     */
    class QueryThread implements Runnable {
        Map<String, Object> mp = null;

        public QueryThread() {
        }

        public QueryThread(Map<String, Object> mp) {
            this.mp = mp;
        }

        @Override
        public void run() {
            if (mp == null) {
                getData();
            } else {
                downPicture(mp);
            }
        }

    }

    public void downPicture(Map<String, Object> mp) {

        // workorder, claim, insurance and parts keep each photo as a URL; the other kinds keep it
        // as a folder plus a file name.
        String strFlag = "workorder".equals(from) || "claim".equals(from)
                                                               ||"insurance".equals(from)||"parts".equals(from) ? "1" : "0";
        String remoteFilePath;
        if ("1".equals(strFlag)) {
            remoteFilePath = CommonUtils.To_String(mp.get("PhotoUrl"));
        } else {
            remoteFilePath = CommonUtils.To_String(mp.get("FilePath") + "/"
                    + CommonUtils.To_String(mp.get("FileName")));
        }

        // Builds a fresh server config with the same env_id lookup as onCreate, instead of reading
        // the config field.
        int envId = shared_user_name.getInt("env_id", 3);
        String jsonString = CommonUtils.readRawFile(context, R.raw.server);
        List<ServerConfig> configs = CommonUtils.ParseServerJson(jsonString);
        ServerConfig config = configs.get(envId);
        // Runs on a QueryThread. A null path means the download failed; either outcome is reported
        // through THREAD_DOWNLOAD_PIC, which also closes the wait dialog.
        String path = UploadTool.downPicFile(remoteFilePath, config);
        if (path != null) {
            mp.put("PicPath", path);
            wasSuccess = true;
            // The path is stored as PicPath in the row, which is written back at posIndex for
            // phandler to read.
            specList.set(posIndex, mp);
            LogTool.d("downPicture---localPath  " + path);
        } else {
            wasSuccess = false;
        }
        Message msg = new Message();
        msg.what = THREAD_DOWNLOAD_PIC;
        phandler.sendMessage(msg);
    }

    private void downsmallPic() {

        // Fetches a thumbnail for each row and stores its local path, or an error drawable, in the
        // row's localPath, posting one refresh per row. It iterates a copy of the list, but the
        // maps are shared, so the writes land in specList. Does nothing when the load returned no
        // pictures.
        try {
            Map<String, Object> mp = null;
            if (pictureList.size() > 0) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(specList);
                int len = rows.size();
                for (int i = 0; i < len; i++) {
                    mp = rows.get(i);
                    if ("check".equals(from)){
                        String remoteFilePath = CommonUtils.To_String(mp.get("FilePath") + "/"
                                + CommonUtils.To_String(mp.get("FileName")));
                        // The small-file name is derived from the remote path, and it names the
                        // thumbnail file that URL kinds look for in the local folder.
                        String smallName = UploadTool.getSmallFile(remoteFilePath);
                        mp.put("smallPath", smallName);
                        LogTool.d("remotePath   " + remoteFilePath + "   ,  smallName  " + smallName);
                        String localPath = UploadTool.downsmallFile(remoteFilePath, config);
                        // && binds before ||: the downloaded path is kept when it is non-null and
                        // a small name exists, or always for the "+" tile. Otherwise a Drawable
                        // object, not a path, is stored in localPath.
                        if (localPath != null && !"".equals(smallName) || "+".equals(mp.get("FileName"))) {
                            mp.put("localPath", localPath);

                        } else {
                            mp.put("localPath", getResources().getDrawable(R.drawable.icon_download_error));

                        }
                    } else if ("workorder".equals(from)
                            || "insurance".equals(from) || "parts".equals(from)) {
                        // URL kinds: an empty PhotoUrl, as in an empty typed slot, gets no
                        // thumbnail. Otherwise a copy already in the local photo folder under the
                        // small name is reused before any download.
                        String remoteFilePath = CommonUtils.To_String(mp.get("PhotoUrl"));
                        if("".equals(remoteFilePath)){
                            mp.put("smallPath","");
                            mp.put("localPath","");
                        }else {
                            String smallName = UploadTool.getSmallFile(remoteFilePath);
                            mp.put("smallPath", smallName);
                            String localPath = "/mnt/sdcard/sany/"+smallName;
                            File fl=new File(localPath);
                            if (!fl.exists()){
                                localPath = UploadTool.downsmallFile(remoteFilePath, config);
                            }
                            LogTool.d("remotePath   " + remoteFilePath + "   ,  smallName  " + smallName + " , localPath  " + localPath);

                            if (localPath != null && !"".equals(smallName) || "+".equals(mp.get("FileName"))) {
                                // A path whose file does not exist becomes "noexists" instead of
                                // the path.
                                if (new File(localPath).exists()){
                                    mp.put("localPath", localPath);
                                }else{
                                    mp.put("localPath", "noexists");
                                }
                            } else {
                                mp.put("localPath", getResources().getDrawable(R.drawable.icon_download_error));

                            }
                        }
                    } else if ("contract".equals(from) || "intent".equals(from)){
                        // Folder kinds always download, without checking the local folder first.
                        String remoteFilePath = CommonUtils.To_String(mp.get("FilePath") + "/"
                                + CommonUtils.To_String(mp.get("FileName")));
                        String smallName = UploadTool.getSmallFile(remoteFilePath);
                        mp.put("smallPath", smallName);
                        LogTool.d("remotePath   " + remoteFilePath + "   ,  smallName  " + smallName);
                        String localPath = UploadTool.downsmallFile(remoteFilePath, config);
                        if (localPath != null && !"".equals(smallName) || "+".equals(mp.get("FileName"))) {
                            mp.put("localPath", localPath);

                        } else {
                            mp.put("localPath", getResources().getDrawable(R.drawable.icon_download_error));

                        }
                    }else if ("claim".equals(from)) {
                        // Claim rows download directly as well, with no local lookup and no
                        // existence check.
                        String remoteFilePath = CommonUtils.To_String(mp.get("PhotoUrl"));
                        if("".equals(remoteFilePath)){
                            mp.put("smallPath","");
                            mp.put("localPath","");
                        }else {
                            String smallName = UploadTool.getSmallFile(remoteFilePath);
                            mp.put("smallPath", smallName);
                            String localPath = UploadTool.downsmallFile(remoteFilePath, config);
                            LogTool.d("remotePath   " + remoteFilePath + "   ,  smallName  " + smallName + " , localPath  " + localPath);
                            if (localPath != null && !"".equals(smallName) || "+".equals(mp.get("FileName"))) {
                                mp.put("localPath", localPath);
                            } else {
                                mp.put("localPath", getResources().getDrawable(R.drawable.icon_download_error));
                            }
                        }
                    }else if ("visitedit".equals(from) || "visitread".equals(from) ||"customer".equals(from)){
                        String remoteFilePath = CommonUtils.To_String(mp.get("FilePath") + "/"
                                + CommonUtils.To_String(mp.get("FileName")));
                        String smallName = UploadTool.getSmallFile(remoteFilePath);
                        mp.put("smallPath", smallName);
                        LogTool.d("remotePath   " + remoteFilePath + "   ,  smallName  " + smallName);
                        String localPath = UploadTool.downsmallFile(remoteFilePath, config);
                        if (localPath != null && !"".equals(smallName) || "+".equals(mp.get("FileName"))) {
                            mp.put("localPath", localPath);

                        } else {
                            mp.put("localPath", getResources().getDrawable(R.drawable.icon_download_error));

                        }
                    }
                    // The row maps are shared, so this stores the same object again.
                    rows.set(i, mp);
                    // 每处理完一张缩略图就刷新一次界面
                    wasSuccess = true;
                    Message msg = new Message();
                    msg.what = THREAD_DOWNLOAD_SMALL_PIC;
                    phandler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DownSmallPic implements Runnable {
        @Override
        public void run() {
            // Started by updateResultsInUi after a load. A null specList is reported as failure
            // through the same message.
            if (null != specList) {
                downsmallPic();
            } else {
                wasSuccess = false;
                Message msg = new Message();
                msg.what = THREAD_DOWNLOAD_SMALL_PIC;
                phandler.sendMessage(msg);
            }
        }

    }

    class UPloadThread implements Runnable {

        @Override
        public void run() {
            // Runs the whole save off the main thread: updatePhotoData uploads files synchronously
            // and returns the records, which are then sent in one request.
            List<Map<String, Object>> temp = new ArrayList<>();
            temp = updatePhotoData();
            // Nothing to send: an empty result is reported through THREAD_UPLOAD, and the server
            // is not called.
            if (temp.isEmpty()) {
                wasSuccess = true;
                resultList = temp;
                LogTool.e("not update any data!");
                returnFlag = THREAD_UPLOAD;
                mHandler.post(mUpdateResults);
                return;
            } else {
                LogTool.e("xxxxxxxxxxxxxx" + temp.toString());
            }
            if (resultList != null) {
                resultList.clear();
            } else {
                resultList = new ArrayList<Map<String, Object>>();
            }
            resultList = temp;
            String remoteUri;
            String jsonString;
            // Request layout per kind: check sends the request number and mbillstatus with the
            // attachments, and URL kinds send the records as IT_PHOTO to the batch service. Folder
            // kinds wrap them with user, version and language.
            if ("check".equals(from)){
                Map<String, Object> parameter = new HashMap<String, Object>();
                Map<String, Object> IS_BASE = new HashMap<String, Object>();
                Map<String, Object> IS_PARAMS = new HashMap<>();
                Map<String, Object> it = new HashMap<>();
                IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
                IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
                IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
                IS_PARAMS.put("REQ_NO",objectId);
                IS_PARAMS.put("JFD_STATUS",mbillstatus);

                parameter.put("IS_BASE", IS_BASE);
                parameter.put("IS_PARAMS",IS_PARAMS);
                parameter.put("IT_ATTACH_INFO",temp);
                remoteUri = "ZFM_R_MOB_JFD_STATUS_UPDATE";
                jsonString = new Gson().toJson(parameter);
            }else if ("workorder".equals(from) || "claim".equals(from) || "insurance".equals(from) || "parts".equals(from)) {
                Map<String, Object> parameter = new HashMap<String, Object>();
                parameter.put("IT_PHOTO", temp);
                remoteUri = "ZFM_R_MOB_SRV_PHOTO_BATCH_MAIN";
                jsonString = new Gson().toJson(parameter);
            } else if ("contract".equals(from) || "intent".equals(from)){
                Map<String, Object> parameter = new HashMap<String, Object>();
                Map<String, Object> it = new HashMap<>();
                it.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
                it.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
                it.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
                parameter.put("IS_BASE", it);
                parameter.put("IT_ATTACH_INFO",temp);
                remoteUri = "ZFM_R_MOB_CONTRACT_PICTURE";
                jsonString = new Gson().toJson(parameter);
            } else if ("visitedit".equals(from)){
                Map<String, Object> parameter = new HashMap<String, Object>();
                Map<String, Object> it = new HashMap<>();
                it.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
                it.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
                it.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
                parameter.put("IS_BASE", it);
                parameter.put("IT_ATTACH_INFO",temp);
                remoteUri = "ZFM_R_MOB_CONTRACT_PICTURE";
                jsonString = new Gson().toJson(parameter);
            } else if ("customer".equals(from)){
                Map<String, Object> parameter = new HashMap<String, Object>();
                Map<String, Object> it = new HashMap<>();
                it.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
                it.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
                it.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
                parameter.put("IS_BASE", it);
                parameter.put("IT_ATTACH_INFO",temp);
                remoteUri = "ZFM_R_MOB_CONTRACT_PICTURE";
                jsonString = new Gson().toJson(parameter);
            }else {
                // Other kinds send an empty service name and body.
                remoteUri = "";
                jsonString = "";
            }
            service.getRfcData(context, remoteUri, jsonString,
                    0, 0, new RfcDataListener() {
                        @Override
                        public void onSuccess(String rfcString) {
                            // A null reply posts nothing, so nothing is reported on screen.
                            if (rfcString != null) {
                                try {
                                    Map<String,Object> map = new HashMap<>();
                                    // ES_RETURN carries the message, and EV_SUBRC is read from the
                                    // top level. A parse error leaves EV_SUBRC at its previous
                                    // value, and the result is still posted.
                                    map = (Map<String, Object>) CommonUtils.json2Map(rfcString).get("ES_RETURN");
                                    EV_SUBRC=CommonUtils.To_Int_ERROR(CommonUtils.json2Map(rfcString).get("EV_SUBRC"));
                                    if (map != null ){
                                        if (EV_SUBRC==0){
                                        }else {
                                            Message=CommonUtils.To_String(map.get("MESSAGE"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                returnFlag = THREAD_UPLOAD;
                                mHandler.post(mUpdateResults);
                            }
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            // The failure text is shown as a toast through flag 4.
                            ErrorMessage = errorMsg;
                            returnFlag =4;
                            mHandler.post(mUpdateResults);
                        }
                    });

        }
    }

    private List<Map<String, Object>> updatePhotoData() {
        // Builds the records to save from specList followed by delList, uploading each new or
        // changed file first. Folder kinds (strFlag "0") send REQ_NO, FILE_PATH and FILE_NAME; URL
        // kinds (strFlag "1") send OBJECT_ID and PHOTO_URL. Rows with mode "0" are skipped, and a
        // null upload result drops only that row.
        List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
        Map<String, Object> orderinfo = null;
        String photoPath = "";
        String unicornfs;
        String filename;
        String filePath;
        String strFlag = "workorder".equals(from) || "claim".equals(from)
                || "insurance".equals(from) || "parts".equals(from) ? "1" : "0";
        List<Map<String, Object>> checkupdate = new ArrayList<Map<String, Object>>();
        checkupdate.addAll(specList);
        checkupdate.addAll(delList);
        if ("0".equals(strFlag)) {
            // Only visitedit, customer, contract, intent and check produce records here; any other
            // folder kind, such as visitread, returns an empty list.
            if ("visitedit".equals(from)) {
                for (int i = 0; i < checkupdate.size(); i++) {
                    if (!"0".equals(CommonUtils.To_String(checkupdate.get(i).get("mode")))) {
                        LogTool.d("22222    " + checkupdate.get(i).get("guid"));
                        String strGuid = "";
                        if ("".equals(CommonUtils.To_String(checkupdate.get(i).get("guid")))) {
                            strGuid = CommonUtils.getGUID();
                        } else {
                            strGuid = CommonUtils.To_String(checkupdate.get(i).get("guid"));
                        }
                        // Rows with an empty localPath, such as an add tile with no thumbnail, are
                        // logged and produce no record.
                        photoPath = CommonUtils.To_String(checkupdate.get(i).get("localPath"));
                        LogTool.d("222sss   localPath    " + photoPath + "  ,guid  " + strGuid + "  ,remoteFilePath " + strRemoteFilePath + "  " + checkupdate.size());
                        if (!"".equals(photoPath)) {
                            orderinfo = new HashMap<String, Object>();
                            LogTool.d("photoPath  " + photoPath + "   "
                                    + CommonUtils.To_String(checkupdate.get(i).get("FileName")));

                            // The upload runs synchronously, so this method must run off the main
                            // thread, as UPloadThread does. When the row has no guid, a fresh GUID
                            // names the remote file. The GUID field sent below is still the row's
                            // own, which is empty for new rows.
                            // A renamed server photo whose localPath is still its thumbnail
                            // keeps its stored picture, sent again instead of the thumbnail.
                            unicornfs = photoPath.equals(CommonUtils.To_String(checkupdate.get(i).get("smallLocalPath")))
                                    ? checkupdate.get(i).get("FilePath") + "/" + checkupdate.get(i).get("FileName")
                                    : UploadTool.uploadFile(strRemoteFilePath, strGuid, photoPath, true, config);
                            if (unicornfs != null) {
                                // The upload result is split at its last "/": "a/b/c.jpg" gives
                                // FILE_PATH "a/b" and FILE_NAME "c.jpg".
                                filename = unicornfs.substring(unicornfs.lastIndexOf("/") + 1);
                                filePath = unicornfs.substring(0, unicornfs.lastIndexOf("/"));
                                LogTool.d("22xxx2  filePath   " + filePath + "   ,  filename:  "
                                        + filename + "   , strFileSize: " + checkupdate.get(i).get("size"));

                                orderinfo.put("REQ_NO", objectId);
                                orderinfo.put("FILE_TYPE", "");
                                orderinfo.put("FILE_NAME", filename);
                                orderinfo.put("ZZFILE_SIZE", CommonUtils.To_String(checkupdate.get(i).get("size")));
                                orderinfo.put("FILE_PATH", filePath);
                                orderinfo.put("GUID", checkupdate.get(i).get("guid"));
                                orderinfo.put("MODE", checkupdate.get(i).get("mode"));
                                // GPS fields come from the photo file, read once to test and once
                                // to use. A non-empty addrStr replaces the stored region.
                                if (UploadUtils.GetGpsInfoFromPhoto(context, photoPath) != null) {
                                    Map<String, Object> gpslist = new HashMap<>();
                                    gpslist = UploadUtils.GetGpsInfoFromPhoto(context, photoPath);
                                    orderinfo.put("PHOTO_GPS_LONG", gpslist.get("PhotoGpsLong"));
                                    orderinfo.put("PHOTO_GPS_LAT",gpslist.get("PhotoGpsLat"));
                                    orderinfo.put("PHOTO_REGION",gpslist.get("PhotoRegion"));
                                    orderinfo.put("PHOTO_TIMSTAMP",gpslist.get("PhotoTimstamp"));
                                    if (!TextUtils.isEmpty(addrStr)){
                                        orderinfo.put("PHOTO_REGION",addrStr);
                                    }
                                } else {
                                    LogTool.e("not get gps info !");
                                }
                                LogTool.e("xxxxxxxxxxxxooooo" + orderinfo);
                                temp.add(orderinfo);
                            } else {
                                LogTool.e("upload error !");
                            }
                        } else {
                            LogTool.e("error   photopath !");
                        }
                    }
                }
            }else if ("customer".equals(from)){
                // Same rows, upload and record layout as visitedit.
                for (int i = 0; i < checkupdate.size(); i++) {
                    if (!"0".equals(CommonUtils.To_String(checkupdate.get(i).get("mode")))) {
                        LogTool.d("22222    " + checkupdate.get(i).get("guid"));
                        String strGuid = "";
                        if ("".equals(CommonUtils.To_String(checkupdate.get(i).get("guid")))) {
                            strGuid = CommonUtils.getGUID();
                        } else {
                            strGuid = CommonUtils.To_String(checkupdate.get(i).get("guid"));
                        }
                        photoPath = CommonUtils.To_String(checkupdate.get(i).get("localPath"));
                        LogTool.d("222sss   localPath    " + photoPath + "  ,guid  " + strGuid + "  ,remoteFilePath " + strRemoteFilePath + "  " + checkupdate.size());
                        if (!"".equals(photoPath)) {
                            orderinfo = new HashMap<String, Object>();
                            LogTool.d("photoPath  " + photoPath + "   "
                                    + CommonUtils.To_String(checkupdate.get(i).get("FileName")));

                            unicornfs = photoPath.equals(CommonUtils.To_String(checkupdate.get(i).get("smallLocalPath")))
                                    ? checkupdate.get(i).get("FilePath") + "/" + checkupdate.get(i).get("FileName")
                                    : UploadTool.uploadFile(strRemoteFilePath, strGuid, photoPath, true, config);
                            if (unicornfs != null) {
                                filename = unicornfs.substring(unicornfs.lastIndexOf("/") + 1);
                                filePath = unicornfs.substring(0, unicornfs.lastIndexOf("/"));
                                LogTool.d("22xxx2  filePath   " + filePath + "   ,  filename:  "
                                        + filename + "   , strFileSize: " + checkupdate.get(i).get("size"));

                                orderinfo.put("REQ_NO", objectId);
                                orderinfo.put("FILE_TYPE", "");
                                orderinfo.put("FILE_NAME", filename);
                                orderinfo.put("ZZFILE_SIZE", CommonUtils.To_String(checkupdate.get(i).get("size")));
                                orderinfo.put("FILE_PATH", filePath);
                                orderinfo.put("GUID", checkupdate.get(i).get("guid"));
                                orderinfo.put("MODE", checkupdate.get(i).get("mode"));
                                if (UploadUtils.GetGpsInfoFromPhoto(context,photoPath)!= null) {
                                    Map<String, Object> gpslist = new HashMap<>();
                                    gpslist = UploadUtils.GetGpsInfoFromPhoto(context, photoPath);
                                    orderinfo.put("PHOTO_GPS_LONG", gpslist.get("PhotoGpsLong"));
                                    orderinfo.put("PHOTO_GPS_LAT", gpslist.get("PhotoGpsLat"));
                                    orderinfo.put("PHOTO_REGION", gpslist.get("PhotoRegion"));
                                    orderinfo.put("PHOTO_TIMSTAMP", gpslist.get("PhotoTimstamp"));
                                    if (!TextUtils.isEmpty(addrStr)){
                                        orderinfo.put("PHOTO_REGION",addrStr);
                                    }
                                } else {
                                    LogTool.e("not get gps info !");
                                }
                                temp.add(orderinfo);
                            } else {
                                LogTool.e("upload error !");
                            }
                        } else {
                            LogTool.e("error   photopath !");
                        }
                    }
                }
            }else if ("contract".equals(from) || "intent".equals(from)){
                // contract and intent share the same record layout as visitedit.
                for (int i = 0; i < checkupdate.size(); i++) {
                    if (!"0".equals(CommonUtils.To_String(checkupdate.get(i).get("mode")))) {
                        LogTool.d("22222    " + checkupdate.get(i).get("guid"));
                        String strGuid = "";
                        if ("".equals(CommonUtils.To_String(checkupdate.get(i).get("guid")))) {
                            strGuid = CommonUtils.getGUID();
                        } else {
                            strGuid = CommonUtils.To_String(checkupdate.get(i).get("guid"));
                        }
                        photoPath = CommonUtils.To_String(checkupdate.get(i).get("localPath"));
                        LogTool.d("222sss   localPath    " + photoPath + "  ,guid  " + strGuid + "  ,remoteFilePath " + strRemoteFilePath + "  " + checkupdate.size());
                        if (!"".equals(photoPath)) {
                            orderinfo = new HashMap<String, Object>();
                            LogTool.d("photoPath  " + photoPath + "   "
                                    + CommonUtils.To_String(checkupdate.get(i).get("FileName")));

                            unicornfs = photoPath.equals(CommonUtils.To_String(checkupdate.get(i).get("smallLocalPath")))
                                    ? checkupdate.get(i).get("FilePath") + "/" + checkupdate.get(i).get("FileName")
                                    : UploadTool.uploadFile(strRemoteFilePath, strGuid, photoPath, true, config);
                            if (unicornfs != null) {
                                filename = unicornfs.substring(unicornfs.lastIndexOf("/") + 1);
                                filePath = unicornfs.substring(0, unicornfs.lastIndexOf("/"));
                                LogTool.d("22xxx2  filePath   " + filePath + "   ,  filename:  "
                                        + filename + "   , strFileSize: " + checkupdate.get(i).get("size"));

                                orderinfo.put("REQ_NO", objectId);
                                orderinfo.put("FILE_TYPE", "");
                                orderinfo.put("FILE_NAME", filename);
                                orderinfo.put("ZZFILE_SIZE", CommonUtils.To_String(checkupdate.get(i).get("size")));
                                orderinfo.put("FILE_PATH", filePath);
                                orderinfo.put("GUID", checkupdate.get(i).get("guid"));
                                orderinfo.put("MODE", checkupdate.get(i).get("mode"));
                                if (UploadUtils.GetGpsInfoFromPhoto(context, photoPath) != null) {
                                    Map<String, Object> gpslist = new HashMap<>();
                                    gpslist = UploadUtils.GetGpsInfoFromPhoto(context,photoPath);
                                    orderinfo.put("PHOTO_GPS_LONG", gpslist.get("PhotoGpsLong"));
                                    orderinfo.put("PHOTO_GPS_LAT", gpslist.get("PhotoGpsLat"));
                                    orderinfo.put("PHOTO_REGION", gpslist.get("PhotoRegion"));
                                    orderinfo.put("PHOTO_TIMSTAMP", gpslist.get("PhotoTimstamp"));
                                    if (!TextUtils.isEmpty(addrStr)){
                                        orderinfo.put("PHOTO_REGION",addrStr);
                                    }
                                } else {
                                    LogTool.e("not get gps info !");
                                }
                                temp.add(orderinfo);
                            } else {
                                LogTool.e("upload error !");
                            }
                        } else {
                            LogTool.e("error   photopath !");
                        }
                    }
                }
            }else if ("check".equals(from)){
                // check uses the same layout. Here addrStr is tested with equals, so it must be
                // non-null.
                for (int i = 0; i < checkupdate.size(); i++) {
                    if (!"0".equals(CommonUtils.To_String(checkupdate.get(i).get("mode")))) {

                        String strGuid = "";
                        if ("".equals(CommonUtils.To_String(checkupdate.get(i).get("guid")))) {
                            strGuid = CommonUtils.getGUID();
                        } else {
                            strGuid = CommonUtils.To_String(checkupdate.get(i).get("guid"));
                        }
                        photoPath = CommonUtils.To_String(checkupdate.get(i).get("localPath"));
                        LogTool.d("222sss   localPath    " + photoPath + "  ,guid  " + strGuid + "  ,remoteFilePath " + strRemoteFilePath + "   " + checkupdate.size());
                        if (!"".equals(photoPath)) {
                            orderinfo = new HashMap<String, Object>();
                            LogTool.d("photoPath  " + photoPath + "   "
                                    + CommonUtils.To_String(checkupdate.get(i).get("FileName")));

                            unicornfs = photoPath.equals(CommonUtils.To_String(checkupdate.get(i).get("smallLocalPath")))
                                    ? checkupdate.get(i).get("FilePath") + "/" + checkupdate.get(i).get("FileName")
                                    : UploadTool.uploadFile(strRemoteFilePath, strGuid, photoPath, true, config);
                            if (unicornfs != null) {
                                filename = unicornfs.substring(unicornfs.lastIndexOf("/") + 1);
                                filePath = unicornfs.substring(0, unicornfs.lastIndexOf("/"));
                                LogTool.d("111  filePath   " + filePath + "   ,  filename:  "
                                        + filename + "   , strFileSize: " + checkupdate.get(i).get("size"));

                                orderinfo.put("REQ_NO", objectId);
                                orderinfo.put("FILE_TYPE", "");
                                orderinfo.put("FILE_NAME", filename);
                                orderinfo.put("ZZFILE_SIZE", CommonUtils.To_String(checkupdate.get(i).get("size")));
                                orderinfo.put("FILE_PATH", filePath);
                                orderinfo.put("GUID", checkupdate.get(i).get("guid"));
                                orderinfo.put("MODE", checkupdate.get(i).get("mode"));
                                if (UploadUtils.GetGpsInfoFromPhoto(context, photoPath) != null) {
                                    Map<String, Object> gpslist = new HashMap<>();
                                    gpslist = UploadUtils.GetGpsInfoFromPhoto(context,photoPath);
                                    orderinfo.put("PHOTO_GPS_LONG", gpslist.get("PhotoGpsLong"));
                                    orderinfo.put("PHOTO_GPS_LAT", gpslist.get("PhotoGpsLat"));
                                    orderinfo.put("PHOTO_REGION", gpslist.get("PhotoRegion"));
                                    orderinfo.put("PHOTO_TIMSTAMP", gpslist.get("PhotoTimstamp"));
                                    if (!addrStr.equals("")){
                                        orderinfo.put("PHOTO_REGION",addrStr);
                                    }
                                } else {
                                    LogTool.e("not get gps info !");
                                }
                                temp.add(orderinfo);
                            } else {
                                LogTool.e("upload error !");
                            }
                        } else {
                            LogTool.e("error   photopath !");
                        }
                    }
                }

            }
        } else {
            for (int i = 0; i < checkupdate.size(); i++) {
                // URL kinds: rows whose mode reads as "0" or empty are skipped.
                if (!"0".equals(CommonUtils.To_String(checkupdate.get(i).get("mode"))) &&
                        !"".equals(CommonUtils.To_String(checkupdate.get(i).get("mode")))) {
                    String strGuid = "";
                    if ("".equals(CommonUtils.To_String(checkupdate.get(i).get("guid")))) {
                        strGuid = CommonUtils.getGUID();
                    } else {
                        strGuid = CommonUtils.To_String(checkupdate.get(i).get("guid"));
                    }
                    photoPath = CommonUtils.To_String(checkupdate.get(i).get("localPath"));
                    LogTool.d("222sss   localPath    " + photoPath + "  ,guid  " + strGuid +
                            "  ,remoteFilePath " + strRemoteFilePath + "   " + checkupdate.size() + "   " + i);
                    // A cleared typed slot has an empty localPath, and a deletion needs no file.
                    // Both fall to the else branch below and are sent there without an upload.
                    if (!"".equals(photoPath) && !"D".equals(CommonUtils.To_String(checkupdate.get(i).get("mode")))) {
                        orderinfo = new HashMap<String, Object>();
                        LogTool.d("localPath  " + photoPath + "   remoteFilePath : "+strRemoteFilePath +"  ,guid "+strGuid);

                        // A renamed server photo whose localPath is still its thumbnail keeps
                        // its stored picture, sent again instead of the thumbnail.
                        unicornfs = photoPath.equals(CommonUtils.To_String(checkupdate.get(i).get("smallLocalPath")))
                                ? CommonUtils.To_String(checkupdate.get(i).get("PhotoUrl"))
                                : UploadTool.uploadFile(strRemoteFilePath, strGuid, photoPath, true, config);
                        if (unicornfs != null) {
                            filename = unicornfs.substring(unicornfs.lastIndexOf("/") + 1);
                            filePath = unicornfs.substring(0, unicornfs.lastIndexOf("/"));
                            LogTool.d("111  filePath   " + filePath + "   ,  filename:  "
                                    + filename + "   , strFileSize: "
                                    + checkupdate.get(i).get("size"));

                            // USERID, LANGU and VERSION go on every record of this layout.
                            orderinfo.put("USERID", app.getCurrentUserId()); // 获得userid
                            orderinfo.put("LANGU", app.getLanguageType()); // 语言
                            orderinfo.put("VERSION", app.getVersionType());
                            orderinfo.put("MODE", checkupdate.get(i).get("mode"));
                            // Claim records carry no GPS fields.
                            if (!"claim".equals(from)) {
                                if (UploadUtils.GetGpsInfoFromPhoto(context, photoPath) != null) {
                                    Map<String, Object> gpslist = new HashMap<>();
                                    gpslist = UploadUtils.GetGpsInfoFromPhoto(context, photoPath);
                                    orderinfo.put("PHOTO_GPS_LONG", gpslist.get("PhotoGpsLong"));
                                    orderinfo.put("PHOTO_GPS_LAT", gpslist.get("PhotoGpsLat"));
                                    orderinfo.put("PHOTO_REGION", gpslist.get("PhotoRegion"));
                                    orderinfo.put("PHOTO_TIMSTAMP", gpslist.get("PhotoTimstamp"));
                                    if (!TextUtils.isEmpty(addrStr)){
                                        orderinfo.put("PHOTO_REGION",addrStr);
                                    }
                                } else {
                                    LogTool.e("not get gps info !");
                                }
                            }
                            // The record depends on mode. "I" sends the remote path rebuilt from
                            // its parts. "U" sends the raw upload result (a renamed photo's stored
                            // picture) with the existing GUID.
                            if ("I".equals(checkupdate.get(i).get("mode"))) {
                                if ("".equals(app.getVersionType())) {
                                    orderinfo.put("OBJECT_ID", ObjectId_ord);
                                } else {
                                    orderinfo.put("OBJECT_ID", objectId);
                                }
                                orderinfo.put("ZZATTCH_TYPE", checkupdate.get(i).get("type"));
                                orderinfo.put("PHOTO_URL", filePath + "/" + filename);

                            } else if ("U".equals(checkupdate.get(i).get("mode"))) {
                                if ("".equals(app.getVersionType())) {
                                    orderinfo.put("OBJECT_ID", ObjectId_ord);
                                } else {
                                    orderinfo.put("OBJECT_ID", objectId);
                                }
                                orderinfo.put("ZZATTCH_TYPE", checkupdate.get(i).get("type"));
                                orderinfo.put("PHOTO_URL", unicornfs);
                                orderinfo.put("GUID", checkupdate.get(i).get("guid"));
                            }
                            // Only work orders send the edited label as ATTRIBUTES1.
                            if ("workorder".equals(from)){
                                orderinfo.put("ATTRIBUTES1", CommonUtils.To_String(checkupdate.get(i).get("Attributes1")));
                            }
                            temp.add(orderinfo);
                            LogTool.i("rrrrrrrrrr"+orderinfo);
                        } else {
                            LogTool.e("upload error !");
                        }
                    } else {
                        // Only typed slots that the server knew and that delete cleared carry
                        // BaklocalPath. Other rows without a local file produce no record unless
                        // they are deletions.
                        if (!"".equals(CommonUtils.To_String(checkupdate.get(i).get("BaklocalPath")))
                                || "D".equals(CommonUtils.To_String(checkupdate.get(i).get("mode")))) {
                            orderinfo = new HashMap<String, Object>();
                            orderinfo.put("USERID", app.getCurrentUserId()); // 获得userid
                            orderinfo.put("LANGU", app.getLanguageType()); // 语言
                            orderinfo.put("VERSION", app.getVersionType());
                            orderinfo.put("MODE", checkupdate.get(i).get("mode"));
                            // Deletions send the stored PhotoUrl and the guid, with OBJECT_ID
                            // chosen by version type as for inserts and updates.
                            if ("D".equals(checkupdate.get(i).get("mode"))) {
                                if ("".equals(app.getVersionType())) {
                                    orderinfo.put("OBJECT_ID", ObjectId_ord);
                                } else {
                                    orderinfo.put("OBJECT_ID", objectId);
                                }
                                orderinfo.put("PHOTO_URL", checkupdate.get(i).get("PhotoUrl"));
                                orderinfo.put("GUID", checkupdate.get(i).get("guid"));
                            }
                            if (!"claim".equals(from)){
                                Map<String, Object> gpslist = new HashMap<>();
                                // photoPath is empty or the deleted row's file here; a null GPS
                                // result just leaves those fields out.
                                gpslist = UploadUtils.GetGpsInfoFromPhoto(context,photoPath);
                                if (gpslist  != null) {
                                    orderinfo.put("PHOTO_GPS_LONG", gpslist.get("PhotoGpsLong"));
                                    orderinfo.put("PHOTO_GPS_LAT", gpslist.get("PhotoGpsLat"));
                                    orderinfo.put("PHOTO_REGION", gpslist.get("PhotoRegion"));
                                    orderinfo.put("PHOTO_TIMSTAMP", gpslist.get("PhotoTimstamp"));
                                    if (!addrStr.equals("")){
                                        orderinfo.put("PHOTO_REGION", addrStr);
                                    }
                                } else {
                                    LogTool.e("not get gps info .");
                                }
                            }
                            if ("workorder".equals(from)){
                                orderinfo.put("ATTRIBUTES1", CommonUtils.To_String(checkupdate.get(i).get("Attributes1")));
                            }
                            temp.add(orderinfo);
                        }
                        // This log line runs for every row that reaches this branch, including
                        // deletions that were recorded.
                        LogTool.e("error   photopath !");
                    }
                }
            }
        }
        // The returned list is never null; it is empty when no row needed saving.
        LogTool.e("updatePhotoData  size      " + temp.size() + "  ,temp " + temp);
        return temp;

    }

    private void getData() {
        // Loads the record's photos. It builds the request for the record kind and calls the
        // service. The listener copies the reply's upper-case keys to camel-case ones in
        // pictureList, then builds specList with generateFromPicdesc. "parts" reads its list from
        // the OverseasPartsShipping preferences instead and sends no request.
        String remoteUri;
        String jsonString;
        if ("workorder".equals(from)) {
            Map<String, Object> parameter = new HashMap<String, Object>();
            Map<String, Object> IS_SEARCH = new HashMap<String, Object>();
            IS_SEARCH.put("USERID", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
            IS_SEARCH.put("VERSION", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
            IS_SEARCH.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
            IS_SEARCH.put("OBJECT_ID", objectId);
            parameter.put("IS_SEARCH", IS_SEARCH);
            jsonString = new Gson().toJson(parameter);
            remoteUri = "ZFM_R_MOB_SRV_ORDER_DETAIL";
        } else if ("check".equals(from)) {
            Map<String, Object> parameter = new HashMap<String, Object>();
            Map<String, Object> IS_BASE = new HashMap<String, Object>();
            IS_BASE.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
            IS_BASE.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
            IS_BASE.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
            parameter.put("IS_BASE", IS_BASE);
            parameter.put("IV_REQ_NO",objectId);
            jsonString = new Gson().toJson(parameter);
            remoteUri = "ZFM_R_MOB_JFD_ATTACHMENT_READ";
        } else if ("logistics".equals(from)) {
            remoteUri = "";
            jsonString = "";
        } else if ("visitedit".equals(from) || "visitread".equals(from)) {
            Map<String, Object> parameter = new HashMap<String, Object>();
            Map<String, Object> IS_SEARCH = new HashMap<String, Object>();
            IS_SEARCH.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
            IS_SEARCH.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
            IS_SEARCH.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
            parameter.put("IS_BASE", IS_SEARCH);
            parameter.put("IV_CONTRACT_NO", objectId);
            jsonString = new Gson().toJson(parameter);
            remoteUri = "ZFM_R_MOB_CONTRACT_PHOTO_READ";
        } else if ("contract".equals(from) || "intent".equals(from)){
            Map<String, Object> parameter = new HashMap<String, Object>();
            Map<String, Object> IS_SEARCH = new HashMap<String, Object>();
            IS_SEARCH.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
            IS_SEARCH.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
            IS_SEARCH.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
            parameter.put("IS_BASE", IS_SEARCH);
            parameter.put("IV_CONTRACT_NO", objectId);
            jsonString = new Gson().toJson(parameter);
            remoteUri = "ZFM_R_MOB_CONTRACT_PHOTO_READ";
        } else if ("customer".equals(from)){
            Map<String, Object> parameter = new HashMap<String, Object>();
            Map<String, Object> IS_SEARCH = new HashMap<String, Object>();
            IS_SEARCH.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
            IS_SEARCH.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
            IS_SEARCH.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
            parameter.put("IS_BASE", IS_SEARCH);
            parameter.put("IV_CONTRACT_NO", objectId);
            jsonString = new Gson().toJson(parameter);
            remoteUri = "ZFM_R_MOB_CONTRACT_PHOTO_READ";
        } else if ("claim".equals(from)){
            Map<String, Object> parameter = new HashMap<String, Object>();
            Map<String, Object> IS_SEARCH = new HashMap<String, Object>();
            IS_SEARCH.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
            IS_SEARCH.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
            IS_SEARCH.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
            parameter.put("IS_BASE", IS_SEARCH);
            parameter.put("IV_OBJECT_ID", objectId);
            jsonString = new Gson().toJson(parameter);
            remoteUri ="ZFM_R_MOB_CLAIM_DETAIL";
        } else if ("insurance".equals(from)){
            Map<String, Object> parameter = new HashMap<String, Object>();
            Map<String, Object> IS_SEARCH = new HashMap<String, Object>();
            IS_SEARCH.put("USER", SanyCrmApplication.getInstance().getCurrentUserId()); // 获得userid
            IS_SEARCH.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType()); // 版本信息
            IS_SEARCH.put("LANGU", SanyCrmApplication.getInstance().getLanguageType()); // 语言
            IS_SEARCH.put("OBJECT_ID",ObjectId_ord);
            parameter.put("IS_SEARCH", IS_SEARCH);
            jsonString = new Gson().toJson(parameter);
            remoteUri = "ZFM_R_MOB_LIC_ORDER_DETAIL";
        }else if ("parts".equals(from)){
            // Local source: pictureList is built from the stored JSON and the load result is
            // posted directly. tempList is not set on this path.
            if (null != pictureList) {
                pictureList.clear();
            } else {
                pictureList = new ArrayList<>();
            }
            List<OverseasPartsPicture> overseasPartsPictures = new ArrayList<>();
            String pictureStr = shared_overseas_shipping_info.getString("PictureList","");
            overseasPartsPictures = CommonUtils.ParseOverseasPartsPictureListJson(pictureStr);
            if (overseasPartsPictures !=null ){
                for (int i=0;i<overseasPartsPictures.size();i++){
                    Map<String,Object> map = new HashMap<>();
                    map.put("guid",overseasPartsPictures.get(i).getGuid());
                    map.put("processType",overseasPartsPictures.get(i).getProcessType());
                    map.put("dtext",overseasPartsPictures.get(i).getDtext());
                    map.put("photoUrl",overseasPartsPictures.get(i).getPhotoUrl());
                    pictureList.add(map);
                }
            }

            LogTool.e("999999999999"+pictureList);
            specList = generateFromPicdesc();
            returnFlag = RETURN_GET_PICTURE;
            mHandler.post(mUpdateResults);
            return;
        } else {
            // Unknown kinds and logistics send an empty service name and body.
            remoteUri = "";
            jsonString = "";
        }

        // Cleared before the request, so a reload does not add to the previous result.
        if (null != pictureList) {
            pictureList.clear();
        } else {
            pictureList = new ArrayList<>();
        }
        service.getRfcData(context, remoteUri, jsonString,
                0, 0, new RfcDataListener() {
                    @Override
                    public void onSuccess(String rfcString) {
                        if (rfcString != null) {
                            try {
                                if ("workorder".equals(from)) {
                                    Map<String, Object> entity = new HashMap<String, Object>();
                                    List<Map<String, Object>> List_t = new ArrayList<Map<String, Object>>();
                                    entity = CommonUtils.json2Map(rfcString);
                                    List_t = (List<Map<String, Object>>) entity.get("ET_PHOTO");
                                    for (Map<String, Object> map : List_t) {
                                        map.put("Guid_output", CommonUtils.To_String(map.get("GUID")));
                                        map.put("ProcessType", CommonUtils.To_String(map.get("PROCESS_TYPE")));
                                        map.put("ZzloioClass", CommonUtils.To_String(map.get("ZZLOIO_CLASS")));
                                        map.put("ZzattchType", CommonUtils.To_String(map.get("ZZATTCH_TYPE")));
                                        map.put("Dtext", CommonUtils.To_String(map.get("DTEXT")));
                                        map.put("PhotoUrl", CommonUtils.To_String(map.get("PHOTO_URL")));
                                        map.put("Attributes1", CommonUtils.To_String(map.get("ATTRIBUTES1")));
                                        map.put("Attributes2", CommonUtils.To_String(map.get("ATTRIBUTES2")));
                                        // Work-order rows with no photo and type 999 or 666 are
                                        // dropped. Typed rows with no photo stay, as empty slots.
                                        if ("".equals(CommonUtils.To_String(map.get("PHOTO_URL"))) && ("999".equals(CommonUtils.To_String(map.get("ZZATTCH_TYPE")))||"666".equals(CommonUtils.To_String(map.get("ZZATTCH_TYPE"))))){
                                        }else {
                                            pictureList.add(map);
                                        }
                                    }
                                } else if ("check".equals(from)){
                                    Map<String,Object> entity = new HashMap<>();
                                    List<Map<String,Object>> List_t = new ArrayList<>();
                                    entity = CommonUtils.json2Map(rfcString);
                                    List_t = (List<Map<String,Object>>) entity.get("ET_ATTACH_LIST");

                                    for (Map<String,Object> map : List_t) {
                                        map.put("ReqNo", CommonUtils.To_String(map.get("REQ_NO")));
                                        map.put("Guid", CommonUtils.To_String(map.get("GUID")));
                                        map.put("FileType", CommonUtils.To_String(map.get("FILE_TYPE")));
                                        map.put("FileName", CommonUtils.To_String(map.get("FILE_NAME")));
                                        map.put("FilePath", CommonUtils.To_String(map.get("FILE_PATH")));
                                        map.put("ZzfileSize", CommonUtils.To_String(map.get("ZZFILE_SIZE")));
                                        map.put("PhotoGpsLong", CommonUtils.To_String(map.get("PHOTO_GPS_LONG")));
                                        map.put("PhotoGpsLat", CommonUtils.To_String(map.get("PHOTO_GPS_LAT")));
                                        map.put("PhotoRegion", CommonUtils.To_String(map.get("PHOTO_REGION")));
                                        map.put("PhotoTimstamp", CommonUtils.To_String(map.get("PHOTO_TIMSTAMP")));
                                        map.put("Mode", CommonUtils.To_String(map.get("MODE")));
                                        pictureList.add(map);
                                    }
                                }
                                else if ("contract".equals(from) || "intent".equals(from) || "visitedit".equals(from)
                                        || "visitread".equals(from) || "customer".equals(from)){
                                    Map<String,Object> entity = new HashMap<>();
                                    List<Map<String,Object>>List_t = new ArrayList<>();
                                    entity = CommonUtils.json2Map(rfcString);
                                    List_t = (List<Map<String, Object>>) entity.get("ET_ATTACH_LIST");
                                    for (Map<String,Object> map : List_t){
                                        map.put("ReqNo", CommonUtils.To_String(map.get("REQ_NO")));
                                        map.put("Guid", CommonUtils.To_String(map.get("GUID")));
                                        map.put("FileType", CommonUtils.To_String(map.get("FILE_TYPE")));
                                        map.put("FileName", CommonUtils.To_String(map.get("FILE_NAME")));
                                        map.put("FilePath", CommonUtils.To_String(map.get("FILE_PATH")));
                                        map.put("ZzfileSize", CommonUtils.To_String(map.get("ZZFILE_SIZE")));
                                        map.put("PhotoGpsLong", CommonUtils.To_String(map.get("PHOTO_GPS_LONG")));
                                        map.put("PhotoGpsLat", CommonUtils.To_String(map.get("PHOTO_GPS_LAT")));
                                        map.put("PhotoRegion", CommonUtils.To_String(map.get("PHOTO_REGION")));
                                        map.put("PhotoTimstamp", CommonUtils.To_String(map.get("PHOTO_TIMSTAMP")));
                                        map.put("Mode", CommonUtils.To_String(map.get("MODE")));
                                        pictureList.add(map);
                                    }

                                } else if ("claim".equals(from)){
                                    Map<String,Object> entity = new HashMap<>();
                                    List<Map<String,Object>> List_t = new ArrayList<>();
                                    entity = CommonUtils.json2Map(rfcString);
                                    List_t = (List<Map<String,Object>>) entity.get("IT_PHOTO");
                                    for (Map<String,Object> map : List_t) {
                                        map.put("Guid", CommonUtils.To_String(map.get("GUID")));
                                        map.put("PhotoName", CommonUtils.To_String(map.get("PHOTO_NAME")));
                                        map.put("ZzattchType", CommonUtils.To_String(map.get("ZZATTCH_TYPE")));
                                        map.put("Dtext", CommonUtils.To_String(map.get("DTEXT")));
                                        map.put("PhotoUrl", CommonUtils.To_String(map.get("PHOTO_URL")));
                                        map.put("ZzloioClass", CommonUtils.To_String(map.get("ZZLOIO_CLASS")));
                                        pictureList.add(map);
                                    }
                                }else if ("insurance".equals(from)){
                                    Map<String,Object> entity = new HashMap<>();
                                    List<Map<String,Object>> List_t = new ArrayList<>();
                                    entity = CommonUtils.json2Map(rfcString);
                                    List_t = (List<Map<String,Object>>) entity.get("ET_PHOTO");
                                    for (Map<String,Object> map : List_t) {
                                        map.put("Guid", CommonUtils.To_String(map.get("GUID")));
                                        map.put("ProcessType", CommonUtils.To_String(map.get("PROCESS_TYPE")));
                                        map.put("ZzloioClass", CommonUtils.To_String(map.get("ZZLOIO_CLASS")));
                                        map.put("ZzattchType", CommonUtils.To_String(map.get("ZZATTCH_TYPE")));
                                        map.put("Dtext", CommonUtils.To_String(map.get("DTEXT")));
                                        map.put("PhotoUrl", CommonUtils.To_String(map.get("PHOTO_URL")));
                                        map.put("Attributes1", CommonUtils.To_String(map.get("ATTRIBUTES1")));
                                        map.put("Attributes2", CommonUtils.To_String(map.get("ATTRIBUTES2")));
                                        // Same rule as the work-order filter, written the other
                                        // way round: && binds before ||, so a row is kept when it
                                        // has a URL or its type is neither 999 nor 666.
                                        if (!"".equals(CommonUtils.To_String(map.get("PHOTO_URL")))|| !("999").equals(CommonUtils.To_String(map.get("ZZATTCH_TYPE")))
                                                &&!"666".equals(CommonUtils.To_String(map.get("ZZATTCH_TYPE")))) {
                                            pictureList.add(map);
                                        }
                                    }
                                }
                                // tempList becomes the same list object as specList, so later
                                // edits, including the add tile, appear in the JSON passed to the
                                // type picker.
                                specList = generateFromPicdesc();
                                tempList = specList;
                            } catch (Exception e) {

                                // A parse failure still posts the load result. specList then keeps
                                // whatever it held before, and updateResultsInUi adds the add tile
                                // to it.
                                e.printStackTrace();
                            }
                            // 0 is RETURN_GET_PICTURE, which triggers the add tile and the
                            // thumbnail downloads.
                            returnFlag = 0;
                            mHandler.post(mUpdateResults);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ErrorMessage = errorMsg;
                        returnFlag = 4;
                        mHandler.post(mUpdateResults);
                    }
                });
    }

    @Override
    public void waitDialogCanced() {

    }

    private String getPhotopath() {// 按当前时间生成文件名称
        // Names the capture by the current time to the second; "hh" is the hour in 12-hour form.
        // The full path is also stored in strTakePicPath for onActivityResult.
        String fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        File file = new File("/mnt/sdcard/sany/");
        if (!file.exists()) {
            file.mkdirs();
        }
        strTakePicPath = "/mnt/sdcard/sany/" + fileName;
        return strTakePicPath;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped row first, since every action and result reads posIndex. The sheet
        // can be closed neither by cancel nor by an outside tap.
        posIndex = position;

        ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.builder().setCancelable(false).setCanceledOnTouchOutside(false);
        LogTool.d("FileName      , posIndex " + posIndex + "   " + CommonUtils.To_String(specList.get(posIndex).get("FileName")));

        // The "+" tile offers take and choose. Work orders instead open the type picker, passing
        // the current rows as JSON.
        if ("+".equals(CommonUtils.To_String(specList.get(posIndex).get("FileName")))) {

            if("workorder".equals(from)){
                String json=new Gson().toJson(tempList);
                Intent j=new Intent();
                j.setClass(this,PhotoShowNameActivity.class);
                j.putExtra("picturejson",json);
                startActivityForResult(j,RETURN_TAKE_PICTURETYPE);
            }else {
                dialog.addSheetItem(getString(R.string.paizhao), ActionSheetDialog.SheetItemColor.Blue, this);
                dialog.addSheetItem(getString(R.string.congxiangcezhongxuanqu), ActionSheetDialog.SheetItemColor.Blue, this);
                dialog.show();
            }
        } else {
            // 修改图片文件Modify picture file


            if ("visitread".equals(from)){
                // Other rows offer all five actions, in NUM_ order, or only viewing for visitread.
                dialog.addSheetItem(getString(R.string.chakantupian), ActionSheetDialog.SheetItemColor.Blue, this);
            } else {
                dialog.addSheetItem(getString(R.string.paizhao), ActionSheetDialog.SheetItemColor.Blue, this);
                dialog.addSheetItem(getString(R.string.congxiangcezhongxuanqu), ActionSheetDialog.SheetItemColor.Blue, this);
                dialog.addSheetItem(getString(R.string.chongmingmin), ActionSheetDialog.SheetItemColor.Blue, this);
                dialog.addSheetItem(getString(R.string.chakantupian), ActionSheetDialog.SheetItemColor.Blue, this);
                dialog.addSheetItem(getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue, this);
            }
            dialog.show();
        }
    }

    @Override
    public void onClick(int which) {
        Intent it = null;
        switch (which) {
            case NUM_TAKE_PICTURE:
                if ("visitread".equals(from)){
                    // visitread: its only entry, view, arrives as 1. A row without guid exists
                    // only locally and opens directly; a server row is first downloaded on a
                    // QueryThread.
                    if ("".equals(CommonUtils.To_String(specList.get(posIndex).get("guid")))) {
                        Map<String,Object> map=specList.get(posIndex);
                        Intent intent=new Intent("android.intent.action.VIEW");
                        Uri uri=createUri(CommonUtils.To_String(map.get("localPath")));
                        if (uri != null) {
                            intent.setDataAndType(uri, "image/*");
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(intent);
                        }
                    } else {
                        WaitTool.showDialog(context, null, this);
                        Thread t = new Thread(new QueryThread(specList.get(posIndex)));
                        t.start();
                    }
                } else {
                    // 拍照Take a photo
                    if (!hasPermission()) {
                        return;
                    }

                    // Refreshes the location before the capture so SaveGpsInfo2Photo can stamp the
                    // new file.
                    getMapLocation();
                    Intent cameraIntent;
                    File out = new File(getPhotopath());// 调用getPhotopath()方法，获取新图路径
                    Uri uri;
                    // From N a file Uri cannot be passed to the camera app, so a MediaStore row
                    // whose DATA column is the target path supplies a content Uri. Before N the
                    // file Uri is used directly; either way the camera writes to strTakePicPath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, out.getAbsolutePath());
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        uri = Uri.fromFile(out); // 获取uri
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(cameraIntent, RETURN_TAKE_PICTURE);
                }
                break;
            case NUM_GET_PICTURE:
                it = new Intent();
                // flag tells PhotoChooseActivity whether the tap was on the last row, the add
                // tile, or the grid is empty.
                if (specList.size() == 0) {
                    it.putExtra("flag", true);
                } else {
                    it.putExtra("flag", posIndex == specList.size() - 1 ? true : false);
                }
                it.setClass(context, PhotoChooseActivity.class);
                startActivityForResult(it, RETURN_GET_PICTURE);
                break;
            case NUM_RENAME_PICTURE:
                // RenameActivity starts from the current label in Attributes1 and returns the new
                // one as "rename".
                Intent intent = new Intent(this, RenameActivity.class);
                intent.putExtra("name", CommonUtils.To_String(specList.get(posIndex).get("Attributes1")));
                startActivityForResult(intent,RETURN_RENAME_PICTURE);
                break;
            case NUM_VISIT_PICTURE:
                // Same view rule as visitread: local-only rows open at once, and server rows are
                // downloaded first.
                if ("".equals(CommonUtils.To_String(specList.get(posIndex).get("guid")))) {
                    Map<String,Object> map=specList.get(posIndex);
                    Intent viewIntent=new Intent("android.intent.action.VIEW");
                    Uri uri=createUri(CommonUtils.To_String(map.get("localPath")));
                    if (uri != null) {
                        viewIntent.setDataAndType(uri, "image/*");
                        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(viewIntent);
                    }
                } else {
                    WaitTool.showDialog(context, null, this);
                    Thread t = new Thread(new QueryThread(specList.get(posIndex)));
                    t.start();
                }
                break;
            case NUM_DELETE_PICTURE:

                // URL kinds: untyped (999) rows leave the grid, and typed slots stay visible but
                // emptied. A row the server knows becomes a "D" record: untyped ones move to
                // delList, and typed ones stay in specList with their old path kept as
                // BaklocalPath.
                if ("workorder".equals(from) || "claim".equals(from) || "insurance".equals(from) || "parts".equals(from)) {
                    if ("999".equals(CommonUtils.To_String(specList.get(posIndex).get("type")))) {
                        if ("".equals(CommonUtils.To_String(specList.get(posIndex).get("guid")))) {
                            specList.remove(posIndex);
                        } else {
                            Map<String, Object> mp = specList.get(posIndex);
                            mp.put("mode", "D");
                            specList.set(posIndex, mp);
                            mp.put("Attributes1","");
                            delList.add(specList.get(posIndex));
                            specList.remove(posIndex);
                        }
                    } else {
                        if ("".equals(CommonUtils.To_String(specList.get(posIndex).get("guid")))) {
                            Map<String, Object> mp = specList.get(posIndex);
                            mp.put("localPath", "");
                            mp.put("Attributes1","");
                            specList.set(posIndex, mp);
                        } else {
                            Map<String, Object> mp = specList.get(posIndex);
                            mp.put("mode", "D");
                            mp.put("BaklocalPath",mp.get("localPath"));
                            mp.put("localPath", "");
                            mp.put("Attributes1","");
                            specList.set(posIndex, mp);
                        }
                    }
                } else {
                    // Folder kinds: local-only rows are dropped; server rows move to delList as
                    // "D" records.
                    if ("".equals(CommonUtils.To_String(specList.get(posIndex).get("guid")))) {
                        specList.remove(posIndex);
                    } else {
                        Map<String, Object> mp = specList.get(posIndex);
                        mp.put("mode", "D");
                        mp.put("Attributes1","");
                        specList.set(posIndex, mp);
                        delList.add(specList.get(posIndex));
                        specList.remove(posIndex);
                    }
                }
                // Redraws the grid, since rows were removed or changed in place.
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
