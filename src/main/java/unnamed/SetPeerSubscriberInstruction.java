/*
 * Builds the fixed-layout SETPEERSUB block for one peer-sync subscriber in slots 1 to 10. These
 * hold the ids, the enable and data operands, the data sizes, an optional second data block, and
 * the status and data-mismatch bits. getKey joins the prefix with the device name.
 */
package unnamed;

import com.renlalio.common.model.plc.PeerSync;
import com.renlalio.common.model.plc.PeerSyncSubscriber;

/**
 * SetPeerSubscriber instruction
 *
 */
public class SetPeerSubscriberInstruction extends CommandInstruction
{
	private PeerSyncSubscriber subscriber;

	public SetPeerSubscriberInstruction(ProjectCompiler uc,PeerSync p)
	{
		super(uc,"SETPEERSUB",null);

		// The cast requires a PeerSyncSubscriber, and any other PeerSync kind throws.
		subscriber = (PeerSyncSubscriber)p;

		// device id
		putInt(1,subscriber.getIdNumber());

		// peerSync id
		putInt(2,subscriber.getGlobalId());

		// enable bit
		addTagOperand(3,subscriber.getEnableBit(),OperandCategory.CAT_BOOLEAN_IN,true);

		// data
		addTagOperand(4,subscriber.getData(),OperandCategory.CAT_ANY_AR,true);
		int[] info = subscriber.getDataBlockAttributes();
		// Slot 5 takes element 1 of the data block attributes.
		putInt(5,info[1]);

		// second data (optional)
		if (subscriber.getUseSecondData())
		{
			putInt(6,0x01);
			addTagOperand(7,subscriber.getSecondData(),OperandCategory.CAT_ANY_AR,true);
			info = subscriber.getOptionalDataBlockAttributes();
			putInt(8,info[1]);
		}
		else
        {
            putInt(6,0x00);
            // Without second data, slot 7 holds the constant 0xF0000000 instead of an operand and
            // slot 8 holds 0, so the layout never changes.
            putInt(7,0xF0000000);
            putInt(8,0);
        }

		// status bool and error bit
		addTagOperand(9,subscriber.getStatusBit(),OperandCategory.CAT_BOOLEAN_OUT,false);
		// Slot 10 is the one slot this layout has beyond the publisher layout.
		addTagOperand(10,subscriber.getDataMismatchBit(),OperandCategory.CAT_BOOLEAN_OUT,false);
	}

	@Override
	public String getKey()
	{
		return "SETPEERSUB" + subscriber.getDeviceName();
	}

	@Override
	public InitBaseInstruction getInitInstruction()
	{
		return null;
	}

}
