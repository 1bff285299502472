/*
 * Stand-in for the Baidu TTS SDK's life-cycle interface (no registry serves that SDK), with the
 * members the in-tree session manager com.baidu.tts.h.b.b implements.
 */
package com.baidu.tts.j;

import com.baidu.tts.aop.tts.TtsError;

public interface b {
    TtsError b();

    void c();

    void d();

    void e();

    void f();
}
