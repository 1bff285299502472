/*
 * Shows a list of server address names supplied by the caller and returns the one picked. The
 * caller passes the names in the "serviceaddress" string-array extra. Tapping a row puts that name
 * under "addressname" and finishes with RESULT_OK, while the back control finishes without setting
 * a result.
 */
package com.selbelia.crm.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.NewBaseActivity;
import com.selbelia.crm.common.utils.LogTool;

/**
 * List of service addresses to choose from.
 */
public class ServiceAddressListActivity extends NewBaseActivity implements View.OnClickListener, View.OnTouchListener {


    private ListView listView;
    private ArrayAdapter<String> adapter;
    private String[] Names;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_dict_detail);

        TextView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnTouchListener(this);

        TextView title = findViewById(R.id.titleContent);
        title.setText(R.string.t_fuwuqidizhi);

        if (getIntent().hasExtra("serviceaddress")) {
            Names = getIntent().getStringArrayExtra("serviceaddress");
        }
        // Without the extra there is nothing to list, so the screen closes at once. The return
        // skips initView, which would otherwise give the adapter a null array.
        if (Names == null) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        listView = findViewById(R.id.listView);
        adapter = new ArrayAdapter<String>(context, R.layout.item_dict_page, Names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new onItemClickChooses());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed. finish runs for every touch event that
        // reaches the back view, the down event included.
        return false;
    }

    class onItemClickChooses implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            LogTool.i("posion  " + position);
            // The launching Intent is reused, so the result also carries the original extras,
            // including the name array.
            Intent intent = getIntent();
            // The position indexes the same array the adapter shows, so row n returns Names[n].
            intent.putExtra("addressname", Names[position]);
            setResult(RESULT_OK, intent);
            finish();

        }

    }


}
