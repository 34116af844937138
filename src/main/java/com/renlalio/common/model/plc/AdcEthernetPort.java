/*
 * Holds the settings of one Ethernet port of a PLC module, exposes them to XML binding through the
 * annotated getters, and turns them into binary configuration records. A port is built by one of
 * the constructors, and init must run before any record or status bit is used: it supplies the
 * port ID, the ConfigData records, the per-mode timeout descriptions and the external flag, and it
 * creates the status bit provider. The inner record classes are non-static, so each one reads the
 * enclosing port's fields at the moment getBytes is called. The external flag and the
 * configuration mode decide which layout each record writes.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.project.AdcProject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Set;
import java.util.stream.IntStream;

import javax.xml.bind.annotation.XmlElement;

import unnamed.BitPacker;
import unnamed.TagNameDictionary;
import unnamed.TagRefresher;
import unnamed.HexFormat;
import unnamed.LegacyLogger;
import unnamed.FeatureRegistry;

/**
 * AdcEthernetPort
 *  This class is used to store the Ethernet Port configuration info.
 *  It also generates the configuration data for notifying the TCP stack of the
 *   current settings.
 */
public class AdcEthernetPort implements ModelObject, AdcCommPort {
    /** This the name of the module */
    private String name = "";

    /** This is the full tag name of the comm buffer full status bit */
    private String buffFullTagName = "";

    /**
     * This is the enum value indicating the type of configuration settings being used
     */
    private ConfigurationMode configurationMode = ConfigurationMode.LEGACY_CONFIG_SETTINGS;

    /**
     * This is the value indicating which features are supported.
     *  If unknown, it is set to Integer.MIN_VALUE.
     */
    private int supportedFeatures = Integer.MIN_VALUE;

    /**
     * This is the value indicating the Port Security setting
     *  0 - Port is closed for all IP addresses
     *  1 - Port is open for all IP addresses
     *  2 - Port is limited to IP addresses that have been programmed in the Host List
     */
    private int portSecurity = 0;

    /**
     * This is the number indicating the IP Mode that is defined on the
     *  Ethernet port configuration dialog.
     *  0 - (Default) Addresses come from the controller settings
     *  1 - IP Address are assigned by a DHCP server
     *  2 - IP Address are assigned by the user (static IP address)
     */
    private int ipMode = 0;

    /** This is the String value of the IP address that is defined by
     *   the Ethernet port configuration dialog. */
    private String ipAddress = "0.0.0.0";

    /** This is the String value of the subnet mask that is defined by
     *   the Ethernet port configuration dialog. */
    private String subnetMask = "255.255.255.0";

    /** This is the String value of the default gateway that is defined by
     *   the Ethernet port configuration dialog. */
    private String defaultGateway = "0.0.0.0";

    /** This is the String value of the MAC address that is defined by the
     *  module */
    private String macAddress = "00 00 00 00 00 00";

    /**
     * The DNS mode indicates how the DNS IP addresses are assigned
     *  1 = From DHCP
     *  2 = Static IP address
     */
    private int dnsMode = 1;

    /** This is the IP address of the preferred DNS server in case the user wants
     *   to use a particular one. */
    private String dnsPrefIpAddress = "0.0.0.0";

    /** This is the IP address of the alternate or secondary DNS server in case the
     *   preferred server address can't be contacted. */
    private String dnsAltIpAddress = "0.0.0.0";

    /** This is the node address of the module */
    private int nodeAddress = 1;

    /** This is the timer value that the module uses to determine if the PLC has
     *   disconnected from it and will try to reestablish communications */
    private int dataQueryTimeout;

    /** This is the port number that the module listens on for the Modbus TCP protocol */
    private int modbusTcpPort = 502;

    /** This is the timer value that the module uses to determine if the modbus
     *   software on the PLC has disconnected from it and will try to reestablish
     *   communications */
    private int heartbeatTimeout;

    /**
     * Only read and written through its getter and setter; none of the record generators below
     * look at it.
     */
    private boolean nodeAddressOption = false;

    /** This boolean value indicates to the UI that the data query timeout value can
     *   be configured for this module or not */
    private boolean dataQueryTimeoutOption = false;

    /** This boolean value indicates to the UI that the module has a Modbus TCP port
     *   that can be configured or not */
    private boolean modbusTcpPortOption = false;

    /** This boolean value indicates to the UI that the heartbeat timeout value can
     *   be configured for this module or not */
    private boolean heartbeatTimeoutOption = false;

    /**
     * This value contains a boolean value indicating that network optional
     *   file transfer is enabled and should be included in the
     *   project file that is downloaded to the PLC.
     */
    private boolean xferWithProjectOption = false;

    /** This value contains a boolean value indicating the PLC supports a Web
     *   server. */
    private boolean webServerOption = false;

    /** This value contains a boolean value indicating the PLC supports
     *   mobile device access of the Web server.
     */
    private boolean mobileOption = false;

    /**
     * This value contains the port number value for Web Server.
     *  This is normally port number 80.
     */
    private int webServerPort = 80;

    /**
     * This option indicates that the password access to the Web server is enabled.
     */
    private boolean webServerPasswordOption = false;

    /**
     * This value contains the account name for Web Server.
     *  Length of this string is a number of characters for account name
     *  (without zero terminated character)
     */
    private String webServerAccount = "";

    /**
     * This value contains the password or passcode for Web Server.
     *  Length of this string is a number of characters for password
     *  (without zero terminated character)
     */
    private char[] webServerPassword = new char[0];

    /**
     * This option indicates the web server supports auto logoff
     */
    private boolean logOffOption = false;

    /**
     * This value contains the time of automatic logoff in minutes
     */
    private int webTimeOutInMin = 10;

    /** This boolean value indicates if RS485 ports should be using
     *   RS485 2 wire protocol */
    private boolean rs485Wire2Option = false;

