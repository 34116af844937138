/*
 * Module kinds and their labels for the group capacity display.
 */
package com.renlalio.common.model;

public class ModuleCategories {

}
