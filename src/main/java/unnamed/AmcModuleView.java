/*
 * Draws a PLC's AMC modules in a two-column grid hanging off a cloud icon, with the part number
 * and node number under each one, and tracks one selected module by its index in
 * plc.getAmcModules(). Index i sits at row i/2 and column i%2. Selection, hit testing, keyboard
 * moves and painting all use this mapping together with rowPitch and cellHeight, which are only
 * computed in addNotify. Copy, paste and drag go through ModuleTransferHandler, whose import asks
 * for a node number, renames the module and its axes, and posts an undoable add. Module change
 * events clear the selection on delete and trigger relayout.
 */
package unnamed;

import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.amc.AdcAmcAxisSetup;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

class AmcModuleView extends GroupViewBase {
    // sizes of modules
    private static int moduleWidth = 180;
    private static int moduleHeight = 90;
    private static int moduleGap = 12;

    private static Icon cloudIcon = new ImageIcon(AmcModuleView.class.getResource("/apps/modules/cardimages/PAC_Cloud.png"));
    private static int iconWidth = cloudIcon.getIconWidth();
    private static int iconHeight = cloudIcon.getIconHeight();

    /**
     * A selection box starting at originX and moduleWidth wide is centered on iconWidth +
     * moduleWidth, the x where paintModule centers column 0; column 1 is centered at iconWidth + 2
     * * moduleWidth.
     */
    private static int originX = iconWidth + moduleWidth / 2;
    /**
     * Matches the top of row 0's module icon in paintModule: iconHeight / 2 plus moduleGap.
     */
    private static int originY = iconHeight / 2 + moduleGap;

    private AdcPlc plc;
    /**
     * The height fields stay zero until addNotify runs; clearSelection sets selectedIndex to -1 to
     * mean nothing is selected.
     */
    private int textHeight, lineHeight, cellHeight, rowPitch, selectedIndex;
    /**
     * Null whenever nothing is selected; paintComponent draws it only when it is set.
     */
    private Rectangle selectionRect;

    AmcModuleView() {
        addMouseListener(new ModuleMouseListener());
        setTransferHandler(new ModuleTransferHandler());
        // Removed again in destroy.
        EventBus.addListener(ProjectEvents.ModuleChangeEvent.class, this);
    }

    @Override
    void moveLeft() {
        if (selectedIndex >= 0) {
            // Column is the index parity, so only a right-column module can move left and the move
            // never wraps to the previous row.
            int col = selectedIndex % 2;
            if (col > 0) {
                select(selectedIndex - 1);
                repaint();
            }
        }
    }

    @Override
    void moveRight() {
        if (selectedIndex >= 0) {
            int col = selectedIndex % 2;
            // Only a left-column module moves right, and only when index + 1 exists.
            if (col < 1 && selectedIndex + 1 < plc.getAmcModules().size()) {
                select(selectedIndex + 1);
                repaint();
            }
        }
    }

    @Override
    void moveUp() {
        int toSelect;
        // Moves one row up, which is two indices; from row 0 nothing happens.
        if (selectedIndex >= 0 && ((toSelect = selectedIndex - 2) >= 0)) {
            select(toSelect);
            repaint();
        }
    }

    @Override
    void moveDown() {
        int toSelect;
        // Stays put when the index below is past the end; for example, with 3 modules index 1
        // cannot move down because 3 is out of range.
        if (selectedIndex >= 0 && (toSelect = selectedIndex + 2) < plc.getAmcModules().size()) {
            select(toSelect);
            repaint();
        }
    }

    @Override
    void pageUp() {
        Rectangle view = getVisibleRect();
        int toSelect = selectedIndex;
        int bottom = view.y + view.height;
        int idx;
        // Walks up one row at a time in the same column. Because bottom - view.height equals
        // view.y, the test stops at the first cell that ends above the visible top and selects it;
        // if none does, the topmost cell in the column is selected.
        for (idx = selectedIndex; idx >= 0; idx -= 2) {
            toSelect = idx;
            int row = idx / 2;
            int y = row * rowPitch + originY;
            if (bottom - (y + cellHeight - 1) > view.height) {
                break;
            }
        }
        select(toSelect);
        repaint();
    }

