/*
 * SHELL createInstructionWidget / createFunctionBlockWidget
 */
package com.renlalio.apps.pac.instwidget;

public class StructSubTable {
}