    /** This is the full tag name of the bit value you wish to use to indicate
     *   a Heartbeat Timeout condition */
    private String heartbeatAlarmTagName = "";

    /** This is the port's identifier value */
    private int portId;

    /** This holds a reference to the default configuration information */
    private ConfigData commData;

    /**
     * Assigned in init and returned unchanged by getConfigData; this class never builds it.
     */
    private ConfigData configData;

    /**
     * Chooses the record layouts in the inner classes, the status bit base index in init, and
     * makes isOpen true whatever the configuration mode is.
     */
    private boolean external;

    /**
     * Only stored by init and reported by isUserDefCapable; nothing in this class branches on it.
     */
    private boolean userDefCapable;

    /**
     * Both maps are keyed by configuration mode and replaced wholesale by init. Until then they
     * are empty, so the timeout info lookups return null.
     */
    private Map<ConfigurationMode, EnetTimeoutInfo> dataQueryTimeoutInfos = new HashMap<>();
    private Map<ConfigurationMode, EnetTimeoutInfo> heartbeatTimeoutInfos = new HashMap<>();

    // Object initialization managment
    private boolean pendingInit;

    // Comm Buffer and output status bits
    private EthernetStatusMst statusMst;

    /**
     * The No-Argument constructor is useful when reading this class from an XML file because
     *  it assigns the default values
     */
    public AdcEthernetPort() {
    }

    /**
     * With pendingInit true, the next init call also applies the default timeout values and option
     * flags for the current mode. The no-argument constructor leaves it false, so values loaded
     * from XML are kept.
     */
    public AdcEthernetPort(boolean pendingInit) {
        this.pendingInit = pendingInit;
    }

    /**
     * This method should be called upon instantiation in order
     *  to set up the port and, if pending, its default timeout values
     * @param portId identifier of the Ethernet port
     * @param commData communication data record used with legacy controllers
     * @param configData used to store the IP addresses, masks, and gateways
     * @param dataQueryTimeoutInfos time out information for the data query timer
     * @param heartbeatTimeoutInfos time out information for the heartbeat timer
     * @param external is this an external port
     * @param userDefCapable are user defined port settings possible in this module
     */
    public void init(int portId, ConfigData commData, ConfigData configData,
                     Map<ConfigurationMode, EnetTimeoutInfo> dataQueryTimeoutInfos,
                     Map<ConfigurationMode, EnetTimeoutInfo> heartbeatTimeoutInfos, boolean external,
                     boolean userDefCapable)
    {
        // All fields, the two timeout maps most of all, must be assigned before the pending block
        // below, because getDataQueryTimeoutInfo and getHeartbeatTimeoutInfo read those maps.
        this.portId = portId;
        this.commData = commData;
        this.configData = configData;
        this.external = external;
        this.userDefCapable = userDefCapable;
        this.dataQueryTimeoutInfos = dataQueryTimeoutInfos;
        this.heartbeatTimeoutInfos = heartbeatTimeoutInfos;

        // The flag is cleared first, so defaults are applied at most once even if init runs again;
        // later calls only refresh the references and the status provider.
        if (pendingInit) {
            pendingInit = false;
            ConfigurationMode cm = getConfigModeEnum();
            EnetTimeoutInfo info = getDataQueryTimeoutInfo(cm);
            if (info != null) {
                // An info that allows an empty value turns the option off. With the external
                // defaults, the data query info has allowsEmpty false and gives option true with
                // value 5, while the heartbeat info has allowsEmpty true and gives option false
                // with value 0.
                setDataQueryTimeoutOption(!info.allowsEmpty());
                // getDefaultValue returns an Integer that is unboxed here, so an info built with a
                // null default throws NullPointerException at this point.
                setDataQueryTimeout(info.getDefaultValue());
            }
            info = getHeartbeatTimeoutInfo(cm);
            if (info != null) {
                setHeartbeatTimeoutOption(!info.allowsEmpty());
                setHeartbeatTimeout(info.getDefaultValue());
            }
        }

        // Runs on every init call. External ports number their status bits from 65 with no label
        // prefix, and other ports from 81 with labels that begin with "Second ".
        statusMst = new EthernetStatusMst(external ? 65 : 81, external ? "" : "Second");
    }

    // ----------------------------------------------------------
    // Getter methods (for XML Serialization)
    // ----------------------------------------------------------

    /**
     * Get module's name
     * @return module name
     */
    /** The id that stays with the port when it is renamed. */
    private UUID uuid = UUID.randomUUID();

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    @XmlElement
    @Override
    public String getName() {
        return name;
    }

    /**
     * Get full tag name of the comm buffer full status bit
     * @return the tag name
     */
    public String getBuffFullTagName() {
        return buffFullTagName;
    }

    /**
     * This read-only property indicates if the modules settings are "User Defined"
     *  or "Legacy Config Settings" using an integer value
     * @return index of Configuration Mode option
     */
    @XmlElement
    public int getConfigurationMode() {
        // The mode is persisted as its ordinal, 0 for LEGACY_CONFIG_SETTINGS and 1 for
        // USER_DEFINED_CONFIG_SETTINGS, so the enum constant order is part of the stored format.
        return configurationMode.ordinal();
    }

    /**
     * This read-only property gets the value that indicates which features are supported
     */
    @XmlElement
    public int getSupportedFeatures() {
        return supportedFeatures;
    }

    /**
     * This read-only property indicates the Ethernet Port Security Mode as an integer value:
     *  0 - Port is closed for all IP addresses
     *  1 - Port is open for all IP addresses
     *  2 - Port is limited to IP addresses that have been programmed in the Host List
     * @return index of Port Security option
     */
    @Override
    @XmlElement
    public int getPortSecurity() {
        return portSecurity;
    }

    /**
     * This read-only property indicates how to assign the IP addresses of
     *  the Ethernet port using an integer value
     * @return index of IP Addressing option
     */
    @XmlElement
    public int getIpMode() {
        return ipMode;
    }

