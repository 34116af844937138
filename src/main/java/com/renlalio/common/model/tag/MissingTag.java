/*
 * Placeholder tag for a row whose tag no longer exists.
 */
package com.renlalio.common.model.tag;


public class MissingTag extends AdcTag {
}
