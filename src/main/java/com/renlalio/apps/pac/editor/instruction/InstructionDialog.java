/*
 * Provides the shared base for instruction editing dialogs. It keeps the instruction being edited,
 * a tag dictionary from the project and a structure chooser, and builds the OK, cancel and monitor
 * listeners that a concrete dialog attaches to its buttons. The OK path first stops cell editing
 * in the tables from getMonitoredTables. It then runs the structure check, the module verification
 * in validateInstruction and the verify hook, and only when all of them pass does it mark the
 * dialog accepted and dispose it. Between these sit bound, type and completeness checks that
 * subclasses can call; each shows its own error dialog and returns false on failure. populateTable
 * fills a two-row name/editor table through reflective getters, which getTableValues and
 * hasChangedValues later read back, and the inner row actions insert and delete table rows while
 * keeping the first, numbering column in order.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.InstructionHost;
import com.renlalio.common.model.StructureNode;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import unnamed.ConfigItem;
import unnamed.EditableTable;
import unnamed.ModuleVerifier;
import unnamed.ProjectManager;
import unnamed.ActionBase;
import unnamed.BaseDialog;
import unnamed.Dialogs;
import unnamed.InstructionPopupMenu;
import unnamed.LegacyLogger;
import unnamed.SwingUiHelper;
import unnamed.SyncCheckedEdit;
import unnamed.TagNameDictionary;
import unnamed.TagSelectorField;
import unnamed.TagUtils;
import unnamed.ResourceLoader;
import unnamed.StructureChooserPanel;
import unnamed.EditableValue;
import unnamed.ValueListener;
import unnamed.PopupTriggerAdapter;

/**
 * The class implements a dialog pertaining to an instruction
 */
