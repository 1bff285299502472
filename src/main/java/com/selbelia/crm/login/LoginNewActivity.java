/*
 * Runs the login screen: it restores the saved user name and, if remembered, the password; it
 * checks the form and sends a login request with the last known location address. On success it
 * stores the token and credentials, then fetches the user profile into the "user_info" preferences
 * and the application's User. After that it opens either the SMS check screen or the index screen.
 * Login form state lives in the "user_name" preferences ("status", "login_status", "isFirstLogin",
 * "isNewVersion", "env_id", "needSMS"). The success path always runs in the order login,
 * initPersonInfo, toIndexActivity, then goIndex directly or after onActivityResult.
 */
package com.selbelia.crm.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArraySet;

import com.blankj.utilcode.util.Utils;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.User;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.statistics.UMengHelper;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.view.MarqueenTextView;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.utils.StatusBarUtils;
import com.selbelia.crm.index.PersonCheckNetworkActivity;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.index.data.CheckUpdate;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.glcrm.util.SharedPrefUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for its own clicks and checkbox changes, and opens the network check screen when a
 * dialog dispatches to it.
 */
public class LoginNewActivity extends BastActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IDialogDispatch {
    /**
     * Passed as the user type argument of each login request; it is static and not final, so any
     * code can change it for later requests.
     */
    public static String USER_TYPE = "0";
    public static final String RESET_PWD = "reset_pwd";

    private TextView txtVersion;
    private EditText editUserName;
    private EditText editPassword;
    private CheckBox checkBoxPassword;
    private TextView Rememberpassword;
    private Context this_context;
    private Button btnLogin;

    /**
     * Profile fields from the user info request, plus "roleIds" and "OUser"; written by
     * initPersonInfo and by the login success path.
     */
    private SharedPreferences shared_user_info;
    /**
     * Login form state: saved user name, DesTool-encrypted passwords, the remember flag "status",
     * "login_status", first-launch and environment flags.
     */
    private SharedPreferences shared_user_name;
    /**
     * Read from "env_id" with default 3; onResume re-reads it, and login forces needSMS off when
     * it is not 3.
     */
    private int iEnvId; // 测试环境登录标志

    /**
     * Filled from the intent extra "erroCodeStr"; onResume shows it once in a long toast and then
     * clears it.
     */
    private String errorCodeStr = "";

    /**
     * Set from the login response and read by toIndexActivity to choose between the SMS screen and
     * the index screen.
     */
    private Boolean needSMS = false;

    private SanyCrmApplication app;

    private ImageView eyeVisible;

    /**
     * Matched in onActivityResult to know that the SMS screen returned.
     */
    private static final int SMS_ACTIVITY_REQUEST_CODE = 123;


    /**
     * Must run after onCreate assigns app, because the version label reads app.getVersionType().
     */
    private void initView() {
        MarqueenTextView txtNotice = (MarqueenTextView) findViewById(R.id.txtNotice);
        txtNotice.setOnClickListener(this);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        Rememberpassword = findViewById(R.id.rememberpassword);
        TextView forgetpassword = findViewById(R.id.forgetpassword);

        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.imgBtnSettings);
        checkBoxPassword = (CheckBox) findViewById(R.id.checkBoxPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        editUserName = (EditText) findViewById(R.id.editUserName);
        editPassword = (EditText) findViewById(R.id.editPassword);
        eyeVisible = findViewById(R.id.eye_pwd);

        TextView tvWelcome = findViewById(R.id.tv_welcome);
        tvWelcome.getPaint().setStrokeWidth(1.2f);
        tvWelcome.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

        imgBtnSettings.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        forgetpassword.setOnClickListener(this);
        checkBoxPassword.setOnCheckedChangeListener(this);
        Rememberpassword.setOnClickListener(this);
        eyeVisible.setOnClickListener(this);

        // An empty version type selects R.string.guoneiban and any other value selects
        // R.string.haiwaiban; onResume rebuilds the same label.
        if ("".equals(app.getVersionType())) {
            txtVersion.setText(getString(R.string.guoneiban) + " | 2022-04-15 | "
                    + CommonUtils.getAppVersion(this_context));
        } else {
            txtVersion.setText(getString(R.string.haiwaiban) + " | 2022-04-15 | "
                    + CommonUtils.getAppVersion(this_context));
        }

        // 恢复记住的用户名和密码
        boolean bRememberPassword = shared_user_name.getBoolean("status", false);
        // The saved user name is restored in both branches, upper-cased; the password is restored,
        // after DesTool.DESDecrypt, only when the remember flag is set.
        String userNameStr;
        if (bRememberPassword) {
            userNameStr = shared_user_name.getString("userName", "");
            String userPasswordStr = shared_user_name.getString("passWord", "");
            userPasswordStr = DesTool.DESDecrypt(userPasswordStr, this
                    .getApplicationContext());

            editUserName.setText(userNameStr.toUpperCase());
            editPassword.setText(userPasswordStr);
            // The checked-change listener is already attached, so this call writes "status" back
            // through onCheckedChanged with the value it already had.
            checkBoxPassword.setChecked(true);
        } else {
            userNameStr = shared_user_name.getString("userName", "");
            editUserName.setText(userNameStr.toUpperCase());
            editPassword.setText("");
            checkBoxPassword.setChecked(false);
        }
    }

