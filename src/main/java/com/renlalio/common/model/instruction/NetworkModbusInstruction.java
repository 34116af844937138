/*
 * A network instruction that reads from or writes to the tags of another project over Modbus:
 * it names that remote project and the remote tags it maps.
 */
package com.renlalio.common.model.instruction;

import java.util.Vector;

public interface NetworkModbusInstruction {

	/** Path of the remote project whose tags are mapped. */
	String getRemoteProjectName();

	/** Remote tag operands, in step with the local tag list. */
	Vector<AdcDataOperand> getRemoteTagnames();

	/** First remote tag of an array transfer. */
	AdcDataOperand getStartTagRemoteProject();

	/** Remote string tag of a string transfer. */
	AdcDataOperand getStringTagRemoteProject();
}
