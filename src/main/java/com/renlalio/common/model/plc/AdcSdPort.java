/*
 * The SD-card port of a CPU, the removable-media port of the P2 CPUs.
 */
package com.renlalio.common.model.plc;

public class AdcSdPort extends PortableMediaPort implements java.io.Serializable {
}