    @Override
    void pageDown() {
        Rectangle view = getVisibleRect();
        int toSelect = selectedIndex;
        int idx;
        int numModules = plc.getNumAmcModules();
        // Walks down one row at a time in the same column and stops at the first cell whose top
        // lies more than one view height below view.y, which is past the visible bottom; otherwise
        // the last cell in the column is chosen.
        for (idx = selectedIndex; idx >= 0 && idx < numModules; idx += 2) {
            toSelect = idx;
            int row = idx / 2;
            int y = row * rowPitch + originY;
            if (y - view.y > view.height) {
                break;
            }
        }
        select(toSelect);
        repaint();
    }

    @Override
    void selectFirst() {
        // Does nothing when there is no current selection or no modules.
        if (plc.getNumAmcModules() > 0 && selectedIndex >= 0) {
            select(0);
            repaint();
        }
    }

    @Override
    void selectLast() {
        int numModules = plc.getNumAmcModules();
        if (numModules > 0 && selectedIndex >= 0) {
            select(numModules - 1);
            repaint();
        }
    }

    /**
     * Returns whether the properties dialog was confirmed, read after setVisible returns. With no
     * selection it shows no dialog and returns false.
     */
    boolean open() {
        boolean wasPropsChanged = false;
        if (selectedIndex >= 0) {
            Window parent = SwingUtilities.getWindowAncestor(this);
            AdcAmcModule module = plc.getAmcModules().get(selectedIndex);
            AmcPropertiesDialog dialog = new AmcPropertiesDialog(parent, module);
            dialog.setVisible(true);
            // Gives focus back to the view after the dialog so keyboard navigation keeps working.
            requestFocusInWindow();
            return dialog.isAccepted();
        }
        return wasPropsChanged;
    }

    @Override
    ActionBase createCopyAction() {
        return new ActionBase("copy") {
            @Override
            public boolean canPerform() {
                return super.canPerform() && selectedIndex >= 0;
            }

            @Override
            public void performAction(ActionEvent event) {
                //hand it off to the TransferHandler
                final ActionEvent cmd = new ActionEvent(AmcModuleView.this, event.getID(), event.getActionCommand());
                TransferHandler.getCopyAction().actionPerformed(cmd);
            }
        };
    }

    @Override
    ActionBase createPasteAction() {
        return new ActionBase("paste") {
            {
                editModeRequired = true;
            }

            @Override
            public void performAction(ActionEvent event) {
                //hand it off to the TransferHandler
                final ActionEvent cmd = new ActionEvent(AmcModuleView.this, event.getID(), event.getActionCommand());
                TransferHandler.getPasteAction().actionPerformed(cmd);
            }

            @Override
            public boolean canPerform() {
                // Paste is enabled only while the system clipboard offers the AMC flavor.
                return super.canPerform()
                        && TransferFlavor.FlavorKind.AMC.isAvailable(Toolkit.getDefaultToolkit().getSystemClipboard());
            }
        };
    }

    @Override
    ActionBase createDeleteAction() {
        return new DeleteModuleAction();
    }

    @Override
    ActionBase createOpenAction() {
        return new ActionBase() {
            @Override
            public void performAction(ActionEvent event) {
                open();
            }
        };
    }

    void setPlc(AdcPlc plc) {
        this.plc = plc;
        // Every new PLC starts with nothing selected, so an index from the previous PLC is never
        // reused.
        clearSelection();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        //once the component's been added to the UI we can do a couple of initialization calculations because now
        // we can access the graphics context
        lineHeight = getGraphics().getFontMetrics().getHeight();
        //two lines for module info
        textHeight = 2 * lineHeight;
        //cell includes module graphic and two lines of text
        cellHeight = moduleHeight + textHeight;
        //pitch is cell plus the gap and a little bit of space
        rowPitch = moduleGap + cellHeight + lineHeight;
        //since we want to make the mouse listener available on the parent, register it there too
        // unregister in case it was already registered
        JComponent jc = (JComponent) getParent();
        // The parent, which is the scroll pane's viewport when ModuleConfigPanel places this view,
        // shares the handler so pastes aimed at empty viewport area still reach it. The parent
        // must be a JComponent.
        jc.setTransferHandler(getTransferHandler());
        //copy all mouse listeners from us to the parent so that everything works the same
        final MouseListener[] listeners = getListeners(MouseListener.class);
        for (MouseListener listener : listeners) {
            if (listener instanceof ModuleMouseListener) {
                // The same listener instance is shared, so the parent delivers points in its own
                // coordinates; mousePressed converts them into this view's coordinates.
                jc.removeMouseListener(listener);
                jc.addMouseListener(listener);
            }
        }
    }

    @Override
    void destroy() {
        super.destroy();
        EventBus.removeListener(ProjectEvents.ModuleChangeEvent.class, this);
    }

