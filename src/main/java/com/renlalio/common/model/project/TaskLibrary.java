/*
 * Library of reusable tasks, grouped in task groups.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.project.TaskLibrary.TaskGroup;
import java.util.List;

public class TaskLibrary {
    public static class LibraryTask {
    }

    public static class TaskGroup {
    }

    private String lastStoreFolder;

    public Object add(TaskGroup taskGroup) {
        throw new UnsupportedOperationException("gap");
    }

    public void clear() {
        throw new UnsupportedOperationException("gap");
    }

    public static TaskLibrary getInstance() {
        throw new UnsupportedOperationException("gap");
    }

    public static String getLastStoreFolder() {
        return lastStoreFolder;
    }

    public int getTaskGroupIndex(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public List<TaskGroup> getTaskGroups() {
        throw new UnsupportedOperationException("gap");
    }

    public String getTaskLibraryStoreName() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getUserObject() {
        throw new UnsupportedOperationException("gap");
    }

    public void initTaskLibrary() {
        throw new UnsupportedOperationException("gap");
    }

    public Object remove(TaskGroup taskGroup) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setLastStoreFolder(String lastStoreFolder) {
        this.lastStoreFolder = lastStoreFolder;
    }
}
