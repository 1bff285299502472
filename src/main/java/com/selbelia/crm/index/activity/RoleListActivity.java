/*
 * Shows the user's roles in a vertical RecyclerView. The rows are read once from the "Profile"
 * string in the "user_info" shared preferences, and CommonUtils.getList turns that string into a
 * list of maps. Each row binds the map's "profile" and "description" values, and a fixed bottom
 * gap separates the rows. The back button is handled on touch. A result that arrives under
 * NUM_GET_CUSTOMER is copied onto this activity's intent and returned to the caller, and then the
 * screen closes.
 */
package com.selbelia.crm.index.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.common.NewBaseActivity;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 角色列表入口
 */

public class RoleListActivity extends NewBaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener {


    private TextView titleContent;// 标题
    private Button btnBack;// 返回按钮
    private RecyclerView listView;
    private BaseRecyclerAdapter<Map<String, Object>> adapter;
    /**
     * getData replaces this reference outright, so the adapter must be built after that call to
     * see the loaded rows.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private SharedPreferences shared_user_info;
    private Context context;
    /**
     * Request code matched in onActivityResult for a returned customer selection.
     */
    private final static int NUM_GET_CUSTOMER = 1000;
    private String activityflag = "";


    /**
     * 初始化页面控件
     */
    private void initView() {
        listView = (RecyclerView) findViewById(R.id.rolelist);
        titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText(getString(R.string.jueseliebiao));
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnTouchListener(this);
    }


    @Override
    public void updateResultsInUi() {

        super.updateResultsInUi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_recycler);
        context = this;
        shared_user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Runs after the preferences above are opened, because it reads them. It also runs before
        // the adapter is built, because it swaps the list reference that the adapter captures.
        getData();
        initView();
        if (list != null) {
            adapter = new BaseRecyclerAdapter<Map<String, Object>>(list, R.layout.item_role_list) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, Map<String, Object> model, int position) {
                    holder.text(R.id.txtrole, CommonUtils.To_String(model.get("profile")));
                    holder.text(R.id.txtrolecode, CommonUtils.To_String(model.get("description")));
                }
            };
            listView.setAdapter(adapter);
        }
        activityflag = getIntent().getStringExtra("activityflag");//从哪个页面传来的标记,暂时无用
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom edge gets an offset, the value dip2px returns for 10 in this
                // view's context, so rows have a gap below them and none above.
                outRect.set(0, 0, 0, NormalUtils.dip2px(view.getContext(), 10));
            }
        });
    }

    private void getData() {
        // When no "Profile" entry exists, an empty string is passed to getList as is.
        list = CommonUtils.getList(shared_user_info.getString("Profile", ""));
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.backBtn) {
            CommonUtils.setBackOnTouch(btnBack, event, this);
        }
        // Returning false leaves the touch unconsumed, so the button's default press handling
        // still runs after setBackOnTouch.
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle extras = null;
        // A null data intent skips everything, so a child screen that returns no data has no
        // effect here.
        if (data != null) {
            extras = data.getExtras();
            switch (requestCode) {
                // 返回页面客户视图页面切换客户,选中的客户资料使用
                case NUM_GET_CUSTOMER:
                    if (data != null) {
                        // The activity's own launching intent is reused as the result, so any
                        // extras it arrived with go back to the caller along with the six customer
                        // fields.
                        Intent intent = getIntent();
                        intent.putExtra("BpType", data.getStringExtra("BpType"));
                        intent.putExtra("PartnerName", data.getStringExtra("PartnerName"));
                        intent.putExtra("Address", data.getStringExtra("Address"));
                        intent.putExtra("BpNumber", data.getStringExtra("BpNumber"));
                        intent.putExtra("Country", data.getStringExtra("Country"));
                        intent.putExtra("Mobilenum", data.getStringExtra("Mobilenum"));
                        setResult(RESULT_OK, intent);
                    }
                    // The resultCode is not checked, so every NUM_GET_CUSTOMER result with data is
                    // returned as RESULT_OK and closes this list.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