    @Override
    public Dimension getPreferredSize() {
        int rows = 0;
        if (plc != null) {
            // (n + 1) / 2 rounds up; for example, 3 modules need 2 rows.
            rows = (plc.getAmcModules().size() + 1) / 2;
        }
        // The right edge of column 1's selection box is iconWidth + 2.5 * moduleWidth, which is
        // iconWidth + 450 with the 180 width.
        int width = iconWidth + (int) (2.5 * moduleWidth);
        // The per-row term equals rowPitch once addNotify has run; before that, textHeight and
        // lineHeight are zero.
        int height = iconHeight / 2 + rows * (moduleGap + moduleHeight + textHeight + lineHeight);
        // Keeps at least the cloud icon's height, which covers the case with no rows.
        height = Math.max(height, iconHeight);
        return new Dimension(width, height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        //draw the AMC cloud icon
        cloudIcon.paintIcon(this, g, 0, 0);

        //we're going to draw them two across, so when we have more than two, they're going to be below the others
        final List<AdcAmcModule> amcModules = plc.getAmcModules();
        int num = amcModules.size();
        for (int i = 0; i < num; i++) {
            AdcAmcModule module = amcModules.get(i);
            int row = i / 2;
            int col = i % 2;
            paintModule(g, row, col, module);
        }
        // Drawn after the modules so it stays on top. Two nested rectangles give a two-pixel
        // border, and the previous color is restored afterwards.
        if (selectionRect != null) {
            final Color c = g2d.getColor();
            g2d.setColor(selectionColor);
            g2d.drawRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);
            g2d.drawRect(selectionRect.x + 1, selectionRect.y + 1, selectionRect.width - 2, selectionRect.height - 2);
            g2d.setColor(c);
        }
    }

    /**
     * assume graphics is set up
     */
    private void paintModule(Graphics g, int row, int col, AdcAmcModule module) {
        // Computes the same value as rowPitch, from the current heights.
        int rowHeight = moduleGap + moduleHeight + textHeight + lineHeight;
        // find the connecting line above the module
        int y = iconHeight / 2 + rowHeight * row;
        int x1, x2;
        // With moduleWidth 180, the offset is 22, so the upward line sits at iconWidth + 22. It
        // rises one row to the previous connector, and the horizontal run ends at iconWidth + 180,
        // the column 0 center.
        if (col == 0 && row > 0) { //second and following rows show the upward connection
            int diff = moduleWidth / 8;
            x1 = iconWidth + diff;
            g.drawLine(x1, y - rowHeight, x1, y);
            x2 = x1 + moduleWidth - diff;
            g.drawLine(x1, y, x2, y);
        } else { //horizontal line to connect from the AMC
            // Row 0 and column 1 of every row run a line from the previous column's center to this
            // one; the center x2 is iconWidth + moduleWidth * (col + 1).
            x1 = iconWidth + moduleWidth * col;
            x2 = x1 + moduleWidth;
            g.drawLine(x1, y, x2, y);
        }
        y += moduleGap;
        //vertical line down to top of module
        g.drawLine(x2, y - moduleGap, x2, y);

        Icon icon = module.getIcon();
        // The module icon is centered horizontally on x2, with its top at the module top y.
        int iconx = x2 - (icon.getIconWidth()) / 2;
        icon.paintIcon(this, g, iconx, y);

        //write the part number
        String part = module.getPartNumber();
        FontMetrics fm = g.getFontMetrics();
        int ascent = fm.getAscent();
        Rectangle2D stringBounds = fm.getStringBounds(part, g);
        int stringWidth = (int) stringBounds.getWidth();

        int textx = x2 - stringWidth / 2;
        // The first baseline is one ascent below the module area, so the part number sits inside
        // textHeight; the node number goes one font height lower.
        int texty = y + moduleHeight + ascent;
        g.drawString(part, textx, texty);

        //write the node ID
        int nodeId = module.getNodeNumber();
        String nodeString = String.valueOf(nodeId);
        int stringHeight = fm.getHeight();
        stringBounds = fm.getStringBounds(nodeString, g);
        stringWidth = (int) stringBounds.getWidth();

        textx = x2 - stringWidth / 2;
        texty += stringHeight;
        g.drawString(nodeString, textx, texty);
    }

