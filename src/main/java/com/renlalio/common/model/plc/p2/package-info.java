/*
 * The hardware model classes of this package name the properties they save with @XmlElement; the
 * rest (icons, drawing sizes, reported state) stays out of the PLC configuration file.
 */
@XmlAccessorType(XmlAccessType.NONE)
package com.renlalio.common.model.plc.p2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
