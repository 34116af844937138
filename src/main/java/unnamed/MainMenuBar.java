/*
 * Builds the application's top menu bar from shared action singletons: File, Edit, Setup, PLC,
 * Tool, Window and Help, each a JideMenu subclass that fills itself in its constructor.
 * FeatureRegistry flags and AdcSystem debug mode decide at construction which items appear, so
 * those menus do not change later. The File menu is the exception: it rebuilds through a popup
 * customizer, listing recent projects from a static RecentProjects and reusing ProjectFileAction
 * objects between rebuilds. Help adds local actions that open bundled PDF manuals with the
 * platform's default viewer and, in debug mode, print resource reports.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.system.AdcSystem;
import com.jidesoft.action.CommandMenuBar;
import com.jidesoft.swing.JideMenu;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class MainMenuBar extends CommandMenuBar {

    /**
     * Static, and assigned in the FileMenu constructor, so each new MainMenuBar replaces the list
     * that every instance reads.
     */
    private static RecentProjects recentFiles;

    public MainMenuBar() {
        super("Menu Bar");

        setPaintBackground(false);
        setStretch(true); // the menu bar will occupy all available space on the row
        setRearrangable(false); // the user can't change the position, row or size of the menu bar
        setHidable(false); // the menu bar can't be hidden
        this.getContext().setInitMode(2);
        this.getContext().setInitSide(1);
        this.getContext().setInitIndex(0); // the menu bar is the first menu bar

        // The order of these calls sets the left-to-right order of the menus.
        add(new FileMenu());
        add(new EditMenu());
        add(new SetupMenu());
        add(new PlcMenu());
        add(new ToolMenu());
        add(new WindowMenu());
        add(new HelpMenu());
    }

    public class FileMenu extends JideMenu {
        /**
         * Actions are matched to recent-list entries by position and renamed, not recreated, on
         * each rebuild.
         */
        private List<ProjectFileAction> recentMenuItems = new ArrayList<ProjectFileAction>();

        public FileMenu() {
            super(ResourceLoader.getString("apps/uilabels/AdcActions", "FILE_MENU"));

            setMnemonic(KeyEvent.VK_F);
            // Must be assigned before the customizer below is built, because its constructor runs
            // customize at once and reads recentFiles.
            recentFiles = new RecentProjects();

            setPopupMenuCustomizer(new FileMenuCustomizer());
        }

        public class FileMenuCustomizer implements PopupMenuCustomizer {

            public FileMenuCustomizer() {
                // Fills the menu once at construction so it has items before the first popup;
                // customize ignores the popup it is given.
                customize(new JPopupMenu());
            }

            public void customize(final JPopupMenu menu) {
                // removeAll and add resolve to the enclosing FileMenu, so each rebuild starts from
                // an empty menu.
                removeAll();
                add(NewProjectAction.getInstance());
                add(OpenProjectAction.getInstance());
                add(CloseProjectAction.getInstance());
                addSeparator();
                add(SaveProjectAction.getInstance());
                add(SaveProjectAsAction.getInstance());
                addSeparator();
                add(new ImportMenu());
                add(new ExportMenu());
                addSeparator();
                add(CompileProjectAction.getInstance());
                add(new TransferProjectMenu());

                addSeparator();
                add(PrintSetupAction.getInstance());
                add(PrintAction.getInstance());
                addSeparator();
                add(PropertiesAction.getInstance());
                addSeparator();

                // With two cached actions and three recent entries, the first two actions are
                // renamed and a third is created and cached. If the list later shrinks to one
                // entry, only the first action is added and the other two stay cached but unused.
                int menuItemCount = recentMenuItems.size();
                int usedMenuItemCount = recentFiles.size();

                for (int inx = 0; inx < usedMenuItemCount; inx++) {
                    String hstFileName = (String) recentFiles.get(inx);

                    ProjectFileAction action;

                    if (inx < menuItemCount) {
                        action = recentMenuItems.get(inx);
                        action.setProjectName(hstFileName);
                    } else {
                        action = new ProjectFileAction(hstFileName);
                        recentMenuItems.add(action);
                    }

                    add(action);
                }

                // The separator before Exit appears only when at least one recent project is
                // listed.
                if (!recentFiles.isEmpty()) {
                    addSeparator();
                }

                // Exit is always the last item, whatever the recent list holds.
                add(ExitAction.getInstance());
            }
        }

        public class ImportMenu extends JideMenu {
            public ImportMenu() {
                super("Import");

                setIcon(new ImageIcon(ResourceLoader.getResource("apps/images/import.png")));
                setMnemonic(KeyEvent.VK_I);
                add(ImportInstTagsAction.getInstance());
                add(ImportRungCommentsAction.getInstance());
                add(ImportConnectionsAction.getInstance());
                add(ImportThirdPartyTagsAction.getInstance());
                add(ImportProjectAction.getInstance());

                // The recipe and editor import items depend on feature flags read once, when the
                // submenu is built.
                if (FeatureRegistry.Feature.RECIPES.isEnabled()) {
                    add(ImportRecipesAction.getInstance());
                }

                if (FeatureRegistry.Feature.PROVISION.isEnabled()) {
                    add(ImportAction.ImportEditorAction.getInstance());
                }
            }

        }

        public class ExportMenu extends JideMenu {
            public ExportMenu() {
                super("Export");
                setIcon(new ImageIcon(ResourceLoader.getResource("apps/images/export.png")));
                setMnemonic(KeyEvent.VK_E);
                add(ExportInstTagsAction.getInstance());
                add(ExportRungCommentsAction.getInstance());
                add(ExportConnectionsAction.getInstance());
                add(ExportProjectAction.getInstance());

                if (FeatureRegistry.Feature.RECIPES.isEnabled()) {
                    add(ExportRecipesAction.getInstance());
                }

                if (FeatureRegistry.Feature.PROVISION.isEnabled()) {
                    add(ExportAction.ExportHmiAction.getInstance());
                }

                // The PsLoader files item appears only when AdcSystem enables it, in addition to
                // the feature-gated exports.
                if (AdcSystem.isPsLoaderEnabled()) {
                    add(PsLoaderFilesAction.getInstance());
                }
            }
        }

        public class TransferProjectMenu extends JideMenu {
            public TransferProjectMenu() {
                super("Transfer Project");
                setMnemonic(KeyEvent.VK_T);

                add(TransferToPlcAction.getInstance());
                add(TransferFromPlcAction.getInstance());
                // The separator divides PLC transfers from transfers to removable media.
                addSeparator();
                add(TransferToPenDriveAction.getInstance());
                add(FileTransferUsbAction.getInstance());
            }
        }


    }

    public class EditMenu extends JideMenu {

        public EditMenu() {
            super(ResourceLoader.getString("apps/uilabels/AdcActions", "EDIT_MENU")); //$NON-NLS-1$

            setMnemonic(KeyEvent.VK_E);

            // These are the same Undo, Redo and clipboard action instances used on MainToolbar.
            add(UndoAction.getInstance());
            add(RedoAction.getInstance());
            addSeparator();
            add(CutAction.getInstance());
            add(CopyAction.getInstance());
            add(PasteAction.getInstance());
            addSeparator();
            add(TagDatabaseWindow.getAction());
            add(RungCommentsWindow.getAction());
            addSeparator();
            add(new SelectMenu());
            addSeparator();
            add(new InsertMenu());
            add(new DeleteMenu());
            add(new ForceMenu());
            add(new EraseMenu());

            addSeparator();
            add(FindReplaceAction.getInstance());
            add(new WireMenu());
            add(GoToAction.getInstance());

            // Runs after the Undo and Redo entries have been added to this menu.
            UndoHistory.updateMenus();
        }

        private class ForceMenu extends JideMenu {
            private ForceMenu() {
                super("Force");

                // The force actions come from attachTo with this menu, not from a shared
                // getInstance.
                add(ForceOnAction.attachTo(this));
                add(ForceOffAction.attachTo(this));
                add(RemoveForceAction.attachTo(this));
            }
        }

        public class SelectMenu extends JideMenu {
            public SelectMenu() {
                super(ResourceLoader.getString("apps/uilabels/AdcActions", "SELECT_MENU"));

                add(CurrentAction.getCurrentInstance());
                add(UpAction.getInstance());
                add(DownAction.getInstance());
                add(HomeAction.getInstance());
                add(EndAction.getInstance());
            }
        }

        public class EraseMenu extends JideMenu {
            public EraseMenu() {
                super(ResourceLoader.getString("apps/uilabels/AdcActions", "ERASE_WITH_CURSOR_MENU")); //$NON-NLS-1$

                setMnemonic(KeyEvent.VK_C);

                add(DeleteUpAction.getInstance());
                add(DeleteDownAction.getInstance());
                add(DeleteLeftAction.getInstance());
                add(DeleteRightAction.getInstance());
            }
        }

        public class InsertMenu extends JideMenu {
            public InsertMenu() {
                super(ResourceLoader.getString("apps/uilabels/AdcActions", "INSERT_MENU"));

                setMnemonic(KeyEvent.VK_N);

                add(NewTaskAction.getInstance());

                addSeparator();

                JMenu rungMenu = new JMenu("Rung");
                // Two variants of the same action, selected by the boolean argument, in a plain
                // JMenu submenu.
                rungMenu.add(InsertRungsAction.getInstance(true));
                rungMenu.add(InsertRungsAction.getInstance(false));
                add(rungMenu);
                add(InsertSubrungAction.getInstance());
                add(InsertAction.getInstance());

                // The insert column entry is created through forMenu with this menu, like
                // DeleteColumnAction in the Delete menu.
                add(InsertColumnAction.forMenu(this));
            }
        }

        public class DeleteMenu extends JideMenu {

            public DeleteMenu() {
                super(ResourceLoader.getString("apps/uilabels/AdcActions", "DELETE_MENU"));

                setMnemonic(KeyEvent.VK_D);
                add(DeleteRungAction.getInstance());
                add(DeleteSubrungAction.getInstance());
                add(DeleteColumnAction.forMenu(this));
                add(DeleteAction.getInstance());
            }
        }

        public class WireMenu extends JideMenu {
            public WireMenu() {
                super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIRE_MENU"));

                add(ToOutputAction.getInstance());
                add(WireUpAction.getInstance());
                add(MoveDownAction.getInstance());
                add(MoveUpAction.getInstance());
                add(RightAction.getInstance());
            }
        }
    }

    public class SetupMenu extends JideMenu {
        public SetupMenu() {
            super("Setup");

            setMnemonic(KeyEvent.VK_S);
            add(HardwareConfigPanel.getAction());
            add(IoOverviewAction.getInstance());
            add(ControllerSettingsPanel.getAction());
            add(new ServicesMenu());
            add(ClockFrame.getAction());
            add(DataLoggerFrame.getAction());
            add(UserAccountsFrame.getAction());
        }

        private class ServicesMenu extends JideMenu {
            public ServicesMenu() {
                super("Services");

                add(ServiceStatusAction.getAction());

                // The SNTP entry appears only when that feature is enabled; the service status
                // entry is always present.
                if (FeatureRegistry.Feature.SNTP.isEnabled()) {
                    add(SntpFrame.createAction());
                }
            }
        }
    }

    public class PlcMenu extends JideMenu {

        public PlcMenu() {
            super(ResourceLoader.getString("apps/uilabels/AdcActions", "PLC_MENU"));

            setMnemonic(KeyEvent.VK_P);
            // Connection and program-mode actions use checkbox items so their current state shows
            // as a check mark; the other PLC actions are plain items.
            add(new ActionCheckBoxMenuItem(DisconnectPlcAction.getInstance()));
            add(new ActionCheckBoxMenuItem(ConnectLastPlcAction.getInstance()));
            add(ConnectPlcAction.getInstance());

            if (FeatureRegistry.Feature.SIMULATOR.isEnabled()) {
                add(ConnectSimulatorAction.getInstance());
            }

            addSeparator();
            add(new ActionCheckBoxMenuItem(RunProgramAction.getInstance()));
            add(new ActionCheckBoxMenuItem(StopProgramAction.getInstance()));
            add(new ActionCheckBoxMenuItem(DebugProgramAction.getInstance()));

            addSeparator();
            add(PlcRebootAction.getInstance());
            add(SetFactoryAction.getInstance());

            addSeparator();
            add(CompareRetentiveTagsAction.getInstance());

            add(ScanTimeAction.getInstance());
            add(UpdateFirmwareAction.getInstance());
            addSeparator();
            add(LoginAction.getInstance());
            add(LogoutAction.getInstance());
        }
    }

    public class ToolMenu extends JideMenu {
        public ToolMenu() {
            super(ResourceLoader.getString("apps/uilabels/AdcActions", "TOOL_MENU"));

            setMnemonic(KeyEvent.VK_T);
            add(MainViewFrame.getAction());
            add(TaskManagerPanel.getAction());
            add(ScrollableHost.getAction());

            // The functions and project resources panels are listed only in debug mode.
            if (AdcSystem.isDebugMode()) {
                add(FunctionsPanel.getAction());

                add(ProjectResourcesPanel.getAction());
            }

            addSeparator();
            add(TagCrossRefWindow.getAction());
            add(CompareProjectsAction.getInstance());
            add(TaskPanel.getAction());
            add(SystemInfoPanel.getInstance());
            addSeparator();

            if (FeatureRegistry.Feature.UDS.isEnabled()) {
                add(UdsDefinitionsAction.getInstance());
            }

            // These monitoring entries match the MonitorToolbar buttons in the same order.
            // DataLoggerFrame's action also appears in the Setup menu.
            add(DataViewPanel.getDataModel());
            add(DataLoggerFrame.getAction());
            add(ViewRefresher.getInstance());
            add(HsTestingFrame.getAction());
            add(BitHistogramFrame.getAction());
            add(WordHistogramFrame.getToolbarAction());
            add(ErrorHistoryFrame.getAction());
            add(EventHistoryFrame.getAction());

            if (FeatureRegistry.Feature.PROVISION.isEnabled()) {
                add(HtmlEditorWindow.getAction());
            }

            // Both alarm entries depend on the single ALARMS flag.
            if (FeatureRegistry.Feature.ALARMS.isEnabled()) {
                add(AlarmDefinitionsWindow.getAction());
                add(AlarmViewerFrame.getViewerAction());
            }

            if (FeatureRegistry.Feature.RECIPES.isEnabled()) {
                add(RecipesAction.getInstance());
            }

            addSeparator();
            add(new ActionCheckBoxMenuItem(ShowDesktopAction.getInstance()));
            add(new ActionCheckBoxMenuItem(LayoutLockAction.getInstance()));
            add(LoadInitLayoutAction.getInstance());

            // Saving the initial layout and opening all panels are debug-only, while loading the
            // initial layout is always offered.
            if (AdcSystem.isDebugMode()) {
                add(SaveInitLayoutAction.getInstance());
                add(OpenAllPanelsAction.getInstance());
            }

            add(OptionsAction.getInstance());

            if (AdcSystem.isDebugMode()) {
                addSeparator();

                add(add(new ActionCheckBoxMenuItem(ToolAction.getInstance())));
            }
        }
    }

    public class WindowMenu extends JideMenu {
        public WindowMenu() {
            super(ResourceLoader.getString("apps/uilabels/AdcActions", "WINDOW_MENU"));

            setMnemonic(KeyEvent.VK_W);
            add(WindowNewAction.getInstance());
            addSeparator();

            add(WindowCascadeAction.getInstance());

            // Plain tiling is debug-only; vertical and horizontal tiling are always present.
            if (AdcSystem.isDebugMode()) {
                add(WindowTileAction.getInstance());
            }

            add(WindowTileVerticalAction.getInstance());
            add(WindowTileHorizontalAction.getInstance());
            addSeparator();

            add(WindowNextAction.getInstance());
            add(WindowPrevAction.getInstance());

            if (AdcSystem.isDebugMode()) {
                addSeparator();

                // Debug-only entries fetched from UnderDevelopmentAction by their label text.
                add(UnderDevelopmentAction.getOrCreate("Close"));
                add(UnderDevelopmentAction.getOrCreate("Close All"));

                addSeparator();

                add(UnderDevelopmentAction.getOrCreate("<Window Name 1>"));
                add(UnderDevelopmentAction.getOrCreate("<Window Name 2>"));
            }
        }
    }

    public class HelpMenu extends JideMenu {
        public HelpMenu() {
            super(ResourceLoader.getString("apps/uilabels/AdcActions", "HELP_MENU"));

            setMnemonic(KeyEvent.VK_H);
            add(HelpIndexAction.getInstance());
            add(TutorialAction.getInstance());
            add(KeyboardShortcutsAction.getInstance());
            // A local action that opens a file path with the platform's default application. A
            // failure to open (no file, no viewer) is reported in a message dialog rather than thrown.
            class DocFileAction extends AbstractAction {
                String filePath;

                DocFileAction(String title, String filePath) {
                    super(title);

                    this.filePath = filePath;
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // A relative path is resolved against the process working directory, so
                        // the manuals must sit under data/help there.
                        Desktop.getDesktop().open(new File(filePath));
                    } catch (IOException | IllegalArgumentException | UnsupportedOperationException ex) {
                        // A missing file or a desktop without a viewer gets the same message.
                        JOptionPane.showMessageDialog(MainMenuBar.this, "Cannot open " + filePath);
                    }
                }

            }

            add(new DocFileAction("P3000 User Manual", "data/help/p3userm.pdf"));
            add(new DocFileAction("P2000 User Manual", "data/help/p2userm.pdf"));
            add(new DocFileAction("P1000 User Manual", "data/help/p1userm.pdf"));

            if (AdcSystem.isDebugMode()) {
                addSeparator();

                class ResourceDebugAction extends AbstractAction {
                    int resourceIndex;

                    ResourceDebugAction(String title, int index) {
                        super(title);
                        resourceIndex = index;
                    }

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Indexes 0 to 6 print one report each; any other index, such as 7, prints
                        // all seven in the same order.
                        if (resourceIndex == 0) {
                            ResourceManager.printSummary();
                        } else if (resourceIndex == 1) {
                            ResourceManager.printImageDetails();
                        } else if (resourceIndex == 2) {
                            ResourceManager.printSupportDetails();
                        } else if (resourceIndex == 3) {
                            ResourceManager.printUsage();
                        } else if (resourceIndex == 4) {
                            ResourceManager.printFiles();
                        } else if (resourceIndex == 5) {
                            ResourceManager.printImages();
                        } else if (resourceIndex == 6) {
                            ResourceManager.printSketches();
                        } else {
                            ResourceManager.printSummary();
                            ResourceManager.printImageDetails();
                            ResourceManager.printSupportDetails();
                            ResourceManager.printUsage();
                            ResourceManager.printFiles();
                            ResourceManager.printImages();
                            ResourceManager.printSketches();
                        }
                    }
                }

                add(new ResourceDebugAction("Print Resource Summary", 0));
                add(new ResourceDebugAction("Print Resource Image Details", 1));
                add(new ResourceDebugAction("Print Resource Support Details", 2));
                add(new ResourceDebugAction("Print Resource Usage", 3));
                add(new ResourceDebugAction("Print Resource Files", 4));
                add(new ResourceDebugAction("Print Resource Images", 5));
                add(new ResourceDebugAction("Print Resource Sketches", 6));
                add(new ResourceDebugAction("Print ALL Resource Data", 7));
            }

            // The test data and About entries are always present, after the optional debug
            // section.
            addSeparator();
            add(TestDataAction.getInstance());
            addSeparator();

            add(AboutAction.getInstance()); //$NON-NLS-1$
        }
    }
}
