/*
 * Compiler setup command that configures one peer-sync subscriber of the project on the CPU.
 */
package unnamed;

import com.renlalio.common.model.plc.PeerSync;

public class PeerSyncSubscriberSetup extends CommandInstruction {

	public PeerSyncSubscriberSetup(ProjectCompiler compiler, PeerSync subscriber) {
		super(compiler, "SETPEERSYNCSUB", null);
		PeerSyncPublisherSetup.putPeerSync(this, subscriber);
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
