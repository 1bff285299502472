/*
 * Lets the user pick a province and then a city through two ArrayDictActivity lookups, and hands
 * both names back to the activity that started it. Tapping the province or city field launches the
 * lookup with request code 1 or 2. onActivityResult writes the chosen name into that field and
 * keeps the province code in the province field's tag, which the city lookup then sends as
 * parentCode. OK checks that both fields are filled before returning them.
 */
package com.selbelia.crm.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;

public class CityDialogActivity extends BastActivity implements View.OnClickListener {
    private TextView txtProvince;
    private TextView txtCity;
    private Button btnCancel;
    private Button btnOK;
    private Context context;

    /**
     * Must run after setContentView, or every findViewById here returns null; one listener (this)
     * serves all four views and onClick tells them apart by id.
     */
    private void initView() {
        txtProvince = (TextView) findViewById(R.id.txtProvince);
        txtCity = (TextView) findViewById(R.id.txtCity);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOK = (Button) findViewById(R.id.btnOK);

        txtProvince.setOnClickListener(this);
        txtCity.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_city);
        context = this;
        initView();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.txtProvince:
                // Province selection is only offered when "CN" is among the configured countries
                boolean provinceRet = true;
                // The lookup opens for each "CN" entry found; if the array has none, provinceRet
                // stays true and the toast below tells the user there is no province data.
                String[] allLevelString = getResources().getStringArray(R.array.country_province);
                for (int i = 0; i < allLevelString.length; i++) {
                    if ("CN".equals(allLevelString[i])) {
                        intent.setClass(context, ArrayDictActivity.class);
                        intent.putExtra("type", "province");
                        intent.putExtra("title", R.string.xuanzeshengfen);
                        this.startActivityForResult(intent, 1);
                        provinceRet = false;
                    }
                }
                if(provinceRet) {
                    ToastTool.showLongBigToast(context, getString(R.string.wushengfenxinxi));
                }
                return;
            case R.id.txtCity:
                // A city can only be looked up under a chosen province, because its code is the
                // parentCode filter.
                if (txtProvince.getText().toString().length() == 0) {
                    ToastTool.showLongBigToast(context, getString(R.string.qingxianxuanzeshengfen));
                } else {
                    intent.setClass(context, ArrayDictActivity.class);
                    intent.putExtra("type", "city");
                    intent.putExtra("title", R.string.xuanzechengshi);
                    // The tag is set together with the province text in onActivityResult case 1,
                    // so a non-empty province field means the tag holds its code.
                    intent.putExtra("parentCode", txtProvince.getTag().toString());
                    this.startActivityForResult(intent, 2);
                }
                return;
            case R.id.btnCancel:
                CityDialogActivity.this.finish();
                break;
            case R.id.btnOK:
                if ("".equals(CommonUtils.To_String(txtProvince.getText()))) {
                    ToastTool.showShortBigToast(CityDialogActivity.this,
                            getString(R.string.sheng) + " " + getString(R.string.shujubudeweikong));
                    break;
                }
                if ("".equals(CommonUtils.To_String(txtCity.getText()))) {
                    ToastTool.showShortBigToast(CityDialogActivity.this,
                            getString(R.string.chengshi) + " " + getString(R.string.shujubudeweikong));
                    break;
                }

                // Reuses the launching intent, so the caller gets back its own extras plus
                // "province" and "city".
                Intent backIntent=CityDialogActivity.this.getIntent();
                backIntent.putExtra("province",CommonUtils.To_String(txtProvince.getText()));
                backIntent.putExtra("city",CommonUtils.To_String(txtCity.getText()));
                // The result carries names only; the province code in the tag is not returned.
                CityDialogActivity.this.setResult(RESULT_OK,backIntent);
                CityDialogActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data or its extras can be null, for example when a lookup is closed without a choice;
        // the fields are then left unchanged. resultCode is not checked.
        if(data==null) {
            return;
        }
        Bundle bundle= data.getExtras();
        if(bundle==null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The code is stored as the tag, not displayed, so that the city lookup can pass
                // it as parentCode.
                txtProvince.setTag(bundle.get("code").toString());
                txtProvince.setText(bundle.get("name").toString());
                // Clears any city picked under the previous province, so OK requires a new city to
                // be chosen for this one.
                txtCity.setText("");
                break;
            case 2:
                txtCity.setText(bundle.get("name").toString());
                break;
            default:
                break;
        }
    }
}
