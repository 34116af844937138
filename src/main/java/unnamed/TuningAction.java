/*
 * Action and dialog for tuning the constant operands of a ladder instruction and writing them to
 * the controller. setInstruction stores the instruction and its RllContext. It enables the action
 * only when the context is writable and some tunable operand has a tag name. performAction finds
 * the LadderScrollPane that holds the clicked component and opens TuneDialog. The dialog offers
 * one field per constant, and writeChanges forces changed values through TagMonitorFacade, whose
 * reply reaches onTagVector and then TunableWriteThread. On close, the changes can be kept in the
 * project as an undoable edit, or the project's stored values can be forced back.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTagList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import com.renlalio.common.model.monitor.VectorListener;

/**
 * Tune Constant Action
 */
public class TuningAction extends ActionBase {

	/** Singleton instance */
	private static TuningAction instance = null;

	protected TuningAction() {
		super("Tuning");
	}

	/**
	 * Rung context of the instruction last passed to setInstruction; applyChanges reads it to
	 * build the undo edit.
	 */
	private com.renlalio.common.model.rll.RllRung context = null;

	public static synchronized TuningAction getInstance() {
		if (instance == null) {
			instance = new TuningAction();
		}
		return instance;
	}

	/**
	 * set the current context element (instruction) for tuning
	 */
	public void setInstruction(AdcInstruction instruction, com.renlalio.common.model.rll.RllRung context) {
		setTarget(instruction);
		this.context = context;
		AdcInstruction item = instruction;
		boolean enable = false;
		// A null instruction gives a null vector, which keeps the action disabled.
		Vector tunable = item != null ? item.getTunableOperands() : null;

		// Are there any constants in this instruction?
		if (item != null && tunable != null && !context.isReadOnly()) 
		{
			Iterator iterator = tunable.iterator();
			while (iterator.hasNext()) 
			{
				// Each element is a SimpleEntry whose value is an AdcDataOperand; the first
				// operand with a non-null tag name enables the action and ends the scan.
				AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry) iterator.next();
				AdcDataOperand op = (AdcDataOperand) entry.getValue();
				String tagName = op.getTag().getTagName();
				if (tagName != null) 
				{ 
					enable = true; 
					break; 
				}
			}
		}
		setEnabled(enable);	
	}

	@Override
	public void performAction(ActionEvent e) 
	{
		Object oSource = e.getSource();

		LadderScrollPane parentWindow = null;
		
		// From a popup menu, the popup's invoker is the component clicked in the ladder, and the
		// enclosing LadderScrollPane is searched from there.
		if (oSource instanceof JMenuItem)
		{
			JMenuItem mi = (JMenuItem) oSource;
			// Requires the menu item to sit directly in a JPopupMenu; any other parent makes this
			// cast throw.
			javax.swing.JPopupMenu pm = (JPopupMenu) mi.getParent();
			Component c = pm.getInvoker();
			LadderScrollPane lsp = (LadderScrollPane) javax.swing.SwingUtilities.getAncestorOfClass(LadderScrollPane.class, c);
			parentWindow = lsp;
	        
		}
		else if ( oSource instanceof java.awt.Component )
		{
			// Any other component is searched for an ancestor LadderScrollPane directly; with no
			// match, or a non-component source, parentWindow stays null.
			Component c = (Component) oSource;
			LadderScrollPane lsp = (LadderScrollPane) javax.swing.SwingUtilities.getAncestorOfClass(LadderScrollPane.class, c);		
			parentWindow = lsp;
		}
		
		// show the dialog for tuning changes
		new TuneDialog(parentWindow).setVisible(true);
	}

	/**
	 * Dialog listing each constant operand with an editable field. It also acts as a
	 * VectorListener, so the forced tag vector comes back to it through onTagVector.
	 */
	class TuneDialog extends BaseDialog implements VectorListener {

		// Items (instructions) for which to show constants
		private Vector<AbstractMap.SimpleEntry<String, AdcDataOperand>> operands;
		/**
		 * Filled in row order, one entry per constant operand with a tag name; buildTagList reads
		 * it by index.
		 */
		private Vector<EditableValue> valueFields = new Vector<EditableValue>();
		/**
		 * Tags written by the last force and not yet confirmed; TunableWriteThread trims this list
		 * and then sets it to null.
		 */
		List<? extends AdcAbstractTag> pendingTags = null;
		/**
		 * Ladder pane refreshed by TunableWriteCallback after a write; null when no pane was
		 * found.
		 */
		LadderScrollPane owner = null;

		protected TuneDialog(LadderScrollPane parentWindow) {
			super(SwingUiHelper.getMainFrame(), "Tune Constant Values", true);
			setResizable(false);
            setMinimumSize(new Dimension(250,100));
			setMaximumSize(new Dimension(400, 600));
			// The context item set by setInstruction must be an AdcInstruction, or this cast
			// throws.
			operands = ((AdcInstruction) TuningAction.this.target).getTunableOperands();
			owner = parentWindow;

			JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			// populate the dialog differently based on whether or not there is anything to tune
			if (operands != null && !operands.isEmpty()) {
				JPanel gridPanel = new JPanel(new GridBagLayout());
				GridBagConstraints gridConstraints = new GridBagConstraints();
				gridConstraints.gridx = 0; gridConstraints.gridy = 0;
				gridConstraints.insets.left = 4;
				gridConstraints.insets.right = 4;
				gridConstraints.insets.top = 4;
				gridConstraints.insets.bottom = 4;
				// An empty header cell keeps the "New Value" heading above the field column.
				gridPanel.add(new JLabel(), gridConstraints);
				gridConstraints.gridx++;
				gridPanel.add(new JLabel("New Value"), gridConstraints);
				// Set after the header row, so only operand rows are left-aligned.
				gridConstraints.anchor  = GridBagConstraints.LINE_START;

				Iterator<AbstractMap.SimpleEntry<String, AdcDataOperand>> iter = operands.iterator();
				while (iter.hasNext()) 
				{
					AbstractMap.SimpleEntry<String, AdcDataOperand> item = iter.next();
					AdcDataOperand dataOperand = item.getValue();
					AdcAbstractTag tag = dataOperand == null ? null : dataOperand.getTag();

					// Operands that are not constants get no row and no field.
					if (tag instanceof AdcConstTag) 
					{
						String operandName = item.getKey();
						// Each constant starts a new row at column 0.
						gridConstraints.gridx = 0; gridConstraints.gridy++;
						gridPanel.add(new JLabel(operandName == null ? "" : operandName), gridConstraints);
						AdcConstTag constAdcTag = (AdcConstTag) tag;

						TextFieldBase valueField;
						// The field type follows the tag type: plain text for strings,
						// NumericTextField for floats and NumberField for everything else.
						if (TagUtils.isStringTag(constAdcTag))
							valueField = new TextFieldBase();
						else 
							if (TagUtils.isFloatTag(constAdcTag))
								valueField = new NumericTextField();
							else
								valueField = new NumberField();


						if (constAdcTag.getTagName() != null) 
						{
							AdcDataType value = constAdcTag.getConstValue();
							// Booleans display as "1" or "0", other values show their getValue
							// text, and a null value gives null text.
							String format = 
								value == null ? null 
										: value instanceof AdcBoolean ? (((AdcBoolean)value).getValue().booleanValue() ? "1" : "0") 
												: String.valueOf(value.getValue());

												valueField.setValue(format);

												gridConstraints.gridx++;
												gridPanel.add(valueField, gridConstraints);
												valueFields.add(valueField);
						}
					}
				}

				JScrollPane scrollPane = new JScrollPane(gridPanel);
				// gridy counts the header plus one per constant row, so 16 or more constants fix a
				// 280 by 444 viewport; fewer rows let pack size the dialog.
				if (gridConstraints.gridy > 15)
					scrollPane.setPreferredSize(new Dimension(280, 444));
				getContentPane().add(scrollPane, BorderLayout.CENTER);

				JButton btnOK = new JButton("Write Tunable Changes");
				btnOK.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{
						writeChanges();
					}
				});
				btnPanel.add(btnOK);
			} else 
				getContentPane().add(new JLabel("Nothing to tune"), BorderLayout.CENTER);

			JButton btnCancel = new JButton("Close");
			btnCancel.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					close();
				}
			});
			// Close serves as both the default and the cancel button, so both routes go through
			// close and its prompts.
			setDefaultButton(btnCancel);
			setCancelButton(btnCancel);

			btnPanel.add(btnCancel);
			getContentPane().add(btnPanel, BorderLayout.SOUTH);
			pack();
		}

		private void writeChanges() 
		{
		    // Nothing is sent when no field differs from its constant.
		    AdcTagList tags = buildTagList();
		    if (tags.sizeOfTags() > 0) 
		    {
		        // Recorded before the force call, so the reply in onTagVector finds a non-empty
		        // list; the wait cursor stays until onTagVector resets it.
		        pendingTags = tags.getTags();
		        new TagMonitorFacade().forceTagList( PlcManager.getProjectLink(), tags, this );
		        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    }
		}

		private void close() 
		{
		    // A tag counts as changed only if buildTagList gave it an edit value that differs from
		    // its constant.
		    Vector tagsToBeUpdated = getChangedTags();
			if (tagsToBeUpdated.size() > 0) 
			{
				// state 2 is debug mode
				if (PlcManager.getPlcStateOrInit() == 2) 
				{
					// can't update PC project
					JOptionPane.showMessageDialog(
							TuneDialog.this,
							"The PC project cannot be updated with the new values in debug mode.",
							"Warning",
							JOptionPane.WARNING_MESSAGE);
				} 
				else 
				{
					// ask if user wants to update PC project with new values
					int ans = JOptionPane.showConfirmDialog(
							TuneDialog.this, 
							"Do you want to update the PC project with the new values?", 
							"Update Tunable Change", 
							JOptionPane.YES_NO_CANCEL_OPTION);
					// Yes, which shares its value with OK_OPTION, keeps the changes in the
					// project. No forces the project's stored values back to the controller.
					// Cancel or dismissing the prompt returns and leaves the dialog open.
					switch (ans) 
					{
					case JOptionPane.OK_OPTION: 
					{ 
						applyChanges(tagsToBeUpdated); 
						break;
					}						
					case JOptionPane.NO_OPTION:  
					{ 
					    AdcTagList list = buildEditTagList(tagsToBeUpdated);
					    pendingTags = list.getTags();
					    new TagMonitorFacade().forceTagList(PlcManager.getProjectLink(), list, this);
					    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						break; 
					}
					default: 
					{
						return; // Don't close
					}
					}
				}
			}
			// Reached after the debug-mode warning, after either Yes or No, or when nothing
			// changed.
			dispose();
		}

		/** 
		 * <code>getChangedTags</code> retrieves the set of tags that have changed
		 * @return Vector of tags
		 */
		private Vector<AdcConstTag> getChangedTags() 
		{
			Vector<AdcConstTag> tagsToBeUpdated = new Vector<AdcConstTag>();
			if (operands != null) 
			{
				Iterator<AbstractMap.SimpleEntry<String, AdcDataOperand>> iter = operands.iterator();	
				while (iter.hasNext()) 
				{
					java.util.Map.Entry<String, AdcDataOperand>  o = (java.util.Map.Entry<String, AdcDataOperand>) iter.next();
					AdcAbstractTag obj = o.getValue().getTag();
					if (obj instanceof AdcConstTag) 
					{
						AdcConstTag tag = (AdcConstTag)obj;
						AdcDataType oldValue = tag.getConstValue();
						AdcDataType newValue = tag.getEditValue();
						// A null edit value means the tag was never edited, so it is skipped;
						// otherwise equals compares it with the stored constant.
						if (newValue != null && !newValue.equals(oldValue))
							tagsToBeUpdated.add((AdcConstTag) obj);
					}
				}
			}

			return tagsToBeUpdated;
		}

		/**
		 * <code>applyChanges</code> applies the specified changes to tunable tags
		 * @param tagsToBeUpdated
		 */
		private void applyChanges(Vector<AdcConstTag> tagsToBeUpdated) {
			// Local undo edit that snapshots each tag's constant text before and after the change,
			// so undo and redo can reapply either side.
			class ChangeConstantsUndoEdit extends RungEdit {
				HashMap<AdcConstTag, String> oldValues = new HashMap<AdcConstTag, String>();
				HashMap<AdcConstTag, String> newValues = new HashMap<AdcConstTag, String>();
				
				ChangeConstantsUndoEdit(com.renlalio.common.model.rll.RllRung context, Vector tagsToBeUpdated) 
				{
					super((com.renlalio.common.model.rll.AdcRllLadderRung) context);
					Iterator<AdcConstTag> it = tagsToBeUpdated.iterator();	
					while ( it.hasNext()) 
					{
						AdcConstTag t = it.next();
						// The old text is captured when the edit is constructed, before
						// performEdit runs.
						oldValues.put(t, t.getConstText());
						AdcDataType value = t.getEditValue();
						// The edit value must be non-null, which getChangedTags ensures for every
						// tag it returns.
						String s = value.toFormattedString();
						// String values are quoted in the text form; buildEditTagList strips these
						// quotes again when it reads them back.
						if (value instanceof AdcString)
							s = "\"" + s + "\"";
						newValues.put(t, s);
					}
				}
				
				public void undo() 
				{
					// Writes each saved old text into both the text and the parsed value of its
					// tag, then defers to the base undo.
					Set<AdcConstTag> keys = oldValues.keySet();
					Iterator<AdcConstTag> iter = keys.iterator();
					while (iter.hasNext()) 
					{
						AdcConstTag t = iter.next();
						String value = oldValues.get(t);
						t.setConstText(value);
						t.getConstValue().setValue(value);
					}
					super.undo();
				}
				
				/** <code>redo</code> overrides default's implementation. */
				public void redo() 
				{
					// Writes each new text into both the text and the value of its tag, then
					// defers to the base redo.
					Set<AdcConstTag> keys = newValues.keySet();
					Iterator<AdcConstTag> iter = keys.iterator();
					while (iter.hasNext()) 
					{
						AdcConstTag t = iter.next();
						String value = newValues.get(t);
						t.setConstText(value);
						t.getConstValue().setValue(value);
						
					}
					super.redo();
				}
			}
            
			// The edit is applied once, then posted so the undo history can reverse it.
			ChangeConstantsUndoEdit edit = new ChangeConstantsUndoEdit(TuningAction.this.context, tagsToBeUpdated);
			edit.performEdit();
			UndoHistory.postEdit(edit);
		}

		/**
		 * <code>buildTagList</code> converts the component's tag information into an
		 * AdcTagList
		 * @return adc tag list
		 */
		protected AdcTagList buildTagList() {
			AdcTagList tags = new AdcTagList();
			Iterator<AbstractMap.SimpleEntry<String, AdcDataOperand>> iter = operands.iterator();
			// i advances only for operands that received a value field in the dialog.
			int i = 0;
			while (iter.hasNext()) {
				AbstractMap.SimpleEntry<String, AdcDataOperand> item = iter.next();
				AdcAbstractTag tag = item.getValue().getTag();
				boolean hasField = tag instanceof AdcConstTag && tag.getTagName() != null;
				if (hasField && tag.getDataType() != 141 && tag.getDataType() != 151) {
					EditableValue v = valueFields.get(i);
					Object newValue = v.getValue();
					// Every tag that reaches this point is cast to AdcConstTag.
					AdcDataType oldValue = ((AdcConstTag) tag).getConstValue();

					// Only add tags that have values specified for them
					// and whom's value has changed
					if (newValue != null && oldValue != null
							&& !newValue.toString().equals(oldValue.toString())) 
					{
						// Example: constant 10 with field 12 sets edit value "12" and adds the
						// tag; a field of 10 matches as a string and is skipped.
						tag.setEditValue(newValue.toString());
						tags.addTag(tag);
					}
				}
				if (hasField)
					i++;
			}

			return tags;
		}		

		/**
		 * Builds a list whose edit values equal the project's current constants; the No branch of
		 * close forces it to the controller.
		 */
		protected AdcTagList buildEditTagList(Vector<AdcConstTag> tagsToBeUpdated) {
			AdcTagList tags = new AdcTagList();
			Iterator<AdcConstTag> iter = tagsToBeUpdated.iterator();
			while (iter.hasNext()) {
				AdcConstTag tag = iter.next();
					String constText = tag.getConstText();
					// The constant is cloned, so the edit value does not share an object with it.
					AdcDataType value = (AdcDataType)tag.getConstValue().clone();
					if (value instanceof AdcString) {
						// Example: constant text "ABC" with surrounding quotes becomes ABC,
						// wrapped in a new AdcString with the original character count.
						if (constText.startsWith("\"")) {
							constText = constText.substring(1);
						}
						if (constText.endsWith("\"")) {
							constText = constText.substring(0, constText.length() - 1);
						}
						value = new AdcString(((AdcString) value).getNumChars(), constText);
					}
					tag.setEditValue(value);
					tags.addTag(tag);
			}

			return tags;
		}

		/**
		 * called back by the tag monitor
		 */
		@Override
		public void onTagVector(Object link, int vectorId, Vector<AdcAbstractTag> tags) {
			// The follow-up write thread starts only while a write is pending; the cursor is reset
			// either way.
			if (pendingTags != null && !pendingTags.isEmpty()) {
			    // start asynch write
			    TunableWriteThread writer = new TunableWriteThread(this, tags, link);
			    writer.start();
			}	
			
			// turn off the wait cursor and exit silently
		    setCursor(Cursor.getDefaultCursor());
		}
	} // TuneDialog
} // TuningAction
