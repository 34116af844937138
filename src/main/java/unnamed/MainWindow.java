/*
 * Top-level docking window, created once through createInstance and reached through getInstance,
 * that builds the menu and tool bars, registers every tool frame with the docking manager and
 * holds the LadderDesktop as the central workspace. Layouts are saved to and restored from a file,
 * from a named layout, or from a temporary NormalLayout used while the desktop is shown. The
 * layout lock and show-desktop actions drive it through propertyChange, and document events keep
 * the title set to the open project's file name.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.system.AdcSystem;
import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.action.DockableBarPopupMenuCustomizer;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.PopupMenuCustomizer;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDesktopPane;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;

public class MainWindow extends DefaultDockableBarDockableHolder implements
		PropertyChangeListener {

	private LadderDesktop workspace;

	private static volatile MainWindow instance;

	/**
	 * Returns null until createInstance has run.
	 */
	public static MainWindow getInstance() {
		return instance;
	}

	/**
	 * The instance is assigned before init runs, so code reached from init that calls getInstance
	 * already gets this window, even though it is not fully built yet.
	 */
	static void createInstance() {

		if (instance == null) {
			instance = new MainWindow();
			instance.init();
		}
	}

	private MainWindow() {
		updateTitle(null, null);

		setIconImage(ResourceLoader.loadImage("apps/images/desktopandtitletaskbar_16x16.gif"));

		addWindowListener(FrameRegistry.instance);

		// Closing the window does nothing by itself, so close handling is left to window listeners
		// such as the registry added above.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// These delays are set on the shared ToolTipManager, so they apply to every tooltip in the
		// application, not only to this window.
		ToolTipManager.sharedInstance().setInitialDelay(200);

		ToolTipManager.sharedInstance().setDismissDelay(7000);

		FrameRegistry.trackFrame(this);
	}

	private void init() {
		workspace = new LadderDesktop();

		initBarMenus();

		addBar(new MainMenuBar(), 1);

		addBar(new MainToolbar(), 2);

		addBar(new LayoutToolbar(), 2);

		addBar(new CompileTransferToolbar(), 2);

		addBar(new ControlCpuToolbar(), 2);

		addBar(new DebugToolbar(), 2);

		// The three mode toolbars share index 4 and pass mode 0, whereas addBar always uses mode
		// 2.
		addBarWithMode(new SetupToolbar(), 4, 0);
		addBarWithMode(new ProgramToolbar(), 4, 0);
		addBarWithMode(new MonitorToolbar(), 4, 0);

		ProjectStatusBar statusBar = ProjectStatusBar.getInstance();
		if (AdcSystem.isDeveloperMode()) {
			statusBar.add(new MemoryStatusBarItem(), "flexible");
		}

		add(statusBar, "South");

		LayoutLockAction.getInstance().addPropertyChangeListener(this);
		ShowDesktopAction.getInstance().addPropertyChangeListener(this);

		// viewListener is a field initializer, so it already exists here, because initializers run
		// before the constructor body and before init.
		EventBus.addListener(ProjectEvents.DocumentEvent2.class,
				viewListener);

		configureDocking();
		getDockingManager().addFrame(ProjectExplorerFrame.getInstance());
		getDockingManager().addFrame(MainViewFrame.getInstance());
		getDockingManager().addFrame(TaskManagerPanel.getInstance());
		getDockingManager().addFrame(ScrollableHost.getInstance());
		getDockingManager().addFrame(HardwareConfigPanel.getInstance());
		getDockingManager().addFrame(OutputFrame.getInstance());

		// Frames behind a disabled feature are not added to the docking manager.
		if (FeatureRegistry.Feature.PROVISION.isEnabled()) {
			getDockingManager().addFrame(HtmlEditorWindow.getInstance());
		}

		getDockingManager().addFrame(WatchFrame.getInstance());
		getDockingManager().addFrame(SntpFrame.getInstance());

		getDockingManager().addFrame(DataViewPanel.getInstance());

		getDockingManager().addFrame(UserAccountsFrame.getInstance());
		getDockingManager().addFrame(ErrorHistoryFrame.getInstance());
		getDockingManager().addFrame(EventHistoryFrame.getInstance());
		getDockingManager().addFrame(BitHistogramFrame.getInstance());
		getDockingManager().addFrame(WordHistogramFrame.getInstance());

		getDockingManager().addFrame(DataLoggerFrame.getInstance());
		getDockingManager().addFrame(ClockFrame.getInstance());
		getDockingManager().addFrame(RungCommentsWindow.getInstance());
		getDockingManager().addFrame(TagListFrame.getInstance());
		getDockingManager().addFrame(TagDatabaseWindow.getInstance());
		if (FeatureRegistry.Feature.UDS.isEnabled()) {
			getDockingManager().addFrame(DefinitionManager.getInstance());
		}

		if (FeatureRegistry.Feature.RECIPES.isEnabled()) {
			getDockingManager().addFrame(RecipesFrame.getInstance());
		}

		if (FeatureRegistry.Feature.ALARMS.isEnabled()) {
			getDockingManager().addFrame(AlarmDefinitionsWindow.getInstance());
			getDockingManager().addFrame(AlarmViewerFrame.getInstance());
		}
		getDockingManager().addFrame(TagCrossRefWindow.getInstance());
		getDockingManager().addFrame(FindReplaceFrame.getInstance());

		getDockingManager().addFrame(ProblemReportPanel.getInstance());

		getDockingManager().addFrame(StatusFrame.getInstance());
		getDockingManager().addFrame(HsTestingFrame.getInstance());

		// The docking workspace gets a BorderLayout so that the LadderDesktop added below fills
		// its center.
		getDockingManager().getWorkspace().setLayout(new BorderLayout());
		workspace.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

		getDockingManager().getWorkspace().add(workspace, "Center");

		// Bar and docking rearrangement starts out equal to the lock action's isLocked value and
		// then follows its selected property in propertyChange.
		setRearrangeable(LayoutLockAction.getInstance().isLocked());
	}

	private void addBar(DockableBar bar, int pos) {
		bar.setInitIndex(pos);
		bar.setInitSide(1);
		bar.setInitMode(2);
		getDockableBarManager().addDockableBar(bar);
	}

	/**
	 * Same as addBar, except that the caller chooses the initial mode.
	 */
	private void addBarWithMode(DockableBar bar, int pos, int mode) {
		bar.setInitIndex(pos);
		bar.setInitSide(1);
		bar.setInitMode(mode);
		getDockableBarManager().addDockableBar(bar);
	}

	private void initBarMenus() {
		getDockableBarManager().setDockableBarPopupMenuCustomizer(
				new DockableBarPopupMenuCustomizer() {
					public void customizePopupMenu(JPopupMenu popup,
							DockableBarManager barManager, Component clickedComp) {

						// When isLocked is true, the hide, rearrange and float items are removed;
						// otherwise the whole popup is emptied.
						if (LayoutLockAction.getInstance().isLocked()) {
							int index = popup.getComponentCount();
							Component[] comp = popup.getComponents();
							// Walks from the end so that removing an item does not shift the
							// indexes still to be visited.
							for (int i = index - 1; i >= 0; i--) {
								String name = comp[i].getName();
								if ((!"DockableBar.hidable".equals(name))
										&& (!"DockableBar.rearrangeable".equals(name))
										&& (!"DockableBar.floatable"
												.equals(name))) {
									continue;
								}
								popup.remove(i);
							}
							comp = popup.getComponents();
							index = popup.getComponentCount();
							// A separator left as the last item is dropped.
							if (comp[(index - 1)] instanceof javax.swing.JPopupMenu.Separator) {
								popup.remove(index - 1);
							}
							if (clickedComp instanceof DockableBar) {
								comp = popup.getComponents();
								index = popup.getComponentCount();
								String selectedTitle = ((DockableBar) clickedComp)
										.getTitle();
								// The item named after the clicked bar's title is moved to the top
								// with a separator under it; only the first match found from the
								// end is moved.
								for (int k = index - 1; k >= 0; k--) {
									Component c = comp[k];
									if (selectedTitle.equals(c.getName())) {
										popup.remove(k);
										popup.insert(c, 0);
										popup.insert(
												new javax.swing.JPopupMenu.Separator(),
												1);
										break;
									}
								}
							}
						} else {
							popup.removeAll();
						}
					}
				});
	}

	private void configureDocking() {
		DockingManager dockingManager = getDockingManager();

		dockingManager.setUnknownFrameBehaviorOnLoading(1);

		dockingManager.setDoubleClickAction(-1);

		dockingManager.setDockedFramesResizable(true);

		dockingManager.setFloatingFramesResizable(true);

		dockingManager.setShowTitleBar(true);

		dockingManager.setOutlineMode(2);

		dockingManager.setSidebarRollover(false);

		dockingManager.setAutohideAllTabs(false);

		dockingManager.setGroupAllowedOnSidePane(false);

		dockingManager.setStepDelay(10);

		dockingManager.setSteps(10);

		dockingManager
				.setTabbedPaneCustomizer(new DockingManager.TabbedPaneCustomizer() {
					public void customize(JideTabbedPane tabPane) {
						tabPane.setTabPlacement(JideTabbedPane.TOP);
					}
				});

		dockingManager
				.setPopupMenuCustomizer(new PopupMenuCustomizer() {
					public void customizePopupMenu(JPopupMenu menu,
							DockingManager dockingManager,
							DockableFrame dockableFrame, boolean floating) {
						// Only ToolFrame frames customize their own popup menu; other frames keep
						// the default one.
						if ((dockableFrame instanceof ToolFrame)) {
							((ToolFrame) dockableFrame).customizePopupMenu(menu,
									dockingManager, floating);
						}
					}
				});
	}

	public boolean loadDefaultLayout() {
		// The path is relative, so it resolves against the process working directory;
		// saveDefaultLayout writes to the same name.
		File layoutFile = new File("defaultLayout3");
		boolean exists = layoutFile.isFile();

		if (exists) {
			getLayoutPersistence().loadLayoutDataFromFile("defaultLayout3");
		} else {
			System.out.println("cannot open file defaultLayout3");
		}

		return exists;
	}

	public void saveDefaultLayout() {
		getLayoutPersistence().saveLayoutDataToFile("defaultLayout3");
	}

	@SuppressWarnings("unchecked")
	public boolean loadSavedLayout() {
		boolean result = false;
		try {
			// Nothing is loaded and false is returned when no layout named adcp3k is stored; a
			// RuntimeException while loading is printed and also yields false.
			if (getLayoutPersistence().isLayoutAvailable("adcp3k")) {
				getLayoutPersistence().loadLayoutDataFrom("adcp3k");
				DockingManager dockingManager = getDockingManager();
				// Collects frames that are floating and not docked; the cast goes through List<?>
				// because a list of frames cannot be cast directly to a list of Component.
				java.util.List<Component> coms = (java.util.List<Component>) (java.util.List<?>) dockingManager
						.getAllFrames().stream()
						.map(s -> dockingManager.getFrame(s))
						.filter(f -> !f.isDocked() && f.isFloated())
						.collect(Collectors.toList());
				// The main window goes first, followed by the floating frames, and all of them are
				// passed to keepOnScreen together.
				coms.add(0, this);
				SwingUiHelper.keepOnScreen(coms
						.toArray(new Component[coms.size()]));
				result = true;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void saveNamedLayout() {
		getLayoutPersistence().saveLayoutDataAs("adcp3k");
	}

	@SuppressWarnings("unchecked")
	public void showAllFrames() {
		// Shows every frame registered with the docking manager, including ones that are currently
		// hidden.
		for (String frameName : getDockingManager().getAllFrameNames()) {
			getDockingManager().showFrame(frameName);
		}
	}

	public void updateTitle(AdcProject project, AdcTask task) {
		// With a null project the buffer stays empty, so the title is built from an empty string.
		StringBuffer buffer = new StringBuffer();
		if (project != null) {
			buffer.append(project.getFileName());
		}

		setTitle(SwingUiHelper.buildWindowTitle(buffer.toString()));
	}

	/**
	 * One flag drives both the bar manager and the docking manager; preserving state on dragging
	 * is the inverse, so it is on only when rearranging is off.
	 */
	private void setRearrangeable(boolean rearrangeable) {
		DockableBarManager barManager = getDockableBarManager();
		barManager.setRearrangable(rearrangeable);
		barManager.setFloatable(rearrangeable);
		barManager.setHidable(rearrangeable);

		DockingManager dockingManager = getDockingManager();
		dockingManager.setRearrangable(rearrangeable);

		dockingManager.setPreserveStateOnDragging(!rearrangeable);

		dockingManager.setTabReorderAllowed(rearrangeable);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void propertyChange(PropertyChangeEvent ev) {
		// Dispatch compares the exact source class, so a subclass of either action would be
		// ignored.
		Class<?> type = ev.getSource().getClass();
		String propertyName = ev.getPropertyName();

		if (type == LayoutLockAction.class) {
			if ("selected".equals(propertyName)) {
				setRearrangeable(((Boolean) ev.getNewValue()).booleanValue());
			}
		} else if ((type == ShowDesktopAction.class)
				&& ("selected".equals(propertyName))) {
			boolean desktopVisible = ((Boolean) ev.getNewValue())
					.booleanValue();
			// Showing the desktop stores the current layout as NormalLayout before auto-hiding all
			// frames. Hiding it again restores that layout only if one was saved, so turning it
			// off without an earlier save changes nothing.
			if (desktopVisible) {
				getDockingManager().saveLayoutDataAs("NormalLayout");
				getDockingManager().autohideAll();
			} else if (getDockingManager().isLayoutAvailable("NormalLayout")) {
				getDockingManager().loadLayoutDataFrom("NormalLayout");

				DockingManager dockingManager = getDockingManager();
				for (String frameName : dockingManager.getAllFrameNames()) {
					DockableFrame frame = dockingManager.getFrame(frameName);

					// Every docked frame is cast to ToolFrame, so all docked frames must be
					// ToolFrame instances or this throws a ClassCastException.
					if (frame.isDocked()) {
						((ToolFrame) frame).restoreState();
					}
				}
			}
		}
	}

	ViewListener viewListener = new ViewListener() {
		@Override
		public void viewChanged(ProjectEvents.StateEvent<?> event) {
			if ((event instanceof ProjectEvents.DocumentEvent2)) {
				AdcProject project = (AdcProject) event.getData();

				// Opening or renaming a project shows its file name in the title, closing clears
				// it, and other actions leave the title unchanged.
				switch ((ProjectEvents.DocumentEvent2.DocumentAction) event.getState()) {
				case OPENED:
				case RENAMED:
					updateTitle(project, null);
					break;
				case CLOSED:
					updateTitle(null, null);
					break;
				default:
					break;
				}
			}
		}
	};

	public LadderDesktop getWorkspacePane() {
		return workspace;
	}
}