    /**
     * This read-only property indicates what value the IP address is currently
     *  set to in Ethernet port configuration dialog
     * @return IP address value as a string in the form: aaa.bbb.ccc.ddd
     */
    @XmlElement
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * This read-only property indicates what value the subnet address is currently
     *  set to in Ethernet port configuration dialog
     * @return subnet mask value as a string in the form: aaa.bbb.ccc.ddd
     */
    @XmlElement
    public String getSubnetMask() {
        return subnetMask;
    }

    /**
     * This read-only property indicates what value the Default Gateway address is
     *  currently set to in Ethernet port configuration dialog
     * @return gateway value as a string in the form: aaa.bbb.ccc.ddd
     */
    @XmlElement
    public String getDefaultGateway() {
        return defaultGateway;
    }

    /**
     * This read-only property indicates what value the MAC address is currently set
     *  to in Ethernet port configuration dialog
     * @return MAC address value as a string in the form: aa bb 00 00 00 20
     */
    @XmlElement
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * This read-only property indicates how the DNS servers are currently set
     *  in the Ethernet port configuration dialog
     * @return index of the DNS Mode option
     */
    @XmlElement
    public int getDnsMode() {
        return dnsMode;
    }

    /**
     * Get the IP address of the primary or preferred DNS server
     * @return this value as a String in the form: "aaa.bbb.ccc.ddd"
     */
    @XmlElement
    public String getDnsPrefIpAddress() {
        return dnsPrefIpAddress;
    }

    /**
     * Get the IP address of the secondary or alternate DNS server
     * @return this value as a String in the form: "aaa.bbb.ccc.ddd"
     */
    @XmlElement
    public String getDnsAltIpAddress() {
        return dnsAltIpAddress;
    }

    /**
     * This read-only property indicates what value the node address is currently set
     *  to in Ethernet port configuration dialog
     * @return node address
     */
    @XmlElement
    public int getNodeAddress() {
        return nodeAddress;
    }

    /**
     * This read-only property gets the value the data query timeout is currently set
     *  to in Ethernet port configuration dialog
     * @return timeout value
     */
    @XmlElement
    @Override
    public int getDataQueryTimeout() {
        return dataQueryTimeout;
    }

    /**
     * This read-only property indicates what value the Modbus TCP port is currently
     *  set to in Ethernet port configuration dialog
     * @return Modbus TCP port value
     */
    @XmlElement
    public int getModbusTcpPort() {
        return modbusTcpPort;
    }

    /**
     * This read-only property gets the value the heartbeat timeout value is currently
     *  set to in Ethernet port configuration dialog
     * @return timeout value
     */
    @XmlElement
    public int getHeartbeatTimeout() {
        return heartbeatTimeout;
    }

    /**
     * This read-only property indicates if the Node Address is configurable in the
     *  Ethernet port configuration dialog
     * @return boolean value indicating if the node address may be modified
     */
    @XmlElement
    public boolean getNodeAddressOption() {
        return nodeAddressOption;
    }

    /**
     * This read-only property indicates if the Data Query Timeout is configurable in the
     *  Ethernet port configuration dialog
     * @return boolean value indicating if the value may be modified
     */
    @XmlElement
    public boolean getDataQueryTimeoutOption() {
        return dataQueryTimeoutOption;
    }

    /**
     * This read-only property indicates if the RS485 port should be
     *  forced to use RS485 2-wire protocol
     * @return the rs485Wire2Option property
     */
    @XmlElement
    public boolean getRs485Wire2Option() {
        return rs485Wire2Option;
    }

    /**
     * This read-only property indicates if the Modbus TCP Port is configurable in the
     *  Ethernet port configuration dialog
     * @return boolean value indicating if the value may be modified
     */
    @XmlElement
    public boolean getModbusTcpPortOption() {
        return modbusTcpPortOption;
    }

    /**
     * Get the value that indicates if the heartbeat timeout may be
     *  modified in the Ethernet Port Configuration dialog
     * @return boolean value indicating if the parameter is modifyable
     */
    @XmlElement
    public boolean getHeartbeatTimeoutOption() {
        return heartbeatTimeoutOption;
    }

    /**
     * Get the name of the tag that is used to store the Heartbeat Timeout
     *  status
     * @return the tag name
     */
    public String getHeartbeatAlarmTagName() {
        return heartbeatAlarmTagName;
    }

    /**
     * This method returns a boolean value indicating that network optional
     *   file transfer is enabled and should be included in the
     *   project file that is downloaded to the PLC.
     * @return boolean value
     */
    public boolean getXferWithProjectOption()
    {
        return xferWithProjectOption;
    }

    /**
     * This method returns a boolean value indicating that web server is  enabled
     * @return boolean value. true if and only if web server is enabled
     */
    @XmlElement
    public boolean getWebServerOption()
    {
        return webServerOption;
    }

    /**
     * This method returns a boolean value indicating that mobile device access of
     * the web server is enabled.
     * @return boolean value. true if and only if mobile device access is enabled
     */
    @XmlElement
    public boolean getMobileOption()
    {
        return mobileOption;
    }

    /**
     * This method returns a port number value for web server
     * @return numeric value for port number
     */
    @XmlElement
    public int getWebServerPort()
    {
        return webServerPort;
    }

    /**
     * This method returns a boolean values indicating that password access is enabled for web server
     * @return boolean value. true if and only if password access is enabled
     */
    @XmlElement
    public boolean getWebServerPasswordOption()
    {
        return webServerPasswordOption;
    }

    /**
     * This method returns an account name for web server
     * @return this value as a String
     */
    @XmlElement
    public String getWebServerAccount()
    {
        return webServerAccount;
    }

    /**
     * This method returns a password or passcode for web server
     * @return array of characters for web server password
     */
    public char[] getWebServerPassword()
    {
        return webServerPassword;
    }

