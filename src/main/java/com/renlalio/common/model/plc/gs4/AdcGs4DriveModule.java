/*
 * GS4 drive.
 */
package com.renlalio.common.model.plc.gs4;

import com.renlalio.common.model.plc.AdcGsDriveModule;

public class AdcGs4DriveModule extends AdcGsDriveModule {

}
