/*
 * Base of the modal dialogs that map an HMI object to a ladder instruction when it is dropped on
 * a rung (or an instruction to a widget when dropped on the HMI canvas): the user makes a choice,
 * may ask for it to be remembered, and the caller reads the result code, the choice and the map of
 * object tags to instruction elements.
 */
package unnamed;

import java.util.HashMap;

import javax.swing.JCheckBox;

import com.renlalio.common.model.hmi.GadgetData;

@SuppressWarnings("serial")
public abstract class AbstractMappingDialog extends BaseDialog {

    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;

    /** Definition of the dropped object, or null when none is given. */
    protected final String gadgetType;
    /** RESULT_OK or RESULT_CANCEL; cancel until the user confirms. */
    protected int result = RESULT_CANCEL;
    /** The chosen entry; starts as the preselected one. */
    protected String choice;
    /** The "remember choice" box, when the dialog has one. */
    protected JCheckBox rememberCheckBox;

    protected AbstractMappingDialog(GadgetData data, String choice) {
        super(SwingUiHelper.getMainFrame());
        this.gadgetType = data != null ? data.getDefinition() : null;
        this.choice = choice;
    }

    public int getResult() {
        return result;
    }

    public String getChoice() {
        return choice;
    }

    public boolean isRememberChoice() {
        return rememberCheckBox != null && rememberCheckBox.isSelected();
    }

    /** Instruction element names mapped to object tag names; empty unless the dialog maps tags. */
    public HashMap<String, String> buildTagMap() {
        return new HashMap<>();
    }
}