    /**
     * This method returns a password or passcode for web server
     * @return password or passcode of web server
     */
    @XmlElement
    public String getWebServerPasswordString()
    {
        // A null array gives an empty string, so the XML form always has a value.
        return (webServerPassword == null) ? "" : new String(webServerPassword);
    }

    /**
     * This method returns a boolean values indicating that auto logoff is supported
     * @return boolean values. true if and only if auto logoff is supported
     */
    @XmlElement
    public boolean getLogOffOption()
    {
        return logOffOption;
    }

    /**
     * This method a value for automatic logoff time in minutes
     * @return numeric value for automatic logoff time in minutes
     */
    @XmlElement
    public int getWebTimeOutInMin()
    {
        return webTimeOutInMin;
    }

    // ----------------------------------------------------------
    // Setter methods
    // ----------------------------------------------------------

    /**
     * Set the name of the module
     * @param newName new module name
     */
    @Override
    public void setName(String newName) {
        this.name = newName;
    }

    /**
     * Set full tag name of the comm buffer full status bit
     * @param newName new tag name
     */
    public void setBuffFullTagName(String newName) {
        this.buffFullTagName = newName;
    }

    /**
     * This write-only property indicates if the modules settings are "User Defined"
     *  or "Legacy Config Settings" using an integer value.
     * @param i index of Configuration Mode option
     */
    public void setConfigurationMode(int i) {
        // Any index other than 0 or 1 throws ArrayIndexOutOfBoundsException, and the current mode
        // then stays as it was.
        configurationMode = ConfigurationMode.values()[i];
    }

    /**
     * This write-only property sets the value that indicates which features
     *  are supported
     */
    public void setSupportedFeatures(int supportedFeatures) {
        this.supportedFeatures = supportedFeatures;
    }

    /**
     * This write-only property indicates the Ethernet Port Security Mode as an integer value:
     *  0 - Port is closed for all IP addresses
     *  1 - Port is open for all IP addresses
     *  2 - Port is limited to IP addresses that have been programmed in the Host List
     *
     * @param i index of Port Security option
     */
    public void setPortSecurity(int i) {
        this.portSecurity = i;
    }

    /**
     * This write-only property indicates how the IP addresses of the Ethernet
     *  port is assigned in the Ethernet port configuration dialog
     * @param i index of IP Addressing option
     */
    public void setIpMode(int i) {
        this.ipMode = i;
    }

    /**
     * This write-only property indicates what value the IP address is set to in Ethernet
     *  port configuration dialog
     * @param addr IP address value as a string in the form: aaa.bbb.ccc.ddd
     */
    public void setIpAddress(String addr) {
        this.ipAddress = addr;
    }

    /**
     * This write-only property indicates what value the subnet address is set to in Ethernet
     *  port configuration dialog
     * @param addr subnet mask value as a string in the form: aaa.bbb.ccc.ddd
     */
    public void setSubnetMask(String addr) {
        this.subnetMask = addr;
    }

    /**
     * This write-only property indicates what value the Default Gateway address is set to in
     *  Ethernet port configuration dialog
     * @param addr gateway value as a string in the form: aaa.bbb.ccc.ddd
     */
    public void setDefaultGateway(String addr) {
        this.defaultGateway = addr;
    }

    /**
     * This write-only property indicates what value the MAC address is currently set to in
     * Ethernet port configuration dialog
     * @param addr MAC address value as a string in the form: aa bb 00 00 00 20
     */
    public void setMacAddress(String addr) {
        this.macAddress = addr;
    }

    /**
     * This write-only property indicates what value the DNS servers are currently set to in
     * Ethernet port configuration dialog
     * @param i index of the DNS Mode option
     */
    public void setDnsMode(int i) {
        this.dnsMode = i;
    }

    /**
     * Set the IP address of the preferred or primary DNS server
     * @param DnsPrefIpAddress this value as a String in the form: "aaa.bbb.ccc.ddd"
     */
    public void setDnsPrefIpAddress(String DnsPrefIpAddress) {
        this.dnsPrefIpAddress = DnsPrefIpAddress;
    }

    /**
     * Set the IP address of the secondary or alternate DNS server
     * @param DnsAltIpAddress this value as a String in the form: "aaa.bbb.ccc.ddd"
     */
    public void setDnsAltIpAddress(String DnsAltIpAddress) {
        this.dnsAltIpAddress = DnsAltIpAddress;
    }

    /**
     * This write-only property indicates what value the node address is currently set to in
     * Ethernet port configuration dialog
     * @param x node address
     */
    public void setNodeAddress(int x) {
        this.nodeAddress = x;
    }

    /**
     * This write-only property sets the value the data query timeout is currently set to in
     *  Ethernet port configuration dialog
     * @param x timeout value
     */
    public void setDataQueryTimeout(int x) {
        this.dataQueryTimeout = x;
    }

    /**
     * This write-only property indicates what value the Modbus TCP port is currently set to in
     *  Ethernet port configuration dialog
     * @param i Modbus TCP port value
     */
    public void setModbusTcpPort(int i) {
        this.modbusTcpPort = i;
    }

    /**
     * This write-only property sets the value the heartbeat timeout  is currently set to in
     *  Ethernet port configuration dialog
     * @param x timeout value
     */
    public void setHeartbeatTimeout(int x) {
        this.heartbeatTimeout = x;
    }

    /**
     * This write-only property indicates if the Node Address is configurable in the
     *  Ethernet port configuration dialog
     * @param nao boolean value indicating if the node address may be modified
     */
    public void setNodeAddressOption(boolean nao) {
        this.nodeAddressOption = nao;
    }

    /**
     * This write-only property indicates if the Data Query Timeout is configurable in the
     *  Ethernet port configuration dialog
     * @param x boolean value indicating if the value may be modified
     */
    public void setDataQueryTimeoutOption(boolean x) {
        this.dataQueryTimeoutOption = x;
    }

