/*
 * Lets instructions, selections of instructions, dashboard widgets and tag operands be dropped
 * onto ladder rungs, and lets selected instructions be dragged out of them. canImport decides
 * whether a drop is accepted. createTransferableAt packages the selected cells by row and column.
 * importTo sends each kind of payload to insertInstruction, insertInstructions or insertOperand.
 * insertInstruction checks the task's scan option and any replacement, then placeInstruction,
 * helped by findPlacementRows for terminal instructions, grows the program with rungs, subrungs
 * and columns before adding the instruction. Every change to the program is made by an edit object
 * that is posted to UndoHistory, and canImport and importTo always try the base handler first.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.apps.pac.editor.instruction.AdcInst_Contact_Editor;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.instruction.AdcCoil;
import com.renlalio.common.model.instruction.AdcContact;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_AREG;
import com.renlalio.common.model.instruction.AdcInst_BMOVE;
import com.renlalio.common.model.instruction.AdcInst_BVMOVE;
import com.renlalio.common.model.instruction.AdcInst_COMP;
import com.renlalio.common.model.instruction.AdcInst_END;
import com.renlalio.common.model.instruction.AdcInst_FCO;
import com.renlalio.common.model.instruction.AdcInst_GEAR;
import com.renlalio.common.model.instruction.AdcInst_GOTO;
import com.renlalio.common.model.instruction.AdcInst_GSR;
import com.renlalio.common.model.instruction.AdcInst_GSW;
import com.renlalio.common.model.instruction.AdcInst_MAP;
import com.renlalio.common.model.instruction.AdcInst_MREG;
import com.renlalio.common.model.instruction.AdcInst_MSEQ;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_NOP;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.instruction.AdcInst_PLS;
import com.renlalio.common.model.instruction.AdcInst_PST;
import com.renlalio.common.model.instruction.AdcInst_REG;
import com.renlalio.common.model.instruction.AdcInst_RFCT;
import com.renlalio.common.model.instruction.AdcInst_RTCA;
import com.renlalio.common.model.instruction.AdcInst_SMOVE;
import com.renlalio.common.model.instruction.AdcInst_SPOS;
import com.renlalio.common.model.instruction.AdcInst_VMOVE;
import com.renlalio.common.model.instruction.AdcInst_WAMO;
import com.renlalio.common.model.instruction.AdcInst_WHSO;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.security.AdcAllowedModes;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Handles importing text or instruction that was dropped on a rung
 */

@SuppressWarnings({"rawtypes", "unchecked"})
public class InstructionTransferHandler extends RungTransferHandler {

	// Accepts whatever the base handler accepts. Otherwise it tests the flavors in this order:
	// HTML editor, single or multiple instructions, then tag name, and it refuses anything else.
	@Override
	public boolean canImport(final JComponent comp, final Transferable t, final PointDropLocation dl,
			final ActionState as) {
		if (super.canImport(comp, t, dl, as)) {
			return true;
		}

		if (TransferFlavor.FlavorKind.HTMLEDITOR.isSupported(t)) {
			// the data is only read for copy actions
			final Object data;
			// The payload must be a Vector with exactly one element; an empty Vector, a larger one
			// or any other type is refused.
			return as.isCopy() && (data = TransferFlavor.FlavorKind.HTMLEDITOR.getData(t)) instanceof Vector
					&& ((Vector) data).size() == 1;

		} else if (TransferFlavor.FlavorKind.INST.isSupported(t)
				|| TransferFlavor.FlavorKind.INSTS.isSupported(t)) {
			// INST, INSTS are representations of instructions;
			// a non-terminal instruction can not be placed behind
			// a terminal instruction at the end of the rung
			final RungDropLocation rungDropLocation = (RungDropLocation) dl;

			// The drop's rung index selects the table row, and its subrung index is used as the
			// column to compare against the rung's end.
			final int row = rungDropLocation.getRungIndex();
			final int column = rungDropLocation.getSubRungIndex();
			final RllRung rung = (RllRung) ((RungEditorHost) comp).getEditor().getTableModel().getRowData(row);
			// If the last programmed position of the rung holds a terminal instruction, that
			// position marks the furthest column a non-terminal may be dropped at.
			final int index = rung.getLastProgrammedElementPosition();
			final RllElement element = rung.getElement(index);
			final boolean isPositionOccupied = element != null && element.isTerminalInstruction();

			// Example: with a terminal at position 9, a non-terminal dropped at column 11 is
			// refused and one dropped at column 9 or less is accepted. Payloads that also offer
			// the TERMINAL flavor pass whatever the column.
			return TransferFlavor.FlavorKind.TERMINAL.isSupported(t) || !isPositionOccupied || column <= index;
		} else if (TransferFlavor.FlavorKind.TAGNAME.isSupported(t)) {
			// Tag names are accepted without looking at the target cell.
			return true;
		} else {
			return false;
		}
	}

