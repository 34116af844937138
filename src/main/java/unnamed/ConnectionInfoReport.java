/*
 * Part of the system report: writes the details of the current PLC connection (port type, part
 * number, MAC address, PLC name and address) to a text file.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

public class ConnectionInfoReport extends FileWriterThread {

    private static final String NEWLINE = System.lineSeparator();

    private final String outputPath;

    public ConnectionInfoReport(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        buffer.append("Connection Information").append(NEWLINE);
        AdcProjectLink link = PlcManager.getProjectLink();
        if (link == null) {
            buffer.append("Not connected").append(NEWLINE);
        } else {
            buffer.append("Port Type: ").append(link.getPortTypeStr()).append(NEWLINE);
            buffer.append("Part Number: ").append(link.getPartNumber()).append(NEWLINE);
            buffer.append("MAC Address: ").append(link.getMacAddress()).append(NEWLINE);
            buffer.append("PLC Name: ").append(link.getPlcName()).append(NEWLINE);
            buffer.append("Address: ").append(link.getIpPortStr()).append(NEWLINE);
        }
        writeFile(buffer.toString(), outputPath);
    }
}
