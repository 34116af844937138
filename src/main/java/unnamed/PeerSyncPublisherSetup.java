/*
 * Compiler setup command that configures one peer-sync publisher of the project on the CPU.
 */
package unnamed;

import com.renlalio.common.model.plc.PeerSync;

public class PeerSyncPublisherSetup extends CommandInstruction {

	public PeerSyncPublisherSetup(ProjectCompiler compiler, PeerSync publisher) {
		super(compiler, "SETPEERSYNCPUB", null);
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