	// After a move of a multi-instruction payload, deletes the source instructions so that the
	// drag acts as cut and paste. Copies and single-instruction payloads leave the source
	// untouched.
	@Override
	protected void onExportDone(final JComponent comp, final Transferable data, final PointDropLocation dl,
			final ActionState as) {
		super.onExportDone(comp, data, dl, as);

		final RungDropLocation rdl = (RungDropLocation) dl;
		if (as.isMove()) {
			try {
				if (TransferFlavor.FlavorKind.INSTS.isSupported(data)) {
					// Each range entry is read as row then column. Cells that no longer hold an
					// instruction element are skipped, and any failure is logged so that the drag
					// still finishes.
					for (final int[] lrc: rdl.getElementRanges()) {
						final int row = lrc[0];
						final int column = lrc[1];
						final AdcRllLadderProgram program = ProjectManager.getLadderProgram();
						final RllElement elem = program.getElement(row, column);
						if (elem != null && elem.isInstructionElement()) {
							RungEditSupport.deleteElement(program, row, column);
						}
					}
				}
			} catch (final Exception e) {
				ErrorLogger.log(e);
			}
		}
	}
	
	// Builds the drag payload only when the PLC state is not 2 and IsEditAllowed returns 0. In
	// every other state null is returned and no drag starts.
	@Override
	protected Transferable createTransferableAt(final JComponent comp, final PointDropLocation dl) {
		final int plcState = PlcManager.getPlcStateOrInit();
		if (plcState != 2 && AdcAllowedModes.IsEditAllowed() == 0) {
			final RungDropLocation rungDropLocation = (RungDropLocation) dl;
			if (rungDropLocation.hasNoElements()) {
				// no instructions are selected -> fallback
				return super.createTransferableAt(comp, dl);
			}

			final RowListView view = ((RungEditorHost) comp).getEditor();
			// Nested TreeMaps keep rungs, and columns within each rung, in ascending order, so the
			// payload follows the grid layout whatever order the cells were selected in.
			final Map<Integer, SortedMap<Integer, AdcInstruction>> map = new TreeMap<Integer, SortedMap<Integer, AdcInstruction>>();
			final AdcRllLadderProgram program = (AdcRllLadderProgram) view.getTableModel().getProgram();
			for (final int[] lrc : view.getModel().getSelectedCells()) {
				final int row = lrc[0];
				// Selected cell columns are one greater than rung element positions, so one is
				// subtracted. For example, selected column 3 reads element 2.
				final int column = lrc[1] - 1;
				final RllRung rung = program.getRung(row);
				final RllElement elem = rung.getElement(column);
				if (elem != null && elem.isInstructionElement()) {
					SortedMap<Integer, AdcInstruction> subMap = map.get(row);
					if (subMap == null) {
						subMap = new TreeMap<Integer, AdcInstruction>();
						map.put(row, subMap);
					}
					subMap.put(column, elem.getInstruction());
				}
			}

			// A selection that holds no instruction elements yields null. Otherwise the system's
			// tag name dictionary is packaged together with the instructions.
			return map.isEmpty() ? null
					: new InstructionsTransferable(map, AdcSystem.getCurrentProject().getTagnameDictionary());
		} else {
			return null;
		}
	}
	
