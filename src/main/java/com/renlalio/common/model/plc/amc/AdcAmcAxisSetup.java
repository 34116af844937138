/*
 * Setup of one AMC axis: id, name and enable/at-rest options.
 */
package com.renlalio.common.model.plc.amc;

import java.io.Serializable;

public class AdcAmcAxisSetup implements Serializable {

}
