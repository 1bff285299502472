/*
 * Selects the server environment from ServerEnvs.SERVER and exposes a test-server check that
 * Servers uses to choose its base address.
 */
package com.selbelia.crm.chat.config;

/**
 * 服务器环境选项
 */
public final class ServerConfig {

    public static boolean testServer() {
        // ServerEnvs.SERVER is fixed to REL, so this returns false.
        return ServerEnvs.SERVER == ServerEnv.TEST;
    }

    public enum ServerEnv {
        /*
         * 测试环境
         */
        TEST("t"),

        /*
         * 预发布环境
         */
        PRE_REL("p"),

        /*
         * 正式环境
         */
        REL("r");

        String tag;

        ServerEnv(String tag) {
            this.tag = tag;
        }

    }
}