	// Carries out a drop. The base handler runs first; if it declines and editing is permitted,
	// the payload type decides the path. Returns true only when the insertion succeeds and
	// verifyRetentiveSize passes afterwards.
	@Override
	protected boolean importTo(final JComponent comp, final Object data, final PointDropLocation targetDl,
			final PointDropLocation dl, final boolean select) {
		boolean success = super.importTo(comp, data, targetDl, dl, select);
		if (success) {
			return success;
		}

		// do not modify rung in following states
		final int plcState = PlcManager.getPlcStateOrInit();
		// This is the createTransferableAt condition inverted. A drop refused here reports the
		// base handler's false result.
		if (plcState == 2 || AdcAllowedModes.IsEditAllowed() != 0) {
			return success;
		}

		final RowListView view = ((RungEditorHost) comp).getEditor();
		final AdcRllLadderProgram program = (AdcRllLadderProgram) view.getTableModel().getProgram();
		if (program != null) {
			try {
				final AdcProject project = ProjectManager.getProject();

				final RungDropLocation rdl = (RungDropLocation) dl;
				final int row = rdl.getRungIndex();
				final int column = rdl.getSubRungIndex();

				// A drop that arrives through the widget handler carries a WidgetDropLocation, so
				// an equivalent RungDropLocation is rebuilt from the reported point, rows and
				// ranges. Any other target location is cast and used as it is.
				RungDropLocation realDl = null;
				// build drop location's correct state for table
				if (targetDl instanceof WidgetTransferHandler.WidgetDropLocation) {
					realDl = new RungDropLocation(program, dl.getDropPoint(), row, rdl.getSubRungIndex(),
							rdl.getRungNumbers(), rdl.getElementRanges());
				} else {
					realDl = (RungDropLocation) targetDl;
				}

				// A row with no rung behind it ends the drop with the base handler's result.
				final AdcRllLadderRung rung = (AdcRllLadderRung) program.getRung(row);
				if (rung == null) {
					return success;
				}
				// Paired with the verifyRetentiveSize call that runs once a drop succeeds.
				AdcTag.resetRetentiveStatus();
				final RllElement addElement = rung.getElement(column);
				// only drop on empty cells, non-instruction elements and instructions of sub type 1 or 7
				if (addElement != null && addElement.getElementType() == 1
						&& addElement.getSubType() != RllElement.NEXT && addElement.getSubType() != RllElement.OR_START) {
					return false;
				}
				// A single instruction takes the payload's first tag host. isNew is passed as
				// openEditor, so only newly created instructions open their property editor.
				if (data instanceof InstructionTransferable.InstructionTransferData) {
					final InstructionTransferable.InstructionTransferData transfer = (InstructionTransferable.InstructionTransferData) data;
					final int newRow = insertInstruction(view, project, program, row, column,
							transfer.getTagHosts().get(0), realDl, transfer.isNew());
					success = (newRow >= 0);
				} else if (data instanceof InstructionsTransferable.InstructionsTransferData) {
					// For a multi-instruction paste, the target cell must first pass the drop
					// location's element check.
					if (realDl != null
							&& !realDl.isElementAllowed(program, row, column)) {
						success = false;
					} else {
						final InstructionsTransferable.InstructionsTransferData transfer = (InstructionsTransferable.InstructionsTransferData) data;
						success = insertInstructions(view, project, program, row, column, realDl, transfer);
					}
				} else if (data instanceof Vector && !select && ((Vector<?>) data).size() == 1) {
					// insertWidget
					final GadgetData gadget = (GadgetData) ((Vector<?>) data).firstElement();
					// An empty result means no instruction is created. It stays empty only when
					// the mapping dialog is shown and not confirmed with OK.
					String commandResult = "";
					AbstractMappingDialog mapDialog;
					// mapping could be buttons
					HTMLEditorContent content = HtmlEditorWindow.getInstance().getContent();
					// A remembered choice for this widget definition is passed to the dialog only
					// while remember-choice is set; otherwise the dialog gets an empty default.
					String content1 = (content.getRememberChoice()) ? content.getInstructionChoice(gadget.getDefinition()): "";
					// Buttons and indicators both get a MapWidgetDialog; every other category gets
					// a TagMappingDialog.
					if (GadgetPalette.GadgetType.findCategory(gadget.getDefinition()) == GadgetPalette.GadgetCategory.BUTTONS_SWITCHES) {
						mapDialog = new MapWidgetDialog(gadget, content1);
					} else if (GadgetPalette.GadgetType.findCategory(gadget.getDefinition()) == GadgetPalette.GadgetCategory.INDICATORS) {
						mapDialog = new MapWidgetDialog(gadget, content1);
					} else {
						mapDialog = new TagMappingDialog(gadget, content1);
					}
					Vector rungElements = rung.getElements();
					ArrayList list = new ArrayList(Arrays.asList(rungElements.toArray()));
					list.removeAll(Collections.singleton(null));
					// Counts the non-null rung elements minus one and compares that with the drop
					// column. Example: three elements give 2, so a button dropped at column 2
					// becomes a coil and a button dropped at column 0 becomes a contact.
					int elementsSize = list.size()-1;
					// buttons become a contact unless dropped on the last element of the rung,
					// indicators always become an output coil
					if( (GadgetPalette.GadgetType.findCategory(gadget.getDefinition()) == GadgetPalette.GadgetCategory.BUTTONS_SWITCHES)
							&& (elementsSize != column) ) {
						commandResult = "NO - NO Contact";
					} else if( (GadgetPalette.GadgetType.findCategory(gadget.getDefinition()) == GadgetPalette.GadgetCategory.INDICATORS)
							|| ((GadgetPalette.GadgetType.findCategory(gadget.getDefinition()) == GadgetPalette.GadgetCategory.BUTTONS_SWITCHES)
									&& (elementsSize == column)) ){
						commandResult = "OUT - Out Coil";
					} else {
						// open dialog, let user choose a tag
						mapDialog.setLocationRelativeTo(SwingUiHelper.getMainFrame());
						mapDialog.setVisible(true);
						
						// if we got a tag, we can continue
						if (mapDialog.getResult() == AbstractMappingDialog.RESULT_OK) {
							commandResult = mapDialog.getChoice();
							
							// The choice and the remember flag are stored only on OK, so a
							// cancelled dialog keeps any earlier remembered choice.
							content.setRememberChoice(mapDialog.isRememberChoice());
							content.setInstructionChoice(gadget.getDefinition(), commandResult);
						}
					}

					if (!commandResult.isEmpty()) {
						// if we got the mapping, we we will use it

						AdcInstruction inst = createInstruction(commandResult.split(" ")[0]);
						// The mnemonic before the first space names the catalog instruction, for
						// example OUT from "OUT - Out Coil". The dialog's tag map is attached even
						// when no dialog was shown.
						inst.setHTMLTagMap(mapDialog.buildTagMap());
						inst.initNumRungs();
						
						// A coil from a widget with status tags takes the first selected status
						// tag. In every other case write tags are preferred over status tags, and
						// a widget with neither leaves the operand unset.
						if( "OUT - Out Coil".equals(commandResult) 
								&& gadget.hasStatusTags() ) {
							inst.setOperand(new AdcDataOperand(0, gadget.getSelectedStatusTagListAsTags().get(0)));
						} else {
							if (gadget.hasWriteTags()) {
								inst.setOperand(new AdcDataOperand(0, gadget.getSelectedTagListAsTags().get(0)));
							} else if (gadget.hasStatusTags()) {
								inst.setOperand(new AdcDataOperand(0, gadget.getSelectedStatusTagListAsTags().get(0)));
							}
						}

						// The instruction is inserted without its own editor. The property editor
						// is opened afterwards, and the drop counts only if both the insertion and
						// the editor succeed.
						final int row1 = insertInstruction(view, project, program, row, column, inst,
								realDl, false);
						success = row1 >= 0 && InstructionPropertiesAction.getInstance().openEditor(SwingUiHelper.getMainFrame(), inst, view, true);
					}
				} else if (data instanceof AdcDataOperand) {
					// An operand dropped on an existing instruction is applied to that
					// instruction. On an empty cell inst is null, and insertOperand takes its
					// contact-editor path.
					final AdcInstruction inst = addElement != null ? addElement.getInstruction() : null;
					// add the new element and set its operand
					final AdcDataOperand operand = (AdcDataOperand) data;
					final int newRow = insertOperand(view, project, program, inst, row, column, operand);
					success = newRow >= 0;
				}

				// A successful drop is still subject to the retentive size check, and focus then
				// returns to the view for keyboard editing.
				if (success) {
					success = AdcTag.verifyRetentiveSize();
					view.requestFocusInWindow();
				}
			} catch (final Exception e) {
				ErrorLogger.log(e);
				success = false;
			}
		}

		return success;
	}
	
