/*
 * Module or base that takes a downloaded configuration; the configuration version it holds is
 * cleared when a new one has to be sent.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ftp.AdcVersionId;

public interface AdcConfigurableModule {

	AdcVersionId getConfigVersion();

	void setConfigVersion(AdcVersionId configVersion);
}
