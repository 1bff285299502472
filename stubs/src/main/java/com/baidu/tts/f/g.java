/*
 * Stand-in for the Baidu TTS SDK's parameter-key enum (no registry serves that SDK): each constant
 * gives the key under which the in-tree session manager stores its parameter.
 */
package com.baidu.tts.f;

public enum g {
    CTP("ctp"),
    VERSION("version");

    private final String key;

    g(String key) {
        this.key = key;
    }

    public String a() {
        return key;
    }
}
