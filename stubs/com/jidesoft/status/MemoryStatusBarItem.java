/*
 * Stand-in for the commercial JIDE Components MemoryStatusBarItem: shows the heap in use, refreshed
 * every second.
 */
package com.jidesoft.status;

import javax.swing.Timer;

public class MemoryStatusBarItem extends ProgressStatusBarItem {
    public MemoryStatusBarItem() {
        Timer timer = new Timer(1000, e -> {
            Runtime runtime = Runtime.getRuntime();
            long used = runtime.totalMemory() - runtime.freeMemory();
            setProgress((int) (100 * used / runtime.maxMemory()));
            setProgressStatus((used >> 20) + "M of " + (runtime.maxMemory() >> 20) + "M");
        });
        timer.start();
    }
}