    boolean selectAt(Point point) {
        // Points left of or above the origin, right of the second column, or in the gap under a
        // cell, clear the selection.
        // Example: with lineHeight 10, cellHeight is 110 and rowPitch is 132. A point 140 below
        // originY and 200 right of originX gives 140 % 132 = 8, which is inside the cell, so row
        // 1, column 1 and index 3.
        if (point.x > originX && point.y > originY) {
            int y = point.y - originY;
            if (y % rowPitch < cellHeight) {
                int col = (point.x - originX) / moduleWidth;
                if (col < 2) {
                    return select(y / rowPitch * 2 + col);
                }
            }
        }
        clearSelection();
        return false;
    }

    boolean select(int idx) {
        // An out-of-range index clears the selection and returns false, so callers may pass
        // indices they have not checked.
        if (idx >= 0 && idx < plc.getAmcModules().size()) {
            selectedIndex = idx;
            int col = selectedIndex % 2;
            int x = col * moduleWidth + originX;
            int row = selectedIndex / 2;
            int y = row * rowPitch + originY;
            // The painted box is one pixel smaller because drawRect covers width + 1 pixels; the
            // scroll target uses the full cell.
            selectionRect = new Rectangle(x, y, moduleWidth - 1, cellHeight - 1);
            scrollRectToVisible(new Rectangle(x, y, moduleWidth, cellHeight));
            notifySelectionChanged();
            return true;
        } else {
            clearSelection();
            return false;
        }
    }

