/*
 * Compiler setup command that configures one peer-sync publisher of the project on the CPU.
 */
package unnamed;

import com.renlalio.common.model.plc.PeerSync;

public class PeerSyncPublisherSetup extends CommandInstruction {

	public PeerSyncPublisherSetup(ProjectCompiler compiler, PeerSync publisher) {
		super(compiler, "SETPEERSYNCPUB", null);
		putPeerSync(this, publisher);
	}

	/**
	 * The slots of a peer sync setup, publisher or subscriber: the size in slot 1, then the id,
	 * global id, peer node name, enable bit, data and, when used, the second data.
	 */
	static void putPeerSync(CommandInstruction command, PeerSync peer) {
		int i = 2;
		command.putInt(i++, peer.getIdNumber());
		command.putInt(i++, peer.getGlobalId());
		command.addString(i++, peer.getPeerNodeName());
		command.addOperand(i++, peer.getEnableBit(), OperandCategory.CAT_BOOLEAN_OUT);
		command.addOperand(i++, peer.getData(), OperandCategory.CAT_ANY_IN, true);
		command.addOperand(i++, peer.getUseSecondData() ? peer.getSecondData() : null, OperandCategory.CAT_ANY_IN);
		command.putInt(1, (i - 1) * 4);
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
