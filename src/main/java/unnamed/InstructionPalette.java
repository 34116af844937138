/*
 * Two shared palettes are built once in the static initializer, each filled by loadInstructions
 * from the visible entries of InstructionCatalog. The private constructor means these are the only
 * instances, and getCoilPalette exposes the second one. mapShortCuts walks every item group of
 * both palettes and maps a shortened instruction class name to the item's name.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;

import java.util.HashMap;
import java.util.Iterator;

public class InstructionPalette extends EditValue {
  private static final InstructionPalette contacts = new InstructionPalette();
  private static final InstructionPalette coilsAndFunctions;
  static {
    contacts.loadInstructions(new InstructionCatalog.Type[] { InstructionCatalog.Type.CONTACT });
    coilsAndFunctions = new InstructionPalette();
    coilsAndFunctions.loadInstructions(new InstructionCatalog.Type[] {
        InstructionCatalog.Type.COIL, InstructionCatalog.Type.FUNCTION });
  }

  public static InstructionPalette getCoilPalette() {
    return coilsAndFunctions;
  }

  public static HashMap<String, String> mapShortCuts() {
    HashMap<String, String> shortCuts = new HashMap<String, String>();
    InstructionPalette[] palettes = new InstructionPalette[] { contacts,
        coilsAndFunctions };
    for (int i = 0; i < palettes.length; i++) {
      for (EditValue.ItemGroup list : palettes[i].getGroups().values()) {
        Iterator<PaletteItem> it = list.iterator();
        while (it.hasNext()) {
          // The cast relies on loadInstructions, which stores an InstructionCatalog.Instruction as
          // every item's data.
          PaletteItem item = it.next();
          Object itemData = item.getData();
          String instructionClassName =
              ((InstructionCatalog.Instruction) itemData).getInstructionClass().getName();
          // The name is cut after the last dot and then after the first underscore, for example
          // "x.y.P_Q" becomes "P_Q" and then "Q". A name without an underscore is kept whole,
          // because indexOf returns -1.
          instructionClassName =
              instructionClassName.substring(instructionClassName.lastIndexOf(".") + 1);
          instructionClassName =
              instructionClassName.substring(instructionClassName.indexOf("_") + 1);
          // When both palettes produce the same key, the entry from coilsAndFunctions is stored
          // last and replaces the earlier one.
          shortCuts.put(instructionClassName, item.getName());
        }
      }
    }
    return shortCuts;
  }

  private InstructionPalette() {
    super(true);
  }

  public static Class<? extends AdcInstruction> findInstructionClass(String name) {
    return InstructionCatalog.Instruction.getInstructionClass(name);
  }

  public void loadInstructions(InstructionCatalog.Type[] types) {
    for (InstructionCatalog.Instruction item : InstructionCatalog.Instruction.values()) {
      // Hidden catalog entries are skipped, and each added item is named by the instruction's
      // shortcut.
      if (item.isVisible()) {
        addItem(new PaletteItem(item.getShortCut(), item));
      }
    }
  }
}
