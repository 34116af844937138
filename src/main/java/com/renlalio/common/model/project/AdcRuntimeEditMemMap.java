/*
 * Keeps one memory record per tag data type in a TreeMap keyed by type. It mirrors those records
 * in the inherited Vector, kept sorted by type so the object can still be handled as a list. Every
 * add, insert or set path goes through putMemSize, which copies base and extended sizes onto the
 * record registered for that type. Types with no registered record are ignored, and remove and
 * resize calls do nothing. initDefaults registers the one-byte and four-byte types, while
 * allocation, overflow checks and per-type maximums delegate to the records.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.security.AdcUserAccountList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class AdcRuntimeEditMemMap extends Vector<AdcUserAccountList.RuntimeMemSize> {
   // Data types whose unit size is 1 byte
   private static final int[] smallTypeIds = {14, 15, 16, 113, 115, 116};
   // Data types whose unit size is 4 bytes
   private static final int[] wideTypeIds = {43, 45, 46, 63, 65, 66, 23, 25, 26, 33, 35, 36, 173, 175, 176, 93, 95, 96,
                                             103, 105, 106};
                                             
   private TreeMap<Integer, AdcRuntimeEditMemData> memDataByType = new TreeMap<Integer, AdcRuntimeEditMemData>();

   /**
    * Passing false leaves the map and the Vector empty until setMemMap fills them.
    */
   public AdcRuntimeEditMemMap(final boolean isInitialize) {
      if (isInitialize) {
         initDefaults();
      }
   }

   public AdcRuntimeEditMemData[] getMemMap() {
      return memDataByType.values().toArray(new AdcRuntimeEditMemData[0]);
   }

   /**
    * Each record replaces any map entry of its type; putMemSize then reapplies its sizes to itself
    * and places it in the Vector.
    */
   public void setMemMap(final AdcRuntimeEditMemData[] memMap) {
      for (AdcRuntimeEditMemData memData : memMap) {
         memDataByType.put(memData.getDataType(), memData);
         putMemSize(memData);
      }
   }

   public void resetAllUnits() {
      for (AdcRuntimeEditMemData memData : memDataByType.values()) {
         memData.resetFreeUnits();
      }
   }

   /**
    * The type must have a record, otherwise the lookup yields null and this throws
    * NullPointerException; returns the free units left.
    */
   public int allocUnits(final int dataType, final int nUnits) {
      return memDataByType.get(dataType).decrFreeUnits(nUnits);
   }

   public int deallocUnits(final int dataType, final int nUnits) {
      return memDataByType.get(dataType).incrFreeUnits(nUnits);
   }

   /**
    * Stops at the first overflowing type in ascending type order. It fills overflowInfo, which
    * needs at least three slots, with the display name, the units over the base, and the extended
    * count with its unit name, e.g. "10 tags".
    */
   public boolean overflows(final AdcProject project, final String[] overflowInfo) {
      boolean overflows = false;
      for (AdcRuntimeEditMemData memData : memDataByType.values()) {
         AdcRuntimeEditMemData.UsageInfo usageInfo;
         if (memData != null && (usageInfo = memData.getUsageInfo(project)).isOverflowing()) {
            overflowInfo[0] = usageInfo.getDataTypeName();
            overflowInfo[1] = String.valueOf(usageInfo.getOverflowUnits());
            overflowInfo[2] = String.valueOf(usageInfo.getExtendedUnitCount())
                    + " " + usageInfo.getUnitName();
            overflows = true;
            break;
         }
      }
      return overflows;
   }

   public void updateRuntimeMemMap(final AdcProject project) {
      for (AdcRuntimeEditMemData memData : memDataByType.values()) {
         memData.updateBytesBaseUnits(project);
      }
   }

   /**
    * Returns -1 for a type with no record, which sets it apart from any real byte size.
    */
   public int getMaxTagMemSize(int dataType) {
       AdcRuntimeEditMemData runtimeEdit = memDataByType.get(dataType);

       if(runtimeEdit != null) {
            return runtimeEdit.getMaxBytes();
       }

       return -1;
   }

   public Vector<AdcRuntimeEditMemData> getRuntimeEditMemList() {
      return new Vector<AdcRuntimeEditMemData>(memDataByType.values());
   }

   /**
    * Gives the type's position among the map's ascending keys, or -1 when the type has no record.
    */
   public int getMapIndex(final int dataType) {
      final ArrayList<Integer> listedTypes = new ArrayList<Integer>(memDataByType.keySet());
      return listedTypes.indexOf(dataType);
   }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(", runtimeEditMemMap=");
        sb.append(getRuntimeEditMemList());
        return sb.toString();
    }

    public void printTagMemSizes(){
        for(AdcRuntimeEditMemData rtEditData : memDataByType.values()){
            System.out.println(rtEditData.toString());
        }
    }


    //Vector Overrides
    @Override
    public synchronized void setSize(int newSize) {
        //Intentionally does nothing
    }

    /**
     * The index is ignored; the element's data type decides its position, which keeps the Vector
     * sorted.
     */
    @Override
    public synchronized void setElementAt(AdcUserAccountList.RuntimeMemSize obj, int index){
        putMemSize(obj);
    }

    @Override
    public synchronized void removeElementAt(int index){
        //Intentionally does nothing
    }

    @Override
    public synchronized void insertElementAt(AdcUserAccountList.RuntimeMemSize obj, int index){
        putMemSize(obj);
    }

    @Override
    public synchronized void addElement(AdcUserAccountList.RuntimeMemSize obj){
        putMemSize(obj);
    }

    @Override
    public synchronized void removeAllElements(){
        //Intentionally does nothing
    }

    /**
     * super.clone copies the Vector contents; the map is then rebuilt so the copy has its own map,
     * though it holds the same record objects.
     */
    @Override
    public AdcRuntimeEditMemMap clone() {
        AdcRuntimeEditMemMap c = (AdcRuntimeEditMemMap) super.clone();
        c.memDataByType = new TreeMap<Integer, AdcRuntimeEditMemData>();

        for(Map.Entry<Integer, AdcRuntimeEditMemData> e : this.memDataByType.entrySet()){
            c.memDataByType.put(e.getKey(), e.getValue());
            c.putMemSize(e.getValue());
        }
        return c;
    }

    @Override
    public synchronized AdcUserAccountList.RuntimeMemSize set(int index, AdcUserAccountList.RuntimeMemSize element) {
        return putMemSize(element);
    }

    @Override
    public synchronized boolean add(AdcUserAccountList.RuntimeMemSize memData){
        putMemSize(memData);
        return true;
    }

    /**
     * Elements cannot be removed; always returns null.
     */
    @Override
    public synchronized AdcUserAccountList.RuntimeMemSize remove(int index){
        return null;
    }

    @Override
    public synchronized boolean addAll(Collection<? extends AdcUserAccountList.RuntimeMemSize> c) {
        for(AdcUserAccountList.RuntimeMemSize data: c){
            putMemSize(data);
        }
        return true;
    }

    @Override
    public synchronized boolean addAll(int index, Collection<? extends AdcUserAccountList.RuntimeMemSize> c) {
        //do not add elements at a specified index
        return addAll(c);
    }

    @Override
    protected synchronized void removeRange(int fromIndex, int toIndex){
        //Intentionally does nothing
    }

    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.readFields();
        final ArrayList<AdcUserAccountList.RuntimeMemSize> stored = new ArrayList<AdcUserAccountList.RuntimeMemSize>(this);

        // Starts from the default per-type records, then applies the sizes read from the stream.
        memDataByType = new TreeMap<Integer, AdcRuntimeEditMemData>();
        initDefaults();
        this.clear();

        int len = stored.size();
        for(int i = 0; i < len ; i++){
            AdcUserAccountList.RuntimeMemSize mem = stored.get(i);
            putMemSize(mem);
        }

    }

    /**
     * Both collections are emptied first, so a repeat call leaves no old entries. Each record goes
     * into the map before putMemSize, because putMemSize looks it up there.
     */
    private void initDefaults() {
        memDataByType.clear();
        this.clear();

        final int[][] typeIds = new int[][] {smallTypeIds, wideTypeIds};
        final int[] unitSizes = {1, 4};

        AdcRuntimeEditMemData memData;
        final int nTypes = typeIds.length;
        for (int typeIndex = 0; typeIndex < nTypes; typeIndex++) {
            final int unitSize = unitSizes[typeIndex];
            for (final int typeId : typeIds[typeIndex]) {
                memData = new AdcRuntimeEditMemData(typeId, unitSize);
                memDataByType.put(typeId, memData);
                putMemSize(memData);
            }
        }
    }

    /**
     * Looks up the record registered for the element's type and copies the element's base and
     * extended sizes onto it. A binary search by data type then finds that record in the Vector.
     * If present it is replaced in place and the old element is returned. Otherwise it is inserted
     * at the point binarySearch reports, e.g. -3 becomes index 2, so order is kept. Unregistered
     * types return null and change nothing.
     */
    private AdcUserAccountList.RuntimeMemSize putMemSize(AdcUserAccountList.RuntimeMemSize runtimeMemSize){
        AdcRuntimeEditMemData targetMemData = memDataByType.get(runtimeMemSize.getDataType());
        if(targetMemData != null){
            targetMemData.setBytesBaseUnits(runtimeMemSize.getBaseMemSize());
            targetMemData.setExtendedUnits(runtimeMemSize.getRtMemSize());

            //Search on Vector attribute
            int index = Collections.binarySearch(this, (AdcUserAccountList.RuntimeMemSize)targetMemData, new Comparator(){

                public int compareDataTypes(AdcUserAccountList.RuntimeMemSize a, AdcUserAccountList.RuntimeMemSize b){
                    return a.getDataType() - b.getDataType();
                }

                @Override
                public int compare(Object a, Object b) {
                    return compareDataTypes((AdcUserAccountList.RuntimeMemSize)a, (AdcUserAccountList.RuntimeMemSize)b);
                }
            });

            if(index >= 0){
                //Replace the old element
                return super.set(index, (AdcUserAccountList.RuntimeMemSize)targetMemData);
            }else{
                int insertIndex = -index -1;
                super.insertElementAt((AdcUserAccountList.RuntimeMemSize)targetMemData, insertIndex);
            }
        }
        return null;
    }
}
