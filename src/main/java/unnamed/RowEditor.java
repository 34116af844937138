/*
 * SHELL Ladder row editor: getEditor()
 */
package unnamed;

public class RowEditor {
}
