/*
 * Stand-in for Microsoft CodePush (over-the-air bundle updates; its servers can't be had): a React package with no native modules.
 */
package com.microsoft.codepush.react;

import com.facebook.react.shell.MainReactPackage;

public class CodePush extends MainReactPackage {
    private static String bundleFile;

    public CodePush(String deploymentKey, android.content.Context context, boolean isDebugMode) {
        bundleFile = "assets://index.android.bundle";
    }

    /** The bundle to load: the one shipped in the app's assets (no update is ever downloaded). */
    public static String getJSBundleFile() {
        return bundleFile;
    }
}
