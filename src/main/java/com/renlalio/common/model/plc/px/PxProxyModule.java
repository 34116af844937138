/*
 * Placeholder for a Protos X terminal whose reported type id fits several models; it stands in the
 * stack until the user picks one, and counts as the first of them for resource checks.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.AdcModuleDefine;

import java.util.ArrayList;
import java.util.List;

public class PxProxyModule extends PxModule {

	private final List<AdcModuleDefine.ModelDef> candidates;

	public PxProxyModule(final List<AdcModuleDefine.ModelDef> candidates) {
		super(true);
		this.candidates = new ArrayList<AdcModuleDefine.ModelDef>(candidates);
	}

	public List<AdcModuleDefine.ModelDef> getCandidates() {
		return candidates;
	}

	/**
	 * A module of the first candidate model, standing for the terminal in resource counts.
	 */
	public PxModule createPrototypeModule() {
		return candidates.isEmpty() ? null : (PxModule) candidates.get(0).createModelObject();
	}
}
