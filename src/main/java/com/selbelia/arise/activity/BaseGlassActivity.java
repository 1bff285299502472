package com.selbelia.arise.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelia.crm.R;

import com.selvovel.glass3.platform.ConnectionStatusListener;
import com.selvovel.glass3.platform.GlassException;
import com.selvovel.glass3.platform.IGlass3Device;
import com.selvovel.glass3.platform.SelvoVelGlass3SDK;

import java.util.List;

/**
 * Base of the screens that work with the AR glasses: the first connected glasses, whether any are
 * connected, and a hook when the glasses go. Below the screen's connect-error text (which its IM handlers
 * show while the IM connection is lost) a line of its own says while no glasses are connected.
 */
public abstract class BaseGlassActivity extends BaseActivity {

    protected static final String TAG = "BaseGlassActivity";

    private final ConnectionStatusListener mGlassListener = new ConnectionStatusListener() {
        @Override
        public void onServiceConnected(List<IGlass3Device> glass3DeviceList) {
            showConnectState();
        }

        @Override
        public void onServiceDisconnected() {
            showConnectState();
        }

        @Override
        public void onDeviceConnect(IGlass3Device glass3Device) {
            showConnectState();
        }

        @Override
        public void onDeviceDisconnect(IGlass3Device glass3Device) {
            showConnectState();
            onGlassDisConnected(glass3Device);
        }

        @Override
        public void onError(int errorCode, String error) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the glasses SDK (once) and follows its connection.
        SelvoVelGlass3SDK.getInstance().init(this, mGlassListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showConnectState();
    }

    @Override
    protected void onDestroy() {
        SelvoVelGlass3SDK.getInstance().unRegisterConnectionListener(mGlassListener);
        super.onDestroy();
    }

    /** The screen's connect-error text, below which the glasses' line shows; none by default. */
    protected TextView getConnectErrorTextView() {
        return null;
    }

    /** Called when connected glasses go away. */
    protected void onGlassDisConnected(IGlass3Device oldDevice) {
    }

    public IGlass3Device getIGlass3Device() {
        if (!SelvoVelGlass3SDK.getInstance().isServiceConnected()) {
            return null;
        }
        try {
            List<IGlass3Device> devices = SelvoVelGlass3SDK.getInstance().getGlass3DeviceList();
            return devices == null || devices.isEmpty() ? null : devices.get(0);
        } catch (GlassException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isGlassConnected() {
        return getIGlass3Device() != null;
    }

    private TextView mGlassError;

    private void showConnectState() {
        TextView error = getConnectErrorTextView();
        if (error != null && mGlassError == null) {
            mGlassError = new TextView(this);
            mGlassError.setText(R.string.glass_disconnect);
            mGlassError.setPadding(error.getPaddingLeft(), error.getPaddingTop(), error.getPaddingRight(), error.getPaddingBottom());
            ViewGroup parent = (ViewGroup) error.getParent();
            parent.addView(mGlassError, parent.indexOfChild(error) + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mGlassError != null) {
            mGlassError.setVisibility(isGlassConnected() ? TextView.GONE : TextView.VISIBLE);
        }
    }
}
