/*
 * Holds process-wide static flags, a mode, an int state and an engine reference that other classes
 * read and set directly.
 */
package org.dalravik.engine;

import com.bribetix.audiocore.c;

public class AudioState {
	public static boolean muted;
	public static boolean recording;
	public static boolean playing;
	public static boolean running;
	public static boolean ready;
	public static int mode;
	public static c engine;
    private static int volumeLevel;
    static int state;
}
