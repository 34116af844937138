/*
 * A styled text pane whose value is a Vector of (content, style index) entries, where the content
 * is a String, Icon or Component and the index points into the list from setAttributeSets, or is
 * -1 for none. display rebuilds the document from such a vector, commit also records that vector
 * as the committed value, and getValue converts the document back into entries. A document
 * listener marks every edit so that getValue can reuse its last result until the text changes.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Map.Entry;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

public class AttributedTextField extends JTextPane implements EditableValue {
	private List<? extends AttributeSet> attributeSets;
	private Vector<Entry<Object, Integer>> committedValue;
	private Vector<Entry<Object, Integer>> pendingValue;
	private Vector<Entry<Object, Integer>> cachedValue;
	/**
	 * Starts false, so until the first edit getValue returns cachedValue, which stays null until
	 * display runs.
	 */
	protected boolean modified = false;

	public AttributedTextField() {
		super();
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				modified = true;
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				modified = true;
			}

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				modified = true;
			}
		});
	}

	public void setAttributeSets(List<? extends AttributeSet> attributeSets) {
		this.attributeSets = attributeSets;
	}

	// Splits the document into runs of text (same-attribute runs merged), icons, components and newlines.
	@Override
	public Object getValue() {
		if (!modified) {
			return cachedValue;
		}
		// Cleared before the rebuild so that later calls return the result stored in cachedValue
		// until the next edit sets the flag again.
		modified = false;
		Document document = getDocument();
		String text = "";
		try {
			text = document.getText(0, document.getLength());
		} catch (Exception x) {
		}
		AttributeSet prior = null;
		Vector<Entry<Object, Integer>> result = new Vector<Entry<Object, Integer>>();
		Element root = document.getDefaultRootElement();
		int numParagraphs = root.getElementCount();
		for (int p = 0; p < numParagraphs; p += 1) {
			Element paragraph = root.getElement(p);
			int numRuns = paragraph.getElementCount();
			for (int r = 0; r < numRuns; r += 1) {
				Element run = paragraph.getElement(r);
				AttributeSet rs = run.getAttributes();
				if (run.getName().equals("icon")) {
					result.add(new AbstractMap.SimpleEntry<Object, Integer>(StyleConstants.getIcon(rs), -1));
					// Icons and components get index -1 and reset prior, so text on either side of
					// them is never merged into one entry.
					prior = null;
				} else if (run.getName().equals("component")) {
					result.add(new AbstractMap.SimpleEntry<Object, Integer>(StyleConstants.getComponent(rs), -1));
					prior = null;
				} else {
					int startOffset = run.getStartOffset();
					// A text run that starts at or after the end of the fetched text adds no
					// entry.
					if (startOffset < text.length()) {
						boolean newline = false;
						int endOffset = Math.min(run.getEndOffset(), text.length());
						String runText = text.substring(startOffset, endOffset);
						// A run's trailing newline is split into its own "\n" entry with index -1,
						// so "ab\n" becomes "ab" followed by "\n", and the next run does not merge
						// with "ab".
						if (runText.endsWith("\n")) {
							runText = runText.substring(0, runText.length() - 1);
							newline = true;
						}
						if (runText.length() > 0) {
							// Adjacent runs with equal attributes are joined, so "ab" and then
							// "cd", both in style 2, replace the earlier entry with a single
							// "abcd" at index 2.
							if ((prior != null) && prior.isEqual(rs)) {
								Entry<Object, Integer> last = result.lastElement();
								String lastText = (String) last.getKey();
								runText = lastText + runText;
								result.remove(last);
							}
							result.add(new AbstractMap.SimpleEntry<Object, Integer>(runText, indexOfAttributes(rs)));
							prior = rs;
						}
						if (newline) {
							result.add(new AbstractMap.SimpleEntry<Object, Integer>("\n", -1));
							prior = null;
						}
					}
				}
			}
		}
		cachedValue = result;
		return result;
	}

	@Override
	public Object getDefaultValue() {
		return committedValue;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setDefaultValue(Object value) {
		setCurrentValue(value);
		// committedValue ends up as the same vector that was passed in, and hasChanges compares
		// fresh document entries against it using Vector and entry equality on content and index.
		committedValue = pendingValue;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setCurrentValue(Object value) {
		pendingValue = (Vector<java.util.Map.Entry<Object, Integer>>) value;
		// Removing and inserting text below fires the listener and sets modified, so the next
		// getValue rebuilds from the document instead of returning this vector.
		cachedValue = pendingValue;
		Document document = getDocument();
		try {
			document.remove(0, document.getLength());
		} catch (Exception x) {
		}
		// A null value leaves the document empty, with pendingValue and cachedValue both null.
		if (value == null) {
			return;
		}
		Iterator<Entry<Object, Integer>> iterator = pendingValue.iterator();
		while (iterator.hasNext()) {
			Entry<Object, Integer> entry = iterator.next();
			Object key = entry.getKey();
			if (key instanceof Icon) {
				Icon icon = (Icon) key;
				insertIcon(icon);
			} else if (key instanceof Component) {
				Component component = (Component) key;
				insertComponent(component);
			} else {
				try {
					String text = key.toString();
					int offset = getDocument().getLength();
					// Any index outside the list from setAttributeSets, including -1, maps to null
					// attributes.
					AttributeSet attrs = attributesAt((Integer) ((Map.Entry<?, ?>) entry).getValue());
					getDocument().insertString(offset, text, attrs); 
				} catch (Exception x) {
					LegacyLogger.log(x);
				}
			}
		}
	}

	@Override
	public boolean isModified() {
		return !Objects.equals(getValue(), getDefaultValue());
	}

	@Override
	public void addValueListener(ValueListener listener) {
	}

	@Override
	public void addActionListener(ActionListener listener) {
	}

	@Override
	public void clearListeners() {
	}

	private Integer indexOfAttributes(AttributeSet attributes) {
		// A linear search using isEqual, where the first match wins and an unmatched style yields
		// -1. setAttributeSets must have been called before any text run is read.
		for (int index = 0, n = attributeSets.size(); index < n; index += 1) {
			if (attributeSets.get(index).isEqual(attributes)) {
				return index;
			}
		}
		return -1;
	}

	private AttributeSet attributesAt(int index) {
		return ((index < 0) || (index >= attributeSets.size())) ? null : attributeSets.get(index);
	}

}
