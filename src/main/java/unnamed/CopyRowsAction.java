/*
 * Copies the whole table, not just the selected rows, to the system clipboard as tab-separated
 * text.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;

/**
 * Copies the entire content of the table of interest to clipboard using tabs for field separation.
 */
class CopyRowsAction extends AbstractAction {
	final private TablePopupListener listener;

	CopyRowsAction(TablePopupListener listener, String label) {
		super(label);
		this.listener = listener;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		int nCols = listener.table.getColumnCount();
		// Example output: a header line "## Name", tab, "Data Type" and so on, then one line per
		// row. Each row line begins with a newline, and null cells become empty text.
		int nRows = listener.table.getRowCount();
		// First row is the column header prefixed with '##'.
		String contents =
			IntStream.range(0, nCols).mapToObj(c -> listener.table.getColumnName(c)).collect(Collectors.joining("\t", "## ", ""));

		// Followed by content.
		contents +=
			IntStream.range(0, nRows).mapToObj(r ->
				IntStream.range(0, nCols).mapToObj(c -> listener.table.getValueAt(r, c)).map(v -> v != null ? v.toString() : "")
					.collect(Collectors.joining("\t", "\n", ""))).collect(Collectors.joining());
		StringSelection stringSelection = new StringSelection(contents);
		// A null owner means nothing is notified when the clipboard contents are later replaced.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
	}
}
