/*
 * Maps an entity-set URI ending in "Set" to a qualified entity type name by cutting off the suffix
 * and adding a service namespace prefix in front.
 */
package org.xk.framework.util;

import java.util.MissingFormatArgumentException;

public abstract class ODataNamingForamt {

    /*
     * 注意: 这里一定要写类名+.
     * 例如XXXSet时, 进行拼接转换为 ZGW_MOB_SANY_CRM_SRV.XXX时,
     * 而这个是带点的, 所以这里的值一定要写成ZGW_MOB_SANY_CRM_SRV.
     */
    static public final String DEFAULT_SERVICE_START_TONEK = "ZGW_MOB_SANY_CRM_SRV.";
    // SET_END_TOKEN 是公用的常量的值 (代表设计原理中实体集的后缀)
    static public final String SET_END_TOKEN = "Set";

    /**
     * 如果为null,则为默认的命名规则, 否则为自定命名规则
     * 
     * @param uri
     * @param up
     * @return
     */
    public static String getEntityName(String uri, String up) {
        Assert.notNull(uri, "the uri of input can not be null!");
        if (!uri.endsWith(SET_END_TOKEN)) {
            throw new MissingFormatArgumentException("the baseUri must end with " + SET_END_TOKEN);
        }
        // 3 is the length of SET_END_TOKEN, so "UserSet" gives "User", which with no prefix
        // becomes the default prefix followed by "User".
        String className = uri.substring(0, uri.length() - 3);
        if (up == null) {
            return DEFAULT_SERVICE_START_TONEK + className;
        }
        // A custom prefix is used exactly as given, so it must carry its own trailing dot.
        return new StringBuilder().append(up).append(className).toString();
    }

}
