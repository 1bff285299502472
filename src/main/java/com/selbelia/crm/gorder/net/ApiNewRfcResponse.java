/*
 * Parses a raw response body that has no envelope straight into the target class and passes it to
 * notifySuccess(T). When the target is String.class, the body is passed on unchanged.
 */
package com.selbelia.crm.gorder.net;

import com.google.gson.Gson;
import com.selbelia.crm.gorder.net.base.BaseResponse;

public class ApiNewRfcResponse<T> extends BaseResponse {
    protected Class<T> subClassType;

    public ApiNewRfcResponse(Class<T> subClassType) {
        super();
        this.subClassType = subClassType;
    }

    public ApiNewRfcResponse(Class<T> subClassType, boolean needDialog) {
        super();
        this.subClassType = subClassType;
        this.needDialog = needDialog;
    }

    public ApiNewRfcResponse() {
        super();
    }

    public ApiNewRfcResponse(boolean needDialog) {
        super();
        this.needDialog = needDialog;
    }

    @Override
    public void onNext(String s) {
        try {
            Gson gson = new Gson();
            if (subClassType == null) {
                // The class from the annotation lookup is stored in subClassType, so the lookup
                // runs only on the first response.
                subClassType = (Class<T>)getAnnotationDefParseClassType();
            }
            if (subClassType != null) {
                if (subClassType == String.class) {
                    notifySuccess((T)s);
                } else {
                    // A null parse result, which Gson returns for an empty body, goes to
                    // notifyFail, and so does any exception. A missing class goes to onError
                    // instead.
                    T t = gson.fromJson(s, subClassType);
                    if (t != null) {
                        notifySuccess(t);
                    } else {
                        notifyFail(new Throwable("Json解析错误"));
                    }
                }
            } else {
                onError(new Throwable("请使用构造函数传入class，或notifySuccess添加ParseClassType注解"));
            }
        } catch (Exception e) {
            notifyFail(e);
        }
    }

    //重写此方法获取解析结果
    protected void notifySuccess(T t) {
    }
}
