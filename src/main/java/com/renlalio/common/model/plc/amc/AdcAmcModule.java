/*
 * AMC motion module, addressed by its node number on the network. It carries a module name and
 * the setups of its axes, whose names instructions can refer to. AMC_INFO describes the general
 * and capture I/O points every AMC module has.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.plc.AdcCommunicationModule;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.HsNamedModuleDictionaryIfc;
import com.renlalio.common.model.project.AdcProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

public class AdcAmcModule extends AdcModule implements HsNamedModuleDictionaryIfc, ModelObject.IdentifiableModule {

	/** Number of axes of an AMC module. */
	public static final int NUM_AXES = 4;

	/** The I/O points that every AMC module has. */
	public static final AmcInfo AMC_INFO = new AmcInfo();

	private int nodeNumber;
	private String moduleName;
	private HashMap<Integer, AdcAmcAxisSetup> axesSetup = new HashMap<Integer, AdcAmcAxisSetup>();

	public AdcAmcModule() {
		for (int id = 1; id <= NUM_AXES; id++) {
			axesSetup.put(id, new AdcAmcAxisSetup(id));
		}
	}

	public int getNodeNumber() {
		return nodeNumber;
	}

	public void setNodeNumber(final int nodeNumber) {
		this.nodeNumber = nodeNumber;
	}

	@Override
	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(final String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * The default name of the module at the given location (node number first).
	 */
	public String getDefaultName(final AdcAmcModule module, final int[] indexes) {
		return "AMC" + indexes[0];
	}

	public boolean isNameInDefaultFormat() {
		return moduleName != null && moduleName.equals(getDefaultName(this, new int[] { nodeNumber, 0, 1 }));
	}

	@XmlElement
	public HashMap<Integer, AdcAmcAxisSetup> getAxesSetup() {
		return axesSetup;
	}

	public AdcAmcAxisSetup getAxisSetup(final int axisId) {
		return axesSetup.get(axisId);
	}

	/**
	 * The axes that have been given a name, in axis id order.
	 */
	public AdcAmcAxisSetup[] getNamedAxes() {
		final List<AdcAmcAxisSetup> named = new ArrayList<AdcAmcAxisSetup>();
		for (int id = 1; id <= NUM_AXES; id++) {
			final AdcAmcAxisSetup axis = axesSetup.get(id);
			if (axis != null && axis.getAxisName() != null && !axis.getAxisName().isEmpty()) {
				named.add(axis);
			}
		}
		return named.toArray(new AdcAmcAxisSetup[0]);
	}

	/**
	 * The axis id of the axis of the given name; 0 when no axis has that name.
	 */
	public int getChannelDisplayNumber(final String axisName) {
		for (final AdcAmcAxisSetup axis : axesSetup.values()) {
			if (axisName != null && axisName.equals(axis.getAxisName())) {
				return axis.getAxisId();
			}
		}
		return 0;
	}

	@Override
	public List<IdentifiablePart> getIdentifiableParts() {
		return new ArrayList<IdentifiablePart>(axesSetup.values());
	}

	@Override
	public String getDefaultNamePrefix(final IdentifiablePart part, final int[] indexes) {
		return (part instanceof AdcAmcAxisSetup) ? ((AdcAmcAxisSetup) part).getDefaultNamePrefix((AdcAmcAxisSetup) part, indexes)
				: "";
	}

	@Override
	public void applyCustomNames(final AdcProject project, final boolean notify, final int[] originalLocation,
			final int[] newLocation, final Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
		// A module added to an empty node has no instructions naming its axes yet.
		if (customNames != null) {
			AdcCommunicationModule.tellPartNames(customNames);
		}
	}

	/**
	 * The general-purpose and capture I/O points of an AMC module and their descriptions: eight
	 * general inputs, four general outputs and one capture input per axis, numbered from 1 (the
	 * counts chosen here, as no module definition gives them).
	 */
	public static class AmcInfo {

		private static final int GENERAL_INPUTS = 8;
		private static final int GENERAL_OUTPUTS = 4;

		private static List<Integer> points(final int count) {
			final List<Integer> points = new ArrayList<Integer>();
			for (int point = 1; point <= count; point++) {
				points.add(point);
			}
			return points;
		}

		private static List<String> descriptions(final String kind, final int count) {
			final List<String> descriptions = new ArrayList<String>();
			for (final int point : points(count)) {
				descriptions.add(kind + " " + point);
			}
			return descriptions;
		}

		public List<Integer> GetGeneralInputPoints() {
			return points(GENERAL_INPUTS);
		}

		public List<String> GetGeneralInputPointDescriptions() {
			return descriptions("Input", GENERAL_INPUTS);
		}

		public List<Integer> getGPOutputPoints() {
			return points(GENERAL_OUTPUTS);
		}

		public List<String> GetGeneralOutputPointDescriptions() {
			return descriptions("Output", GENERAL_OUTPUTS);
		}

		/**
		 * The capture inputs by point: with validPointsOnly only the axes' inputs, else also point
		 * 0 for none; each described by its name, or by its number alone.
		 */
		public Map<Integer, String> GetCaptureInputPointDescriptions(final boolean validPointsOnly,
				final boolean withDescriptions) {
			final Map<Integer, String> descriptions = new LinkedHashMap<Integer, String>();
			if (!validPointsOnly) {
				descriptions.put(0, withDescriptions ? "None" : "0");
			}
			for (final int point : points(NUM_AXES)) {
				descriptions.put(point, withDescriptions ? "Capture Input " + point : String.valueOf(point));
			}
			return descriptions;
		}

		/** Axis id to default axis name, for each axis of a module, in id order. */
		public Map<Integer, String> GetDefaultAxisNamesMap() {
			final Map<Integer, String> names = new LinkedHashMap<Integer, String>();
			for (int id = 1; id <= NUM_AXES; id++) {
				names.put(id, "Axis" + id);
			}
			return names;
		}
	}
}
