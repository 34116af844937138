/*
 * Options of a high-speed module: status tags, module ready and error.
 */
package com.renlalio.common.model.plc.hsio;

import java.io.Serializable;

public class AdcHsModuleOption implements Serializable {

}
