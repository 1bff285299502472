/*
 * Stand-in for the Baidu TTS SDK's error type (no registry serves that SDK): the in-tree session
 * manager com.baidu.tts.h.b.b only names it as the return type of b().
 */
package com.baidu.tts.aop.tts;

public class TtsError {
}