    /**
     * Order matters: preferences and app are set before initView reads them, and the EventBus
     * registration comes before any location event can be received.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);

        this_context = LoginNewActivity.this;
        CommonUtils.stopJpush();

        shared_user_info = this_context.getSharedPreferences(
                "user_info", Context.MODE_PRIVATE);
        shared_user_name = this_context.getSharedPreferences(
                "user_name", Context.MODE_PRIVATE);

        // Null when the extra is absent; onResume checks for null before showing it.
        errorCodeStr = this.getIntent().getStringExtra("erroCodeStr");

        // 3 is the default when no environment has been chosen.
        iEnvId = shared_user_name.getInt("env_id", 3);

        app = SanyCrmApplication.getInstance();
        // The stored version type is pushed into the application before initView builds the
        // version label.
        app.setVersionType(this_context, shared_user_name.getString("versionType", ""));
        String userId = shared_user_name.getString("OUser", "");
        // Only a stored, non-empty user id replaces the application's current user id.
        if(!TextUtils.isEmpty(userId)){
            app.setCurrentUserId(this_context, userId);
        }

        initView();

        // 先检查权限
        SanyService.requestPermissions(LoginNewActivity.this);
        EventBus.getDefault().register(this);
        // The flag is set to 1 before the splash screen opens, so the splash appears only on the
        // first launch.
        int isFirstLogin = shared_user_name.getInt("isFirstLogin", 0); // 0 是第一次登陆
        if(isFirstLogin == 0){
            shared_user_name.edit().putInt("isFirstLogin", 1).apply();
            goSplash();
        } else {
            // Automatic login happens only if all three hold: "isNewVersion" is non-zero, remember
            // is on, and the last login left "login_status" as "login".
            int signPrivacyPolicy = shared_user_name.getInt("isNewVersion", 0);
            if(signPrivacyPolicy != 0){
                boolean is_remember_pwd = shared_user_name.getBoolean("status", false);
                String login_status = shared_user_name.getString("login_status","");
                if(is_remember_pwd && "login".equals(login_status)){ // 自动登陆
                    shared_user_name.edit().putInt("isNewVersion", 1).commit();
                    initPersonInfo();
                }
            }
        }
    }

    // 首次登录时打开启动页
    private void goSplash(){
        Intent intent = new Intent(this, SplashActivity.class);
        this.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Routes to the SMS check screen when the last login response required it, otherwise straight
     * to the index screen.
     */
    private void toIndexActivity(){
        if(needSMS){
            Intent intent = new Intent(this_context, LoginsmsActivity.class);
            startActivityForResult(intent, SMS_ACTIVITY_REQUEST_CODE);
        } else {
            goIndex();
        }
    }

    /**
     * Passes "formLogin" = 1 to the index screen and finishes this activity, so Back from the
     * index screen does not return to the login form.
     */
    public void goIndex(){
        Intent intent = new Intent(LoginNewActivity.this, IndexActivity.class);
        intent.putExtra("formLogin",1);
        startActivity(intent);
        overridePendingTransition(0,0);
        finish();
    }

