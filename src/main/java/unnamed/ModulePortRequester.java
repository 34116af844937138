/*
 * Reads the configuration of one module port from the PLC and turns it into a port object, and
 * validates Ethernet port settings. requestPort starts a PortConfigRequest on a new thread and
 * parks on a private lock. The request's handler calls setResult and then signalReply, and the
 * replyPending flag lets a reply that arrives before the wait still release it. EthernetPortConfig
 * holds one port's IP and DNS settings and checks them through IpValidator. It shows an error
 * dialog when given a parent component and throws otherwise.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCommunicationModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;

import java.awt.Component;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Each instance serves one request at a time: requestPort is synchronized, and the pending flag is
 * reset after every wait.
 */
public class ModulePortRequester
{
    /**
     * Attribute: Result
     *
     * Operation results to be filled by the background read thread.
     */
    private SystemResult result = null;

    /**
     * Attribute: Lock
     *
     * Lock for conditioning the calling method to block until a result is ready.
     */
    private Object lock = new Object();

    /**
     * Attribute: ReplyPending
     *
     * Flag to prevent swallowing a reply that arrives before the wait.
     */
    private boolean replyPending = true;

    /**
     * Operation: SetResult
     *
     * Method used to set the results from the background request.
     *
     * @param result
     */
    public void setResult(SystemResult result)
    {
        // Called on the request thread before signalReply. The write becomes visible to the
        // waiting thread because signalReply then takes and releases the lock that awaitReply
        // reacquires.
        this.result = result;
    }

    /**
     * Operation: requestPort
     *
     * Ask the PLC to send configuration data for a serial port.
     *
     * @param project
     * @param link
     * @param moduleKey
     * @param portIndex
     * @param module
     */
    public synchronized Object requestPort(AdcProject project, AdcProjectLink link,
        AdcModuleKey moduleKey, int portIndex, AdcModule module)
    {
        // This local holds the created port and shadows the field, which holds the SystemResult
        // from the reply.
        Object result = null;

        // Start the background port config request
        PortConfigRequest portRequest = new PortConfigRequest(
            link, moduleKey, portIndex, module.getModuleId(), this);
        // The request runs on its own thread; its handler calls setResult and signalReply on this
        // object.
        new Thread(portRequest).start();

        // Wait until the background read completes and create the port
        awaitReply();
        // Any non-zero code leaves the port null.
        if (this.result.getCode() == 0)
        {
            // Generate the module port from the read configuration results
            result = createPort(module, portIndex, (Vector<?>)this.result.getData());
        }

        return result;
    }

