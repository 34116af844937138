/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): how pages
 * are drawn; the stand-in always draws with Swing.
 */
package com.teamdev.jxbrowser.engine;

public enum RenderingMode {
    HARDWARE_ACCELERATED, OFF_SCREEN
}