    private void clearSelection() {
        selectedIndex = -1;
        selectionRect = null;
        notifySelectionChanged();
    }

    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> state) {
        if (state instanceof ProjectEvents.ModuleChangeEvent) {
            // A deleted module can leave the index pointing at another module or past the end, so
            // the selection is dropped. Every change also relayouts, since the preferred height
            // depends on the module count.
            if (state.getState() == ProjectEvents.ModuleChangeEvent.ModuleChangeKind.DELETED) {
                clearSelection();
            }
            revalidate();
            repaint();
        }
    }

    /**
     * Renames module and its axes
     */
    private void renameModule(AdcAmcModule module, Integer newNum, Integer oldNum) {
        // Only named modules are renamed. A name that is not in the default format is cut to 13
        // characters and given the new number; for example, "ConveyorDriveMain" with number 5
        // becomes "ConveyorDrive_5".
        String name = module.getModuleName();
        if (name != null) {
            if (module.isNameInDefaultFormat()) {
                //If it's in the default format, use the default
                name = module.getDefaultName(module, new int[]{newNum, 0, 1});
            } else {
                //Keep at most 13 characters of the name and append the number
                int len = name.length();
                name = name.substring(0, len > 13 ? 13 : len) + "_" + newNum;
            }
            module.setModuleName(name);
            //now rename its axes
            HashMap<Integer, AdcAmcAxisSetup> maxes = module.getAxesSetup();
            for (Integer id : maxes.keySet()) {
                AdcAmcAxisSetup axes = maxes.get(id);
                String axisName = axes.getAxisName();
                if (axisName != null) {
                    // The prefix is built from the old number. An axis name equal to that prefix
                    // plus text that Integer.parseInt accepts, such as "2", counts as default and
                    // is rebuilt with the new number's prefix and the axis id. A suffix such as
                    // "x" does not count.
                    String defaultName = axes.getDefaultNamePrefix(axes, new int[]{oldNum, 0, 1});
                    //if the name starts with the default and the rest is just the axis number
                    // it is left in the default form, so rename
                    boolean isDefaultFormat = false;
                    if (axisName.startsWith(defaultName)) {
                        String suffix = axisName.substring(defaultName.length());
                        try {
                            Integer.parseInt(suffix);
                            isDefaultFormat = true;
                        } catch (NumberFormatException e) {
                            //ignore
                        }
                    }
                    if (isDefaultFormat) {
                        axisName = axes.getDefaultNamePrefix(axes, new int[]{newNum, 0, 1}) + axes.getAxisId();
                    } else {
                        //append number as before
                        int len = axisName.length();
                        // Uses the same truncate-and-append rule as the module name.
                        axisName = axisName.substring(0, len > 13 ? 13 : len) + "_" + newNum;
                    }
                    axes.setAxisName(axisName);
                }
            }
        }
    }

    private class ModuleTransferHandler extends DragDropTransferHandler {

        @Override
        public int getSourceActions(JComponent c) {
            // The parent shares this handler but reports NONE, so only this view itself acts as a
            // copy source.
            return c instanceof AmcModuleView ? COPY : NONE;
        }

        @Override
        protected Transferable createTransferableAt(JComponent c, PointDropLocation dragFrom) {
            Transferable xfer = null;
            // Wraps the selected module in the AMC flavor; returns null when nothing is selected.
            if (selectedIndex >= 0) {
                final AdcAmcModule source = plc.getAmcModules().get(selectedIndex);
                TransferFlavor.FlavorKind flavor = TransferFlavor.FlavorKind.AMC;
                xfer = new TransferableData(source, flavor);
            }
            return xfer;
        }

        @Override
        protected void onExportDone(JComponent source, Transferable data, PointDropLocation dragTo, ActionState action) {
            //do nothing
        }

        @Override
        public boolean canImport(JComponent comp, Transferable xfer, PointDropLocation dragTo) {
            // Checks only the data flavor; every other limit is enforced inside importData.
            return TransferFlavor.FlavorKind.AMC.isSupported(xfer);
        }

        @Override
        public boolean importData(JComponent comp, Transferable xfer, PointDropLocation dragTo, PointDropLocation dragFrom, ActionState action) {
            try {
                final Component parent = SwingUtilities.getRoot(AmcModuleView.this);
                // State 2 is refused with the debug-mode message before anything is changed.
                int plcState = PlcManager.getPlcStateOrInit();
                if (plcState == 2) {
                    JOptionPane.showMessageDialog(parent, "Cannot configure hardware in debug mode.", "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                final AdcAmcModule amcModule = (AdcAmcModule) TransferFlavor.FlavorKind.AMC.getData(xfer);
                int nodeNum = amcModule.getNodeNumber();
                // The node number is read before it is reassigned. A module that already had a
                // positive number returns true without opening the properties dialog; only one
                // without a number gets the dialog after being added.
                boolean hasModule = nodeNum > 0;
                AdcCpuModule cpuModule = plc.getCpuModule();
                //check for CPU that doesn't have remote feature
                if (!cpuModule.supportsRemote() || ((AdcCpuModule.RemoteInterface) cpuModule).getMaxAmcModules() == 0) {
                    JOptionPane.showMessageDialog(parent, "Cannot add an AMC module for CPU " + cpuModule.getPartNumber(), "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                //check limits on how many we can have
                int maxAmcs = cpuModule.supportsRemote() ? ((AdcCpuModule.RemoteInterface) cpuModule).getMaxAmcModules() : 0;
                if (plc.getNumAmcModules() >= maxAmcs) {
                    JOptionPane.showMessageDialog(parent, "Cannot have more than " + maxAmcs + " AMC modules", "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                //set the slot number - add remote modules to list too
                List<Integer> nodes = plc.getAmcModuleNodes();
                nodes.addAll(plc.getRemoteBaseGroupNumbers());
                Integer number = askNumber(AmcModuleView.this, "AMC Module Number", "Add AMC Module", nodes, 1, 99, false);
                requestFocusInWindow();
                // A null result ends the import before the module is changed.
                if (number == null) {
                    return false;
                }
                // The old number is kept because renameModule matches axis names against the old
                // number's prefix.
                int oldNum = amcModule.getNodeNumber();
                amcModule.setNodeNumber(number);
                //rename the module
                renameModule(amcModule, number, oldNum);
                // set up edit to add module
                AsyncUndoableEdit edit = new AmcModuleAddEdit(plc, amcModule);
                // A failed edit returns false before anything is posted to the undo history.
                if (!edit.performEdit()) {
                    return false;
                }
                UndoHistory.postEdit(edit);
                // The base group is looked up by the module's new node number. Validation runs
                // after the edit is posted, and a failure only makes the import return false.
                if (!ChassisView.validateGroup(AmcModuleView.this, plc, plc.getBaseGroup(amcModule.getNodeNumber()))) {
                    return false;
                }
                // select the new module
                int idx = plc.getAmcModules().indexOf(amcModule);
                select(idx);
                repaint();
                return hasModule || open();
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected PointDropLocation getDnDLocation(JComponent target, TransferHandler.DropLocation location) {
            return null;
        }
    }

    private class ModuleMouseListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // Takes focus so keyboard navigation acts on this view.
            requestFocusInWindow();
            // Converted because this listener is also registered on the parent.
            final Point point = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), AmcModuleView.this);
            // A left double-click opens the dialog only when the press landed on a module.
            if (selectAt(point) && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                open();
            }
            repaint();
            // The popup trigger comes with the press on some platforms, with the release on others.
            if (e.isPopupTrigger())
                mouseReleased(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // The menu items depend on whether the previous press selected a module.
            if (e.isPopupTrigger()) {
                JPopupMenu popup = new JPopupMenu();
                if (selectedIndex >= 0) {
                    popup.add(createViewAction(ViewAction.open));
                    popup.add(new AbstractAction("Change Module Number") {
                        {
                            // Disabled in the same state 2 that importData refuses.
                            setEnabled(PlcManager.getPlcStateOrInit() != 2);
                        }

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Checked again because the selection may change between showing the
                            // menu and choosing the item.
                            if (selectedIndex >= 0) {
                                List<Integer> nodes = plc.getAmcModuleNodes();
                                nodes.addAll(plc.getRemoteBaseGroupNumbers());
                                Integer nodeNum = GroupViewBase.askNumber(AmcModuleView.this, "AMC Module Number",
                                                                          (String) getValue(AbstractAction.NAME), nodes, 1, 99, false);
                                if (nodeNum != null) {
                                    AsyncUndoableEdit edit = new ChangeModuleNumberEdit(nodeNum);
                                    if (edit.performEdit()) {
                                        UndoHistory.postEdit(edit);
                                    }
                                }
                                AmcModuleView.this.requestFocusInWindow();
                            }
                        }
                    });
                    popup.add(CopyAction.getInstance());
                    popup.add(PasteAction.getInstance());
                    popup.add(DeleteAction.getInstance());
                } else {
                    // no selection, offer paste
                    popup.add(PasteAction.getInstance());
                }
                Point point = e.getPoint();
                // Shown at the event point, in the coordinates of the source component.
                popup.show(e.getComponent(), point.x, point.y);

            }
        }
    }

    /**
     * Captures the selected module, old and new node triples and its custom name instructions when
     * constructed, so a module must be selected at that time. undo and redo move the module
     * between the two numbers and remap custom names between the triples.
     */
    private class ChangeModuleNumberEdit extends PlcStateEdit {
        private AdcAmcModule module;
        private int[] oldNodeIds, newNodeIds;
        private Map<IdentifiablePart, List<CustomNameInstruction>> customNames;

        ChangeModuleNumberEdit(int toNumber) {
            module = plc.getAmcModules().get(selectedIndex);
            oldNodeIds = new int[]{module.getNodeNumber(), 1, 1};
            newNodeIds = new int[]{toNumber, 1, 1};
            customNames = project.getCustomNameInstructions(module);
        }

        private void moveToNumber(int number) {
            // The remote base group is fetched by the current node number, removed, renumbered
            // together with the module, and added again. Changing the module's number first would
            // make the lookup use the new number.
            AdcBaseGroup remoteGroup = plc.getRemoteBaseGroup(module.getNodeNumber());
            plc.removeRemoteBaseGroup(remoteGroup);
            module.setNodeNumber(number);
            remoteGroup.setGroupNumber(number);
            plc.addRemoteBaseGroup(remoteGroup);
            EventBus.post(new ProjectEvents.ModuleChangeEvent(module, ProjectEvents.ModuleChangeEvent.ModuleChangeKind.EDITED));
        }

        @Override
        public void undo() {
            moveToNumber(oldNodeIds[0]);
            module.applyCustomNames(project, true, newNodeIds, oldNodeIds, customNames);
            // A validation event is posted only when there were custom names to remap.
            if (!customNames.isEmpty()) {
                EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
            }
            super.undo();
        }

        @Override
        public void redo() {
            moveToNumber(newNodeIds[0]);
            module.applyCustomNames(project, true, oldNodeIds, newNodeIds, customNames);
            if (!customNames.isEmpty()) {
                EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
            }
            super.redo();
        }
    }

    private class DeleteModuleAction extends ActionBase {
        {
            editModeRequired = true;
        }

        private DeleteModuleAction() {
        }

        @Override
        public void performAction(ActionEvent event) {
            if (selectedIndex >= 0) {
                Component parent = SwingUtilities.getRoot(AmcModuleView.this);
                int rez = JOptionPane.showConfirmDialog(parent, "Are you sure you want to delete this AMC Module?",
                        "Delete Amc Module", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (rez == JOptionPane.YES_OPTION) {
                    // The delete edit identifies the module by its node number, not by its index
                    // in the list.
                    AsyncUndoableEdit edit = new AmcModuleDeleteEdit(plc, plc.getCpuModule(), plc.getAmcModules().get(selectedIndex).getNodeNumber());
                    if (edit.performEdit()) {
                        UndoHistory.postEdit(edit);
                    }
                }

            }
        }

        @Override
        public boolean canPerform() {
            // Enabled only while a module is selected.
            return super.canPerform() && selectedIndex >= 0;
        }
    }
}