    /**
     * This write-only property indicates if the Modbus TCP Port is configurable in the
     *  Ethernet port configuration dialog
     * @param x boolean value indicating if the value may be modified
     */
    public void setModbusTcpPortOption(boolean x) {
        this.modbusTcpPortOption = x;
    }

    /**
     * Set the value that indicates if the heartbeat timeout
     *  may be modified on the project page Ethernet dialog screen
     * @param hto value indicating if this option is configurable
     */
    public void setHeartbeatTimeoutOption(boolean hto) {
        this.heartbeatTimeoutOption = hto;
    }

    /**
     * This write-only property indicates if the RS485 port should be
     *  forced to use RS485 2-wire protocol
     * @param option boolean value of the rs485Wire2Option property
     */
    public void setRs485Wire2Option(boolean option) {
        this.rs485Wire2Option = option;
    }
    /**
     * Set the name of the tag that is used to store the Heartbeat Timeout
     *  status
     * @param name the tag name
     */
    public void setHeartbeatAlarmTagName(String name) {
        this.heartbeatAlarmTagName = name;
    }

    /**
     * This method will set a boolean value indicating that network optional
     *   file transfer is enabled and should be included in the
     *   project file that is downloaded to the PLC.
     * @param option boolean value
     */
    public void setXferWithProjectOption(boolean option)
    {
        xferWithProjectOption = option;
    }

    /**
     * This method will set a boolean value indicating that web server is enabled
     * @param option boolean value
     */
    public void setWebServerOption(boolean option)
    {
        webServerOption = option;
    }

    /**
     * This method will set a boolean value indicating that mobile device access
     * of web server is enabled
     * @param option boolean value
     */
    public void setMobileOption(boolean option)
    {
        mobileOption = option;
    }

    /**
     * This method will set a port number value for web server
     * @param portNumber numeric value for port number
     */
    public void setWebServerPort(int portNumber)
    {
        webServerPort = portNumber;
    }

    /**
     * This method will set a boolean values indicating that password access is enabled for web server
     * @param option boolean value
     */
    public void setWebServerPasswordOption(boolean option)
    {
        webServerPasswordOption = option;
    }

    /**
     * This method will set an account name for web server
     * @param account account name
     */
    public void setWebServerAccount(String account)
    {
        webServerAccount = account;
    }

    /**
     * This method will set a password or passcode for web server
     * @param password array of characters for web server password
     */
    public void setWebServerPassword(char[] password)
    {
        webServerPassword = password;
    }

    /**
     * This method will set a password or passcode for web server
     * @param password password or passcode of web server
     */
    public void setWebServerPasswordString(String password)
    {
        // A null argument throws NullPointerException from toCharArray; use setWebServerPassword
        // to store a null array.
        webServerPassword = password.toCharArray();
    }

    /**
     * This method will set a boolean values indicating that automatic logoff is supported
     * @param option boolean value
     */
    public void setLogOffOption(boolean option)
    {
        logOffOption = option;
    }

    /**
     * This method sets a value for automatic logoff time in minutes
     * @param val numeric value for automatic logoff time in minutes
     */
    public void setWebTimeOutInMin(int val)
    {
        webTimeOutInMin = val;
    }

    /**
     * Get a String representation of this object's contents
     * @return the MAC address, IP address, subnet mask and default gateway
     */
    @Override
    public String toString() {
        // Only addressing fields are included; the web server account and password are never
        // printed.
        StringBuffer sb = new StringBuffer();
        sb.append("AdcEthernetPort::");
        sb.append("macAddress=").append(this.getMacAddress());
        sb.append(", ipAddr=").append(this.getIpAddress());
        sb.append(", subnetMask=").append(this.getSubnetMask());
        sb.append(", defaultGateway=").append(this.getDefaultGateway());
        return sb.toString();
    }

    @Override
    public int getPortId() {
        return portId;
    }

    @Override
    public int getCommType() {
        // Constant 1 for every Ethernet port, whatever its settings.
        return 1;
    }

    @Override
    public boolean isExternal() {
        return external;
    }

    public boolean isUserDefCapable() {
        return userDefCapable;
    }

    public boolean isOpen() {
        // An external port counts as open in either configuration mode, while an internal one is
        // open only in USER_DEFINED_CONFIG_SETTINGS. The status provider reports the buffer full
        // bit only for open ports.
        return external || configurationMode == ConfigurationMode.USER_DEFINED_CONFIG_SETTINGS;
    }

    /**
     * Get an indicator whether some allowed DNS is provided.
     * @return <b>true</b> if DNS is enabled and a DNS server is available.
     */
    public boolean isDnsAvailable() {
        return FeatureRegistry.Feature.DNS.isEnabled()
                && (ipMode == 0 || (dnsMode == 1) || ((dnsPrefIpAddress != null) && (!dnsPrefIpAddress.isEmpty()) && (!dnsPrefIpAddress.equals("0.0.0.0"))));
    }

    /**
     * Get an indicator whether user may set static IP address of DNS server(s).
     * @return <b>true</b> if DNS is enabled and a static DNS server is set.
     */
    public boolean isDnsStatic() {
        return FeatureRegistry.Feature.DNS.isEnabled()  && (ipMode != 0) && ((dnsMode == 2) && (dnsPrefIpAddress != null) && (!dnsPrefIpAddress.isEmpty()) && (!dnsPrefIpAddress.equals("0.0.0.0")));
    }

    public ConfigurationMode getConfigModeEnum() {
        return configurationMode;
    }

    public void setConfigModeEnum(ConfigurationMode configModeEnum) {
        configurationMode = configModeEnum;
    }

    @Override
    public int getTransmitTimeout() {
        return 0;
    }

    @Override
    public int getTransmitDelay() {
        return 0;
    }

