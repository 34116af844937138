/*
 * A settings page of an internet service (SNTP, SMTP): it loads the service's settings into its
 * controls, checks what the user entered, lists its tag editors and gives the changed values.
 */
package unnamed;

import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renlalio.common.model.plc.InternetService;

public interface ServicePanel {

    InternetService getService();

    /** Binds the controls to the project's tags and shows the service's settings. */
    void loadSettings();

    /** Checks the entered settings, telling the user of the first problem; false when invalid. */
    boolean verify();

    /**
     * Checks the server settings, then the tag editors as a module's dialog checks its entries
     * (ModuleVerifier): a name no tag has yet is offered for definition, a tag of the wrong type is
     * refused; the option-dependent editors must be filled in.
     */
    default boolean verifyEditors() {
        return isVerifiable() && new ModuleVerifier<Object>(this instanceof Component ? (Component) this : null,
                getEditors(), getOptionalEditors()).verify();
    }

    /** Writes the entered settings into the service, each service's as an edit; false when that failed. */
    default boolean applyChanges() {
        boolean applied = true;
        for (Map.Entry<InternetService, HashMap<String, Object>> entry : collectValues(new HashMap<>()).entrySet()) {
            if (!entry.getValue().isEmpty()) {
                InternetServiceEdit edit = new InternetServiceEdit(entry.getKey(), entry.getValue());
                if (edit.performEdit()) {
                    UndoHistory.postEdit(edit);
                } else {
                    applied = false;
                }
            }
        }
        return applied;
    }

    /** Shows the error message stored under key, over the panel. */
    default void showError(String key) {
        Dialogs.showError(this instanceof Component ? (Component) this : null,
                ResourceLoader.getString("apps/uilabels/AdcPlcTools", key),
                ResourceLoader.getString("apps/uilabels/AdcActions", "ERROR"));
    }

    /** Writes the entered settings into the service as one undoable edit; none when that failed. */
    default void saveSettings() {
        UndoHistory.beginGroup();
        boolean applied = false;
        try {
            applied = applyChanges();
        } finally {
            UndoHistory.endOrCancel(applied);
        }
    }

    /** Whether the service's server can be verified from here. */
    default boolean isVerifiable() {
        return true;
    }

    /** The tag editors in use. */
    default List<ConfigItem> getEditors() {
        return Collections.emptyList();
    }

    /** The tag editors that may be left empty. */
    List<ConfigItem> getOptionalEditors();

    /** The tag editors no longer in use whose tags are to be cleared. */
    default List<ConfigItem> getRemovedItems() {
        return Collections.emptyList();
    }

    /** Whether the server is given by name (from a tag) rather than by IP address. */
    boolean usesServerName();

    /** Adds the changed values of the panel, under the service, to values and returns it. */
    HashMap<InternetService, HashMap<String, Object>> collectValues(HashMap<InternetService, HashMap<String, Object>> values);
}
