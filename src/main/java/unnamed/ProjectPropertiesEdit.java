/*
 * Undoable edit for project properties. The constructor snapshots the project's current values
 * into one map, and the caller passes a second map with the values it is applying. Undo writes the
 * snapshot back and redo writes the caller's map; both maps use the Integer keys declared here.
 * Either path may also update the definition manager, toolbar and main window and post rename,
 * flag or integer events on EventBus, and the superclass undo or redo always runs last.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.util.HashMap;

public class ProjectPropertiesEdit extends ProjectEdit {

    /**
     * Keys shared by values and savedValues. HashMap matches keys by equals, so these new Integer
     * instances and the autoboxed ones below match any Integer of the same number.
     */
    public static final Integer PROJECT_NAME_KEY = new Integer(1);
    public static final Integer AUTHOR_KEY = new Integer(2);
    public static final Integer AUTO_SAVE_MODE_KEY = new Integer(3);
    public static final Integer AUTO_SAVE_INTERVAL_KEY = new Integer(4);
    public static final Integer PATH_NAME_KEY = new Integer(5);
    public static final Integer AUTO_BACKUP_MODE_KEY = new Integer(6);
    public static final Integer PLC_TYPE_KEY = new Integer(7);
    public static final Integer PROTECTION_KEY = new Integer(8);
    public static final Integer RESERVED_KEY = new Integer(9);
    public static final Integer BACKUP_DIRECTORY_KEY = new Integer(10);
    public static final Integer BIT_OF_WORD_ENABLED_KEY = 11;
    public static final Integer BIT_OF_WORD_TOKEN_KEY = 12;
    public static final Integer STRUCTURES_ENABLED_KEY = 13;

    AdcProject project;
    /**
     * Snapshot of the project taken in the constructor, before the caller's change reaches it;
     * undo restores from here.
     */
    HashMap<Integer,Object> values;
    /**
     * Caller's map of the values being applied. Redo skips any key that is absent or null, so the
     * map may hold only the changed properties.
     */
    HashMap<Integer,Object> savedValues;

    /**
     * Reads the project's current state, so it must run before the new values are written;
     * savedValues is kept by reference, not copied.
     */
    public ProjectPropertiesEdit(AdcProject project, HashMap<Integer,Object> savedValues){
        this.project = project;
        this.savedValues = savedValues;
        values = new HashMap<Integer,Object>();

        values.put(BIT_OF_WORD_ENABLED_KEY, project.isBitOfWordEnabled());
        values.put(BIT_OF_WORD_TOKEN_KEY, project.getBitOfWordToken());
        values.put(STRUCTURES_ENABLED_KEY, project.isStructuresEnabled());
        values.put(PROJECT_NAME_KEY, project.getProjectName());
        values.put(AUTHOR_KEY, project.getAuthor());
        values.put(PATH_NAME_KEY, project.getPathName());
        // Primitive results are boxed so undo can cast each entry back to Integer or Boolean.
        values.put(PLC_TYPE_KEY, new Integer(project.getAssociatedPlcType()));
        values.put(AUTO_SAVE_MODE_KEY, new Boolean(project.getAutoSaveMode()));
        values.put(AUTO_SAVE_INTERVAL_KEY, new Integer(project.getAutoSaveInterval()));
        values.put(AUTO_BACKUP_MODE_KEY, new Boolean(project.getAutoBackupMode()));
        values.put(BACKUP_DIRECTORY_KEY, project.getBackupDirectory());
        values.put(PROTECTION_KEY, new Boolean(project.getProtection()));
    }

    @Override
    public void undo() {
        // The guarded properties are written only when they differ, so an unchanged property
        // triggers no setter.
        if(project.isBitOfWordEnabled() != (Boolean)values.get(BIT_OF_WORD_ENABLED_KEY)){
            project.setBitOfWordEnabled((Boolean)values.get(BIT_OF_WORD_ENABLED_KEY));
        }

        if(!project.getBitOfWordToken().equals(values.get(BIT_OF_WORD_TOKEN_KEY))) {
            project.setBitOfWordToken((String) values.get(BIT_OF_WORD_TOKEN_KEY));
        }

        Boolean isEnabled = (Boolean)values.get(STRUCTURES_ENABLED_KEY);
        // Guards a null entry. A change must also reach the definition manager and the toolbar,
        // and then the main window is repainted so the view reflects it.
        if(isEnabled != null && project.isStructuresEnabled() != isEnabled){
            project.setStructuresEnabled(isEnabled);
            DefinitionManager.getInstance().setStructuresEnabled(isEnabled);
            UdsDefinitionsAction.getInstance().setEnabled(isEnabled);
            MainViewFrame.getInstance().repaint();
        }

        String pluginFileName = project.getProjectName();
        String undoPluginFileName = (String) values.get(PROJECT_NAME_KEY);
        // Null-safe comparison, so RENAMED is posted only on a real difference; for example, a
        // current name of null and a snapshot of "A" counts as a change.
        if ((pluginFileName == null) ? undoPluginFileName != null : !pluginFileName.equals(undoPluginFileName)) {
            project.setProjectName(undoPluginFileName);
            EventBus.post(new ProjectEvents.DocumentEvent2(project, ProjectEvents.DocumentEvent2.DocumentAction.RENAMED));
        }
        // Author, path, PLC type, backup mode, backup directory and protection are written back with no
        // comparison and no event.
        project.setAuthor((String) values.get(AUTHOR_KEY));

        project.setPathName((String) values.get(PATH_NAME_KEY));
        project.setAssociatedPlcType((Integer) values.get(PLC_TYPE_KEY));
        // Limits undo to one auto-save notification. If the mode differs, only its FlagEvent is
        // posted and the interval change stays silent. For example, restoring mode false and
        // interval 5 when both differ posts only FlagEvent(false), while an interval difference
        // alone posts IntegerEvent(5).
        boolean firedIntegerEvent = false;
        if (!((Boolean)values.get(AUTO_SAVE_MODE_KEY)).equals(new Boolean(project.getAutoSaveMode()))){
            project.setAutoSaveMode((Boolean)values.get(AUTO_SAVE_MODE_KEY));
            firedIntegerEvent = true;
            EventBus.post(new ProjectEvents.FlagEvent(project, (Boolean)values.get(AUTO_SAVE_MODE_KEY)));
        }
        if (!((Integer)values.get(AUTO_SAVE_INTERVAL_KEY)).equals(new Integer(project.getAutoSaveInterval()))){
            project.setAutoSaveInterval((Integer)values.get(AUTO_SAVE_INTERVAL_KEY));
            if(!firedIntegerEvent){
                EventBus.post(new ProjectEvents.IntegerEvent(project, (Integer)values.get(AUTO_SAVE_INTERVAL_KEY)));
            }
        }
        project.setAutoBackupMode((Boolean)values.get(AUTO_BACKUP_MODE_KEY));
        project.setBackupDirectory((String) values.get(BACKUP_DIRECTORY_KEY));
        project.setProtection((Boolean)values.get(PROTECTION_KEY));
        // The superclass undo runs only after the project is fully restored.
        super.undo();
    }

    @Override
    public void redo() {
        // From here on, each property is applied only when savedValues holds a non-null entry for
        // it.
        Object tmp = savedValues.get(BIT_OF_WORD_ENABLED_KEY);
        if (tmp != null) {
            project.setBitOfWordEnabled((Boolean) tmp);
        }

        tmp = savedValues.get(BIT_OF_WORD_TOKEN_KEY);
        if(tmp != null) {
            project.setBitOfWordToken((String) tmp);
        }

        Boolean isEnabled = (Boolean)savedValues.get(STRUCTURES_ENABLED_KEY);
        // Same propagation as in undo, driven by the new value.
        if (isEnabled != null && project.isStructuresEnabled() != isEnabled) {
            project.setStructuresEnabled(isEnabled);
            DefinitionManager.getInstance().setStructuresEnabled(isEnabled);
            UdsDefinitionsAction.getInstance().setEnabled(isEnabled);
            MainViewFrame.getInstance().repaint();
        }

        tmp = savedValues.get(PROJECT_NAME_KEY);
        // Unlike undo, RENAMED is posted whenever a name is present, even if it equals the current
        // one.
        if(tmp != null) {
            project.setProjectName(String.valueOf(tmp));
            EventBus.post(new ProjectEvents.DocumentEvent2(project, ProjectEvents.DocumentEvent2.DocumentAction.RENAMED));
        }

        tmp = savedValues.get(AUTHOR_KEY);
        if(tmp != null) {
            project.setAuthor(String.valueOf(tmp));
        }

        tmp = savedValues.get(PATH_NAME_KEY);
        if(tmp != null) {
            project.setPathName(String.valueOf(tmp));
        }

        tmp = savedValues.get(PLC_TYPE_KEY);
        if(tmp != null) {
            project.setAssociatedPlcType((Integer) tmp);
        }

        tmp = savedValues.get(AUTO_SAVE_MODE_KEY);
        if (tmp != null) {
            project.setAutoSaveMode((Boolean) tmp);
            EventBus.post(new ProjectEvents.FlagEvent(project, (Boolean)tmp));
        }

        tmp = savedValues.get(AUTO_SAVE_INTERVAL_KEY);
        if (tmp != null) {
            try {
                // Parsing through String.valueOf accepts an Integer or a numeric string such as
                // "15". A failed parse is logged, only the interval is skipped, and the remaining
                // properties are still applied.
                Integer saveInterval = new Integer(String.valueOf(tmp));
                project.setAutoSaveInterval(saveInterval);
                // Mirrors undo: the IntegerEvent is posted only when no auto-save mode was
                // supplied, because a supplied mode has already posted a FlagEvent.
                if(savedValues.get(AUTO_SAVE_MODE_KEY) == null){
                    EventBus.post(new ProjectEvents.IntegerEvent(project, saveInterval));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        tmp = savedValues.get(AUTO_BACKUP_MODE_KEY);
        if (tmp != null) {
            project.setAutoBackupMode((Boolean) tmp);
        }

        tmp = savedValues.get(BACKUP_DIRECTORY_KEY);
        if(tmp != null) {
            project.setBackupDirectory(String.valueOf(tmp));
        }

        tmp = savedValues.get(PROTECTION_KEY);
        if (tmp != null) {
            project.setProtection((Boolean) tmp);
        }

        // Marks the project modified before the superclass redo runs.
        AppContext.markDirty();

        super.redo();
    }

    @Override
    public String getPresentationName() {
        return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "PROJ_PROPERTY");
    }
}
