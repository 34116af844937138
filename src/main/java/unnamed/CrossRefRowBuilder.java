/*
 * Flattens the hierarchical cross-reference model into CrossRefEntry rows, one for each tag
 * location row, each carrying tag, task, location and instruction. All the work happens in the
 * constructor, which reads each tag's child TagLocationTableModel in model order; getEntries then
 * returns the built vector itself.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

public class CrossRefRowBuilder {
	
	private Vector<CrossRefEntry> entries = new Vector<CrossRefEntry>();

	public CrossRefRowBuilder (TagCrossRefTableModel tabModel) {
		// get the tag names
		List tagNames = tabModel.getTagNames();
		// get data from each row in each tag location table
		for (int i = 0; i < tagNames.size(); i++) {
			String tagName = (String)tagNames.get(i);
			// Child model for tag i holding its locations, so a tag with three locations yields
			// three consecutive entries.
			TagLocationTableModel tlModel = 
				(TagLocationTableModel)tabModel.getChildValueAt(i);
			// create a cross reference entry for this tag
			for (int j = 0; j < tlModel.getRowCount(); j++) {
				String task = (String)tlModel.getValueAt(j, 
                        TagLocationTableModel.Column.Task.ordinal());
				String loc = (String)tlModel.getValueAt(j, 
                        TagLocationTableModel.Column.Location.ordinal());
				String inst = (String)tlModel.getValueAt(j, 
                        TagLocationTableModel.Column.Instruction.ordinal());
				// ensure instruction had no surrounding spaces
				inst = inst.trim();
				CrossRefEntry entry = 
					new CrossRefEntry(tagName, task, loc, inst);
				entries.add(entry);
			}
		}
	}
	
	public Vector<CrossRefEntry> getEntries() {
		return entries;
	}
}
