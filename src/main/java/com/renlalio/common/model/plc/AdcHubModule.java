/*
 * Head module of a group (CPU or hub): how many bases and modules of each kind the group may
 * hold, the scan message type and communication data of the group, and its serial ports; a hub
 * that does not say otherwise heads one base, with no LCD or communication data. A hub
 * with an LCD implements LcdInterface; its display is a named part of the module. Sitting in slot 0
 * of the group's first base, it is the group's link module.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.ModelObject;

import java.util.UUID;

public interface AdcHubModule extends AdcLinkModule {

	/** A hub of one base unless it says otherwise. */
	default int getMaxNumBases() {
		return 1;
	}

	/**
	 * How many modules of the given kind (a marker class such as AdcCommInterfaceModule) the
	 * group may hold.
	 */
	int getMaxNumGroupModules(Class<?> moduleClass);

	default int getScanMessageType() {
		return 0;
	}

	/** A hub without ports of its own has no communication data: an empty block. */
	default ConfigData getCommData() {
		return new LocalConfigData();
	}

	default boolean supportsLcd() {
		return false;
	}

	AdcSerialPort[] getSerialPorts();

	/** An expansion base is linked in only where the group may hold more than one base. */
	@Override
	default boolean supportsExpansion(final AdcModuleDefine.ModelDef baseModel) {
		return getMaxNumBases() > 1;
	}

	int getAutoVerifyOption();

	/**
	 * Hub with an LCD: the name it shows and how many seconds each scrolled line stays.
	 */
	interface LcdInterface {

		String getLcdName();

		void setLcdName(String lcdName);

		int getLcdScrollPeriod();

		void setLcdScrollPeriod(int lcdScrollPeriod);

		Display getDisplay();
	}

	/**
	 * The LCD of a hub as a named part of the module; its name is the LCD name.
	 */
	class Display implements ModelObject.IdentifiablePart {

		private final LcdInterface module;
		private UUID uuid = UUID.randomUUID();

		public Display(final LcdInterface module) {
			this.module = module;
		}

		@Override
		public String getName() {
			return module.getLcdName();
		}

		@Override
		public void setName(final String name) {
			module.setLcdName(name);
		}

		@Override
		public UUID getUuid() {
			return uuid;
		}

		@Override
		public void setUuid(final UUID uuid) {
			this.uuid = uuid;
		}
	}
}
