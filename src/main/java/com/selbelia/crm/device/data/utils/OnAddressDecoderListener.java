package com.selbelia.crm.device.data.utils;

/**
 *  地址(逆)解析的回调接口，系列类只支持回调方式的逆地址解析。
 */

public interface OnAddressDecoderListener {
    /**
     *  获取到的经纬度转换成了地址。
     * @param address
     */
    void loadAddress(String address);
}
