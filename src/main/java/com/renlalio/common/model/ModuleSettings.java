/*
 * Channel-range settings of a module whose channels are set in pairs: channels 1 and 3 share one
 * range, channels 2 and 4 another (the index of the range in the module's list).
 */
package com.renlalio.common.model;

public interface ModuleSettings extends EditableModel {

	int getChannel13Range();

	void setChannel13Range(int range);

	int getChannel24Range();

	void setChannel24Range(int range);
}
