/*
 * SHELL Labelled attribute list for analogy/compare output; add(1-2 args)
 */
package com.renlalio.common.model.instruction;

public class LabeledAttributes {
}
