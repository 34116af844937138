/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): the engine's
 * cache of downloaded pages; the stand-in keeps none, so clearing it is immediate.
 */
package com.teamdev.jxbrowser.engine;

public final class HttpCache {
    public void clearDiskCache(Runnable whenDone) {
        whenDone.run();
    }
}
