/*
 * Cell editor of an HMI multistate property: editing opens the editor of the states and their labels.
 */
package unnamed;

import java.awt.Component;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MultiStateEditorCellEditor extends PopupButtonCellEditor {

    /** Opens the states, one "value=label" a line; a line that is no state keeps the dialog open. */
    @Override
    protected void edit(Component owner) {
        JTextArea states = new JTextArea(String.valueOf(value == null ? "" : value).replace("; ", "\n"), 8, 24);
        while (JOptionPane.showConfirmDialog(owner, new JScrollPane(states), "States", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            try {
                value = format(parse(states.getText().replace("\n", "; ")));
                stopCellEditing();
                return;
            } catch (IllegalArgumentException e) {
                JOptionPane.showMessageDialog(owner, e.getMessage(), "States", JOptionPane.ERROR_MESSAGE);
            }
        }
        cancelCellEditing();
    }

    /** The states as text, e.g. "0=Off; 1=On". */
    public static String format(Map<Integer, String> states) {
        return states == null ? "" : new TreeMap<>(states).entrySet().stream()
                .map(state -> state.getKey() + "=" + state.getValue()).collect(Collectors.joining("; "));
    }

    /** The states of text such as "0=Off; 1=On"; a part with no number before "=" is refused. */
    public static Map<Integer, String> parse(String text) {
        Map<Integer, String> states = new TreeMap<>();
        for (String part : text.split(";")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            int equals = part.indexOf('=');
            try {
                states.put(Integer.valueOf(part.substring(0, Math.max(equals, 0)).trim()), part.substring(equals + 1).trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("A state is a number, \"=\" and its label: " + part.trim());
            }
        }
        return states;
    }
}
