/*
 * Shows the feature introduction page, with its title set from a string resource and a back button
 * that closes the screen.
 */
package com.selbelia.crm.index.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.NewBaseActivity;

public class IntroductionActivity extends NewBaseActivity implements View.OnClickListener{


    private Button btnBack;
    private TextView txtTitle;

    private void initView(){
        btnBack= (Button) findViewById(R.id.backBtn);
        txtTitle= (TextView) findViewById(R.id.titleContent);
        btnBack.setOnClickListener(this);
        txtTitle.setText(R.string.gongnengjieshao);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_introduction);
        initView();
    }

    /**
     * Registered only on the back button, so any click here finishes the activity.
     */
    public void onClick(View v){
        finish();
    }

}
