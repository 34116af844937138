/*
 * AMC motion module: node number, module name, axis setups and named axes.
 */
package com.renlalio.common.model.plc.amc;

import com.renlalio.common.model.identity.IdentifiableModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.HsNamedModuleDictionaryIfc;

public class AdcAmcModule extends AdcModule implements HsNamedModuleDictionaryIfc, IdentifiableModule {

}
