package com.selbelia.glcrm;

/**
 * Description:    0：服务签名 1：专家  2:工程师
 * <p>
 */
public class Role {
    /**
     * Strings, because they are compared with equals against BaseDataInfoUtil.getType.
     */
    public static final String worker="0";
    public static final String expert="1";
    public static final String eccWorker="2";

}
