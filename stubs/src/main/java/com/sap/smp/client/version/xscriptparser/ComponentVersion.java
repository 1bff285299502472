/*
 * Stand-in for the version class of SAP's XScript parser library (absent like the parser itself):
 * names this stand-in engine in the log.
 */
package com.sap.smp.client.version.xscriptparser;

public final class ComponentVersion {
    private ComponentVersion() {
    }

    public static String getAllInfo() {
        return "[group: localbackend stand-in] [artifact: XScriptParser]";
    }
}
