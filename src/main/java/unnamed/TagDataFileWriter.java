/*
 * Builds a binary file of nonzero initial tag values. collectTagEntries turns each tag into one or
 * more entries keyed by system id and sorts them; generate writes a count followed by the entries,
 * using DataOutputStream's big-endian encoding. Arrays expand into one entry per nonzero element,
 * each with its own derived id. Returns the generated-file list, or null when writing fails.
 */
package unnamed;

import com.renlalio.common.model.ftp.TagValueEntry;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArray;
import com.renlalio.common.model.tag.AdcFloat32;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Vector;

public class TagDataFileWriter extends FileGenerator {
    private Vector<AdcTag> tags3;
    private AdcPlc plc;

    public TagDataFileWriter() {
    }

    public TagDataFileWriter(String fileName, File outputDir, Vector<AdcTag> tags3, AdcPlc plc) {
        super(fileName, outputDir);
        this.tags3 = tags3;
        this.plc = plc;
    }

    @Override
    public Vector<File> generate() {
        File output = getOutputFile();
        // Without an output folder the file goes into the default directory.
        File openFile = (output == null) ? new File(getDefaultDirectory(), getFileName()) : new File(output, getFileName());

        Vector<TagValueEntry> entries = collectTagEntries(tags3, plc);

        try {
            FileOutputStream fs = new FileOutputStream(openFile);
            DataOutputStream stream = new DataOutputStream(fs);
            int numEntries = entries.size();
            // With no entries the file is still created and registered, but left empty without
            // even a zero count. A failed write still closes the file before it is passed on.
            try {
                if (numEntries > 0) {
                    writeCount(stream, numEntries);
                    writeEntries(stream, entries);
                }
            } finally {
                stream.close();
                fs.close();
            }
            addGeneratedFile(openFile);
            return getGeneratedFiles();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    /**
     * A null tag list gives an empty result; null elements fail the instanceof test and are
     * skipped. Tags with no initial value or a system id of 0 are dropped.
     */
    private Vector<TagValueEntry> collectTagEntries(Vector<AdcTag> tags, AdcPlc plc) {
        Vector<TagValueEntry> entries = new Vector<>();
        if (tags != null) {
            for (int j = 0; j < tags.size(); j++) {
                AdcAbstractTag abstractTag = (AdcAbstractTag) tags.get(j);
                if (abstractTag instanceof AdcTag) {
                    AdcTag tag = (AdcTag) abstractTag;
                    Object tagValue = TagUtils.getInitialValue(tag);
                    if (tagValue != null) {
                        long sysID = tag.getTagSystemId().getLongValue();
                        if (sysID != 0) {
                            // Single-value tags are kept only if an admin module exists at the
                            // three indices decoded from the system id and the tag's type number
                            // fits that module.
                            if (TagUtils.isSingleValueTag(tag)) {
                                int[] index = TagAddressHelper.decodeIndices(sysID);
                                AdcModule module = plc.getAdminModule(index[0], index[1], index[2]);
                                if (module == null) {
                                    continue;
                                }
                                AdcTagDefine.TagDataType typeEnum = AdcTagDefine.TagDataType.getEnumBySysId(sysID);
                                int nType = typeEnum.getTypeNumber();
                                if (!ModuleTypeChecker.matchesType(nType, module)) {
                                    continue;
                                }
                            }
                            // -1 means the string width comes from the value itself.
                            Vector<TagValueEntry> tagEntries = collectValueEntries(sysID, tagValue, -1);
                            if (tagEntries != null) {
                                entries.addAll(tagEntries);
                            }
                        }
                    }
                }
            }
        }
        // Sorted by TagValueEntry's natural order, so file order does not follow tag order.
        Collections.sort(entries);
        return entries;
    }

    /**
     * Returns null rather than an empty vector when nothing qualifies, so callers must null-check.
     * Zero bytes, ints and floats, and empty or null strings yield no entry.
     */
    private Vector<TagValueEntry> collectValueEntries(long sysID, Object tagValue, int numStringChars) {
        Vector<TagValueEntry> vector = new Vector<>();

        if (tagValue instanceof Byte) {
            byte bVal = (Byte) tagValue;
            if (bVal != 0) {
                TagValueEntry entry = new TagValueEntry(sysID, bVal);
                vector.add(entry);
            }
        } else if (tagValue instanceof Integer) {
            int iVal = (Integer) tagValue;
            if (iVal != 0) {
                TagValueEntry entry = new TagValueEntry(sysID, iVal);
                vector.add(entry);
            }
        } else if (tagValue instanceof AdcFloat32) {
            if (((AdcFloat32) tagValue).getValue().compareTo(0.0f) != 0) {
                // Floats are stored as their raw int bits, not converted to an integer value.
                TagValueEntry entry = new TagValueEntry(sysID, ((AdcFloat32) tagValue).intBits());
                vector.add(entry);
            }
        } else if (tagValue instanceof AdcString) {
            // A positive numStringChars (the array element size) overrides the string's own width.
            // The value is copied into a zero-filled buffer of exactly nChar bytes and cut off if
            // longer; e.g. width 4 with "AB" gives A, B, 0, 0, and with "ABCDEF" gives A, B, C, D.
            int nChar = (numStringChars > 0) ? numStringChars : ((AdcString) tagValue).getNumChars();
            if (nChar > 0) {
                String str = ((AdcString) tagValue).getValue();
                if (str != null) {
                    int nStr = str.length();
                    if (nStr > 0) {
                        if (nStr > nChar) {
                            nStr = nChar;
                        }
                        byte ba[] = str.getBytes();
                        byte values[] = new byte[nChar];
                        for (int i = 0; i < nStr; i++) {
                            values[i] = ba[i];
                        }
                        TagValueEntry entry = new TagValueEntry(sysID, values);
                        vector.add(entry);
                    }
                }
            }
        } else if (tagValue instanceof AdcArray) {
            AdcArray array = (AdcArray) tagValue;
            // Each element is handled recursively with a system id derived from the array id and
            // the element index, so every element gets its own entry.
            array.apply((type, index) -> {
                Object value = TagUtils.toPlainValue(array.getElementValue(index));
                if (value != null) {
                    Vector<TagValueEntry> tempV = collectValueEntries(SramAddress.elementId(sysID, index), value,
                            array.elementSize());
                    if (tempV != null) {
                        vector.addAll(tempV);
                    }
                }
            });
        }
        return vector.isEmpty() ? null : vector;
    }

    private void writeCount(DataOutputStream stream, int numEntries) {
        try {
            // A failed count write is passed on to the caller, so no entries follow it.
            stream.writeInt(numEntries);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each entry is a long system id followed by a 4-byte int, a single byte, or the raw bytes;
     * any other type writes the id alone. The first IO failure stops the loop and is passed on
     * to the caller, leaving the remaining entries unwritten.
     */
    private void writeEntries(DataOutputStream stream, Vector<TagValueEntry> entries) {
        for (int i = 0; i < entries.size(); i++) {
            TagValueEntry elem = entries.get(i);
            int type = elem.getType();
            try {
                stream.writeLong(elem.getSystemId());
                // 0 = int value, 1 = byte value, 2 = raw bytes
                switch (type) {
                case 0:
                    stream.writeInt(elem.getIntValue());
                    break;
                case 1:
                    stream.write((byte) elem.getIntValue());
                    break;
                case 2:
                    byte[] bv = elem.getBytes();
                    stream.write(bv, 0, bv.length);
                    break;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
