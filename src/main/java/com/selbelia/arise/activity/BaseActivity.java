package com.selbelia.arise.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selbelia.arise.view.NavigationBar;

/**
 * Base of the live-assistance screens: the layout a screen sets shows below a navigation bar;
 * onCreate runs initUI() then initData(); a progress dialog and toasts.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BaseActivity context;
    /** The layout the screen set, below the navigation bar. */
    protected View rootView;
    private NavigationBar mNavigationBar;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initUI();
        initData();
    }

    protected void initUI() {
    }

    protected void initData() {
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        rootView = view;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(getNavigationBar());
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /** Makes the status bar transparent; the view keeps clear of it. */
    public void setStatusBarTransparent(View view) {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        view.setFitsSystemWindows(true);
    }

    public NavigationBar getNavigationBar() {
        if (mNavigationBar == null) {
            mNavigationBar = new NavigationBar(this);
        }
        return mNavigationBar;
    }

    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void closeDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showProgress() {
        showProgressDialog(null);
    }

    protected void hideProgress() {
        closeDialog();
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public void alertToast(String text, int duration) {
        Toast.makeText(getApplicationContext(), text, duration).show();
    }

    @Override
    protected void onDestroy() {
        closeDialog();
        super.onDestroy();
    }
}
