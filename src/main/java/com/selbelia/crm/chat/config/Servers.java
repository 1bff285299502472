/*
 * Builds API base URLs by choosing the test or production server through
 * ServerConfig.testServer(), then appending path segments.
 */
package com.selbelia.crm.chat.config;

/**
 * 服务器地址管理
 */
public class Servers {

    /**
     * 测试服
     */
    private static final String API_SERVER_TEST = "http://apptest.netease.im/api/";

    /**
     * 网易云信 Demo 聊天室 Web Server 地址（正式服）
     */
    private static final String API_SERVER = "https://app.netease.im/api/";


    public static String apiServer() {
        // With SERVER set to REL, this returns the production address, and chatRoomAPIServer adds
        // "chatroom/".
        return ServerConfig.testServer() ? API_SERVER_TEST : API_SERVER;
    }

    public static String chatRoomAPIServer() {
        return apiServer() + "chatroom/";
    }
}
