/*
 * GS2 drive.
 */
package com.renlalio.common.model.plc;

public class AdcGs2DriveModule extends AdcGsDriveModule {

}
