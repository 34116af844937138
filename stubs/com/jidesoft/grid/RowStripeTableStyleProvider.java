/*
 * Stand-in for the commercial JIDE Grids RowStripeTableStyleProvider: shades every other row.
 */
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public class RowStripeTableStyleProvider implements TableStyleProvider {
    private final CellStyle stripe = new CellStyle();

    public RowStripeTableStyleProvider() {
        stripe.setBackground(new Color(238, 242, 248));
    }

    @Override
    public CellStyle getCellStyleAt(JTable table, int row, int column) {
        return row % 2 == 1 ? stripe : null;
    }
}
