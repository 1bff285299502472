/*
 * Fixes the active server environment at compile time to REL.
 */
package com.selbelia.crm.chat.config;

/**
 * 当前使用的服务器环境
 */
final class ServerEnvs {

    static final ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL;
}
