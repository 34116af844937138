/*
 * One sample of an AMC module test: position, velocity and encoder feedback per axis.
 */
package com.renlalio.common.model.plc.amc;

public class AdcAmcTestData {

}
