package com.baidu.tts.h.b;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * One TTS session for a Context reference, as created by {@link b#a(WeakReference)}. Its uid is
 * fixed when the session is made.
 */
public class a_2 {
    private final WeakReference<Context> contextRef;
    private final String uid = UUID.randomUUID().toString();

    public a_2(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    public String a() {
        return uid;
    }
}
