/*
 * Abstract base for an HMI module in a PLC project, holding network addressing, display settings,
 * certificate data and five tag operands, with JAXB-annotated setters for XML binding. The node
 * number comes from the static getHmiId rule: switch position first, otherwise the last IP octet.
 * Enum settings are read and written as ordinals through the *Number accessors. getConfigData
 * returns an inner HmiConfigData that reads the enclosing module's current values. It can
 * serialize them into a fixed 88-byte big-endian block, or into a JSON object that also resolves
 * the page group's position in HMIDataManager's list by name.
 */
package com.renlalio.common.model.plc.hmi;

import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcPeripheralSlaveModule;
import com.renlalio.common.model.project.AdcProject;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.xml.bind.annotation.XmlElement;

import unnamed.TagNameDictionary;
import unnamed.HexFormat;

public abstract class HmiModule extends AdcPeripheralSlaveModule implements ModelObject.ModuleNode {
    // Uses the switch position, or the last octet of the IP address when no switch position is set
    public static int getHmiId(int switchPosition, String ipAddress) {
        if(switchPosition > 0)
            return switchPosition;
        else {
            byte[] ipBytes = HexFormat.ipToBytes(ipAddress);
            return ipBytes == null ? 0 : ipBytes[ipBytes.length - 1] & 0xFF;
        }
    }

    /**
     * Never stored; getAddressingType derives it from the switch position.
     */
    public enum AddressingType {
        automatic,
        manual
    }

    /**
     * The ordinal of each constant is the number exchanged through getCertTypeNumber and
     * setCertTypeNumber, so reordering the constants changes what stored numbers mean.
     */
    public enum CertificateType {
        none,
        device,
        user
    }

    /**
     * Stored by ordinal through the orientation number accessors, so the constant order must stay
     * fixed.
     */
    public enum Orientation {
        portrait,
        landscape
    }

    private boolean usingStructure;
    private AdcDataOperand structureTag;

    private String name;

    private String pageGroupName;
    private String startPageName;
    private int switchPosition;
    private String ipAddress = "0.0.0.0";
    private String subnetMask = "0.0.0.0";
    private String defaultGateway = "0.0.0.0";
    private CertificateType certificateType = CertificateType.device;
    private String certificatePath = "";
    private byte[] certificate;
    /**
     * Only the low 16 bits of this value reach the binary block.
     */
    private int cpuTimeout = 10;
    private int hmiTimeout = 10;
    private int pollInterval = 10;
    private Orientation orientation = Orientation.landscape;
    private boolean screenSaverEnabled;
    private int screenSaverDelay = 60;
    private boolean beepEnabled;
    private boolean cursorEnabled;
    private boolean errorDisplayEnabled;

    private AdcDataOperand heartbeatTimeout;
    private AdcDataOperand currentPage;
    private AdcDataOperand keypadActive;
    private AdcDataOperand jumpToPage;
    private AdcDataOperand startScreenSaver;

    public boolean isUsingStructure() {
        return usingStructure;
    }

