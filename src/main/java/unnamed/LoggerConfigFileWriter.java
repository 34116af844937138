/*
 * Writes the project's logger settings as one fixed-layout binary file: an 8-byte event tag id, an
 * 8-byte log interval block, a 64-byte filename, an 8-byte file interval block, then 64 tag slots
 * of an 8-byte id and a 64-byte name each, 4696 bytes in all. The constructor reads the logger
 * data and its validated tags. generate writes the body only when tags exist, and otherwise leaves
 * an empty file.
 */
package unnamed;

import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

public class LoggerConfigFileWriter
    extends FileGenerator
{
    private AdcPlcLoggerData loggerData = null;

    public LoggerConfigFileWriter() {}

    public LoggerConfigFileWriter(String filename, File pets, AdcProject project)
    {
        super(filename, pets);
        this.loggerData = project.getLoggerData();
        // tags stays null when the project has no logger data. project itself must be non-null.
        tags = (loggerData == null) ? null : loggerData.getValidatedTags();
    }

    @Override
    public Vector<File> generate()
    {
        File pets = outputFile;
        File loggerFile = null;
        if (pets == null)
            loggerFile = new File(getDefaultDirectory(), getFileName());
        else
            loggerFile = new File(pets, getFileName());
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try
        {
            fos = new FileOutputStream(loggerFile);
            dos = new DataOutputStream(fos);
            // When hasTags() is false, the file is created empty but is still added to the
            // generated list.
            if (hasTags())
            {
                writeLoggerData(dos, loggerData);
            }
            addGeneratedFile(loggerFile);
            return getGeneratedFiles();
        } catch (IllegalArgumentException iae) {
            // the error text is left in the message field
        } catch (Exception e) {
            LegacyLogger.log(e);
            return null;
        } finally {
            // Both streams reach closeQuietly on every path, including after the returns inside
            // the try.
            StreamUtils.closeQuietly(dos);
            StreamUtils.closeQuietly(fos);
        }
        // Reached only after an IllegalArgumentException, because every other path returns
        // earlier.
        return null;
    }

    /**
     * Fixed number of tag slots. Tags past 64 are dropped and fewer tags are padded, so the file
     * size never depends on the tag count.
     */
    private static final int MaxTagsPerFile = 64;

    /**
     * Width of the filename field in bytes. Longer names are truncated and shorter ones are
     * zero-padded.
     */
    private static final int FilenameLength = 64;

    /**
     * Stream logger data to logger configuration file
     * @param dos - logger configuration file output stream
     * @param loggerData - logger settings to be streamed
     * @throws IllegalArgumentException if event bit tag not configured
     * @throws IllegalStateException if the data cannot be written
     */
    private void writeLoggerData(DataOutputStream dos, AdcPlcLoggerData loggerData)
    {
        long eBit;
        byte etagName[];
        byte zeroName[];
        int i;

        // IllegalArgumentException leaves this method as it is. Any other exception, such as a
        // write error, leaves it wrapped, so generate logs it and does not add the file.
        try
        {
            eBit = 0;
            etagName = new byte[64];
            zeroName = new byte[64];
            // Type 1 and any type other than 2 write a zero id. Type 2 needs an event bit tag that
            // exists and is not deleted, and writes its system id.
            if (loggerData.getLoggingType() == 1)
            {
                dos.writeLong(0);
            }
            else if (loggerData.getLoggingType() == 2)
            {
                AdcAbstractTag eTag = loggerData.getEventBitTag();
                if ((eTag != null) && (!eTag.isDeleted()))
                {
                    eBit = tagSystemId(eTag);
                    etagName = tagNameBytes(eTag);
                }
                else
                {
                    // The message is set before throwing, and the exception then passes through
                    // the catch below unchanged.
                    message = "An event bit tag is required for event data dogging";
                    throw new IllegalArgumentException(message);
                }
                dos.writeLong(eBit);
            }
            else
            {
                dos.writeLong(0);
            }
            // 8-byte log interval block: option byte followed by seven schedule bytes
            if (loggerData.getLoggingType() == 1)
            {
                // Schedule bytes fill the positions minute, hour, day of month and day, with zeros
                // after them. For example, option 4 writes 4, the minute, the hour and five zeros.
                int interval = loggerData.getLogIntervalOption();
                dos.writeByte(interval);
                // Option 2 and any unlisted option carry no schedule fields.
                if (interval == 2)
                {
                    for (i = 0; i < 7; i++)
                    {
                        dos.writeByte(0);
                    }
                }
                else if (interval == 3)
                {
                    dos.writeByte(loggerData.getLogMinute());
                    for (i = 0; i < 6; i++)
                    {
                        dos.writeByte(0);
                    }
                }
                else if (interval == 4)
                {
                    dos.writeByte(loggerData.getLogMinute());
                    dos.writeByte(loggerData.getLogHour());
                    for (i = 0; i < 5; i++)
                    {
                        dos.writeByte(0);
                    }
                }
                else if (interval == 5)
                {
                    dos.writeByte(loggerData.getLogMinute());
                    dos.writeByte(loggerData.getLogHour());
                    dos.writeByte(0);
                    dos.writeByte(loggerData.getLogDay());
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                }
                else if (interval == 6)
                {
                    dos.writeByte(loggerData.getLogMinute());
                    dos.writeByte(loggerData.getLogHour());
                    dos.writeByte(loggerData.getLogDom());
                    dos.writeByte(loggerData.getLogDay());
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                }
                else
                {
                    for (i = 0; i < 7; i++)
                    {
                        dos.writeByte(0);
                    }
                }
            }
            else
            {
                // For logging types other than 1 the whole block is zero, the option byte
                // included.
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
            }
            // encodeFilename always returns exactly 64 bytes, so the full field is written even
            // for a null name.
            dos.write(encodeFilename(loggerData.getFilename()), 0, FilenameLength);
            // 8-byte file interval block: option byte followed by seven schedule bytes
            if (loggerData.getFileOption())
            {
                int interval = loggerData.getFileIntervalOption();
                dos.writeByte(interval);
                // File intervals use the same byte positions as log intervals. Here option 2 has
                // no case of its own and falls through to all zeros.
                if (interval == 3)
                {
                    dos.writeByte(loggerData.getFileMinute());
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                }
                else if (interval == 4)
                {
                    dos.writeByte(loggerData.getFileMinute());
                    dos.writeByte(loggerData.getFileHour());
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                }
                else if (interval == 5)
                {
                    dos.writeByte(loggerData.getFileMinute());
                    dos.writeByte(loggerData.getFileHour());
                    dos.writeByte(0);
                    dos.writeByte(loggerData.getFileDay());
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                }
                else if (interval == 6)
                {
                    dos.writeByte(loggerData.getFileMinute());
                    dos.writeByte(loggerData.getFileHour());
                    dos.writeByte(loggerData.getFileDom());
                    dos.writeByte(loggerData.getFileDay());
                    dos.writeByte(0);
                    dos.writeByte(0);
                    dos.writeByte(0);
                }
                else
                {
                    for (i = 0; i < 7; i++)
                    {
                        dos.writeByte(0);
                    }
                }
            }
            else
            {
                // With the file option off, the block is all zeros.
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
                dos.writeByte(0);
            }
            // count tracks the slots left. Tags past the first 64 are iterated but skipped, and
            // the pad loop fills the rest, so 10 tags give 10 entries and 54 empty ones.
            int count = MaxTagsPerFile;
            for (AdcAbstractTag tag : tags)
            {
                if (count > 0)
                {
                    long id = tagSystemId(tag);
                    byte[] name = tagNameBytes(tag);
                    dos.writeLong(id);
                    // tagNameBytes must return at least 64 bytes, because exactly 64 are written
                    // here.
                    dos.write(name, 0, 64);
                    count--;
                }
            }
            // pad the remaining tag slots with empty entries
            for (i = 0; i < count; i++)
            {
                dos.writeLong(0);
                dos.write(zeroName, 0, 64);
            }
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * Copies name's bytes in the platform default charset into a zeroed 64-byte array, stopping at
     * 64 bytes. A null name yields all zeros.
     */
    private byte[] encodeFilename(String name)
    {
        int len;
        byte enameBytes[];
        byte nameBytes[];
        int emaxLen;

        emaxLen = FilenameLength;
        enameBytes = new byte[emaxLen];
        if (name != null)
        {
            nameBytes = name.getBytes();
            len = nameBytes.length;
            if (len > emaxLen)
                len = emaxLen;

            System.arraycopy(nameBytes, 0, enameBytes, 0, len);
        }
        return enameBytes;
    }
}
