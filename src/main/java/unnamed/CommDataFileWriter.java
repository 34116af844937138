/*
 * Writes the CPU's communication data, then each remote base group's hub communication data, into
 * one binary file that ends with a 0xff byte. Before the CPU data is read, the PLC's module-verify
 * option and the project's watchdog timer are copied onto the CPU module, so generate also changes
 * the model.
 */
package unnamed;

import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

public class CommDataFileWriter
    extends FileGenerator
{
    private AdcProject project = null;
    private AdcPlc plc = null;

    public CommDataFileWriter(String filename, File ftpDir, AdcProject project, AdcPlc plc)
    {
        super(filename, ftpDir);
        this.project = project;
        this.plc = plc;
    }

    @Override
    public Vector<File> generate()
    {
        File pets = outputFile;
        File commFile = null;
        if (pets == null)
            commFile = new File(getDefaultDirectory(), getFileName());
        else
            commFile = new File(pets, getFileName());
        // try-with-resources closes the stream on every path. Any exception, including one from a
        // null CPU or a null remote group list, is logged, its message is stored, and null is
        // returned.
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(commFile)))
        {
            AdcCpuModule cpu = plc.getCpuModule();
            cpu.setModVerifyOption(plc.getModVerifyOption());
            cpu.setScanWatchdogTimer(project.getWatchdogTimer());
            ConfigData cd = cpu.getCommData();
            // Only the first getSize() bytes of the CPU data are written, with no prefix.
            dos.write(cd.getBytes(), 0, cd.getSize());
            Vector<AdcBaseGroup> groups = plc.getRemoteBaseGroups();
            for (AdcBaseGroup group : groups)
            {
                if (group != null)
                {
                    // get comm data from hub
                    int grpNum = group.getGroupNumber();
                    AdcHubModule hub = group.getHubModule();
                    if (hub != null)
                    {
                        cd = hub.getCommData();
                        int size = cd.getSize();
                        // A hub block of size 0 is skipped. Otherwise the group number is written
                        // as one byte before the block, so group 3 writes 0x03 and then its bytes.
                        if (size > 0)
                        {
                            dos.writeByte((byte)grpNum);
                            dos.write(cd.getBytes(), 0, size);
                        }
                    }
                }
            }
            // The trailing 0xff comes after the last group block, or directly after the CPU data
            // when no hub block was written.
            dos.writeByte(0xff);
            addGeneratedFile(commFile);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            setMessage(e.getMessage());
            return null;
        }
        return getGeneratedFiles();
    }
}
