/*
 * Shows a location on a Baidu map, either for viewing or for changing it. The TYPE extra chooses
 * both the layout and the IMapAddress implementation, and that implementation then gets the map
 * and the LocationModel from the DATA extra. start opens type 0 without a result and any other
 * type for a result under request code 3333. The implementation can block closing through its
 * onBackPressed, and it is told when the screen is destroyed.
 */
package com.selbelia.crm.gorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.interf.IMapAddress;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.gorder.model.WebCallLocationModel;
import com.selbelia.crm.gorder.realize.LookMapAddress;
import com.selbelia.crm.gorder.realize.ModifyMapAddress;
import com.selbelia.crm.gorder.utils.StatusBarUtils;
import com.selbelia.crm.map.base.BaseMapActivity;

public class GrabbingChangeAddressActivity extends BaseMapActivity implements View.OnClickListener {
    IMapAddress mIMapAddress;
    int mType;

    public static void start(Activity activity, WebCallLocationModel data) {
        // Unpacks a WebCallLocationModel into its location and type so both entry points share one
        // launch path.
        start(activity, data.getData(), data.getType());
    }

    public static void start(Activity activity, LocationModel locationModel, int type) {
        Intent intent = new Intent(activity, GrabbingChangeAddressActivity.class)
                .putExtra("DATA", locationModel)
                .putExtra("TYPE", type);
        // Type 0 expects no answer. Any other type is started for a result under 3333, the code
        // GrabbingBatchOrderActivity listens for.
        if (type == 0) {
            ActivityUtils.start(activity, intent);
        } else {
            ActivityUtils.start(activity, intent, 3333);
        }
    }

    @Override
    protected int getContextViewId() {
        // mIMapAddress is assigned here as a side effect of choosing the layout. TYPE 0 gives
        // LookMapAddress with the look layout, and any other value gives ModifyMapAddress with the
        // modify layout.
        mType = ActivityUtils.getData(getContext(), "TYPE", Integer.class);
        if (mType == 0) {
            mIMapAddress = new LookMapAddress();
            return R.layout.activity_grabbing_look_address;
        }
        mIMapAddress = new ModifyMapAddress();
        return R.layout.activity_grabbing_modify_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparent(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        UIUtils.setOnClickListener(this, this, R.id.iv_back);
        LocationModel data = ActivityUtils.getData(getContext(), LocationModel.class);
        // The null check covers the case where getContextViewId has not run, which leaves no
        // implementation to receive the map and location.
        if (mIMapAddress != null) {
            mIMapAddress.init(getContext(), mBaiduMap, data);
        }
    }

    @Override
    protected int getMapId() {
        return R.id.mv_map;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void finish() {
        // Every close goes through here, including the back arrow, which calls onBackPressed. The
        // implementation's onBackPressed must return true for the activity to actually finish, so
        // returning false keeps the screen open.
        if (mIMapAddress == null || mIMapAddress.onBackPressed()) {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Gives the implementation a chance to release what it set up on the map once the activity
        // is destroyed.
        super.onDestroy();
        if (mIMapAddress != null) {
            mIMapAddress.onDestroy();
        }
    }
}
