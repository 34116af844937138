/*
 * Header of the MRX instruction editor: chooses whether the instruction reads into a structure
 * and which one.
 */
package unnamed;

import javax.swing.JPanel;

import com.renlalio.apps.pac.editor.instruction.AdcInst_MRX_Editor;

public class StructureSelector extends JPanel {

    public StructureSelector(AdcInst_MRX_Editor editor) {
        throw new UnsupportedOperationException("gap");
    }
}
