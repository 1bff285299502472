/*
 * Turns a raw string response with a result, message and data envelope into a typed callback.
 * onNext parses the envelope; when result is 1 and data is present, it picks the target class and
 * hands the data to disSuccess, which calls notifySuccess. The class comes from the constructor,
 * or else from the base class's annotation lookup. Any other result, or empty data, goes to
 * notifyMsg with the server message, and parse failures and exceptions go to onError.
 */
package com.selbelia.crm.gorder.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.gorder.model.DataResponse;
import com.selbelia.crm.gorder.net.base.BaseResponse;

import java.lang.reflect.Type;

public class ApiCloudResponse<T> extends BaseResponse {
    /**
     * Null after the constructors that take no class. In that case the class is looked up again on
     * each response, because it is not stored back here.
     */
    protected Class<T> subClassType;

    public ApiCloudResponse(Class<T> subClassType) {
        super();
        this.subClassType = subClassType;
    }

    public ApiCloudResponse(Class<T> subClassType, boolean needDialog) {
        super();
        this.subClassType = subClassType;
        this.needDialog = needDialog;
    }

    public ApiCloudResponse() {
        super();
    }

    public ApiCloudResponse(boolean needDialog) {
        super();
        this.needDialog = needDialog;
    }

    @Override
    public void onNext(String s) {
        try {
            Gson gson = new Gson();
            // T is erased at runtime, so Gson parses data as generic objects. The data is then
            // turned back into JSON and parsed a second time with the concrete class in
            // disSuccess.
            Type typeT = new TypeToken<DataResponse<T>>() {
            }.getType();
            DataResponse<T> dataResponse = gson.fromJson(s, typeT);
            if (dataResponse != null) {
                // Only result 1 counts as success, so notifySuccess always receives 1 as its code.
                if (dataResponse.getResult() == 1) {
                    if (dataResponse.getData() != null) {
                        if (subClassType == null) {
                            Class<T> classType = (Class<T>)getAnnotationDefParseClassType();
                            if (classType != null) {
                                String json = gson.toJson(dataResponse.getData());
                                disSuccess(dataResponse, classType, json);
                            } else {
                                onError(new Throwable("请使用构造函数传入class，或notifySuccess添加ParseClassType注解"));
                            }
                        } else {
                            String json = gson.toJson(dataResponse.getData());
                            disSuccess(dataResponse, subClassType, json);
                        }
                    } else {
                        notifyMsg(dataResponse.getMessage());
                    }
                } else {
                    notifyMsg(dataResponse.getMessage());
                }
            } else {
                onError(new Throwable("DataResponse类Gson转换失败"));
            }
        } catch (Exception e) {
            // The catch also covers subclass notifySuccess code that runs inside disSuccess, so an
            // exception thrown there is reported through onError.
            onError(e);
        }
    }

    /**
     * DataResponse.class receives the whole envelope and String.class a text data as it is, else its JSON text. Any
     * other class is parsed from that text.
     */
    private void disSuccess(DataResponse t, Class<T> parseClassType, String json) {
        if (parseClassType == DataResponse.class) {
            notifySuccess(t.getResult(), (T)t);
        } else if (parseClassType == String.class) {
            notifySuccess(t.getResult(), (T) (t.getData() instanceof String ? t.getData() : json));
        } else {
            Gson gson = new Gson();
            T obj = gson.fromJson(json, parseClassType);
            if (obj != null) {
                notifySuccess(t.getResult(), obj);
            } else {
                onError(new Throwable("gson转换错误"));
            }
        }
    }

    //需要重写此方法以获取返回结果
    protected void notifySuccess(int code, T t) {
    }
}