    /**
     * Called after a successful token login and on automatic login; only a response map containing
     * "ES_INFO" leads on to the next screen.
     */
    public void initPersonInfo(){
        ApiRfcRequest.getUserInfo(new ApiNewRfcResponse<String>(String.class, true) {
            @Override
            protected void notifySuccess(String result) {
                Map<String,Object> map = CommonUtils.jsToMap(result);
                if(map != null && map.containsKey("ES_INFO")) {
                    // Every entry of the converted "ES_INFO" map is stored as a string under its
                    // own key in "user_info".
                    Map<String,Object> newMap = RfcDataUtil.getNewMap((Map<String, Object>) map.get("ES_INFO"));
                    SharedPreferences.Editor editor = shared_user_info.edit();
                    for(Map.Entry<String, Object> entry: newMap.entrySet()) {
                        editor.putString(entry.getKey(), CommonUtils.To_String(entry.getValue()));
                    }
                    // "Profile" holds a JSON array of role objects, turned into the "roleIds"
                    // string set.
                    Object obj = newMap.get("Profile");
                    if (obj != null) {
                        editor.putStringSet("roleIds", getRoleIds(obj.toString()));
                    }
                    editor.putString("OUser", CommonUtils.To_String(newMap.get("User"))); // 用户账号
                    editor.putString("CName", CommonUtils.To_String(newMap.get("Name"))); // 用户名称
                    String mobNumber =  CommonUtils.To_String(newMap.get("MobNumber"));
                    editor.putString("MobNumber", mobNumber); // 用户手机号
                    // commit is synchronous, so the getString calls below read the values just
                    // written; their defaults apply only when a key is absent.
                    editor.commit();

                    SanyCrmApplication application = SanyCrmApplication.getInstance();
                    User userMsg = application.getUser_2();
                    // The User held by the application is filled from the stored profile and from
                    // the language and version type in "user_name", then set back on the
                    // application.
                    userMsg.setUserName(shared_user_info.getString("OUser",
                            application.getCurrentUserId()));
                    String defaultUserType = CommonUtils.To_String(newMap.get("UserType"));
                    userMsg.setUserType(shared_user_info.getString("UserType", defaultUserType));
                    String defaultBpId = CommonUtils.To_String(newMap.get("BpId"));
                    userMsg.setUserBpId(shared_user_info.getString("BpId", defaultBpId));
                    String userLanguageType = shared_user_name.getString("language",
                            application.getLanguageType());
                    userMsg.setLanguage(userLanguageType);
                    String versionType = shared_user_name.getString("versionType",
                            application.getVersionType());
                    userMsg.setFlagF(versionType);
                    userMsg.setPhoneNum(mobNumber);
                    application.setUser(userMsg);

                    // Analytics are set up with the application context before navigation.
                    UMengHelper.init(Utils.getApp());
                    toIndexActivity();
                } else {
                    // Without "ES_INFO" the user stays on the login screen; a "msg" value from the
                    // server is appended to the failure text.
                    String msg = "登录失败";
                    if(map != null && map.containsKey("msg")) {
                        msg = "登录失败" + CommonUtils.To_String(map.get("msg"));
                    }
                    ToastTool.showShortBigToast(msg);
                }
            }
        });
    }

