/*
 * Static methods report the maflogger component's build metadata, version 1.209.3 under its own
 * group, as fixed strings with no state behind them.
 */
package com.sap.smp.client.version.maflogger;

public final class ComponentVersion {

    public static final String getVersion() {
        return "1.209.3";
    }

    public static final String getGroup() {
        return "com.sap.mobile.maf.tools.android";
    }

    public static final String getArtifact() {
        return "maflogger";
    }

    public static final String getBuildTime() {
        return "2015-08-03 10:32";
    }

    public static final String getGitCommit() {
        return "34c24c7e2952a0150bf004eb972c60b8c81f29d9";
    }

    public static final String getGitBranch() {
        return "rel-1.209";
    }

    /**
     * This string restates each getter's literal instead of calling it, so an edit to any value
     * above must be repeated here.
     */
    public static final String getAllInfo() {
        return "[group: com.sap.mobile.maf.tools.android] [artifact: maflogger] [version: 1.209.3] [buildTime: 2015-08-03 10:32] [gitCommit: 34c24c7e2952a0150bf004eb972c60b8c81f29d9] [gitBranch: rel-1.209]";
    }
}
