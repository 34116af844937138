/*
 * SHELL Collects unresolved modules: add, isEmpty
 */
package com.renlalio.common.model.plc.px;

public class UnresolvedBaseException extends Exception {
}
