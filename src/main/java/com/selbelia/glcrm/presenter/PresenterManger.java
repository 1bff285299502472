/*
 * Holds one lazily built APIServiceApp that every presenter here shares.
 */
package com.selbelia.glcrm.presenter;

import android.content.Context;

import com.selbelia.glcrm.APIServiceApp;
import com.selbelia.glcrm.net.retrofit.RetrofitClient;

/**
 * app数据管理者
 */

public class PresenterManger {
    /**
     * volatile so other threads see the fully built service.
     */
    private  static volatile APIServiceApp mApiService;

    /**
     * Double-checked locking builds the service once. Only the first caller's Context is used;
     * later Contexts are ignored.
     */
    public static APIServiceApp getApiService(Context context){
        if(mApiService == null){
            synchronized (PresenterManger.class){
                if(mApiService == null){
                    mApiService = RetrofitClient.getInstance(context).createApiService(APIServiceApp.class);
                }
            }
        }
        return mApiService;
    }


}
