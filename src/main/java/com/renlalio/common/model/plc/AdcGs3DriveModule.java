/*
 * GS3 drive.
 */
package com.renlalio.common.model.plc;

public class AdcGs3DriveModule extends AdcGsDriveModule {

}
