/*
 * Declares the contract for modules that expose their serial and Ethernet ports and status items,
 * with defaults that describe the timeouts and set up an external Ethernet port.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.ftp.AdcVersionId;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * AdcExternalCommModule
 *
 * This interface is provided for PLC Comm Module classes that need to expose
 *  their communication ports.
 */
public interface AdcExternalCommModule {
    /**
     * Matches the 100-30,000 msec data query limits, which are range 1 to 300 times the unit of
     * 100.
     */
    public static final int[] timeoutRange = {100, 30000};

    public AdcSerialPort[] getSerialPorts();

    public AdcEthernetPort[] getEthernetPorts();

    public AdcCommPort[] getCommPorts();

    int getMaxConnections(AdcCommPort port);

    default AdcEthernetPort.EnetTimeoutInfo getDataQueryTimeoutInfo() {
        // A default of 5 units is 500 msec. allowsEmpty false makes the timeout option
        // configurable.
        return new AdcEthernetPort.EnetTimeoutInfo("100-30,000 msec", "x100 msec", new int[] {1, 300}, 5, 100, false);
    }

    default AdcEthernetPort.EnetTimeoutInfo getHeartbeatTimeoutInfo() {
        // A unit of 1 means the values are in seconds; the default 0 with allowsEmpty true turns
        // the heartbeat option off.
        return new AdcEthernetPort.EnetTimeoutInfo("2-1,000 sec", "sec", new int[] {2, 1000}, 0, 1, true);
    }

    default void initEnetPort(AdcEthernetPort port, int portId, ConfigData commData, ConfigData configData) {
        // Only the legacy mode key is registered, so lookups for user-defined mode return null.
        Map<AdcEthernetPort.ConfigurationMode, AdcEthernetPort.EnetTimeoutInfo> dqtis = Stream.of(new AbstractMap.SimpleEntry<>(AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS, getDataQueryTimeoutInfo()))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        Map<AdcEthernetPort.ConfigurationMode, AdcEthernetPort.EnetTimeoutInfo> htis = Stream.of(new AbstractMap.SimpleEntry<>(AdcEthernetPort.ConfigurationMode.LEGACY_CONFIG_SETTINGS, getHeartbeatTimeoutInfo()))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        // Marks the port external and not user-defined capable.
        port.init(portId, commData, configData, dqtis, htis, true, false);
    }

    void setStatusItems(Vector<AdcIoStatusItem> items);

    Vector<AdcIoStatusItem> getStatusItems();

    int[] getUnknownStatusBits(AdcVersionId id);
}