public abstract class InstructionDialog extends BaseDialog
		implements InstructionHost, StructureNode, ValueListener {

	/** Resource bundle of the instruction error messages. */
	private static final String nlAdcStr = "apps/uilabels/AdcInstructionErrors";

	/** Reference to the main action. */
	private ActionListener okAction;

	/** Reference to the close action/command. */
	private ActionListener cancelAction;

	/** Reference to the monitor action. */
	private ActionListener monitorAction;

	/** Value used when no index is given */
	private final int noIndex = -1;

	/**
	 * Marks an index whose operand is not a constant (see toIndexValue); the bound checks treat it
	 * as unknown and skip every range test that involves it.
	 */
	private final int minValueSentinel = Integer.MIN_VALUE;

	/** Base name for the insert row action */
	protected final String insertRowText = "Insert Row";

	/** Base name for the delete row action */
	protected final String deleteRowText = "Delete Row";

	/** Reference to an instruction */
	protected AdcInstruction instruction;

	/**
	 * Tag dictionary taken from ProjectManager when the dialog is set up; checkColumnTypes looks
	 * tags up in it by name to find their current data type.
	 */
	protected TagNameDictionary tagSource;

	/**
	 * Two rows of equal length filled by populateTable: row 0 holds the property names, row 1 the
	 * matching EditableValue editors, with the structure flag and structure name always in the last
	 * two slots. Stays null until populateTable runs.
	 */
	private Object[][] tableData;

	/**
	 * Set to true only by the OK listener after every check has passed, just before the dialog is
	 * disposed.
	 */
	protected boolean confirmed = false;

	/**
	 * Holds the structure choice for the instruction; setStructureChooser replaces it with another
	 * panel after copying the current name and flag into that panel.
	 */
	protected StructureChooserPanel structure = new StructureChooserPanel();

	/** Modes of the column type check */
	protected final int typeCheckNone = 0;

	/**
	 * The non-zero modes match the case values in checkColumnTypes: 1 selects
	 * TagUtils.isCompatibleType, 2 isAssignable and 4 isSameKind; any other value, 0 included,
	 * leaves every row accepted.
	 */
	protected final int typeCheckCompatible = 1;

	protected final int typeCheckAssignable = 2;

	protected final int typeCheckSameKind = 4;

	/**
	 * When given to a row action, replaces its default insert or delete behaviour entirely; it
	 * receives the event and the action's table.
	 */
	public interface RowActionCallback {
		void onAction(ActionEvent ev, EditableTable table);
	}

	/**
	 * Receives the row count change of a default row action: +1 before an insert is handled, -1
	 * after a delete.
	 */
	public interface IndexCallback {
		void adjust(Integer delta);
	}

	/**
	 * Row insertion action bound to a table. With a RowActionCallback it only delegates; otherwise
	 * it signals the index callback and moves the model's last row up to the anchor selection.
	 */
	protected class InsertRowAction extends ActionBase {
		private EditableTable table = null;

		private IndexCallback indexCallback = null;

		private RowActionCallback actionCallback = null;

		protected InsertRowAction(IndexCallback callback, EditableTable table) {
			this(callback, null, table);
		}

		protected InsertRowAction(RowActionCallback callback,
				EditableTable table) {
			this(null, callback, table);
		}

		protected InsertRowAction(IndexCallback indexCallback,
				RowActionCallback actionCallback, EditableTable table) {
			super(insertRowText);

			this.indexCallback = indexCallback;
			this.actionCallback = actionCallback;
			this.table = table;

			bindTo(this.table);
		}

		@Override
		public void performAction(ActionEvent ev) {
			actionPerformed(ev);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// A RowActionCallback takes precedence: when one is set, the index callback and the
			// default move are both skipped.
			if (actionCallback != null)
				actionCallback.onAction(ev, table);
			else {
				// The index callback is told of the new row before any rows are rearranged; the
				// code below then treats the model's last row as the one to insert.
				if (indexCallback != null)
					indexCallback.adjust(1);

				DefaultListSelectionModel sm = (DefaultListSelectionModel) table
						.getSelectionModel();
				DefaultTableModel model = (DefaultTableModel) table.getModel();
				// With no selection the anchor is negative, and the last row simply stays at the
				// end.
				int curRow = sm.getAnchorSelectionIndex();

				if (curRow >= 0) {
					// Move the last row to the selected position
					int lastRow = model.getRowCount() - 1;
					// Example with five rows and the anchor on row 1: moveRow takes row 4 to
					// position 1 and shifts rows 1 to 3 down, so column 0 reads c0, c4, c1, c2,
					// c3.
					model.moveRow(lastRow, lastRow, curRow);
					// Keep the first column in its original order.
					for (int i = curRow; i < lastRow; i++) {
						// Each pass swaps column 0 of rows i and i+1, carrying the moved value
						// down one step. In the example, the passes for i = 1, 2 and 3 restore c0,
						// c1, c2, c3, c4, so only the other columns end up shifted.
						Object temp = model.getValueAt(i, 0);
						model.setValueAt(model.getValueAt(i + 1, 0), i, 0);
						model.setValueAt(temp, i + 1, 0);
					}
				}
			}
		}
	}

	/**
	 * Row deletion action bound to a table. With a RowActionCallback it only delegates; otherwise
	 * it removes the anchor row and renumbers the first column of the rows that follow.
	 */
	protected class DeleteRowAction extends ActionBase {
		private EditableTable table = null;

		private IndexCallback indexCallback = null;

		private RowActionCallback actionCallback = null;

		protected DeleteRowAction(IndexCallback callback, EditableTable table) {
			this(callback, null, table);
		}

		protected DeleteRowAction(RowActionCallback callback,
				EditableTable table) {
			this(null, callback, table);
		}

		protected DeleteRowAction(IndexCallback indexCallback,
				RowActionCallback actionCallback, EditableTable table) {
			super(deleteRowText);

			this.indexCallback = indexCallback;
			this.actionCallback = actionCallback;
			this.table = table;

			bindTo(this.table);
		}

		@Override
		public void performAction(ActionEvent ev) {
			actionPerformed(ev);
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			if (actionCallback != null)
				actionCallback.onAction(ev, table);
			else {
				DefaultListSelectionModel sm = (DefaultListSelectionModel) table
						.getSelectionModel();
				DefaultTableModel model = (DefaultTableModel) table.getModel();
				// Nothing is removed when there is no anchor selection, and the index callback
				// below is not told.
				int curRow = sm.getAnchorSelectionIndex();

				if (curRow >= 0) {
					// The row is removed only when its first column holds an EditableValue; that
					// value gives the number the renumbering restarts from.
					Object candidate = model.getValueAt(curRow, 0);
					EditableValue colValue = null;

					if (candidate instanceof EditableValue)
						colValue = (EditableValue) candidate;

					if (colValue != null) {
						// The cast assumes the first-column value is an Integer. The deleted row's
						// number becomes the number of the row that moves into its place.
						int num = (int) colValue.getValue();

						// Need to stop editing before deleting a row
						if (table.isEditing()) {
							// Stops the editor of every column in that row, not only the one
							// currently being edited.
							for (int i = 0; i < table.getColumnCount(); i++)
								table.getCellEditor(curRow, i)
										.stopCellEditing();
						}

						model.removeRow(curRow);

						// Example: rows numbered 1 to 5, with row index 2 (number 3) deleted. The
						// rows formerly numbered 4 and 5 now sit at indexes 2 and 3 and are set to
						// 3 and 4.
						for (int i = curRow; i < model.getRowCount(); i++, num++) {
							((EditableValue) model.getValueAt(i, 0))
									.setValue(num);
						}

						// Notify that one row was removed.
						if (indexCallback != null)
							indexCallback.adjust(-1);
					}
				}
			}
		}
	}

	/**
	 * setup runs inside this constructor, so an override of buildTitle is called before the
	 * subclass's own fields are initialised.
	 */
	public InstructionDialog(Window owner, AdcInstruction ins) {
		super(owner);
		setup(ins);
	}

	/**
	 * Stores the instruction, sets a document-modal, fixed-size window and builds the three
	 * listeners. The listeners read the instruction and structure fields when they fire, not when
	 * they are created.
	 */
	private void setup(AdcInstruction ins) {
		instruction = ins;

		// Make the dialog 's properties. Options include JDialog.MODELESS,
		// JDialog.DOCUMENT_MODAL, and
		// JDialog.APPLICATION_MODAL.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		// With a null instruction, getCatalogEntry throws; buildTitle catches it, and the title is
		// empty.
		setTitle(buildTitle());
		setResizable(false);

		// Fetched once per dialog and returned by getTagSource.
		tagSource = ProjectManager.getTagnameDictionary();

		// Setup action handlers
		okAction = new ActionListener() {
			// Validates the input and closes the dialog when it is accepted.
			@Override
			public void actionPerformed(ActionEvent ev) {
				// getMonitoredTables returns null in this class, so by default no cell editing is
				// stopped.
				Collection<? extends JTable> tables = getMonitoredTables();

				// Stop any cell editing in progress
				if (tables != null) {
					// Stopping the editors first commits values typed into a cell that is still
					// being edited, so the checks below see them.
					for (JTable t : tables)
						if (t.isEditing())
							t.getCellEditor().stopCellEditing();
				}

				// The checks run in a fixed order and stop at the first failure: structure name,
				// then module verification through isValid, then verify. Any failure leaves the
				// dialog open with confirmed still false.
				if (structure.validateStructure()) {
					// canSubmit's result is handed to isValid, which passes it to
					// validateInstruction as the useStructure flag and always asks for errors to
					// be shown.
					if (isValid(canSubmit())) {
						if (verify()) {
							// setAccepted and confirmed are both set before dispose, so code that
							// reads them after the dialog closes sees the accepted state.
							setAccepted(true);
							confirmed = true;
							dispose();
						}
					}
				}
			}
		};

		// Closes without any check; confirmed stays false.
		cancelAction = new ActionListener() {
			// Closes the dialog.
			@Override
			public void actionPerformed(ActionEvent ev) {
				dispose();
			}
		};

		monitorAction = new ActionListener() {
			// Monitors the non-constant tags of the instruction.
			@Override
			public void actionPerformed(ActionEvent ev) {

				// Uses the shared view returned by DataViewPanel.getInstance; the cast assumes it
				// is a DataViewPanel.
				DataViewPanel view = (DataViewPanel) DataViewPanel
						.getInstance();

				Vector<AdcAbstractTag> tags = new Vector<AdcAbstractTag>();

				// The structure operand is not monitored.
				List<AdcDataOperand> ops = instruction.getDataOperands();

				ops.remove(instruction.getStructureName());

				for (AdcDataOperand op : ops) {
					AdcAbstractTag tag;

					if (op == null)
						continue;

					tag = op.getTag();

					// Constant operands and operands without a tag are left out; only tags whose
					// values can change are handed to the view.
					if (tag != null && !(tag instanceof AdcConstTag))
						tags.add(tag);
				}

				// The view title is the current task's name, a dash and the instruction's catalog
				// shortcut.
				if (tags.size() > 0) {
					String titlePrefix = ProjectManager.getCurrentTask()
							.getTaskName() + " - ";
					view.showMonitorDialog(tags, titlePrefix
							+ getCatalogEntry().getShortCut());
				} else {
					Dialogs.showMessage("There are no tags to monitor.",
							"Monitor");
				}
			}
		};

		// Copies the instruction's structure settings into the chooser; with a null instruction
		// the chooser keeps its defaults.
		if (ins != null) {
			structure.setStructureName(ins.getStructureName().getTagName());
			structure.setUsingStructure(ins.isUsingStructure());
		}
	}

	public boolean isUsingStructure() {
		return structure.isUsingStructure();
	}

	public String getStructureName() {
		return structure.getStructureName();
	}

	/**
	 * Copies the shortcut, current name and use flag into the new panel before replacing the
	 * field. The choice made so far carries over, and later reads, such as in the OK listener, use
	 * the new panel.
	 */
	@Override
	public void setStructurePanel(StructureChooserPanel structureChooser) {
		structureChooser.setTag(getCatalogEntry().getShortCut());
		structureChooser.setStructureName(structure.getStructureName());
		structureChooser.setUsingStructure(structure.isUsingStructure());
		structure = structureChooser;
	}

	@Override
	public String getStructureTypeName() {
		return getShortCutName();
	}

	@Override
	public TagNameDictionary getStructureField() {
		return tagSource;
	}

	public AdcInstruction getInstruction() {
		return instruction;
	}

	protected boolean check2DBounds(TagSelectorField field, Integer startCol,
			Integer endCol, Integer startRow, Integer endRow) {
		AdcDataOperand op = (AdcDataOperand) field.getValue();
		AdcAbstractTag tag = op != null ? op.getTag() : null;

		return check2DTagBounds(tag, startCol, endCol, startRow, endRow);
	}
	
	/**
	 * Validates a start/end column and start/end row range against a 2-D array tag, all 1-based,
	 * using dims[0] as the column limit and dims[1] as the row limit. The tests run in a fixed
	 * order and stop at the first failure, which is reported in an error dialog; true is returned
	 * only when every test reached passes.
	 */
	protected boolean check2DTagBounds(AdcAbstractTag tag, Integer startCol,
			Integer endCol, Integer startRow, Integer endRow) {
		boolean retValue = false;

		if (TagUtils.is2DArrayTag(tag)) {
			// A null index becomes noIndex (-1), which fails the >= 1 test; a non-constant index
			// arrives as minValueSentinel and skips the range tests.
			int col = startCol != null ? startCol : noIndex;
			int row;

			boolean isUnset = col == minValueSentinel;
			if (isUnset || col >= 1) {
				int[] dims = tag.getDimensions();
				// Example: with dimensions {4, 10}, start column 2 and end column 5 both pass the
				// lower bound, but end column 5 exceeds 4, so the ending-column LTMAX message is
				// shown and false is returned.
				int max = dims[0];

				if (isUnset || col <= max) {
					int eCol = endCol != null ? endCol : noIndex;

					isUnset = eCol == minValueSentinel;
					if (isUnset || eCol >= 1) {
						if (isUnset || eCol <= max) {
							if (isUnset || col <= eCol) {
								row = startRow != null ? startRow : noIndex;

								isUnset = row == minValueSentinel;
								if (isUnset || row >= 1) {
									// max is reused: from here it holds the row limit dims[1]
									// instead of the column limit.
									max = dims[1];

									if (isUnset || row <= max) {
										int eRow = endRow != null ? endRow
												: noIndex;

										isUnset = eRow == minValueSentinel;
										if (isUnset || eRow >= 1) {
											if (isUnset || eRow <= max) {
												if (isUnset || row <= eRow) {
													retValue = true;
												} else {
													Dialogs.showError(
															this,
															ResourceLoader
																	.getString(
																			nlAdcStr,
																			"ARR2D_ROW_START_GT_END"),
															ResourceLoader
																	.getString(
																			nlAdcStr,
																			"ERROR"));
												}
											} else {
												Dialogs.showError(
														this,
														ResourceLoader.getString(
																nlAdcStr,
																"ARR2D_ROW_INDX_LTMAX",
																ResourceLoader.getString(
																		nlAdcStr,
																		"ENDING"),
																tag.getTagName(),
																max),
														ResourceLoader
																.getString(
																		nlAdcStr,
																		"ERROR"));
											}
										} else if (endRow != null) {
											// Only an end row that was actually given is reported
											// as below 1. When it is null, the range is accepted
											// at the next branch, because the start row has
											// already passed.
											Dialogs.showError(
													this,
													ResourceLoader
															.getString(
																	nlAdcStr,
																	"ARR2D_ROW_INDX_LTZERO",
																	ResourceLoader
																			.getString(
																					nlAdcStr,
																					"ENDING"),
																	tag.getTagName()),
													ResourceLoader.getString(
															nlAdcStr, "ERROR"));
										} else if (isUnset || row <= max) {
											retValue = true;
										}
									} else {
										Dialogs.showError(
												this,
												ResourceLoader
														.getString(
																nlAdcStr,
																"ARR2D_ROW_INDX_LTMAX",
																ResourceLoader
																		.getString(
																				nlAdcStr,
																				"STARTING"),
																tag.getTagName(),
																max),
												ResourceLoader.getString(
														nlAdcStr, "ERROR"));
									}
								} else {
									if (startRow != null) {
										Dialogs.showError(
												this,
												ResourceLoader
														.getString(
																nlAdcStr,
																"ARR2D_ROW_INDX_LTZERO",
																ResourceLoader
																		.getString(
																				nlAdcStr,
																				"STARTING"),
																tag.getTagName()),
												ResourceLoader.getString(
														nlAdcStr, "ERROR"));
									} else {
										Dialogs.showError(
												this,
												ResourceLoader
														.getString(
																nlAdcStr,
																"ARR2D_INVALID_ROW_INDX",
																ResourceLoader
																		.getString(
																				nlAdcStr,
																				"STARTING"),
																tag.getTagName()),
												ResourceLoader.getString(
														nlAdcStr, "ERROR"));
									}
								}
							} else {
								Dialogs.showError(
										this,
										ResourceLoader.getString(nlAdcStr,
												"ARR2D_COL_START_GT_END"),
										ResourceLoader.getString(nlAdcStr,
												"ERROR"));
							}
						} else {
							Dialogs.showError(
									this,
									ResourceLoader.getString(nlAdcStr,
											"ARR2D_COL_INDX_LTMAX",
											ResourceLoader.getString(nlAdcStr,
													"ENDING"),
											tag.getTagName(), max),
									ResourceLoader.getString(nlAdcStr, "ERROR"));
						}
					} else if (endCol != null) {
						Dialogs.showError(
								this,
								ResourceLoader.getString(nlAdcStr,
										"ARR2D_COL_INDX_LTZERO",
										ResourceLoader.getString(nlAdcStr,
												"ENDING"), tag.getTagName()),
								ResourceLoader.getString(nlAdcStr, "ERROR"));
					} else {
						// A null end column ends the check here with success, so the row indexes
						// are not examined in that case.
						retValue = true;
					}
				} else {
					Dialogs.showError(
							this,
							ResourceLoader.getString(nlAdcStr,
									"ARR2D_COL_INDX_LTMAX",
									ResourceLoader.getString(nlAdcStr,
											"STARTING"), tag.getTagName(), max),
							ResourceLoader.getString(nlAdcStr, "ERROR"));
				}
			} else {
				// A given start column below 1 gets the LTZERO message; a null start column gets
				// the invalid-index message instead.
				if (startCol != null) {
					Dialogs.showError(
							this,
							ResourceLoader.getString(nlAdcStr,
									"ARR2D_COL_INDX_LTZERO",
									ResourceLoader.getString(nlAdcStr,
											"STARTING"), tag.getTagName()),
							ResourceLoader.getString(nlAdcStr, "ERROR"));
				} else {
					Dialogs.showError(
							this,
							ResourceLoader.getString(nlAdcStr,
									"ARR2D_INVALID_COL_INDX",
									ResourceLoader.getString(nlAdcStr,
											"STARTING"), tag.getTagName()),
							ResourceLoader.getString(nlAdcStr, "ERROR"));
				}
			}
		} else {
			Dialogs.showError(this,
					ResourceLoader.getString(nlAdcStr, "NOT_2D_ARR",
							tag != null ? tag.getTagName() : ""),
					ResourceLoader.getString(nlAdcStr, "ERROR"));
		}

		return retValue;
	}

	/**
	 * Unwraps each field's operand into its tag, passing null through for a missing field or
	 * value, and hands the tags to check1DTagBounds.
	 */
	protected boolean check2DOperandBounds(TagSelectorField elementTag,
			TagSelectorField messageTag, Integer startIndex, Integer endIndex,
			Integer structIndex) {
		
		AdcDataOperand elemOp = elementTag == null ? null : (AdcDataOperand) elementTag
				.getValue();
		
		AdcAbstractTag elementTag0 = elemOp == null ? null : elemOp.getTag();

		AdcDataOperand msgOp = messageTag == null ? null : (AdcDataOperand) messageTag
				.getValue();
		
		AdcAbstractTag messageTag0 = msgOp == null ? null : msgOp.getTag();

		return check1DTagBounds(elementTag0, messageTag0,
				startIndex, endIndex, structIndex);
	}

	/**
	 * Checks a 1-based start/end index against the first dimension of a 1-D array tag. When a
	 * message tag and a struct index are given, it then checks that the span fits into the message
	 * tag's columns from that index on. Errors are shown as they are found.
	 */
	protected boolean check1DTagBounds(AdcAbstractTag elementTag,
			AdcAbstractTag messageTag, Integer startIndex, Integer endIndex,
			Integer structIndex) {
		boolean retValue = false;

		if (TagUtils.is1DArrayTag(elementTag)) {
			// Same index conventions as check2DTagBounds: null becomes -1 and fails, while
			// minValueSentinel skips the range tests.
			int idx = startIndex != null ? startIndex
					: noIndex;

			boolean isUnset = idx == minValueSentinel;

			// Example: with 10 elements, start 3 and end 7 pass; start 8 and end 7 reach the
			// ARR1D_START_GT_END message; end 12 fails the ENDING limit test with max 10.
			if (isUnset || idx >= 1) {
				int[] dims = elementTag.getDimensions();
				int max = dims[0];

				if (isUnset || idx <= max) {
					int eIdx = endIndex != null ? endIndex
							: noIndex;
					isUnset = eIdx == minValueSentinel;

					if (isUnset || eIdx >= 1) {
						if (isUnset || eIdx <= max) {
							if (isUnset || idx <= eIdx) {
								retValue = true;
							} else {
								Dialogs.showError(
										this,
										ResourceLoader.getString(nlAdcStr,
												"ARR1D_START_GT_END"),
										ResourceLoader.getString(nlAdcStr,
												"ERROR"));
							}
						} else {
							Dialogs.showError(
									this,
									ResourceLoader.getString(nlAdcStr,
											"ARR1D_INDX_LTMAX",
											ResourceLoader.getString(nlAdcStr,
													"ENDING"),
											elementTag.getTagName(), max),
									ResourceLoader.getString(nlAdcStr, "ERROR"));
						}
					} else if (endIndex != null) {
						Dialogs.showError(
								this,
								ResourceLoader.getString(nlAdcStr,
										"ARR1D_INDX_LTZERO",
										ResourceLoader.getString(nlAdcStr,
												"ENDING"),
										elementTag.getTagName()),
								ResourceLoader.getString(nlAdcStr, "ERROR"));
					} else {
						// A null end index is accepted once the start index is in range.
						retValue = true;
					}
				} else {
					Dialogs.showError(
							this,
							ResourceLoader.getString(nlAdcStr,
									"ARR1D_INDX_LTMAX", ResourceLoader
											.getString(nlAdcStr, "STARTING"),
									elementTag.getTagName(), max),
							ResourceLoader.getString(nlAdcStr, "ERROR"));
				}
			} else {
				if (startIndex != null) {
					Dialogs.showError(
							this,
							ResourceLoader.getString(nlAdcStr,
									"ARR1D_INDX_LTZERO", ResourceLoader
											.getString(nlAdcStr, "STARTING"),
									elementTag.getTagName()),
							ResourceLoader.getString(nlAdcStr, "ERROR"));
				} else {
					Dialogs.showError(
							this,
							ResourceLoader.getString(nlAdcStr,
									"ARR1D_INVALID_INDX", ResourceLoader
											.getString(nlAdcStr, "STARTING"),
									elementTag.getTagName()),
							ResourceLoader.getString(nlAdcStr, "ERROR"));
				}
			}

			// Check that the index range fits into the message tag from the
			// message index on.
			if (messageTag != null && structIndex != null) {
				// The span is end minus start, so start 3 and end 7 give 4. With 10 message
				// columns and struct index 8, only 2 remain, so retValue is forced false even if
				// the bounds above passed. This step runs even after an earlier error.
				int msgIdx = endIndex - startIndex;
				if (msgIdx > ((AdcTag) messageTag).getNumCols()
						- structIndex) {
					retValue = false;
					Dialogs.showError(
							this,
							ResourceLoader.getString(nlAdcStr,
									"MESSAGE_TOO_BIG",
									elementTag.getTagName(),
									messageTag.getTagName()),
							ResourceLoader.getString(nlAdcStr, "ERROR"));
				}
			}
		} else {
			Dialogs.showError(
					this,
					ResourceLoader.getString(nlAdcStr, "NOT_1D_ARR",
							elementTag != null ? elementTag.getTagName() : ""),
					ResourceLoader.getString(nlAdcStr, "ERROR"));
		}

		return retValue;
	}

	/**
	 * Turns an index operand into a number for the bound checks. A constant tag yields its number;
	 * any other operand, including a field with no value, yields minValueSentinel; a null field
	 * yields null.
	 */
	protected Integer toIndexValue(TagSelectorField opTag) {
		AdcAbstractTag tag = null;

		Integer num = null;

		if (opTag != null) {
			AdcDataOperand op = (AdcDataOperand) opTag.getValue();
			tag = op != null ? op.getTag() : null;

			// The cast assumes the constant's number is an Integer.
			if (tag instanceof AdcConstTag)
				num = (Integer) ((AdcConstTag) tag).getNumber();
			else
				num = minValueSentinel;
		}

		return num;
	};

	/**
	 * The single value is passed as the start index with no end index, so only its lower and upper
	 * bounds are checked.
	 */
	protected boolean checkIndex(TagSelectorField index1D, Integer endIndex) {
		return check2DOperandBounds(index1D, null, endIndex, null, null);
	}

	protected boolean checkIndexRange(TagSelectorField index1D,
			Integer startIndex, Integer endIndex) {
		return check2DOperandBounds(index1D, null, startIndex, endIndex, null);
	}

	protected boolean checkIndexOperands(TagSelectorField index1D,
			TagSelectorField startTag, TagSelectorField endTag) {
		// Both ends come from operands, so a non-constant end skips the range tests through
		// minValueSentinel.
		return check2DOperandBounds(index1D, null, toIndexValue(startTag),
				toIndexValue(endTag), null);
	}

	protected boolean checkIndexOperandStart(TagSelectorField index1D,
			TagSelectorField startTag, Integer endIndex) {
		return check2DOperandBounds(index1D, null, toIndexValue(startTag),
				endIndex, null);
	}

	/**
	 * Reads all four indexes from operand fields and checks them against the 2-D tag held by the
	 * first field.
	 */
	protected boolean checkFiveOperands(TagSelectorField rows,
			TagSelectorField startCol, TagSelectorField endCol,
			TagSelectorField startRow, TagSelectorField endRow) {
		return check2DBounds(rows, toIndexValue(startCol),
				toIndexValue(endCol), toIndexValue(startRow),
				toIndexValue(endRow));
	}

	protected boolean checkStringLength(TagSelectorField strOp,
			Integer charCount) {
		return checkStringLengthWith(strOp, charCount, null);
	}

	/**
	 * Shows an error and returns false only when the operand holds a string tag whose data size is
	 * smaller than charCount. A missing operand or a non-string tag passes.
	 */
	protected boolean checkStringLengthWith(TagSelectorField strOp,
			Integer charCount, String preText) {
		boolean retValue = true;

		AdcDataOperand op = strOp != null ? (AdcDataOperand) strOp
				.getValue() : null;
		
		AdcAbstractTag strTag = op != null ? op.getTag() : null;

		if (op != null && TagUtils.isStringTag(strTag)) {
			int len = strTag.getDataSize();

			if (charCount > len) {
				// Example: with data size 8, charCount 10 and no preText, the message reads
				// "Number of characters, 10, needs to be less than or equal to 8."
				String majorMsg = preText != null && !preText.isEmpty() ? preText
						: "Number of characters";
				JOptionPane
						.showMessageDialog(
								this,
								majorMsg + ", " + charCount
										+ ", needs to be less than or equal to "
										+ len + '.', "Error",
								JOptionPane.ERROR_MESSAGE);
				retValue = false;
			}
		}

		return retValue;
	}

	/**
	 * Dialogs that supports the validation context should override this method for a more comprehensive
	 * validation.
	 * @param useStructure - Whether the validation should consider using a structure or not.
	 * @param showErrors - Whether the errors should be shown or not.
	 * @return A boolean indicating whether this instruction is validated or not.
	 */
	public boolean validateInstruction(boolean useStructure, boolean showErrors) {
		// Both verifier forms receive the primary and secondary elements; only the structure form
		// also gets the chosen structure name and the chooser's second tag.
		boolean okay = false;
		Collection<? extends ConfigItem> elements = getElements();
		Collection<? extends ConfigItem> secElements = getSecondaryElements();
		ModuleVerifier mv;

		if (useStructure)
			mv = new ModuleVerifier(this, structure.getStructureName(),
					structure.getTag(), elements, secElements);
		else
			// If the instruction does not support the structure, the instruction would be validated
			// without considering the structure at all even if there is a structure.
			mv = new ModuleVerifier(this, elements, secElements);

		// Only the second argument to verify varies with the caller.
		okay = mv.verify(true, showErrors);

		return okay;
	}

	/**
	 * The argument is used as validateInstruction's useStructure flag, and errors are always
	 * shown.
	 */
	public boolean isValid(boolean showErrors) {
		return validateInstruction(showErrors, true);
	}

	/**
	 * Hook whose result the OK listener hands to isValid; returning false makes validation run
	 * without the structure.
	 */
	protected boolean canSubmit() {
		return true;
	}

	/**
	 * Last check before acceptance in the OK listener; an override returning false keeps the
	 * dialog open.
	 */
	protected boolean verify() {
		return true;
	}

	/**
	 * Compares the data types of two operand columns row by row under the chosen mode. Rows with
	 * an empty cell in either column are skipped. The loop stops at the first failing row and
	 * reports it 1-based, so loop index 2 shows "Row: 3".
	 */
	protected boolean checkColumnTypes(EditableTable table, int columns[],
			int mode) {
		boolean retValue = true;
		int i;
		// Only the first two entries of columns are used.
		int colIdx1 = columns[0];
		int colIdx2 = columns[1];
		AdcDataOperand op1, op2;

		for (i = 0; i < table.getRowCount(); i++) {
			op1 = (AdcDataOperand) table.getValueAt(i, colIdx1);
			op2 = (AdcDataOperand) table.getValueAt(i, colIdx2);

			if (op1 != null && op2 != null) {
				int dt1 = 0, dt2 = 0;

				if (op1.containsTag()) {
					// The dictionary copy of the tag is preferred, so its current data type is
					// used; the operand's own tag and then a new AdcAbstractTag(0) are the
					// fallbacks.
					AdcAbstractTag tag = tagSource.findTag(((AdcAbstractTag) op1
							.getData()).getTagName());

					if (tag == null) {
						tag = (AdcAbstractTag) op1.getData();

						tag = tag != null ? tag : new AdcConstTag(0);
					}
					dt1 = tag.getDataType();
				} else {
					dt1 = op1.getDataType();
				}

				if (op2.containsTag()) {
					AdcAbstractTag tag = tagSource.findTag(((AdcAbstractTag) op2
							.getData()).getTagName());

					if (tag == null) {
						tag = (AdcAbstractTag) op2.getData();

						tag = tag != null ? tag : new AdcConstTag(0);
					}
					dt2 = tag.getDataType();
				} else {
					dt2 = op2.getDataType();
				}

				switch (mode) {
				case 0x01: // Compatible Type
					retValue = TagUtils.isCompatibleType(dt1, dt2);
					break;
				case 0x02: // Assignable Type
					retValue = TagUtils.isAssignable(dt1, dt2);
					break;
				case 0x04: // Same Kind Type
					retValue = TagUtils.isSameKind(dt1, dt2);
					break;
				}
			}

			if (!retValue)
				break;
		}

		if (!retValue) {
			JOptionPane.showMessageDialog(this, "Datatype Mismatch at Row: "
					+ (1 + i), "Error", JOptionPane.ERROR_MESSAGE);
		}

		return retValue;
	}

	/**
	 * An operand missing on either side, or one without a tag, makes the check pass.
	 */
	protected boolean checkTypesMatch(TagSelectorField tagOp1,
			TagSelectorField tagOp2) {
		
		AdcDataOperand op1 = (AdcDataOperand) tagOp1.getValue();
		
		AdcDataOperand op2 = (AdcDataOperand) tagOp2.getValue();
		
		AdcAbstractTag tag1 = op1 == null ? null : op1.getTag();
		
		AdcAbstractTag tag2 = op2 == null ? null : op2.getTag();
		
		return checkTagTypesMatch(tag1, tag2);
	}

	protected boolean checkTagTypesMatch(AdcAbstractTag tag1, AdcAbstractTag tag2) {
		boolean retValue = true;

		if (tag1 != null && tag2 != null) {
			if (!TagUtils.isSameDataType(tag1, tag2)) {
				JOptionPane.showMessageDialog(this, "Datatypes for "
						+ tag1.getTagName() + " and " + tag2.getTagName()
						+ " are mismatched", "Error", JOptionPane.ERROR_MESSAGE);
				retValue = false;
			}
		}

		return retValue;
	}

	/**
	 * Rejects an operand whose data is a constant tag, naming the field's label and the constant
	 * text in the error; an empty field passes.
	 */
	protected boolean checkNotConstant(TagSelectorField tSelField) {
		AdcAbstractTag a1;
		AdcDataOperand tOp1 = (AdcDataOperand) tSelField.getValue();
		boolean retValue = true;

		if (tOp1 != null) {
			a1 = (AdcAbstractTag) tOp1.getData();
			if (a1 != null && a1 instanceof AdcConstTag) {
				JOptionPane.showMessageDialog(this, tSelField.getLabel()
						+ ": Constant Data '" + ((AdcConstTag) a1).getConstText()
						+ "' is not allowed for this parameter.", "Error",
						JOptionPane.ERROR_MESSAGE);
				retValue = false;
			}
		}

		return retValue;
	}

	protected boolean validateText(String txt) {
		return ProjectManager.validateTextInput(this, txt, null);
	}

	/**
	 * Checks columns 0 and 1 of every row, allowing rows where both cells are empty.
	 */
	protected boolean checkRowsComplete(EditableTable table) {
		return checkRowsFilled(table, 0, 1);
	}

	protected boolean checkRowsFilled(EditableTable table, int col1, int col2) {
		return checkRowCompleteness(table, col1, col2, true, true, false);
	}

	/**
	 * A row fails when exactly one of the two cells has a non-empty tag name or, if
	 * permitEmptyRows is false, when both cells are null. The first failing row is reported
	 * 1-based and ends the check.
	 */
	protected boolean checkRowCompleteness(EditableTable table, int col1,
			int col2, boolean permitEmptyRows, boolean exhaustiveChecking,
			boolean skipEmptyRows) {
		int i, rowCount = table.getRowCount();

		for (i = 0; i < rowCount; i++) {
			// Without exhaustive checking the last row is left out; with 4 rows, only indexes 0 to
			// 2 are checked.
			if (!exhaustiveChecking && rowCount > 0 && i == rowCount - 1)
				continue;

			AdcDataOperand tagData1 = (AdcDataOperand) table.getValueAt(i, col1);
			AdcDataOperand tagData2 = (AdcDataOperand) table.getValueAt(i, col2);

			// An operand whose tag name is the empty string counts as empty, like a null cell.
			boolean cond1 = tagData1 != null && !"".equals(tagData1.getTagNameData());
			boolean cond2 = tagData2 != null && !"".equals(tagData2.getTagNameData());

			// With skipEmptyRows set, rows whose two cells are both empty are skipped.
			if (skipEmptyRows && !cond1 && !cond2)
				continue;

			// Example: the first column names a tag and the second is empty, which gives true XOR
			// false, so the row is reported. Two null cells pass unless permitEmptyRows is false.
			if (cond1 ^ cond2 || !permitEmptyRows && tagData1 == null
					&& tagData2 == null) {
				JOptionPane.showMessageDialog(this, "Incomplete Row: "
						+ (1 + i), "Error", JOptionPane.ERROR_MESSAGE);

				return false;
			}
		}

		return true;
	}

	protected boolean checkTableNotEmpty(EditableTable table, int col1) {
		return checkTableMinRows(table, col1, 1);
	}

	protected boolean checkTableMinRows(EditableTable table, int col1,
			int minSize) {
		return checkRowCount(table, col1, minSize, false);
	}

	// Checks that the column holds at least minRowCount operands.
	protected boolean checkRowCount(EditableTable table, int col1,
			int minRowCount, boolean messageFree) {
		boolean retValue = false;

		Collection<ConfigItem> ops = table.getOperands(col1);
		// An empty column always fails, even when minRowCount is 0 or negative.
		if (!ops.isEmpty() && ops.size() >= minRowCount)
			retValue = true;

		if (!retValue && !messageFree) {
			// Example: a minRowCount of 3 gives "At least 3 entries are required in the table."
			String msg = minRowCount == 1 ? "one entry is" : minRowCount
					+ " entries are";
			JOptionPane.showMessageDialog(this, "At least " + msg
					+ " required in the table.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		return retValue;
	}

	@Override
	abstract public Collection<? extends ConfigItem> getElements();

	/**
	 * Defaults to the same collection as getElements, so the verifier gets it twice unless this is
	 * overridden.
	 */
	protected Collection<? extends ConfigItem> getSecondaryElements() {
		return getElements();
	}

	// Override to return the tables whose cell editing is stopped before
	// validation.
	protected Collection<? extends JTable> getMonitoredTables() {
		return null;
	}

	/**
	 * Fills the table data with the given names and editors followed by the
	 * structure entries. Each given editor is set from the instruction's
	 * matching getter.
	 */
	protected void populateTable(Object[][] inputs) {
		// inputs[0] holds the property names and inputs[1] the editors in the same order; two
		// extra slots are reserved for the structure flag and name.
		int len1 = inputs[0].length;
		int len2 = inputs[0].length + 2;

		tableData = new Object[2][len2];

		for (int i = 0; i < len2; i++) {
			try {
				if (i < len1) {
					String key = (String) inputs[0][i];
					tableData[0][i] = key;

					EditableValue value = (EditableValue) inputs[1][i];
					tableData[1][i] = value;

					// Each name must match a public no-argument getter on the instruction's class:
					// the name "Source" calls getSource(). If the getter is missing or the call
					// fails, the catch below logs it and the loop goes on. That slot keeps its
					// name and editor, but the editor is not set from the instruction.
					Method method = instruction.getClass().getMethod(
							"get" + key, (Class<?>[]) null);
					Object obj = method.invoke(instruction, (Object[]) null);

					value.setValue(obj);
				} else if (i == len1) {
					// Use structure
					tableData[0][i] = "UsingStructure";

					// Uses the editors of the chooser panel held in structure at this moment.
					EditableValue value = structure.getUseStructureBox();
					tableData[1][i] = value;
					value.setValue(structure.isUsingStructure());
				} else {
					// Structure name
					tableData[0][i] = "StructureName";

					EditableValue v = structure.getStructureChooser();
					tableData[1][i] = v;

					if (v instanceof Component)
						((Component) v).setEnabled(structure.isUsingStructure());

					v.setValue(structure.getStructureName());
				}
			} catch (Exception ex) {
				LegacyLogger.log(ex);
			}
		}
	}

	/**
	 * Replaces the instruction before filling the table, so the reflective getters read from the
	 * new instruction.
	 */
	protected void loadInstruction(AdcInstruction ins, Object[][] inputs) {
		instruction = ins;
		populateTable(inputs);
	}

	// This retrieves the name-value of the values that were changed in the
	// table editors.
	public HashMap<String, Object> getTableValues() {
		HashMap<String, Object> values = new HashMap<String, Object>();

		// tableData must have been filled by populateTable before this is called.
		int totalParams = tableData[0].length;

		for (int i = 0; i < totalParams; i++) {
			String tableName = (String) tableData[0][i];
			EditableValue tableEditor = (EditableValue) tableData[1][i];

			// Only editors that report a change are returned, keyed by property name;
			// "UsingStructure" appears only when the use box was changed.
			if (tableEditor.isModified())
				values.put(tableName, tableEditor.getValue());
		}

		return values;
	}

	/**
	 * Checks if any of its values were set by the user.
	 * 
	 * @return Returns true when one or more values has changed.
	 */
	public boolean hasChangedValues() {
		boolean retVal = false;
		// Stops at the first changed editor; like getTableValues, it needs populateTable to have
		// run.
		int totalParams = tableData[0].length;

		for (int i = 0; i < totalParams; i++) {
			EditableValue tableEditor = (EditableValue) tableData[1][i];

			if (tableEditor.isModified()) {
				retVal = true;
				break;
			}
		}

		return retVal;
	}

	/**
	 * Produces "Name (Shortcut)" from the catalog entry. If an exception comes after a partial
	 * append, what was built is kept, for example just the name.
	 */
	protected String buildTitle() {
		StringBuilder sb = new StringBuilder();
		InstructionCatalog.Instruction dictEntry;

		try {
			dictEntry = getCatalogEntry();
			sb.append(dictEntry.getName());
			sb.append(" (");
			sb.append(dictEntry.getShortCut());
			sb.append(")");
		} catch (Exception ex) {
			// Keep whatever was built so far
		}

		return sb.toString();
	}

	/**
	 * The catalog entry is keyed by the instruction's runtime class.
	 */
	private InstructionCatalog.Instruction getCatalogEntry() {
		return (InstructionCatalog.Instruction.getInstruction(instruction
				.getClass()));
	}

	public String getShortCutName() {
		return getCatalogEntry().getShortCut();
	}

	/**
	 * Returns null in this class, so no help source is provided by default.
	 */
	public SyncCheckedEdit getHelpSource() {
		return null;
	}

	/**
	 * Retrieves the default action handler for the general action.
	 * 
	 * @return Reference to the action handler.
	 */
	public ActionListener getOkAction() {
		return okAction;
	}

	/**
	 * Retrieves the action handler for the cancel/close action.
	 * 
	 * @return Reference to the cancel/close action handler.
	 */
	public ActionListener getCancelAction() {
		return cancelAction;
	}

	public ActionListener getMonitorAction() {
		return monitorAction;
	}

	/**
	 * Occurs when one of the fields has changed.
	 * 
	 * @param changed
	 *            Flag that indicates whether there is any change in the values.
	 */
	@Override
	public void setUsingStructure(boolean changed) {
	}

	/**
	 * Occurs when a field the dialog listens to, such as the comment, has changed. Nothing else in
	 * the dialog depends on it while it is open: getTableValues and hasChangedValues read the
	 * changes back when it closes.
	 */
	@Override
	public void valueChanged(EditableValue field, Object oldValue) {
	}

	/**
	 * Returns a listener that opens an InstructionPopupMenu for the given field and the current
	 * instruction on the popup trigger.
	 */
	protected MouseAdapter createPopupListener(final TagSelectorField field) {
		return new PopupTriggerAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// For OSX, ensure that it is the right mouse button is pressed.
				boolean trigger = SwingUiHelper.isMac() ? e.getButton() == MouseEvent.BUTTON3
						: e.isPopupTrigger();

				// Elsewhere, the isPopupTrigger flag of the press or release event decides.
				if (trigger) {
					Point p = e.getPoint();
					InstructionPopupMenu menu = new InstructionPopupMenu(
							field, instruction);

					menu.show(InstructionDialog.this, p.x, p.y);
				}
			}
		};
	}

	/**
	 * Keeps a fixed preferred size for a collapsible pane in each of its two states and repacks
	 * the dialog when the state changes. Each size is measured the first time that state is
	 * reached and reused after that.
	 */
	class PaneSizeListener implements CollapsiblePaneListener {
		protected Dimension collapsedSize;

		protected Dimension expandedSize;

		/*
		 * @see
		 * com.jidesoft.pane.event.CollapsiblePaneListener#paneExpanding(com
		 * .jidesoft.pane.event.CollapsiblePaneEvent)
		 */
		@Override
		public void paneExpanding(CollapsiblePaneEvent event) {

		}

		/*
		 * @see
		 * com.jidesoft.pane.event.CollapsiblePaneListener#paneExpanded(com.
		 * jidesoft
		 * .pane.event.CollapsiblePaneEvent)
		 */
		@Override
		public void paneExpanded(CollapsiblePaneEvent event) {
			CollapsiblePane pane = (CollapsiblePane) event.getSource();
			// On the first expansion expandedSize is null, so the null preferred size lets pack
			// lay the pane out at its natural size.
			pane.setPreferredSize(expandedSize);

			pack();

			// That natural size is then stored and pinned, so later expansions pack to the same
			// size.
			if (expandedSize == null) {
				expandedSize = pane.getSize();
				pane.setPreferredSize(expandedSize);
			}
		}

		/*
		 * @see
		 * com.jidesoft.pane.event.CollapsiblePaneListener#paneCollapsing(com
		 * .jidesoft.pane.event.CollapsiblePaneEvent)
		 */
		@Override
		public void paneCollapsing(CollapsiblePaneEvent event) {
		}

		/*
		 * @see
		 * com.jidesoft.pane.event.CollapsiblePaneListener#paneCollapsed(com.
		 * jidesoft
		 * .pane.event.CollapsiblePaneEvent)
		 */
		@Override
		public void paneCollapsed(CollapsiblePaneEvent event) {
			CollapsiblePane pane = (CollapsiblePane) event.getSource();
			// Same two steps as in paneExpanded for the collapsed state: a null size on the first
			// collapse lets pack measure the pane.
			pane.setPreferredSize(collapsedSize);

			pack();

			// The measured collapsed size is stored and reused for every later collapse.
			if (collapsedSize == null) {
				collapsedSize = pane.getSize();
				pane.setPreferredSize(collapsedSize);
			}
		}
	}
}
