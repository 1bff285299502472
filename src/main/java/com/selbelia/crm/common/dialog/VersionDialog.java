/*
 * Shows either an update prompt or a notice prompt, chosen by showMode: 1 reads the Update object
 * and 2 reads the NoticeNew object. The title and description come from that object. Its type
 * value, parsed again at layout setup and on every click, selects one of three button layouts and
 * click behaviours. Update actions clear two SharedPreferences files and then open the payload as
 * a URI. Notice actions either open the payload in WebWithTitleActivity or end the process. Any
 * other showMode, a non-numeric type or a type outside 1 to 3 leaves the layout defaults in place
 * and makes both buttons do nothing.
 */
package com.selbelia.crm.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.login.NoticeNew;
import com.selbelia.crm.login.Update;
import com.selbelia.crm.webcontainer.WebWithTitleActivity;

public class VersionDialog extends Dialog implements android.view.View.OnClickListener {
    private static final String STR_NO = "N";
    private static final String STR_YES = "Y";
    private TextView txtTitle;
    private TextView txtContent;
    private Button btnConfirm;
    private Button btnRefuse;
    private Context context;
    private Update update;
    private NoticeNew noticeNew;
    private String playload;
    /**
     * 1 reads only update and 2 reads only noticeNew, so the object that does not match the mode
     * is never touched.
     */
    private int showMode;
    private SharedPreferences shared_user_name;
    private SharedPreferences shared_user_info;
    public VersionDialog(Context context, Update update, NoticeNew noticeNew, int showMode) {
        super(context, R.style.dialog);
        this.context = context;
        this.update = update;
        this.noticeNew = noticeNew;
        this.showMode = showMode;
        // Opened here and cleared by the update actions before the payload is launched.
        shared_user_name = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        shared_user_info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }
    /**
     * 实例化一个控件对象
     */
    private void initView() {
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnRefuse = (Button) findViewById(R.id.btnRefuse);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtContent = (TextView) findViewById(R.id.txtContent);
        btnConfirm.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        try {
            if (showMode == 1){
                // The type text is normalised first: empty, "null" and "NULL" fall back to 1, and
                // anything else is parsed. For example, "3" gives 3, while "abc" throws
                // NumberFormatException, which the catch below absorbs before any view text has
                // been set.
                int type = 1;
                if("".equals(CommonUtils.To_String(update.getType())) ||"null".equals(CommonUtils.To_String(update.getType())) ||"NULL".equals(CommonUtils.To_String(update.getType()))){
                    type = 1;
                }else{
                    type = Integer.valueOf(CommonUtils.To_String(update.getType()));
                }
                switch (type){
                    case 1:
                        // Type 1 shows a single confirm button, and the dialog can also be closed
                        // with the back key.
                        setCancelable(true);
                        txtTitle.setText(CommonUtils.To_String(update.getTitle()));
                        txtContent.setText(CommonUtils.To_String(update.getDescription()));
                        btnRefuse.setVisibility(View.GONE);
                        btnConfirm.setText(R.string.queding);
                        break;
                    case 2:
                        setCancelable(true);
                        txtTitle.setText(CommonUtils.To_String(update.getTitle()));
                        txtContent.setText(CommonUtils.To_String(update.getDescription()));
                        // In this layout btnRefuse carries the update action and btnConfirm only
                        // closes, which is why the click handlers launch the update from btnRefuse
                        // for type 2.
                        btnRefuse.setText(R.string.lijigengxin);
                        btnConfirm.setText(R.string.quxiao);
                        break;
                    case 3:
                        // Non-cancelable with only the confirm button visible, so neither the back
                        // key nor an outside touch closes this prompt.
                        setCancelable(false);
                        txtTitle.setText(CommonUtils.To_String(update.getTitle()));
                        txtContent.setText(CommonUtils.To_String(update.getDescription()));
                        btnRefuse.setVisibility(View.GONE);
                        btnConfirm.setText(R.string.qiangzhigengxin);
                        break;
                }
            }else if(showMode == 2){
                // Same normalisation as for the update type, applied to the notice's type text.
                int type = 1;
                if("".equals(CommonUtils.To_String(noticeNew.getType())) ||"null".equals(CommonUtils.To_String(noticeNew.getType())) ||"NULL".equals(CommonUtils.To_String(noticeNew.getType()))){
                    type = 1;
                }else{
                    type = Integer.valueOf(CommonUtils.To_String(noticeNew.getType()));
                }
                switch (type){
                    case 1:
                        setCancelable(true);
                        txtTitle.setText(CommonUtils.To_String(noticeNew.getTitle()));
                        txtContent.setText(CommonUtils.To_String(noticeNew.getDescription()));
                        btnRefuse.setVisibility(View.GONE);
                        btnConfirm.setText(R.string.queding);
                        break;
                    case 2:
                        setCancelable(true);
                        txtTitle.setText(CommonUtils.To_String(noticeNew.getTitle()));
                        txtContent.setText(CommonUtils.To_String(noticeNew.getDescription()));
                        // For a type 2 notice, btnRefuse opens the payload page and btnConfirm
                        // closes the dialog.
                        btnRefuse.setText(R.string.lijichakan);
                        btnConfirm.setText(R.string.queding);
                        break;
                    case 3:
                        // Non-cancelable, and the confirm button for this type ends the process.
                        setCancelable(false);
                        txtTitle.setText(CommonUtils.To_String(noticeNew.getTitle()));
                        txtContent.setText(CommonUtils.To_String(noticeNew.getDescription()));
                        btnRefuse.setVisibility(View.GONE);
                        btnConfirm.setText(R.string.qingzhiguanbi);
                        break;
                }
            }
        } catch (NumberFormatException e) {
            // Only a failed parse is handled here, and it is just logged, so the dialog still
            // shows with the layout's default text.
            e.printStackTrace();
        }
    }
    /**
     * 设置布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_version);
        initView();
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Dialog's default handling cancels only while the dialog is cancelable, so type 3 prompts
     * ignore the back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        // The type is parsed again here instead of being stored, so it reflects the value held by
        // update or noticeNew at click time.
        if(v == btnConfirm){
            try {
                if (showMode == 1) {
                    int type = 1;
                    if ("".equals(CommonUtils.To_String(update.getType())) || "null".equals(CommonUtils.To_String(update.getType())) || "NULL".equals(CommonUtils.To_String(update.getType()))) {
                        type = 1;
                    } else {
                        type = Integer.valueOf(CommonUtils.To_String(update.getType()));
                    }
                    switch (type) {
                        case 1:
                            dismiss();
                            break;
                        case 2:
                            dismiss();
                            break;
                        case 3:
                            // commit writes synchronously, so both files are already empty before
                            // the launch below, even if that launch fails.
                            shared_user_name.edit().clear().commit();
                            shared_user_info.edit().clear().commit();
                            try {
                                Intent it = new Intent();
                                it.setAction("android.intent.action.VIEW");
                                // The payload text is parsed as a URI and sent as an ACTION_VIEW
                                // intent. The dialog is not dismissed, so with
                                // setCancelable(false) it stays in front.
                                it.setData(Uri.parse(CommonUtils.To_String(update.getPayload())));
                                context.startActivity(it);
                            } catch (Exception e2) {
                                // A failed launch, such as no activity handling the URI, is only
                                // logged.
                                e2.printStackTrace();
                            }
                            break;
                    }
                } else if (showMode == 2) {
                    int type = 1;
                    if ("".equals(CommonUtils.To_String(noticeNew.getType())) || "null".equals(CommonUtils.To_String(noticeNew.getType())) || "NULL".equals(CommonUtils.To_String(noticeNew.getType()))) {
                        type = 1;
                    } else {
                        type = Integer.valueOf(CommonUtils.To_String(noticeNew.getType()));
                    }
                    switch (type) {
                        case 1:
                            dismiss();
                            break;
                        case 2:
                            dismiss();
                            break;
                        case 3:
                            // Ends the whole process at once without dismissing. For a type 3
                            // notice this is the only way out, since the dialog is non-cancelable
                            // and shows no other button.
                            System.exit(0);
                            break;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else if(v == btnRefuse){
            try {
                if (showMode == 1) {
                    int type = 1;
                    if ("".equals(CommonUtils.To_String(update.getType())) || "null".equals(CommonUtils.To_String(update.getType())) || "NULL".equals(CommonUtils.To_String(update.getType()))) {
                        type = 1;
                    } else {
                        type = Integer.valueOf(CommonUtils.To_String(update.getType()));
                    }
                    switch (type) {
                        // Types 1 and 3 hide btnRefuse in initView, so in normal use only the type
                        // 2 branch here is reached.
                        case 1:
                            dismiss();
                            break;
                        case 2:
                            // The same clear-then-launch sequence as the type 3 confirm, here for
                            // the type 2 update. The dialog again stays open.
                            shared_user_name.edit().clear().commit();
                            shared_user_info.edit().clear().commit();
                            try {
                                Intent it = new Intent();
                                it.setAction("android.intent.action.VIEW");
                                it.setData(Uri.parse(CommonUtils.To_String(update.getPayload())));
                                context.startActivity(it);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            break;
                        case 3:
                            dismiss();
                            break;
                    }
                } else if (showMode == 2) {
                    int type = 1;
                    if ("".equals(CommonUtils.To_String(noticeNew.getType())) || "null".equals(CommonUtils.To_String(noticeNew.getType())) || "NULL".equals(CommonUtils.To_String(noticeNew.getType()))) {
                        type = 1;
                    } else {
                        type = Integer.valueOf(CommonUtils.To_String(noticeNew.getType()));
                    }
                    switch (type) {
                        case 1:
                            dismiss();
                            break;
                        case 2:
                            try {
                                // Passes the notice payload as the url extra of
                                // WebWithTitleActivity, tagged with activityFlag "NOTICE". The
                                // dialog is not dismissed and remains underneath.
                                Intent intent = new Intent(context, WebWithTitleActivity.class);
                                intent.putExtra("url", CommonUtils.To_String(noticeNew.getPayload()));
                                intent.putExtra("activityFlag", "NOTICE");
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            dismiss();
                            break;
                    }
                }
            } catch (NumberFormatException e) {
                // Parse failures are only logged, so a bad type value leaves the refuse button
                // inert, just like the confirm button.
                e.printStackTrace();
            }
        }
    }
}
