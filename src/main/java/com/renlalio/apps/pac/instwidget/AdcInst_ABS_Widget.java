/*
 * Builds the ABS block widget, taking its title and its input and output labels from the
 * AdcFBlockLabel resource strings.
 */
package com.renlalio.apps.pac.instwidget;

import unnamed.ResourceLoader;

public class AdcInst_ABS_Widget extends InstructionWidget {
	private String outputLabel;
	private String inputLabel;

	public AdcInst_ABS_Widget() {
		super(ResourceLoader.getString("apps/uilabels/AdcFBlockLabel", "ABS"));
		inputLabel = ResourceLoader.getString("apps/uilabels/AdcFBlockLabel", "INPUT");
		outputLabel = ResourceLoader.getString("apps/uilabels/AdcFBlockLabel", "OUTPUT");
	}
}
