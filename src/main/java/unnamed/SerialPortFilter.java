/*
 * Filters port keys down to serial ports whose protocol equals a chosen value, or differs from it
 * when inverted, and names each match by its port name. matches stores the last serial port it
 * inspects in selectedPort and getNames reads it, so getNames must follow the matches call for the
 * same object.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCommPort;
import com.renlalio.common.model.plc.AdcPortKey;
import com.renlalio.common.model.plc.AdcSerialPort;

import java.util.Arrays;
import java.util.List;

public class SerialPortFilter extends BindingFilter {

	private int protocol = 0;
	private boolean inverted = false;
	AdcSerialPort selectedPort = null;
	
	
	/**
	 * Constructor.
	 * @param protocol the desired protocol.
	 * @param inverted if true, will match everything <u>but</u> the desired protocol.
	 **/
	public SerialPortFilter(int protocol, boolean inverted) {
		this.protocol = protocol;
		this.inverted = inverted;
	}

	
	/**
	 * Constructor.
	 * @param protocol the desired protocol.
	 **/
	public SerialPortFilter(int protocol) {
		this(protocol, false);
	}

	
	@Override
	public boolean matches(Object obj) {
		boolean ret = false;
		
		if (obj instanceof AdcPortKey) {
			AdcCommPort com = ((AdcPortKey)obj).getPort();
			if (com instanceof AdcSerialPort) {
				// Stored even when the protocol test below fails, so getNames falls back to
				// obj.toString() only until the first serial port is seen.
				selectedPort = (AdcSerialPort)com;
				int protocol = selectedPort.getProtocol();
				// Example: protocol 2 with inverted set accepts a port using protocol 3 and
				// rejects one using protocol 2.
				ret = ((!inverted && protocol == this.protocol) ||
					   (inverted && protocol != this.protocol));
			}
		}
		
		return ret;
	}

	@Override
	public List<String> getNames(Object obj) {
		String name = selectedPort != null ? selectedPort.getName() : obj.toString();
		return Arrays.asList(name);
	}
	
}
