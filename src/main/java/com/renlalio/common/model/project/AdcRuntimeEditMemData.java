/*
 * Tracks how much runtime-editable memory a project may use for one tag data type. The total is a
 * base byte count taken from the tags already in the project, plus a number of extended units of a
 * fixed byte size. A free-unit counter goes down on allocation and up on release. The default
 * extended count is read from configuration, keyed by the data type's enum name. UsageInfo scans
 * the project's tags of this type to find the bytes used, and its overflow check reads the outer
 * fields.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.util.Arrays;
import java.util.Vector;

import unnamed.Config;
import unnamed.SramAddress;
import unnamed.TagUtils;

public class AdcRuntimeEditMemData extends AdcUserAccountList.RuntimeMemSize implements  ModelObject {

    private int dataType = 0;
    private int extendedUnits;
    private int freeUnits;
    // Size of one unit in bytes
    private int unitSize;
    private int bytesBaseUnits;

   public AdcRuntimeEditMemData() {}

   /**
    * Starts with the configured extended units all free and no base bytes; updateBytesBaseUnits
    * fills in the base later.
    */
   public AdcRuntimeEditMemData(final int dataType, final int unitSize) {
       this.dataType = dataType;
       this.unitSize = unitSize;
       this.extendedUnits = getDefaultExtendedUnits();
       this.freeUnits = extendedUnits;
       bytesBaseUnits = 0;
   }

   @Override
   public int getDataType() {
      return this.dataType;
   }

   public int getExtendedUnits() {
      return this.extendedUnits;
   }

   public int getFreeUnits() {
      return this.freeUnits;
   }

   public int getUnitSize() {
      return this.unitSize;
   }

   public int getBytesBaseUnits() {
      return this.bytesBaseUnits;
   }

   @Override
   public void setDataType(final int dataType) {
      this.dataType = dataType;
   }

   public void setExtendedUnits(final int extendedUnits) {
      this.extendedUnits = extendedUnits;
   }

   public void setFreeUnits(final int freeUnits) {
      this.freeUnits = freeUnits;
   }

   public void setUnitSize(final int unitSize) {
      this.unitSize = unitSize;
   }

   public void setBytesBaseUnits(final int bytesBaseUnits) {
      this.bytesBaseUnits = bytesBaseUnits;
   }

   public void resetFreeUnits() {
      freeUnits = extendedUnits;
   }

   /**
    * Returns the new free count, which becomes negative when more units are taken than are free.
    */
   public int decrFreeUnits(final int nUnits) {
      return freeUnits -= nUnits;
   }

   public int incrFreeUnits(final int nUnits) {
      return freeUnits += nUnits;
   }

   public UsageInfo getUsageInfo(final AdcProject project) {
      return new UsageInfo(project);
   }

   /**
    * Resets extendedUnits to the configured default, discarding any value set through
    * setExtendedUnits or setRtMemSize; freeUnits is not touched here.
    */
   public void updateBytesBaseUnits(final AdcProject project) {
      final UsageInfo usageInfo = getUsageInfo(project);
      bytesBaseUnits = usageInfo.getUsedBytes();
      extendedUnits = getDefaultExtendedUnits();
   }

   /**
    * Example: 40 base bytes plus 10 extended units of 4 bytes gives 40 + 10 * 4 = 80 bytes.
    */
   public int getMaxBytes() {
      return bytesBaseUnits + extendedUnits * unitSize;
   }

   public final int getDefaultExtendedUnits() {
      final String dataTypeName = AdcTagDefine.TagDataType.getEnum(dataType).name();
      return (dataTypeName != null)? Config.getInt("core/conf/AdcTagMemory", dataTypeName) : 0;
   }

    @Override
    public int getBaseMemSize(){
        return bytesBaseUnits;
    }


    @Override
    public int getRtMemSize(){
        return extendedUnits;
    }


    @Override
    public void setBaseMemSize(int baseMemSize){
        bytesBaseUnits = baseMemSize;
    }


    @Override
    public void setRtMemSize(int rtMemSize){
        extendedUnits = rtMemSize;
    }

    @Override
    public AdcRuntimeEditMemData clone() {
        try {
            return (AdcRuntimeEditMemData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("dataType=");
        sb.append(AdcTagDefine.TagDataType.getEnum(getDataType()).name());
        sb.append(", extendedUnits=");
        sb.append(getExtendedUnits());
        sb.append(", freeUnits=");
        sb.append(getFreeUnits());
        sb.append(", unitSize=");
        sb.append(getUnitSize());
        sb.append(", bytesBaseUnits=");
        sb.append(getBytesBaseUnits());
        return sb.toString();
    }

    /**
     * Inner class, so it reads dataType, unitSize, bytesBaseUnits and extendedUnits from the
     * owning instance; usedBytes is fixed at construction, while the checks read the outer fields
     * when called.
     */
    class UsageInfo {
      private int usedBytes;

      private UsageInfo(final AdcProject project) {
         final Vector<AdcAbstractTag> tags = TagUtils.filterByDataType(project.getTags(), dataType);
         if (! tags.isEmpty()) {
            final AdcTag[] sortedTags = tags.toArray(new AdcTag[0]);
            Arrays.sort(sortedTags, new TagUtils.SystemIdComparator());
            final int lastUnit = SramAddress.toUnitCount(sortedTags[sortedTags.length - 1].getTagSystemId().getLongValue());
            // Array and string tags vary in size, so their byte sizes are summed; other types use
            // the highest unit reached times unitSize, e.g. a last unit of 12 with 4-byte units
            // gives 48 bytes.
            if (TagUtils.isArrayTypeCode(dataType) || TagUtils.isStringType(dataType)) {
               for (AdcTag sortedTag : sortedTags) {
                  usedBytes += sortedTag.getDataSize();
               }
            }
            else {
               usedBytes = lastUnit * unitSize;
            }
         }
      }

      int getUsedBytes() {
         return usedBytes;
      }

      /**
       * Example: 100 bytes used, a 40-byte base and 10 units of 4 bytes gives 60 > 40, so it
       * overflows.
       */
      boolean isOverflowing() {
         return usedBytes - bytesBaseUnits > extendedUnits * unitSize;
      }

      String getDataTypeName() {
         return AdcAbstractTag.getDisplayDataType(dataType);
      }

      int getExtendedUnitCount() {
          return extendedUnits;
      }

      /**
       * Integer division drops any partial unit, e.g. 61 bytes over the base with 4-byte units
       * gives 15.
       */
      int getOverflowUnits() {
         return (usedBytes - bytesBaseUnits) / unitSize;
      }

      String getUnitName() {
         String unitName;
         if (TagUtils.isStringType(dataType)) {
            unitName = "characters";
         }
         else if (TagUtils.isArrayTypeCode(dataType)) {
            unitName = "elements";
         }
         else {
            unitName = "tags";
         }
         return unitName;
      }
   }
}
