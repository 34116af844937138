/*
 * Setup of one high-speed channel: name, scaling and feedback tags.
 */
package com.renlalio.common.model.plc.hsio;

import java.io.Serializable;

public class AdcHsChannelSetup implements Serializable {

}
