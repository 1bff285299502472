package com.selbelia.glcrm.net.util;

import java.net.URLEncoder;

public class APIUtil {

    private static String STATIC_API_ENCRYPT_KEY = "";

    /**
     * 对HTTP BODY进行加密处理, 方案:
     * <p>
     * 1、先对body进行URLENCODE
     * 2、再对URLENCODE字符串进行DES加密
     *
     * @param body 原始的HTTP BODY
     * @return 已加密的HTTP BODY
     */
    public static String encrypt(String body) {
        try {
            String text = URLEncoder.encode(body, "utf-8");
            text = DES.encrypt(text, STATIC_API_ENCRYPT_KEY);
            return text;
        } catch (Exception e) {
            return null;
        }
    }
}
