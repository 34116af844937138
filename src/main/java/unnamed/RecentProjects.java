/*
 * Holds recently used project paths, mirrored to user preferences under the keys
 * recent.project.name.0, .1 and so on, and capped at GridSettings.getRecentProjectCount(). Every
 * add variant appends or inserts, trims to the cap and rewrites the preferences. Iterating first
 * reloads from the preferences and writes them back. A lifecycle listener moves each opened or
 * saved project to the front.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class RecentProjects extends Vector {
    private Preferences preferences = PreferenceNodes.getNode("com.renlalio.apps.pac.desktop");

    @Override
    public Iterator<String> iterator() {
        // Reloading makes each iteration match the stored list; saving then rewrites the keys
        // densely from index 0.
        loadRecent();
        saveRecent();
        return super.iterator();
    }

    public RecentProjects() {
        loadRecent();
        // Move opened or saved projects to the top of the list
        EventBus.addListener(ProjectEvents.DocumentEvent2.class, new ViewListener() {
            @Override
            public void viewChanged(ProjectEvents.StateEvent<?> event) {
                Enum<?> state = (Enum<?>) event.getState();
                if (state == ProjectEvents.DocumentEvent2.DocumentAction.OPENED
                        || state == ProjectEvents.DocumentEvent2.DocumentAction.SAVED) {
                    AdcProject project = (AdcProject)event.getData();
                    // Temporary and non-savable projects are not listed. Any existing entry is
                    // removed first so the path appears once, at index 0, and add(0, ...) then
                    // trims and saves.
                    if (project.isSavable() && project.getPathName().indexOf(ProjectArchiveManager.TEMPORARY_MARKER) == -1) {
                        // Remove the path if it already exists in the list.
                        RecentProjects.this.remove(project.getPathName());
                        // Insert it at the top.
                        RecentProjects.this.add(0, project.getPathName());
                    }
                    // Trims even when nothing was inserted, which applies a lowered cap.
                    RecentProjects.this.trimToLimit();
                }
            }
        });
    }

    private void loadRecent() {
        // Rebuilds from scratch and skips missing or empty slots, so gaps close up: with a cap of
        // 5 and only slots 0 and 3 stored, the list holds two paths. super.add bypasses the
        // overridden add, which would save on every element.
        removeAllElements();
        int limit = getLimit();
        for (int i = 0; i < limit; ++i) {
            String projectPath = preferences.get("recent.project.name." + i, "");
            if (projectPath.length() > 0) {
                super.add(projectPath);
            }
        }
        trimToLimit();
    }

    private void saveRecent() {
        try {
            // All recent keys are removed first, so slots above the new size (for example 7 to 9
            // after the cap drops from 10 to 7) do not survive.
            for (String key : preferences.keys()) {
                if (key.startsWith("recent.project.name.")) {
                    preferences.remove(key);
                }
            }
            for (int i = 0, size = Math.min(getLimit(), size()); i < size; ++i) {
                preferences.put("recent.project.name." + i, (String) get(i));
            }
            preferences.flush();
        } catch (BackingStoreException e) {
            // A store failure is only printed, and the in-memory list keeps its contents.
            e.printStackTrace();
        }
    }

    private void trimToLimit() {
        int limit = getLimit();
        if (size() > limit) {
            // Keeps the first limit entries; with size 7 and limit 5, indices 5 and 6 are dropped.
            removeRange(limit, size());
        }
    }

    private int getLimit(){
        return GridSettings.getRecentProjectCount();
    }

    /**
     * Appends the element, trims the list and saves it.
     * @param element the project path
     */
    public synchronized void addRecentElement(String element) {
        super.addElement(element);
        trimToLimit();
        saveRecent();
    }

    /**
     * Appends the element, trims the list and saves it.
     * @param element the project path
     */
    public synchronized boolean addRecentItem(String element) {
        boolean result = super.add(element);
        trimToLimit();
        saveRecent();
        return result;
    }

    /**
     * Inserts the element, then trims and saves the list.
     */
    public void add(int index, String element) {
        super.add(index, element);
        trimToLimit();
        saveRecent();
    }

    /**
     * Adds the elements, then trims and saves the list.
     */
    @Override
    public synchronized boolean addAll(Collection c) {
        boolean result = super.addAll(c);
        trimToLimit();
        saveRecent();
        return result;
    }

    /**
     * Inserts the elements, then trims and saves the list.
     */
    @Override
    public synchronized boolean addAll(int index, Collection c) {
        boolean result = super.addAll(index, c);
        trimToLimit();
        saveRecent();
        return result;
    }

    /**
     * Redirects to {@link #add(int, String)}.
     */
    @Override
    public void add(int index, Object element) {
        // The cast means a non-String element throws ClassCastException; these overrides send
        // every add through trimming and saving.
        this.add(index, (String)element);
    }

    /**
     * Redirects to {@link #addRecentItem(String)}.
     */
    @Override
    public boolean add(Object element) {
        return this.addRecentItem((String)element);
    }

    /**
     * Redirects to {@link #addRecentElement(String)}.
     */
    @Override
    public void addElement(Object element) {
        this.addRecentElement((String)element);
    }
}