	// Finds the catalog entry by mnemonic, builds it through its public no-argument constructor by
	// reflection, then calls init. A reflection failure is logged and null is returned.
	private AdcInstruction createInstruction(final String instruction) {
		AdcInstruction inst = null;
		try {
			inst = (AdcInstruction) InstructionCatalog.Instruction.getInstruction(instruction).getInstructionClass()
					.getConstructor().newInstance();
			inst.init();
		} catch (final IllegalAccessException e) {
			ErrorLogger.log(e);
		} catch (final InstantiationException e) {
			ErrorLogger.log(e);
		} catch (final InvocationTargetException e) {
			ErrorLogger.log(e);
		} catch (final NoSuchMethodException e) {
			ErrorLogger.log(e);
		}
		return inst;
	}

	// Appends the instruction, multi-instruction, HTML editor and tag name flavors after the base
	// handler's flavors, which keep their order at the front.
	@Override
	protected List<TransferFlavor.FlavorKind> getTransferSources() {
		return Stream
				.of(	super.getTransferSources(),
						Arrays.asList(	TransferFlavor.FlavorKind.INST,
										TransferFlavor.FlavorKind.INSTS,
										TransferFlavor.FlavorKind.HTMLEDITOR,
										TransferFlavor.FlavorKind.TAGNAME))
				.flatMap(List::stream)
				.collect(Collectors.toList());
	}

	/**
	 * Inserts instructions into the program, terminal instructions first
	 * @param view pictorial view of the rung program
	 * @param project The current project
	 * @param program The rung program
	 * @param row row position
	 * @param column column position
	 * @param rdl drop location to clean up, may be {@code null}
	 * @param data transfer data representing the instructions
	 * @return {@code true} if they were successfully inserted
	 */
	
	private boolean insertInstructions(final RowListView view, final AdcProject project, final AdcRllLadderProgram program, final int row,
			final int column, final RungDropLocation rdl, final InstructionsTransferable.InstructionsTransferData data) {
		// Splits the payload, skipping NULL filler entries. Terminal instructions go into one flat
		// list, and non-terminals go into one list per source rung. A rung that holds only
		// terminals adds no list.
		final List<AdcInstruction> terminals = new ArrayList<AdcInstruction>();
		final List<List<AdcInstruction>> listList = new ArrayList<List<AdcInstruction>>();
		final List<AdcInstruction> list = new ArrayList<AdcInstruction>();
		for (final SortedMap<Integer, AdcInstruction> map : data.getInstructionsByRung().values()) {
			final List<AdcInstruction> rungList = new ArrayList<AdcInstruction>();
			for (final AdcInstruction inst : map.values()) {
				if (inst instanceof AdcInst_NULL) {
					continue;
				}
				// terminal instructions are kept apart and pasted first
				list.add(inst);
				if (inst.isTerminal()) {
					terminals.add(inst);
				} else {
					rungList.add(inst);
				}
			}
			if (!rungList.isEmpty()) {
				listList.add(rungList);
			}
		}

		// Terminals are stacked one below another: each moves the row down by its last rung
		// placement, or by one when it has none. Example: a terminal placed at row 4 with
		// placements {1,3} sends the next terminal to row 7.
		int runningRow = row;
		int runningColumn = column;
		int originRow = runningRow;
		boolean firstTerminal = true;
		for (final AdcInstruction inst : terminals) {
			final int newRow = insertInstruction(view, project, program, runningRow, runningColumn, inst, rdl, false);
			// A failed insertion stops the paste at once. Instructions already placed stay in the
			// program along with their undo edits.
			if (newRow < 0) {
				return false;
			}
			// The first terminal's actual row becomes the anchor for the non-terminal rows,
			// because placement may move a terminal away from the drop row.
			if (firstTerminal) {
				originRow = newRow;
			}
			final int[] placements = inst.getRungPlacements();
			runningRow = newRow + (placements == null || placements.length == 0 ? 1
					: placements[placements.length - 1]);
			firstTerminal = false;
		}
	
		// Non-terminals start again at the anchor row. Within a source rung, each instruction goes
		// two columns further right; each source rung takes the next row, with the column reset.
		// Example: rungs [A,B] and [C] dropped at column 1 give A at (r,1), B at (r,3) and C at
		// (r+1,1).
		runningRow = originRow;
		for (final List<AdcInstruction> rungList : listList) {
			for (final AdcInstruction inst : rungList) {
				final int newRow = insertInstruction(view, project, program, runningRow, runningColumn, inst, rdl, false);
				if (newRow < 0) {
					return false;
				}
				runningColumn += 2;
			}
			runningColumn = column;
			++runningRow;
		}
	
		return true;
	}
	