    /**
     * Get a reference to the default communications configuration data
     * @return the communications configuration data
     */
    @Override
    public ConfigData getCommData() {
        return commData;
    }

    /**
     * This method is used to get the LocalConfigData object that is used when
     *  writing data locally into the project file.
     * @param project reference to the project configuration
     * @param module reference to the PLC module
     * @return valid local config data object
     */
    @Override
    public ConfigData getLocalConfigData(AdcProject project, CompileContext compileContext, AdcExternalCommModule module,
                                         Map<Integer, AdcIoStatusItem> externalStatusItems) {
        // Only external ports get a LocalConfigData built from the project, context, module and
        // status items; other ports get one from the no-argument constructor.
        return external ? new LocalConfigData(project, compileContext, module, this, externalStatusItems) : new LocalConfigData();
    }

    /**
     * This method will return a ConfigData object that can be used
     *  to notify the TCP stack of the current Ethernet port settings
     */
    @Override
    public ConfigData getConfigData() {
        return configData;
    }

    public EnetTimeoutInfo getDataQueryTimeoutInfo(ConfigurationMode cm) {
        // Returns null when no info is registered for the mode, which is the case for every mode
        // before init.
        return dataQueryTimeoutInfos.get(cm);
    }

    public EnetTimeoutInfo getHeartbeatTimeoutInfo(ConfigurationMode cm) {
        return heartbeatTimeoutInfos.get(cm);
    }

    @Override
    public TagNameDictionary getDictionary(AdcProject project) {
        // Delegates to TagRefresher; this port keeps no dictionary of its own.
        return TagRefresher.getDictionary(project);
    }

    public Set<Integer> getStatusBits() {
        // statusMst is created only in init, so calling this earlier throws NullPointerException.
        return statusMst.getStatusBits();
    }

    EthernetStatusMst getStatusProvider() {
        // Package-private, so callers in this package can reach the provider's label and
        // buffer-full lookups.
        return statusMst;
    }

    // ----------------------------------------------------------
    // Member objects and methods
    // ----------------------------------------------------------

    public static class EnetTimeoutInfo implements Serializable {
        /**
         * rangeText and unitText are display strings. range and defaultValue are in units of the
         * timeout, and unit is the multiplier that the record generators apply before writing.
         */
        private String rangeText;
        private String unitText;
        private int[] range;
        private Integer defaultValue;
        private int unit;
        /**
         * When true, init turns the matching UI option flag off.
         */
        private boolean allowsEmpty;

        /**
         * Stores the arguments as given, with no validation of range or default.
         */
        public EnetTimeoutInfo(String rangeText, String unitText, int[] range, Integer defaultValue, int unit, boolean allowsEmpty) {
            this.rangeText = rangeText;
            this.unitText = unitText;
            this.range = range;
            this.defaultValue = defaultValue;
            this.unit = unit;
            this.allowsEmpty = allowsEmpty;
        }

        public String getRangeText() {
            return rangeText;
        }

        public String getUnitText() {
            return unitText;
        }

        public int[] getRange() {
            return range;
        }

        public Integer getDefaultValue() {
            return defaultValue;
        }

        public int getUnit() {
            return unit;
        }

        public boolean allowsEmpty() {
            return allowsEmpty;
        }
    }

    /**
     * This is an enumeration that indicates the type of configuration mode
     *  being used with the Ethernet Port Class
     */
    public enum ConfigurationMode {
        /**
         * Declaration order fixes the ordinals used by getConfigurationMode and
         * setConfigurationMode, so new constants must be added at the end to keep stored values
         * meaning the same mode.
         */
        LEGACY_CONFIG_SETTINGS,
        USER_DEFINED_CONFIG_SETTINGS
    }



    /**
     * This is an internal class for generating the PORT CONFIG data record
     */
    public class PortConfigData extends ConfigData {
        @Override
        public int getAddressSize() {
            // This record carries no address part, so the size is always 0.
            return 0;
        }

        @Override
        public int getSize() {
            // Fixed part of 10, plus 60 for external ports, plus 12 for static IP mode 2. An
            // external static port gives 82, and an internal DHCP port gives 10.
            return 10 + (external ? 60 : 0) + (ipMode == 2 ? 12 : 0);
        }

