/*
 * Builds the fixed-layout SETPEERPUB block for one peer-sync publisher in slots 1 to 9. These hold
 * the ids, the enable and data operands, the data sizes and the duplicate-publisher status. getKey
 * joins the prefix with the device name.
 */
package unnamed;

import com.renlalio.common.model.plc.PeerSync;
import com.renlalio.common.model.plc.PeerSyncPublisher;

/**
 * SetPeerPublisher instruction
 *
 */
public class SetPeerPublisherInstruction extends CommandInstruction
{
	private PeerSyncPublisher publisher;

	public SetPeerPublisherInstruction(ProjectCompiler uc,PeerSync p)
	{
		super(uc,"SETPEERPUB",null);

		// The cast requires a PeerSyncPublisher, and any other PeerSync kind throws.
		publisher = (PeerSyncPublisher)p;

		// Device ID
		putInt(1,publisher.getIdNumber());

		// PeerSync ID
		putInt(2,publisher.getGlobalId());

		// enable bit
		addTagOperand(3,publisher.getEnableBit(),OperandCategory.CAT_BOOLEAN_IN,true);

		// data
		addTagOperand(4,publisher.getData(),OperandCategory.CAT_ANY_AR,true);
		int[] info = publisher.getDataBlockAttributes();
		// Slot 5 takes element 1 of the data block attributes.
		putInt(5,info[1]);

		// second data (optional)
		if (publisher.getUseSecondData())
		{
			putInt(6,0x01);
			addTagOperand(7,publisher.getSecondData(),OperandCategory.CAT_ANY_AR,true);
			info = publisher.getOptionalDataBlockAttributes();
			putInt(8,info[1]);
		}
		else
        {
            putInt(6,0x00);
            // Without second data, slot 7 holds the constant 0xF0000000 instead of an operand and
            // slot 8 holds 0, so slots 6 to 8 are always written.
            putInt(7,0xF0000000);
            putInt(8,0);
        }

		// duplicate publisher error?
		addTagOperand(9,publisher.getDuplicatePublisherBit(),OperandCategory.CAT_BOOLEAN_OUT,false);
	}

	@Override
	public String getKey()
	{
		return "SETPEERPUB" + publisher.getDeviceName();
	}

	@Override
	public InitBaseInstruction getInitInstruction()
	{
		return null;
	}

}
