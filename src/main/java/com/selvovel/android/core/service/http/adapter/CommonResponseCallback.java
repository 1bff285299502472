/*
 * Adapts Retrofit's Callback into two abstract hooks. HTTP 200 goes to onSuccessful with the body,
 * and every other status or transport failure goes through the three-argument onFail, which builds
 * a code and a message, shows them in a toast, then calls onFail(code, message).
 */
package com.selvovel.android.core.service.http.adapter;

import com.selvovel.android.core.service.AppInitialize;
import com.selvovel.android.core.service.ErrorCode;
import com.selvovel.android.library.common.exception.BaseRuntimeException;
import com.selvovel.android.library.common.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CommonResponseCallback<T> implements Callback<T> {

    /**
     * Only exactly 200 counts as success; a 201 or 204 reply is treated as a failure.
     */
    private static final int RESULT_OK = 200;

    private String TAG = getClass().getSimpleName();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int code = response.code();
        if (code == RESULT_OK) {
            onSuccessful(response.body());
        } else {
            onFail(call, null, response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        onFail(call, e, null);
    }

    protected void onFail(Call<T> call, Throwable e, Response<T> response) {
        int errorCode = 0;
        String errorMsg = null;
        // No response means a transport failure from onFailure: a BaseRuntimeException keeps its
        // own code, and anything else gets COMM_DEFAULT_ERR.
        if (null == response) {
            if (e instanceof BaseRuntimeException) {
                errorCode = ((BaseRuntimeException) e).getErrorCode();
                errorMsg = e.getMessage();
            } else {
                errorCode = ErrorCode.COMM_DEFAULT_ERR;
                errorMsg = e.getMessage();
            }
        } else {
            errorCode = response.code();
            errorMsg = response.raw().toString();
        }

        StringBuilder appendErrorMsg = new StringBuilder();
        // Example: a 500 reply toasts "ErrorCode:500 ErrorMsg:" followed by the raw response's
        // toString.
        appendErrorMsg.append("ErrorCode:").append(errorCode).append(" ").append("ErrorMsg:").append(errorMsg);

        ToastUtils.showShort(AppInitialize.getApplicationContext(),appendErrorMsg.toString(), 0);
        onFail(errorCode, errorMsg);
    }

    /**
     * 请求成功接口回调, 由子类实现
     *
     * @param result 回调实体
     */
    public abstract void onSuccessful(T result);

    /**
     * 请求失败接口回调, 由子类实现
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    public abstract void onFail(int errCode, String errMsg);
}
