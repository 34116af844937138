/*
 * Marks the hardware parts of the P3 platform; a CPU accepts a part when it supports its
 * platform. The parts can be exchanged while the system runs.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.HotSwappable;

public interface AdcP3ModelObject extends HotSwappable {

}
