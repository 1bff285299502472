/*
 * Lets the user edit the server address and validates it. On confirm, it points the shared HTTP
 * request worker at the address and saves it. serverValid reads and trims the field into
 * mServerUrl, which onClick then uses, so the two must run in that order.
 */
package com.selbelia.arise.activity.set;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selvovel.android.core.service.http.CommonRequestWorker;
import com.selvovel.android.library.common.utils.StringUtil;
import com.selvovel.android.library.common.utils.ToastUtils;
import com.selbelia.arise.activity.BaseActivity;
import com.selbelia.arise.dao.MyPreferences;
import com.selbelia.arise.http.ConstantData;
import com.selbelia.crm.R;

/**
 * 服务器地址设置
 */
public class ServerSetActivity extends BaseActivity {

    @BindView(R.id.id_confirm_btn)
    TextView mConfirmBtn;

    @BindView(R.id.server)
    EditText server;

    Unbinder unbinder;

    private String mServerUrl = "";

    @Override
    protected void initUI() {
        setContentView(R.layout.selvovel_activity_server_set);
        getNavigationBar().setVisibility(View.VISIBLE);
        getNavigationBar().setTitle(R.string.serverset);

        unbinder = ButterKnife.bind(this);

        server.setText(MyPreferences.getServer(context));
    }



    /**
     * The address field is bound to this method too, but only the confirm button's id does
     * anything here.
     */
    @OnClick({R.id.id_confirm_btn, R.id.server})
    public void onClick(View view) {
        if (view.getId() == R.id.id_confirm_btn) {
            if (serverValid()) {
                try {
                    // The request worker gets the address with ConstantData.JAVA_URL_SOCIAL
                    // appended, while only the bare address is saved. If setBaseURL throws,
                    // nothing is saved, the screen stays open and an error toast shows.
                    CommonRequestWorker.getInstance().setBaseURL(mServerUrl + ConstantData.JAVA_URL_SOCIAL);
                    MyPreferences.setServer(context, mServerUrl);
                    finish();
                } catch (Exception exception) {
                    ToastUtils.showShort(ServerSetActivity.this, R.string.input_server_url_error);
                }
            }
        }
    }

    private boolean serverValid() {
        mServerUrl = server.getText().toString().trim();
        // Empty and malformed input get different toasts. Both return false, so onClick changes
        // nothing.
        if (StringUtil.isEmpty(mServerUrl)) {
            ToastUtils.showShort(this, R.string.server_null);
            return false;
        } else {
            if (StringUtil.isURL(mServerUrl)) {
                return true;
            } else {
                ToastUtils.showShort(ServerSetActivity.this, R.string.input_server_url_error);
                return false;
            }
        }
    }

    @Override
    protected void initData() {

    }
}
