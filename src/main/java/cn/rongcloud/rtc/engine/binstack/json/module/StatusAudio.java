/*
 * Audio level record whose string fields start as "0". reset returns three of them to "0" and
 * leaves audioInputLevel unchanged.
 */
package cn.rongcloud.rtc.engine.binstack.json.module;

public class StatusAudio {
    public String userID = "0";
    public String googTrackId = "0";
    public String audioOutputLevel = "0";
    public String audioInputLevel = "0";
    public void reset(){
        audioOutputLevel = "0";
        googTrackId = "0";
        userID = "0";
    }
}