    public AdcDataOperand getStructureTag() {
        return structureTag;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getPageGroupName() {
        return pageGroupName;
    }

    public String getStartPageName() {
        return startPageName;
    }

    public int getSwitchPosition() {
        return switchPosition;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getDefaultGateway() {
        return defaultGateway;
    }

    public int getCertTypeNumber() {
        return certificateType.ordinal();
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public byte[] getCertificate() {
        return certificate;
    }

    public int getCpuTimeout() {
        return cpuTimeout;
    }

    public int getHmiTimeout() {
        return hmiTimeout;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public int getOrientationNumber() {
        return orientation.ordinal();
    }

    public boolean isScreenSaverEnabled() {
        return screenSaverEnabled;
    }

    public int getScreenSaverDelay() {
        return screenSaverDelay;
    }

    public boolean isBeepEnabled() {
        return beepEnabled;
    }

    public boolean isCursorEnabled() {
        return cursorEnabled;
    }

    public boolean isErrorDisplayEnabled() {
        return errorDisplayEnabled;
    }

    public AdcDataOperand getHeartbeatTimeout() {
        return heartbeatTimeout;
    }

    public AdcDataOperand getCurrentPage() {
        return currentPage;
    }

    public AdcDataOperand getKeypadActive() {
        return keypadActive;
    }

    public AdcDataOperand getJumpToPage() {
        return jumpToPage;
    }

    public AdcDataOperand getStartScreenSaver() {
        return startScreenSaver;
    }

    @XmlElement
    public void setUsingStructure(boolean value) {
        usingStructure = value;
    }

    @XmlElement
    public void setStructureTag(AdcDataOperand value) {
        structureTag = value;
    }

    @Override
    @XmlElement
    public void setName(String value) {
        name = value;
    }

    @XmlElement
    public void setPageGroupName(String value) {
        pageGroupName = value;
    }

    @XmlElement
    public void setStartPageName(String value) {
        startPageName = value;
    }

    @XmlElement()
    public void setSwitchPosition(int value) {
        switchPosition = value;
    }

    @XmlElement()
    public void setIpAddress(String value) {
        ipAddress = value;
    }

    @XmlElement()
    public void setSubnetMask(String value) {
        subnetMask = value;
    }

    @XmlElement()
    public void setDefaultGateway(String value) {
        defaultGateway = value;
    }

    @XmlElement()
    public void setCertTypeNumber(int value) {
        // The number indexes values() directly, so a value outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        certificateType = CertificateType.values()[value];
    }

    @XmlElement
    public void setCertificatePath(String value) {
        certificatePath = value;
    }

    @XmlElement
    public void setCertificate(byte[] value) {
        certificate = value;
    }

    @XmlElement()
    public void setCpuTimeout(int value) {
        cpuTimeout = value;
    }

    @XmlElement()
    public void setHmiTimeout(int value) {
        hmiTimeout = value;
    }

    @XmlElement()
    public void setPollInterval(int value) {
        pollInterval = value;
    }

    @XmlElement()
    public void setOrientationNumber(int value) {
        // Same ordinal lookup as setCertTypeNumber; only 0 and 1 are accepted.
        orientation = Orientation.values()[value];
    }

    @XmlElement()
    public void setScreenSaverEnabled(boolean value) {
        screenSaverEnabled = value;
    }

    @XmlElement()
    public void setScreenSaverDelay(int value) {
        screenSaverDelay = value;
    }

    @XmlElement()
    public void setBeepEnabled(boolean value) {
        beepEnabled = value;
    }

    @XmlElement()
    public void setCursorEnabled(boolean value) {
        cursorEnabled = value;
    }

    @XmlElement()
    public void setErrorDisplayEnabled(boolean value) {
        errorDisplayEnabled = value;
    }

    @XmlElement
    public void setHeartbeatTimeout(AdcDataOperand value) {
        heartbeatTimeout = value;
    }

    @XmlElement
    public void setCurrentPage(AdcDataOperand value) {
        currentPage = value;
    }

    @XmlElement
    public void setKeypadActive(AdcDataOperand value) {
        keypadActive = value;
    }

    @XmlElement
    public void setJumpToPage(AdcDataOperand value) {
        jumpToPage = value;
    }

    @XmlElement
    public void setStartScreenSaver(AdcDataOperand value) {
        startScreenSaver = value;
    }

    @Override
    public boolean isNew() {
        return true;
    }

    @Override
    public int getNodeNumber() {
        return getHmiId(switchPosition, ipAddress);
    }

    @Override
    public TagNameDictionary getDictionary(AdcProject project) {
        return null;
    }

    @Override
    public ConfigData getConfigData() {
        // Creates a new view on every call. Nothing is copied, so the bytes and JSON reflect the
        // module's fields at the moment they are produced.
        return new HmiConfigData();
    }

    public AddressingType getAddressingType() {
        // Only exactly 0 reports manual; every other value reports automatic.
        return switchPosition == 0 ? AddressingType.manual : AddressingType.automatic;
    }

    public CertificateType getCertificateType() {
        return certificateType;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setCertificateType(CertificateType value) {
        certificateType = value;
    }

    public void setOrientation(Orientation value) {
        orientation = value;
    }

    public class HmiConfigData extends ConfigData {
        @Override
        public int getSize() {
            // Sums the written layout: 8 header bytes, 16 for the IP, 4 for the mask, 16 for the
            // gateway, 2 flag bytes, 2 timeout bytes and 40 tag bytes, which is 88.
            return 88;
        }

        @Override
        public byte[] getBytes() {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int modId = getModuleId();
            // Writes the module id most significant byte first, so 0x01020304 becomes 01 02 03 04.
            IntStream.range(0, 4).forEach(i->os.write((modId >> (8 * (3 - i))) & 0xFF));

            // write(int) keeps only the low 8 bits, so a node number of 300 is written as 44.
            os.write(getNodeNumber());
            os.write(getSwitchPosition());
            os.write(4);
            // One zero byte closes the 8-byte header.
            os.writeBytes(new byte[1]);
            // Addresses take 16 bytes each, padded with zeros
            byte[] ipBytes = HexFormat.ipToBytes(getIpAddress());
            // An address that fails to parse is written as four zero bytes. The following padding
            // then still adds 12 bytes, keeping the block 16 long.
            os.writeBytes(ipBytes == null ? new byte[4] : ipBytes);
            os.writeBytes(new byte[16 - (ipBytes == null ? 4 : ipBytes.length)]);
            // The mask gets no padding, so its parsed length adds directly to the total; a 4-byte
            // mask keeps it at 88.
            ipBytes = HexFormat.ipToBytes(getSubnetMask());
            os.writeBytes(ipBytes == null ? new byte[4] : ipBytes);
            ipBytes = HexFormat.ipToBytes(getDefaultGateway());
            os.writeBytes(ipBytes == null ? new byte[4] : ipBytes);
            os.writeBytes(new byte[16 - (ipBytes == null ? 4 : ipBytes.length)]);
            // Any nonzero auto-verify option is written as 1, followed by a zero byte.
            os.write(getAutoVerifyOption() == 0 ? 0 : 1);
            os.write(0);
            int cpuTimeout = getCpuTimeout();
            // The range 2..3 picks shifts of 8 and 0, so only the low two bytes go out,
            // big-endian. A timeout of 10 gives 00 0A, and 70000 gives 11 70.
            IntStream.range(2, 4).forEach(i->os.write((cpuTimeout >> (8 * (3 - i))) & 0xFF));

            // The list order fixes each tag's 8-byte slot in the layout. An unset tag fills its
            // slot with zeros.
            for (AdcDataOperand tag : Arrays.asList(getHeartbeatTimeout(), getCurrentPage(), getKeypadActive(), getJumpToPage(), getStartScreenSaver())) {
                long tagId = tag == null ? 0 : tag.getTag().getLongSystemId();
                // The system id is written as 8 bytes, most significant first.
                IntStream.range(0, 8).forEach(i -> os.write((int)((tagId >> (8 * (7 - i))) & 0xFF)));
            }

            return os.toByteArray();
        }

        public JsonObject getHmiDataBuilder() {
            // Resolves the page group to its position in the manager's HMI list, matched by name.
            Map.Entry<ModelObject.IdentifiablePart, Integer> pair = findHmiByName(HMIDataManager.getInstance().getHMIs(), pageGroupName);
            byte[] cert = getCertificate();
            JsonObject jsonHmi = new JsonObject();
            jsonHmi.addProperty("id", getNodeNumber());
            jsonHmi.addProperty("module", getModuleId());
            jsonHmi.addProperty("switch", getSwitchPosition());
            jsonHmi.addProperty("ipVersion", 4);
            jsonHmi.addProperty("ip", getIpAddress());
            jsonHmi.addProperty("name", getName());
            // An unmatched name yields 0 and an empty group name.
            jsonHmi.addProperty("pageGroup", pair != null ? pair.getValue() : 0);
            jsonHmi.addProperty("groupName", pair != null ? pair.getKey().getName() : "");
            jsonHmi.addProperty("startPage", startPageName != null ? startPageName : "");
            jsonHmi.addProperty("timeout", getCpuTimeout());
            jsonHmi.addProperty("poll", getPollInterval());
            // Enums appear here by name, unlike the ordinals used by the accessors.
            jsonHmi.addProperty("orientation", getOrientation().name());
            jsonHmi.addProperty("sleep", isScreenSaverEnabled());
            jsonHmi.addProperty("sleepDelay", getScreenSaverDelay());
            jsonHmi.addProperty("beep", isBeepEnabled());
            jsonHmi.addProperty("cursor", isCursorEnabled());
            jsonHmi.addProperty("criticalError", isErrorDisplayEnabled());
            jsonHmi.addProperty("security", getCertificateType().name());
            // ISO-8859-1 maps every byte to exactly one char 0-255, so the raw certificate bytes
            // survive in the string. A missing certificate becomes an empty string.
            jsonHmi.addProperty("certificate", new String(cert != null ? cert : new byte[0], StandardCharsets.ISO_8859_1));
            return jsonHmi;
        }

        private Map.Entry<ModelObject.IdentifiablePart, Integer> findHmiByName(List<? extends ModelObject.IdentifiablePart> hmis, String pageGroupName) {
            // Linear scan where the first name match wins, and its list position becomes the
            // entry's value. A null name to find never matches, because equals(null) is false.
            int i, len = hmis.size();
            for (i = 0; i < len; i++) {
                ModelObject.IdentifiablePart hmi = hmis.get(i);
                if (hmi.getName().equals(pageGroupName)) {
                    return new AbstractMap.SimpleEntry<>(hmi, i);
                }
            }
            return null;
        }
    }
}
