/*
 * Module that links expansion bases to a group (slot 0 of an expansion base, or the link module
 * of the first base).
 */
package com.renlalio.common.model.plc;

public interface AdcLinkModule {

	/**
	 * Whether a base of the given model can be linked in as an expansion.
	 */
	boolean supportsExpansion(AdcModuleDefine.ModelDef baseModel);
}
