/*
 * Puts a clickable button into one table column, serving as both renderer and editor for it. The
 * constructor installs the object on the given column and adds it to the table as a mouse
 * listener. Painting uses rendererButton while the live cell uses a separate editorButton, so
 * repainting other cells does not disturb the button being clicked. A click stops editing and
 * calls the supplied Action, with the model row number as the action command.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ButtonCellEditorRenderer extends AbstractCellEditor
	implements ActionListener, MouseListener, TableCellEditor, TableCellRenderer
{
	private JTable table;
	private Action action;
	private Border normalBorder;
	private Border selectedBorder;
	private JButton rendererButton;
	private JButton editorButton;
	private Object value;
	private boolean pressed;

	public ButtonCellEditorRenderer(JTable table, Action action, int columnTablePosn)
	{
		this.table = table;
		this.action = action;

		rendererButton = new JButton();
		editorButton = new JButton();
		editorButton.setFocusPainted(false);
		editorButton.addActionListener(this);
		// Saves the button's look-and-feel border before the blue line border replaces it; the
		// renderer draws this saved border on cells without focus.
		normalBorder = editorButton.getBorder();
		setEditorBorder(new LineBorder(Color.BLUE));

		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(columnTablePosn).setCellRenderer(this);
		columnModel.getColumn(columnTablePosn).setCellEditor(this);
		table.addMouseListener(this);
	}

	/**
	 * Sets both the editor's border and the border the renderer draws on the focused cell.
	 */
	public void setEditorBorder(Border newBorder)
	{
		selectedBorder = newBorder;
		editorButton.setBorder(newBorder);
	}

	// Implement the one method defined by TableCellEditor.
	public Component getTableCellEditorComponent(JTable table,
												 Object value,
												 boolean isSelected,
												 int row,
												 int column)
	{
		// A null value shows an empty button, an Icon shows only the icon, and any other value
		// shows its toString text.
		if (value == null)
		{
			editorButton.setText("");
			editorButton.setIcon(null);
		}
		else if (value instanceof Icon)
		{
			editorButton.setText("");
			editorButton.setIcon((Icon)value);
		}
		else
		{
			editorButton.setText(value.toString());
			editorButton.setIcon(null);
		}

		this.value = value;
		return editorButton;
	}

	//Implement the one CellEditor method that AbstractCellEditor doesn't.
	public Object getCellEditorValue()
	{
		// Returns the value that was passed in, so a click never changes the cell's data.
		return value;
	}

	//Implement the one method defined by TableCellRenderer.
	public Component getTableCellRendererComponent(JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row,
												   int column)
	{
		if (isSelected)
		{
			rendererButton.setForeground(table.getSelectionForeground());
			rendererButton.setBackground(table.getSelectionBackground());
		}
		else
		{
			rendererButton.setForeground(table.getForeground());
			// Unselected cells use the look-and-feel button background rather than the table's
			// background.
			rendererButton.setBackground(UIManager.getColor("Button.background"));
		}

		if (hasFocus)
		{
			rendererButton.setBorder(selectedBorder);
		}
		else
		{
			rendererButton.setBorder(normalBorder);
		}

		if (value == null)
		{
			rendererButton.setText("");
			rendererButton.setIcon(null);
		}
		else if (value instanceof Icon)
		{
			rendererButton.setText("");
			rendererButton.setIcon((Icon)value);
		}
		else
		{
			rendererButton.setText(value.toString());
			rendererButton.setIcon(null);
		}

		return rendererButton;
	}

	// Accept a click on the button and pass the model row on to the action
	public void actionPerformed(ActionEvent e)
	{
		// The row is read before fireEditingStopped, because stopping the edit clears the editing
		// row. It is converted to the model index so sorting does not matter: view row 0 showing
		// model row 3 sends "3".
		int row = table.convertRowIndexToModel(table.getEditingRow());
		fireEditingStopped();

		// The table is the event source, and the row travels as a decimal string in the action
		// command.
		ActionEvent invokeEvent = new ActionEvent(table, ActionEvent.ACTION_PERFORMED, Integer.toString(row));
		action.actionPerformed(invokeEvent);
	}

	public void mousePressed(MouseEvent e)
	{
		pressed = true;
	}

	public void mouseReleased(MouseEvent e)
	{
		// only stop editing when the press also happened on this table
		if (pressed && table.isEditing() && table.getCellEditor() == this)
		{
			table.getCellEditor().stopCellEditing();
		}

		pressed = false;
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}
}
