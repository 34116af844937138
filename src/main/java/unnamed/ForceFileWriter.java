/*
 * Writes a binary file of force records built from the compile context's force data. collectForces
 * turns each force entry into SystemRecord objects with resolved flag and value addresses and a
 * system ID, and buildEntries shapes the value by its type. The records are sorted, then
 * writeCount and writeEntries stream them out big-endian through DataOutputStream. The file is
 * registered with the FileGenerator base, and the base's file list is returned.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ftp.SystemRecord;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTag;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Vector;

public class ForceFileWriter extends FileGenerator {
   private static final String sramDir = File.separator + "sram";
   private CompileContext compileResult = null;
   private int forceMode = 0;

   public ForceFileWriter() {
   }

   public ForceFileWriter(String name, File directory, CompileContext compileContext, int mode) {
      super(name, directory);
      compileResult = compileContext;
      forceMode = mode;
   }

   @Override
   public Vector generate() {
      // With no output file set, the file goes in the default directory; otherwise the output file
      // is treated as the directory that holds it.
      File file = getOutputFile();
      if (file == null) {
         file = new File(getDefaultDirectory(), getFileName());
      } else {
         file = new File(file, getFileName());
      }
      Vector<SystemRecord> vector = collectForces(compileResult.getForceData());
      try {
         FileOutputStream outputStream = new FileOutputStream(file);
         DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
         int count = vector.size();
         // With no records nothing is written, not even a count, but the empty file is still
         // created and returned.
         if (count > 0) {
            writeCount(dataOutputStream, count);
            writeEntries(dataOutputStream, vector);
         }
         dataOutputStream.close();
         outputStream.close();
         addGeneratedFile(file);
         return getGeneratedFiles();
      } catch (Exception exception) {
         LegacyLogger.log(exception);
         return null;
      }
   }

   private Vector collectForces(Vector forceData) {
      Vector vector = new Vector();
      if (forceData != null) {
         int count = forceData.size();
         for (int i = 0; i < count; i++) {
            AdcForceTagEntry forceTagEntry = (AdcForceTagEntry)forceData.get(i);
            long systemId = 0L;

            // Flag and value operands are resolved to addresses and cast to int.
            int forceFlag = (int)compileResult.resolveAddress(forceTagEntry.getForceFlag());
            boolean initForce = forceTagEntry.isEnabled();
            int forceValue = (int)compileResult.resolveAddress(forceTagEntry.getForceValue());
            AdcDataType initForceValue = forceTagEntry.getInitForceValue();
            Object primitiveValue = TagUtils.toPrimitiveValue(initForceValue);

            AdcAbstractTag forceTag = forceTagEntry.getForceTag();
            if (forceTag instanceof AdcTag) {
               AdcTag adcTag = (AdcTag)forceTag;
               systemId = adcTag.getTagSystemId().getLongValue();
            } else if (forceTag instanceof AdcArrayTag) {
               AdcArrayTag adcArrayTag = (AdcArrayTag)forceTag;
               // Row and column default to 0 and take a value only when the index is a constant
               // tag.
               int row = 0; int col = 0;

               AdcTag arrayTag = (AdcTag)adcArrayTag.getArrayTagRef().getData();
               AdcDataOperand rowOperand = adcArrayTag.getRowTagRef();
               if (rowOperand != null) {
                  AdcAbstractTag rowTagRef = (AdcAbstractTag)rowOperand.getData();
                  if (rowTagRef instanceof AdcConstTag) {
                     row = ((AdcConstTag)rowTagRef).getIntValue();
                  }
               }

               AdcDataOperand colOperand = adcArrayTag.getColTagRef();
               if (colOperand != null) {
                  AdcAbstractTag colTagRef = (AdcAbstractTag)colOperand.getData();
                  if (colTagRef instanceof AdcConstTag) {
                     col = ((AdcConstTag)colTagRef).getIntValue();
                  }
               }

               long baseSystemId = arrayTag.getTagSystemId().getLongValue();
               // The index array passes the column first, then the row.
               systemId = SramAddress.elementId(baseSystemId, new int[] { col, row });
            } else {
               // Any other tag kind is skipped.
               continue;
            }

            // Entries without a convertible initial value or without a system ID are dropped.
            if (primitiveValue == null || systemId == 0L)
               continue;
            Vector<SystemRecord> records = buildEntries(systemId, forceFlag, initForce, forceValue, initForceValue, primitiveValue);
            if (records == null)
               continue;
            vector.addAll(records);
         }
      }
      // Sorting uses SystemRecord's natural ordering, so the file lists records in that order
      // rather than input order.
      Collections.sort(vector);
      return vector;
   }

   /**
    * Chooses the record form from the primitive's runtime type: Byte, Integer, or byte[] for
    * strings. Any other type gives null, and the caller skips the entry.
    */
   private Vector buildEntries(long systemId, int forceFlag, boolean initForce, int forceValue, AdcDataType dataType, Object primitiveValue) {
      Vector<SystemRecord> vector = new Vector();
      Object obj = null;
      if (primitiveValue instanceof Byte) {
         byte bValue = ((Byte)primitiveValue).byteValue();
         vector.add(new SystemRecord(systemId, forceFlag, initForce, forceValue, bValue));
         return vector;
      }
      if (primitiveValue instanceof Integer) {
         int iValue = ((Integer)primitiveValue).intValue();
         vector.add(new SystemRecord(systemId, forceFlag, initForce, forceValue, iValue));
         return vector;
      }
      if (primitiveValue instanceof byte[]) {
         // String values are fitted to the declared character count. With 8 chars, a 3-byte value
         // is copied and padded with 5 zero bytes, and a 10-byte value is cut to its first 8.
         int numChars = ((AdcString)dataType).getNumChars();
         byte[] bytes = (byte[])primitiveValue;
         byte[] aligned = new byte[numChars];
         int length = bytes.length;
         if (length > 0) {
            if (length > numChars) {
               length = numChars;
            }
            System.arraycopy(bytes, 0, aligned, 0, length);
         }
         vector.add(new SystemRecord(systemId, forceFlag, initForce, forceValue, aligned));
         return vector;
      }
      return null;
   }

   private void writeCount(DataOutputStream dataOutputStream, int count) {
      try {
         // Write errors are logged and swallowed, so generate still goes on to the entries.
         dataOutputStream.writeInt(count);
      } catch (Exception exception) {
         LegacyLogger.log(exception);
      }
   }

   /**
    * Each record is a long system ID, an int enable address, an int enabled flag (1 or 0) and an
    * int value address, 20 bytes in all. Types 0 and 1 then add a 4-byte int, with type 1 keeping
    * only the low byte, and type 2 adds the string bytes, giving 28 bytes for an 8-char string.
    */
   private void writeEntries(DataOutputStream dataOutputStream, Vector records) {
      int size = records.size();
      for (int i = 0; i < size; i++) {
         SystemRecord record = (SystemRecord)records.get(i);
         int recordType = record.getType();
         try {
            dataOutputStream.writeLong(record.getSystemId());
            dataOutputStream.writeInt(record.getEnableAddr());
            dataOutputStream.writeInt(record.getEnabled() ? 1 : 0);
            dataOutputStream.writeInt(record.getValueAddr());
            switch (recordType) {
               case 0:
                  dataOutputStream.writeInt(record.getValue());
                  break;
               case 1:
                  dataOutputStream.writeInt(record.getValue() & 0xFF);
                  break;
               case 2:
                  byte[] bytes = record.getBytes();
                  dataOutputStream.write(bytes, 0, bytes.length);
                  break;
            }
         } catch (Exception exception) {
            LegacyLogger.log(exception);
            // The first write error stops the loop and leaves the remaining records unwritten,
            // while generate still returns the file list.
            break;
         }
      }
   }
}
