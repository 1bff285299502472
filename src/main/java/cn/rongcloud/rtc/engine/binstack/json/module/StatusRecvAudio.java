/*
 * Receive audio record with string fields that start as "0"; reset restores all three.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

public class StatusRecvAudio {
    public String userID = "0";
    public String googTrackId = "0";
    public String audioOutputLevel = "0";
    public void reset(){
        audioOutputLevel = "0";
        googTrackId = "0";
        userID = "0";
    }
}
