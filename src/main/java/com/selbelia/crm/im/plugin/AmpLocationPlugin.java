/*
 * A chat extension plugin lets the user either send a location message or join real-time location
 * sharing. A click records the conversation and checks location permissions, asking for them first
 * if needed. It then shows a two-option dialog. The first option opens the address picker, and the
 * picked point comes back through onActivityResult. There it is converted to GCJ-02 and sent with
 * an AMap static-map preview. The second option joins location sharing through the delegate that
 * matches the current map mode.
 */
package com.selbelia.crm.im.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selbelia.ThirdPartyComponent.map.DuMapUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.gorder.activity.GrabbingChangeAddressActivity;
import com.selbelia.crm.gorder.model.LocationModel;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.feature.location.AMapRealTimeActivity;
import io.rong.imkit.feature.location.AMapRealTimeActivity2D;
import io.rong.imkit.feature.location.LocationDelegate2D;
import io.rong.imkit.feature.location.LocationDelegate3D;
import io.rong.imkit.feature.location.LocationManager;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class AmpLocationPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {

    /**
     * This and mTargetId are written only in onClick and read in onActivityResult. A picker result
     * is therefore sent to whichever conversation was clicked last.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;


    public AmpLocationPlugin() {
    }


    @Override
    public Drawable obtainDrawable(Context context) {
        Resources resources = context.getResources();
        return resources.getDrawable(R.drawable.rc_ext_plugin_location_selector);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        // A null extension makes the click a no-op and leaves the stored conversation fields
        // unchanged.
        if (extension != null) {
            this.mConversationType = extension.getConversationType();
            this.mTargetId = extension.getTargetId();
            String[] permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_NETWORK_STATE"};
            // All three permissions must already be granted for the dialog to open directly.
            if (PermissionCheckUtil.checkPermissions(currentFragment.getActivity(), permissions)) {
                this.sendOrShareLocation(currentFragment, extension);
            } else {
                // Request code 255 with this as the callback routes the user's answer to
                // onRequestPermissionResult.
                extension.requestPermissionForPluginResult(permissions, 255, this);
            }
        }
    }

    /**
     * Option order matters: index 0 is the plain location message and index 1 is live sharing,
     * matching the branches in the listener below.
     */
    protected void sendOrShareLocation(final Fragment currentFragment, final RongExtension extension) {
        String[] items = new String[]{currentFragment.getString(R.string.rc_plugin_location_message),
                currentFragment.getString(R.string.rc_plugin_location_sharing)};


        OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(currentFragment.getActivity(), items)
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                                                   @Override
                                                   public void onOptionsItemClicked(int which) {
                                                       if (which == 0) {
                                                           goSelectAddress(currentFragment, extension);
                                                       } else if (which == 1) {
                                                           int code;

                                                           // The map mode is read again below to pick the
                                                           // activity, so the delegate and the screen always
                                                           // come from the same mode.
                                                           if (LocationManager.getInstance().getMapMode().equals(LocationManager.MapMode.Map_2D)) {
                                                               code = LocationDelegate2D.getInstance().joinLocationSharing();
                                                           } else {
                                                               code = LocationDelegate3D.getInstance().joinLocationSharing();
                                                           }

                                                           // joinLocationSharing's result is handled here: 0
                                                           // opens the real-time map, 1 shows a network error
                                                           // toast, and 2 shows the too-many-participants
                                                           // toast. Any other code does nothing.
                                                           if (code == 0) {
                                                               Intent intent;

                                                               if (LocationManager.getInstance().getMapMode().equals(LocationManager.MapMode.Map_2D)) {
                                                                   intent = new Intent(currentFragment.getActivity(), AMapRealTimeActivity2D.class);
                                                               } else {
                                                                   intent = new Intent(currentFragment.getActivity(), AMapRealTimeActivity.class);
                                                               }

                                                               // The fragment may have been detached by the time
                                                               // the option is chosen, so the activity is only
                                                               // started when one is still attached.
                                                               if (currentFragment.getActivity() != null) {
                                                                   currentFragment.getActivity().startActivity(intent);
                                                               }
                                                           } else if (code == 1) {
                                                               Toast.makeText(currentFragment.getActivity(), R.string.rc_network_exception, Toast.LENGTH_SHORT).show();
                                                           } else if (code == 2) {
                                                               Toast.makeText(currentFragment.getActivity(), R.string.rc_location_sharing_exceed_max, Toast.LENGTH_SHORT).show();
                                                           }
                                                       }
                                                   }
                                               }
                );

        dialog.show();

    }

    /**
     * Builds an AMap static-map URL with a fixed zoom of 16, scale 2, a 408*240 image and a single
     * marker labelled A. AMap expects longitude first, so lat 39.9 and lon 116.4 yield
     * location=116.4,39.9.
     */
    private String getMapUrl(double lat, double lon) {
        return "http://restapi.amap.com/v3/staticmap?" + "location=" + lon + "," + lat +
                "&zoom=" + 16 +
                "&scale=" + 2 +
                "&size=" + "408*240" +
                "&markers=mid,,A:" + lon + "," + lat +
                "&key=" + "YOUR_AMAP_KEY";
    }

    // 选择地址
    private void goSelectAddress(Fragment currentFragment, RongExtension extension) {
        // The picker is pre-filled with the last position and address known to LocationUtils, so
        // it opens on the user's current spot.
        LocationModel entity = new LocationModel();
        entity.setLot(LocationUtils.getInstance().getLongitude());
        entity.setLat(LocationUtils.getInstance().getLatitude());
        entity.setAddress(LocationUtils.getInstance().getAddress());
        entity.setType(0);
        // Request code 1 with this as the callback makes the picker's returned LocationModel
        // arrive in onActivityResult.
        extension.startActivityForPluginResult(new Intent(currentFragment.getActivity(), GrabbingChangeAddressActivity.class)
                .putExtra("DATA", entity)
                .putExtra("TYPE", 1), 1, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are not checked; only the presence of a DATA extra decides
        // whether a message is sent.
        if (data != null) {
            LocationModel locationModel = (LocationModel) data.getSerializableExtra("DATA");
            if (locationModel != null) {
                // bd09ToGcj02 takes (lon, lat) and returns {lon, lat}, hence index 1 for latitude
                // and 0 for longitude.
                double[] gcj02 = DuMapUtils.bd09ToGcj02(locationModel.getLot(), locationModel.getLat());
                double lat = gcj02[1];
                double lon = gcj02[0];
                LocationMessage locationMessage = LocationMessage.obtain(lat, lon, locationModel.getAddress(), Uri.parse(getMapUrl(lat, lon)));
                Message message = Message.obtain(mTargetId, mConversationType, locationMessage);
                // Sent with no push content, no push data and no send callback, so failures are
                // not reported here.
                IMCenter.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
                // In private chats only, a typing status with the location message's object name
                // is also sent to the peer.
                if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    RongIMClient.getInstance().sendTypingStatus(mConversationType, mTargetId, "RC:LBSMsg");
                }
            }
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // Permissions are checked again rather than trusting grantResults. When everything is
        // granted, the flow resumes at the same options dialog a direct click would show.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            this.sendOrShareLocation(fragment, extension);
        } else if (fragment.getActivity() != null) {
            PermissionCheckUtil.showRequestPermissionFailedAlter(fragment.getActivity(), permissions, grantResults);
        }

        // Returns true on every path, whether or not the permissions were granted.
        return true;
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }
}
