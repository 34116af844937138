/*
 * The project model classes name the properties they save with @XmlElement; the rest (colors kept
 * as RGB values, programs kept in their own .rll files, runtime state) stays out of the project file.
 */
@XmlAccessorType(XmlAccessType.NONE)
package com.renlalio.common.model.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
