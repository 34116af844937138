/*
 * Set of the PX groups of a PLC.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.ControllerSystem;

public class PxSystem extends ControllerSystem {

}
