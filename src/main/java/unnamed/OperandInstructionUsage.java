/*
 * Records one data operand together with the instructions that use it, starting with the
 * instruction given to the constructor. The list keeps duplicates, so adding an instruction twice
 * counts it twice and removeInstruction drops one occurrence. The count can fall to zero.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.ArrayList;
import java.util.List;

public class OperandInstructionUsage
{
  private AdcDataOperand operand;
  private List instructions;
  
  public OperandInstructionUsage(AdcDataOperand operand, AdcInstruction instruction)
  {
    this.operand = operand;
    this.instructions = new ArrayList();
    this.instructions.add(instruction);
  }
  
  public void addInstruction(AdcInstruction instruction)
  {
    this.instructions.add(instruction);
  }
  
  public void removeInstruction(AdcInstruction instruction)
  {
    this.instructions.remove(instruction);
  }
  
  public AdcDataOperand getOperand()
  {
    return this.operand;
  }
  
  public boolean containsInstruction(AdcInstruction instruction)
  {
    return this.instructions.contains(instruction);
  }
  
  public int getInstructionCount()
  {
    return this.instructions.size();
  }
}
