/*
 * The Protos X model classes name the properties they save with @XmlElement, as the other
 * hardware model packages do; usage counts and drawing data stay out of the configuration file.
 */
@XmlAccessorType(XmlAccessType.NONE)
package com.renlalio.common.model.plc.px;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
