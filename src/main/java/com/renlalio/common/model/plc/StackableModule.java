/*
 * Module that stacks in a StackableChassis; never hot-swappable.
 */
package com.renlalio.common.model.plc;

public abstract class StackableModule extends AdcModule {

}
