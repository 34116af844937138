/*
 * The stored CPU connections are exported to a file and imported back into the list, and a file
 * line that names no address is refused; the discovery request sent on a network interface names its
 * address and subnet mask; a link's row names where the link comes from in its CPU Source column.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renlalio.common.model.project.AdcProjectLink;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionsTest {

    @Test
    void theDiscoveryRequestOfAnInterfaceNamesItsAddressAndMask() throws Exception {
        NetworkAdapter loopback = new NetworkAdapter(NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1")));
        IpConfigCommand request = new IpConfigCommand(loopback.getDisplayName(), loopback.getIndex());
        assertEquals("127.0.0.1", request.getIpAddress());
        assertEquals("255.0.0.0", request.getSubnetMask());
    }

    @Test
    void storedConnectionsGoToAFileAndComeBack(@TempDir Path dir) throws Exception {
        System.setProperty("app.data.home", dir.resolve("appdata").toString());
        try {
            File exported = dir.resolve("connections-export.txt").toFile();
            Files.write(exported.toPath(), List.of("192.168.1.20,9999", "10.0.0.5"), StandardCharsets.UTF_8);
            List<AdcProjectLink> read = ImportConnectionsAction.getInstance().readConnections(exported);
            assertEquals(List.of("192.168.1.20,9999", "10.0.0.5," + AdcProjectLink.defaultPort),
                    read.stream().map(AdcProjectLink::getLine).collect(Collectors.toList()));

            File again = dir.resolve("again.txt").toFile();
            ExportConnectionsAction.getInstance().writeConnections(again);
            assertEquals(List.of("192.168.1.20,9999", "10.0.0.5," + AdcProjectLink.defaultPort), Files.readAllLines(again.toPath()));

            Files.write(exported.toPath(), List.of(",5000"), StandardCharsets.UTF_8);
            assertThrows(IllegalArgumentException.class, () -> ImportConnectionsAction.getInstance().readConnections(exported));
            Files.write(exported.toPath(), List.of("10.9.9.9,20000", "plc-seven,20000"), StandardCharsets.UTF_8);
            assertThrows(IllegalArgumentException.class, () -> ImportConnectionsAction.getInstance().readConnections(exported));
        } finally {
            System.clearProperty("app.data.home");
        }
    }

    @Test
    void theCpuSourceColumnNamesWhereTheLinkComesFrom() {
        AdcProjectLink link = new AdcProjectLink();
        link.setLine("192.168.1.20,9999");
        ConnectionFileIO table = new ConnectionFileIO();
        int row = table.putLink(link);
        assertEquals("Remote / User Defined ", table.getValueAt(row, 5));
    }
}
