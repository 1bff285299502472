/*
 * Creates one Retrofit-backed DeviceApi for the whole process behind a synchronized lazy
 * singleton, using a shared OkHttp client and base URL, with the scalars converter so responses
 * decode as strings.
 */
package com.selbelia.crm.device.data.Api;

import android.content.Context;

import com.selbelia.crm.common.httpUtils.OkHttpUtils;
import com.selbelia.crm.common.utils.CommonUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class DeviceApiManager<T> {
    private Context mContext;
    private DeviceApi deviceApi;
    private static volatile DeviceApiManager apiManager;
    private DeviceApiManager(Context context){
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        this.mContext = context.getApplicationContext();
        deviceApi = new Retrofit.Builder()
                .client(OkHttpUtils.getOkHttpClient(mContext))
                .baseUrl(CommonUtils.getBaseUrl(context))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(DeviceApi.class);

    }
    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static synchronized DeviceApiManager getInstance(Context context){
        context = context.getApplicationContext();
        if(apiManager==null){
            apiManager=new DeviceApiManager(context);
        }
        return apiManager;
    }
}
