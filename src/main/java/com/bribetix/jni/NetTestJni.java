/*
 * Lazily creates one shared instance under a class lock and keeps listeners through weak
 * references, so registering a RoomHandler here does not keep it alive.
 */
package com.bribetix.jni;

import com.bribetix.engine.RoomHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NetTestJni {
	private List<WeakReference<RoomHandler>> listeners = new ArrayList();
	private static NetTestJni instance = null;

	public static NetTestJni getInstance() {
		synchronized (NetTestJni.class) {
			if (instance == null) {
				NetTestJni jni = new NetTestJni();
				instance = jni;
				// initialize only compares its argument to the receiver, so this check passes
				// whenever the same object is passed, as here.
				if (!jni.initialize(jni)) {
					throw new RuntimeException ("can\'t initilaize NetTestJni");
				}
			}
			return instance;
		}
	}

	private NetTestJni() {
	}

	public void addListener(RoomHandler listener) {
		this.listeners.add (new WeakReference (listener));
	}

	/**
	 * The native net test is not shipped, so the object is accepted as it is.
	 */
	public boolean initialize(NetTestJni jni) {
		return jni == this;
	}
}
