/*
 * Gathers tag names from data operands, either of one instruction or of every instruction on the
 * selected rungs, and passes them with a title to the shared TagCrossRefWindow. The single
 * instance is configured beforehand via setTable, setSelectedRows and setInstruction, and those
 * values persist between runs. The window is brought up whenever it is not already showing, but
 * references are loaded only for a non-empty list.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 *  Class: ShowInTagCrossReferenceAction
 *
 *  Description:
 *  Action to display an instruction's referenced tags in Tag Cross
 *  Reference lookup.
 */

public class ShowInTagCrossReferenceAction extends ActionBase
{
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static ShowInTagCrossReferenceAction insInstance = null;
    /**
     * Rungs are read from this model at the selectedRows indexes, both to collect names and to
     * build the title.
     */
    private RungTableModel table = null;
    /**
     * Its first entry supplies the rung for the title, so it needs at least one index whenever
     * names are found.
     */
    private Integer[] selectedRows = null;
    /**
     * Null selects the rung-wide mode; otherwise only this instruction's operands are read.
     */
    private AdcInstruction instruction = null;

    public static synchronized ShowInTagCrossReferenceAction getInstance()
    {
        return insInstance == null
            ? (insInstance = new ShowInTagCrossReferenceAction())
            : insInstance;
    }

    protected ShowInTagCrossReferenceAction()
    {
        super("Show in Tag Cross Reference",
              new ImageIcon(ResourceLoader.getResource("apps/images/Xref.png")));
    }


    public void setTable(RungTableModel table)
    {
        this.table = table;
    }

    public void setSelectedRows(Integer[] selectedRows)
    {
        this.selectedRows = selectedRows;
    }

    public void setInstruction(AdcInstruction instruction)
    {
        this.instruction = instruction;
    }

  @Override
  public void performAction(ActionEvent p_evt)
  {
    // Holds tag name strings; a tag referenced by several operands appears once per reference.
    List tagNames = new ArrayList();
    if (instruction == null)
    {
      for (int i = 0; i < selectedRows.length; i++)
      {
        Iterator instIter = ((AdcRllLadderRung) table
            .getRowData(selectedRows[i])).getInstructions().iterator();
        while (instIter.hasNext())
        {
          AdcInstruction internalInstruction = (AdcInstruction) instIter.next();
          List opList = internalInstruction.getDataOperands();
          for (Iterator iter = opList.iterator(); iter.hasNext();)
          {
            AdcDataOperand operand = (AdcDataOperand) iter.next();
            if (operand!=null) 
            {
              // On the rung-wide path only AdcTag and AdcArrayTag are collected; bit-of-word tags
              // are passed over here.
              if ( operand.getTag() instanceof AdcTag || operand.getTag() instanceof AdcArrayTag )
              {
                tagNames.add(operand.getTag().getTagName());
              }
            }
          }
        }
      }
    } 
    else
    {
      List opList = instruction.getDataOperands();
      for (Iterator iter = opList.iterator(); iter.hasNext();)
      {
        AdcDataOperand operand = (AdcDataOperand) iter.next();
        if (operand!=null) 
        {
          // The single-instruction path also collects AdcBitOfWordTag names.
          if ((operand.getTag() instanceof AdcTag) || (operand.getTag() instanceof AdcArrayTag) || (operand.getTag() instanceof AdcBitOfWordTag))
          {
            tagNames.add(operand.getTag().getTagName());
          }
        }
      }
    }

    TagCrossRefWindow tagRefTable = (TagCrossRefWindow)TagCrossRefWindow.getInstance();
    // Shown before the list is checked, so the window opens even when there is nothing to load.
    if (!tagRefTable.isShowing())
    {
      tagRefTable.showFrame();
    }
    if (tagNames.size()>0)
    {
      AdcRllLadderRung rung = (AdcRllLadderRung) table.getRowData(selectedRows[0]);
      String taskName = ProjectManager.getCurrentTask().getTaskName();
      // Rung numbers are shown one-based. One selected rung numbered 0 in task "Main" gives "Main
      // - Rung: 1"; rungs numbered 0 to 4 give "Main - Rungs: 1-5", with ".n" added when the last
      // rung has sub-rung n.
      StringBuffer rungInfo = new StringBuffer((selectedRows.length == 1) ? " - Rung: " : " - Rungs: ");
      String instructionShortCut = instruction!=null?InstructionCatalog.Instruction.getInstruction(instruction.getClass()).getShortCut():"";
      StringBuffer instrInfo = new StringBuffer();
      rungInfo.append(rung.getRungNumber() + 1);
      if (instruction != null)
      {
        instrInfo.append(" - "+instructionShortCut);
      } else if (selectedRows.length > 1)
      {
        rungInfo.append("-");
        AdcRllLadderRung rung1 = (AdcRllLadderRung) table.getRowData(selectedRows[selectedRows.length - 1]);
        rungInfo.append(rung1.getRungNumber() + 1);
        if (rung1.getSubRungNumber() != 0)
        {
          rungInfo.append("." + rung1.getSubRungNumber());
        }
      }
      String title = null;
      if (instruction == null)
      {
        title = taskName + rungInfo + instrInfo;
      }
      else
      {
        // With an instruction set, the rung part is dropped and the title is the task plus " - "
        // and the instruction's catalog shortcut.
        title = taskName + instrInfo;
      }
      tagRefTable.setFilter(title, tagNames);
    }

  }

}
