/*
 * Singleton that reaches PLC devices through lists of CommChannel objects. buildCommands picks
 * USB, direct UDP or multicast channels from the link and flags; each public method then hands
 * that list, with a per-channel lambda, to CommChannel.sendToAll or CommChannel.execute.
 * findLinksWithTimer gathers discovered links and filters them against the requested one, the send
 * methods each run one NetworkConfigurator call, and isCpuRunning polls for an event mode reply.
 * The three send methods are synchronized on the instance, while discovery and isCpuRunning are
 * not.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.CommChannel;
import com.renlalio.core.comm.MulticastComm;
import com.renlalio.core.comm.NetworkConfigurator;
import com.renlalio.core.comm.PlcLinkLookup;
import com.renlalio.core.comm.UdpCommChannel;
import com.renlalio.core.comm.UsbComm;
import com.renlalio.core.comm.UsbDiscovery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

/**
 * DeviceFinder offers methods for working with PLC devices: discovering links and sending
 * configuration commands to them.
 */
public class DeviceFinder {
	
	public static synchronized DeviceFinder getInstance() {
		return instance;
	}
	
	private DeviceFinder() {}
	
	/**
	 * Discovers links. When a link is given, only the matching discovered link is returned.
	 * @param link link being scanned for, or null to return all discovered links
	 * @param handler Each received reply is given using this call-back
	 * @return List of found links
	 */
	public List<AdcProjectLink> findLinks(AdcProjectLink link, boolean zippedLogs, boolean shortRetryPeriod, ReplyHandler handler) {
		return findLinksWithTimer(link, null, zippedLogs, shortRetryPeriod, handler);
	}
	
	/**
	 * Discovers links. When a link is given, only the matching discovered link is returned.
	 * @param link link being scanned for, or null to return all discovered links
	 * @param timer A timer to instrument the communications
	 * @param handler Each received reply is given using this call-back
	 * @return List of found links
	 */
	public List<AdcProjectLink> findLinksWithTimer(AdcProjectLink link, Timer timer, boolean zippedLogs, boolean shortRetryPeriod, ReplyHandler handler)
	{
		List result = new ArrayList();
		final Vector newLinks = new Vector();
		// Every reply reaches the caller's handler, even one without a link, and only non-null
		// links are collected; newLinks is a Vector, so adds from the callback go through its
		// synchronized methods.
		ReplyHandler linkReceiver = (comm, reply) -> {
			AdcProjectLink receivedLink = (AdcProjectLink)reply.getData();
			if (receivedLink != null)
				newLinks.add(receivedLink);
			if (handler != null)
				handler.handleReply(comm, reply);
		};
		// enumerate is true here, so a non-USB request with a link goes to that link's address
		// over UDP, and a null link uses multicast discovery.
		List<CommChannel<?, ?>> comms = buildCommands(link, timer, zippedLogs, shortRetryPeriod, true);
		CommChannel.sendToAll(comms, comm -> new IpConfigCommand(comm.getInterfaceName(), comm.getInterfaceIndex()), linkReceiver);

		if (link != null) {
			for (int i = 0; i < newLinks.size(); i++) {
				AdcProjectLink newLink = (AdcProjectLink) newLinks.get(i);
				// For a network link the first discovered link is taken without comparing MAC
				// addresses; it receives the requested link's access IP, port and simulator mode
				// before the loop stops.
				if (!link.isUsb()) {
					newLink.setAccessIpAddress(link.getAccessIpAddress());
					newLink.setPortNumber(link.getPortNumber());
					newLink.setSimulatorMode(link.isSimulatorMode());
					result.add(newLink);
					break;
				} else {
					// For USB only links with the requested MAC count, and each one replaces the
					// result; the loop stops on one whose USB id and speed also match. Example:
					// with A (id 1) and B (id 2) found for that MAC, a request for id 3 returns B,
					// the last match, and a request for id 1 returns A.
					if (newLink.getMacAddress().compareTo(link.getMacAddress()) == 0) {
						result.clear();
						result.add(newLink);
						// keep looking unless the USB id and speed match as well
						if (link.getUsbId() == newLink.getUsbId() && link.getUsbSpeed() == newLink.getUsbSpeed())
							break;
					}
				}
			}
		} else
			result = newLinks;

		// With no requested link this is the collected Vector itself, unfiltered.
		return result;
	}
	
	/**
	 * Sends a network port configuration for the given target.
	 * @param target AdcProjectLink holding the destination
	 * @param ports AdcProjectLink used to choose the communication channel
	 * @return result error code
	 */
	public synchronized int sendLinkCommand(AdcProjectLink target, AdcProjectLink ports, int retryCnt, int timeout) {
		// The ports link, not target, chooses the channel: with enumerate and zippedLogs false,
		// UDP is used only when its link source is non-zero, otherwise multicast.
		List<CommChannel<?, ?>> comms = buildCommands(ports, null, false, ports.isUsb(), false);
		return CommChannel.execute(comms, comm -> new NetworkConfigurator().configureNetworkPort(comm, target, retryCnt, timeout));
	}
	
	/**
	 * Sends a setting to the device with the MAC address of the target.
	 * @param target AdcProjectLink holding the target MAC address of the destination
	 * @param value New parameter value
	 * @return result error code
	 */
	public synchronized int sendMacCommand(AdcProjectLink target, boolean value)
	{
		List<CommChannel<?, ?>> comms = buildCommands(target, null, false, target.isUsb(), false);
		return CommChannel.execute(comms, comm -> new NetworkConfigurator().applySettingAndWait(comm, target.getMacAddress(), value));
	}

