package com.bribetix.api;

/**
 * Answers engine queries by key. getInstance returns null while no provider is installed.
 */
public abstract class EngineProvider {
    private static EngineProvider instance;

    public static EngineProvider getInstance() {
        return instance;
    }

    public abstract Object invoke(int key, Object... args);
}
