/*
 * Collects the tags referenced by data operands, either of one chosen instruction or of every
 * instruction on the selected rungs, and asks the shared DataViewPanel to monitor them under a
 * descriptive title. The caller configures the singleton first through setTable, setSelectedRows
 * and setInstruction. These values persist between runs, so the instruction must be set back to
 * null to get the rung-wide mode.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("rawtypes")
public class MonitorInDataViewAction extends ActionBase
{
  private static MonitorInDataViewAction insInstance = null;
  /**
   * Source of rungs, read at the selectedRows indexes; it is also read in single-instruction mode,
   * for the title.
   */
  private RungTableModel table = null;
  /**
   * Must hold at least one index whenever tags are found, because the title always reads the first
   * entry.
   */
  private Integer[] selectedRows = null;
  /**
   * Null selects the rung-wide mode; otherwise only this instruction's operands are scanned.
   */
  private AdcInstruction instruction = null;

  public static synchronized MonitorInDataViewAction getInstance()
  {
    return insInstance == null
        ? (insInstance = new MonitorInDataViewAction())
        : insInstance;
  }

  protected MonitorInDataViewAction()
  {
    super("Monitor in Data View");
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
    // Holds AdcAbstractTag objects. If it ends up empty, monitoring is skipped entirely.
    Vector tagNames = new Vector();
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
          // Any element equal to the structure name is removed from the operand list before
          // scanning; null operands and operands without a tag are skipped.
          opList.remove(internalInstruction.getStructureName());
          for (Iterator iter = opList.iterator(); iter.hasNext();)
          {
            AdcDataOperand operand = (AdcDataOperand) iter.next();
            if (operand!=null)
            {
              AdcAbstractTag tag = operand.getTag();
              if (tag != null)
              {
                tagNames.add(tag);
              }
            }
          }
        }
      }
    } else //for a single instruction
    {
      // In this mode selectedRows plays no part in collecting tags.
      List opList = instruction.getDataOperands();
      opList.remove(instruction.getStructureName());
      for (Iterator iter = opList.iterator(); iter.hasNext();)
      {
        AdcDataOperand operand = (AdcDataOperand) iter.next();
        if (operand!=null)
        {
          AdcAbstractTag tag = operand.getTag();
          if (tag != null)
          {
            tagNames.add(tag);
          }
        }
      }
    }
    //monitor tags
    //if empty not monitoring
    if (tagNames.size()>0)
    {
      AdcRllLadderRung rung = (AdcRllLadderRung) table.getRowData(selectedRows[0]);
      String taskName = ProjectManager.getCurrentTask().getTaskName();
      // Rung numbers are shown one-based. For example, task "Main" with selected rungs numbered 2
      // and 5, the last with sub-rung 1, gives "Main - Rungs: 3-6.1". The first rung's sub-rung is
      // never appended.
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
      } else
      {
        // With an instruction set, the rung part is left out and the title becomes the task plus "
        // - " and the instruction's catalog shortcut.
        title = taskName + instrInfo;
      }
  		DataViewPanel dataViewPanel = (DataViewPanel)DataViewPanel.getInstance();
      dataViewPanel.showMonitorDialog(tagNames,title);
    }
  }




}
