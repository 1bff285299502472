/*
 * A chat extension plugin sends a location message without offering live sharing. A click checks
 * location permissions, asking for them if needed, and then opens the address picker pre-filled
 * with the current position. The picker's result is turned into a CustomLocationMessage with a
 * Baidu static-map preview. That message is always sent as a private message to the target held in
 * IMFloatWindowService.mTargetId, not to the conversation the extension belongs to.
 */
package com.selbelia.crm.im.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selbelia.ThirdPartyComponent.map.DuMapUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.gorder.activity.GrabbingChangeAddressActivity;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.im.message.CustomLocationMessage;
import com.selbelia.crm.im.service.IMFloatWindowService;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Location plugin that skips the options dialog and sends a CustomLocationMessage with the
 * picked coordinates converted from BD-09 to GCJ-02.
 */
public class LocationPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {

    public LocationPlugin() {

    }

    @Override
    public Drawable obtainDrawable(Context context) {
        Resources resources = context.getResources();
        return resources.getDrawable(R.drawable.rc_ext_plugin_location_selector);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        // The picker opens only when all three permissions are granted. Otherwise request code 255
        // routes the answer to onRequestPermissionResult.
        String[] permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_NETWORK_STATE"};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
            goSelectAddress(currentFragment, extension);
        } else {
            extension.requestPermissionForPluginResult(permissions, 255, this);
        }
    }

    // 选择地址
    private void goSelectAddress(Fragment currentFragment, RongExtension extension) {
        LocationModel entity = new LocationModel();
        entity.setLot(LocationUtils.getInstance().getLongitude());
        entity.setLat(LocationUtils.getInstance().getLatitude());
        entity.setAddress(LocationUtils.getInstance().getAddress());
        entity.setType(0);
        // Request code 1 with this as the callback delivers the chosen LocationModel back to
        // onActivityResult.
        extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), GrabbingChangeAddressActivity.class)
                .putExtra("DATA", entity)
                .putExtra("TYPE", 1), 1, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored; a result is sent only when the DATA extra holds a
        // LocationModel.
        if (data != null) {
            LocationModel locationModel = (LocationModel) data.getSerializableExtra("DATA");
            if (locationModel != null) {
                // The message coordinates are converted from BD-09 to GCJ-02; the map URL keeps
                // BD-09 and gets latitude first, then longitude.
                double[] gcj02 = DuMapUtils.bd09ToGcj02(locationModel.getLot(), locationModel.getLat());
                CustomLocationMessage locationMessage = CustomLocationMessage.obtain(gcj02[1], gcj02[0], locationModel.getAddress(), Uri.parse(getMapUrl(locationModel.getLat(), locationModel.getLot())));
                // The recipient comes from the shared IMFloatWindowService field, so it must be
                // set before a picker result arrives.
                Message message = Message.obtain(IMFloatWindowService.mTargetId, Conversation.ConversationType.PRIVATE, locationMessage);
                // The second argument is the push notification text; the push data is the message
                // serialized to JSON with Gson. No send callback is given.
                RongIM.getInstance().sendMessage(message, "您有新的位置消息", new Gson().toJson(locationMessage), null
                        );
            }
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // When permissions are granted after the request, the flow continues straight to the
        // address picker.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            this.goSelectAddress(fragment, extension);
        } else if (fragment.getActivity() != null) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(fragment.getContext(), permissions, grantResults);
        }

        // Returns true on every path.
        return true;
    }

    /**
     * Builds a Baidu static-image URL with a 408x240 image at zoom 11. For example, lat 39.9 and
     * lon 116.4 give center=39.9,116.4.
     */
    private String getMapUrl(double lat, double lon) {
        // 线上key
        String key = "YOUR_BAIDU_MAP_AK";
        return "https://api.map.baidu.com/staticimage/v2" +
                "?ak=" + key +
                "&mcode=666666" +
                "&center=" + lat + "," + lon +
                "&width=" + "408" +
                "&height=" + "240" +
                "&zoom=" + 11;
    }

    @Override
    public String obtainTitle(Context context) {
        return "百度位置";
    }

}
