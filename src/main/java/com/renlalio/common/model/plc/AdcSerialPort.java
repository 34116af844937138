/*
 * Models one serial port's communication settings and turns them into the binary blocks a
 * controller or module is configured with. The setters hold the values, and the annotated getters
 * are what JAXB saves and restores. init is called after construction to record what the hardware
 * can do. The inner ConfigData classes read the outer fields each time getBytes runs, so their
 * output follows the settings as they stand at that moment. createForCpu runs the CPU layout the
 * other way, building a port from stored bytes. CommConfigData and ModuleCommData call serialForm,
 * so init must have run before they encode.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import unnamed.BitPacker;
import unnamed.TagNameDictionary;
import unnamed.ModuleRefresher;

public class AdcSerialPort implements ModelObject, AdcCommPort
{
	/**
	 * Each physical form lists which interfaces it offers. Its defaultType is the portType forced
	 * by the short init when the form offers only one interface; for example RS485 forces 1 and
	 * RS232 forces 0.
	 */
	public enum SerialForm {
		RS232("RS-232 (RJ-12)", 0, true, false, false),
		RS485("RS-485 (TB Style)", 1, false, true, false),
		RS232_TB("RS-232 (TB Style)", 0, true, false, false),
		RS485_HD15("RS-485 (HD15)", 1, true, true, false),
		RS232_485("RS-232 (RJ-12) / RS-485 (TB)", 0, true, true, true),
		RJ12("RJ-12", 0, true, true, false),
		TBLOCK("TB Style", 1, true, true, false);

		private SerialForm(String desc, int defaultType, boolean rs232, boolean rs485, boolean multiInterface)
		{
			this.desc = desc;
			this.defaultType = defaultType;
			this.rs232 = rs232;
			this.rs485 = rs485;
			this.multiInterface = multiInterface;
		}

		private String desc;
		private int defaultType;
		private boolean rs232;
		private boolean rs485;
		private boolean multiInterface;

		public int getDefaultType()
		{
			return defaultType;
		}

		public boolean isRs232Available()
		{
			return rs232;
		}

		public boolean isRs485Available()
		{
			return rs485;
		}

		/**
		 * True only when both interfaces exist: RJ12 and TBLOCK are mutable, but RS232 and RS485
		 * are not.
		 */
		public boolean isMutable()
		{
			return rs232 && rs485;
		}

		public boolean isMultiInterface()
		{
			return multiInterface;
		}

		/**
		 * Excludes multi-interface forms. RS232_485 is mutable because it has both flags, but it
		 * is not programmable.
		 */
		public boolean isProgrammable()
		{
			return rs232 && rs485 && !multiInterface;
		}

		@Override
		public String toString()
		{
			return desc;
		}
	}

	/**
	 * baudRateValues and baudRateLabels are parallel lists, so index i of one labels index i of
	 * the other. This extended table adds 4800, which the basic table lacks.
	 */
	public static final List<Integer> baudRateValues = Arrays.asList(1200, 2400, 4800, 9600, 19200, 33600, 38400, 57600, 115200);
	public static final List<String> baudRateLabels = Arrays.asList("1200", "2400", "4800", "9600", "19.2K", "33.6K", "38.4K", "57.6K", "115.2K");
	/**
	 * Besides limiting choices, the index of a rate in this list is what the CPU and module
	 * layouts store. A rate missing from it, such as 4800, is stored as rate / 10 instead.
	 */
	private static final List<Integer> basicBaudValues = Arrays.asList(1200, 2400, 9600, 19200, 33600, 38400, 57600, 115200);
	private static final List<String> basicBaudLabels = Arrays.asList("1200", "2400", "9600", "19.2K", "33.6K", "38.4K", "57.6K", "115.2K");

	private String name = "";
	private String buffFullTagName = "";
	private int portSecurity = 0x00;
	/**
	 * Protocol values 0, 1 and 2 choose which blocks PortConfigData writes and how large its
	 * buffer is.
	 */
	private int protocol = 1;
	private int nodeAddress = 1;
	private int baudRate = 19200;
	private int parity = 1;
	private int dataBits = 8;
	private int stopBits = 1;
	private int duplexMode = 0;
	private int portType = 0;
	private boolean plus5V;
	private boolean internalTerm;
	private int ctsMode = 0;
	private int ctsTimeout = 10;
	private int rtsMode = 0;
	private int rtsOnDelayTime = 0;
	private int rtsOffDelayTime = 0;
	private int responseDelayTime = 1;
	private int dataQueryTimeout = 500;
	private int modbusTimeout = 0;
	private int heartbeatTimeout = 0;
	private boolean rtsOnDelayTimeOption;
	private boolean rtsOffDelayTimeOption;
	private boolean responseDelayTimeOption;
	private boolean dataQueryTimeoutOption;
	private boolean modbusTimeoutOption;
	private boolean heartbeatTimeoutOption;
	private boolean xferWithProjectOption = true;
	private String heartbeatAlarmTagName = "";

	/**
	 * Both are handed in by init and only passed back through getCommData and getConfigData; this
	 * class does not build them.
	 */
	private ConfigData commData;
	private ConfigData configData;

	// Fields below are set by init
	private SerialForm serialForm;
	private int portId;
	private boolean parityConstrained;
	private boolean stopBitsMutable;
	private boolean duplexMutable;
	private boolean ctsAvailable;
	private boolean rtsModeMutable;
	private int maxBaudRate;
	private boolean extendedBaudTable;
	private boolean voltageAvailable;
	/**
	 * The array passed to init is kept by reference and handed out by getCommTimeoutRange, so
	 * changes made through either side are seen by both.
	 */
	private int[] commTimeoutRange;

	/**
	 * Reads the same offsets that CpuCommData writes, as 32-bit ints. Because it reads the byte at
	 * index 64, the array must hold at least 65 bytes.
	 */
	public static AdcSerialPort createForCpu(int portId, byte[] bytes)
	{
		// The constructor stores this portId as portType; the portId field itself stays 0 until
		// init sets it.
		AdcSerialPort sp = new AdcSerialPort(portId, 0);

		sp.setProtocol(BitPacker.readInt(bytes, 8));

		// Stored as an index into basicBaudValues, or else as the rate divided by 10
		int baud = BitPacker.readInt(bytes, 12);
		// Worked example: a stored 4 is below the list size of 8, so it maps to
		// basicBaudValues.get(4) = 33600. A stored 480 is treated as 480 * 10 = 4800.
		sp.setBaudRate(baud < basicBaudValues.size() ? basicBaudValues.get(baud) : baud * 10);

		sp.setParity(BitPacker.readInt(bytes, 16));
		sp.setDataBits(BitPacker.readInt(bytes, 20));
		sp.setStopBits(BitPacker.readInt(bytes, 24));

		// Port 0 keeps RTS off and on delays at offsets 28 and 32. Other ports use offset 32 for
		// the response delay, which matches the portType 1 branch of CpuCommData.
		if (portId == 0)
		{
			sp.setRtsOffDelayTime(BitPacker.readInt(bytes, 28));
			sp.setRtsOnDelayTime(BitPacker.readInt(bytes, 32));
		} else
		{
			sp.setResponseDelayTime(BitPacker.readInt(bytes, 32));
		}

		sp.setNodeAddress(BitPacker.readInt(bytes, 36));

		sp.setDataQueryTimeout(BitPacker.readInt(bytes, 40));

		// The layout has no separate option flag, so a stored 0 turns the option off and any
		// positive value turns it on.
		int modbusTimeout = BitPacker.readInt(bytes, 44);
		sp.setModbusTimeout(modbusTimeout);
		sp.setModbusTimeoutOption(modbusTimeout > 0);

		int heartbeatTimeout = BitPacker.readInt(bytes, 48);
		sp.setHeartbeatTimeout(heartbeatTimeout);
		sp.setHeartbeatTimeoutOption(heartbeatTimeout > 0);

		// The element is a signed Java byte, so any stored value above 127 becomes a negative
		// portSecurity.
		sp.setPortSecurity(bytes[64]);

		return sp;
	}

	public AdcSerialPort()
	{
	}

	/**
	 * Only portType and duplexMode are set here. Capability fields, serialForm and portId keep
	 * their zero defaults until one of the init methods runs.
	 */
	public AdcSerialPort(int portId, int duplexMode)
	{
		setPortType(portId);

		setDuplexMode(duplexMode);
	}

	/**
	 * Records the hardware limits that the is* accessors, getBaudLabels and getBaudValues report.
	 * It leaves commData and every user setting unchanged.
	 */
	public void init(
			SerialForm serialForm,
			int portId,
			int[] commTimeoutRange,
			ConfigData configData,
			boolean parityConstrained,
			boolean stopBitsMutable,
			boolean duplexMutable,
			boolean ctsAvailable,
			boolean rtsModeMutable,
			int maxBaudRate,
			boolean extendedBaudTable,
			boolean voltageAvailable)
	{
		this.serialForm = serialForm;
		this.portId = portId;
		this.commTimeoutRange = commTimeoutRange;
		this.configData = configData;
		this.parityConstrained = parityConstrained;
		this.stopBitsMutable = stopBitsMutable;
		this.duplexMutable = duplexMutable;
		this.ctsAvailable = ctsAvailable;
		this.rtsModeMutable = rtsModeMutable;
		this.maxBaudRate = maxBaudRate;
		this.extendedBaudTable = extendedBaudTable;
		this.voltageAvailable = voltageAvailable;
	}

	/**
	 * Uses fixed capabilities: parity not constrained, stop bits mutable, a 115200 limit, the
	 * extended baud table and no voltage option. When the form offers only one interface, it then
	 * replaces any portType already set with the form's default.
	 */
	public void init(
			SerialForm serialForm,
			int portId,
			int[] commTimeoutRange,
			ConfigData commData,
			ConfigData configData,
			boolean duplexMutable,
			boolean ctsAvailable,
			boolean rtsModeMutable)
	{
		init(serialForm, portId, commTimeoutRange, configData, false, true, duplexMutable, ctsAvailable, rtsModeMutable, 115200, true, false);

		this.commData = commData;
		if (!serialForm.isMutable())
		{
			portType = serialForm.getDefaultType();
		}
	}

	/**
	 * Writes a chain of tagged blocks. Each block starts with a two-character tag and a 16-bit
	 * length that counts the bytes after the length field. extraSize adds bytes to the end of the
	 * final UA block.
	 */
	public class PortConfigData extends ConfigData
	{
		private int extraSize;

		public PortConfigData()
		{
		}

		public PortConfigData(int extraSize)
		{
			this.extraSize = extraSize;
		}

		@Override
		public int getAddressSize()
		{
			return 0;
		}

		@Override
		public int getSize()
		{
			// Worked sizes: protocol 2 is an AC block of 5 plus a UA block of 19, giving 24.
			// Protocol 1 is MR 15 plus UA 19, giving 34. Protocol 0 is a UA header of 6. With
			// extraSize 3 and protocol 1, the last byte written is at 15 + 21 = 36, which fits the
			// size of 37.
			return extraSize + (protocol == 2 ? 24 : protocol == 1 ? 34 : 6);
		}

		@Override
		public byte[] getBytes()
		{
			byte[] bytes = allocateBytes();
			int offset = 0;

			if (protocol == 2)
			{
				BitPacker.writeString("AC", bytes, offset);
				// Length:
				BitPacker.writeShort(1, bytes, offset + 2);
				// Port Id:
				BitPacker.writeByte(portId, bytes, offset + 4);
				// Moves the offset past the 5-byte AC block (tag, length, port id) so that the UA
				// block follows it directly.
				offset += 5;
			} else if (protocol == 1)
			{
				BitPacker.writeString("MR", bytes, offset);
				// Length:
				BitPacker.writeShort(11, bytes, offset + 2);
				// Port Id:
				BitPacker.writeByte(portId, bytes, offset + 4);
				// Node address:
				BitPacker.writeByte(nodeAddress, bytes, offset + 5);
				// Port security:
				BitPacker.writeByte(portSecurity, bytes, offset + 6);
				// Data query:
				BitPacker.writeShort(dataQueryTimeout, bytes, offset + 7);

				// Modbus timeout:
				if (modbusTimeoutOption)
				{
					BitPacker.writeShort(modbusTimeout, bytes, offset + 9);
				}

				// Response delay:
				if (portType == 1 || responseDelayTimeOption)
				{
					BitPacker.writeShort(responseDelayTime, bytes, offset + 11);
				}

				// Heartbeat timeout:
				if (heartbeatTimeoutOption)
				{
					BitPacker.writeShort(heartbeatTimeout, bytes, offset + 13);
				}

				// 2 tag bytes + 2 length bytes + the 11 counted by the length field = 15, the
				// offset at which UA starts.
				offset += 15; // size of MR block

			}

			BitPacker.writeString("UA", bytes, offset);

			if (protocol == 0)
			{
				// Length:
				BitPacker.writeShort(2 + extraSize, bytes, offset + 2);
				// Port Id:
				BitPacker.writeByte(portId, bytes, offset + 4);
			} else
			{
				// Length:
				BitPacker.writeShort(15 + extraSize, bytes, offset + 2);
				// Port Id:
				BitPacker.writeByte(portId, bytes, offset + 4);
				// The constant 1 sits between the port id and the baud rate; 15 is the count of
				// bytes from offset + 4 through offset + 18.
				BitPacker.writeByte(1, bytes, offset + 5);
				// Baud rate
				BitPacker.writeInt(baudRate, bytes, offset + 6);
				// Parity
				BitPacker.writeByte(parity, bytes, offset + 10);
				// Data Bits
				BitPacker.writeByte(dataBits, bytes, offset + 11);
				// Stop Bits
				BitPacker.writeByte(stopBits, bytes, offset + 12);
				// Duplex mode
				BitPacker.writeByte(duplexMode, bytes, offset + 13);

				// RTS fields are written only for port type 0, and the two delays only when
				// rtsMode is 0. In every other case, bytes offset + 14 to offset + 18 keep their
				// allocated value.
				if (portType == 0)
				{
					// RTS Mode
					BitPacker.writeByte(rtsMode, bytes, offset + 14);
					if (rtsMode == 0)
					{
						// RTS On Delay
						BitPacker.writeShort(rtsOnDelayTime, bytes, offset + 15);
						// RTS Off Delay
						BitPacker.writeShort(rtsOffDelayTime, bytes, offset + 17);
					}
				}

				// These trailing fields need an extraSize of at least 3 to fit at offsets 19 to
				// 21. portType is shifted by one here, so type 0 is written as 1.
				if (extraSize > 0)
				{
					BitPacker.writeByte(portType + 1, bytes, offset + 19);
					BitPacker.writeByte((plus5V) ? 1 : 0, bytes, offset + 20);
					BitPacker.writeByte((internalTerm) ? 1 : 0, bytes, offset + 21);
				}
			}

			return bytes;
		}

	}

	/**
	 * A fixed 38-byte layout of 16-bit fields; bytes 0 to 3 are never written. Offset 22 is
	 * shared: it holds the response delay for port type 1 and the RTS on delay otherwise.
	 */
	public class CommConfigData extends ConfigData
	{
		@Override
		public int getSize()
		{
			return 38;
		}

		@Override
		public byte[] getBytes()
		{
			byte[] bytes = allocateBytes();
			int offset = 0;

			// Protocol:
			BitPacker.writeShort(protocol, bytes, offset + 4);

			// Baud rate:
			BitPacker.writeInt(baudRate, bytes, offset + 6);

			// Parity:
			BitPacker.writeShort(parity, bytes, offset + 10);

			// DataBit:
			BitPacker.writeShort(dataBits, bytes, offset + 12);

			if (portType == 1)
			{
				// Response Delay:
				BitPacker.writeShort(responseDelayTime, bytes, offset + 22);
			} else
			{
				// CTS Mode:
				BitPacker.writeShort(ctsMode == 0 ? 0 : 1, bytes, offset + 14);
				// CTS Timeout:
				BitPacker.writeShort(ctsMode == 2 ? ctsTimeout / 100 : 0, bytes, offset + 16);

				// RTS Mode:
				BitPacker.writeShort(rtsMode, bytes, offset + 18);
				if (rtsMode == 0)
				{
					// RTS Off:
					BitPacker.writeShort(rtsOffDelayTime, bytes, offset + 20);
					// RTS On:
					BitPacker.writeShort(rtsOnDelayTime, bytes, offset + 22);
				}
			}

			// Node Address:
			BitPacker.writeShort(nodeAddress, bytes, offset + 24);

			// Data query timeout
			BitPacker.writeShort(dataQueryTimeout, bytes, offset + 26);

			// Modbus timeout:
			if (modbusTimeoutOption)
			{
				BitPacker.writeShort(modbusTimeout, bytes, offset + 28);
			}

			// Heartbeat timeout:
			if (heartbeatTimeoutOption)
			{
				BitPacker.writeShort(heartbeatTimeout, bytes, offset + 30);
			}

			// Response delay:
			// If the port type is selectable and RS-485 is chosen, set the response delay flag
			if (serialForm.isMutable() && portType == 1)
			{
				BitPacker.writeShort(1, bytes, offset + 32);
			}

			return bytes;
		}

	}

	/**
	 * The 64-byte layout that createForCpu reads back, written as 32-bit ints. Offset 32 holds
	 * either the response delay or the RTS on delay, depending on portType.
	 */
	public class CpuCommData extends ConfigData
	{
		@Override
		public int getSize()
		{
			return 64;
		}

		@Override
		public byte[] getBytes()
		{
			byte[] bytes = allocateBytes();

			// Protocol:
			BitPacker.writeInt(protocol, bytes, 8);

			// Baud rate:
			int index = basicBaudValues.indexOf(baudRate);
			BitPacker.writeInt(index < 0 ? baudRate / 10 : index, bytes, 12);

			// Parity:
			BitPacker.writeInt(parity, bytes, 16);

			// DataBit:
			BitPacker.writeInt(dataBits, bytes, 20);

			// Stop Bit:
			BitPacker.writeInt(stopBits, bytes, 24);

			if (portType == 1)
			{
				// Response Delay:
				BitPacker.writeInt(responseDelayTime, bytes, 32);
			} else if (rtsMode == 0)
			{
				// RTS Off:
				BitPacker.writeInt(rtsOffDelayTime, bytes, 28);
				// RTS On:
				BitPacker.writeInt(rtsOnDelayTime, bytes, 32);
			}

			BitPacker.writeInt(nodeAddress, bytes, 36);

			BitPacker.writeInt(dataQueryTimeout, bytes, 40);

			// Modbus timeout:
			if (modbusTimeoutOption)
			{
				BitPacker.writeInt(modbusTimeout, bytes, 44);
			}

			// Heartbeat timeout:
			if (heartbeatTimeoutOption)
			{
				BitPacker.writeInt(heartbeatTimeout, bytes, 48);
			}

			return bytes;
		}

	}

	/**
	 * Encodes the same fields as CpuCommData, but as 16-bit values in 32 bytes. Offset 16 is
	 * shared between the response delay and the RTS on delay, and offset 26 is set to 1 under the
	 * same rule CommConfigData uses at offset 32.
	 */
	public class ModuleCommData extends ConfigData
	{
		@Override
		public int getSize()
		{
			// Data Size
			return 32;
		}

		@Override
		public byte[] getBytes()
		{
			byte[] bytes = allocateBytes();

			// Protocol:
			BitPacker.writeShort(protocol, bytes, 4);

			// Baud rate:
			int index = basicBaudValues.indexOf(baudRate);
			// Uses the same index-or-divide-by-10 rule as CpuCommData; for example 115200 is
			// stored as index 7.
			BitPacker.writeShort(index < 0 ? baudRate / 10 : index, bytes, 6);

			// Parity:
			BitPacker.writeShort(parity, bytes, 8);

			// DataBit:
			BitPacker.writeShort(dataBits, bytes, 10);

			// Stop Bit:
			BitPacker.writeShort(stopBits, bytes, 12);

			if (portType == 1)
			{
				// Response Delay:
				BitPacker.writeShort(responseDelayTime, bytes, 16);
			} else if (rtsMode == 0)
			{
				// RTS Off Time
				BitPacker.writeShort(rtsOffDelayTime, bytes, 14);
				// RTS On
				BitPacker.writeShort(rtsOnDelayTime, bytes, 16);
			}

			BitPacker.writeShort(nodeAddress, bytes, 18);

			BitPacker.writeShort(dataQueryTimeout, bytes, 20);

			// Modbus timeout:
			if (modbusTimeoutOption)
			{
				BitPacker.writeShort(modbusTimeout, bytes, 22);
			}

			// Heartbeat timeout:
			if (heartbeatTimeoutOption)
			{
				BitPacker.writeShort(heartbeatTimeout, bytes, 24);
			}

			// Response delay:
			// If the port type is selectable and RS-485 is chosen, set the response delay flag
			if (serialForm.isMutable() && portType == 1)
			{
				BitPacker.writeShort(1, bytes, 26);
			}

			return bytes;
		}
	}

	public static class ResponseDelayTimeOptionAdapter extends XmlAdapter<Boolean, Boolean>
	{
		@Override
		public Boolean unmarshal(Boolean v)
		{
			return AdcSystem.getVersionId().compareTo(new AdcVersionId(1, 10, 0, 0)) < 0 ? true : v;
		}

		@Override
		public Boolean marshal(Boolean v)
		{
			return v;
		}

	}

	/** The id that stays with the port when it is renamed. */
	private UUID uuid = UUID.randomUUID();

	@Override
	public UUID getUuid()
	{
		return uuid;
	}

	@Override
	public void setUuid(UUID uuid)
	{
		this.uuid = uuid;
	}

	@XmlElement
	@Override
	public String getName()
	{
		return name;
	}

	public String getBuffFullTagName()
	{
		return buffFullTagName;
	}

	@XmlElement
	@Override
	public int getPortSecurity()
	{
		return portSecurity;
	}

	@XmlElement
	public int getProtocol()
	{
		return protocol;
	}

	@XmlElement
	public int getNodeAddress()
	{
		return nodeAddress;
	}

	@XmlElement
	public int getBaudRate()
	{
		return baudRate;
	}

	@XmlElement
	public int getParity()
	{
		return parity;
	}

	@XmlElement
	public int getDataBits()
	{
		return dataBits;
	}

	@XmlElement
	public int getStopBits()
	{
		return stopBits;
	}

	@XmlElement
	public int getDuplexMode()
	{
		return duplexMode;
	}

	@XmlElement
	public int getPortType()
	{
		return portType;
	}

	@XmlElement
	public boolean getPlus5V()
	{
		return plus5V;
	}

	@XmlElement
	public boolean getInternalTerm()
	{
		return internalTerm;
	}

	@XmlElement
	public int getCtsMode()
	{
		return ctsMode;
	}

	@XmlElement
	public int getCtsTimeout()
	{
		return ctsTimeout;
	}

	@XmlElement
	public int getRtsMode()
	{
		return rtsMode;
	}

	@XmlElement
	public int getRtsOnDelayTime()
	{
		return rtsOnDelayTime;
	}

	@XmlElement
	public int getRtsOffDelayTime()
	{
		return rtsOffDelayTime;
	}

	@XmlElement
	public int getResponseDelayTime()
	{
		return responseDelayTime;
	}

	@XmlElement
	@Override
	public int getDataQueryTimeout()
	{
		return dataQueryTimeout;
	}

	@XmlElement
	public int getModbusTimeout()
	{
		return modbusTimeout;
	}

	@XmlElement
	public int getHeartbeatTimeout()
	{
		return heartbeatTimeout;
	}

	@XmlElement
	public boolean getRtsOnDelayTimeOption()
	{
		return rtsOnDelayTimeOption;
	}

	@XmlElement
	public boolean getRtsOffDelayTimeOption()
	{
		return rtsOffDelayTimeOption;
	}

	/**
	 * Typed as Boolean rather than boolean so that the Boolean-to-Boolean adapter can apply; the
	 * primitive field is boxed on the way out.
	 */
	@XmlElement
	@XmlJavaTypeAdapter(ResponseDelayTimeOptionAdapter.class)
	public Boolean getResponseDelayTimeOption()
	{
		return responseDelayTimeOption;
	}

	@XmlElement
	public boolean getDataQueryTimeoutOption()
	{
		return dataQueryTimeoutOption;
	}

	@XmlElement
	public boolean getModbusTimeoutOption()
	{
		return modbusTimeoutOption;
	}

	@XmlElement
	public boolean getHeartbeatTimeoutOption()
	{
		return heartbeatTimeoutOption;
	}

	public String getHeartbeatAlarmTagName()
	{
		return heartbeatAlarmTagName;
	}

	public boolean getXferWithProjectOption()
	{
		return xferWithProjectOption;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	public void setBuffFullTagName(String buffFullTagName)
	{
		this.buffFullTagName = buffFullTagName;
	}

	public void setPortSecurity(int portSecurity)
	{
		this.portSecurity = portSecurity;
	}

	public void setProtocol(int protocol)
	{
		this.protocol = protocol;
	}

	public void setNodeAddress(int nodeAddress)
	{
		this.nodeAddress = nodeAddress;
	}

	public void setBaudRate(int baudRate)
	{
		this.baudRate = baudRate;
	}

	public void setParity(int parity)
	{
		this.parity = parity;
	}

	public void setDataBits(int dataBits)
	{
		this.dataBits = dataBits;
	}

	public void setStopBits(int stopBits)
	{
		this.stopBits = stopBits;
	}

	public void setPortType(int portType)
	{
		this.portType = portType;
	}

	public void setPlus5V(boolean plus5V)
	{
		this.plus5V = plus5V;
	}

	public void setInternalTerm(boolean internalTerm)
	{
		this.internalTerm = internalTerm;
	}

	public void setDuplexMode(int duplexMode)
	{
		this.duplexMode = duplexMode;
	}

	public void setCtsMode(int ctsMode)
	{
		this.ctsMode = ctsMode;
	}

	public void setCtsTimeout(int ctsTimeout)
	{
		this.ctsTimeout = ctsTimeout;
	}

	public void setRtsMode(int rtsMode)
	{
		this.rtsMode = rtsMode;
	}

	public void setRtsOnDelayTime(int rtsOnDelayTime)
	{
		this.rtsOnDelayTime = rtsOnDelayTime;
	}

	public void setRtsOffDelayTime(int rtsOffDelayTime)
	{
		this.rtsOffDelayTime = rtsOffDelayTime;
	}

	public void setResponseDelayTime(int responseDelayTime)
	{
		this.responseDelayTime = responseDelayTime;
	}

	public void setDataQueryTimeout(int dataQueryTimeout)
	{
		this.dataQueryTimeout = dataQueryTimeout;
	}

	public void setModbusTimeout(int modbusTimeout)
	{
		this.modbusTimeout = modbusTimeout;
	}

	public void setHeartbeatTimeout(int heartbeatTimeout)
	{
		this.heartbeatTimeout = heartbeatTimeout;
	}

	public void setRtsOnDelayTimeOption(boolean rtsOnDelayTimeOption)
	{
		this.rtsOnDelayTimeOption = rtsOnDelayTimeOption;
	}

	public void setRtsOffDelayTimeOption(boolean rtsOffDelayTimeOption)
	{
		this.rtsOffDelayTimeOption = rtsOffDelayTimeOption;
	}

	public void setResponseDelayTimeOption(Boolean responseDelayTimeOption)
	{
		this.responseDelayTimeOption = responseDelayTimeOption;
	}

	public void setDataQueryTimeoutOption(boolean dataQueryTimeoutOption)
	{
		this.dataQueryTimeoutOption = dataQueryTimeoutOption;
	}

	public void setModbusTimeoutOption(boolean modbusTimeoutOption)
	{
		this.modbusTimeoutOption = modbusTimeoutOption;
	}

	public void setHeartbeatTimeoutOption(boolean heartbeatTimeoutOption)
	{
		this.heartbeatTimeoutOption = heartbeatTimeoutOption;
	}

	public void setHeartbeatAlarmTagName(String heartbeatAlarmTagName)
	{
		this.heartbeatAlarmTagName = heartbeatAlarmTagName;
	}

	public void setXferWithProjectOption(boolean xferWithProjectOption)
	{
		this.xferWithProjectOption = xferWithProjectOption;
	}

	/**
	 * super.clone copies fields shallowly, so serialForm, commTimeoutRange, commData and
	 * configData are shared between the original and the copy. The checked exception is rethrown
	 * as InternalError.
	 */
	@Override
	public AdcSerialPort clone()
	{
		try
		{
			return (AdcSerialPort) super.clone();
		} catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	@Override
	public String toString()
	{
		// Lists only the four framing fields; protocol, timeouts and port identity are left out.
		StringBuffer buf = new StringBuffer();
		buf.append("AdcSerialPort::");
		buf.append("baudRate=").append(getBaudRate());
		buf.append(", parity=").append(getParity());
		buf.append(", dataBits=").append(getDataBits());
		buf.append(", stopBits=").append(getStopBits());
		return buf.toString();
	}

	@Override
	public int getPortId()
	{
		return portId;
	}

	@Override
	public int getCommType()
	{
		// Offsets the duplex mode by 2: duplexMode 0 gives 2, and 1 gives 3.
		return duplexMode + 2;
	}

	@Override
	public boolean isExternal()
	{
		// Fixed at true for every serial port, whatever its settings.
		return true;
	}

	public SerialForm getSerialForm()
	{
		return serialForm;
	}

	public boolean isParityConstrained()
	{
		return parityConstrained;
	}

	public boolean isStopBitsMutable()
	{
		return stopBitsMutable;
	}

	public boolean isDuplexMutable()
	{
		return duplexMutable;
	}

	public boolean isCtsAvailable()
	{
		return ctsAvailable;
	}

	public boolean isRtsModeMutable()
	{
		return rtsModeMutable;
	}

	public boolean isVoltageAvailable()
	{
		return voltageAvailable;
	}

	/**
	 * Picks the extended or basic table and keeps only entries no greater than maxBaudRate. It
	 * filters exactly as getBaudValues does, so index i names the same rate in both lists. With
	 * the extended table and a 38400 limit, it returns seven labels, from 1200 through 38.4K.
	 * Before init, maxBaudRate is 0 and the list is empty.
	 */
	public List<String> getBaudLabels()
	{
		List<String> labels = new ArrayList<String>();
		List<Integer> bauds = extendedBaudTable ? AdcSerialPort.baudRateValues : basicBaudValues;
		List<String> baudLabels = extendedBaudTable ? AdcSerialPort.baudRateLabels : basicBaudLabels;
		int size = bauds.size();
		for (int i = 0; i < size; i++)
		{
			if (bauds.get(i) <= maxBaudRate)
			{
				labels.add(baudLabels.get(i));
			}
		}
		return labels;
	}

	/**
	 * Returns a new list on every call, so callers can change it without affecting the shared
	 * static tables.
	 */
	public List<Integer> getBaudValues()
	{
		List<Integer> values = new ArrayList<Integer>();
		List<Integer> bauds = extendedBaudTable ? AdcSerialPort.baudRateValues : basicBaudValues;
		int size = bauds.size();
		for (int i = 0; i < size; i++)
		{
			if (bauds.get(i) <= maxBaudRate)
			{
				values.add(bauds.get(i));
			}
		}
		return values;
	}

	public int[] getCommTimeoutRange()
	{
		return commTimeoutRange;
	}

	/**
	 * Mode 0 gives 0 and mode 1 gives -1. Any other mode rounds ctsTimeout up to whole thousands:
	 * the default 10 gives 1, and 1500 gives 2.
	 */
	@Override
	public int getTransmitTimeout()
	{
		return ctsMode == 0 ? 0
				: (ctsMode == 1 ? -1 : ((ctsTimeout + 999) / 1000));
	}

	@Override
	public int getTransmitDelay()
	{
		// Only RTS mode 0 has a delay. The on and off delays are summed and rounded up to
		// thousands: 300 + 800 gives (1100 + 999) / 1000 = 2, and 0 + 0 gives 0.
		return rtsMode == 0 ? ((rtsOnDelayTime + rtsOffDelayTime + 999) / 1000) : 0;
	}

	@Override
	public TagNameDictionary getDictionary(AdcProject store)
	{
		// Builds a new dictionary from the project on each call; the port's own settings play no
		// part.
		return ModuleRefresher.createDictionary(store);
	}

	@Override
	public ConfigData getCommData()
	{
		return commData;
	}

	@Override
	public ConfigData getLocalConfigData(
			AdcProject project,
			CompileContext compileContext,
			AdcExternalCommModule commModule,
			Map<Integer, AdcIoStatusItem> statusItemMap)
	{
		// Hands this port to a new LocalConfigData on each call, together with the project, the
		// compile context, the module and the status map.
		return new LocalConfigData(project, compileContext, commModule, this, statusItemMap);

	}

	@Override
	public ConfigData getConfigData()
	{
		return configData;
	}

}
