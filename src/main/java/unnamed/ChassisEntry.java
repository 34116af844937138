/*
 * Pairs a chassis with the group it belongs to, so its label text, which depends on the group, can
 * be produced on request along with its base number and part number.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;

/**
 * This class contains information about a chassis.
 *
 */
public class ChassisEntry
{
  private AdcBaseGroup group = null;
  private AdcBaseChassis chassis = null;

  /**
   * Create a chassis entry.
   *
   * @param plcGroup The group.
   * @param baseChas The chassis in the group.
   */
  public ChassisEntry(AdcBaseGroup plcGroup, AdcBaseChassis baseChas)
  {
    group = plcGroup;
    chassis = baseChas;
  }

  /**
   * @return The chassis in this entry.
   */
  public AdcBaseChassis getChassis()
  {
    return chassis;
  }
  
  /**
   * @return The label text of the chassis within its group.
   */
  public String getLabelText()
  {
    // The same chassis can label itself differently per group, which is why the group is kept
    // alongside it.
    return chassis.getLabelText(group);
  }

  /**
   * @return The base number.
   */
  public int getBaseNumber()
  {
    return chassis.getBaseNumber();
  }

  /**
   * @return The part number.
   */
  public String getPartNumber()
  {
    // The part number is read from the chassis's model definition each time, not stored here.
    return chassis.getModelDef().getPartNumber();
  }
}
