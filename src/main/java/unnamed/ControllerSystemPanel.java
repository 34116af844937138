/*
 * Builds a split pane with a toolbar and the base-group table for a controller system on the left
 * and a device tree on the right, and lets the user read the live I/O configuration or reorder
 * terminals. showSystemDialog must run first because it creates the buttons, table and tree that
 * every other method uses. prepare then resolves a system for a PLC through the stored resolver,
 * and loadSystem pushes that system into the table and tree. The Organize action compares the
 * current system with an organized copy group by group and asks the user about each changed group.
 * Accepted changes become one undoable edit that also moves tag locations through TagRemapper.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ControllerSystem;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.grid.JideTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

class ControllerSystemPanel extends JSplitPane implements ControllerSelector {
    /**
     * Holds the ControllerSystem being edited; supportsModule, hasNoDevices, isValidRange and the
     * Organize action all read the system from it instead of keeping their own copy.
     */
    BaseGroupPanel moduleTable;
    private ModuleLibraryTree moduleList;
    private ToolbarButton discoverButton;
    private ToolbarButton organizeButton;
    /**
     * Set by loadSystem from the system; it picks the discovery button's label, whether the PX
     * confirmation prompt appears, and the reader thread's name.
     */
    private SystemTypes.SystemGroup discoveryType;
    /**
     * Supplied by showSystemDialog and applied in prepare to turn a PLC into the system to show.
     */
    private Function<AdcPlc, ControllerSystem> systemResolver;

    @Override
    public void showSystemDialog(Container container, Component dialogParent, Function<AdcPlc, ControllerSystem> preparer) {
        systemResolver = preparer;

        setBorder(new EmptyBorder(0, 0, 0, 0));
        // A resize weight of 1.0 gives all extra width to the left component, so the device tree
        // keeps its preferred width when the split pane grows.
        setResizeWeight(1.0);

        discoverButton = new ToolbarButton(new AbstractAction(null, new ImageIcon(getClass().getResource("/apps/images/upload.png"))) {
            @Override
            public void actionPerformed(ActionEvent e) {
                AdcProjectLink projectLink = PlcManager.getProjectLink();
                // Only PX discovery asks for confirmation; for any other group the condition
                // short-circuits and the read goes ahead, while a false answer from the prompt
                // cancels it.
                if (discoveryType != SystemTypes.SystemGroup.PX || DiscoveryPrompt.confirmDiscovery(ControllerSystemPanel.this, getLinkTitle(projectLink))) {
                    AdcModuleDefine.PlcModelDef modelDef = (AdcModuleDefine.PlcModelDef)AdcModuleDefine.getModelDef(projectLink.getCpuModel());
                    ConvertConfigAction checker = new ConvertConfigAction(modelDef);
                    // A CPU object is created from the project's CPU model only to test it against
                    // the current system; the read starts only when that model is supported and
                    // checkSystemMatch also passes.
                    AdcCpuModule plcCpu = (AdcCpuModule)modelDef.createModelObject();

                    if (supportsModule(plcCpu) && checker.checkSystemMatch(ControllerSystemPanel.this)) {
                        // Reading runs on a new named thread, e.g. DiscoverPXThread when
                        // discoveryType is PX, so the event thread stays free; the window at the
                        // root of this panel is handed to the reader.
                        new Thread(new IoConfigReader((Window)SwingUtilities.getRoot(ControllerSystemPanel.this), projectLink, discoveryType), "Discover" + discoveryType.name() + "Thread").start();
                    }
                }

            }
        });
        discoverButton.setFocusable(false);

        ImageIcon icon = new ImageIcon(this.getClass().getResource("/apps/images/organize.png"));
        organizeButton = new ToolbarButton(new AbstractAction("Organize", icon) {
            @Override
            public void actionPerformed(ActionEvent e) {
                ControllerSystem initialConfig = moduleTable.getControllerSystem();
                // The organized copy is compared with initialConfig through matches, so when
                // nothing would change only the information message appears and no edit is made.
                ControllerSystem newConfig = moduleTable.getControllerSystem().organize(true);
                if (newConfig.matches(initialConfig)) {
                    JOptionPane.showMessageDialog(ControllerSystemPanel.this, "All terminals are in optimal order and no changes are needed.", "Organize", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    // newGroups collects the original groups whose changes were accepted,
                    // restoreLocations their current module locations for undo, and newLocations
                    // the organized locations for redo.
                    List<AdcBaseGroup> newGroups = new ArrayList();
                    Map<AdcModule, AdcModuleKey.Location> restoreLocations = new HashMap();
                    Map<AdcModule, AdcModuleKey.Location> newLocations = new HashMap();
                    // [0]: answer applies to all remaining groups, [1]: changes accepted
                    boolean[] prompt = new boolean[]{false, false};
                    // Each original group is paired with the same-numbered group in newConfig;
                    // only chassis 0 of each is compared, and groups whose chassis already match
                    // are left untouched.
                    initialConfig.forEach((og) -> {
                        int groupId = og.getGroupNumber();
                        AdcBaseChassis ochassis = og.getChassis(0);
                        AdcBaseGroup ngroup = newConfig.getGroup(groupId);
                        AdcBaseChassis nchassis = ngroup.getChassis(0);
                        if (!nchassis.matches(ochassis)) {
                            // Empty slots show as blank cells instead of null part numbers.
                            final Function<AdcModule, String> nameExtractor = (m) -> m == null ? "" : m.getPartNumber();
                            // Once Yes to All or No to All has been chosen, prompt[0] is true and
                            // later groups reuse the stored answer in prompt[1] without showing a
                            // dialog.
                            if (!prompt[0]) {
                                // One row per slot up to the longer chassis, e.g. 5 current and 6
                                // new modules give rows 0 to 5, each holding the slot index, the
                                // current part number and the new one.
                                Vector<Vector<String>> data = IntStream.range(0, Math.max(ochassis.getNumModules(), nchassis.getNumModules())).mapToObj((ix) -> new Vector<>(Arrays.asList(String.valueOf(ix), nameExtractor.apply(ochassis.getAdminModule(ix)), nameExtractor.apply(nchassis.getAdminModule(ix))))).collect(Collectors.toCollection(Vector::new));
                                DefaultTableModel model = new DefaultTableModel(data, new Vector(Arrays.asList("", "Current Order", "New Order"))) {
                                    @Override
                                    public boolean isCellEditable(int row, int column) {
                                        return false;
                                    }
                                };
                                BaseDialog confirmDialog = new BaseDialog(SwingUtilities.getWindowAncestor(ControllerSystemPanel.this), "Organize Terminals for Group " + groupId, true, true);
                                // Each button stores its two answers in the shared prompt array
                                // and closes the dialog; an array is used because a lambda cannot
                                // assign to a captured local variable.
                                BiConsumer<Boolean, Boolean> exitHandler = (bo, bo2) -> {
                                    prompt[0] = bo;
                                    prompt[1] = bo2;
                                    confirmDialog.dispose();
                                };
                                JButton yes = new JButton("Yes");
                                yes.addActionListener((e2) -> {
                                    exitHandler.accept(false, true);
                                });
                                JButton yesToAll = new JButton("Yes to All");
                                yesToAll.addActionListener((e2) -> {
                                    exitHandler.accept(true, true);
                                });
                                JButton no = new JButton("No");
                                no.addActionListener((e2) -> {
                                    exitHandler.accept(false, false);
                                });
                                JButton noToAll = new JButton("No to All");
                                noToAll.addActionListener((e2) -> {
                                    exitHandler.accept(true, false);
                                });
                                confirmDialog.addButton(yes);
                                confirmDialog.addButton(yesToAll);
                                confirmDialog.addButton(no);
                                confirmDialog.addButton(noToAll);
                                confirmDialog.setCancelButton(no);
                                Container cp = confirmDialog.getContentPane();
                                JLabel message = new JLabel("Group " + groupId + " terminals will be rearranged. Do you accept the changes?");
                                message.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
                                cp.add(message, "North");
                                JideTable table = new JideTable(model);
                                table.setBackground(confirmDialog.getBackground());
                                table.setGridColor(Color.white);
                                table.getTableHeader().setReorderingAllowed(false);
                                JScrollPane sp = new JScrollPane(table);
                                sp.setPreferredSize(new Dimension(200, 300));
                                cp.add(sp, "Center");
                                confirmDialog.pack();
                                confirmDialog.setVisible(true);
                            }

                            // Accepted groups keep their organized form in newConfig and are
                            // recorded for the edit; rejected ones are swapped back, so newConfig
                            // ends up holding the original group for that number.
                            if (prompt[1]) {
                                newGroups.add(og);
                                restoreLocations.putAll(og.getModuleLocations());
                                newLocations.putAll(ngroup.getModuleLocations());
                            } else {
                                newConfig.remove(ngroup);
                                newConfig.add(og);
                            }
                        }
                    });
                    // No edit is posted when every changed group was rejected, so the loaded
                    // configuration stays as it was.
                    if (!newGroups.isEmpty()) {
                        // Undo and redo each submit a whole system to plc, move the captured tags
                        // to the matching locations, reload this panel with that system and post a
                        // PX_CONFIG config event.
                        UndoHistory.performAndPost(new PlcStateEdit() {
                            // Built once when the edit is created, before any redo, so it captures
                            // the tags of the accepted groups' modules as they are in
                            // initialConfig.
                            private TagRemapper remapper = new TagRemapper(initialConfig, newGroups);

                            @Override
                            public void undo() {
                                // The system is submitted before the tags are remapped, and the
                                // panel is reloaded only after super.undo, so it shows the
                                // restored system.
                                initialConfig.submit(plc);
                                remapper.applyLocations(restoreLocations);
                                super.undo();
                                ControllerSystemPanel.this.loadSystem(moduleTable.getPlc(), initialConfig);
                                EventBus.post(new ProjectEvents.ConfigEvent(initialConfig, ProjectEvents.ConfigEvent.ConfigType.PX_CONFIG));
                            }

                            @Override
                            public void redo() {
                                newConfig.submit(plc);
                                remapper.applyLocations(newLocations);
                                super.redo();
                                ControllerSystemPanel.this.loadSystem(moduleTable.getPlc(), newConfig);
                                EventBus.post(new ProjectEvents.ConfigEvent(newConfig, ProjectEvents.ConfigEvent.ConfigType.PX_CONFIG));
                            }
                        });
                    }
                }
            }
        });
        organizeButton.setFocusable(false);

        JScrollPane mt = new JScrollPane();
        mt.setBorder(new EmptyBorder(0, 0, 0, 0));
        JPanel left = new JPanel(new GridBagLayout());
        // Both buttons share the first row, and the scroll pane below spans three columns and
        // takes all extra space.
        left.add(discoverButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        left.add(organizeButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        left.add(mt, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        setLeftComponent(left);
        moduleTable = new BaseGroupPanel();
        mt.setViewportView(moduleTable);
        JViewport viewport = mt.getViewport();
        // The table's transfer handler is also put on the viewport, so drops on the empty area
        // around the table reach the same handler.
        TransferHandler transferHandler = moduleTable.getTransferHandler();
        if (transferHandler != null) {
            viewport.setTransferHandler(transferHandler);
        }

        JScrollPane ml = new JScrollPane();
        setRightComponent(ml);
        ml.setBorder(new EmptyBorder(0, 0, 0, 0));
        // 160 by 400 is both the preferred and the minimum size, so the divider cannot squeeze the
        // device tree narrower than 160 pixels.
        Dimension panelSize = new Dimension(160, 400);
        ml.setPreferredSize(panelSize);
        ml.setMinimumSize(panelSize);
        moduleList = new ModuleLibraryTree(true);
        ml.setViewportView(moduleList);
    }

    @Override
    public AbstractButton getPrimaryButton() {
        return this.discoverButton;
    }

    @Override
    public List<? extends AbstractButton> getButtons() {
        return Arrays.asList(this.discoverButton, this.organizeButton);
    }

    @Override
    public TransferHandler getTransferHandler() {
        return this.moduleTable.getTransferHandler();
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus goes to the table rather than to the split pane itself.
        return this.moduleTable.requestFocusInWindow();
    }

    @Override
    public boolean supportsModule(AdcCpuModule module) {
        return this.moduleTable.getControllerSystem().isSupported(module);
    }

    @Override
    public boolean hasNoDevices(AdcPlc plc) {
        return this.moduleTable.getControllerSystem().isEmpty();
    }

    @Override
    public void prepare(AdcPlc plc) {
        // Depends on showSystemDialog having stored the resolver first.
        this.loadSystem(plc, this.systemResolver.apply(plc));
    }

    /**
     * Called by prepare and by the organize edit's undo and redo; it updates the button label and
     * the Organize visibility, rebuilds the table, then fills the device tree with the first
     * group's slot-0 module definition preselected.
     */
    final void loadSystem(AdcPlc plc, ControllerSystem system) {
        this.discoveryType = system.getDiscoveryType();
        // "Name" is the Action.NAME key, so the button text becomes, for example, Read PX
        // Configuration.
        this.discoverButton.getAction().putValue("Name", "Read " + this.discoveryType + " Configuration");
        this.organizeButton.setVisible(system.isOrganizable());
        this.moduleTable.setModel(plc, system);
        this.moduleTable.init();
        AdcBaseGroup firstGroup = null;

        try {
            firstGroup = system.first();
        } catch (Exception e) {
            // no groups configured yet
        }

        // If first() throws, firstGroup stays null and the tree is populated with no selected
        // definition and no enum class.
        AdcModuleDefine.ModelDef selectedDef = firstGroup == null ? null : firstGroup.getChassis(0).getAdminModule(0).getModelDef();
        // The selected definition is cast to Enum, and its declaring enum class is passed along
        // with it.
        this.moduleList.populate(this.moduleTable, selectedDef, selectedDef == null ? null : ((Enum) selectedDef).getDeclaringClass(), system.getModuleType(), 0, 1);
    }

    @Override
    public void destroy() {
        this.moduleTable.destroy();
    }

    @Override
    public boolean isValidRange(int group, int position, int size) {
        // The answer depends only on whether the table can select size slots in that group;
        // position is not passed on.
        AdcBaseGroup moduleGroup = this.moduleTable.getControllerSystem().getGroup(group);
        return this.moduleTable.trySelect(moduleGroup, size);
    }

    @Override
    public String getLinkTitle(AdcProjectLink link) {
        return FeatureRegistry.Feature.PX.isEnabled() && this.discoveryType == SystemTypes.SystemGroup.PX && link.getProjectVersion() < (new AdcVersionId(3, 4, 0, 1)).getIntValue() ? this.discoveryType.toString() + " modules" : null;
    }

    /**
     * Collects the tags of the accepted groups' modules when it is created and, on each undo or
     * redo, registers them again in the project's tag name dictionary at the locations their I/O
     * addresses map to.
     */
    class TagRemapper {
        /**
         * The project is captured when the remapper is built, that is, when the organize edit is
         * created.
         */
        private AdcProject project = ProjectManager.getProject();
        /**
         * Keyed by tag index, so the tags are added back in ascending index order.
         */
        private SortedMap<Integer, AdcTag> tagsByIndex = new TreeMap();

        TagRemapper(ControllerSystem system, List<AdcBaseGroup> flushed) {
            flushed.forEach((group) -> {
                group.getChassis().forEach((chassis) -> {
                    // skip(1) passes over the first module of each chassis, so only the remaining
                    // modules contribute tags.
                    chassis.getModules().stream().skip(1L).forEach((module) -> {
                        this.tagsByIndex.putAll(system.getTags(module, this.project));
                    });
                });
            });
        }

        final void applyLocations(Map<AdcModule, AdcModuleKey.Location> initialLocations) {
            if (this.tagsByIndex != null && !this.tagsByIndex.isEmpty()) {
                // Maps each I/O component's reference name to its module's target location, e.g.
                // every component of a module moved to slot 3 maps to slot 3; reference names must
                // be unique across the given modules, since toMap throws IllegalStateException on
                // a duplicate key.
                Map<String, AdcModuleKey.Location> locationById = initialLocations.keySet().stream().flatMap((m) -> {
                    return m.getIoComponents().stream().collect(Collectors.toMap((c) -> c.getRefName(), (c) -> {
                        return initialLocations.get(m);
                    })).entrySet().stream();
                }).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
                TagNameDictionary tagNames = this.project.getTagnameDictionary();
                // All captured tags are removed before any is added back; a tag whose I/O address
                // has no entry in the map is added with a null location.
                tagNames.removeTags(this.tagsByIndex.values());
                this.tagsByIndex.keySet().forEach((ix) -> {
                    tagNames.addTag(this.tagsByIndex.get(ix), ix, locationById.get(this.tagsByIndex.get(ix).getIOAddress()));
                });
                // Modules are moved only after the dictionary is updated, and none are moved when
                // no tags were captured.
                initialLocations.forEach((m, l) -> {
                    m.setLocation(l);
                });
            }

        }
    }
}
