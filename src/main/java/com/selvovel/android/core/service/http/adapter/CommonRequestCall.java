/*
 * Wraps a Retrofit Call with two ways to run it. execute blocks and returns the body, error code
 * and message in one result, while enqueue runs in the background and reports through an
 * HttpCallback. enqueue stores the context and the dialog flag on the instance, and a main-looper
 * handler shows a progress dialog at the start and dismisses it after the outcome. Both paths pass
 * error codes to tokenInvalid.
 */
package com.selvovel.android.core.service.http.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.core.service.ErrorCode;
import com.selvovel.android.core.service.R;
import com.selvovel.android.core.service.http.bean.CommonSyncResponseInfo;
import com.selvovel.android.library.common.exception.BaseRuntimeException;
import com.selvovel.android.library.common.utils.LiveServiceActivityManager;
import com.selvovel.android.library.common.utils.LogUtil;
import com.selvovel.android.library.common.utils.ToastUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;

public class CommonRequestCall<T> {

    private static final String TAG = CommonRequestCall.class.getSimpleName();

    private static final int HANDLE_START = 1;
    private static final int HANDLE_END = 2;

    private ProgressDialog mProgressDialog;
    private final Call<T> call;
    private Context mContext;
    private boolean mIsShowProgressDialog = true;

    public CommonRequestCall(Call<T> call) {
        this.call = call;
    }

    /**
     * Runs the call without code mapping, toast or login reset; an IOException reaches the caller.
     */
    public Response<T> executeOrigin() throws IOException {
        return call.execute();
    }

    /**
     * An errorCode of 0 means success. Example: a 404 reply gives errorCode 404 with the raw
     * response text as the message, and that message is toasted.
     */
    public CommonSyncResponseInfo<T> execute() {
        String errorMsg = null;
        int errorCode = 0;
        T data = null;
        try {
            Response<T> response = call.execute();
            int code = response.code();
            if (code == HttpURLConnection.HTTP_OK) {
                data = response.body();
                errorMsg = "Unknow";
            } else {
                errorCode = response.code();
                errorMsg = response.raw().toString();
            }
        } catch (Exception e) {
            if (e instanceof BaseRuntimeException) {
                errorCode = ((BaseRuntimeException) e).getErrorCode();
                errorMsg = e.getMessage();
            } else {
                // Any other exception, such as an IOException from execute, maps to
                // COMM_DEFAULT_ERR (90001).
                errorCode = ErrorCode.COMM_DEFAULT_ERR;
                errorMsg = e.getMessage();
            }
        }

        // Token codes reset login and close all activities. Any other non-empty failure message
        // is shown as a toast.
        if (errorCode != 0) {
            tokenInvalid(errorCode, errorMsg);
        }
        return new CommonSyncResponseInfo<>(data, errorMsg, errorCode);
    }

    /**
     * Bound to the main looper, so dialog work and posted callbacks run on the UI thread whatever
     * thread they are sent from.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case HANDLE_START:
                    showProgressDialog(mContext);
                    break;

                case HANDLE_END:
                    dismissDialog();
                    break;
            }
        }
    };

    public void enqueue(Context context, HttpCallback<T> callback) {
        enqueue(context, callback, true, false);
    }

    public void enqueue(Context context, HttpCallback<T> callback, boolean isShowProgressDialog) {
        enqueue(context, callback, isShowProgressDialog, false);
    }

    /**
     * The dialog message is queued before the onStart runnable, and the main queue runs them in
     * order, so the dialog shows before onStart.
     */
    public void enqueue(Context context, HttpCallback<T> callback,
                        boolean isShowProgressDialog, boolean isAsynchronousBack) {
        mContext = context;
        mIsShowProgressDialog = isShowProgressDialog;
        mUIHandler.sendEmptyMessage(HANDLE_START);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });

        // CommonResponseCallback sends only HTTP 200 to onSuccessful; any other status or
        // transport failure is toasted there and then arrives as onFail(code, message).
        call.enqueue(new CommonResponseCallback<T>() {
            @Override
            public void onSuccessful(final T t) {
                // When isAsynchronousBack is true, the callback runs directly on the thread that
                // delivers the response instead of being posted to the main thread.
                if (isAsynchronousBack) {
                    callback.onSuccessful(t);
                    callback.onFinish();
                } else {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccessful(t);
                            callback.onFinish();
                        }
                    });
                }

                // In the posted case this message is queued after the callback runnable, so the
                // dialog closes after onSuccessful and onFinish.
                mUIHandler.sendEmptyMessage(HANDLE_END);
            }

            @Override
            public void onFail(final int errorCode, final String errorMsg) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runnable already runs on the main thread. In the default branch the
                        // callback is posted once more, so it runs after the HANDLE_END message
                        // queued below and the dialog is gone before onFail.
                        if (isAsynchronousBack) {
                            callback.onFail(errorCode, errorMsg);
                            callback.onFinish();
                        } else {
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(errorCode, errorMsg);
                                    callback.onFinish();
                                }
                            });
                        }
                    }
                });

                mUIHandler.sendEmptyMessage(HANDLE_END);
                // With a null message only the token codes act here; CommonResponseCallback has
                // already shown the toast.
                tokenInvalid(errorCode, null);
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    public boolean isExecuted() {
        return call.isExecuted();
    }

    public Request request() {
        return call.request();
    }

    /**
     * Returns a fresh raw Call, not a CommonRequestCall, so a retry must be wrapped again to get
     * this behaviour.
     */
    @Override
    public Call<T> clone() {
        return call.clone();
    }

    private void showProgressDialog(Context context) {
        if (!mIsShowProgressDialog) {
            return;
        }
        // Only an Activity context can host the dialog, so other contexts get none. The dialog is
        // built once and reused until dismissDialog drops it.
        if (context instanceof Activity) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(context.getString(R.string.waiting));
            }

            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Dropped so that the next show builds a new dialog for the current context.
            mProgressDialog = null;
        }
    }

    /**
     * Callers receive onStart, then onSuccessful or onFail, then onFinish.
     */
    public interface HttpCallback<T> {
        void onStart();

        void onSuccessful(T t);

        void onFail(int errorCode, String errorMsg);

        void onFinish();
    }

    /**
     * Leaves only onSuccessful to implement; the other callbacks do nothing.
     */
    public static abstract class SimpleHttpCallback<T> implements HttpCallback<T> {
        @Override
        public void onStart() {

        }

        @Override
        public void onFail(int errorCode, String errorMsg) {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Token codes 2101 and 1010 clear login state and call popAllActivitys, and any exception
     * there is only logged; any other code toasts errorMsg when it is non-empty.
     */
    private void tokenInvalid(int errorCode, String errorMsg){
        if(errorCode == ErrorCode.TOKEN_ERR_INVALD || errorCode == ErrorCode.TOKEN_ERR_FAILED){
            try {
                AppInitialize.setLoginOCurried();
                LiveServiceActivityManager.getInstance().popAllActivitys();
            }catch (Exception e){
                LogUtil.e(TAG,e);
            }
        }else{
            if(!TextUtils.isEmpty(errorMsg)){
                ToastUtils.showShort(AppInitialize.getApplicationContext(),errorMsg, 0);
            }
        }
    }
}
