/*
 * Builds a SETEIPDEV command that encodes one EtherNet/IP client device and its messages as a flat
 * sequence of numbered slots. The constructor writes the device settings from slot 2 onward. For
 * each message it then writes a common block, followed either by three data blocks produced by
 * writeMessageData or by a single RPI value. The total size goes into slot 1 last. The running
 * slot index i is passed into writeMessageData, which returns the next free slot, so each branch
 * must use a fixed number of slots for the layout to stay aligned. MessageDataBuffer packs
 * bit-field values into the byte payload of data blocks that are not array-based.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPIOMessage;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate;
import com.renlalio.common.model.plc.EthernetIPMessageData;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntUnaryOperator;
import java.util.stream.IntStream;

public class EipDeviceCommand extends CommandInstruction
{	
	/**
	 * Kept after construction because getKey and MessageDataBuffer's byte-order choice both read
	 * it.
	 */
	private AdcEthernetIPClient device;
	
	public EipDeviceCommand(ProjectCompiler compiler, AdcEthernetIPClient device, int sessionId)
	{
		super(compiler, "SETEIPDEV", null);
		
		this.device = device;
		// Slot 1 is reserved for the total size, which is written last, so fields start at slot 2.
		int i = 2;
		
		putInt(i++, device.getIdNumber());
		putInt(i++, 1); // Device number, always 1
		addString(i++, device.getEthernetPortName());
		
		String slaveIpAddress = device.getSlaveIpAddress();
		
		if (slaveIpAddress == null || slaveIpAddress.length() == 0)
		{
			compiler.addErrorKind(CompileException.ErrorCode.NULL_STR);
		}
		else
		{
			try
			{
				byte[] ipByte = InetAddress.getByName(slaveIpAddress).getAddress();
				// Packs the address bytes a.b.c.d big-endian into one int, with a in the top byte.
				// Masking with 0xff stops bytes above 127 from sign-extending over the higher
				// bytes.
				int ipAddress = ((ipByte[0] & 0xff) << 24) | ((ipByte[1] & 0xff) << 16) | ((ipByte[2] & 0xff) << 8) | (ipByte[3] & 0xff);
				putInt(i++, ipAddress);
			}
			catch (Exception ex)
			{
				// A name that cannot be resolved is reported as an error and still takes the
				// address slot, written as 0, so later slots keep their positions.
				compiler.addErrorKind(CompileException.ErrorCode.NULL_STR);
				putInt(i++, 0);
			}
		}
		
		putInt(i++, device.getTcpPort());
		putInt(i++, sessionId);
		addOperand(i++ , device.getTCPConnectedBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
		addOperand(i++, device.getAdapterName(), OperandCategory.CAT_STRING_OUT, false);
		addOperand(i++ , device.getVendorId(), OperandCategory.CAT_NUMBER_OUT, false);
		addOperand(i++, device.getTcpIpError(), OperandCategory.CAT_STRING_OUT, false);
		// Boolean settings are written as 1 or 0 throughout the command.
		putInt(i++, device.getAllowCIPTimeout() ? 1 : 0);
		putInt(i++, device.getCIPSessionTimeout());
		putInt(i++, device.getByteSwap() ? 1 : 0);
		
		ArrayList<AdcEthernetIPMessage> messages = device.getMessages();
		
		if (messages == null)
		{
			// A null message list is written as a count of zero, and no message blocks follow.
			putInt(i++, 0);
		}
		else
		{
			putInt(i++, messages.size());
			
			for (AdcEthernetIPMessage message : messages)
			{
				// Message type code: 1 for I/O, 2 for explicit, 0 for any other type.
				if (message.getMessageType() == AdcEthernetIPMessage.MessageType.IO_MSG)
				{
					putInt(i++, 1);
				}
				else if (message.getMessageType() == AdcEthernetIPMessage.MessageType.EXP_MSG)
				{
					putInt(i++, 2);
				}
				else
				{
					putInt(i++, 0);
				}
				
				// The enable operand carries a description naming both the message and the device.
				addOperand(i++, message.getEnable(), OperandCategory.CAT_BOOLEAN_IN, true,
						"'Enable' for message '" + message.getName() + "' of EtherNet/IP device '" + device.getName() + "'");
				addOperand(i++, message.getConnectionActive(), OperandCategory.CAT_BOOLEAN_OUT, false);
				addOperand(i++, message.getGeneralStatus(), OperandCategory.CAT_NUMBER_OUT, false);
				addOperand(i++, message.getExtendedStatus(), OperandCategory.CAT_NUMBER_1D, false);
				addOperand(i++, message.getStatusDescription(), OperandCategory.CAT_STRING_OUT, false);
				putInt(i++, message.getRoutingEnable() ? 1 : 0);
				putInt(i++, message.getSlotNumber());
				
				if (message.getMessageType() == AdcEthernetIPMessage.MessageType.IO_MSG)
				{
					AdcEthernetIPIOMessage ioMessage = (AdcEthernetIPIOMessage) message;
					String messageName = ioMessage.getName();
					// The order is fixed: target-to-originator, then originator-to-target, then
					// configuration. Each call returns the slot after the ones it wrote and must
					// be assigned back to i.
					i = writeMessageData(i, message, ioMessage.getTOData(), EthernetIPMessageData.MessageDataType.TARG_TO_ORIG, messageName);
					i = writeMessageData(i, message, ioMessage.getOTData(), EthernetIPMessageData.MessageDataType.ORIG_TO_TARG, messageName);
					i = writeMessageData(i, message, ioMessage.getConfigurationData(), EthernetIPMessageData.MessageDataType.CONFIG, messageName);
				}
				else if (message.getMessageType() == AdcEthernetIPMessage.MessageType.EXP_MSG)
				{
					// Explicit messages add only their RPI time after the common block; other
					// types add nothing.
					putInt(i++, message.getRPITime());
				}
			}
		}

		// Must run after every other slot is written: stores (i - 1) * 4, so if the last slot used
		// is 40, i is 41 and the value is 160.
		putInt(1, (i - 1) * 4);
	}

	/**
	 * Writes one data block starting at slot i and returns the next free slot. The block is enable
	 * flag, RPI, connection point, two payload slots, casting option and status-header flag. Size
	 * errors go to the compiler rather than stopping the build.
	 */
	private int writeMessageData(int i, AdcEthernetIPMessage message, EthernetIPMessageData messageData,
			EthernetIPMessageData.MessageDataType messageDataType, String messageName)
	{
		boolean enableMsgData = messageData.getEnable();
		
		putInt(i++, enableMsgData ? 1 : 0);
		putInt(i++, messageData.getRPITime(messageDataType));
		
		Integer connectionPoint = messageData.getConnectionPoint();
		
		// A missing connection point is written as 0.
		putInt(i++, connectionPoint == null ? 0 : connectionPoint);

		final String dn = device.getDeviceName();
		final String dt = EthernetIPMessageData.getMessageTypeDescription(messageDataType);
		
		int payloadSize = 0;
		AdcDataOperand dataOperand = messageData.getDataArray();
		boolean arraySelected = messageData.getArraySelected();

		if (arraySelected)
		{
			int numberElements = messageData.getNumberElements();
			
			if (enableMsgData && dataOperand != null)
			{
				// With 10 elements of element size 4, the payload is 40. If the tag's data size is
				// only 32, an out-of-range error is reported.
				payloadSize = numberElements * dataOperand.getTag().getElementSize(true);
				
				// Validation of array number elements and size when used
				if (payloadSize > dataOperand.getTag().getDataSize(true))
				{
					getCompiler().addErrorKind(CompileException.ErrorCode.EIPDEVICE_ARRAY_INDEX_OOR, dt, messageName, dn);
				}
			}
			
			// Both branches write exactly two slots here: operand and element count, or payload
			// bytes and payload size. This keeps the block the same width either way.
			addOperand(i++, dataOperand, OperandCategory.CAT_ANY_AR,
					enableMsgData && message.getApplicationType() == AdcEthernetIPMessage.ApplicationType.EXCLUSIVE_OWNER,
					"'" + dt + "' of '" + messageName + "' for EtherNet/IP device '" + dn + "'");
			putInt(i++, numberElements);
		}
		else
		{
			@SuppressWarnings("unchecked")
			List<EthernetIPDeviceTemplate.DataType> dataTypes = messageData.getDataTypes();
			@SuppressWarnings("unchecked")
			List<Integer> startBits = messageData.getStartBits();
			
			int startBitsSize = startBits.size();
			
			@SuppressWarnings("unchecked")
			List<Integer> sizesInBits = messageData.getSizesInBits();
			
			int sizesInBitsSize = sizesInBits.size();
			
			@SuppressWarnings("unchecked")
			List<Object> inputValues = messageData.getInputValues();
			
			payloadSize = messageData.getSize();
			
			try (MessageDataBuffer mdb = new MessageDataBuffer(payloadSize))
			{
				int dataTypesSize = dataTypes.size();
				
				for (int j = 0; j < dataTypesSize; j++)
				{
					// The start-bit and size lists may be shorter than the type list. Missing
					// entries become null, and addValue falls back to its defaults.
					Integer startBit = j < startBitsSize ? startBits.get(j) : null;
					Integer sizeInBit = j < sizesInBitsSize ? sizesInBits.get(j) : null;
					mdb.addValue(inputValues.get(j), dataTypes.get(j), startBit, sizeInBit);
				}
				
				// The payload is the packed values, truncated or zero-padded to getSize(). The
				// size itself follows in the next slot.
				putBytes(i++, mdb.getPayload());
				putInt(i++, payloadSize);
			}
			catch (IOException ex)
			{
				// Closing the in-memory buffer is ignored
			}
		}
		
		int mostMinSize = messageData.getMostMinSize(messageDataType);
		int leastMaxSize = messageData.getLeastMaxSize(messageDataType, message.getRoutingEnable());
		
		// Validation of message payload
		if (enableMsgData && (!arraySelected || dataOperand != null))
		{
			if (payloadSize < mostMinSize || payloadSize > leastMaxSize)
			{
				// For a payload of 50 with an upper limit of 40, the error reads "greater" with
				// limit 40. For 2 against a minimum of 4, it reads "less" with limit 4.
				String relation = payloadSize > leastMaxSize ? "greater" : "less";
				Integer limit = payloadSize > leastMaxSize ? leastMaxSize : mostMinSize;
				getCompiler().addErrorKind(CompileException.ErrorCode.EIPDEVICE_MESSAGE_SIZE_OOR, dt, messageName, dn, relation, limit);
			}
		}
		
		// These two slots close every data block, whichever payload branch ran.
		putInt(i++, messageData.getCastingOption(messageDataType));
		putInt(i++, messageData.isStatusHeaderIncluded(messageDataType) ? 1 : 0);
		
		return i;
	}
	
	@Override
	public String getKey()
	{
		return "SETEIPDEV" + device.getDeviceName();
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}

	/**
	 * Collects values for one data block into a byte stream. getPayload then fits the stream to
	 * the expected size.
	 */
	private class MessageDataBuffer implements Closeable
	{
		private ByteArrayOutputStream buffer;
		private int expectedSize;
		private int fillByte;
		private int fillEnabled;
		
		private MessageDataBuffer(int expectedSize)
		{
			this.buffer = new ByteArrayOutputStream();
			this.expectedSize = expectedSize;
		}
		
		private void addValue(Object value, EthernetIPDeviceTemplate.DataType type, Integer startBit, Integer sizeInBit)
		{
			// Validated sizeInBit
			int vSizeInBit = sizeInBit != null ? sizeInBit : type == null ? 0 : type.getMaxSizeInBits() - (startBit != null ? startBit : 0);
			
			// Size in byte of the value
			int byteCount = (vSizeInBit + 7) / 8;
			
			if (byteCount > 0)
			{
				byte[] data = type != null ? type.getBytes(value) : new byte[byteCount];
				// BigInteger reads the bytes as a signed big-endian number. After shifting by the
				// start bit (capped at the array's bit length), the result may be longer or
				// shorter than the original array.
				byte[] sft = new BigInteger(data).shiftLeft(Math.min(startBit != null ? startBit : 0, data.length * 8)).toByteArray();
				
				// Fit the shifted value back into the value's byte length, right-aligned
				int missLength = sft.length - data.length;
				Arrays.fill(data, (byte) 0);
				
				// Right-aligns the shifted value back into data. For {0x40} shifted by 1,
				// toByteArray gives {0x00, 0x80}, missLength is 1, and data becomes {0x80}. If the
				// result is shorter, it is copied after left zero padding.
				System.arraycopy(sft, missLength > 0 ? missLength : 0, data, missLength < 0 ? -missLength : 0, missLength < 0 ? sft.length : data.length);
				
				// With byte swap on, bytes are written in array order (most significant first).
				// Otherwise they are reversed. Indexes past the data length are written as 0.
				IntUnaryOperator indexMapper = EipDeviceCommand.this.device.getByteSwap() ? j -> j : j -> byteCount - j - 1;
				
				IntStream.range(0, byteCount).map(indexMapper)
					.forEach(idx -> this.buffer.write(idx < data.length ? data[idx] : 0));
			}
		}
		
		/**
		 * Truncates or zero-pads the collected bytes so the result is always exactly expectedSize
		 * long.
		 */
		private byte[] getPayload()
		{
			byte[] data = this.buffer.toByteArray();
			int currentSize = data.length;
			
			if (currentSize != this.expectedSize)
			{
				data = Arrays.copyOf(data, this.expectedSize);
			}
			
			if (this.fillEnabled > 0 && this.expectedSize > currentSize)
			{
				data[currentSize] = (byte) this.fillByte;
			}
			
			return data;
		}

		@Override
		public void close() throws IOException
		{
			this.buffer.close();
		}
	}
}
