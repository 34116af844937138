/*
 * Part of the system report: writes the hardware configuration of the project's PLC (the CPU and
 * every module with its part number) to a text file.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;

public class HardwareConfigReport extends FileWriterThread {

    private static final String NEWLINE = System.lineSeparator();

    private final String outputPath;

    public HardwareConfigReport(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        buffer.append("Hardware Configuration").append(NEWLINE);
        AdcPlc plc = PlcManager.getPlc();
        if (plc == null) {
            buffer.append("No PLC configuration").append(NEWLINE);
        } else {
            if (plc.getCpuModule() != null) {
                buffer.append("CPU: ").append(plc.getCpuModule().getPartNumber()).append(NEWLINE);
            }
            plc.applyOnModules(AdcModule.class,
                    module -> buffer.append("Module: ").append(module.getPartNumber()).append(NEWLINE));
        }
        writeFile(buffer.toString(), outputPath);
    }
}
