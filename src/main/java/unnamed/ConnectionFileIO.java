/*
 * The PLC connections of the connection dialog, one table row each: the links found on the network
 * and the remote and VPN links the user stored. The stored links are kept in connections.txt in the
 * user's application data folder, one link per line in the link's text form.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.AdcSystem;

@SuppressWarnings("serial")
public class ConnectionFileIO extends ListTableModel<AdcProjectLink> {

    private static final String FILE_NAME = "connections.txt";
    /** Status of a link that was searched for and not found. */
    private static final int STATUS_NOT_FOUND = 2;
    private static final int SOURCE_REMOTE = 1;
    private static final int SOURCE_VPN = 2;

    private static ConnectionFileIO instance;

    private final List<AdcProjectLink> links = rows;
    private List<AdcProjectLink> storedLinks;

    public ConnectionFileIO() {
        super("Status", "Port", "CPU Name", "IP Address", "MAC Address", "CPU Source");
    }

    public static synchronized ConnectionFileIO getInstance() {
        if (instance == null) {
            instance = new ConnectionFileIO();
        }
        return instance;
    }

    private File storeFile() {
        return new File(AdcSystem.getAppDataDirectory(), FILE_NAME);
    }

    /** The remote and VPN links the user stored. */
    public synchronized List<AdcProjectLink> getStoredLinks() {
        if (storedLinks == null) {
            storedLinks = new ArrayList<>();
            File file = storeFile();
            if (file.isFile()) {
                try {
                    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                        if (!line.trim().isEmpty()) {
                            AdcProjectLink link = new AdcProjectLink();
                            link.setLine(line.trim());
                            storedLinks.add(link);
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return new ArrayList<>(storedLinks);
    }

    /** Stores the remote and VPN links of the table. */
    public synchronized void save() {
        storedLinks = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        for (AdcProjectLink link : links) {
            if (link.getLinkSource() == SOURCE_REMOTE || link.getLinkSource() == SOURCE_VPN) {
                storedLinks.add(link);
                lines.add(link.getLine());
            }
        }
        try {
            File file = storeFile();
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public AdcProjectLink getLink(int row) {
        return links.get(row);
    }

    /** The links of the rows. */
    public Vector<AdcProjectLink> getLinks(List<Integer> rows) {
        Vector<AdcProjectLink> result = new Vector<>();
        for (Integer row : rows) {
            result.add(links.get(row));
        }
        return result;
    }

    /** Whether the link of the row was searched for and not found. */
    public boolean isFailed(int row) {
        return links.get(row).getStatus() == STATUS_NOT_FOUND;
    }

    /** The link of the PLC the program is connected to, or null. */
    public AdcProjectLink getOnlineLink() {
        return PlcManager.getProjectLink();
    }

    /** Puts the link in the row of an equal link, or in a new row; returns its row. */
    public synchronized int putLink(AdcProjectLink link) {
        int row = links.indexOf(link);
        if (row >= 0) {
            links.set(row, link);
            fireTableRowsUpdated(row, row);
        } else {
            links.add(link);
            row = links.size() - 1;
            fireTableRowsInserted(row, row);
        }
        return row;
    }

    /** The first row at or after start whose link equals the link, or -1. */
    public synchronized int findLink(AdcProjectLink link, int start) {
        for (int row = Math.max(0, start); row < links.size(); row++) {
            if (links.get(row).equals(link)) {
                return row;
            }
        }
        return -1;
    }

    public int findLink(AdcProjectLink link) {
        return findLink(link, 0);
    }

    /** Empties the table; the stored links stay stored. */
    public synchronized void clear() {
        links.clear();
        fireTableDataChanged();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        AdcProjectLink link = links.get(row);
        switch (column) {
            case 0:
                return String.valueOf(link.getStatus());
            case 1:
                return link.getPortTypeStr();
            case 2:
                return link.getPlcName();
            case 3:
                return link.getIpPortStr();
            case 4:
                return link.getMacAddress();
            default:
                return link.getLinkSourceStr();
        }
    }
}
