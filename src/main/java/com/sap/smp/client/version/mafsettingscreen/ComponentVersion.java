package com.sap.smp.client.version.mafsettingscreen;

/**
 * Component Version
 */
public final class ComponentVersion {
	/**
	 * Private constants read only through the getters, so other classes see the value held here at
	 * run time instead of copying it in when they compile.
	 */
	final private static String GROUP = "com.sap.mobile.maf.ui.android";
	final private static String ARTIFACT = "mafsettingscreen";
	/**
	 * Branch rel-1.209 matches the first two parts of this version, 1.209.3.
	 */
	final private static String VERSION = "1.209.3";
	final private static String BUILD_TIME = "2015-08-03 10:38";
	final private static String GIT_COMMIT = "0725c03b417d1cbfd32d3d9fffea4427e0fa9f23";
	final private static String GIT_BRANCH = "rel-1.209";
	
	/**
	 * Return the groupId of the project.
	 * @return GroupId
	 */
	final public static String getGroup() { return GROUP; }
	/**
	 * Return the artifactId of the project.
	 * @return ArtifactId
	 */
	final public static String getArtifact() { return ARTIFACT; }
	/**
	 * Return the build version of the project.
	 * @return Version
	 */
	final public static String getVersion() { return VERSION; }
	/**
	 * Return the build time of the project, formatted as yyyy-MM-dd HH:mm.
	 * @return Build Time
	 */
	final public static String getBuildTime() { return BUILD_TIME; }
	/**
	 * Return the git commit from which this project was built.
	 * @return Git Commit
	 */
	final public static String getGitCommit() { return GIT_COMMIT; }
	/**
	 * Return the git branch from which this project was built.
	 * @return Git Branch
	 */
	final public static String getGitBranch() { return GIT_BRANCH; }
	
	/**
	 * Return all project info as a readable String formatted as:
	 * [group: $GROUP_ID] [artifact: $ARTIFACT_ID] [version: $PROJECT_VERSION] [buildTime: $BUILD_TIME] [gitCommit: $GIT_COMMIT] [gitBranch: $GIT_BRANCH]
	 * @return Project info
	 */
	final public static String getAllInfo() { 
		StringBuilder sb = new StringBuilder();
		sb.append("[group: ").append(GROUP).append("] ");
		sb.append("[artifact: ").append(ARTIFACT).append("] ");
		sb.append("[version: ").append(VERSION).append("] ");
		sb.append("[buildTime: ").append(BUILD_TIME).append("] ");
		sb.append("[gitCommit: ").append(GIT_COMMIT).append("] ");
		// Only the last bracket ends without a space, so the result has no trailing space.
		sb.append("[gitBranch: ").append(GIT_BRANCH).append("]");
 		return sb.toString();
	}
}
