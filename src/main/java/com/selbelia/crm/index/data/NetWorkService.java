/*
 * Builds the banner query URL by appending a fixed path to CommonUtils.getNewRfcUrlHeader. It
 * returns the GET body as an Observable of String, composed with CommonSchedulers.io2main.
 */
package com.selbelia.crm.index.data;

import android.content.Context;

import com.selbelia.crm.common.service.ApiServiceManager;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.transparentService.data.CommonSchedulers;

import io.reactivex.Observable;

public class NetWorkService<T> {

    // banner查询
    public static Observable<String> getBannerInfo(Context mContext) {

        String url = CommonUtils.getNewRfcUrlHeader(mContext) + "/crm-gw/CrmBasicService/banner/queryBannerData";
        return ApiServiceManager.getApiService(mContext).requestGetApi(url)
                .compose(CommonSchedulers.io2main());
    }


}
