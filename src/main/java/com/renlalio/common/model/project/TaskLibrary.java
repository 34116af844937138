/*
 * Library of reusable tasks: task groups, each kept in its own store file, holding copies of
 * tasks. One library serves the application; lastStoreFolder remembers where a group was last
 * stored.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.rll.AdcRllProgram;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

public class TaskLibrary {

    /**
     * A task kept in the library: a copy of a project task.
     */
    public static class LibraryTask extends AdcTask {

        public LibraryTask() {
        }

        public LibraryTask(AdcTask task) {
            super(task);
        }

        /**
         * A library task keeps its program with it in the group's store file; a project task's
         * program goes to its own .rll file instead.
         */
        @XmlElement
        @Override
        public AdcRllProgram getProgram() {
            return super.getProgram();
        }

        @Override
        public void setProgram(AdcRllProgram program) {
            super.setProgram(program);
        }
    }

    /**
     * A named group of library tasks with its store file, comment and the version it was saved
     * with.
     */
    @XmlRootElement
    public static class TaskGroup {

        private String name;
        private String store;
        private String comment = "";
        private AdcVersionId version;
        private List<LibraryTask> libraryTasks = new ArrayList<>();

        @XmlElement
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Path of the file the group is kept in.
         */
        @XmlElement
        public String getStore() {
            return store;
        }

        public void setStore(String store) {
            this.store = store;
        }

        @XmlElement
        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        @XmlElement
        public AdcVersionId getVersion() {
            return version;
        }

        public void setVersion(AdcVersionId version) {
            this.version = version;
        }

        @XmlElement
        public List<LibraryTask> getLibraryTasks() {
            return libraryTasks;
        }

        public int getIndexOf(LibraryTask task) {
            return libraryTasks.indexOf(task);
        }

        public void add(int index, LibraryTask task) {
            libraryTasks.add(Math.min(Math.max(index, 0), libraryTasks.size()), task);
        }

        public boolean remove(LibraryTask task) {
            return libraryTasks.remove(task);
        }
    }

    private static final TaskLibrary instance = new TaskLibrary();
    private static String lastStoreFolder;

    private final List<TaskGroup> taskGroups = new ArrayList<>();

    public static TaskLibrary getInstance() {
        return instance;
    }

    public static String getLastStoreFolder() {
        return lastStoreFolder;
    }

    public static void setLastStoreFolder(String lastStoreFolder) {
        TaskLibrary.lastStoreFolder = lastStoreFolder;
    }

    public List<TaskGroup> getTaskGroups() {
        return taskGroups;
    }

    public boolean add(TaskGroup group) {
        return taskGroups.add(group);
    }

    public boolean remove(TaskGroup group) {
        return taskGroups.remove(group);
    }

    public void clear() {
        taskGroups.clear();
    }

    /**
     * Index of the group of that name, or -1.
     */
    public int getTaskGroupIndex(String name) {
        for (int i = 0; i < taskGroups.size(); i++) {
            if (taskGroups.get(i).getName() != null && taskGroups.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finishes loading: the groups of the stores named in the user's settings are in place; the
     * folder of the first group's store becomes the folder offered for new stores when none is
     * remembered yet.
     */
    public void initTaskLibrary() {
        if (lastStoreFolder == null) {
            taskGroups.stream().map(TaskGroup::getStore).filter(s -> s != null).findFirst()
                    .map(store -> new java.io.File(store).getParent()).ifPresent(folder -> lastStoreFolder = folder);
        }
    }

    /**
     * The store files of the groups, separated by '|' (as TaskTreePanel.loadTaskLibrary splits
     * them), as kept in the user's settings.
     */
    public String getTaskLibraryStoreName() {
        return taskGroups.stream().map(TaskGroup::getStore).filter(s -> s != null).collect(Collectors.joining("|"));
    }
}
