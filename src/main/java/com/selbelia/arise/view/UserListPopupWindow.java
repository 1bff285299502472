/*
 * Wraps an inflated panel into a full-width bottom popup three quarters of the display tall; the
 * panel holds a group-size label, an invite button and a recycler list of session users. Callers
 * add and remove users and set the label text and the remote user id through thin pass-throughs to
 * the adapter and views. Tapping invite dismisses the popup and starts the invite screen for a
 * result, passing the ids of the listed users and the remote user id.
 */
package com.selbelia.arise.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovel.glxsslivesdk.im.model.LLUser;
import com.selbelia.arise.activity.live.InviteListActivity;
import com.selbelia.arise.activity.live.LiveActivity;
import com.selbelia.arise.activity.live.adapter.SessionUserAdapter;
import com.selbelia.crm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播界面的PopupWindow
 */

public class UserListPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private LinearLayout llBaseConentView;
    private final TextView mGroupSize;
    public TextView mIviteTv;
    private RecyclerView mRecyclerView;
    private SessionUserAdapter mUserAdapter;
    /**
     * Used only as the remoteUser extra of the invite intent; it stays null unless setRemoteUserId
     * was called first.
     */
    private String remoteUserId;

    public UserListPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        llBaseConentView = (LinearLayout) View.inflate(context, R.layout.selvovel_popupwindow_live, null);
        //获取屏幕的高度，以设置setHeight。
        WindowManager manage = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);//获取窗口服务。
        Display display = manage.getDefaultDisplay();//获取默认显示。
        mIviteTv = llBaseConentView.findViewById(R.id.pw_ivite_tv);
        mRecyclerView = llBaseConentView.findViewById(R.id.ryv_user);
        mGroupSize = llBaseConentView.findViewById(R.id.pw_group_tv);

        mIviteTv.setOnClickListener(this);
        setContentView(llBaseConentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Example: on a display 1920 pixels high the popup is 1440 pixels tall; the multiplication
        // runs before the integer division, so 3/4 never becomes 0.
        setHeight(display.getHeight() * 3 / 4);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A fully transparent colour, so the panel's own layout supplies everything that is seen.
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        setAnimationStyle(R.style.BottomDialogWindowAnim);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mUserAdapter = new SessionUserAdapter();
        mRecyclerView.setAdapter(mUserAdapter);

    }

    public void addCallback(SessionUserAdapter.onSessionUserCallback callback) {
        mUserAdapter.setSessionUserCallback(callback);
    }

    public void addItem(LLUser user) {
        mUserAdapter.addItem(user);
    }

    public List<LLUser> getUsers() {
        return mUserAdapter.getLists();
    }

    public void removeItem(String userid) {
        mUserAdapter.removeItem(userid);
    }

    public void setmGroupSize(String size) {
        mGroupSize.setText(size);
    }

    public void setRemoteUserId(String remoteUserId) {
        this.remoteUserId = remoteUserId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pw_ivite_tv) {

            dismiss();
            // mContext must be a LiveActivity, since the result is requested through it with
            // request code 2; any other context fails at the cast.
            Intent intent = new Intent(mContext, InviteListActivity.class);
            ArrayList<String> userIds = new ArrayList<>();
            // Collects the ids in the adapter's current list order so the invite screen receives
            // them under the users key.
            for (LLUser user : mUserAdapter.getLists()) {
                userIds.add(user.getUserid());
            }
            intent.putStringArrayListExtra("users", userIds);
            intent.putExtra("remoteUser", remoteUserId);
            ((LiveActivity) mContext).startActivityForResult(intent, 2);
        }
    }

    /**
     * The popup is shown over the activity's attached window (the layout resource is not used),
     * and sits at the bottom with no offset.
     */
    public void showAtLocation(int resource) {
        // Anchors to the decor view at the bottom with no offset; mContext must be an Activity for
        // the cast to succeed.
        this.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor) {

        // From Android N on, the height is recomputed to run from the anchor's visible bottom edge
        // down to the screen bottom; with a screen height of 2000 and an anchor bottom of 300 it
        // becomes 1700. On older versions the three-quarter height from the constructor stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
