package com.selvovel.glass3.library.boot;

/**
 * Firmware of a glasses device as it reports it: vendor id, board (project) name and version.
 */
public class FirmwareInfo {
    public int vid;
    public String projectName;
    public long version;

    /**
     * version is the firmware version in hexadecimal, e.g. "1a" for 26.
     */
    public FirmwareInfo(int vid, String boardName, String version) {
        this.vid = vid;
        this.projectName = boardName;
        this.version = Long.parseLong(version, 16);
    }
}
