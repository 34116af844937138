/*
 * Wraps a vector of dragged data view rows as transferable data under the DATAVIEW flavor.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import java.util.Vector;

import unnamed.TransferFlavor.FlavorKind;
import unnamed.TransferableData;

public class DataViewRowTransferable extends TransferableData {

	
	public DataViewRowTransferable(Vector<?> rows) {
		
		super(rows, FlavorKind.DATAVIEW, rows);
		
		
	}
	
}
