/*
 * Stand-in for the bribetix SDK's native audio core engine type (its .so can't load on a JVM):
 * org.dalravik.engine.AudioState only keeps a reference of this type, and nothing calls into it.
 */
package com.bribetix.audiocore;

public class c {
}
