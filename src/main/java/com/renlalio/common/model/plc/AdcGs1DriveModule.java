/*
 * GS1 drive with motor, ramps, V/Hz, digital, analog, preset, protection and display data.
 */
package com.renlalio.common.model.plc;

public class AdcGs1DriveModule extends AdcGsDriveModule {

}
