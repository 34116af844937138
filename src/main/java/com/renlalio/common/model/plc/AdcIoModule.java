/*
 * I/O module: points and per-channel fault, burnout, under- and over-range status.
 */
package com.renlalio.common.model.plc;

public abstract class AdcIoModule extends AdcModule {

}
