package com.bribetix.api;

/**
 * Receives the engine's numbered events with their arguments.
 */
public interface EngineCallback {
    void onEvent(int event, Object[] args);
}
