/*
 * Order list screen that switches between a list fragment and a map fragment in one container, and
 * offers a type-dependent action button. The launch extras "TYPE" and "DEVICE_ID" are read in
 * initData before initView runs, and the list fragment receives both values. For type 0, a server
 * call decides whether "create order" joins the popup menu, while the static canBatchModifyAddress
 * flag gates the batch-address entry. Activity results are forwarded to whichever fragment is
 * showing.
 */
package com.selbelia.crm.order.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.common.ArrayPopup2;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.base.BaseGrabbingActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.base.utils.FragmentUtils;
import com.selbelia.crm.gorder.base.utils.MapBuildUtils;
import com.selbelia.crm.gorder.base.utils.TabViewUtils;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.order.fragment.NewSearchOrderFragment;
import com.selbelia.crm.transparentService.data.dataResponse.RequestRFCBaseResp;
import com.selbelia.crm.transparentService.ui.fragment.mapFragment.ServiceMapFragment;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.crm.workorder.NewBatchDispatchListActivity;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class NewServiceOrderActivity extends BaseGrabbingActivity implements View.OnClickListener {
    /**
     * Static and shared by every instance. It must be true before showList builds the menu for the
     * batch-destination option to appear.
     */
    public static boolean canBatchModifyAddress = false;

    Integer mType;
    String mDeviceId;
    private TextView mTvModel;
    private LinearLayout mLlModel;
    NewSearchOrderFragment mNewSearchOrderFragment;
    ServiceMapFragment mServiceMapFragment;
    Fragment mShowFragment;
    /**
     * Despite its name, false means the list fragment is about to be shown. changeShowModel flips
     * it after each switch.
     */
    boolean isListModel = false;

    /**
     * True only for type 0, and in that case the list/map toggle is visible.
     */
    boolean isAll = true;
    /**
     * Stays false until getFlagOfCreateOrder succeeds. A failed call is swallowed and leaves it
     * false.
     */
    boolean canAdd = false;

    public static void start() {
        ActivityUtils.start(ApplicationUtils.getTopActivity(), new Intent(ApplicationUtils.getTopActivity(), NewServiceOrderActivity.class).
                putExtra("TYPE", 0), -1);
    }

    public static void startFormDevice(String deviceId) {
        ActivityUtils.start(ApplicationUtils.getTopActivity(), new Intent(ApplicationUtils.getTopActivity(), NewServiceOrderActivity.class).
                putExtra("TYPE", 0).putExtra("DEVICE_ID", deviceId), -1);
    }

    @Override
    protected void initData() {
        super.initData();
        // Both launchers put TYPE 0, and a missing extra also falls back to 0, so a null mType
        // never reaches the switch in initView.
        mType = ActivityUtils.getData(this, "TYPE", Integer.class);
        mDeviceId = ActivityUtils.getData(this, "DEVICE_ID", String.class);
        if (mType == null) {
            mType = 0;
        }
        isAll = mType == null || mType == 0;
        // Written before any fragment is created, so the map fragment built later sees false.
        ServiceMapFragment.IS_OLD = false;
    }

    @Override
    protected String getNavText() {
        return getTitleTextByType(mType);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_service_order_new;
    }

    @Override
    protected void initView() {
        mTvModel = (TextView) findViewById(R.id.tv_model);
        mTvModelIcon = (ImageView) findViewById(R.id.tv_model_icon);
        mLlModel = (LinearLayout) findViewById(R.id.ll_model);
        mLlModel.setOnClickListener(this);
        mLlModel.setVisibility(isAll ? View.VISIBLE : View.GONE);
        TabViewUtils.setTextStroke(mTvModel, 0.5f);
        // The first call runs with isListModel false, so the screen opens on the list fragment.
        changeShowModel();
        UIUtils.setImageViewRes(this, R.id.iv_right, R.drawable.ic_add);
        UIUtils.setOnClickListener(this, this, R.id.iv_right);

        // Type 0 turns the button into a "more" menu and checks the create permission. Type 2
        // shows the add icon, which opens the service-record form. Other types leave the button
        // hidden.
        switch (mType) {
            case 0:
                UIUtils.show(this, R.id.iv_right);
                UIUtils.setImageViewRes(this, R.id.iv_right, R.drawable.ic_more);
                ApiRfcRequest.getFlagOfCreateOrder(new ApiRfcResponse<RequestRFCBaseResp >(RequestRFCBaseResp.class) {
                    @Override
                    protected void notifySuccess(RequestRFCBaseResp requestRFCBaseResp) {
                        super.notifySuccess(requestRFCBaseResp);
                        canAdd = true;
                    }

                    @Override
                    protected void notifyFail(Throwable e) {
                    }
                });
                break;
            case 2:
                UIUtils.show(this, R.id.iv_right);
                break;
        }

    }

    private ImageView mTvModelIcon;

    /**
     * Each fragment is created once and reused on later toggles. The label names the mode a tap
     * will switch to, so it reads "map mode" while the list is showing.
     */
    public void changeShowModel() {
        if (!isListModel) {
            if (mNewSearchOrderFragment == null) {
                mNewSearchOrderFragment = FragmentUtils.newInstance(MapBuildUtils.getInstance().put("TYPE", mType).put("DEVICE_ID", mDeviceId), NewSearchOrderFragment.class);
            }
            mTvModel.setText(R.string.map_mode);
            mShowFragment = mNewSearchOrderFragment;
        } else {
            if (mServiceMapFragment == null) {
                mServiceMapFragment = new ServiceMapFragment();
            }
            mShowFragment = mServiceMapFragment;
            mTvModel.setText(R.string.list_mode);
        }
        isListModel = !isListModel;
        // commitNow applies the swap at once, which also makes the first call in initView put a
        // fragment in place before the screen shows.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mShowFragment, "content").commitNow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:

                if (mType == 2) {
                    WebActivity.start(getContext(), CommonConstant.getUrl("/CrmServForm/mo/service/record/create"));
                } else if (mType == 0) {
                    showList();
                }
                break;
            case R.id.iv_right_1:
                ActivityUtils.start(this, new Intent(this, BatchModifyAddressActivity.class), 4444);
                break;
            case R.id.ll_model:
                changeShowModel();
                break;
        }
    }

    private void showList() {
        // The options are rebuilt on each open, so changes to canAdd or canBatchModifyAddress take
        // effect the next time the menu is shown.
        mShowOptData = getmShowOptData();
        BaseRecyclerAdapter<String> objectBaseRecyclerAdapter = new BaseRecyclerAdapter<String>(mShowOptData, android.R.layout.simple_list_item_1) {
            @Override
            protected void onBindViewHolder(SmartViewHolder helper, String item, int position) {
                // Shows the label, the part after the comma, for example "批量改派" from "1,批量改派".
                helper.text(android.R.id.text1, item.split(",")[1]);
            }
        };
        objectBaseRecyclerAdapter.setOnItemClickListener((parent, view, position, id) -> {
            // The code before the comma picks the action. For example, "2" opens the batch-address
            // screen with request code 4444.
            String valueItem = mShowOptData.get(position).split(",")[0];
            if ("0".equals(valueItem)) {
                WebActivity.start(NewServiceOrderActivity.this, CommonUtils.getNewRfcUrlHeader(NewServiceOrderActivity.this) + "/CrmServForm/mo/service/create");
            } else if ("1".equals(valueItem)) {
                serviceReassignment();
            } else if ("2".equals(valueItem)) {
                ActivityUtils.start(NewServiceOrderActivity.this, new Intent(NewServiceOrderActivity.this, BatchModifyAddressActivity.class), 4444);
            }
            if (mArrayPopup2 != null)
                mArrayPopup2.dismiss();
        });
        // A new popup is shown only when none is open. The dismiss listener clears the field so
        // the next tap can build a fresh one.
        if (mArrayPopup2 == null) {
            mArrayPopup2 = new ArrayPopup2(getContext());
            mArrayPopup2.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mArrayPopup2 = null;
                }
            });
            mArrayPopup2.hideHead().isWP().setAdapter(objectBaseRecyclerAdapter)
                    .showPopupWindow(findViewById(R.id.iv_right));
        }
    }

    // Each option is "code,label"; the code picks the action in showList()
    private List<String> getmShowOptData() {
        // The resulting order is create (0), batch destination (2), then reassignment (1).
        // Reassignment is always present, so the menu is never empty.
        List<String> list = new ArrayList<>();
        if (canAdd)
            list.add("0,创建订单");
        if (canBatchModifyAddress)
            list.add("2,批量修改目的地");
        list.add("1,批量改派");
        return list;
    }

    private void serviceReassignment() {

        startActivity(new Intent(ApplicationUtils.getTopActivity(), NewBatchDispatchListActivity.class));
    }


    /**
     * Forwarding lets the visible fragment react to results, such as the batch-address screen
     * finishing with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShowFragment != null)
            mShowFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Types 1 to 3 have dedicated titles, and any other value, including the default 0, gets the
     * generic order-list title.
     */
    public String getTitleTextByType(int type) {
        if (1 == type) {
            return "技术支持单";
        } else if (2 == type) {
            return "服务记录单";
        } else if (3 == type) {
            return "服务协助单";
        }
        return "订单列表";
    }

    private ArrayPopup2 mArrayPopup2;
    List<String> mShowOptData;
}
