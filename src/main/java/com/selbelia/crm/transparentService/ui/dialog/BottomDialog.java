/*
 * A bottom sheet lists service orders fetched through ServiceApiManager.getNewOrderList, filtered
 * by a status fixed at construction and an optional search string. setContentView wires the
 * BottomDialogView's search box, cancel-search button and two action buttons to this dialog.
 * show(), Enter in the search box, cancel-search and refreshData call loadData, which stores the
 * request's Disposable so hide() and dismiss() can dispose it, and hands results or errors to the
 * content view. The left button calls IDialogDispatch, the right passes checked orders to
 * ISelectServiceOrder, and either click dismisses.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.interfaces.ISelectServiceOrder;
import com.selbelia.crm.common.utils.BaseHttpRxObserver;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.transparentService.data.CommonSchedulers;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.data.dataResponse.ServiceOrderResp;
import com.selbelia.crm.transparentService.ui.custom.BottomDialogView;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class BottomDialog extends Dialog implements View.OnClickListener {
    private Disposable disposable;
    private BottomDialogView mContentView;
    private EditText searchInputView;
    private View mSearchView;
    /**
     * queryString holds the last submitted search text and is null when none is active;
     * queryStatus is the status filter passed to every request.
     */
    private String queryString, queryStatus;
    private TextView cancelBtn;
    IDialogDispatch mIDialogDispatch;
    ISelectServiceOrder mISelectServiceOrder;

    public static BottomDialog newInstance(Context context, String query) {
        return new BottomDialog(context, query);
    }

    public BottomDialog(Context context, String query) {
        super(context, R.style.service_bottom_dialog_theme);
        queryStatus = query;
        // The layout root must be a BottomDialogView, or this cast throws ClassCastException.
        mContentView = (BottomDialogView) View.inflate(context, R.layout.layout_bottom_sheet_linear, null);
        setContentView(mContentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the decor padding lets the sheet span the full width set below.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //height为wrap_content，宽度尽量要大
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //底部显示，查看Gravity可了解更多
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        //获得屏幕宽高，横向竖向都能适配
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        // Width is the shorter screen side: 1080x2340 portrait and 2340x1080 landscape both give
        // 1080, so the sheet is never wider than the portrait width.
        lp.width = screenWidth > screenHeight ? screenHeight : screenWidth;
        getWindow().setAttributes(lp);
        // The keyboard starts hidden, and the window pans instead of resizing when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setCanceledOnTouchOutside(true);
    }

    private void setupSearchView() {
        searchInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("searchInputView", "onFocusChange: " + hasFocus);
                if (hasFocus) {
                    // Once the field gains focus, the soft-input mode becomes always-visible, and
                    // nothing here sets it back.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    showKeyboard(true);
                } else {
                    showKeyboard(false);
                }
            }
        });

        searchInputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The check acts on key-up only, so one Enter press searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String search = searchInputView.getText().toString();
                    // A search runs only when the text differs from the last query and at least
                    // one of them is non-empty. With no query, empty text is ignored; after "abc",
                    // empty text reloads the full list; repeating "abc" is ignored.
                    if ((!TextUtils.isEmpty(search) || !TextUtils.isEmpty(queryString))
                            && !search.equals(queryString)) {
                        queryString = search;
                        performSearch(search);
                        // Returning true consumes the Enter; other keys and ignored searches fall
                        // through to the EditText.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void performSearch(String search) {
        showKeyboard(false);
        loadData(search);
    }

    private void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // With no focused view, toggleSoftInput forces the keyboard; otherwise it is shown for
            // the focused view.
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            // Hiding needs a focused view's window token, so with nothing focused this does
            // nothing.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void cancelSearch() {
        searchInputView.setText("");
        // Focus moves to the search container so the edit field loses it.
        mSearchView.requestFocus();
        showKeyboard(false);

        // The unfiltered list is reloaded only if a query was active, which avoids a redundant
        // request.
        if (TextUtils.isEmpty(queryString)) {
            return;
        }
        queryString = null;
        loadData("");
    }

    /**
     * This runs from the constructor and from contentView(). The view must be a BottomDialogView
     * containing these ids, and each call rewires the listeners onto the new view.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mContentView = (BottomDialogView) view;
        cancelBtn = mContentView.findViewById(R.id.search_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
            }
        });

        mContentView.setNegativeClickListener(this);
        mContentView.setOnPositiveClickListener(this);
        searchInputView = mContentView.findViewById(R.id.search_edit);
        mSearchView = mContentView.findViewById(R.id.search_ll);
        setupSearchView();
    }

    @Override
    public void show() {
        super.show();
        // Focusability is set after super.show(), and clearFocus keeps the keyboard closed when
        // the sheet opens.
        mContentView.setFocusable(true);
        mContentView.setFocusableInTouchMode(true);
        searchInputView.setFocusable(true);
        searchInputView.setFocusableInTouchMode(true);
        searchInputView.clearFocus();

        // Every show requests the list with an empty query, whatever queryString still holds.
        loadData("");
    }

    @Override
    public void hide() {
        super.hide();
        // Both hide() and dismiss() end the in-flight request and hide the keyboard.
        cancelRequest();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        cancelRequest();
    }

    private void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Nulling the field makes a second cancel a no-op.
        disposable = null;

        showKeyboard(false);
    }

    private void loadData(String queryPara) {
        ServiceApiManager.getInstance(SanyCrmApplication.getInstance())
                .getNewOrderList(queryStatus, queryPara, null, 0, 0)
                .compose(CommonSchedulers.io2main())
                .subscribe(new BaseHttpRxObserver<String>() {
                    @Override
                    public void onStart(Disposable d) {
                        // Each request overwrites the stored Disposable, so cancelRequest only
                        // disposes the latest one.
                        BottomDialog.this.disposable = d;
                        mContentView.onLoadStart();
                    }

                    @Override
                    public void onNext(Object s) {
                        // Error precedence: an unparsable null result gives a fixed backend-error
                        // text, a non-empty errStr wins next, then an rfcResponse whose type is
                        // not "S" gives its message or the fixed text. A null rfcResponse with an
                        // empty errStr counts as success.
                        ServiceOrderResp obj = new Gson().fromJson((String) s, ServiceOrderResp.class);
                        String errormsg = null;
                        if (obj == null) {
                            errormsg = "后台接口错误!";
                        } else if (!TextUtils.isEmpty(obj.getErrStr())) {
                            errormsg = obj.getErrStr();
                        } else if (obj.getRfcResponse() != null) {
                            if (!"S".equals(obj.getRfcResponse().getType())) {
                                errormsg = obj.getRfcResponse().getMessage();
                                if (TextUtils.isEmpty(errormsg)) {
                                    errormsg = "后台接口错误!";
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(errormsg)) {
                            ToastTool.showShortBigToast(SanyCrmApplication.getInstance(), "获取后台订单列表失败：" + errormsg);
                            mContentView.onLoadError(errormsg);
                            return;
                        }

                        // The raw order list goes to the content view unchanged.
                        List list = obj.getOrderList();
                        mContentView.onLoadData(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error is shown in the view, then the dialog is dismissed, which also
                        // runs cancelRequest.
                        mContentView.onLoadError(e.getMessage());
                        BottomDialog.this.dismiss();
                    }
                });
    }

    public void refreshData() {
        // This reuses the last submitted query, and passes null rather than an empty string when
        // none is active.
        loadData(queryString);
    }

    public BottomDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public BottomDialog canceledOnTouchOutside(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public BottomDialog contentView(View view) {
        // A null view is ignored, and the current content stays.
        if (view == null) return this;
        setContentView(view);
        return this;
    }

    public BottomDialog type(int type) {
        // type and orderId only forward to the content view and return this for chaining.
        mContentView.setType(type);
        return this;
    }

    public BottomDialog orderId(String id) {
        mContentView.setCurrentOrderId(id);
        return this;
    }

    public BottomDialog setLeftButtonListener(IDialogDispatch listener) {
        mIDialogDispatch = listener;
        return this;
    }

    public BottomDialog setRightButtonListener(ISelectServiceOrder listener) {
        mISelectServiceOrder = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the content view's two buttons are registered here. The callback runs first, so the
        // right listener reads the checked orders while the dialog is still showing.
        switch (v.getId()) {
            case R.id.left_btn:
                if (mIDialogDispatch != null) {
                    mIDialogDispatch.dialogDispatch();
                }
                break;
            case R.id.right_btn:
                if (mISelectServiceOrder != null) {
                    mISelectServiceOrder.onOk(mContentView.getCheckedOrderList());
                }
                break;
        }
        // Any click that reaches here dismisses the sheet, even if no listener was set.
        dismiss();
    }
}