        @Override
        public byte[] getBytes() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream ddos = new DataOutputStream(baos);
            try {
                // Each section starts with a two-character ASCII tag followed by a short length,
                // written big-endian by DataOutputStream.
                ddos.writeBytes("EN");  // EN

                // Both infos must exist for the current mode, because getUnit is called on them
                // before any branch, even on a path that later writes no timeout.
                int dqtHeartbeatMultiplier =
                        getDataQueryTimeoutInfo(configurationMode).getUnit();
                int hbtHeartbeatMultiplier =
                        getHeartbeatTimeoutInfo(configurationMode).getUnit();

                // The first branch covers external ports and user-defined mode; the legacy branch
                // is reached only by internal ports in LEGACY_CONFIG_SETTINGS.
                if (external || (configurationMode == ConfigurationMode.USER_DEFINED_CONFIG_SETTINGS)) {
                    // The EN length counts the bytes after it. 22 is the port ID and mode bytes
                    // plus five IPv4 addresses of four bytes each; 10 is those two bytes plus two
                    // DNS addresses; 2 is the two bytes alone.
                    ddos.writeShort(
                            (ipMode == 2) ? 22 :
                                ((ipMode == 1) && (dnsMode != 1)) ? 10 : 2);
                    // DataOutputStream.write(int) keeps only the low 8 bits, so port IDs above 255
                    // wrap.
                    ddos.write(portId);  // Port ID
                    // The stored mode is 0-based and the record is 1-based: ipMode 2 (static) is
                    // written as 3.
                    ddos.write(ipMode + 1);  // IP Mode (1 = default, 2 = DHCP, 3 = User defined)
                    if (ipMode == 2) {
                        ddos.write(HexFormat.ipToBytes(ipAddress));  // IP address
                        ddos.write(HexFormat.ipToBytes(subnetMask));  // Subnet mask
                        ddos.write(HexFormat.ipToBytes(defaultGateway));  // Default gateway
                        ddos.write(HexFormat.ipToBytes(dnsPrefIpAddress));  // Preferred DNS address
                        ddos.write(HexFormat.ipToBytes(dnsAltIpAddress));  // Alternative DNS address
                    } else if (ipMode == 1) {
                        // In DHCP mode the address slots are always written, but with DNS mode 1 a
                        // null address is passed instead of the stored ones.
                        ddos.write(HexFormat.ipToBytes(dnsMode == 1 ? null : dnsPrefIpAddress));  // Preferred DNS address used only if dnsMode != 1
                        ddos.write(HexFormat.ipToBytes(dnsMode == 1 ? null : dnsAltIpAddress));  // Alternative DNS address used only if dnsMode != 1
                    }
                    // The MT length of 8 is the port ID byte, the security byte and three shorts:
                    // Modbus port, connect timeout and heartbeat timeout.
                    ddos.writeBytes("MT");  // MT
                    ddos.writeShort(8);     // MT size
                    ddos.write(portId);     // Port ID
                    ddos.write(portSecurity); // Port Security Mode: 0 = denied all inbound packets
                                              //                     1 = accepted all inbound packets
                                              //                     2 = accepted all inbound packets from the list of host IP address registered
                    ddos.writeShort(modbusTcpPort);                     // Modbus TCP port number
                    // The stored value is scaled by the unit: with the external defaults, 5 × 100
                    // writes 500. writeShort keeps the low 16 bits, and the top of the default
                    // range, 300 × 100 = 30000, still fits.
                    ddos.writeShort(dataQueryTimeout * dqtHeartbeatMultiplier);  // Connect timeout
                    // A heartbeat that is not configurable is sent as 0, not as the stored value.
                    ddos.writeShort(heartbeatTimeoutOption  // Heart Beat Timeout
                            ? heartbeatTimeout * hbtHeartbeatMultiplier
                            : 0);

                    // Only external ports append the WS web server section.
                    if (external) {
                        ddos.writeBytes("WS");  // WS
                        // 52 bytes are the port ID and enable bytes, the 2-byte port, the 40-byte
                        // account and password block and two 4-byte ints.
                        ddos.writeShort(52);    // WS size (26 shorts)
                        ddos.write(portId);     // Port ID
                        ddos.write(webServerOption ? 1 : 0);   // Web Server Enable or Disable
                        ddos.writeShort(webServerPort);        // Port number
                        // The block holds the account from offset 0 and the password from offset
                        // 20. It is written zero-filled as it is when password access is off.
                        byte [] accountAndPwd = new byte[40];
                        if (webServerPasswordOption) {
                            // register an account and password only if password is used
                            System.arraycopy(webServerAccount.getBytes(), 0, accountAndPwd, 0, Math.min(webServerAccount.getBytes().length, 20));
                            try {
                                // ISO-8859-1 maps each char to one byte, so the byte count equals
                                // the password length. The encoding always exists on the Java
                                // platform, so the empty catch is never reached.
                                byte [] bytes = getWebServerPasswordString().getBytes("ISO-8859-1");
                                System.arraycopy(bytes, 0, accountAndPwd, 20, Math.min(bytes.length, 20));
                            } catch (UnsupportedEncodingException e) { }
                        }
                        // The block is written whether or not it was filled, which keeps the WS
                        // section at a fixed size.
                        ddos.write(accountAndPwd);
                        // Minutes are multiplied by 10, so the default of 10 minutes writes 100;
                        // with logoff off, 0 is written.
                        ddos.writeInt(logOffOption ? getWebTimeOutInMin() * 10 : 0);    // Automatic logoff after a specified time
                        // The flags sit in the top byte of the int: mobile access is bit 0 and
                        // password access is bit 1, so both on write 3 << 24, which is 0x03000000.
                        ddos.writeInt((byte) ((mobileOption ? 1 : 0) | (webServerPasswordOption ? 2 : 0)) << 24);   // Web Server Options
                    }
                } else if (configurationMode == ConfigurationMode.LEGACY_CONFIG_SETTINGS) {
                    // Legacy configuration
                    ddos.writeShort(6);  // EN size (two 1-byte uints and two 2-byte uints)
                    // The legacy EN section has no IP, MT or WS data: port ID, a zero node byte,
                    // then heartbeat before query timeout, the reverse of the MT order.
                    ddos.write(portId);

                    // Node Address is sent as zero for legacy configurations
                    ddos.write(0);

                    ddos.writeShort(heartbeatTimeout * hbtHeartbeatMultiplier);  // Heartbeat timeout

                    ddos.writeShort(dataQueryTimeout * dqtHeartbeatMultiplier);  // Query timeout
                }
            } catch (IOException ex) {
                // Unexpected since only writing to memory
                LegacyLogger.log(ex);
            }
            // If an IOException were caught, the bytes written before it would still be returned.
            return baos.toByteArray();
        }
    }

    /**
     * Labels three consecutive status bits from a base index and maps the middle one, the buffer
     * full bit, to this port's ID.
     */
    class EthernetStatusMst extends AdcModule.MstProvider implements AdcModule.CommBufferFullMst {
        private final String[] bitsName =
                { "Ethernet Heartbeat Timeout Bit",
                  "Ethernet Port Buffer Full Bit (95% Full)",
                  "Ethernet Port Ready Bit" };
        private final Map<Integer, String> statusBitLabels = new HashMap<>();
        private final int bufBitIndex;

        private EthernetStatusMst(int startIndex, String re) {
            // The buffer full label is the second entry of bitsName, so its index is the base plus
            // one: 66 for external ports and 82 for others.
            bufBitIndex = startIndex + 1;
            // A null or empty prefix adds nothing; any other prefix gets a trailing space before
            // each label.
            String ma = null != re && !re.isEmpty() ? re + " " : "";
            // For an internal port this maps 81, 82 and 83 to "Second Ethernet Heartbeat Timeout
            // Bit", the buffer full label and the ready label.
            IntStream.range(0, bitsName.length).forEach(i -> statusBitLabels.put(startIndex + i, ma + bitsName[i]));
        }

        @Override
        public String getStatusBitLabel(int index) {
            // Indices outside the three registered ones return null.
            return statusBitLabels.get(index);
        }

        @Override
        public Map<Integer, Integer> getBufferFullBitPortIdMap() {
            Map<Integer, Integer> map = new HashMap<>();
            // A port that is not open contributes an empty map, so its buffer full bit is not
            // linked to a port.
            if (AdcEthernetPort.this.isOpen()) {
                map.put(bufBitIndex, portId);
            }
            return map;
        }

        private Set<Integer> getStatusBits() {
            // Returns the map's live key set, which always holds the three indices fixed in the
            // constructor.
            return statusBitLabels.keySet();
        }
    }

    /**
     * This is an internal class for generating the MT CONFIG data record
     */
    public class ModuleCommData extends ConfigData {
        /**
         * Fixed 32-byte record for every mode and port type.
         */
        @Override
        public int getSize() {
            return 32;
        }

        @Override
        public byte[] getBytes() {
            // Addresses start at offset 4. Timeouts are written as stored, without the unit
            // multiplier that the other two records apply.
            byte[] buf = allocateBytes();

            // Set the IP address, subnet mask, and default gateway from
            //  the configuration dialog
            BitPacker.writeBytes(HexFormat.ipToBytes(getIpAddress()), buf, 4);
            // The mask and gateway follow the IP address at 4-byte steps, offsets 8 and 12.
            BitPacker.writeBytes(HexFormat.ipToBytes(getSubnetMask()), buf, 8);
            BitPacker.writeBytes(HexFormat.ipToBytes(getDefaultGateway()), buf, 12);

            // DHCP flag
            if (getIpMode() == 1)
                BitPacker.writeShort(1, buf, 16);

            // Modbus and heartbeat timeout values
            BitPacker.writeShort(getDataQueryTimeout(), buf, 18);
            // Shorts at 18, 20 and 22 hold the query timeout, heartbeat timeout and Modbus port.
            // The DHCP flag at 16 is set only for ipMode 1.
            BitPacker.writeShort(getHeartbeatTimeout(), buf, 20);

            // Modbus TCP Port number
            BitPacker.writeShort(getModbusTcpPort(), buf, 22);

            return buf;
        }
    }

    /**
     * This is an internal class for generating the CPU communication
     *  configuration data record
     */
    public class CpuCommData extends ConfigData {
        @Override
        public int getSize() {
            // External ports use a 64-byte record. Internal legacy ports use 4 bytes for two
            // timeout shorts, internal user-defined static ports use 12 bytes for three addresses,
            // and any other internal case has no payload.
            return external ? 64 :
                configurationMode == ConfigurationMode.LEGACY_CONFIG_SETTINGS ? 4 :
                    ipMode == 2 ? 12 : 0;
        }

        @Override
        public byte[] getBytes() {
            byte[] buf = allocateBytes();
            // As in PortConfigData, infos for the current mode are required even for layouts that
            // write no timeout.
            int dqtHeartbeatMultiplier =
                        getDataQueryTimeoutInfo(configurationMode).getUnit();
            int hbtHeartbeatMultiplier =
                        getHeartbeatTimeoutInfo(configurationMode).getUnit();
            // External layout: addresses at 8, 12 and 16 only for static mode, DHCP flag int at
            // 20, and 4-byte scaled timeouts and Modbus port at 24, 28 and 32.
            if (external) {
                int im = getIpMode();
                if (im == 2) {
                    BitPacker.writeBytes(HexFormat.ipToBytes(getIpAddress()), buf, 8);
                    BitPacker.writeBytes(HexFormat.ipToBytes(getSubnetMask()), buf, 12);
                    BitPacker.writeBytes(HexFormat.ipToBytes(getDefaultGateway()), buf, 16);
                }
                // Only DHCP mode sets the flag; static and controller-default modes write nothing
                // at offset 20.
                if (im == 1)
                    BitPacker.writeInt(1, buf, 20);
                // Written as a full int here, unlike the short used in PortConfigData. The default
                // 5 × 100 gives 500.
                BitPacker.writeInt(getDataQueryTimeout() * dqtHeartbeatMultiplier, buf, 24);
                // The heartbeat slot is filled only when the option is on, mirroring the 0 written
                // by PortConfigData.
                if (getHeartbeatTimeoutOption())
                    BitPacker.writeInt(getHeartbeatTimeout() * hbtHeartbeatMultiplier, buf, 28);
                BitPacker.writeInt(getModbusTcpPort(), buf, 32);
            } else if (configurationMode == ConfigurationMode.LEGACY_CONFIG_SETTINGS) {
                // The legacy layout puts the query timeout before the heartbeat, each scaled by
                // its unit.
                BitPacker.writeShort(getDataQueryTimeout() * dqtHeartbeatMultiplier, buf, 0);
                BitPacker.writeShort(getHeartbeatTimeout() * hbtHeartbeatMultiplier, buf, 2);
            } else if (configurationMode == ConfigurationMode.USER_DEFINED_CONFIG_SETTINGS && ipMode == 2) {
                BitPacker.writeBytes(HexFormat.ipToBytes(getIpAddress()), buf, 0);
                BitPacker.writeBytes(HexFormat.ipToBytes(getSubnetMask()), buf, 4);
                BitPacker.writeBytes(HexFormat.ipToBytes(getDefaultGateway()), buf, 8);
            }
            return buf;
        }
    }
}
