/*
 * Stand-in for razerdp's BasePopupWindow (the BasePopup library; its jar isn't served): a popup whose
 * content the subclass builds in onCreateContentView() and binds in onViewCreated(), both run by the
 * constructor. It shows in an android PopupWindow over the activity's window (the top activity's when built
 * with the application context, as the library does; full screen, the content
 * placed by the popup gravity on a dimmed background) or below an anchor view, with the subclass's
 * show and dismiss animations.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;

public abstract class BasePopupWindow {
    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private final FrameLayout mBackground;
    private final View mContentView;
    private int mGravity = Gravity.CENTER;
    private int mWidth;
    private OnDismissListener mOnDismissListener;

    public BasePopupWindow(Context context) {
        this(context, 0, 0);
    }

    public BasePopupWindow(Fragment fragment, int width, int height) {
        this(fragment.requireContext(), width, height);
    }

    public BasePopupWindow(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mBackground = new FrameLayout(context);
        mBackground.setBackgroundColor(0x99000000);
        mContentView = onCreateContentView();
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width != 0 ? width : lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                height != 0 ? height : lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        mBackground.addView(mContentView, params);
        // A touch on the dimmed area outside the content closes the popup.
        mBackground.setOnClickListener(v -> dismiss());
        mContentView.setClickable(true);
        mPopupWindow = new PopupWindow(mBackground, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(() -> {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
        onViewCreated(mContentView);
    }

    public abstract View onCreateContentView();

    public void onViewCreated(View contentView) {
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    /**
     * The window closes at once, so the dismiss animation a subclass gives isn't played.
     */
    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, mBackground, false);
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /** The activity the popup shows over (the one its context wraps, else the top one), or null. */
    public Activity getContext() {
        Activity activity = findActivity(mContext);
        return activity != null ? activity : ActivityUtils.getTopActivity();
    }

    public View getContentView() {
        return mContentView;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    /**
     * The dimmed background covers the whole window whatever the gravity, so there is nothing to align.
     */
    public BasePopupWindow setAlignBackgroundGravity(int gravity) {
        return this;
    }

    public BasePopupWindow setBackgroundColor(int color) {
        mBackground.setBackgroundColor(color);
        return this;
    }

    public BasePopupWindow setWidth(int width) {
        mWidth = width;
        mContentView.getLayoutParams().width = width;
        return this;
    }

    public BasePopupWindow setViewClickListener(View.OnClickListener listener, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showPopupWindow() {
        Activity activity = getContext();
        if (activity == null || isShowing()) return;
        ((FrameLayout.LayoutParams) mContentView.getLayoutParams()).gravity = mGravity;
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        startAnimation(onCreateShowAnimation());
    }

    public void showPopupWindow(View anchorView) {
        if (anchorView == null || isShowing()) return;
        // Below the anchor: only the content shows, without the dimmed background.
        mBackground.setBackgroundColor(Color.TRANSPARENT);
        ((FrameLayout.LayoutParams) mContentView.getLayoutParams()).gravity = Gravity.TOP;
        mPopupWindow.setWidth(mWidth != 0 ? mWidth : ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.showAsDropDown(anchorView);
        startAnimation(onCreateShowAnimation());
    }

    public void dismiss() {
        if (!isShowing()) return;
        mContentView.clearAnimation();
        mPopupWindow.dismiss();
    }

    private void startAnimation(Animation animation) {
        if (animation != null) {
            mContentView.startAnimation(animation);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
