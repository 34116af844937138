/*
 * GS20 drive.
 */
package com.renlalio.common.model.plc.gs20;

import com.renlalio.common.model.plc.AdcGsDriveModule;

public class AdcGs20DriveModule extends AdcGsDriveModule {

}
