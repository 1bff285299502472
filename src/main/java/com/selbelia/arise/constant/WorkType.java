/*
 * Groups string tags for work kinds, upload categories and live-call roles. UPLOAD_REMOTE alone
 * carries a trailing colon.
 */
package com.selbelia.arise.constant;

public class WorkType {

    /**
     * 一键求助
     */
    public static final String QUICK_WORK = "QUICK_WORK";

    /**
     * 模板任务
     */
    public static final String TEMPLATE_WORK = "TEMPLATE_WORK";

    /**
     * 远程协助
     */
    public static final String UPLOAD_REMOTE = "remote:";

    /**
     * The upload category tags are lowercase, unlike the uppercase work and role tags.
     */
    public static final String UPLOAD_IM = "im";

    public static final String UPLOAD_ATT = "att";

    public static final String UPLOAD_APK = "apk";

    public static final String UPLOAD_RECORD = "record";

    //角色：专家
    public static final String LIVE_ROLE_EXPERT = "EXPERT";
    //角色：GLXSS端
    public static final String LIVE_ROLE_GLXSS = "GLXSS";
}