    /**
     * Operation: awaitReply
     *
     * Method used wait for the result data from a background thread.
     */
    private void awaitReply()
    {
        // Wait until the background read completes
        synchronized (this.lock)
        {
            boolean interrupted = false;
            try
            {
                // Wait only if a reply is still pending
                while (this.replyPending)
                {
                    // Example: if the reply arrives first, signalReply has already set
                    // replyPending to false. No wait happens, and the result is already set.
                    try
                    {
                        this.lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        interrupted = true;
                    }
                }
            }
            catch (Exception e)
            {
                LegacyLogger.log(e);
            }
            finally
            {
                // Reset in finally so the next request starts out pending, whether the wait ended
                // normally or with an exception.
                this.replyPending = true;
                if (interrupted)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Operation: signalReply
     *
     * Wakes the thread waiting for the reply.
     */
    public void signalReply()
    {
        // Indicate the reply is being broadcast
        synchronized (this.lock)
        {
            try
            {
                // Cleared under the lock so a later awaitReply sees it and does not wait for a
                // notify that already happened.
                this.replyPending = false;
                this.lock.notifyAll();
            }
            catch (Exception e)
            {
                LegacyLogger.log(e);
            }
        }
    }

    /**
     * Operation: createPort
     *
     * Creates the module port from a port data group.
     *
     * @param module
     * @param portIndex
     * @param configData
     */
    private Object createPort(
        AdcModule module, int portIndex, Vector<?> configData)
    {
        Object newPort = null;

        // Make sure valid port configuration data was returned
        int groupId = (Integer)configData.get(0);
        // The first element is the group id. A value of 0 or less, or a module that is not an
        // AdcCommunicationModule, yields null.
        if ((groupId > 0) && (module instanceof AdcCommunicationModule))
        {
            // Parse out the device specific port configuration
            AdcCommunicationModule commModule = (AdcCommunicationModule)module;
            // The second element holds the raw serial configuration bytes handed to
            // createSerialPort.
            byte[] commConfig = (byte[])configData.get(1);
            if ((portIndex == 1) ||
                (portIndex == 2))
            {
                // Port index 1 maps to device type 0 and index 2 to device type 1. Any other
                // index, such as 3, creates nothing and returns null.
                int deviceType = (portIndex == 1) ? 0 : 1;
                newPort = commModule.createSerialPort(deviceType, commConfig);
            }
        }

        // Return the module port that was created
        return newPort;
    }

    /**
     * Ethernet port settings and their validation.
     */
    public static class EthernetPortConfig
    {
        /**
         * Compared with 0, 1 and 2 in validate; only mode 2 triggers the address and gateway
         * checks.
         */
        private int ipMode;
        private String ipAddress;
        private String subnetMask;
        private String defaultGateway;
        /**
         * A value of 2 enables the DNS address checks in validate; null or any other value skips
         * them.
         */
        private Integer dnsMode;
        private String dnsPrefAddress;
        private String dnsAltAddress;
        /**
         * Null marks a port without its own open state, as the copying constructor sets for
         * external ports; false makes validate pass at once.
         */
        private Boolean open;
        /**
         * When null, the missing preferred DNS error is thrown as IllegalArgumentException instead
         * of shown, and IpValidator receives a null parent.
         */
        private Component parent;

        /**
         * Create a container for holding various Ethernet port settings.
         * 
         * @param ipMode mode for IP addressing.
         * @param ipAddress IP address.
         * @param subnetMask subnet mask.
         * @param defaultGateway default gateway.
         * @param dnsMode mode for DNS addressing.
         * @param dnsPrefAddress preferred DNS address.
         * @param dnsAltAddress alternate DNS address.
         * @param open open state of the port, or {@code null}.
         * @param parent parent for error dialogs, or {@code null} to throw
         *      instead of showing a dialog.
         */
        public EthernetPortConfig(Integer ipMode, String ipAddress,
            String subnetMask, String defaultGateway, Integer dnsMode,
            String dnsPrefAddress, String dnsAltAddress, Boolean open,
            Component parent)
        {
            // Unboxed here, so ipMode must not be null.
            this.ipMode = ipMode;
            this.ipAddress = ipAddress;
            this.subnetMask = subnetMask;
            this.defaultGateway = defaultGateway;
            this.dnsMode = dnsMode;
            this.dnsPrefAddress = dnsPrefAddress;
            this.dnsAltAddress = dnsAltAddress;
            this.open = open;
            this.parent = parent;
        }

        /**
         * This is a convenience to copy settings from a port.
         * 
         * @param port Port to copy the settings from.
         */
        public EthernetPortConfig(AdcEthernetPort port)
        {
            // External ports are copied with open null, so validate checks only their address and
            // DNS settings. No parent is set, so the DNS error throws.
            this(port.getIpMode(), port.getIpAddress(), port.getSubnetMask(),
                port.getDefaultGateway(), port.getDnsMode(),
                port.getDnsPrefIpAddress(), port.getDnsAltIpAddress(),
                port.isExternal() ? null : port.isOpen(), null);
        }

        /**
         * Validate the fields as specified during object creation.
         * 
         * @param portOpen open state of the port, or {@code null}.
         * @param internalIpMode IP mode of the internal port.
         * @param internalIpAddress IP address of the internal port.
         * @param internalSubnetMask subnet mask of the internal port.
         * @return If validation passes.
         */
        public boolean validate(Boolean portOpen, int internalIpMode,
            String internalIpAddress, String internalSubnetMask)
        {
            // A port explicitly marked closed passes without any checks.
            if ((open != null) && !open)
            {
                return true;
            }
            // True only for a port without its own open state when the caller reports the port
            // closed; it is passed to the address validators.
            boolean portClosed = (open == null) && (portOpen != null) && !portOpen;
            // Mode 2 must have a valid address, mask and gateway; other modes skip this step.
            if ((ipMode == 2) && (!IpValidator.validateAddress(parent,
                ipAddress, subnetMask, portClosed)
                || !IpValidator.validateGateway(parent, defaultGateway)))
            {
                return false;
            }
            // With open null only DNS settings are checked; the internal-port comparison below
            // runs only when open is true.
            if (open == null)
            {
                boolean dnsPrefBlank = IpValidator.isBlank(dnsPrefAddress);
                boolean dnsAltBlank = IpValidator.isBlank(dnsAltAddress);
                if ((ipMode != 0)
                    && ((dnsMode != null) && dnsMode.equals(2)))
                {
                    // Example: ipMode 1, dnsMode 2 and both DNS fields blank fails here. With
                    // ipMode 2 and both blank, this check is skipped and the method returns true,
                    // since blanks pass.
                    if (dnsPrefBlank
                        && (!dnsAltBlank || (ipMode == 1)))
                    {
                        String message =
                            "The preferred DNS address must be specified.";
                        if (parent != null)
                        {
                            JOptionPane.showMessageDialog(parent, message,
                                "Error", JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        throw new IllegalArgumentException(message);
                    }
                    // Each non-blank address must validate on its own; a blank address is
                    // accepted.
                    return (dnsPrefBlank || IpValidator.validateSingleAddress(parent,
                        dnsPrefAddress, portClosed))
                        && (dnsAltBlank || IpValidator.validateSingleAddress(parent,
                            dnsAltAddress, portClosed));
                }
                return true;
            }
            AdcProjectLink discoveredLink = null;
            // A device lookup happens only when a project link exists and either this port or the
            // internal port uses mode 0. The mode 0 addresses are then taken from the discovered
            // link.
            AdcProjectLink encapsulatedLink = PlcManager.getProjectLink();
            if ((encapsulatedLink != null)
                && ((ipMode == 0) || (internalIpMode == 0)))
            {
                // The progress dialog is parented on the root window of parent, or on none, and
                // closed once findLinks returns.
                ProgressDialog dialog = ProgressDialog.open(parent == null
                    ? null : (Window)SwingUtilities.getRoot(parent),
                    "Retrieving IP Info");
                try
                {
                    List discoveredLinkSet = DeviceFinder
                        .getInstance().findLinks(encapsulatedLink, true,
                            encapsulatedLink.isUsb(), null);
                    discoveredLink = (discoveredLinkSet.isEmpty() ? null
                        : (AdcProjectLink)discoveredLinkSet.get(0));
                }
                finally
                {
                    ProgressDialog.close(dialog);
                }
            }
            // These default to this port's own address and mask. They are replaced by the device's
            // port 2 values when this port is mode 0 and a link was found.
            String internalRestriction = ipAddress;
            String externalRestriction = subnetMask;
            if (discoveredLink != null)
            {
                if (ipMode == 0)
                {
                    AdcProjectLink.EthernetPortSetting currentPort = discoveredLink
                        .getExtendedEthernetPort(2);
                    internalRestriction = (currentPort == null ? null
                        : currentPort.getIpAddress());
                    externalRestriction = (currentPort == null ? null
                        : currentPort.getSubnetMask());
                }
                // When the internal port is mode 0, its address and mask come from the device's
                // port 1.
                if (internalIpMode == 0)
                {
                    AdcProjectLink.EthernetPortSetting currentPort = discoveredLink
                        .getExtendedEthernetPort(1);
                    internalIpAddress = currentPort.getIpAddress();
                    internalSubnetMask = currentPort.getSubnetMask();
                }
            }
            // Passes when the internal port is mode 1, or when no device was found and the two
            // ports are not both mode 2; otherwise validateStaticIp decides. Example: both ports
            // in mode 2 skip discovery and always reach validateStaticIp.
            return (internalIpMode == 1)
                || ((ipMode != 2 || internalIpMode != 2)
                    && (discoveredLink == null))
                || IpValidator.validateStaticIp(parent,
                    internalIpAddress, internalSubnetMask, internalRestriction,
                    externalRestriction);
        }

        /**
         * Convenience method for validating an <em>AdcEthernetPort</em>.
         * 
         * @param port Port to validate.
         */
        public boolean validate(AdcEthernetPort port)
        {
            // The given port supplies the internal-port values. A null port counts as mode 0 with
            // no address and mask, and an external port passes null as its open state.
            return validate(port != null && !port.isExternal()
                ? port.isOpen() : null, port == null ? 0 : port.getIpMode(),
                port == null ? null : port.getIpAddress(), port == null ? null
                    : port.getSubnetMask());
        }
    }
}
