/*
 * The CPU's EtherNet/IP adapter (Setup > Comm Adapter): its device name and data blocks are kept in
 * the saved PLC configuration and read back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcEthernetIPServerDataBlock;
import com.renlalio.common.model.plc.AdcPlc;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EipAdapterSaveTest {

    @Test
    void adapterSettingsSavedAndReadBack(@TempDir File dir) {
        AdcPlc plc = new AdcPlc("Plc1");
        AdcEthernetIPServer server = new AdcEthernetIPServer();
        server.init();
        server.setEnable(true);
        server.setDeviceName("Line1 Adapter");
        server.setDataBlocks(Arrays.asList(new AdcEthernetIPServerDataBlock(1, "Data Block 1"),
                new AdcEthernetIPServerDataBlock(2, "Data Block 2")));
        server.setNumberDataBlocks(2);
        plc.addInternalServer(server);
        String path = new File(dir, "plc.cfg").getPath();
        assertEquals(0, new PlcXml().savePlc(plc, path));

        AdcEthernetIPServer read = new PlcXml().loadPlc(path).getInternalServer(AdcEthernetIPServer.class);
        assertEquals("Line1 Adapter", read.getDeviceName());
        assertEquals(2, read.getDataBlocks().size());
        assertEquals(2, read.getNumberDataBlocks());
    }
}
