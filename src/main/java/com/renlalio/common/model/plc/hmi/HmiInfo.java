/*
 * Describes one HMI device: its name, device and display ids, MAC, firmware, switch position or
 * IP/mask/gateway addressing, and a busy flag. Its HMI id is the switch position when that is
 * positive, otherwise the last IP octet. isInProject matches that id against the node numbers of
 * the HMI modules in the system's PLC configuration. createModule and getPartNumber both look up
 * the module definition by display id, or by device id when the display id is 0. Instances sort by
 * name, then by MAC.
 */
package com.renlalio.common.model.plc.hmi;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.system.AdcSystem;

import unnamed.IpValidator;
import unnamed.HexFormat;

public class HmiInfo implements ModelObject, Comparable<HmiInfo> {

    private String name;
    private int deviceId;
    private int displayId;
    private String macId;
    private int switchPosition;
    private int fwVersion;
    private String ipAddress;
    private String subnetMask;
    private String defaultGateway;
    private boolean busy;

    public HmiInfo(String name, int deviceId, int displayId, String macId, int switchPosition, int fwVersion, String ipAddress, String subnetMask, String defaultGateway, boolean busy) {
        setName(name);
        setDeviceId(deviceId);
        setDisplayId(displayId);
        setMacId(macId);
        setSwitchPosition(switchPosition);
        setFwVersion(fwVersion);
        setIpAddress(ipAddress);
        setSubnetMask(subnetMask);
        setDefaultGateway(defaultGateway);
        setBusy(busy);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDisplayId() {
        return displayId;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public int getSwitchPosition() {
        return switchPosition;
    }

    public void setSwitchPosition(int switchPosition) {
        this.switchPosition = switchPosition;
    }

    public int getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(int fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public void setDefaultGateway(String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    public boolean isInProject() {
        int id = getHmiId();
        return AdcSystem.getCurrentProject().getPlcConfig().getHmiModules().stream().anyMatch((m)->m.getNodeNumber() == id);
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public String getPartNumber() {
        // A display id of 0 means none is set, so the device id selects the definition instead.
        return AdcModuleDefine.getPartNumber(displayId == 0 ? deviceId : displayId);
    }

    public byte[] getMacIdBytes() {
        // Spaces are stripped first, so a MAC written with spaces parses the same as one without.
        return IpValidator.parseMacAddress(getMacId().replace(" ", ""));
    }

    public int getHmiId() {
        return switchPosition > 0 ? switchPosition : HexFormat.ipToBytes(ipAddress)[3] & 0xFF;
    }

    public boolean isValid() {
        // A positive switch position skips every address check. Otherwise both the IP/subnet pair
        // and the gateway must validate.
        return switchPosition > 0 || (IpValidator.validateAddress(null, ipAddress, subnetMask, false) && IpValidator.validateGateway(null, defaultGateway));
    }

    public HmiModule createModule() {
        // Only name, switch position and the three addresses are copied. Every other setting keeps
        // the new module's defaults, and a null module is returned unchanged.
        HmiModule module = (HmiModule) AdcModuleDefine.getModelDef(displayId == 0 ? deviceId : displayId).createModelObject();
        if(module != null) {
            module.setName(name);
            module.setSwitchPosition(switchPosition);
            module.setIpAddress(ipAddress);
            module.setSubnetMask(subnetMask);
            module.setDefaultGateway(defaultGateway);
        }
        return module;
    }

    @Override
    public int compareTo(HmiInfo hmiInfo) {
        // Equal names fall back to MAC order, so two devices with the same name still sort in a
        // fixed order.
        return name.equals(hmiInfo.name) ? macId.compareTo(hmiInfo.macId) : name.compareTo(hmiInfo.name);
    }

    @Override
    public HmiInfo clone() {
        // The copy is shallow and shares the String fields. Any exception from super.clone turns
        // into a null result.
        try {
            return (HmiInfo) super.clone();
        } catch (Exception ex) {
            return null;
        }
    }
}
