/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): its version
 * information, naming this stand-in.
 */
package com.teamdev.jxbrowser;

public final class VersionInfo {
    private VersionInfo() {
    }

    public static String version() {
        return "stand-in";
    }

    public static String chromiumVersion() {
        return "none (Swing HTML rendering)";
    }
}
