/*
 * Swing editor that shows a single-selection JList in a scroll pane and maps each displayed row to
 * a parallel vector of underlying values. setItemsFormatted fills the display strings and the
 * values together, so row i always stands for items.elementAt(i). Selection changes reach the
 * inherited listener as the underlying value, and setValue or selectValue select rows by looking
 * the value up in items. Gaining focus scrolls the selection into view, and dispose drops the
 * items and the selection listener before the base cleanup.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListPanel extends BaseEditor implements FocusListener, ListSelectionListener {

	protected JList list;

	/**
	 * Last index reported to the listener, or -1 for none; it keeps a repeated event for the same
	 * row from notifying again.
	 */
	protected int selectedIndex;

	protected JPanel panel;

	/**
	 * Underlying values, with the same index as the displayed rows.
	 */
	protected Vector items;

	protected JScrollPane scrollPane;

	public ListPanel() {
		this.titleLabel = new JLabel("");
		this.messageLabel = new JLabel("");
		
		this.titleLabel.getFont();

		this.items = new Vector();
		currentValue = "";
		this.selectedIndex = -1;
		
		panel = new JPanel(new BorderLayout(0, 0));

		list = new JList();
		list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setVisibleRowCount(5);
		list.addListSelectionListener(this);

		this.scrollPane = new JScrollPane(list);
		panel.add(this.scrollPane, BorderLayout.CENTER);

		list.addFocusListener(this);
	}

	public void setVisibleRowCount(int count) {
		list.setVisibleRowCount(count);
	}

	@Override
	public void focusGained(FocusEvent fevt) {
		int index = list.getSelectedIndex();

		if (index > -1) {
			// Scrolls the selected row into view when focus arrives, for example after a keyboard
			// traversal.
			list.invalidate();
			list.ensureIndexIsVisible(index);
			list.validate();
		} // if

	}

	@Override
	public void focusLost(FocusEvent fevt) {
	}

	@Override
	public void dispose() {
		this.items = null;
		if (this.list != null) {
			this.list.removeListSelectionListener(this);
		}
		super.dispose();
	}

	@Override
	public void valueChanged(ListSelectionEvent lse) {
		// With no listener set, events are ignored and selectedIndex is not updated.
		if (this.editListener != null) {
			int index = list.getSelectedIndex();
			// Selecting row 2 twice notifies once; clearing the selection always notifies with
			// null.
			if (index != this.selectedIndex && index != -1) {
				selectedIndex = index;
				this.editListener.onValueChanged(this, this.items.elementAt(index));
			} else if (index == -1) {
				selectedIndex = -1;
				this.editListener.onValueChanged(this, null);
			} // if

		} // if
	}

	@Override
	public JComponent getComponent() {
		return this.list;
	}

	@Override
	public JComponent getPanel() {
		return this.panel;
	} // getPanel

	@Override
	public Object getValue() {
		// Returns the stored value rather than the display string, or null when nothing is
		// selected.
		Object value = null;
		int index = list.getSelectedIndex();
		if (index > -1) {
			value = currentValue = this.items.elementAt(index);
		} // if
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.currentValue = value;
		updateDisplay(value);
	}

	@Override
	public void updateDisplay(Object value) {
		// Each element of a Vector is looked up with equals; elements not found in items give
		// index -1.
		if (value instanceof Vector) {
			Vector ticks = (Vector) value;
			int len = ticks.size();
			int[] indeces = new int[len];
			for (int i = 0; i < len; i++) {
				indeces[i] = this.items.indexOf(ticks.elementAt(i));
			}
			list.setSelectedIndices(indeces);
			if (indeces.length > 0) {
				list.invalidate();
				list.ensureIndexIsVisible(indeces[0]);
				list.validate();
			}

		} else {
			int index = this.items.indexOf(value);
			// A value not found in items leaves the current selection unchanged.
			if (index > -1) {
				list.setSelectedIndex(index);
				list.invalidate();
				list.ensureIndexIsVisible(index);
				list.validate();
			} // if
		} // if
	}

	public void setItemsFormatted(String pattern, java.util.List itemList, List tickList) {
		// Nothing changes unless both lists are non-null and the same size.
		if (itemList != null && tickList != null) {
			int len = itemList.size();
			int lenTicks = tickList.size();

			if (len == lenTicks) {
				Vector pl = new Vector();

				Object item;
				Object tick;
				this.items.clear();
				for (int i = 0; i < lenTicks; i++) {
					item = itemList.get(i);
					tick = tickList.get(i);

					if (pattern != null) {
						// Each display string is the item text passed through
						// ResourceLoader.format with the pattern; the stored value is the matching
						// tick.
						pl.add(ResourceLoader.format(pattern, String.valueOf(item)));				
					} else {
						pl.add(String.valueOf(item)); 	
					}
					this.items.add(tick);
				} // for
				if (tickList.size() > 0) {
					// The stored value becomes the first tick, or null for empty lists, but no row
					// is selected.
					this.currentValue = tickList.get(0);
				} else {
					this.currentValue = null;
				}

				list.setListData(pl);
			} // if
		} // if
	}

	/**
	 * Shows each item's plain string form with no formatting pattern.
	 */
	public void setItems(java.util.List itemList, List tickList) {
		setItemsFormatted(null, itemList, tickList);
	}

}
