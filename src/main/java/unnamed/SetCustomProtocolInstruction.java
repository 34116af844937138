/*
 * Encodes the settings of a custom protocol client as one command block. Fields are written from a
 * running word index starting at 1: the id, the packed IPv4 address, transport and port numbers,
 * enable bits, status outputs and a final long word. The key comes from the client's device name,
 * so each device has its own command.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCustomProtocolClient;

import java.net.InetAddress;

/**
 * Custom Protocol "set" instruction (SETCPE)
 */
public class SetCustomProtocolInstruction extends CommandInstruction
{
	/**
	 * The client whose device name forms the key.
	 */
	private AdcCustomProtocolClient protClient;
	
	public SetCustomProtocolInstruction(ProjectCompiler plcProj, AdcCustomProtocolClient protocolClient)
	{
		super(plcProj, "SETCPE", protocolClient.getMallocInst());
		
		protClient = protocolClient;

		int word = 1;

		// id number
		putInt(word++, protClient.getIdNumber());

		String strIp = protocolClient.getSlaveIpAddress();
		// an address is required for transport type 0, and for type 2 without values
		boolean addressRequired = protClient.getTransportType() == 0 ||
		    protClient.getTransportType() == 2 &&  !protClient.getUseValues();
		// A null or empty address writes 0 to word 2. The error is raised only for transport 0, or
		// for transport 2 when values are not used, because && binds tighter than ||.
		if (strIp == null || strIp.length() == 0)
		{
			if(addressRequired)
        		plcProj.addErrorKind(CompileException.ErrorCode.DEVICE_MISSING_IP_ADDRESS, protClient.getDeviceName());
			putInt(word++, 0);
		}
		else
		{
			// A name that cannot be resolved also writes 0, with the same error where an address
			// is required.
			try
			{
				// IP address
				byte[] address = InetAddress.getByName( strIp ).getAddress();
				putInt(word++, ((address[0] & 0xFF) << 24  |  (address[1] & 0xFF) << 16  |  (address[2] & 0xFF) << 8  |  address[3] & 0xFF));
			}
			catch(Exception e)
			{
				if(addressRequired)
        			plcProj.addErrorKind(CompileException.ErrorCode.DEVICE_MISSING_IP_ADDRESS, protClient.getDeviceName());
				putInt(word++, 0);		
			}
		}

		// transport type
		putInt(word++, protClient.getTransportType());

		putInt(word++, protClient.getTcpPort() );

		// master enable bit
		addOperand(word++, protClient.getEnableBitMaster(), OperandCategory.CAT_BOOLEAN_IN, false);

		putInt( word++, protClient.getCpuPortSlave() );

		// slave enable bit
		addOperand(word++, protClient.getEnableBitSlave(), OperandCategory.CAT_BOOLEAN_IN, false);

		putInt( word++, protClient.getUdpPort() );
		putInt( word++, protClient.getCpuPort() );
		// The use-values flag is stored as 1 or 0.
		putInt( word++, protClient.getUseValues()? 1 : 0 );

		addTagOperand(word++, protClient.getTCPConnectedBit(), OperandCategory.CAT_BOOLEAN_OUT, false);

		addOperand(word++, protClient.getTcpIpError(), OperandCategory.CAT_STRING_IN);

		addTagOperand(word++, protClient.getMessageSent(), OperandCategory.CAT_INTEGER_OUT, false);

		addTagOperand(word++, protClient.getMessageReceived(), OperandCategory.CAT_INTEGER_OUT, false);

		addTagOperand(word++, protClient.getMessageQueue(), OperandCategory.CAT_INTEGER_OUT, false);

		addTagOperand(word++, protClient.getQueueOverflow(), OperandCategory.CAT_BOOLEAN_OUT, false);

		putInt(word++, 15000);
	}

    @Override
    public String getKey()
    {
        // The key is the fixed SETCPE prefix followed by the device name.
        return "SETCPE" + protClient.getDeviceName();
    }

	@Override
	public InitBaseInstruction getInitInstruction()
	{
		// No init instruction is produced for this command.
		return(null);
	}

}
