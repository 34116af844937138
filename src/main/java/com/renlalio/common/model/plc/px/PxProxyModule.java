/*
 * Placeholder for a PX terminal whose model is not resolved yet.
 */
package com.renlalio.common.model.plc.px;

public class PxProxyModule extends PxModule {

}
