package com.sap.smp.client.version.parser;

/**
 * Component Version
 */
public final class ComponentVersion {
	/**
	 * Private constants read only through the getters, so other classes see the value held here at
	 * run time instead of copying it in when they compile.
	 */
	final private static String GROUP = "com.sap.smp.client.android";
	final private static String ARTIFACT = "Parser";
	/**
	 * Branch rel-3.9 matches the first two parts of this version, 3.9.3.
	 */
	final private static String VERSION = "3.9.3";
	final private static String BUILD_TIME = "2015-08-03 10:16";
	final private static String GIT_COMMIT = "b5c2ba66ceb305aedf582f91e09532cdcce4176b";
	final private static String GIT_BRANCH = "rel-3.9";
	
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