    /**
     * Shown when the login response code is 401; confirming opens a web page for changing the
     * password.
     */
    private void toResetPwd(final String user, final String pwd){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.pwd_expired)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Only the password is URL-encoded; the user name is inserted into the
                            // query as it is.
                            String encodePwd = URLEncoder.encode(pwd, "UTF-8");
                            String baseUrl = CommonUtils.getNewRfcUrlHeader(getApplicationContext());
                            String url = baseUrl + String.format("/interface/password?user=%s&pw=%s", user, encodePwd);
                            // The user name is saved so the form shows it again after the reset.
                            shared_user_name.edit().putString("userName", user).commit();
                            WebActivity.start(LoginNewActivity.this, url);
                            dialog.dismiss();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNeutralButton("取消", (dialog1, which) -> {
                    dialog1.dismiss();
                }).create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Collects the non-empty "profile" values; for example '[{"profile":"A"},{"profile":""},5]'
     * gives {"A"}, because optJSONObject returns null for 5. A malformed string yields an empty
     * set.
     */
    private Set<String> getRoleIds(String profiles) {
        Set<String> set = new ArraySet<>();
        try {
            JSONArray array = new JSONArray(profiles);
            if(array.length() > 0) {
                for(int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if(obj != null) {
                        String profileName = obj.optString("profile");
                        if(!TextUtils.isEmpty(profileName)) {
                            set.add(profileName);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return set;
    }


    @Override
    public void onClick(View v) {
        // Handles clicks by view id; the notice text is registered as a listener but has no branch
        // here.
        if (R.id.imgBtnSettings == v.getId()) {
            Intent intent = new Intent(this_context, LoginSettingsActivity.class);
            startActivity(intent);
        } else if (R.id.btnLogin == v.getId()) {
            // Checks run in order: empty user name, empty password, then no network; each failure
            // shows a toast and no request is sent.
            if ("".equals(CommonUtils.To_String(editUserName.getText()))) {
                ToastTool.showShortBigToast(this_context, "" + getString(R.string.yonghuming)
                        + getString(R.string.shujubudeweikong));
            } else if ("".equals(CommonUtils.To_String(editPassword.getText()))) {
                ToastTool.showShortBigToast(this_context, getString(R.string.mima)
                        + getString(R.string.shujubudeweikong));
            } else if (!NetRequestUtils.isNetworkConnected(this_context)) {
                ToastTool.showShortBigToast(this_context, R.string.wuwangluozhuangtai);
            } else {
                // 保存用户名和密码
                String userName = CommonUtils.To_String(editUserName.getText()).toUpperCase();
                String pwd = CommonUtils.To_String(editPassword.getText());
                SharedPreferences.Editor editor = shared_user_name.edit();
                editor.putString("userName", userName);
                editor.putString("passWord", DesTool.DESEncrypt(pwd, this_context));
                editor.putString("passWordfornewinterface", DesTool.DESEncrypt(CommonUtils.To_String(editPassword.getText()), this_context));
                editor.commit();

                login(userName, pwd);
            }
        } else if (R.id.forgetpassword == v.getId()) {
            String url = "https://pwd.vendor.example/dist/index";
            WebActivity.start(this_context, url);
        } else if (R.id.eye_pwd == v.getId()) {
            editPassword.clearFocus();
            // Input type 1 is InputType.TYPE_CLASS_TEXT, meaning the password is currently
            // visible; each tap switches between that and the masked password type and updates the
            // eye icon to match.
            if (editPassword.getInputType() == 1) {
                editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeVisible.setImageResource(R.drawable.ic_password_invisible);
            } else {
                editPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                eyeVisible.setImageResource(R.drawable.ic_password_visible);
            }
            editPassword.invalidate();
        } else if(R.id.rememberpassword == v.getId()) {
            // Tapping the label toggles the checkbox, and onCheckedChanged then saves the new
            // state.
            checkBoxPassword.setChecked(!checkBoxPassword.isChecked());
        }
    }

    /**
     * Handles three cases: code 401 opens the reset dialog, code 200 with a non-empty msg stores
     * the session and loads the profile, and any other response toasts its msg; a null result or a
     * transport failure also ends with a toast.
     */
    private void login(final String userName, final String password){
        ApiRfcRequest.login(userName, password, USER_TYPE,
                getCurrentGPS(),
                new ApiResponse<TokenResponse>(TokenResponse.class, true) {
                    @Override
                    protected void notifySuccess(TokenResponse result) {
                        if(result!=null){
                            if(result.needResetPwd()){
                                toResetPwd(userName, password);
                            }else if (result.isGetTokenSuccess()){
                                // Token and encrypted credentials go into "user_info" through
                                // SharedPrefUtil, which needs apply to save them.
                                SharedPrefUtil sharedPrefUtil =  new SharedPrefUtil(this_context,"user_info");
                                sharedPrefUtil.putString("JWTAuth",result.getToken());
                                sharedPrefUtil.putString("userName", userName);
                                sharedPrefUtil.putString("passWordfornewinterface", DesTool.DESEncrypt(CommonUtils.To_String(password), this_context));
                                sharedPrefUtil.putString("passWord", DesTool.DESEncrypt(CommonUtils.To_String(password), this_context));

                                sharedPrefUtil.apply();
                                shared_user_name.edit().putString("login_status", "login").commit();
                                app.setCurrentUserId(this_context, userName);
                                needSMS = result.isNeedSMS();
                                // In any environment other than 3, the SMS step is always skipped
                                // whatever the server returns.
                                if(shared_user_name.getInt("env_id", 3) != 3){
                                    needSMS = false;
                                }
                                // needSMS is saved so the SMS requirement is kept in preferences;
                                // onActivityResult clears it once the SMS check succeeds.
                                SharedPreferences.Editor editor = shared_user_name.edit();
                                editor.putBoolean("needSMS", needSMS);
                                editor.putString("login_status", "login");
                                editor.putString("passWordfornewinterface", DesTool.DESEncrypt(CommonUtils.To_String(editPassword.getText()), this_context));
                                editor.commit();
                                initPersonInfo();
                            }else{
                                ToastTool.showShortBigToast(this_context,result.getMsg());
                            }
                        }else{
                            ToastTool.showShortBigToast(this_context,"登录失败");
                        }
                    }

                    @Override
                    protected void notifyFail(Throwable t) {
                        ToastTool.showShortBigToast(t.getMessage());
                    }
                }
        );
    }


    /**
     * Target class given to ApiResponse for the login reply; the token and the SMS flag are read
     * from the data map.
     */
    public static class TokenResponse {
        private static final int REQUEST_OK = 200;
        private static final int INIT_PASSWORD = 0;
        public HashMap<String, Object> data;
        public String msg;
        public int code;

        public String getToken(){
            if(data==null){
                return null;
            }
            return (String)data.get("token");
        }

        public String getMsg(){
            return msg;
        }


        /**
         * Numeric "NeedSMS" above zero means an SMS check is required: 1.0 gives true and 0.0
         * gives false; a missing data map or key gives false.
         */
        public Boolean isNeedSMS() {
            if(data==null||data.get("NeedSMS")==null){
                return false;
            }
            double f = (Double)(data.get("NeedSMS"));
            if(f>0){
                return true;
            }else{
                return false;
            }
        }

        /**
         * Success needs both code 200 and a non-empty msg; code 200 with an empty msg falls
         * through to the error toast in login.
         */
        public boolean isGetTokenSuccess(){
            return code==REQUEST_OK&&!TextUtils.isEmpty(msg);
        }

        public boolean needResetPwd(){
            return code == 401;
        }
    }

    /**
     * Called through IDialogDispatch; opens the network check screen.
     */
    @Override
    public void dialogDispatch() {
        Intent intent = new Intent();
        intent.setClass(this, PersonCheckNetworkActivity.class);
        startActivity(intent);
    }

    /**
     * Saves every change of the remember checkbox to "status", which initView and automatic login
     * read.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        shared_user_name.edit().putBoolean("status", isChecked).commit();
    }


    /**
     * Re-reads the environment on every resume, so a value changed while away is reflected in the
     * button label.
     */
    @Override
    protected void onResume() {

        super.onResume();
        CheckUpdate.checkVersion("1", "cn");
        iEnvId = shared_user_name.getInt("env_id", 3);

        // Environments 0 and 2 show the test-environment login label; all others show the normal
        // one.
        if (iEnvId == 0||iEnvId == 2) {
            btnLogin.setText(getResources().getString(R.string.ceshihuanjingdenglu));
        } else {
            btnLogin.setText(getResources().getString(R.string.denglu));
        }
        Rememberpassword.setText(R.string.jizhumima);

        if ("".equals(app.getVersionType())) {
            txtVersion.setText(getString(R.string.guoneiban) + " | 2022-04-15 | "
                    + CommonUtils.getAppVersion(this_context));
        } else {
            txtVersion.setText(getString(R.string.haiwaiban) + " | 2022-04-15 | "
                    + CommonUtils.getAppVersion(this_context));

        }
        editUserName.setHint("只支持域账号登录");
        editPassword.setHint(R.string.mima);
        // The error passed in the intent is shown only on the first resume, because it is cleared
        // right after.
        if (errorCodeStr != null && !errorCodeStr.equals("")) {

            Toast.makeText(this_context, errorCodeStr, Toast.LENGTH_LONG).show();
            errorCodeStr = "";
        }

    }

    @Override
    public void onBackPressed() {
        // Also finishes any IndexActivity the application still tracks.
        super.onBackPressed();
        SanyCrmApplication.getInstance().finishActivity(IndexActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Latest location received on the main thread; null until the first LocationEvent arrives.
     */
    private LocationEvent locationResult = null;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocationEvent event) {
        locationResult = event;
    }

    /**
     * Returns an empty address when no location has arrived yet, and the login request is sent
     * with it.
     */
    private String getCurrentGPS() {
        if(locationResult == null) {
            return "";
        }
        return locationResult.address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the SMS screen clears the saved SMS requirement and moves on; any
        // other result leaves the user on the login screen.
        if (requestCode == SMS_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            shared_user_name.edit().putBoolean("needSMS", false).commit();
            goIndex();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the same service that asked for them in onCreate.
        SanyService.permissionsResult(this, requestCode, permissions, grantResults);
    }
}
