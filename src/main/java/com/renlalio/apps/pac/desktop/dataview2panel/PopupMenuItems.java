/*
 * SHELL createItem() for data-view table popup
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

public class PopupMenuItems {
}
