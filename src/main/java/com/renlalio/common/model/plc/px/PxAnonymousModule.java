/*
 * Placeholder for a Protos X terminal that cannot be edited; it has no model definition.
 */
package com.renlalio.common.model.plc.px;

public class PxAnonymousModule extends PxModule {

	public PxAnonymousModule() {
		super(true);
	}
}