	/**
	 * Inserts an instruction into the program
	 * @param view pictorial view of the rung program
	 * @param project The current project
	 * @param program The rung program
	 * @param row row position
	 * @param column column position
	 * @param instruction the instruction to insert
	 * @param rdl drop location to clean up, may be {@code null}
	 * @param openEditor true if property window will be opened
	 * @return the row the instruction was placed at, or -1 on failure
	 */
	
	private int insertInstruction(final RowListView view, final AdcProject project, final AdcRllLadderProgram program,
			final int row, final int column, final AdcInstruction instruction, final RungDropLocation rdl,
			final boolean openEditor) {
		// Binds the instruction's tags to the project, refuses placements the task's scan option
		// forbids and confirms any replacement. It then places the instruction and optionally
		// opens its property editor, returning the placed row or -1.
		TagUtils.bindInstructionTags(instruction, project);

		// The owning task is reached through the enclosing LadderScrollPane's document, so the
		// view must sit inside one.
		final AdcTask taskItem = (AdcTask) ((LadderScrollPane) SwingUtilities.getAncestorOfClass(LadderScrollPane.class, view))
				.getDocument().getProgramSource();

		// PID, GSR, GSW and the module instruction groups below are allowed only for scan options
		// 0 and 3, and RFCT only for options 4 and 3. Each refusal shows a message and returns -1
		// before the program changes.
		if (instruction instanceof AdcInst_PID
				&& taskItem.getScanOption() != 0
				&& taskItem.getScanOption() != 3) {
			JOptionPane.showMessageDialog(view, "PID can only be placed in Run Every Scan Tasks", "Error",
					JOptionPane.ERROR_MESSAGE);
			return -1;
		}

		if (instruction instanceof AdcInst_GSR
				&& taskItem.getScanOption() != 0
				&& taskItem.getScanOption() != 3) {
			JOptionPane.showMessageDialog(view,
					"GS Drives Read (GSR) can only be placed in Run Every Scan Tasks", "Error",
					JOptionPane.ERROR_MESSAGE);
			return -1;
		}

		if (instruction instanceof AdcInst_GSW
				&& taskItem.getScanOption() != 0
				&& taskItem.getScanOption() != 3) {
			JOptionPane.showMessageDialog(view,
					"GS Drives Write (GSW) can only be placed in Run Every Scan Tasks", "Error",
					JOptionPane.ERROR_MESSAGE);
			return -1;
		}

		// Task Option Run Every Scan only
		if ((instruction instanceof AdcInst_SMOVE
				|| instruction instanceof AdcInst_VMOVE
				|| instruction instanceof AdcInst_BMOVE
				|| instruction instanceof AdcInst_BVMOVE
				|| instruction instanceof AdcInst_SPOS
				|| instruction instanceof AdcInst_GOTO
				|| instruction instanceof AdcInst_WHSO
				|| instruction instanceof AdcInst_GEAR
				|| instruction instanceof AdcInst_RTCA
				|| instruction instanceof AdcInst_AREG
				|| instruction instanceof AdcInst_MAP
				|| instruction instanceof AdcInst_FCO
				|| instruction instanceof AdcInst_MREG
				|| instruction instanceof AdcInst_MSEQ
				|| instruction instanceof AdcInst_WAMO)
				&& taskItem.getScanOption() != 0
				&& taskItem.getScanOption() != 3) {
			JOptionPane.showMessageDialog(view,
					"HSO and AMC module instructions can only be placed in Run Every Scan Tasks",
					"Error", JOptionPane.ERROR_MESSAGE);
			return -1;
		}

		// Task Option Run Every Scan only
		if ((instruction instanceof AdcInst_REG
				|| instruction instanceof AdcInst_PST
				|| instruction instanceof AdcInst_PLS)
				&& taskItem.getScanOption() != 0
				&& taskItem.getScanOption() != 3) {
			JOptionPane.showMessageDialog(view,
					"HSI module instructions can only be placed in Run Every Scan Tasks", "Error",
					JOptionPane.ERROR_MESSAGE);
			return -1;
		}

		// Task Option Run When Called only
		if ((instruction instanceof AdcInst_RFCT
				&& taskItem.getScanOption() != 4
				&& taskItem.getScanOption() != 3)) {
			JOptionPane.showMessageDialog(view,
					"Return From Called Task (RFCT) instruction can only be placed in Run When Called Tasks",
					"Error", JOptionPane.ERROR_MESSAGE);
			return -1;
		}

		// Insertion order is kept, so the first instruction collected is the one compared for
		// contact or coil replacement below.
		final LinkedHashSet<AdcInstruction> removeInst = new LinkedHashSet<AdcInstruction>();
		// collect the instructions the new one will replace
		if (instruction.isTerminal()) {
			final RllRung rung = program.getRung(row);
			final int rungNumber = rung.getRungNumber();
			final RllElement lastElement = rung.getLastElement();
			// If the rung's last element is a NULL filler, its position moves the search back to
			// the first row of that terminal. Example: drop row 12 with a filler at position 2
			// starts the search at row 10.
			final int offset = lastElement == null || !lastElement.isNullInstruction() ? 0
					: ((AdcInst_NULL) lastElement.getInstruction()).getPosition();
			int searchRow = row - offset;
			final int numRungs = instruction.getNumRungs();
			// Walks down as many rows as the new instruction spans and stops at a different rung
			// number. Each terminal found is collected, and both counters skip its extra rows.
			// Example: a terminal with placements {1,2} moves searchRow and x on by two in total.
			for (int x = 0; x < numRungs; ++x) {
				final RllRung searchRung = program.getRung(searchRow);
				if (searchRung == null || searchRung.getRungNumber() != rungNumber) {
					break;
				}
				final RllElement element = searchRung.getLastElement();
				if (element != null && element.containInstruction()) {
					final AdcInstruction currentInstruction = element.getInstruction();
					removeInst.add(currentInstruction);
					final int[] placements = currentInstruction.getRungPlacements();
					searchRow += placements[placements.length - 1] - 1;
					x += placements.length - 1;
				}
				++searchRow;
			}
		} else {
			// A non-terminal replaces only what sits in its own cell.
			final RllRung searchRung = program.getRung(row);
			if (searchRung != null) {
				// Not a terminal out element.
				final RllElement element = searchRung.getElement(column);
				if (element != null && element.containInstruction()) {
					removeInst.add(element.getInstruction());
				}
			}
		}

		if (!removeInst.isEmpty()) {
			// There is an existing instr in the location we're inserting onto.
			final AdcInstruction currentInstruction = removeInst.iterator().next();
			// END and NOP are replaced without asking. The confirmation appears only for other
			// instructions, which it names by catalog name joined with slashes.
			final Predicate<AdcInstruction> predicate = inst1 -> !(inst1 instanceof AdcInst_END)
					&& !(inst1 instanceof AdcInst_NOP);
			// no warning when a contact is dropped onto a terminal instruction
			if (!(instruction instanceof AdcContact && currentInstruction.isTerminal())
					&& GridSettings.getBoolean("REPLACE_WARNING", true)
					&& removeInst.stream().anyMatch(predicate)) {
				final DontAskAgainPanel panel = new DontAskAgainPanel(
						ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
								"INST_REPLACE_CONFIRM", removeInst.stream().filter(predicate).map(
										inst -> InstructionCatalog.Instruction.getInstruction(inst.getClass())
												.getName())
										.collect(Collectors.joining(" / "))));
				// Declining cancels the insert with -1. Accepting with the do-not-show box ticked
				// turns the warning off in grid settings for later drops.
				if (JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(), panel,
						ResourceLoader.getString("apps/uilabels/AdcEditorPanel",
								"INST_REPLACE_TITLE"),
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return -1;
				} else if (panel.isDontAskAgain()) {
					GridSettings.setBoolean("REPLACE_WARNING", false);
				}
			}
			// When the editor will open and a contact replaces a contact, or a coil replaces a
			// coil, the operand and comment carry over. The compare target also carries over
			// between two COMP instructions, so the editor starts from the old values.
			if (openEditor && (instruction instanceof AdcContact && currentInstruction instanceof AdcContact
					|| currentInstruction instanceof AdcCoil && instruction instanceof AdcCoil)) {
				instruction.setOperand(currentInstruction.getOperand());
				instruction.setComment(currentInstruction.getComment());
				if (currentInstruction instanceof AdcInst_COMP
						&& instruction instanceof AdcInst_COMP) {
					((AdcInst_COMP) instruction).setCompareTarget(
							((AdcInst_COMP) currentInstruction).getCompareTarget());
				}
			}
		}

