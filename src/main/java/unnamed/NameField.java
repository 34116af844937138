/*
 * SHELL Name text field (int columns), setMaxLength, setValueAndBaseline, setOriginalText. Not dataview2panel.NameField (a dialog)
 */
package unnamed;

public class NameField {
}
