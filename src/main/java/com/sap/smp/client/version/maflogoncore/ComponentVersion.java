/*
 * The maflogoncore component's group, artifact, version, build time, commit and branch are each
 * returned as a literal by a static method, with no stored state.
 */
package com.sap.smp.client.version.maflogoncore;

public final class ComponentVersion {

    public static final String getVersion() {
        return "1.209.3";
    }

    public static final String getGroup() {
        return "com.sap.mobile.maf.tools.android";
    }

    public static final String getArtifact() {
        return "maflogoncore";
    }

    public static final String getBuildTime() {
        return "2015-08-03 10:47";
    }

    public static final String getGitCommit() {
        return "3f4e93f344d7b6ed8146ac85a63305fb861b9906";
    }

    public static final String getGitBranch() {
        return "rel-1.209";
    }

    /**
     * Written as one standalone literal, not built from the getters, so every value here must be
     * changed together with the matching getter.
     */
    public static final String getAllInfo() {
        return "[group: com.sap.mobile.maf.tools.android] [artifact: maflogoncore] [version: 1.209.3] [buildTime: 2015-08-03 10:47] [gitCommit: 3f4e93f344d7b6ed8146ac85a63305fb861b9906] [gitBranch: rel-1.209]";
    }
}
