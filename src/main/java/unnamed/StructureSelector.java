/*
 * Header of the MRX instruction editor: chooses whether the instruction reads into a structure
 * and which one. It is the structure chooser panel of the other instruction editors.
 */
package unnamed;

import com.renlalio.apps.pac.editor.instruction.AdcInst_MRX_Editor;

public class StructureSelector extends StructureChooserPanel {

    public StructureSelector(AdcInst_MRX_Editor editor) {
        super(editor);
    }
}
