/*
 * Shared string values. VIDEO_FILE_PATH is resolved once, when the interface is first initialized,
 * as AriseVideoFiles under the public DCIM directory, and it ends in a slash.
 */
package com.selbelia.arise.constant;

import android.os.Environment;

public interface StringConstant {
    /**
     * 视频存储文件
     */
    String VIDEO_FILE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/AriseVideoFiles/";
    /**
     * 系统语言 English
     */
    String SYSTEM_LANGUAGE_ENGLISH = "US";
    /**
     * 系统语言 Chinese
     */
    String SYSTEM_LANGUAGE_CHINESE = "CN";

    /**
     * 离线推送的类型。PUSH_TYPE
     */
    String APP_BACKSTAGE = "APP_BACKSTAGE";


}
