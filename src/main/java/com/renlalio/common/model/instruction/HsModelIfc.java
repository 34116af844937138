/*
 * Marker for instructions that work on a high-speed I/O or motion (AMC) module. The nested
 * interfaces say how such an instruction names its module or input channel, so that feature and
 * rename checks can find the module.
 */
package com.renlalio.common.model.instruction;

public interface HsModelIfc {

	/** Names the high-speed module it works on. */
	public interface HsModuleNameInstruction extends HsModelIfc {
		String getModuleName();
	}

	/** Names the high-speed input channel it works on. */
	public interface HsInputNameInstruction extends HsModelIfc {
		String getChannelName();
	}

	/** Names a motion module and one of its axis channels. */
	public interface AmcNameInstruction extends HsModuleNameInstruction, HsInputNameInstruction {
		void setModuleName(String moduleName);

		void setChannelName(String channelName);
	}
}