	/**
	 * Sends a string value to the given target.
	 * @param target AdcProjectLink holding the destination
	 * @param newState New parameter value
	 * @return result error code
	 */
	public synchronized int sendStringCommand(AdcProjectLink target, String newState) {
		List<CommChannel<?, ?>> comms = buildCommands(target, null, false, target.isUsb(), false);
		return CommChannel.execute(comms, comm -> new NetworkConfigurator().queryByMac(comm, target, newState));
	}
	
	/**
	 * Checks whether the CPU is running by querying its status, at most twice.
	 * @param target Where to send the packets.
	 * @return true when the CPU reports it is running
	 */
	public boolean isCpuRunning(AdcProjectLink target) {
		// zippedLogs is true here, so a non-USB target is always addressed directly over UDP.
		List<CommChannel<?, ?>> commands = buildCommands(target, null, true, target.isUsb(), false);
		int result = CommChannel.execute(commands, comm -> {
			// One command object is reused for both attempts.
			EventCounterCommand cmd = new EventCounterCommand((short)0, (short)0);
			for (int i = 0; i < 2; i++) {
				// Wait 1s between retries.
				if (i > 0) try {
					// The sleep runs only before the second try; an interruption is logged and the
					// retry still goes ahead.
					Thread.sleep(1000);
				} catch (Exception e) {
					LegacyLogger.log(e);
				}
				Packet received = comm.send(cmd);
				// A null reply counts as a failed try, and the loop moves on to the next attempt.
				if (received != null) {
					if (received.getMsgGroup() == 141 && received.getMsgId() == 2) {
						// the highest bit of the mode is clear while the CPU runs
						EventModeReply reply = (EventModeReply)received;
						// Example: mode 0x00000003 returns 0 at once, while 0x80000003 has the top
						// bit set, so the loop tries again and ends with -1 if that also fails.
						if ((reply.getEventMode() & 0x80000000) == 0)
							return 0;
					} else {
						LegacyLogger.log(LegacyLogger.ERROR, "Wrong CPU status message received, " + received.getMsgGroup() + "/" + received.getMsgId());
						// Any other group or ID ends the retries at once.
						break;
					}
				}
			}
			return -1;
		});

		// The lambda yields only 0 or -1, and any non-negative result from execute counts as
		// running.
		return result >= 0;
	}
	
	/**
	 * Returns a list of channels to send packets to.
	 * @param target Target link info
	 * @param timer to indicate the given timer. Not supported for all the ways of scanning.
	 * @param zippedLogs true to address the target link directly
	 * @param shortRetryPeriod true to communicate over USB
	 * @param enumerate set to true for general commands that search for multiple devices. Set to false for link selection specific commands.
	 * @return the list of channels to send packets to.
	 */
	private List<CommChannel<?, ?>> buildCommands(AdcProjectLink target, Timer timer, boolean zippedLogs, boolean shortRetryPeriod, boolean enumerate) {
		List commands;
		// In the USB branch, enumeration uses the configured defaults; otherwise target must be
		// non-null, since it supplies the USB id and timeout.
		if (shortRetryPeriod) {
			if (enumerate)
				commands = Arrays.asList(new CommChannel<?, ?>[] { new UsbDiscovery(getUsbDefaultId(), getUsbDefaultPort(), getUsbWaitTime(), timer) });
			else
				commands = Arrays.asList(new CommChannel<?, ?>[] { new UsbComm(target.getUsbId(), 1, target.getTimeout(), timer, false) });
		} else if (target != null && (zippedLogs || enumerate || target.getLinkSource() != 0)) {
			// Direct UDP to the target's access address and port, chosen when a target exists and
			// zippedLogs, enumerate or a non-zero link source asks for it.
			commands = Arrays.asList(new CommChannel<?, ?>[] { new UdpCommChannel(target.getTryCount(), target.getAccessIpAddress(), target.getPortNumber(), target.getTimeout(), timer, false) });
		} else {
			// Every remaining case, including each non-USB call with a null target, takes its
			// channels from multicast discovery.
			commands = MulticastComm.discover(PlcLinkLookup.class, timer);
		}
		return commands;
	}
	
	private int getUsbWaitTime() {
		// A negative value from Config counts as unset and falls back to the default; zero is kept
		// as a valid setting, and the two getters below follow the same rule.
		int result = Config.getInt("core/conf/AdcPlcComm", "USB_WAIT_TIME");
		return (result >= 0) ? result : DEFAULT_USB_WAIT_TIME;
	}

	private int getUsbDefaultId() {
		int result = Config.getInt("core/conf/AdcPlcComm", "USB_DEFAULT_ID");
		return (result >= 0) ? result : DEFAULT_USB_ID;
	}

	private int getUsbDefaultPort() {
		int result = Config.getInt("core/conf/AdcPlcComm", "USB_DEFAULT_PORT");
		return (result >= 0) ? result : DEFAULT_USB_PORT;
	}

	/** One and only instance of DeviceFinder */
	private static DeviceFinder instance = new DeviceFinder();
	/** Default value when USB_WAIT_TIME setting is not present in the config file */
	private static final int DEFAULT_USB_WAIT_TIME = 10;
	/** Default value when USB_DEFAULT_ID setting is not present in the config file */
	private static final int DEFAULT_USB_ID = 0;
	/** Default value when USB_DEFAULT_PORT setting is not present in the config file */
	private static final int DEFAULT_USB_PORT = 0;
}
