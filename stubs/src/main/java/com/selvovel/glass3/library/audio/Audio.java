/*
 * Stand-in for the glasses' audio control (native USB library of the glasses SDK).
 */
package com.selvovel.glass3.library.audio;

public class Audio {
    private int profile;

    /**
     * 0: echo cancellation on, 1: off. Returns 0, or -1 for another profile.
     */
    public int setAudioProfile(int profile) {
        if (profile != 0 && profile != 1) {
            return -1;
        }
        this.profile = profile;
        return 0;
    }
}