		// placeInstruction may move a terminal to another row, and that row is what the caller
		// receives.
		final int newRow = placeInstruction(program, instruction, row, column, rdl);
		if (newRow < 0) {
			return -1;
		}

		// The view is repainted after the edits so the grid shows the new instruction before the
		// modal editor opens.
		view.revalidate();
		view.repaint();

		if (openEditor) {
			final RowModel model = view.getModel();

			final InstructionPropertiesAction action = InstructionPropertiesAction.getInstance();
			// The editor is opened through the shared properties action. If it is not accepted,
			// the cursor goes back to the drop cell and -1 is returned, but the instruction placed
			// above stays in the program.
			action.openWithFlag(instruction, true);
			action.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, ""));
			if (action.isNotAccepted()) {
				model.setCursorPosition(row, column);
				return -1;
			}
			// After a contact is accepted, the cursor moves two columns right, to the next
			// instruction cell.
			if (instruction instanceof AdcContact) {
				model.setCursorPosition(row, column + 2);
			}
		}
		return newRow;
	}
	
	/**
	 * Places an instruction, adding rungs and subrungs as needed
	 * @param program The rung program
	 * @param instruction the instruction to insert
	 * @param row row position
	 * @param column column position
	 * @param rdl drop location to clean up, may be {@code null}
	 * @return the row the instruction was placed at, or -1 on failure
	 */
	
	private int placeInstruction(final AdcRllLadderProgram program, final AdcInstruction instruction, int row, int column,
			final RungDropLocation rdl) {
		// Terminal instructions are positioned first by findPlacementRows. The program then gets
		// new rungs past its end and, for non-terminals, extra thread columns, and
		// InstructionAddEdit adds the instruction. Each successful edit is posted for undo.
		boolean success = true;

		int newRow = row;
		// The size before findPlacementRows is compared later with the size after it, which gives
		// the number of subrungs it added.
		final int oldSize = program.sizeOfRungs();
		// add terminal instruction
		if (instruction.isTerminal()) {
			final int[] addLocation = findPlacementRows(instruction, program, row, column);
			if (addLocation == null) {
				return -1;
			}
			newRow = addLocation[0];
			column = addLocation[1];
		}

		// add rungs if the instruction runs past the end of the program
		final int endRow = newRow + instruction.getNumRungs();
		// Rungs are appended when the instruction's span reaches the end of the program. Example:
		// newRow 8 spanning 3 rungs in a 10-rung program gives endRow 11, so 11 - 10 + 1 = 2 rungs
		// are added.
		final int placedSize = program.sizeOfRungs();
		if (endRow >= placedSize) {
			final AddEmptyRungEdit edit = new AddEmptyRungEdit(program, endRow - placedSize + 1);
			success = edit.performEdit();
			if (success) {
				UndoHistory.postEdit(edit);
			}
		}

		// For a terminal, the drop location is shifted by the subrungs findPlacementRows inserted,
		// so its stored rows still match the grid. The cleanup column becomes that rung's last
		// programmed position.
		if (rdl != null) {
			int elementPos = column;
			if (instruction.isTerminal()) {
				// shift by the number of subrungs added for the terminal instruction
				rdl.shiftElements(program, newRow, placedSize - oldSize);
				elementPos = program.getRung(newRow).getLastProgrammedElementPosition();
			}

			// clean up so instruction can be placed
			final int[] placements = instruction.getRungPlacements();
			final int finalRow = placements[placements.length - 1];
			for (int j = 0; j < finalRow; ++j) {
				rdl.removeElement(program, newRow + j, elementPos);
			}
		}

		if (success && !instruction.isTerminal()) {
			final RllRung rung = program.getRung(newRow);
			// When the rung does not end in a terminal, the program-wide maximum end position is
			// used instead of the rung's own end.
			int lastPosition = rung.getLastProgrammedElementPosition();
			final AdcInstruction inst = rung.getInstruction(lastPosition);
			if (inst == null || !inst.isTerminal()) {
				lastPosition = program.getMaxRungEndPosition();
			}
			// A non-terminal at or right of that end needs column - lastPosition + 2 more columns
			// across the rung's thread. Example: lastPosition 7 and column 9 add 4. No columns are
			// added once lastPosition reaches RllRung.maxElements - 1.
			if (column >= lastPosition && lastPosition < RllRung.maxElements - 1) {
				final int startNum = lastPosition;
				final int addRungs = column - lastPosition + 2;
				final Vector rungList = program.getRungThreadIndices(newRow);
				final AddThreadRungsEdit edit = new AddThreadRungsEdit(program, rungList, startNum, addRungs);
				success = edit.performEdit();
				if (success) {
					UndoHistory.postEdit(edit);
				}
			}
		}
		if (success) {
			// The add runs only when every rung and column edit before it succeeded.
			final InstructionAddEdit edit = new InstructionAddEdit(program, newRow, column, instruction);
			success = edit.performEdit();
			if (success) {
				UndoHistory.postEdit(edit);
			}
		}

		return success ? newRow : -1;
	}
	
	/**
	 * Finds rows and columns for instruction placement and adds the needed subrungs
	 * @param instruction The instruction to insert
	 * @param program The rung program
	 * @param row row position
	 * @param column column position
	 * @return row and column to place the instruction at, or {@code null} if a subrung could not be added
	 */
	
	private int[] findPlacementRows(final AdcInstruction instruction, final AdcRllLadderProgram program, int row,
			int column) {
		// if selection is on REs, go back to required row
		RllElement element = program.getRung(row).getLastElement();
		// Each step looks at the rung above, so the walk ends at the first row whose last element
		// is not a filler.
		while (element != null && element.isNullInstruction()) {
			--row;
			element = program.getRung(row).getLastElement();
		}
		// The instruction's placements array is rewritten in place below, so the instruction
		// itself keeps the computed offsets.
		final int[] placements = instruction.getRungPlacements();
		final int insertRungNumber = program.getRung(row).getRungNumber();
		int currentRow = row;
		int previousRow = currentRow;
		// First pass: rows of the same rung raise the column to the odd slot after their last
		// programmed position, so max 6 or max 7 both give 7. A row holding an existing terminal
		// moves currentRow to that terminal's first row that is not above the current row.
		for (int i = 0; i < placements.length; ++i, ++currentRow) {
			int searchRow = currentRow;
			final RllRung searchRung = program.getRung(searchRow);
			if (searchRung != null && searchRung.getRungNumber() == insertRungNumber) {
				final int max = searchRung.getLastProgrammedElementPosition();
				column = Math.max(column, (max / 2) * 2 + 1);
				final RllElement lastElement = program.getElement(searchRow, max);
				AdcInstruction lastInst = lastElement == null ? null : lastElement.getInstruction();

				// check for REs
				if (lastInst instanceof AdcInst_NULL) {
					// A filler's position points back to the row that holds the real terminal.
					searchRow = currentRow - ((AdcInst_NULL) lastInst).getPosition();
					lastInst = program.getInstructionAt(searchRow, max);
				}

				// skip to the first row of an existing terminal instruction that is not above this row
				final int startRow = currentRow;
				if (lastInst != null && lastInst.isTerminal()) {
					int[] nextRowPlacements = lastInst.getRungPlacements();
					if (nextRowPlacements == null) {
						nextRowPlacements = new int[] { 1 };
					}
					for (int j = 0; j < nextRowPlacements.length
							&& (currentRow = searchRow + nextRowPlacements[j] - 1) < startRow; j++) {
					}
				}
			}
			// Offsets are one-based and relative to row: the first is 1, and each later one adds
			// the rows advanced. Example: placement rows 5 then 7 give {1,3}.
			placements[i] = (i > 0) ? placements[i - 1] + currentRow - previousRow : 1;
			previousRow = currentRow;
		}

		currentRow = row + placements[0] - 1;
		previousRow = row;
		// Second pass adds a subrung at each computed row. It uses SubrungWireEdit when that row
		// exists with a rung number not above the insert rung, and AddSubrungEdit after the
		// previous row otherwise. Any failed edit returns null.
		for (int i = 0; i < placements.length; ++i) {
			currentRow = row + placements[i] - 1;
			final AdcRllLadderRung previous = (AdcRllLadderRung) program.getRung(currentRow - 1);
			AdcRllLadderRung current = (AdcRllLadderRung) program.getRung(currentRow);
			AsyncUndoableEdit edit;
			if (current != null && current.getRungNumber() <= insertRungNumber) {
				edit = new SubrungWireEdit(program, currentRow, current, column);
			} else {
				edit = new AddSubrungEdit(program, previous, column);
			}
			if (!edit.performEdit()) {
				return null;
			}
			UndoHistory.postEdit(edit);
			// remove terminal instructions from the rows skipped in between
			for (int j = previousRow + 1; j < currentRow; ++j) {
				current = (AdcRllLadderRung) program.getRung(j);
				final int lastPosition = current.getLastProgrammedElementPosition();
				final RllElement nullElement = current.getElement(lastPosition);
				if (nullElement != null && nullElement.isTerminalInstruction()) {
					RungEditSupport.deleteElement(program, j, lastPosition);
				}
			}
			previousRow = currentRow;
		}
		// lastly, delete RE after required rows and columns
		++currentRow;
		AdcRllLadderRung current = (AdcRllLadderRung) program.getRung(currentRow);
		if (current != null) {
			int lastPosition = current.getLastProgrammedElementPosition();
			element = current.getElement(lastPosition);
			while (element != null && element.isNullInstruction()) {
				RungEditSupport.deleteElement(program, currentRow, lastPosition);
				++currentRow;
				current = (AdcRllLadderRung) program.getRung(currentRow);
				lastPosition = current.getLastProgrammedElementPosition();
				element = current.getElement(lastPosition);
			}
		}
		// Returns the first row after the filler adjustment, and the column raised past the last
		// element of every spanned row.
		return new int[] { row, column };
	}
	
	/**
	 * Inserts an operand into the program
	 * @param view pictorial view of the rung program
	 * @param project The current project
	 * @param program The rung program
	 * @param inst the instruction to insert the operand into
	 * @param row row position
	 * @param column column position
	 * @param operand the operand to insert
	 * @return 1 if the operand was handled, -1 if the contact editor was cancelled or the contact
	 *         could not be placed
	 */
	
	private int insertOperand(final RowListView view, final AdcProject project, final AdcRllLadderProgram program,
			final AdcInstruction inst, final int row, final int column, final AdcDataOperand operand) {
		// On an empty cell or on END, a new NO contact is shown in the contact editor, preloaded
		// with the operand's tag name. The method returns 1 when the editor is confirmed and the
		// contact placed, and -1 otherwise.
		if (inst == null || inst instanceof AdcInst_END) {
			final AdcInstruction instruction = new AdcInst_NO();
			final AdcInst_Contact_Editor editor = new AdcInst_Contact_Editor(SwingUiHelper.getMainFrame(),
					instruction, operand.getTagName());
			editor.setVisible(true);
			if (editor.isConfirmed()) {
				final int placedRow = insertInstruction(view, project, program, row, column, instruction, null, false);
				if (placedRow >= 0) {
					// The placed contact takes the operand and comment confirmed in the editor.
					final InstructionEdit edit = new InstructionEdit(instruction, editor.getTableValues(),
							(AdcRllLadderRung) program.getRung(placedRow), column);
					if (edit.isSignificant() && edit.performEdit()) {
						UndoHistory.postEdit(edit);
					}
					return 1;
				}
			}
			return -1;
		}
		final AdcRllLadderRung rung = (AdcRllLadderRung) ProjectManager.getLadderProgram().getRung(row);
		final HashMap properties = new HashMap();
		properties.put("Operand", operand);
		// Validation and the edit run inside one undo group, so they undo as a unit. The group is
		// ended whether or not validation passes.
		UndoHistory.beginGroup();
		final TagNameDictionary tagNameDictionary = ProjectManager.getTagnameDictionary();
		TagFilter filter;
		// Coils filter for boolean output tags; every other instruction filters for boolean input
		// tags.
		if (inst instanceof AdcCoil) {
			filter = new TagFilter(ItemKind.BOOLEAN_OUT);
		} else {
			filter = new TagFilter(ItemKind.BOOLEAN_IN);
		}
		final DataOperandEntry entry = new DataOperandEntry(operand, "Instruction Tag", tagNameDictionary,
				filter);
		final List operands = new ArrayList();
		operands.add(entry);
		final ModuleVerifier verifier = new ModuleVerifier(null, operands, operands);
		// The instruction's Operand property is replaced only when the verifier accepts the entry.
		if (verifier.verify(true, true)) {
			final InstructionEdit edit = new InstructionEdit(inst, properties, rung, column);
			UndoHistory.performAndPost(edit);
		}
		UndoHistory.endGroup();
		return 1;
	}
}
