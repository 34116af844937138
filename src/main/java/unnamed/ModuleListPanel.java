/*
 * Shows a PLC's external device modules as a wrapping, single-selection icon list on the left of a
 * split pane, with a device tree on the right that is filled from the CPU's model definition.
 * Concrete subclasses supply the device kind, number range, count limit, edit dialog and
 * add/remove setters and events through the abstract hooks. prepare must run before the list,
 * actions, drops or edits are used, because they all read the shared plc field. A drop goes
 * through the transfer handler: it asks for a number, makes the name unique, posts an undoable add
 * edit, then opens the edit dialog. Delete posts the matching remove edit, and the view events
 * given to setViewEvents drive reloading and reselection.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcExternalDeviceModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.IntStream;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

/**
 * Abstract base for each device kind's list panel; it listens to PLC state, view events and the
 * tree model.
 */
abstract class ModuleListPanel extends JSplitPane
    implements CpuFeatureCheck, ViewListener, PropertyChangeListener
    ,TreeModelListener
{
    /**
     * Set only by prepare and null before that, so update, importData and AddRemoveEdit all depend
     * on prepare having run.
     */
    private AdcPlc plc;
    
    /**
     * Mirrors getDevices(plc) in the same order; update replaces the whole model, so indexes and
     * the selection do not survive a reload.
     */
    private JList<AdcExternalDeviceModule> moduleList;
    private ModuleLibraryTree moduleTree;

    /**
     * Instances are shared by the key bindings and the popup menu; updateActionStates refreshes
     * copy, paste and delete together.
     */
    private ActionBase copyAction = new CopyAction();
    private ActionBase pasteAction = new PasteAction();
    private ActionBase deleteAction = new DeleteAction();
    private ActionBase openAction = new OpenAction();
    /**
     * Set by importData just before it calls selectModule itself, so the next selectEvent is
     * consumed without selecting a second time; any selectEvent clears it.
     */
    private boolean selectionPending = false;
    /**
     * The three event ids are compared by identity in viewChanged and stay null until
     * setViewEvents is called.
     */
    private Enum<?> selectEvent;
    private Enum<?> refreshEvent;
    private Enum<?> reselectEvent;
    
    ModuleListPanel()
    {
        setBorder(new EmptyBorder(0, 0, 0, 0));
        // A weight of 1 gives all extra width to the list, so the tree keeps its fixed panel size.
        setResizeWeight(1);
        
        moduleList = new JList<>(new DefaultListModel<>());
        moduleList.setBackground(getBackground());
        moduleList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With HORIZONTAL_WRAP and a visible row count of -1, cells run left to right and wrap to
        // as many rows as the viewport width allows.
        moduleList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        moduleList.setVisibleRowCount(-1);
        moduleList.addMouseListener(new ListMouseHandler());
        moduleList.setTransferHandler(new ModuleTransferHandler());

        JScrollPane jsp = new JScrollPane(moduleList);
        // Sharing the handler with the viewport lets a drop on empty space below the cells reach
        // the same import logic.
        jsp.getViewport().setTransferHandler(moduleList.getTransferHandler());
        setLeftComponent(jsp);
        jsp.setBorder(new EmptyBorder(0, 0, 0, 0));

        // createTreePane also assigns moduleTree and registers this panel on its model, so it must
        // run before prepare.
        JComponent cp = createTreePane(false);
        setRightComponent(cp);

        // Key bindings.
        InputMap im = moduleList.getInputMap();
        ActionMap am = moduleList.getActionMap();
        
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
        am.put("delete", deleteAction);

        // An action key with no matching ActionMap entry makes Ctrl+X find no action, which
        // overrides the list's default cut binding.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK), ""); // Disable this.
        
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), "copy");
        am.put("copy", copyAction);
        
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK), "paste");
        am.put("paste", pasteAction);     
        
        // The keystroke is read from the action itself (Space), so the binding and any menu item
        // that shows the accelerator use the same key.
        im.put((KeyStroke)openAction.getValue(Action.ACCELERATOR_KEY), "open");
        am.put("open", openAction);
    }

    protected Dimension getPanelSize()
    {
        // The same size is used as both the preferred and the minimum size of the tree scroll
        // pane, so the divider cannot squeeze the tree below 160 by 400.
        return new Dimension(160, 400);
    }

    abstract Class<? extends AdcModuleDefine.ModelDef> getModelDefClass();
    abstract Class<? extends AdcExternalDeviceModule> getDeviceClass();
    abstract Class<? extends ProjectEvents.StateEvent<?>> getEventClass();
    abstract String getDeviceLabel();
    abstract List<Integer> getAvailableNumbers(AdcPlc plc);
    abstract TransferFlavor.FlavorKind getTransferType();
    abstract List<? extends AdcExternalDeviceModule> getDevices(AdcPlc plc);
    abstract void loadDevices(AdcPlc plc);
    /**
     * Upper bound on devices of this kind; importData refuses a drop once the current count
     * reaches it.
     */
    abstract int getMaxDeviceCount(AdcCpuModule cpu);
    abstract int getMinNumber();
    abstract int getMaxNumber();
    abstract BaseDialog createEditDialog(Window window, AdcExternalDeviceModule device);
    /**
     * Both lists are indexed 0 for add and 1 for remove; AddRemoveEdit picks its redo and undo
     * entries by that position, so each list needs at least two entries in that order.
     */
    abstract List<BiConsumer<AdcPlc, AdcExternalDeviceModule>> getAddRemoveSetters();
    abstract List<Function<AdcExternalDeviceModule, ProjectEvents.StateEvent<?>>> getAddRemoveGetters();
    abstract String getDeviceTypeName();

    @Override
    public void prepare(AdcPlc plc)
    {
        this.plc = plc;
        // The list is rebuilt first, then the tree is populated from the CPU's model definition
        // and handed the list component.
        update();
        moduleTree.populate(moduleList, plc.getCpuModule().getModelDef(),
            getModelDefClass(), getDeviceClass());
    }

    JComponent createTreePane(boolean toolbar)
    {
        // Each call replaces moduleTree and attaches this panel as a listener to the new tree's
        // model.
        moduleTree = new ModuleLibraryTree(false);
        moduleTree.getModel().addTreeModelListener(this);
        
        JScrollPane jsp = new JScrollPane(moduleTree);
        Dimension d = getPanelSize();
        jsp.setPreferredSize(d);
        jsp.setMinimumSize(d);
        jsp.setBorder(new EmptyBorder(0, 0, 0, 0));
        return jsp;
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void addNotify()
    {
        // The superclass call has to come first so the component is displayable before the
        // renderer and listeners are installed.
        super.addNotify();

        // Move the list mouse handlers over to the parent component.
        JComponent parent = (JComponent)getParent();
        // Each handler of the list mouse type among this panel's listeners is removed from the
        // parent before being added, so repeated addNotify calls never register it twice.
        for (MouseListener ml: getListeners(MouseListener.class))
        {
            if (ListMouseHandler.class.isAssignableFrom(ml.getClass()))
            {
                parent.removeMouseListener(ml);
                parent.addMouseListener(ml);
            }
        }

        // Install cell renderer when adding to hierarchy; it is removed
        // again in removeNotify.
        moduleList.setCellRenderer(new ModuleCellRenderer());
        
        // Both registrations are undone in removeNotify, so a detached panel receives no PLC or
        // view events.
        PlcManager.addListener(this);
        EventBus.addListener(getEventClass(), this);
    }

    @Override
    public void removeNotify()
    {
        super.removeNotify();
        moduleList.setCellRenderer(null);

        PlcManager.removeListener(this);
        EventBus.removeListener(getEventClass(), this);
    }

    /**
     * Inserts nodes into the tree without notifying this panel
     * of each tree model change.
     * @param nodes the set of nodes.
     */
    void reselectNodes(List<ModuleLibraryTree.TreeItem> nodes)
    {
        TreeModel model = moduleTree.getModel();
        // If selectNode throws, the listener is not re-attached, because there is no finally
        // block.
        model.removeTreeModelListener(this);

        // Re-insert all the nodes into the model.
        nodes.forEach((item) -> selectNode(item));
        model.addTreeModelListener(this);
    }

    boolean selectNode(ModuleLibraryTree.TreeItem item)
    {
        // Returns whatever insertItem reports for the item.
        return moduleTree.insertItem(item);
    }
    
    <T> List<T> findNodes(Class<T> type)
    {
        return moduleTree.getItemsOfType(type);
    }

    private void update()
    {
        // loadDevices runs before getDevices so the list shows the PLC's current devices; the
        // fresh model drops any selection, so the action states are refreshed afterwards.
        loadDevices(plc);
        List<? extends AdcExternalDeviceModule> devices = getDevices(plc);
        DefaultListModel<AdcExternalDeviceModule> dm = new DefaultListModel();
        for (AdcExternalDeviceModule module: devices)
        {
            dm.addElement(module);
        }
        moduleList.setModel(dm);
        updateActionStates();
    }

    private void selectModule(AdcExternalDeviceModule module)
    {
        // Reloading first ensures a module that was just added is in the model; indexOf matches by
        // equals. If the module is missing, the index is -1, and DefaultListSelectionModel ignores
        // an interval of -1, so nothing is selected.
        update();
        
        int index = ((DefaultListModel<AdcExternalDeviceModule>)
                                            moduleList.getModel()).indexOf(module);
        moduleList.setSelectionInterval(index, index);
        moduleList.requestFocusInWindow();
    }
    
    boolean open()
    {
        // Returns false without a dialog when nothing is selected.
        AdcExternalDeviceModule eda = moduleList.getSelectedValue();
        if (eda == null)
        {
            return false;
        }
        BaseDialog dlg = createEditDialog((Window)SwingUtilities.getRoot(this), eda);
        dlg.setVisible(true);
        // The result is the dialog's wasAccepted flag, read as soon as setVisible returns;
        // importData passes it on as the drop result.
        return dlg.isAccepted();
    }
        
    @Override
    public void propertyChange(PropertyChangeEvent pce)
    {
        // Only "State" changes matter here: paste and delete set stateAware, so their enabled
        // state can follow the PLC state.
        if (pce.getPropertyName().equals("State"))
        {
            updateActionStates();
        }
    }

    void setViewEvents(Enum<?> selectEvent, Enum<?> refreshEvent, Enum<?> reselectEvent)
    {
        this.selectEvent = selectEvent;
        this.refreshEvent = refreshEvent;
        this.reselectEvent = reselectEvent;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void viewChanged(ProjectEvents.StateEvent<?> event)
    {
        Object data = event.getData();
        Enum<?> evtId = (Enum<?>) event.getState();
        // A select event is skipped once after a drop that has already selected the module, a
        // refresh only reloads the list, and a reselect always reloads and selects the event's
        // module.
        if (evtId == selectEvent)
        {
            if (!selectionPending)
            {
                selectModule((AdcExternalDeviceModule)data);
            }
            selectionPending = false;
        }
        else if (evtId == refreshEvent)
        {
            update();
        }
        else if (evtId == reselectEvent)
        {
            selectModule((AdcExternalDeviceModule)data);
        }
    }

    private void updateActionStates()
    {
        // The open action is not refreshed here; its availability is checked inside open itself.
        copyAction.refreshState();
        pasteAction.refreshState();
        deleteAction.refreshState();
    }

    @Override
    public void treeNodesChanged(TreeModelEvent tme)
    {
    }

    @Override
    public void treeNodesInserted(TreeModelEvent tme)
    {
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent tme)
    {
    }

    @Override
    public void treeStructureChanged(TreeModelEvent tme)
    {
    }

    private class CopyAction extends ActionBase
    {
        @Override
        public void performAction(ActionEvent e)
        {
            // Swing's shared copy action works on the event source's transfer handler, so the
            // event is re-targeted at moduleList to reach ModuleTransferHandler.
            Action th = TransferHandler.getCopyAction();
            th.actionPerformed(new ActionEvent(
                                moduleList, e.getID(),  e.getActionCommand()));
        }

        @Override
        public boolean canPerform()
        {
            // Copy is enabled only while a list cell is selected.
            return super.canPerform() && moduleList.getSelectedIndex() >= 0;
        }
    }

    private class PasteAction extends ActionBase
    {
        private PasteAction()
        {
            // stateAware lets the base action take the PLC state into account when deciding
            // whether paste is allowed.
            editModeRequired = true;
        }

        @Override
        public void performAction(ActionEvent e)
        {
            Action th = TransferHandler.getPasteAction();
            th.actionPerformed(new ActionEvent(
                                moduleList, e.getID(),  e.getActionCommand()));
        }

        @Override
        public boolean canPerform()
        {
            // Paste also requires the system clipboard to hold data in this panel's transfer
            // flavor.
            return super.canPerform() &&
                    getTransferType().isAvailable(Toolkit.
                            getDefaultToolkit().getSystemClipboard());
        }
    }

    private class DeleteAction extends ActionBase
    {
        private DeleteAction()
        {
            editModeRequired = true;
        }

        @Override
        public void performAction(ActionEvent e)
        {
            String label = getDeviceLabel();
            // The label from getDeviceLabel names the device kind in both the question and the
            // title.
            int ok = JOptionPane.showConfirmDialog(
                    SwingUtilities.getRoot(moduleList),
                    "Are you sure you want to delete the "+label+"?",
                    "Delete "+label, JOptionPane.YES_NO_OPTION);
            if (ok == JOptionPane.YES_OPTION)
            {
                // The selected module is removed through an undoable edit in remove mode, so undo
                // restores it along with its tags and custom names.
                UndoHistory.performAndPost(new AddRemoveEdit(
                        moduleList.getSelectedValue(), false));
            }
        }

        @Override
        public boolean canPerform()
        {
            // Delete is enabled only while a list cell is selected.
            return super.canPerform() && moduleList.getSelectedIndex() >= 0;
        }
    }
    
    private class OpenAction extends ActionBase
    {
        private OpenAction()
        {
            // The same text serves as both the menu label and the tooltip.
            String name = "Open";
            putValue(Action.NAME, name);
            putValue(Action.SHORT_DESCRIPTION, name);
            putValue(Action.ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
        }
            
        @Override
        public void performAction(ActionEvent e)
        {
            // The accepted result of open is discarded when the action is triggered from a key or
            // menu.
            open();
        }
    }
    private class ListMouseHandler extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            int count = e.getClickCount();
            if (count == 1)
            {
                moduleList.requestFocusInWindow();
                // The point is converted because the handler may be attached to a component other
                // than the list.
                Point p = SwingUtilities.convertPoint(
                        e.getComponent(), e.getPoint(), moduleList);
                int index = moduleList.locationToIndex(p);
                // locationToIndex returns the nearest cell even over empty space, so the bounds
                // check tells a click on a cell from a click beside it.
                if (index >= 0 &&
                    moduleList.getCellBounds(index, index).contains(p))
                {
                    // Left-button selection is left to the list's own UI; other buttons select the
                    // cell here so the popup acts on the cell under the pointer.
                    if (e.getButton() != MouseEvent.BUTTON1)
                    {
                        moduleList.setSelectionInterval(index, index);
                    }
                }
                else
                {
                    moduleList.clearSelection();
                }
                // Refreshed after every single press, since the selection may have changed or been
                // cleared.
                updateActionStates();
            }
            else if (e.getButton() == MouseEvent.BUTTON1 && count == 2)
            {
                open();
            }
            // The popup trigger comes with the press on some platforms, with the release on others.
            if (e.isPopupTrigger())
                mouseReleased(e);
        }
        
        @Override
        public void mouseReleased(MouseEvent me)
        {
            // The menu is built fresh on each trigger: with a selection it offers open, copy,
            // paste and delete, and without one it offers only paste.
            if (me.isPopupTrigger())
            {
                JPopupMenu jpm = new JPopupMenu();
                if (moduleList.getSelectedIndex() >= 0)
                {
                    jpm.add(openAction);
                    jpm.add(copyAction);
                    jpm.add(pasteAction);
                    jpm.add(deleteAction);
                }
                else
                {
                    jpm.add(pasteAction);
                }
                Point p = me.getPoint();
                jpm.show(me.getComponent(), p.x, p.y);
                
            }
        }
    }

    private class ModuleCellRenderer extends JComponent implements ListCellRenderer
    {
        private int margin = 4;
        private Icon icon;
        private String deviceName;
        private String ipAddress;
        private boolean selected = false;

        public Component configure(JList<? extends AdcExternalDeviceModule> list,
                                   AdcExternalDeviceModule value, int index,
                                   boolean isSelected, boolean cellHasFocus)
        {
            icon = value.getIcon();
            deviceName = value.getDeviceName();
            ipAddress = value.getSlaveIpAddress();
            selected = isSelected;
            return this;
        }

        @Override
        public Dimension getPreferredSize()
        {
            FontMetrics fm = moduleList.getFontMetrics(moduleList.getFont());
            int width = forEachLine((Integer maxWidth, String line) ->
                Math.max(maxWidth, fm.stringWidth(line)),
                                    icon.getIconWidth());
            int height = icon.getIconHeight() + fm.getHeight()*2 + margin*2;
            return new Dimension(width+margin*2, height);
        }

        @Override
        public void paintComponent(Graphics g)
        {
            Dimension d = getSize();
            Font oldFont = g.getFont();
            // Slightly smaller font.
            g.setFont(oldFont.deriveFont(oldFont.getSize2D()-1));
            FontMetrics fm = g.getFontMetrics();
            // The icon is centred horizontally, one margin below the top edge.
            icon.paintIcon(this, g, (d.width-icon.getIconWidth())/2, margin);
            // The first baseline sits below the icon by the leading plus the ascent; each later
            // line moves down by the full font height returned from the sink.
            int baseline = margin+icon.getIconHeight()+fm.getLeading()+fm.getAscent();
            forEachLine((Integer baseLine, String line) -> 
            {
                g.drawString(line,
                    (d.width - fm.stringWidth(line)) / 2,
                    baseLine);
                return baseLine+fm.getHeight();
            },
            baseline);
            // Selection is shown as a two-pixel inset border in the highlight colour rather than a
            // filled background.
            if (selected)
            {
                g.setColor(GroupPanel.highlightColor);
                g.drawRect(0, 0, d.width-1, d.height-1);
                g.drawRect(1, 1, d.width-3, d.height-3);
            }
        }
        
        /**
         * Folds the text lines through lineSink, passing the running value and each line and
         * taking back the next value; callers use the fold for the maximum width or for the next
         * baseline.
         */
        private int forEachLine(BiFunction<Integer, String, Integer> lineSink, int baseline)
        {
            // The text is the name and IP address on separate lines, or whichever one is not null;
            // when both are null, the start value is returned unchanged.
            String text =
              deviceName != null && ipAddress != null ?
                deviceName + "\n" + ipAddress :
                deviceName != null ? deviceName :
                ipAddress != null ? ipAddress :
                null;
            if (text != null)
            {
                String[] parts = text.split("\n");
                baseline = IntStream
                               .range(0, parts.length)
                               .reduce(baseline, (bl, part) ->
                    lineSink.apply(bl, parts[part]));
            }        
            return baseline;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                                        int index, boolean isSelected,
                                        boolean cellHasFocus)
        {
            return configure(list, (AdcExternalDeviceModule)value, index,
                    isSelected, cellHasFocus);
        }
    }

    private class ModuleTransferHandler extends DragDropTransferHandler
    {
        @Override
        public int getSourceActions(JComponent c)
        {
            // Only the list itself exports, and only as a copy; the shared viewport never acts as
            // a drag source.
            return c == moduleList ? COPY : NONE;
        }

        @Override
        protected void onExportDone(JComponent c, Transferable t,
                PointDropLocation loc,
                ActionState action)
        {
        }
        
        @Override
        protected Transferable createTransferableAt(
                JComponent c, PointDropLocation loc)
        {
            // The current selection is exported whatever the location; null means there is nothing
            // to transfer.
            AdcExternalDeviceModule module = moduleList.getSelectedValue();
            return module == null ? null : new TransferableData(module,
                                                                getTransferType());
        }

        @Override
        public boolean canImport(JComponent c, Transferable t, PointDropLocation loc)
        {
            // Only the flavor is checked here; the debug-mode and count limits are checked in
            // importData so the user gets a message.
            return getTransferType().isSupported(t);
        }

        @Override
        protected PointDropLocation getDnDLocation(
                JComponent comp, DropLocation loc)
        {
            // A null location means the drop position plays no part in the import.
            return null;
        }

        @Override
        public boolean importData(JComponent c, Transferable t,
                PointDropLocation dl, PointDropLocation de,
                ActionState action)
        {
            Component parent = SwingUtilities.getRoot(ModuleListPanel.this);
            // Check for debug mode (state 2).
            if (PlcManager.getPlcStateOrInit() == 2)
            {
                JOptionPane.showMessageDialog(parent,
                    "Cannot configure hardware in debug mode.",
                    "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Limit to max number of devices.
            AdcCpuModule cpu = plc.getCpuModule();
            int maxDevices = getMaxDeviceCount(cpu);
            String deviceLabel = getDeviceLabel();
            // The check uses >=, so with a maximum of 4 and 4 devices already present the drop is
            // refused.
            if (getDevices(plc).size() >= maxDevices)
            {
                JOptionPane.showMessageDialog(parent,
                        "Cannot have more than "+maxDevices+" "+deviceLabel+"s.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Get the selected module's number from the user.
            Integer value = GroupViewBase.askNumber(
                    ModuleListPanel.this, deviceLabel +" Number",
                    "Add "+deviceLabel, getAvailableNumbers(plc), getMaxNumber(),
                    getMinNumber(), true);
            if (value != null)
            {
                try
                {
                    // The transferred module itself becomes the new device and receives the chosen
                    // number as its id.
                    AdcExternalDeviceModule module = (AdcExternalDeviceModule)
                                                  getTransferType().getData(t);
                    module.setIdNumber(value);
                    String name = module.getDeviceName();
                    if (name != null)
                    {
                        name = name.trim();
                        if (!name.isEmpty())
                        {
                            // The trailing number after the last underscore is incremented and
                            // kept as the suffix; otherwise the whole name gets an "_1" suffix.
                            // For example, "Drive_3" gives prefix "Drive_" and a first try of
                            // "Drive_4". "Pump" gives "Pump_1", and "a_b" hits
                            // NumberFormatException, so it gives "a_b_1".
                            String prefix = name+"_";
                            int number = 1;
                            int us = name.lastIndexOf("_") + 1;
                            try
                            {
                                if (us > 0)
                                {
                                    number = Integer.valueOf(
                                                name.substring(us)) + 1;
                                    if (number > 0)
                                    {
                                        prefix = name.substring(0, us);
                                    }
                                }
                            }
                            catch (NumberFormatException nfe)
                            {
                            }

                            // Make the name unique.
                            ListModel<AdcExternalDeviceModule> list =
                                    moduleList.getModel();
                            final String[] uniqueName = { null };
                            // Each pass builds a candidate and clears it if any listed device
                            // already has that name, then tries the next number. The list is
                            // finite, so the loop ends; the new module is not in the list yet.
                            while (true)
                            {
                                uniqueName[0] = prefix + number;
                                IntStream.range(0, list.getSize()).forEach(
                                    (int element) ->
                                    {
                                        AdcExternalDeviceModule eda =
                                                list.getElementAt(element);
                                        if (uniqueName[0] != null &&
                                            uniqueName[0].equals(eda.getDeviceName()))
                                        {
                                            uniqueName[0] = null;
                                        }
                                    });
                                if (uniqueName[0] != null)
                                {
                                    break;
                                }
                                number++;
                            }
                            module.setDeviceName(uniqueName[0]);
                        }
                    }
                    // If the edit is not performed, the drop fails before anything is selected or
                    // opened.
                    if (!UndoHistory.performAndPost(new AddRemoveEdit(module, true)))
                    {
                        return false;
                    }
                    // The flag must be set before selectModule so the select event caused by this
                    // add is consumed instead of selecting again.
                    selectionPending = true;
                    selectModule(module);
                    // The drop succeeds only if the user accepts the edit dialog for the new
                    // device.
                    return open();
                }
                catch (Exception e)
                {
                    System.out.println(e);
                }
            }
            return false;
        }
    }

    private class AddRemoveEdit extends PlcStateEdit
    {
        private AdcExternalDeviceModule module;
        private BiConsumer<AdcPlc, AdcExternalDeviceModule> redoSetter;
        private BiConsumer<AdcPlc, AdcExternalDeviceModule> undoSetter;
        private Function<AdcExternalDeviceModule, ProjectEvents.StateEvent<?>> redoEvent;
        private Function<AdcExternalDeviceModule, ProjectEvents.StateEvent<?>> undoEvent;
        private String redoName;
        private String undoName;
        private boolean adding;
        private List<CustomNameInstruction> customNameInstructions;
        
        AddRemoveEdit(AdcExternalDeviceModule module, boolean add)
        {
            this.module = module;
            adding = add;
            // Adding runs index 0 (add) forward and index 1 (remove) on undo; deleting swaps them.
            // For example, a delete gets a redo name of "DEL_" plus the type name and an undo name
            // starting "ADD_".
            int adx = add ? 0 : 1; // redo index.
            int udx = add ? 1 : 0; // undo index.
            List<BiConsumer<AdcPlc, AdcExternalDeviceModule>> setters =
                    getAddRemoveSetters();
            redoSetter = setters.get(adx);
            undoSetter = setters.get(udx);
            List<Function<AdcExternalDeviceModule, ProjectEvents.StateEvent<?>>> getters =
                    getAddRemoveGetters();
            redoEvent = getters.get(adx);
            undoEvent = getters.get(udx);

            String name = getDeviceTypeName();
            String[] prefixes = { "ADD_", "DEL_" };
            redoName = prefixes[adx]+name;
            undoName = prefixes[udx]+name;

            // Custom names are captured at construction, while the device still exists, so undoing
            // a delete can restore them.
            if (module instanceof IdentifiablePart)
            {
                IdentifiablePart part =
                        (IdentifiablePart)module;
                Map<IdentifiablePart, List<CustomNameInstruction>> inst2name =
                project.getCustomNameInstructions(Arrays.asList(part));
                customNameInstructions = inst2name.get(part);
            }
        }

        @Override
        public void undo()
        {
            // The undo setter runs first. For a deletion this re-adds the device, so its tags are
            // resolved again and every captured custom name is restored to the part's name,
            // followed by a validation event.
            undoSetter.accept(plc, module);
            if (!adding)
            {
                TagUtils.resolveModuleTags((AdcModule)module, project.getTagnameDictionary());
                if (customNameInstructions != null)
                {
                    IdentifiablePart part =
                            (IdentifiablePart)module;
                    customNameInstructions.forEach((inst) ->
                        inst.setCustomName(part, part.getName()));
                    ProjectEvents.ValidationEvent2 ve2 = new
                        ProjectEvents.ValidationEvent2(module, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED);
                    EventBus.post(ve2);
                }
            }
            // The direction's event is posted after the model change so listeners see the updated
            // PLC.
            EventBus.post(undoEvent.apply(module));
            super.undo();
        }

        @Override
        public void redo()
        {
            // For a deletion, the forward step releases the device's tags and clears its captured
            // custom names to null before posting validation.
            redoSetter.accept(plc, module);
            if (!adding)
            {
                TagUtils.releaseModuleTags((AdcModule)module, project.getTagnameDictionary());
                if (customNameInstructions != null)
                {
                    IdentifiablePart part =
                            (IdentifiablePart)module;
                    customNameInstructions.forEach((inst) ->
                        inst.setCustomName(part, null));
                    ProjectEvents.ValidationEvent2 ve2 = new
                        ProjectEvents.ValidationEvent2(module, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED);
                    EventBus.post(ve2);
                }
            }
            EventBus.post(redoEvent.apply(module));
            super.redo();
        }

        @Override
        public String getPresentationName()
        {
            // Names are looked up in the undo-edits resource bundle; the presentation and redo
            // names both use the forward key.
            return ResourceLoader.getString(
                    "apps/uilabels/AdcUndoEdits", redoName);
        }

        @Override
        public String getUndoPresentationName()
        {
            return ResourceLoader.getString(
                    "apps/uilabels/AdcUndoEdits", undoName);
        }

        @Override
        public String getRedoPresentationName()
        {
            return ResourceLoader.getString(
                    "apps/uilabels/AdcUndoEdits", redoName);
        }
    }
}
