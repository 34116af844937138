/*
 * What every communication port of a module (Ethernet or serial) offers: its name and id, the
 * kind of communication, its timeouts, whether it sits on an external module, and the
 * configuration data written for it.
 */
package com.renlalio.common.model.plc;

import java.util.Map;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.project.AdcProject;

public interface AdcCommPort extends ModelObject.IdentifiablePart {

	String getName();

	void setName(String name);

	int getPortId();

	int getCommType();

	/** True for a port of an external communication module rather than of the CPU. */
	boolean isExternal();

	/** Which IP addresses the port is open to (closed, open to all, or the host list only). */
	int getPortSecurity();

	int getDataQueryTimeout();

	int getTransmitTimeout();

	int getTransmitDelay();

	ConfigData getCommData();

	ConfigData getConfigData();

	ConfigData getLocalConfigData(AdcProject project, CompileContext compileContext, AdcExternalCommModule module,
			Map<Integer, AdcIoStatusItem> externalStatusItems);

	/** The tag dictionary of the port's communication tags in the project. */
	Object getDictionary(AdcProject project);
}
