/*
 * Hosts a split-pane editor for HMI pages: a gadget palette, an optional gadget tree, outer group
 * tabs whose PageTabs hold one canvas per page, and a properties panel. Three parallel structures
 * must stay index-aligned: groupTabs and its page tabs, pageMap (group index to page index to
 * canvas), and hmiManager's HMI groups and their Editor pages. Structural edits are recorded
 * through UndoHelper.addEdit as do/undo lambda pairs, usually wrapped in UndoHistory groups.
 * Gadget property events go through gadgetListener, which repaints, rebuilds resource files in the
 * HMI output directory and regenerates HTML through PageState and HtmlPageBuilder. In preview mode
 * a JxBrowser view replaces the active canvas and loads that HTML from a localhost server.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.hmi.HMIImportData;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideTabbedPane;
import com.teamdev.jxbrowser.VersionInfo;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.input.PressMouseCallback;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.js.ConsoleMessage;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.AccessControlException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;

import unnamed.TagRegistry;
import unnamed.TagEvent;
import unnamed.ViewListener;
import unnamed.EventBus;
import unnamed.ProjectEvents;
import unnamed.ProjectManager;
import unnamed.ListenerCallbacks;
import unnamed.ActionBase;
import unnamed.Dialogs;
import unnamed.DontAskAgainPanel;
import unnamed.PreferenceNodes;
import unnamed.AsyncUndoableEdit;
import unnamed.UndoHistory;
import unnamed.GridSettings;
import unnamed.SwingUiHelper;
import unnamed.TagUtils;
import unnamed.OnlineState;
import unnamed.ResourceLoader;
import unnamed.PageNameEncoder;
import unnamed.ErrorLogger;
import unnamed.ProjectArchiveManager;
import unnamed.ConnectSimulatorAction;
import unnamed.CollapsiblePalette;
import unnamed.ObjectPropertiesPanel;
import unnamed.HmiGadget;
import unnamed.GadgetProperty;
import unnamed.WidgetTransferHandler;
import unnamed.StaticRegionGadget;
import unnamed.PipeGadget;
import unnamed.ButtonGadget;
import unnamed.HighlightBorder;
import unnamed.GadgetMenuItem;
import unnamed.GadgetPalette.GadgetCategory;
import unnamed.GadgetPalette.GadgetType;
import unnamed.GadgetFactory;
import unnamed.ResourceManager;
import unnamed.SupportResource;
import unnamed.LineGadget;
import unnamed.HmiPasteAction;
import unnamed.SelectAllWidgetsAction;
import unnamed.ImageScaler;
import unnamed.HmiCopyAction;
import unnamed.HmiCutAction;
import unnamed.UndoHelper;
import unnamed.HmiImportEdit;
import unnamed.HmiTree;
import unnamed.NewPageAction;
import unnamed.HmiConfigAction;

/**
 * Registers itself for project lifecycle events in the constructor, so viewChanged() loads the HMI
 * model when a project opens and tears everything down when it closes.
 */
public class HTMLEditorContent extends JideSplitPane implements ViewListener
{
	private ImageIcon lockedDesktopIcon = new ImageIcon(ResourceLoader.getResource("apps/images/locked_desktop.png"));
	/**
	 * isValidFilename() tests whole names against this pattern, and recycleFile() moves or deletes
	 * a file only when its name matches in full.
	 */
	private static Pattern filenamePattern = Pattern.compile("^[^/./\\:*?\"<>|]+$");

	
	/**
	 * Created once in init() and reused for every build: convertToHTML() resets its group, page
	 * and visible-gadget lists just before HtmlPageBuilder reads it, so it always describes the
	 * most recently converted page.
	 */
	private PageState pageState = null;
	
	Point anchorPoint = null;
	Point cursorPoint = null;

	// Property names
	public static String HMI_VIEW_CHANGED_PROP = "PROP_HMI_VIEW_CHANGED";
	/**
	 * makeResourceUpdates() fires this with -1 as the old value and the output directory size in
	 * bytes as the new one, so listeners get an event even when the size is zero.
	 */
	public static String MEMORY_USAGE_UPDATED_PROP = "PROP_MEMORY_USAGE_UPDATED";
	
	public static boolean verbose = false;
	/**
	 * When true, JxBrowser version information, browser console messages and preview URLs are
	 * printed to standard output.
	 */
	private boolean debugLogging = true;
	/**
	 * Shared by page and group deletion. Once the user ticks the don't-ask-again box it stays
	 * false for the life of this editor, and later deletions then skip the dialog.
	 */
	private boolean confirmDelete = true;
	/**
	 * GroupTabs sets this when the selected tab changes, so the NavigationStarted handler does not
	 * reselect a tab from the URL the editor itself loads. The handler clears it again after each
	 * navigation that reaches it.
	 */
	private boolean suppressTabSync = false;
	
	// HMI & drawing
	private HMIDataManager hmiManager = null;
	/**
	 * Created later on the event thread in init(). It holds browserView at absolute bounds and is
	 * swapped into the active page tab in place of that page's canvas while previewing.
	 */
	private JPanel previewPanel;
	/**
	 * Outer tab pane. Each tab component is a PageTabs, and the tab index is the group index used
	 * by pageMap and hmiManager.
	 */
	private GroupTabs groupTabs;
	/**
	 * toggleTreeView() inserts this at position 0 of the split pane or removes it, which changes
	 * how many dividers exist.
	 */
	private JScrollPane treeScroll;

	HmiCopyAction copyAction = null;
	HmiPasteAction pasteAction = null;
	HmiCutAction cutAction = null;
	SelectAllWidgetsAction selectAllAction = null;
	/**
	 * Passed to every palette item through WidgetPaletteTree.createItem() and returned by
	 * getHTMLTransferHandler().
	 */
	WidgetTransferHandler htmlTransferHandler = null;

	/**
	 * Set only by preview(). Some handlers ask HtmlEditorWindow through isInPreviewMode() instead,
	 * so both flags are read in different places.
	 */
	private boolean previewMode = false;
	private CollapsiblePanes gadgetPalette;

	/**
	 * Filled in init() with every palette category name mapped to false.
	 */
	private HashMap<String, Boolean> categoryExpandedState = null;
	
	// Key = tag name
	// Value = usage count
	protected HashMap<String, Integer> tagUsageCounts = null;
	
	/**
	 * Built over pageMap and the properties panel. Most structural edits call rebuild() on it, and
	 * selectWidget() mirrors canvas selection into it.
	 */
	HmiTree gadgetTree = null;
	/**
	 * Created in the constructor before init(), because init() reads showTreeView() to decide
	 * whether the tree pane is added.
	 */
	private LayoutState layoutState;

	/**
	 * Persisted through LayoutState.saveState() whenever the setter runs.
	 */
	private boolean rememberChoice = false;
	/**
	 * Like rememberChoice, this is saved to preferences by its setter.
	 */
	private boolean rememberLadderToWidgetChoice = false;
	
	// For transferred (ladder-to-widget) objects only
	private HashMap<String, String> instructionChoices = new HashMap<String, String>();
	/**
	 * Like instructionChoices, this is saved as the toString() of its key set and of its value
	 * collection, e.g. "[a, b]" and "[x, y]".
	 */
	private HashMap<String, String> widgetChoices = new HashMap<String, String>();
	
	// Maps group/page to the JScrollPane that holds the page's gadgets.
	// Key1: group
	// Key2: page 
	// Value: JScrollPane 
	private GroupPageMap pageMap = null;
	/**
	 * Index of the group that was selected before the most recent group-tab change, kept by
	 * GroupTabs.propertyChange(). showPreview() uses it to find the page in that group that still
	 * holds previewPanel.
	 */
	private int selectedGroupIndex = 0;
	
	/**
	 * Set to (CANVAS_MARGIN, CANVAS_MARGIN) in the constructor. It is the top-left of the HMI
	 * panel on each canvas and is given to the page builder through PageState.
	 */
	Point canvasOffset = new Point();
	/**
	 * Unscaled HMI panel size, updated by updateCanvas() and loadHMIProject().
	 * calculateGadgetsInPanelView() uses it to build the visible rectangle.
	 */
	Dimension canvasSize = new Dimension();
	
	/**
	 * Properties panel for the selected gadgets. Listeners call repaintTable() and
	 * refreshValueBoxEditable() on it after gadget moves and resizes.
	 */
	ObjectPropertiesPanel canvasController = null;
	// JxBrowser
	private BrowserView browserView = null;
	/**
	 * Created in init() from the shared engine. browserView, added later on the event thread,
	 * renders it.
	 */
	private Browser browser;
	
	/**
	 * Starts from GridSettings. setGridColor() replaces it and getGridColor() returns its
	 * toString() form.
	 */
	Color gridColor = GridSettings.getGridColor();
	// Preview
	private String workDirectory = null;
	private int reserved = 0;
	/**
	 * Static, so setGridSize() changes it for every editor. handleKeyEvent() uses it as the
	 * arrow-key step when snap-to-grid is on.
	 */
	public static int gridSize = GridSettings.getGridSize();
	public static int gridPointSize = GridSettings.getGridPointSize();
	/**
	 * Gap in pixels between the canvas origin and the HMI panel. Gadget coordinates include it, so
	 * the vertical align methods subtract it and add it back, and browser mouse points are shifted
	 * by it.
	 */
	public static int CANVAS_MARGIN = 64;
	/**
	 * Last size code read by getPanelWidth(). getPanelHeight() reads this cached value rather than
	 * asking the active group.
	 */
	private int hmiSizeCode = 7;
	
	/**
	 * Size codes compared against HMI.getHMISize(). Any other code leaves the panel at the large
	 * fallback size.
	 */
	public static int HMI_SIZE_SMALL = 4;
	public static int HMI_SIZE_MEDIUM = 7;
	public static int HMI_SIZE_LARGE = 10;
	
	/**
	 * Dimension table. When the orientation is HMI.ORIENTATION_VERTICAL the *_PORTRAIT_WIDTH value
	 * is the panel width; otherwise the pair is swapped. For example, medium gives 432x240
	 * vertical and 240x432 otherwise.
	 */
	public static double SMALL_PORTRAIT_WIDTH = 250.0;
	public static double SMALL_PORTRAIT_HEIGHT = 141.0;
	public static double MEDIUM_PORTRAIT_WIDTH = 432.0;
	public static double MEDIUM_PORTRAIT_HEIGHT = 240.0;
	public static double LARGE_PORTRAIT_WIDTH = 627.0;
	public static double LARGE_PORTRAIT_HEIGHT = 352.0;
	
	/**
	 * Group index mapped to the resource file names its gadgets use. makeResourceUpdates()
	 * rebuilds it from scratch, deleteFile() consults it so a file still named here is never
	 * recycled, and PageState exposes it to the page builder.
	 */
	private Map<Integer, List<String>> groupResourceFiles = new HashMap<Integer, List<String>>();
	/**
	 * False while pauseResourceUpdates(true) is in effect. Event handlers then skip file
	 * rebuilding but still regenerate pages.
	 */
	private boolean resourceUpdatesEnabled = true;
	/**
	 * Shared engine from EngineManager. dispose() closes it, and preview loads clear its HTTP disk
	 * cache so the browser fetches freshly written files.
	 */
	private Engine browserEngine = null;
	/**
	 * Read through isZooming(). When it is true, addGadget() divides drop points by scale.
	 */
	boolean zooming = false;
	/**
	 * Orders gadgets by the z-order stored in their data, ascending.
	 */
	private GadgetZOrderComparator zOrderComparator = null;
	/**
	 * Recycle area under the app data directory. recycleFile() moves images here on delete and
	 * back on undo, and viewChanged() deletes the whole tree when the project closes.
	 */
	private Path deletedDir = Path.of(AdcSystem.getAppDataDirectory()).resolve("deleted");
	
	/* Listener attached to each gadget.  It is the central location
	 * to handle events generated by the objects on the drawing area.
	 */
	PropertyChangeListener gadgetListener = new PropertyChangeListener()
	{
		// Dispatches on the property name. addListenersGadget() registers it only for the names
		// tested below, and the event source is always the gadget that changed.
		@Override
		public void propertyChange(PropertyChangeEvent evt)
		{
			if ("Gadge_Selected".equals(evt.getPropertyName())) 
			{
				HmiGadget widget = (HmiGadget)evt.getSource();
				// Mirrors the gadget's new selection state into the tree.
				selectWidget(widget);
			}
			else if ("Gadge_Size_Changed".equals(evt.getPropertyName())) 
			{
				HmiGadget gadget = (HmiGadget)evt.getSource();
				canvasController.repaintTable();
				canvasController.refreshValueBoxEditable();
				// Repaints the whole page, because a resized gadget may uncover areas painted by
				// its neighbours.
				getActivePage().repaint();
				if(isInPreviewMode())
				{
					// Null group and page make convertToHTML() use the active ones, so only the
					// current page is rebuilt here. makeResourceUpdates() then rebuilds all pages
					// afterward.
					convertToHTML(null, null, getActivePageName());
				}
				// With updates paused the resource files are left alone, but pages are still
				// regenerated and the preview reloaded.
				makeResourceUpdates(resourceUpdatesEnabled);
			}
			else if ("Gadge_Update_Tree".equals(evt.getPropertyName()))
			{	
				gadgetTree.repaint();
			}
			else if ("Gadge_Rotated".equals(evt.getPropertyName()))
			{	
				canvasController.repaintTable();
				HmiGadget gadget = (HmiGadget)evt.getSource();
				// Rotation spreads only inside a group: every other gadget with the same group id
				// gets the new angle. The source is skipped by gadget id so it is not rotated
				// twice.
				if(gadget.getGadgetData().hasGroupIdAssigned())
				{
					int groupId = gadget.getGadgetData().getGadgetGroupId();
					int gadgetId = gadget.getGadgetData().getGadgetId();
					for(HmiGadget groupedGadget : getGadgetList())
					{
						if(groupedGadget.getGadgetData().getGadgetGroupId() == groupId &&
						   groupedGadget.getGadgetData().getGadgetId() != gadgetId)
						{
							GadgetProperty.GADGET_GROUP_ROTATION.writeValue(Arrays.asList(groupedGadget), null, evt.getNewValue());
						}
					}
				}
			}
			else if ("Gadge_Postion_Changed".equals(evt.getPropertyName())) 
			{
				canvasController.repaintTable();
				if(isInPreviewMode())
				{
					convertToHTML(null, null, getActivePageName());
				}
				makeResourceUpdates(resourceUpdatesEnabled);
			}
			else if ("Gadge_Resource_Update_Required".equals(evt.getPropertyName())) 
			{
				// The old value carries the file names that stopped being used, either as a List
				// or as a single String. The resource map is rebuilt first so deleteFile() sees
				// current usage and keeps any file another gadget still needs.
				if (evt.getOldValue() != null) 
				{
					makeResourceUpdates(true);
					if (evt.getOldValue() instanceof List) 
					{
						for (Object resource : (List<Object>)evt.getOldValue()) 
						{
							// Null and empty entries in the list are skipped, so only real names
							// reach deleteFile().
							if (resource != null && !((String)resource).equals(""))
							{
								deleteFile((String)resource);
							}
						}
					}
					else if (!"".equals((String)evt.getOldValue())) 
					{
						deleteFile((String)evt.getOldValue());
					}
				}
			}
			else if ("Gadge_Updated".equals(evt.getPropertyName())) 
			{
				getActivePage().repaint();
				if (isInPreviewMode()) 
				{
					convertToHTML(null, null, getActivePageName());
				}
				browser.navigation().loadUrl("http://localhost:" + getPort(true) + getContext(true) + getActivePageName() + ".html");
				makeResourceUpdates(resourceUpdatesEnabled);
				canvasController.updateLockedEditable();
			}
			else if ("Gadge_Morphed".equals(evt.getPropertyName())) 
			{
				HmiGadget gadgetToMorph = (HmiGadget)evt.getSource();
				// The factory builds a gadget of the type named by the new value from the old
				// gadget. replaceGadget() then swaps them as one undoable edit.
				HmiGadget newGadget = GadgetFactory.getInstance().convertGadget(gadgetToMorph, GadgetType.findGadget((String)evt.getNewValue()));
				replaceGadget(gadgetToMorph, newGadget);
				canvasController.selectWidget(newGadget);
				// Runs after the swap, so the resource scan sees the replacement gadget's files.
				makeResourceUpdates(resourceUpdatesEnabled);
			}
			else if ("Gadge_Validate".equals(evt.getPropertyName())) 
			{
				canvasController.updateLockedEditable();
			}
			else if ("Gadge_Group_Postion_Changed".equals(evt.getPropertyName()))
			{
				// Moves every other member of the dragged gadget's group by the drag delta,
				// measured from each member's stored data location. For example, a drag from
				// (10,20) to (40,25) shifts each member by (30,5).
				HmiGadget draggedGadget = (HmiGadget)evt.getSource();
				canvasController.repaintTable();
				for(HmiGadget current : getWidgetsByGroupId(draggedGadget.getGadgetData().getGadgetGroupId()))
				{
					if(draggedGadget == current)
					{
						continue;
					}
					if(draggedGadget.getGadgetData().getGadgetGroupId() == current.getGadgetData().getGadgetGroupId())
					{
						Point from = (Point)evt.getOldValue();
						Point to = (Point)evt.getNewValue();
						int x = current.getGadgetData().getLocationX() + (to.x-from.x);
						int y = current.getGadgetData().getLocationY() + (to.y-from.y);
						current.setBounds(new Rectangle(x, y, current.getBounds().width, current.getBounds().height));
					}
				}
			}
		}
	};
	
	/**
	 * updateButtonAccess() enables or disables these together, depending on whether previewMode is
	 * set.
	 */
	private final List<Component> editButtons = new ArrayList<Component>();
	
	/**
	 * Static zoom factor shared by all editors. getPanelOffset(), getScaledGridSize(), addGadget()
	 * and calculateGadgetsInPanelView() multiply or divide by it.
	 */
	private static Double scale = 1.0;
	
	/**
	 * Order matters here: pageMap and the helpers must exist before init(), which passes pageMap
	 * to the tree and lays out the panes. groupTabs must also exist first, because init() adds it
	 * to the split pane.
	 */
	public HTMLEditorContent()
	{
		super();

		canvasOffset.setLocation(CANVAS_MARGIN, CANVAS_MARGIN);
		pageMap = new GroupPageMap();
		
		if (debugLogging)
		{
			System.out.println("JXBrowser Version: " + VersionInfo.version());
			System.out.println("JXBrowser Chromium Version: " + VersionInfo.chromiumVersion());
		}
		
		copyAction = new HmiCopyAction();
		pasteAction = new HmiPasteAction();
		cutAction = new HmiCutAction();
		selectAllAction = new SelectAllWidgetsAction();
		zOrderComparator = new GadgetZOrderComparator();
		
		tagUsageCounts = new HashMap<String, Integer>();
		
		// Gives the simulator action a reference to this editor.
		ConnectSimulatorAction.getInstance().setEditorContent(this);

		setOneTouchExpandable(true);
		setProportionalLayout(true);
		setShowGripper(true);

		layoutState = new LayoutState();
		
		// When a tag is destroyed anywhere, every page drops its references to it. The callback
		// uses hmiManager, which init() sets.
		TagRegistry.getInstance().addListener(new ListenerCallbacks()
		{
			@Override
			public void onDestroyed(TagEvent event)
			{
				removeTagReferences(event.getTag());
			}
		});
		
		// The group pane's close button is bound to the delete-group action, while PageTabs bind
		// theirs to the delete-page action.
		groupTabs = new GroupTabs(GroupTabs.TOP, DeletePageGroupAction.getInstance());
		htmlTransferHandler = new WidgetTransferHandler(this);
		init();
		// Registered last, so a project-opened event can only arrive after the UI and browser are
		// set up.
		EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
	}
	
	/**
	 * Walks every page of every group in hmiManager, removing references only where a page reports
	 * one, and repaints the property table once per group.
	 */
	private void removeTagReferences(AdcTag tag)
	{
		for (HMI group : hmiManager.getHMIs())
		{
			for (Editor page : group.getEditors())
			{
				if(page.hasTagReference(tag))
				{
					page.removeTagReferences(tag);
				}
			}
			canvasController.repaintTable();
		}
	}
	
	/**
	 * Moves every selected gadget so its x equals the smallest x in the selection, starting from
	 * the panel width as the upper bound. For example, gadgets at x 30 and 80 both end at 30.
	 * Gadgets already there record no change, and the rest share one undo group, so a single undo
	 * restores them all.
	 */
	protected void alignSelectedLeft() 
	{
		Vector<HmiGadget> list = getSelectedGadgets();
		int left = (int)getPanelWidth();
				
		for(HmiGadget widget : list)
		{			
			int x = widget.getX();
			if(x < left)
			{
				left = x;
			}
		}
		
		UndoHistory.beginGroup();

		for(HmiGadget widget : list)
		{
			Rectangle was = widget.getBounds();			
			
			if (left-widget.getX() != 0)
			{
				widget.recordBoundsChange(was, new Rectangle(left, was.y, was.width, was.height));
			}
		}
		UndoHistory.endGroup();
	}

	/**
	 * Takes the smallest left edge and the largest right edge, and centres every gadget on their
	 * midpoint. For example, left 20 and right 120 give 70, so a 40-wide gadget goes to x 50.
	 * Every gadget records a change, even one that does not move.
	 */
	protected void alignSelectedCenter() 
	{
		Vector<HmiGadget> list = getSelectedGadgets();
		int right = 0;
		int left = (int)getPanelWidth();
				
		for(HmiGadget widget : list)
		{			
			int x = widget.getX() + widget.getWidth();
			if(x > right)
			{
				right = x;
			}
			
			x = widget.getX();
			if(x < left)
			{
				left = x;
			}
		}
		// Horizontal center of the selection, in canvas coordinates.
		left = (right+left)/2;
		
		UndoHistory.beginGroup();

		for(HmiGadget widget : list)
		{
			Rectangle was = widget.getBounds();			
			
			widget.recordBoundsChange(was, new Rectangle(left-(widget.getWidth()/2), was.y, was.width, was.height));
		}
		UndoHistory.endGroup();
	}

	/**
	 * Here "left" holds the largest right edge in the selection. Each gadget shifts by that value
	 * minus its own right edge; for example, max right 200 moves a gadget at x 100 with width 60
	 * by 40, to x 140.
	 */
	protected void alignSelectedRight() 
	{
		Vector<HmiGadget> list = getSelectedGadgets();
		int left = 0;
				
		for(HmiGadget widget : list)
		{			
			int x = widget.getX() + widget.getWidth();
			if(x > left)
			{
				left = x;
			}
		}
		
		UndoHistory.beginGroup();

		for(HmiGadget widget : list)
		{
			Rectangle was = widget.getBounds();			
			int right = widget.getX();			
			int diff = left-right-widget.getWidth();
			
			if (diff != 0)
			{
				widget.recordBoundsChange(was, new Rectangle(right+diff, was.y, was.width, was.height));
			}
		}
		UndoHistory.endGroup();
	}

	/**
	 * Works in margin-free coordinates by subtracting CANVAS_MARGIN, finds the smallest top, then
	 * adds the margin back when building bounds. The net effect is that every selected gadget
	 * takes the selection's smallest y.
	 */
	protected void alignSelectedTop() 
	{
		Vector<HmiGadget> list = getSelectedGadgets();
		int top = (int)getPanelHeight();
				
		for(HmiGadget widget : list)
		{			
			int y = widget.getY()-CANVAS_MARGIN;
			if(y < top)
			{
				top = y;
			}
		}
		
		UndoHistory.beginGroup();

		for(HmiGadget widget : list)
		{
			Rectangle was = widget.getBounds();			
			int y = widget.getY()-CANVAS_MARGIN;			
			int diff = top-y;
			
			if (diff != 0)
			{
				widget.recordBoundsChange(was, new Rectangle(was.x, y+CANVAS_MARGIN+diff, was.width, was.height));
			}
		}
		UndoHistory.endGroup();
	}

	/**
	 * Finds top and bottom without the margin, then centres each gadget on their midpoint plus the
	 * margin. For example, with margin 64, a gadget at y 70 height 20 and one at y 150 height 40
	 * give top 6 and bottom 126, so the centre is 130. The gadgets move to y 120 and 110.
	 */
	protected void alignSelectedMiddle() 
	{
		Vector<HmiGadget> list = getSelectedGadgets();
		int top = (int)getPanelHeight();
		int bottom = 0;
				
		for(HmiGadget widget : list)
		{	
			int y = widget.getY()-CANVAS_MARGIN;
			int h = widget.getHeight();
			if(y+h > bottom)
			{
				bottom = y+h;
			}
			
			y = widget.getY()-CANVAS_MARGIN;
			if(y < top)
			{
				top = y;
			}
		}
		// Vertical center of the selection, in canvas coordinates.
		top = ((bottom+top)/2)+CANVAS_MARGIN;
		
		UndoHistory.beginGroup();

		for(HmiGadget widget : list)
		{
			Rectangle was = widget.getBounds();

			widget.recordBoundsChange(was, new Rectangle(was.x, top-(widget.getHeight()/2), was.width, was.height));
		}
		UndoHistory.endGroup();
	}

	/**
	 * Uses the largest bottom edge without the margin. Each gadget shifts by that value minus its
	 * own bottom, so all bottoms line up; gadgets already aligned record nothing.
	 */
	protected void alignSelectedBottom() 
	{
		Vector<HmiGadget> list = getSelectedGadgets();
		int bottom = 0;
				
		for(HmiGadget widget : list)
		{			
			int y = widget.getY()-CANVAS_MARGIN;
			int h = widget.getHeight();
			if(y+h > bottom)
			{
				bottom = y+h;
			}
		}
		
		UndoHistory.beginGroup();
		
		for(HmiGadget widget : list)
		{
			Rectangle was = widget.getBounds();
			int top = widget.getY()-CANVAS_MARGIN;			
			int diff = bottom-top-widget.getHeight();
			
			if (diff != 0)
			{
				widget.recordBoundsChange(was, new Rectangle(was.x, top+CANVAS_MARGIN+diff, was.width, was.height));
			}
		}
		UndoHistory.endGroup();
	}

	/**
	 * Sorts the selection by x and leaves the first and last gadgets where they are. The inner
	 * gadgets are spaced with equal gaps: endPos is the free span between the first gadget's right
	 * edge and the last gadget's left edge, and it is divided by count-1 after the inner widths
	 * are removed. For example, first at 0 width 20, last at 200, and two inner gadgets 30 wide
	 * give a gap of 40, so the inner gadgets go to 60 and 130.
	 */
	protected void distributeHorizontally() 
	{
		List<HmiGadget> gadList = new ArrayList<HmiGadget>(getSelectedGadgets());
		List<HmiGadget> orderedGadList = 
					gadList.stream().sorted(Comparator.comparingInt(HmiGadget::getX)).collect(Collectors.toList());
					
		HmiGadget first = orderedGadList.get(0);
		HmiGadget last = orderedGadList.get(orderedGadList.size()-1);
		int startX = first.getX();
		int endPos = last.getX() - (startX + first.getWidth());
		int sumObjects = 0;
	
		for(HmiGadget gad : orderedGadList) 
		{
			int i = orderedGadList.indexOf(gad);
			if(i != 0 && i != orderedGadList.size()-1)
			{
				//first and last element must be against object otherwise we are adding extra distance
				sumObjects += gad.getWidth();
			}
		}
		
		int gapSize = (endPos - sumObjects) / (gadList.size()-1);
		int position = startX;
		
		// Snap-to-grid is switched off while the inner gadgets move. Afterwards it is switched
		// back on only if it had been on.
		boolean snapValue = GridSettings.isSnapToGrid();
		
		if(snapValue)
		{
			GridSettings.setSnapToGrid(false);
		}
		
		UndoHistory.beginGroup();
		HmiGadget previousGadget = null;
		for(HmiGadget gad : orderedGadList) 
		{			
			int i = orderedGadList.indexOf(gad);
			if(i != 0 && i != orderedGadList.size()-1)
			{	
				// position advances by the gap plus the width of the gadget just placed, so each
				// inner gadget starts one gap after its neighbour's right edge.
				position = position + gapSize + previousGadget.getWidth();
				Rectangle was = gad.getBounds();				
				gad.recordBoundsChange(was, new Rectangle(position, was.y, was.width, was.height));
			}
			
			previousGadget = gad;
		}
		UndoHistory.endGroup();
		
		if(snapValue)
		{
			GridSettings.setSnapToGrid(true);
		}
		
		first = null;
		last = null;
		previousGadget = null;
	}
	
	/**
	 * Same algorithm as distributeHorizontally() on y and heights. Unlike the horizontal version,
	 * it leaves the snap-to-grid setting as it is while moving.
	 */
	protected void distributeVertically() 
	{
		List<HmiGadget> gadList = new ArrayList<HmiGadget>(getSelectedGadgets());
		List<HmiGadget> orderedGadList = 
					gadList.stream().sorted(Comparator.comparingInt(HmiGadget::getY)).collect(Collectors.toList());
	
		HmiGadget first = orderedGadList.get(0);
		HmiGadget last = orderedGadList.get(orderedGadList.size()-1);
		int startY = first.getY();
		int endPos = last.getY() - (startY + first.getHeight());
		
		int sumObjects = 0;
	
		for(HmiGadget gad : orderedGadList) 
		{
			int i = orderedGadList.indexOf(gad);
			if(i != 0 && i != orderedGadList.size()-1)
			{
				//first and last element must be against object otherwise we are adding extra distance
				sumObjects += gad.getHeight();
			}
		}
		
		int gapSize = (endPos - sumObjects) / (gadList.size()-1);
		int position = startY;
		
		UndoHistory.beginGroup();
		HmiGadget previousGadget = null;
		for(HmiGadget gad : orderedGadList) 
		{			
			int i = orderedGadList.indexOf(gad);
			if(i != 0 && i != orderedGadList.size()-1)
			{	
				position = position + gapSize + previousGadget.getHeight();
				
				Rectangle was = gad.getBounds();				
				gad.recordBoundsChange(was, new Rectangle(was.x, position, was.width, was.height));
			}
			
			previousGadget = gad;
		}
		UndoHistory.endGroup();
		
		first = null;
		last = null;
		previousGadget = null;
	}

	protected void updatePageNumber(String groupName, int pageIndex, int unused)
	{
		// Looks the group up by name but writes the tooltip into the active group's page tabs, so
		// callers pass the active group's name.
		HMI group = HMIDataManager.getInstance().getGroupByName(groupName);
		getActivePageSet().setToolTipTextAt(pageIndex, group.getEditor(pageIndex).getTabTitleTooltip());
	}
	
	/**
	 * Imports an HMI file, drops every group and page whose UUID already exists here, and merges
	 * the rest. The merge and an HmiImportEdit holding the previous group list share one undo
	 * group. The method returns null on every path.
	 */
	protected HMIImportData importHMIEditor(String filePath) 
	{
		// Copy of the current group list taken before the import, for the undo edit.
		LinkedList<HMI> undoHMIs = new LinkedList<HMI>(HMIDataManager.getInstance().getHMIs());
		SystemResult status = new ProjectArchiveManager().readProjectResult(filePath);
		
		// On this status code the user gets the unsupported-version message and nothing is merged.
		if (status.getCode() == 10)
		{
			Dialogs.showMessage(SwingUiHelper.activeWindow(), "A newer version of Productivity Suite is required to import the HMI project.", "Unsupported Version");
			return null;
		}
		
		HMIImportData data = (HMIImportData) status.getData();
		HMIDataManager newHmis = data.getManager();
		// A group whose UUID exists is removed whole. Otherwise its pages are filtered one by one
		// over a copy of the page list, so removing pages does not disturb the loop.
		for (HMI group : newHmis.getHMIs())
		{
			if (hmiManager.containsGroupUuid(group.getUuid()))
			{
				newHmis.removeGroupByUuid(group.getUuid());
			}
			else
			{
				for (Editor page : new LinkedList<Editor>(group.getEditors()))
				{
					if (hmiManager.containsPageUuid(page.getUuid()))
					{
						newHmis.removePageByUuid(page.getUuid());
					}
				}
			}
		}
		
		// After filtering, a file that only duplicated existing content leaves no data, and no
		// undo group is opened.
		if(data.getManager().containsData())
		{
			UndoHistory.beginGroup();
			
			try 
			{
				data.merge(null, data, () -> { return false; });
				UndoHelper.addEdit(new HmiImportEdit(data, undoHMIs));
			}
			catch (Exception ex)
			{
				// A failed merge cancels the open undo group. endGroup() below still runs on both
				// paths.
				UndoHistory.cancelGroup();
			}
			
			UndoHistory.endGroup();
		}
		
		return null;
	}
	
	protected void exportHMIEditor(String filePath) 
	{
		// Stores the target path on the current project before exporting it, so the export writes
		// to that path.
		AdcProject project = ProjectManager.getProject();
		project.setHMIPathName(filePath);
		new ProjectArchiveManager().exportProject(project);
	}

	/**
	 * Returns one PageGroup per page of every group, filled with the group name and index, page
	 * title and index, and the tag looked up by name. A null or empty name returns an empty
	 * vector.
	 */
	protected Vector<PageGroup> searchForTag(String tagName, Integer unused) 
	{
		Vector<PageGroup> fromOneTagVector = new Vector<>();
		
		if (tagName == null || "".equals(tagName))
		{
			return fromOneTagVector; // They sent junk to search with. 
		}
		
		int numGroups = pageMap.getGroupCount();
		
		for (int group = 0; group < numGroups; group++)
		{
			HashMap <Integer, JScrollPane> pages = pageMap.getPages(group);
			String groupName = groupTabs.getTitleAt(group);
			
			int pageIndex = 0; 
			for (JScrollPane thisPage : pages.values())
			{
				PageGroup thisPageGroup = new PageGroup();
				thisPageGroup.setGroupName(groupName);
				thisPageGroup.setGroupId(group);
				thisPageGroup.setLabel(((JideTabbedPane)groupTabs.getComponentAt(group)).getTitleAt(pageIndex));
				thisPageGroup.setPageIndex(pageIndex);
				
				HashMap<HmiGadget, GadgetProperty> gadgets = new HashMap<HmiGadget, GadgetProperty>();
				for (HmiGadget gad : pageMap.getGadgets(group, pageIndex))
				{
					if (gad.getGadgetData().hasWriteTagReference(tagName))
					{
						gadgets.put(gad, GadgetProperty.WRITE_TAGS);
					}
					else if (gad.getGadgetData().hasWriteTagReference(tagName))
					{
						gadgets.put(gad, GadgetProperty.STATUS_READ_TAGS);
					}
					else if (gad.getGadgetData().hasWriteTagReference(tagName))
					{
						gadgets.put(gad, GadgetProperty.STATUS_INDICATOR_TAGS);
					}
				}
				AdcTag tag = TagUtils.findTag(tagName);
				thisPageGroup.setTag(tag);
				fromOneTagVector.add(thisPageGroup);
				
				pageIndex++;
			}
		}
		
		return fromOneTagVector; 
	}
	
	/**
	 * Refuses a 17th group and returns null. Otherwise it creates the HMI model, its PageTabs and
	 * its pageMap slot as one undoable edit, then adds the first page. Both steps share one undo
	 * group, so a single undo removes the group together with its page.
	 */
	protected JideTabbedPane addPageGroup(String groupName, Integer groupIndex) 
	{
		int newGroupIndex = groupTabs.getTabCount();
		
		if (newGroupIndex == 16)
		{
			JOptionPane.showMessageDialog(this, "Only a maximum of 16 groups are allowed. Close one or more tabs before adding another group.", "Message", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		if (groupIndex != null)
		{
			newGroupIndex = groupIndex;
		}
		HMI group = null;
		if (groupName == null)
		{
			group = new HMI();
		}
		else
		{
			group = new HMI(groupName);
		}
		HMI newGroup = group;
		PageTabs pages = new PageTabs();
		
		UndoHistory.beginGroup();
		int currentIndex = newGroupIndex;
		// addEditorTab() below needs the tab this first lambda adds, so the do action must already
		// have run by the time it is called.
		UndoHelper.addEdit(() -> 
		{
			hmiManager.addGroup(newGroup);
			groupTabs.addTab(newGroup.getName(), pages);
			pageMap.addGroup(currentIndex);
		},()->
		{
			hmiManager.removeGroup(newGroup);
			groupTabs.removeTabAt(currentIndex);
			pageMap.remove(currentIndex);
			gadgetTree.rebuild();
		}, newGroup);
		addEditorTab(newGroupIndex, null);
		UndoHistory.endGroup();
		
		return pages;
	}
	
	/**
	 * Refuses a 100th page in a group and returns null. A new page is numbered tabCount+1, so
	 * three tabs give "Page 4", and an Editor passed in is renumbered to match. The tab, the
	 * pageMap slot and the model entry are added and removed together, which keeps their indices
	 * aligned.
	 */
	private JScrollPane addEditorTab(int groupIndex, Editor pageIn)
	{
		JideTabbedPane currentGroup = getGroupByIndex(groupIndex);
		if(currentGroup.getTabCount() == 99)
		{
			JOptionPane.showMessageDialog(this, "Only a maximum of 99 pages per group is allowed. Close one or more tabs before adding another page.", "Message", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		
		int newPageIndex = currentGroup.getTabCount();
		int newPageNumber = newPageIndex + 1;
		
		if (pageIn != null)
		{
			pageIn.setPageNumber(newPageNumber);
		}
		Editor page = pageIn == null ? new Editor(newPageNumber, "Page " + newPageNumber) : pageIn;
	
		CanvasScrollPane editor = new CanvasScrollPane(this);
		HMI group = hmiManager.getGroup(groupIndex);
		
		UndoHelper.addEdit(() -> 
		{	
			currentGroup.addTab(page.getTabTitle(), null, editor, page.getTabTitleTooltip());
			pageMap.insertPage(groupIndex, editor);
			group.addEditor(page);
			makeResourceUpdates(true);
			gadgetTree.rebuild();
		}, ()->
		{
			// Undo removes by the index the page had when it was added, so this expects it to
			// still be the last page.
			currentGroup.removeTabAt(newPageIndex);
			pageMap.removePage(groupIndex, newPageIndex);
			group.removeEditor(newPageIndex);
			makeResourceUpdates(true);
			gadgetTree.rebuild();
		}, page, group);

		return editor;
	}
	
	protected void addEditorTab()
	{
		// Adds a page to the currently selected group.
		addEditorTab(groupTabs.getSelectedIndex(), null);
	}
		
	protected void pauseResourceUpdates(boolean state)
	{
		// The argument means "pause", so true disables resource updates and false re-enables them.
		resourceUpdatesEnabled = !state;
	}

	public boolean showObjectIds()
	{
		return layoutState.showObjectIds();
	}
	
	public void decrementTagUsageCount(String tag)
	{
		// A tag that is not in the map counts as 0 and stays absent. A count that reaches 0 is
		// removed, so the map holds only positive counts; for example, 1 goes away and 3 becomes
		// 2.
		int count = tagUsageCounts.get(tag) == null ? 0 : tagUsageCounts.get(tag)-1;
		
		if(count == 0)
		{
			tagUsageCounts.remove(tag);
		}
		else
		{
			tagUsageCounts.put(tag, count);
		}
	}
	
	public void incrementTagUsageCount(String tag)
	{
		// First use of a tag stores 1; each later call adds one.
		if (tagUsageCounts.get(tag) == null)
		{
			tagUsageCounts.put(tag, 1);
		}
		else
		{
			int count = tagUsageCounts.get(tag)+1;
			tagUsageCounts.put(tag, count);
		}
	}
	
	public String getInstructionChoice(String instruction)
	{
		return instructionChoices.get(instruction);
	}
	
	public void setInstructionChoice(String instruction, String choice)
	{
		// Every change rewrites all layout preferences at once through saveState().
		instructionChoices.put(instruction, choice);
		layoutState.saveState();
	}
	
	public String getWidgetChoice(String widget)
	{
		return widgetChoices.get(widget);
	}
	
	public void setWidgetChoice(String widget, String choice)
	{
		widgetChoices.put(widget, choice);
		layoutState.saveState();
	}
	
	public boolean getRememberChoice()
	{
		return rememberChoice;
	}
	
	public void setRememberChoice(boolean choice)
	{
		rememberChoice = choice;
		layoutState.saveState();
	}

	public boolean getRememberLadderToWidgetChoice()
	{
		return rememberLadderToWidgetChoice;
	}
	
	public void setRememberLadderToWidgetChoice(boolean choice)
	{
		rememberLadderToWidgetChoice = choice;
		layoutState.saveState();
	}
	
	//----------------- Accessors ---------------------------
	
	protected boolean showTreeView()
	{
		// Reflects the flag loaded from preferences or set by toggleTreeView().
		return layoutState.showTreeView();
	}
	
	// Return width of the panel for the active HMI size and orientation
	protected double getPanelWidth()
	{
		// Falls back to the large portrait width when no group is active or the size code is
		// unknown. It also caches the group's size code in hmiSizeCode.
		double width = LARGE_PORTRAIT_WIDTH;
		HMI group = getActiveHMI();
		if (group != null)
		{
			int orientation = getActiveHMI().getOrientation();
			hmiSizeCode = getActiveHMI().getHMISize();
			if (hmiSizeCode == HMI_SIZE_SMALL)
			{
				width = orientation == HMI.ORIENTATION_VERTICAL ? SMALL_PORTRAIT_WIDTH : SMALL_PORTRAIT_HEIGHT;
			}
			else if (hmiSizeCode == HMI_SIZE_MEDIUM)
			{
				width = orientation == HMI.ORIENTATION_VERTICAL ? MEDIUM_PORTRAIT_WIDTH : MEDIUM_PORTRAIT_HEIGHT;				
			}
			else if (hmiSizeCode == HMI_SIZE_LARGE)
			{
				width = orientation == HMI.ORIENTATION_VERTICAL ? LARGE_PORTRAIT_WIDTH : LARGE_PORTRAIT_HEIGHT;
			}
		}
		return width;
	}
	
	// Return height of the panel for the active HMI size and orientation
	protected double getPanelHeight()
	{
		// Reads hmiSizeCode as cached by getPanelWidth() rather than the active group, so callers
		// compute the width before the height, as updateCanvas() and showPreview() do.
		double height = LARGE_PORTRAIT_HEIGHT;
		HMI group = getActiveHMI();
		if (group != null)
		{
			int orientation = getActiveHMI().getOrientation();

			if (hmiSizeCode == HMI_SIZE_SMALL)
			{
				height = orientation == HMI.ORIENTATION_VERTICAL ? SMALL_PORTRAIT_HEIGHT : SMALL_PORTRAIT_WIDTH;
			}
			else if (hmiSizeCode == HMI_SIZE_MEDIUM)
			{
				height = orientation == HMI.ORIENTATION_VERTICAL ? MEDIUM_PORTRAIT_HEIGHT : MEDIUM_PORTRAIT_WIDTH;
			}
			else if (hmiSizeCode == HMI_SIZE_LARGE)
			{
				height = orientation == HMI.ORIENTATION_VERTICAL ? LARGE_PORTRAIT_HEIGHT : LARGE_PORTRAIT_WIDTH;
			}
		}
		return height;
	}

	public int getNextAvailableGroupId()
	{
		// Ids come from the active group, so grouping ids are scoped per HMI group.
		return getActiveHMI().getNextAvailableGroupId();
	}
	
	public LinkedList<HMI> getCurrentHMIs()
	{
		return hmiManager.getHMIs();
	}

	private boolean isInPreviewMode()
	{
		// Asks the window singleton rather than the local previewMode field.
		return HtmlEditorWindow.getInstance().isInPreviewMode();
	}
	
	protected void restoreLayout()
	{
		layoutState.restoreState();
	}
	
	// Get the active page and return it as a JScrollPane so it can 
	// be added to the HMI.
	public JScrollPane getActivePage()
	{
		// Reads the selected page of the selected group, then looks up its canvas in pageMap by
		// the same two indices.
		int pageIndex = ((JideTabbedPane)groupTabs.getSelectedComponent()).getSelectedIndex();
		return pageMap.getPage(groupTabs.getSelectedIndex(), pageIndex);
	}

	private int getActivePageIndex()
	{
		return ((JideTabbedPane)groupTabs.getSelectedComponent()).getSelectedIndex();
	}
	
	JideTabbedPane getActivePageSet()
	{
		return (JideTabbedPane)groupTabs.getSelectedComponent();
	}
	
	/*************************************************************
	 * Return the group tab at a specific index.
	 ************************************************************
	 */
	private JideTabbedPane getGroupByIndex(int index)
	{
		// The component at a group index is that group's PageTabs.
		return (JideTabbedPane)groupTabs.getComponentAt(index);
	}
	
	private String getPageName(String dropdownName)
	{
		// Expects a colon preceded by one separator character; for example, "Main : 2" gives
		// "Main".
		return dropdownName.substring(0, (dropdownName.indexOf(":")-1));
	}

	protected String[] getActiveEditorTabNames() {

		JideTabbedPane page = getActivePageSet();
		
		// No selected group yields an empty array rather than null.
		if (page == null)
		{
			return new String[0];
		}

		int numTabs = page.getTabCount();
		String [] items = new String[numTabs];
		int whichItem = 0; 
		
		for (int ii = 0; ii < numTabs; ii++)
		{
			String tabText = page.getTitleAt(ii); 
			items[whichItem] = tabText;
			whichItem++;
		}
		
		return items;
	}

	
	public void dispose()
	{
		try
		{
			// The engine is closed before the work directory is deleted. An IOException from the
			// deletion is logged.
			browserEngine.close();
			FileUtils.deleteDirectory(new File(workDirectory));
		}
		catch(IOException e2)
		{
			ErrorLogger.log(e2);
		}
	}
	
	protected ArrayList<HmiGadget> getWidgetsByGroupId(int groupId)
	{
		// Id 0 means the gadget is not grouped, so it returns an empty list. Only gadgets on the
		// active page are searched.
		ArrayList<HmiGadget> widgets = new ArrayList<HmiGadget>();		
		
		if (groupId != 0) 
		{
			for (HmiGadget hmiGadget : getGadgetList()) 
			{
				if (hmiGadget.getGadgetData().getGadgetGroupId() == groupId) 
				{
					widgets.add(hmiGadget);
				}
			}
		}
		return widgets;
	}
	
	//---------------------- Listener Methods ---------------------
	
	/***************************************************************
	 * Called whenever a gadget is selected or deselected.  Ensures that the
	 * corresponding tree node is also displayed as selected or deselected.
	 * 
	 * @param gadget The gadget whose selection changed.
	 **************************************************************
	 */
	private void selectWidget(HmiGadget gadget)
	{	
		TreePath paths[] = gadgetTree.getSelectionPaths();
		paths = paths == null ? new TreePath[0] : paths;
		// Gadgets whose tree nodes are already selected, taken from the current tree selection
		// paths.
		List<HmiGadget> data = Stream.of(paths).map((current) -> 
		{
			return ((DefaultMutableTreeNode)current.getLastPathComponent()).getUserObject();			
		}).filter(HmiGadget.class::isInstance).map(HmiGadget.class::cast).collect(Collectors.toList());
		
		if(gadget.isSelected())
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)gadgetTree.getModel().getRoot();

			// An empty tree has nothing to select.
			if (root.getChildCount() == 0) 
			{
				return;
			}

			// Already selected in the tree, so the selection is not appended a second time.
			if(data.contains(gadget)) 
			{
				return;
			}

			// Depth-first search for the node whose user object is this exact gadget instance.
			DefaultMutableTreeNode node = Collections.list(root.depthFirstEnumeration()).stream()
					.map(DefaultMutableTreeNode.class::cast)
					.filter((current) -> 
					{
						return current.getUserObject() == gadget;		
					}).findFirst().orElse(null);
			
			if(node != null)
			{
				// Appends the node to the existing paths instead of replacing them, so
				// multi-selection in the tree follows the canvas.
				TreePath pathArray[] = Arrays.copyOf(paths, paths.length+1);			
				pathArray[pathArray.length-1] = new TreePath(node.getPath());
				TreePath path = new TreePath(node.getPath());
				gadgetTree.scrollPathToVisible(path);
				gadgetTree.setSelectionPaths(pathArray);
			}
		}
		else if(data.contains(gadget))
		{			
			// On deselection, only this gadget's path is dropped and the other selected nodes
			// stay.
			TreePath pathArray[] = Stream.of(paths).filter((current) -> {
				return ((DefaultMutableTreeNode)current.getLastPathComponent()).getUserObject() != gadget;			
			}).toArray((current) -> new TreePath[current]);
		
			gadgetTree.setSelectionPaths(pathArray);
		}
	}
	
	/**************************************************************
	 * Returns all the selected widgets that are currently on the canvas.
	 * 
	 * @return Vector of HmiGadgets
	 *************************************************************
	 */
	protected Vector<HmiGadget> getSelectedWidgets()
	{
		return getSelectedGadgets();
	}
	
	/***************************************************************
	 * Delete all the selected components on the canvas. Does not prompt
	 * for confirmation.
	 **************************************************************
	 */
	protected void deleteSelectedWidgets() 
	{
		// Runs the deletes inside a guarded undo group. The guard yields false for an empty
		// selection, or as soon as one deleteWidget() call fails, because allMatch stops at the
		// first false.
		Vector<HmiGadget> list = getSelectedGadgets();
		UndoHistory.beginGuardedGroup(null, "deleting widgets...", null, null, 
				() -> { return !list.isEmpty() && list.stream().allMatch((current) -> deleteWidget(current)); });
	}
	
	/***************************************************************
	 * Returns the local handler responsible for adding objects to the HMI
	 * canvas.
	 * 
	 * @return The graphic gadget object transfer handler.
	 **************************************************************
	 */
	public WidgetTransferHandler getHTMLTransferHandler()
	{
		return htmlTransferHandler;
	}	
	
	/*************************************************************
	 * Show the current HMI in the default web browser.
	 ************************************************************
	 */
	protected void previewInBrowser()
	{
		// Does nothing when the desktop cannot browse. The URL points at the first page of the
		// active group, passing false for provisioning, so getContext() can pick the provision
		// context when online.
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) 
		{
			try 
			{
				Desktop.getDesktop().browse(buildURL(getActiveGroupName() + "/" + getActivePageSet().getTitleAt(0), false));
			}
			catch (IOException e2)
			{
				ErrorLogger.log(e2);
			}
		}
	}

	/************************************************************
	 * Set the page tab location on every group.
	 * 
	 * @param newTabLocation
	 *************************************************************
	 */
	 protected void setPageTabPlacement(String newTabLocation)
	 {
		// Anything other than "Bottom", "Left" or "Right", including "Top", falls back to BOTTOM.
		int tabLocation = JideTabbedPane.BOTTOM;
			
		if ("Bottom".equals(newTabLocation))
		{
			tabLocation = JideTabbedPane.BOTTOM;
		}
		else if ("Left".equals(newTabLocation))
		{
			tabLocation = JideTabbedPane.LEFT;
		}
		else if ("Right".equals(newTabLocation))
		{
			tabLocation = JideTabbedPane.RIGHT;
		}

		for (int ii = 0; ii < groupTabs.getTabCount(); ii++)
		{
			((JideTabbedPane)groupTabs.getComponentAt(ii)).setTabPlacement(tabLocation);
		}
	 }
	
	/***************************************************************
	 * Get the current HMI display size.
	 * 
	 * @return The HMI display size.
	 **************************************************************
	 */
	protected int getActiveHMISize()
	{
		return getActiveHMI().getHMISize();
	}

	/***************************************************************
	 * Get the current HMI portrait or landscape orientation.
	 * 
	 * @return The HMI orientation.
	 **************************************************************
	 */
	protected int getActiveHMIOrientation()
	{
		return getActiveHMI().getOrientation();
	}

	/***************************************************************
	 * Update the current HMI size to a different value.
	 * 
	 * @param hmiSize The new HMI size.
	 **************************************************************
	 */
	protected void updateHMISize(int hmiSize)
	{
		// Changes the model, resizes the canvas and browser view, then rebuilds the HTML for the
		// active page.
		getActiveHMI().setHMISize(hmiSize);
		updateCanvas();

		// Update the preview screen.
		JideTabbedPane activePage = getActivePageSet();
		convertToHTML(groupTabs.getSelectedIndex(), activePage.getSelectedIndex(), activePage.getTitleAt(activePage.getSelectedIndex()));
	}

	protected void updateOrientation(int hmiOrientation)
	{
		getActiveHMI().setOrientation(hmiOrientation);
		updateCanvas();

		// Update the preview screen.
		JideTabbedPane activePage = getActivePageSet();
		convertToHTML(groupTabs.getSelectedIndex(), activePage.getSelectedIndex(), activePage.getTitleAt(activePage.getSelectedIndex()));
	}

	/**************************************************************
	 * Redraw the current canvas with a new size.
	 *************************************************************
	 */
	private void updateCanvas()
	{
		// Width is read before height because getPanelHeight() relies on the size code cached by
		// getPanelWidth().
		double width = getPanelWidth();
		double height = getPanelHeight();
		canvasSize.setSize(width, height);
	
		// Update the JxBrowser size.
		browserView.setSize((int)width, (int)height);
		browserView.setBounds(CANVAS_MARGIN, CANVAS_MARGIN, (int)width, (int)height);

		// Only while previewing are resource files refreshed and the preview shown again.
		if (previewMode)
		{	
			// Update the preview screen.
			makeResourceUpdates(resourceUpdatesEnabled);
			showPreview();
		}
		getActivePage().repaint();
	}
	
	public HMI getActiveHMI()
	{
		// Relies on tab order matching hmiManager's group order.
		return hmiManager.getGroup(groupTabs.getSelectedIndex());
	}
	
	public String getActiveGroupName()
	{
		HMI group = getActiveHMI();
		// No active group gives an empty name.
		return group != null ? formatForURL(group.getName()) : "";
	}
	
	public String getActivePageName()
	{
		JideTabbedPane activePage = getActivePageSet();
		return activePage != null ? formatForURL(activePage.getTitleAt(activePage.getSelectedIndex())) : "";
	}
	
	public Editor getActiveEditor()
	{
		HMI parent = hmiManager.getGroup(groupTabs.getSelectedIndex());
		// Page index within the active group matches the Editor index in its model.
		return parent.getEditor(getActivePageSet().getSelectedIndex());
	}

	protected String getGridSize()
	{
		// String form of the static grid size shared by all editors.
		return "" + gridSize;
	}
	
	protected String getGridColor()
	{
		// Color.toString() form, which includes the class name and the RGB components.
		return gridColor.toString();
	}
	
	protected String getGridPointSize()
	{
		return "" + gridPointSize;
	}
	
	protected String getTabPlacement()
	{
		String tabLocation = "";
		
		// TOP, or any placement not listed, gives an empty string.
		int tabPlacement = getActivePageSet().getTabPlacement();
		
		if (tabPlacement == JideTabbedPane.LEFT) 
		{
			tabLocation = "Left";
		}
		else if (tabPlacement == JideTabbedPane.RIGHT) 
		{
			tabLocation = "Right";
		}
		else if (tabPlacement == JideTabbedPane.BOTTOM) 
		{
			tabLocation = "Bottom";
		}

		return tabLocation;
	}
	
	protected void toggleSnapToGrid() 
	{
		// Only repaints; the snap flag is not changed here.
		getActivePage().repaint();
	}
	
	protected void toggleShowRuler() 
	{
		getActivePage().repaint();
	}
	
	protected void setGridPointSize(int invoke) 
	{
		// Static, so the new point size applies to every editor.
		gridPointSize = invoke;
		getActivePage().repaint();
	}
	
	protected void setGridColor(Color gCol) 
	{
		gridColor = gCol;
		getActivePage().repaint();
	}
	
	protected void toggleShowGrid()
	{
		getActivePage().repaint();
	}
	
	protected void setGridSize(int invoke) 
	{
		gridSize = invoke;
		getActivePage().repaint();
	}
	
	protected void preview(boolean state) 
	{
		// Switching preview on swaps the browser panel into the current tab; switching it off puts
		// the canvas back.
		previewMode = state;
		if (previewMode) 
		{	
			showPreview();
		}
		else 
		{
			showEditor();
		}
	}

	protected void toggleTreeView(boolean state)
	{
		// Index 0 puts the tree to the left of the palette. The flag is saved the next time
		// saveState() runs.
		layoutState.setShowTreeView(state);
		if(state)
		{
			add(treeScroll, 0);
		}
		else
		{
			remove(treeScroll);
		}
	}
	
	protected void toggleObjectIds(boolean state)
	{
		// Only the flag and a repaint; gadgets read showObjectIds() when they paint.
		layoutState.setShowObjectIds(state);
		getActivePage().repaint();
	}

	public void reloadView()
	{
		// The disk cache is cleared first so the browser refetches regenerated files, and the
		// callback ignores the result. The URL is <group>/<page>.html under the context path.
		browserEngine.httpCache().clearDiskCache(()->{});
		if(debugLogging)
		{
			System.out.println("pv url " + "http://localhost:" + getPort(true) + getContext(true) + getActiveGroupName() + "/" + getActivePageName() + ".html");
		}
		browser.navigation().loadUrl("http://localhost:" + getPort(true) + getContext(true) + getActiveGroupName() + "/" + getActivePageName() + ".html");
	}
	
	// Replaces the active page's canvas with the browser preview panel and loads the page.
	private void showPreview() 
	{
		// previewPanel can only have one parent, so it is first taken out of the previously
		// selected group: the canvas stored in pageMap goes back into that tab. The panel then
		// goes into the active tab.
		browserEngine.httpCache().clearDiskCache(()->{});
		browserView.setSize((int)getPanelWidth(), (int)getPanelHeight());

		JideTabbedPane group = getGroupByIndex(selectedGroupIndex);
		
		int pageIndex = group.indexOfComponent(previewPanel);
		if (pageIndex != -1)
		{
			group.setComponentAt(pageIndex, pageMap.getPage(selectedGroupIndex, pageIndex));
		}

		JideTabbedPane page = getActivePageSet();
		int viewIndex = page.getSelectedIndex();
		
		// Printed on every call, whether or not debugLogging is set.
		System.out.println("previouslySelectedGroupIndex: " + selectedGroupIndex + ", previewIndex: " + pageIndex + ", viewIndex: " + viewIndex);
		
		page.setComponentAt(viewIndex, previewPanel);
		page.repaint();

		if (debugLogging)
		{
			System.out.println("pv url " + "http://localhost:" + getPort(true) + getContext(true) + getActiveGroupName() + "/" + getActivePageName() + ".html");
		}
		
		// Reloads ignoring the cache, then loads the active page's URL, so the preview shows the
		// current group and page.
		browser.navigation().reloadIgnoringCache();
		browser.navigation().loadUrl("http://localhost:" + getPort(true) + getContext(true) + getActiveGroupName() + "/" + getActivePageName() + ".html");
		
		updateButtonAccess();
	}
	
	// Edit buttons are disabled while in preview mode.
	private void updateButtonAccess()
	{
		// Runs after every preview switch, so each edit button's enabled state follows the preview
		// state.
		for (Component comp : editButtons)
		{
			comp.setEnabled(!previewMode);
		}
	}
	
	private void showEditor() 
	{
		// Expects previewPanel in the active group's page tabs. It is replaced by the canvas
		// pageMap holds for the selected page.
		JideTabbedPane page = getActivePageSet();
		int previewIndex = page.indexOfComponent(previewPanel);
		page.setComponentAt(previewIndex, pageMap.getPage(groupTabs.getSelectedIndex(), page.getSelectedIndex()));
		page.repaint();
		updateButtonAccess();
	}

	private void makeResourceUpdates(boolean updateFiles)
	{
		// Only when updateFiles is true are non-image files removed from the output directory and
		// resources re-copied. Pages are regenerated in either case.
		if (updateFiles)
		{
			cleanNonImageFiles();
			makeResourceUpdates();
		}
		
		reloadPages();
	}
	
	// Collects the resource names of all gadgets per group and copies
	// the resource files to the output directory.
	private void makeResourceUpdates()
	{
		// Scans every page of every group, collecting the resource names of gadgets inside the
		// visible panel area into per-group lists and a global list, each without duplicates. The
		// global list is copied into the output root, and the directory's new size is reported
		// through MEMORY_USAGE_UPDATED_PROP.
		List<HmiGadget> gadgets = null;
		List<String> allFiles = new ArrayList<String>();
	
		// Cleared first so groups and pages removed since the last scan leave no stale entries for
		// deleteFile() to honour.
		groupResourceFiles.clear();
		for (int ii = 0; ii < groupTabs.getTabCount(); ii++) 
		{
			groupResourceFiles.put(ii, new ArrayList<String>());
			List<String> groupResources = groupResourceFiles.get(ii);
			int pageCount = pageMap.getPageCount(ii);
			for (int jj = 0; jj < pageCount; jj++)
			{
				gadgets = calculateGadgetsInPanelView(ii, jj);
				for (HmiGadget gadget : gadgets) 
				{
					for (String readFile : ResourceManager.getSupportUrlList(gadget, SupportResource.ALL)) 
					{
						if (!groupResources.contains(readFile)) 
						{
							groupResources.add(readFile);
						}
						if (!allFiles.contains(readFile)) 
						{
							allFiles.add(readFile);
						}
					}
				}
			}
		}
		copyCommonResourceFiles(allFiles);
		long memSize = 0L;
		try 
		{
			File img = new File(AdcSystem.getHmiOutputDirectory());
			// Any failure measuring the directory is logged and reported as size 0.
			memSize = FileUtils.sizeOfDirectory(img);
		}
		catch (Exception e2)
		{
			ErrorLogger.log(e2);
		}
		firePropertyChange(MEMORY_USAGE_UPDATED_PROP, -1L, memSize);
	}

	private void reloadPages()
	{
		// The map holds one entry per group after a scan, so pages are regenerated only when at
		// least one group exists.
		if (!groupResourceFiles.isEmpty()) 
		{
			convertAllPagesToHTML();
		}

		if (previewMode)
		{
			reloadView();
		}
	}
	
	/**
	 * Deletes every entry in the output directory except the images folder. Each deletion is
	 * retried up to 10 times, one second apart, so the calling thread can block about ten seconds
	 * per stuck file. A missing or unreadable directory returns at once.
	 */
	private void cleanNonImageFiles() 
	{
		try 
		{
			File imageDir = new File(AdcSystem.getHmiOutputDirectory());
			File buttons[] = imageDir.listFiles();
			
			if (buttons == null)
			{
				return;
			}
			
			for (File button : buttons) 
			{
				if (!button.getName().equals("images")) 
				{
					int retries = 10;
					int delay = 1000; // 1 second in milliseconds
					for(int attempt = 1; attempt <= retries; attempt++)
					{
						try 
						{
							FileUtils.forceDelete(button);
							// If deleted successfully, break the loop
							break; 
						}
						catch(IOException e2)
						{	
							// Only the last failed attempt logs the exception; every failure also
							// logs a retry message.
							if(attempt == retries) 
							{
								ErrorLogger.log(e2);
							}
							ErrorLogger.log("1292 ioe receved, delaying " + attempt);
							
							try 
							{
								Thread.sleep(delay);
							}
							catch(InterruptedException e3) 
							{
								ErrorLogger.log(e3);
							}
						}
					}						
				}
			}
		}
		catch(Exception e) 
		{
			ErrorLogger.log(e);
		}
	}

	private void deleteFile(String filename)
	{
		// A file still named by any group's resources stays in place. Callers rebuild the map
		// first through makeResourceUpdates(true), so usage is current.
		for (Integer key : groupResourceFiles.keySet())
		{
			List<String> files = groupResourceFiles.get(key);
			if(files.contains(filename))
			{
				return;
			}
		}
		
		recycleFile(filename, true);
	}
	
	private void restoreFile(String filename)
	{
		// Same move as deletion with the direction reversed, out of deletedDir back into place.
		recycleFile(filename, false);
	}
	
	private boolean isValidFilename(String filename)
	{
		return filenamePattern.matcher(filename).matches();
	}
	
	// Moves image files to or from the deleted directory; other files are simply deleted.
	private void recycleFile(String filename, boolean isDelete)
	{
		try
		{
			// Null, empty or non-matching names are ignored without error.
			if(filename != null && !filename.isEmpty() && isValidFilename(filename))
			{
				Path from = Path.of(filename);
				Path name = from.getFileName();
				Path output = Path.of(AdcSystem.getHmiOutputDirectory());
				
				// Number of name elements in the base directory path. subpath() drops that prefix
				// so an image keeps its path relative to the base inside deletedDir; for example,
				// base /a/b and /a/b/out/images/x.png map to deleted/out/images/x.png.
				int strip = Path.of(AdcSystem.getWorkDirectory()).getNameCount();
				// The content type is probed from the given path. A null result sends the file
				// down the non-image branch.
				String mimeType = Files.probeContentType(from);
				if(mimeType != null && mimeType.startsWith("image"))
				{
					Path image = output.resolve("images");
					Path library = Path.of(AdcSystem.getImageLibraryDirectory());
				
					// An image lives both in the output images folder and in the image library,
					// and both copies are moved.
					List<Path> paths = Arrays.asList(image.resolve(name), library.resolve(name));
					for(Path current : paths)
					{
						Path currentTo = deletedDir.resolve(current.subpath(strip, current.getNameCount()));
						// currentTo starts as the recycle location. On delete the file moves from
						// its real place to that location, and on restore the two are swapped.
						Path currentFrom = isDelete ? current : currentTo;
						currentTo = isDelete ? currentTo : current;
						
						// Creates the destination's parent first, because Files.move does not
						// create directories.
						Files.createDirectories(currentTo.getParent());
						if(Files.exists(currentFrom))
						{
							Files.move(currentFrom, currentTo, StandardCopyOption.REPLACE_EXISTING);
						}
					}
				}
				else
				{				
					// Non-image files are deleted outright, so restoreFile() cannot bring them
					// back.
					Files.deleteIfExists(output.resolve(name));
				}
			}
		}
		catch(IOException e2)
		{
			ErrorLogger.log(e2);
		}
	}
	
	private void purgeDirectory(File dir)
	{
		// Deletes the directory's contents but keeps the directory, using the same retry loop as
		// cleanNonImageFiles(). An interrupt during a wait ends the purge through the outer catch,
		// where it is logged.
		if (dir != null && dir.exists()) 
		{
			try
			{
				File img[] = dir.listFiles();
				if(img != null)
				{
					for (File file : img) 
					{
	
						int retries = 10;
						int delay = 1000; // 1 second in milliseconds
						for(int attempt = 1; attempt <= retries; attempt++)
						{
							try 
							{
								FileUtils.forceDelete(file);
								// If deleted successfully, break the loop
								break; 
							}
							catch(IOException e2)
							{	
								if(attempt == retries) 
								{
									ErrorLogger.log(e2);
								}
								Thread.sleep(delay);
							}
						}	
					}
				}
			}
			catch (Exception e2) {
				ErrorLogger.log(e2);
			}
		}
	}
	
	private int getTabIndexByName(String tabName)
	{
		int index = 0;
		JideTabbedPane page = getActivePageSet();
		
		for (int ii = 0; page != null && ii < page.getTabCount(); ii++)
		{
			// Titles are compared after underscores become spaces, matching names taken from
			// preview URLs. No match returns 0, the first tab.
			if (tabName.equals(formatForURL(page.getTitleAt(ii)))) 
			{
				index = ii;
				break; 
			}
		}
		
		return index;
	}
	
	/**
	 * Must run after pageMap and groupTabs exist. The browser view, its listeners and previewPanel
	 * are created in a task queued on the event thread, so they stay null until that task runs.
	 */
	private void init()
	{
		pageState = new PageState();
		hmiManager = HMIDataManager.getInstance();

		canvasController = new ObjectPropertiesPanel();
		gadgetTree = new HmiTree(pageMap, canvasController);
		
		workDirectory = AdcSystem.getWorkDirectory();
		// All editors share one engine, and each call creates a new browser from it.
		browserEngine = EngineManager.getInstance().getEngine();
		browser = browserEngine.newBrowser();
		
		SwingUtilities.invokeLater(() -> 
		{
			browserView = BrowserView.newInstance(browser);
			
			// Called when console sends a new message.
			browser.on(ConsoleMessageReceived.class, event ->
			{
				ConsoleMessage message = event.consoleMessage();
				if (debugLogging)
				{
					System.out.println(String.format("Level: %s\nMessage: %s\nSource: %s", message.level().name(), message.message(), message.source()));
				}
			});

			// Passes mouse presses on the html canvas on to the gadget at that position.
			browser.set(PressMouseCallback.class, params ->
			{
				// The gadget lookup is queued on the Swing event thread instead of running inside
				// the browser callback.
				SwingUtilities.invokeLater(() ->
				{
					com.teamdev.jxbrowser.ui.Point pos = params.event().location();
					Point p = new Point(pos.x(), pos.y());

					// Browser coordinates start at the panel origin, while gadgets sit
					// CANVAS_MARGIN inside the canvas, so the point is shifted before the hit
					// test.
					p.setLocation(p.getX()+CANVAS_MARGIN, p.getY()+CANVAS_MARGIN);
					Component c = getActivePage().getComponentAt(p);
					if(c instanceof HmiGadget)
					{
						HmiGadget gadget = (HmiGadget)c;
						// The synthetic event keeps the unshifted browser coordinates and is
						// handed to the gadget registry as a press.
						MouseEvent mev = new MouseEvent(gadget, 0, 0L, 0, pos.x(), pos.y(), 1, false);
						mev.setSource(gadget);
						GadgetFactory.registry.mousePressed(mev);
					}
				});
				// Continue the HTML default pressed action.
				return PressMouseCallback.Response.proceed();
			});
			
			// When a link inside the preview navigates, the page tab named by the URL's file name
			// is selected; for example, ".../Main/Page%202.html" selects "Page 2". Navigations
			// started by a tab change are skipped through suppressTabSync.
			browser.navigation().on(NavigationStarted.class, event -> 
			{
				if (!suppressTabSync && previewMode)
				{
					String url = event.url();
					int startIndex = url.lastIndexOf("/");
					int endIndex = url.indexOf(".html");
					// URLs without ".html" return before the flag is cleared, so suppression lasts
					// until the next HTML navigation.
					if(endIndex < 0)
					{
						return;
					}
					String tabName = url.substring(startIndex + 1, endIndex);
					int tabIndex = getTabIndexByName(tabName.replace("%20", " "));
					getActivePageSet().setSelectedIndex(tabIndex);
				}
				
				suppressTabSync = false;
			});
			
			// Presses on the browser view as a Swing component are also forwarded, with the same
			// margin shift, as clicks on the gadget underneath.
			browserView.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					Point p = e.getPoint();
					p.setLocation(p.getX()+CANVAS_MARGIN, p.getY()+CANVAS_MARGIN);
					Component c = getActivePage().getComponentAt(p);
					
					if(c instanceof HmiGadget)
					{
						e.setSource((HmiGadget)c);
						GadgetFactory.registry.mouseClicked(e);
					}
				}
			});
			
			previewPanel = new JPanel();
			previewPanel.setOpaque(true);
			// A null layout lets browserView sit at fixed bounds, offset by CANVAS_MARGIN like the
			// gadgets on a canvas.
			previewPanel.setLayout(null);
			previewPanel.setBackground(Color.WHITE);
			browserView.setLocation(CANVAS_MARGIN, CANVAS_MARGIN);
			browserView.setSize((int)getPanelWidth(), (int)getPanelHeight());
			browserView.setBounds(CANVAS_MARGIN, CANVAS_MARGIN, (int)getPanelWidth(), (int)getPanelHeight());
			browserView.setOpaque(true);
			previewPanel.add(browserView);

		});

		categoryExpandedState = new HashMap<String, Boolean>();
		
		categoryExpandedState.put("Buttons/Switches", false);
		categoryExpandedState.put("Shape", false);
		categoryExpandedState.put("Indicator", false);
		categoryExpandedState.put("Entry", false);
		categoryExpandedState.put("Meter/Graph", false);
		categoryExpandedState.put("Images", false);
		categoryExpandedState.put("Pipes/Valves", false);
		categoryExpandedState.put("Tanks", false);
		categoryExpandedState.put("Recipe", false);
		categoryExpandedState.put("Text", false);
		categoryExpandedState.put("Alarm", false);
		categoryExpandedState.put("Clock", false);
		categoryExpandedState.put("Control", false);
		categoryExpandedState.put("Extra", false);
		categoryExpandedState.put("Barcode", false);
		
		gadgetPalette = new WidgetPaletteTree();
		JScrollPane paletteScroll = new JScrollPane(gadgetPalette);
		treeScroll = new JScrollPane(gadgetTree);
		
		JPanel canvasPanel = new JPanel(new BorderLayout(0, 5)); 
		canvasPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		canvasPanel.add(canvasController.buildPanel(), BorderLayout.CENTER);
		
		// The tree pane is added only when enabled, so the split pane has three panes and two
		// dividers without it, and four panes with it.
		if(layoutState.showTreeView())
		{
			add(treeScroll);
		}
		add(paletteScroll);
		add(groupTabs, "flexible");
		add(canvasPanel, "flexible");
		
		getDividerAt(0).addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				layoutState.saveState();
			}
		});
		
		getDividerAt(1).addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				layoutState.saveState();
			}
		});
		
		// A third divider exists only when the tree pane was added.
		if(getDividerAt(2) != null)
		{
			getDividerAt(2).addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseReleased(MouseEvent e)
				{
					layoutState.saveState();
				}
			});
		}
		// Initial positions only; restoreState() later applies the saved ones.
		setDividerLocation(0, 50);
		setDividerLocation(1, 150);
		setDividerLocation(2, 300);
	}
	
	private void clearHMI()
	{
		// Each page set is emptied before the group tabs themselves are removed.
		for (int ii = 0; ii < groupTabs.getTabCount(); ii++)
		{
			JideTabbedPane pageTab = getGroupByIndex(ii);
			pageTab.removeAll();
		}
			
		groupTabs.removeAll();
		// Clears the view side and pageMap only; callers clear hmiManager themselves.
		pageMap.clear();
		canvasController.clearSelection();
		gadgetTree.clearNodes();
		
		ResourceManager.clearResources("Clear HMI");
	}
	
	private void defaultHMI()
	{
		// Builds one group with "Page 1" directly, outside the undo history, so the starting page
		// cannot be undone away.
		hmiManager.clearData();
		
		HMI group = new HMI();
		hmiManager.addGroup(group);
		
		PageTabs pages = new PageTabs();
		groupTabs.addTab(group.getName(), pages);
		// Group 0's slot in pageMap is created before its first canvas is inserted.
		pageMap.addGroup(0);
		
		int pageNumber = pages.getTabCount()+1;
		String pageName = "Page " + pageNumber;
		Editor page = new Editor(pageNumber, pageName);
		CanvasScrollPane editor = new CanvasScrollPane(this);
		pages.addTab(pageName, null, editor, page.getTabTitleTooltip());
		pageMap.insertPage(0, editor);
		hmiManager.getGroup(0).addEditor(page);
		
	}

	public static double getScale()
	{
		// Static, so all editors share one zoom factor.
		return scale;
	}
	
	static void setScale(double newScale)
	{
		scale = newScale;
	}
	
	protected boolean isZooming()
	{
		return zooming;
	}
	
	int getPanelOffset()
	{
		// Margin at the current zoom; for example, 64 at scale 1.5 gives 96.
		return (int)(CANVAS_MARGIN*scale);
	}

	int getScaledGridSize()
	{
		// Grid spacing at the current zoom, truncated; for example, gridSize 10 at 1.25 gives 12.
		return (int)(gridSize*scale);
	}
	
	private void drawRotate(Graphics2D g2, double x, double y, int angle, String text) 
	{
		// Translates, rotates, draws, then undoes both in reverse order, so g2's transform ends
		// where it started.
		g2.translate((float)x,(float)y);
		g2.rotate(Math.toRadians(angle));
		g2.drawString(text,0,0);
		g2.rotate(-Math.toRadians(angle));
		g2.translate(-(float)x,-(float)y);
	}
	
	HmiGadget getComponentAtPosition(int xPos, int yPos)
	{
		// Walks gadgets in ascending stored z-order, so when gadgets overlap the one with the
		// lowest z-order wins.
		HmiGadget result = null;
		for(Component current : getGadgetList())
		{
			if(current.getBounds().contains(xPos, yPos) && current instanceof HmiGadget)
			{
				result = (HmiGadget)current;
				break;
			}
		}
		return result;
	}

	/**
	 * Arrow keys move a gadget by one pixel, or by gridSize when snap is on. Alt+arrow resizes
	 * instead (up and left shrink, down and right grow), but only for ungrouped gadgets; grouped
	 * gadgets ignore Alt+arrow. Locked gadgets ignore all keys, and each press becomes one
	 * undoable edit.
	 */
	void handleKeyEvent(HmiGadget gadget, KeyEvent keyEvent)
	{
		int keyCode = keyEvent.getKeyCode();
		if(gadget.getGadgetData().getLockMoveResize())
		{
			return;
		}

    	boolean sg = GridSettings.isSnapToGrid();
    	// Lines are moved and resized by deltas, while other gadgets get absolute bounds.
    	LineGadget line = gadget instanceof LineGadget ? (LineGadget)gadget : null;
    	int step = sg ? gridSize : 1;

    	int xTran = 0;
    	int yTran = 0;
    	
    	Rectangle newBounds = null;
    	if(!gadget.getGadgetData().hasGroupIdAssigned() && keyEvent.isAltDown()) 
    	{
    		switch(keyCode) 
    		{
    			case KeyEvent.VK_UP:
    				yTran = -step;
    				// For example, with snap on and gridSize 10, Alt+Up makes the gadget 10 pixels
    				// shorter and keeps its top.
    				newBounds = new Rectangle(gadget.getBounds().x, gadget.getBounds().y, gadget.getBounds().width, gadget.getBounds().height - step);
    				break;
    			case KeyEvent.VK_DOWN:
    				yTran = step;
    	
    				newBounds = new Rectangle(gadget.getBounds().x, gadget.getBounds().y, gadget.getBounds().width, gadget.getBounds().height + step);
    				break;
    			case KeyEvent.VK_LEFT:
    				xTran = -step;
    				newBounds = new Rectangle(gadget.getBounds().x, gadget.getBounds().y, gadget.getBounds().width - step, gadget.getBounds().height);
    				break;
    			case KeyEvent.VK_RIGHT:
    				xTran = step;
    				newBounds = new Rectangle(gadget.getBounds().x, gadget.getBounds().y, gadget.getBounds().width + step, gadget.getBounds().height);
    				break;
    		}
    		
    		if(newBounds != null)
    		{
    			final Rectangle bounds = newBounds;
    			// Captured before the edit runs, so undo restores the exact old bounds.
    			Rectangle currentBounds = gadget.getBounds();
    			
    			final int deltaX = xTran;
    			final int deltaY = yTran;

    			UndoHelper.addEdit(()->
    			{
    				if(line != null)
    				{
    					line.resizeBy(deltaX, deltaY);
    				}
    				else
    				{
    					gadget.setBounds(bounds);
    				}
    				getActivePage().repaint();
    			}, 
    			()->
    			{
        			if(line != null)
        			{
        				line.resizeBy(-deltaX, -deltaY);
        			}
        			else
        			{
        				gadget.setBounds(currentBounds);
        			}
        			getActivePage().repaint();
    			});
    		}
		}
    	else if (!keyEvent.isAltDown()) 
    	{
    		switch(keyCode)
    		{
    			case KeyEvent.VK_UP:
    				yTran = -step;
    				newBounds = new Rectangle(gadget.getBounds().x, gadget.getBounds().y - step, gadget.getBounds().width, gadget.getBounds().height);
    				break;
    			case KeyEvent.VK_DOWN:
    				yTran = step;
    				newBounds = new Rectangle(gadget.getBounds().x, gadget.getBounds().y + step, gadget.getBounds().width, gadget.getBounds().height);
    				break;
    			case KeyEvent.VK_LEFT:
    				xTran = -step;
    				newBounds = new Rectangle(gadget.getBounds().x - step, gadget.getBounds().y, gadget.getBounds().width, gadget.getBounds().height);
    				break;
    			case KeyEvent.VK_RIGHT:
    				xTran = step;
    				newBounds = new Rectangle(gadget.getBounds().x + step, gadget.getBounds().y, gadget.getBounds().width, gadget.getBounds().height);
    				break ;
    		}
    		
    		if(newBounds != null)
    		{
    			Rectangle bounds = newBounds;
    			Rectangle currentBounds = gadget.getBounds();
    			final int deltaX = xTran;
    			final int deltaY = yTran;

    			UndoHelper.addEdit(()->
    			{
    				if(line != null)
    				{
    					line.moveBy(deltaX, deltaY);
    				}
    				else
    				{
    					gadget.setLocation(bounds.getLocation());
    				}
    				getActivePage().repaint();
    			}, 
    			()->
    			{
        			if(line != null)
        			{
        				line.moveBy(-deltaX, -deltaY);
        			}
        			else
        			{
        				gadget.setLocation(currentBounds.getLocation());
        			}
        			getActivePage().repaint();
    			});
    		}
		}
	}
	
	// Deletes a gadget from the active page, with undo support.
	public boolean deleteWidget(HmiGadget gadget) 
	{
		// The page-specific delete is wrapped between two edits: the first rebuilds the tree on
		// undo and the last on redo. The tree is therefore rebuilt after the gadget is back or
		// gone in either direction.
		int groupIndex = groupTabs.getSelectedIndex();
		int pageIndex = ((JideTabbedPane)groupTabs.getSelectedComponent()).getSelectedIndex();

		UndoHelper.addEdit(null, () -> gadgetTree.rebuild());
		boolean result = deleteWidget(gadget, groupIndex, pageIndex);
		UndoHelper.addEdit(() -> gadgetTree.rebuild(), null);
		return result;
	}
	
	// Deletes a gadget from the given page, with undo support.
	public boolean deleteWidget(HmiGadget gadget, int groupIndex, int pageIndex)
	{
		// Returns false and records nothing when the gadget is not a child of this page's canvas
		// (z-order -1). Otherwise removal is by z-order index, and undo re-adds at the same index,
		// which keeps the stacking.
		Editor page = hmiManager.getGroup(groupIndex).getEditor(pageIndex);
		JScrollPane editor = pageMap.getPage(groupIndex, pageIndex);
		// Extra file names are read before deletion, so undo and redo work on the same list.
		List<String> filesToDelete = gadget.getExtraTags();
		
		// Rebuilds resources. For static regions and non-meter buttons it also evicts each extra
		// file from the image scaler cache and flushes it.
		Runnable success = () -> 
		{
			makeResourceUpdates(true);
			if (!filesToDelete.isEmpty()) 
			{
				if (gadget instanceof StaticRegionGadget || (gadget instanceof ButtonGadget && !gadget.isMeterLike())) 
				{
					filesToDelete.stream().peek((filename) -> 
					{
						ImageScaler.evict(filename); 

					}).forEach((filename) -> 
					{ 
						ImageScaler.flush(); 
					});
				}
			}
		};
		
		// Get z order before removing the gadget,
		// so we can re-add in the same z-order.
		int zOrder = editor.getComponentZOrder(gadget);
		// Selection is cleared before removal, so the properties panel does not keep editing a
		// gadget that is gone.
		canvasController.clearSelection();
		gadget.deselect();
		
		return zOrder >= 0 && UndoHelper.addEdit(
				() ->
				{
					// Remove from tag manager.
					ResourceManager.unloadAllResources(gadget);
					// Remove from model.
					page.removeGadgetData(gadget.getGadgetData());
					// Remove from GUI
					editor.remove(zOrder);
					editor.repaint();
					success.run();
					// Files are recycled after the resource rebuild, so deleteFile() sees that
					// this gadget no longer uses them.
					filesToDelete.forEach((current) -> deleteFile(current)); 
				}, 
				() -> 
				{
					// Add back to tag manager.
					ResourceManager.loadAllResources(gadget);
					// Add back to model.
					page.addGadgetData(gadget.getGadgetData());
					// Add back to GUI
					editor.add(gadget, zOrder);
					editor.repaint();
					success.run();
					// Undo restores the recycled files after the gadget is registered again.
					filesToDelete.forEach((current) -> restoreFile(current)); 
				}, page);
	}
	
	// Deletes the current page, asking for confirmation unless disabled for the session.
	protected void deletePageTab()
	{
		// Asks for confirmation unless the user opted out; the dialog's OK button returns 0. One
		// handler serves both directions: true removes the page from model, tabs and pageMap, and
		// false reinserts it at the same index.
		int answer = -1;
		if (confirmDelete) 
		{
			DontAskAgainPanel alertBox = new DontAskAgainPanel("Do you wish to delete this tab?");
			answer = JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(), alertBox, "Delete Editor Tab", JOptionPane.OK_CANCEL_OPTION);
			confirmDelete = !alertBox.isDontAskAgain();
		}

		if (!confirmDelete || answer == JOptionPane.OK_OPTION)
		{
			deselectAllGadgets();
			JideTabbedPane editor = getActivePageSet();
			int current = editor.getSelectedIndex();
			JScrollPane component = (JScrollPane)editor.getComponentAt(current);
			// Captured from the active page before deletion, so both directions recycle or restore
			// the same gadgets' files.
			List<HmiGadget> allGadgets = getGadgetList();
			int groupIndex = groupTabs.getSelectedIndex();
			HMI group = hmiManager.getGroup(groupIndex);
			Editor page = group.getEditor(current);
			
			Consumer<Boolean> deleteHandler = isDelete ->
			{	
				if(isDelete) 
				{
					group.removeEditor(current);
					editor.remove(current);
					pageMap.removePage(groupIndex, current);
				}
				else 
				{
					group.addEditor(current, page);
					editor.insertTab(page.getName(), null, component, null, current);
					pageMap.insertPageAt(groupIndex, current, component);
				}
				
				int offset = isDelete ? -1 : 1;
				// Renumbers the pages from the deleted index on; for example, deleting the second
				// of four pages turns pages 3 and 4 into 2 and 3.
				IntStream.range(current, editor.getTabCount())
					.mapToObj((index) -> { return group.getEditor(index); })
					.forEach((shiftedPage) -> 
					{ 
						shiftedPage.setPageNumber(shiftedPage.getPageNumber()+offset); 
					});
	
				makeResourceUpdates(true);
				
				// Files are recycled after the resource rebuild, so files still used by other
				// pages survive.
				Consumer<String> toRun = isDelete ? (filename) -> { deleteFile(filename); } : (filename) -> { restoreFile(filename); };
				
				allGadgets.stream().forEach((current2) -> 
				{
					Stream.of(current2.getAllResourceNames()).forEach(toRun);
					if(isDelete)
					{
						ResourceManager.unloadAllResources(current2);
					}
					else
					{
						ResourceManager.loadAllResources(current2);
					}
				});
				
				gadgetTree.rebuild();
			};
			
			UndoHelper.addEdit(() -> deleteHandler.accept(true), () -> deleteHandler.accept(false), group);
			
			if(!pageMap.hasPages(groupIndex))
			{
				if(current == editor.getTabCount()) 
				{
					editor.setSelectedIndex(pageMap.getPageCount(groupIndex)-1);
				}
				else if(current == 0)
				{
					editor.setSelectedIndex(0);
				}
				else 
				{
					editor.setSelectedIndex(current-1);
				}
			}
		}
	}
	
	/****************************************************************
	 * Delete all pages in the group and the group itself.
	 ***************************************************************
	 */
	protected void deleteGroupTab()
	{
		// Deletes the selected group with all its pages as one undoable edit, after the same
		// confirmation rules as deletePageTab(). Gadgets from every page are gathered first so
		// their resource files can be recycled and restored.
		int answer = -1;
		if (confirmDelete) 
		{
			DontAskAgainPanel alertBox = new DontAskAgainPanel("Do you wish to delete this tab?");
			answer = JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(), alertBox, "Delete Group Tab", JOptionPane.OK_CANCEL_OPTION);
			confirmDelete = !alertBox.isDontAskAgain();
		}

		if (!confirmDelete || answer == JOptionPane.OK_OPTION)
		{		
			deselectAllGadgets();
			List<HmiGadget> allGadgets = new ArrayList<HmiGadget>();
			int pageCount = pageMap.getPageCount(groupTabs.getSelectedIndex());
			for(int ii = 0; ii < pageCount; ii++)
			{
				allGadgets.addAll(pageMap.getGadgets(groupTabs.getSelectedIndex(), ii));
			}

			int groupIndex = groupTabs.getSelectedIndex();
			HMI group = hmiManager.getGroup(groupIndex);
			// The page map and page-tab component are captured, so undo reinserts the same
			// canvases at the same index.
			HashMap<Integer, JScrollPane> tabs = pageMap.get(groupIndex);
			JideTabbedPane component = (JideTabbedPane)groupTabs.getComponentAt(groupIndex);

			UndoHelper.addEdit(() -> 
			{
				hmiManager.removeGroup(groupIndex);
				pageMap.removeGroup(groupIndex);
				groupTabs.removeTabAt(groupIndex);
				makeResourceUpdates(true);
				// The stored previous-group index may no longer exist once a group is gone.
				selectedGroupIndex = 0;
				allGadgets.stream().forEach((current2) -> Stream.of(current2.getAllResourceNames()).forEach((filename) -> deleteFile(filename)));
				gadgetTree.rebuild();
			}, 
			
			() -> 
			{
				hmiManager.addGroup(groupIndex, group);
				pageMap.insertGroup(groupIndex, tabs);
				groupTabs.insertTab(group.getName(), null, component, null, groupIndex);
				makeResourceUpdates(true);
				allGadgets.stream().forEach((current2) -> Stream.of(current2.getAllResourceNames()).forEach((filename) -> restoreFile(filename)));
				gadgetTree.rebuild();
			},
			
			false);
			
			if(!pageMap.hasPages(groupIndex))
			{
				if(groupIndex == groupTabs.getTabCount()) 
				{
					groupTabs.setSelectedIndex(groupIndex-1);
				}
				else if(groupIndex == 0 && groupTabs.getTabCount() > 0)
				{
					groupTabs.setSelectedIndex(0);
				}
				else 
				{
					groupTabs.setSelectedIndex(groupIndex-1);
				}
			}
		}
	}
	
	// Called when the project is opened or closed.
	@Override
	public void viewChanged(ProjectEvents.StateEvent<?> event)
	{
		// OPENED rebuilds the editor from the model. CLOSED leaves preview, clears model and UI,
		// purges the output and image library directories, resets gadget ids and deletes the
		// recycle area.
		Enum change = (Enum) event.getState();
		if(change == ProjectEvents.DocumentEvent2.DocumentAction.OPENED)
		{
			hmiManager = HMIDataManager.getInstance();
			loadHMIProject(hmiManager);
		}
		else if(change == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED)
		{		
			if (previewMode)
			{
				// Preview is left first, so the canvas is back in its tab before the tabs are
				// cleared.
				preview(false);
			}

			hmiManager.clearData();
			clearHMI();
			purgeDirectory(new File(AdcSystem.getHmiOutputDirectory() + File.separator));
			purgeDirectory(new File(AdcSystem.getImageLibraryDirectory() + File.separator));
			
			HMIDataManager.getInstance().resetGadgetId();
			
			try
			{
				if(Files.exists(deletedDir))
				{
					// Deepest paths come first in reverse order, so files go before their
					// directories; File.delete cannot remove a non-empty directory.
					Files.walk(deletedDir)
					.sorted(Comparator.reverseOrder())
					.map(Path::toFile)
					.forEach(File::delete);
				}
			}
			catch(IOException e3) 
			{
				ErrorLogger.log(e3);
			}
		}
	}
	
	/**
	 * Merges imported groups by name without undo. Unknown names get a new group; for known names
	 * the user picks between the current and the imported size and orientation. Pages are appended
	 * under unique names, numbered after the existing ones.
	 */
	protected void importHMIProject(LinkedList<HMI> newGroups)
	{
		if(!newGroups.isEmpty())
		{
			for (int ii = 0; ii < newGroups.size(); ii++)
			{
				HMI newGroup = newGroups.get(ii);
				
				JideTabbedPane pageTabs = null;
				
				int groupIndex = -1;

				// Does group name already exist?
				for (int tabIndex = 0; tabIndex < groupTabs.getTabCount(); tabIndex++)
				{
					if (groupTabs.getTitleAt(tabIndex).toString().equals(newGroup.getName()))
					{
						groupIndex = tabIndex;
						break;
					}
				}

				
				// If it does not, make a new group.
				if (groupIndex == -1)
				{
					String name = newGroup.getName();
					int tabIndex = 0;
					groupIndex = groupTabs.getTabCount();
					
					HMI group = new HMI(name);					
					
					pageTabs = new PageTabs();
					hmiManager.addGroup(group);
					groupTabs.addTab(group.getName(), pageTabs);
					pageMap.addGroup(groupIndex);
				}
				else
				{
					HMI currentGroup = hmiManager.getGroup(groupIndex);
					
					if (currentGroup.getHMISize() != newGroup.getHMISize())
					{
						String message = "The HMI size for group \"" + currentGroup.getName() + "\" does not match the HMI size being imported.";
						String title = "HMI Size Mismatch";
						String keepOption = "Keep " + currentGroup.getHMISize() + "\" HMI Size";
						String changeOption = "Change HMI Size to " + newGroup.getHMISize() + "\"";
						// Option index 1 is the "Change" choice; anything else keeps the current
						// size.
						int retValue = Dialogs.showOptions(SwingUiHelper.activeWindow(), message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, new Object[]{keepOption, changeOption}, keepOption);
						if (retValue == 1)
						{
							// Change the HMI size to the one being imported.
							currentGroup.setHMISize(newGroup.getHMISize());
						}
					}

					if (currentGroup.getOrientation()!= newGroup.getOrientation())
					{
						String message = "The HMI orientation for group \"" + currentGroup.getName() + "\" does not match the HMI orientation being imported.";
						String title = "HMI Orientation Mismatch";
						// Orientation 0 is shown as portrait, and any other value as landscape.
						String currentOrientation = currentGroup.getOrientation() == 0 ? "Portrait" : "Landscape";
						String newOrientation = newGroup.getOrientation() == 0 ? "Portrait" : "Landscape";
						String keepOption = "Keep " + currentOrientation + " Orientation";
						String changeOption = "Change Orientation to " + newOrientation;
						int retValue = Dialogs.showOptions(SwingUiHelper.activeWindow(), message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, new Object[]{keepOption, changeOption}, keepOption);
						if (retValue == 1)
						{
							// Change the HMI orientation to the one being imported.
							currentGroup.setOrientation(newGroup.getOrientation());
						}
					}
							
					pageTabs = (JideTabbedPane)groupTabs.getComponentAt(groupIndex);
				}

				for (Editor page : newGroups.get(ii).getEditors())
				{
					page.setPageNumber(hmiManager.getGroup(groupIndex).getEditorCount()+1);
					// Gadgets are created in ascending z-order because addGadgetToPage() limits
					// each z-order to the children already present. For example, stored orders 0,
					// 1, 2 each land on their own index, whereas adding 2 first would place it at
					// index 0.
					Collections.sort(page.getGadgets(), new GadgetDataComparator());
					
					CanvasScrollPane editor = new CanvasScrollPane(this);
					String uniqueTabName = hmiManager.getAvailablePageName(groupIndex, page.getTabTitle());
						
					pageTabs.addTab(uniqueTabName, null, editor, page.getTabTitleTooltip());
					page.setName(uniqueTabName);
					// Appended in pageMap at the same time as the tab, which keeps both indices
					// aligned.
					pageMap.insertPage(groupIndex, editor);

					hmiManager.getGroup(groupIndex).addEditor(page);
					
					for (GadgetData data : page.getGadgets())
					{
						HmiGadget gadget = GadgetFactory.getInstance().createFromData(data);
						addGadgetToPage(editor, gadget, false);
					}
				}
			}
			
			gadgetTree.rebuild();
			makeResourceUpdates(true);
		}
	}

	protected void loadHMIProject(HMIDataManager manager)
	{
		// A project without groups gets the single default group and page.
		if (manager.hasGroups())
		{
			clearHMI();	
			ResourceManager.clearResources("HMI Project Load");
			
			LinkedList<HMI> allGroups = new LinkedList<HMI>(manager.getHMIs());
			
			int groupIndex = 0;
			for (HMI group : allGroups)
			{
				// Sized from the active group, which is the first group once its tab exists.
				canvasSize.setSize(getPanelWidth(), getPanelHeight());
	
				JideTabbedPane groupTab = new PageTabs();
				groupTabs.addTab(group.getName(), groupTab);
				pageMap.addGroup(groupIndex);
				
				LinkedList<Editor> pages = new LinkedList<Editor>(group.getEditors());
				for (Editor page : pages)
				{
					Collections.sort(page.getGadgets(), new GadgetDataComparator());
					CanvasScrollPane editor = new CanvasScrollPane(this);
					groupTab.addTab(page.getTabTitle(), null, editor, page.getTabTitleTooltip());
					pageMap.insertPage(groupIndex, editor);
	
					for (GadgetData data : page.getGadgets())
					{
						HmiGadget gadget = GadgetFactory.getInstance().createFromData(data);
						addGadgetToPage(editor, gadget, false);
					}
				}	
				
				double width = getPanelWidth();
				double height = getPanelHeight();
	
				browserView.setSize((int)width, (int)height);
				browserView.setBounds(CANVAS_MARGIN, CANVAS_MARGIN, (int)width, (int)height);
				groupIndex++;
			}
		}
		else
		{
			defaultHMI();
		}
		gadgetTree.rebuild();
		// The no-argument form copies resources without first clearing non-image files;
		// reloadPages() then regenerates the HTML.
		makeResourceUpdates();
		reloadPages();
		// Divider positions are applied last, after all panes hold their content.
		layoutState.restoreState();
	}
	
	/***************************************************************
	 * Return List of HmiGadgets for the tree panel.
	 * 
	 * @return List of HmiGadgets
	 **************************************************************
	 */
	private List<HmiGadget> getVisibleGadgets(Object show)
	{	
		// Active page gadgets only when the argument is a visible JideTabbedPane; anything else
		// gives an empty list.
		if(show instanceof JideTabbedPane && ((JideTabbedPane)show).isVisible())
		{					
			return getGadgetList();
		}
		
		return Collections.emptyList();
	}
	
	/***************************************************************
	 * Return List of the HmiGadgets on all pages of all groups.
	 * 
	 * @return List of HmiGadgets
	 **************************************************************
	 */
	private List<HmiGadget> getAllGadgetsList()
	{	
		// Every gadget on every page of every group, in pageMap order. PageTabs.applyRename() uses
		// it to find links to a renamed page.
		List<HmiGadget> list = new LinkedList<HmiGadget>();
		int numOfGroups = pageMap.getGroupCount();
		
		for (int group = 0; group < numOfGroups; group++)
		{
			HashMap<Integer, JScrollPane> pages = pageMap.getPages(group);
			
			for(JScrollPane comp : pages.values())
			{
				for(HmiGadget gadget : getEditorObjects(comp))
				{
					list.add(gadget);
				}
			} 
		}

		return list;
	}
	
	/***************************************************************
	 * Return List of the HmiGadgets on the active page, sorted by z-order.
	 * 
	 * @return List of HmiGadgets
	 **************************************************************
	 */
	public List<HmiGadget> getGadgetList()
	{	
		// Sorts a fresh list from pageMap ascending by stored z-order, so callers get the active
		// page's gadgets in that order.
		List<HmiGadget> list = pageMap.getGadgets(groupTabs.getSelectedIndex(), ((JideTabbedPane)groupTabs.getSelectedComponent()).getSelectedIndex());

		Collections.sort(list, zOrderComparator);
		return list;
	}

	/***************************************************************
	 * Unselect all the selected widgets in the current page.
	 **************************************************************
	 */
	public void deselectAllGadgets()
	{
		List<HmiGadget> widgets = getGadgetList();
		for (HmiGadget gadget : widgets)
		{
			// The highlight border is removed as well as the selected flag.
			gadget.setBorder(null);
			gadget.deselect();
		}
		
		if (!widgets.isEmpty())
		{
			// The properties panel is cleared only when the page had gadgets.
			canvasController.clearSelection();
		}
	}

	/***************************************************************
	 * Unselect all widgets in the current page except the given one.
	 **************************************************************
	 */
	public void deselectOtherGadgets(HmiGadget exclude)
	{
		List<HmiGadget> widgets = getGadgetList();
		for (HmiGadget gadget : widgets)
		{
			if (gadget == exclude)
			{	
				continue;
			}
			gadget.setBorder(null);
			gadget.deselect();
		}		
		// Unlike deselectAllGadgets(), this leaves the properties panel as it is and repaints the
		// page.
		getActivePage().repaint();
	}
	
	/***************************************************************
	 * Check to see if multiple widgets are selected.
	 **************************************************************
	 */
	protected boolean areMultipleSelected()
	{
		// True only for two or more selected gadgets on the active page.
		return getSelectedGadgets().size() > 1;
	}
	
	/**************************************************************
	 * Place the selected gadget at the front of the gadget z-order.
	 *************************************************************
	 */
	protected void bringSelectedToFront()
	{
		// Acts on the first selected gadget only. In Swing, component z-order index 0 is painted
		// on top, and the stored z-order is set to 0 to match.
		HmiGadget gadget = getSelectedGadgets().get(0);
		gadget.getParent().setComponentZOrder(gadget, 0);
		gadget.getGadgetData().setZOrder(0);
		gadgetTree.refresh();
		gadget.select();
	}
	
	/**************************************************************
	 * Place the selected gadget in-front or above one other level in the 
	 * gadget z-order.
	 *************************************************************
	 */
	protected void bringSelectedForward()
	{
		// Moves the first selected gadget one index toward the top and stores the same index in
		// its data.
		HmiGadget gadget = getSelectedGadgets().get(0);
		int current = gadget.getParent().getComponentZOrder(gadget);
		gadget.getParent().setComponentZOrder(gadget, current-1);
		gadget.getGadgetData().setZOrder(current-1);
		gadgetTree.refresh();
		gadget.select();
	}
	
	/**************************************************************
	 * Place the selected gadget in-back or below one other level in the 
	 * gadget z-order.
	 *************************************************************
	 */
	protected void moveSelectedBack()
	{
		// Moves the first selected gadget one index toward the bottom and stores the same index in
		// its data.
		HmiGadget gadget = getSelectedGadgets().get(0);
		int current = gadget.getParent().getComponentZOrder(gadget);
		gadget.getParent().setComponentZOrder(gadget, current+1);
		gadget.getGadgetData().setZOrder(current+1);
		gadgetTree.refresh();
		gadget.select();
	}

	/**************************************************************
	 * Place the selected gadget at the back of the object gadget z-order.
	 *************************************************************
	 */
	protected void moveSelectedToBack()
	{
		// The loop finds the highest stored z-order on the active page (the variable holds that,
		// not a width); for example, stored orders 0 to 4 give 4.
		int width = 0;
		for(GadgetData gadget : getActiveEditor().getGadgets())
		{
			if(gadget.getZOrder() > width)
			{
				width = gadget.getZOrder();
			}
		}
		
		HmiGadget gadget = getSelectedGadgets().get(0);
		gadget.getParent().setComponentZOrder(gadget, width);
		gadget.getGadgetData().setZOrder(width);
		
		gadgetTree.refresh();
		gadget.select();
	}
	
	// Assigns one group id to the selected gadgets, merging existing groups
	// or taking the next available id.
	protected void groupSelectedWidgets() 
	{	
		Vector<HmiGadget> widgets = getSelectedGadgets();
		ArrayList<Integer> selectedGroupId = new ArrayList<Integer>();
		
		for (HmiGadget gadget : widgets) 
		{
			Integer id = gadget.getGadgetData().getGadgetGroupId();
			if (!selectedGroupId.contains(id) && id != 0)
			{
				selectedGroupId.add(id);
			}
		}
		
		// With exactly one existing id the gadgets reuse it. With several, the smallest is kept
		// and the rest are released; with none, a fresh id is taken. For example, ids 5 and 3 give
		// all gadgets 3 and release 5.
		boolean canUpdate = selectedGroupId.size() == 1;
		boolean linkGroups = selectedGroupId.size() > 1;
		
		HMI group = getActiveHMI();
		int groupId;
				
		if (canUpdate) 
		{
			groupId = selectedGroupId.get(0);
		}
		else if (linkGroups) 
		{
			Collections.sort(selectedGroupId);
			groupId = selectedGroupId.get(0);
			selectedGroupId.remove(0);
			group.clearUnusedIds(selectedGroupId);	
		}
		else 
		{
			groupId = group.getNextAvailableGroupId();
		}
		
		// Old ids are stored in selection order, so undo can give each gadget back its own id.
		Vector<Integer> undoValues = new Vector<Integer>();
		for (HmiGadget gadget : widgets) 
		{
			undoValues.add(gadget.getGadgetData().getGadgetGroupId());
		}
		
		UndoHelper.addEdit(() -> 
		{
			for (HmiGadget gadget : widgets) 
			{
				gadget.setGroupId(groupId);
			}

			// Group ids are validated against the active page after each change.
			group.validateAllGroupIds(getActiveEditor());	
			getActivePage().repaint();

		}, () -> 
		{
			int index = 0;
			for (HmiGadget gadget : widgets) 
			{
				gadget.setGroupId(undoValues.get(index));
				index++;
			}

			group.validateAllGroupIds(getActiveEditor());	
			getActivePage().repaint();
		});
	}
	
	/**************************************************************
	 * Unassign a group id to a set of gadgets.
	 *************************************************************
	 */
	protected void unGroupSelectedWidgets() 
	{	
		// Old ids are captured in selection order before the undoable reset, so undo regroups each
		// gadget exactly.
		HMI group = getActiveHMI();
		Vector<HmiGadget> widgets = getSelectedGadgets();
		
		Vector<Integer> undoValues = new Vector<Integer>();
		for (HmiGadget gadget : widgets) 
		{
			undoValues.add(gadget.getGadgetData().getGadgetGroupId());
		}
		
		UndoHelper.addEdit(() -> 
		{
			for (HmiGadget gadget : widgets) 
			{
				gadget.resetGroupId();
			}
			group.validateAllGroupIds(getActiveEditor());	
			getActivePage().repaint();

		}, () -> 
		{
			int index = 0;
			for (HmiGadget gadget : widgets) 
			{
				gadget.setGroupId(undoValues.get(index));
				index++;
			}

			group.validateAllGroupIds(getActiveEditor());	
			getActivePage().repaint();
		}); 
	}
	
	protected void selectAllWidgets()
	{
		// Selects every gadget on the active page and repaints once at the end.
		List<HmiGadget> list = getGadgetList();
		
		for (HmiGadget widget : list)
		{
			widget.select();
		}
		getActivePage().repaint();
	}

	protected void selectGroup(int group)
	{
		groupTabs.setSelectedIndex(group);
	}
	
	protected void selectPage(int group, int page)
	{
		// The group is selected before its page, so the page change happens inside the newly shown
		// page set.
		JideTabbedPane groupTab = getGroupByIndex(group);
		groupTabs.setSelectedIndex(group);
		groupTab.setSelectedIndex(page);
	}
	
	protected void refreshActivePage()
	{
		getActivePage().repaint();
	}
	
	protected void updateResources()
	{
		makeResourceUpdates(resourceUpdatesEnabled);
	}
	
	protected ArrayList<HmiGadget> getSortedObjectsOnPage(int group, int page)
	{
		// Gadgets of any page, sorted ascending by stored z-order; a missing page gives an empty
		// list.
		ArrayList<HmiGadget> objects = calculateGadgetsOnCanvas(pageMap.getPage(group, page));
		
		Collections.sort(objects, zOrderComparator);
		return objects;
	}
	
	public List<HmiGadget> getGadgetsOnComponentZOrder(int group, int page)
	{
		// Unsorted, in the canvas's child order, which is Swing's component z-order.
		return calculateGadgetsOnCanvas(pageMap.getPage(group, page));
	}
	
	protected void reloadPreview()
	{
		if (previewMode)
		{
			// Does nothing unless preview mode is on.
			browser.navigation().reload();
		}
	}
	
	/**************************************************************
	 * Move all the selected widgets to the current grid size.
	 *************************************************************
	 */
	protected void snapSelectedWidgetsToGrid()
	{
		// Moves every selected gadget directly, without recording an undo edit.
		Vector<HmiGadget> list = getSelectedGadgets();
		
		list.forEach((current) -> 
		{
			current.setLocation(HmiGadget.snapToGrid(current.getX(), current.getY(), true));
		});
	}
	
	// ------------------------------------------------------------------------
	//                    Helping/Utility methods
	// ------------------------------------------------------------------------	
	/***************************************************************
	 * Returns a list of all currently selected objects.
	 * 
	 * @return List of objects that are selected.
	 **************************************************************
	 */
	Vector<HmiGadget> getSelectedGadgets() 
	{
		JideTabbedPane editor = getActivePageSet();
		
		// No selected group gives an empty vector. Otherwise the active page's gadgets are
		// filtered to those marked selected.
		return editor == null ? new Vector<HmiGadget>() : pageMap.streamGadgetsOnPage(groupTabs.getSelectedIndex(), editor.getSelectedIndex(), Function.identity())
				.filter((t) -> t.isSelected()).collect(Collectors.toCollection(Vector::new));
	}
	
	public Rectangle getDataBounds(List<GadgetData> gadgets)
	{
		// Union of the stored locations and sizes. For example, (10,10,20,20) and (50,5,10,10)
		// give (10,5,50,25). An empty list leaves the minima at Integer.MAX_VALUE, which gives a
		// negative width and height.
		int minx = Integer.MAX_VALUE;
		int miny = Integer.MAX_VALUE;
		int maxX = 0;
		int maxY = 0;
		
		for(GadgetData data : gadgets)
		{
			int posx = data.getLocationX();
			int posy = data.getLocationY();
			minx = Math.min(minx, posx);
			miny = Math.min(miny, posy);
			
			maxX = Math.max(maxX, posx + data.getWidth());
			maxY = Math.max(maxY, posy + data.getHeight());
		}
		
		return new Rectangle(minx, miny, maxX - minx, maxY - miny);
	}
	
	public Rectangle getSelectionBounds()
	{
		// Uses the gadgets' stored data rather than their Swing bounds.
		return getDataBounds(getSelectedGadgets().stream().map((current) -> current.getGadgetData()).collect(Collectors.toList()));
	}
	
	private void addListenersGadget(HmiGadget gadget)
	{	
		// The "Gadge_Selected" registration stands for all of them. A gadget re-added on redo or
		// replace is therefore not registered twice, which would double every event and resize
		// listener.
		if(!Arrays.asList(gadget.getPropertyChangeListeners("Gadge_Selected")).contains(gadgetListener))
		{
			gadget.addPropertyChangeListener("Gadge_Selected", gadgetListener);
			gadget.addPropertyChangeListener("Gadge_Updated", gadgetListener);
			gadget.addPropertyChangeListener("Gadge_Validate", gadgetListener);
			gadget.addPropertyChangeListener("Gadge_Morphed", gadgetListener);
			gadget.addPropertyChangeListener("Gadge_Rotated", gadgetListener);
			gadget.addPropertyChangeListener("Gadge_Size_Changed", gadgetListener);
			gadget.addPropertyChangeListener("Gadge_Postion_Changed", gadgetListener);	
			gadget.addPropertyChangeListener("Gadge_Resource_Update_Required", gadgetListener);	
			gadget.addPropertyChangeListener("Gadge_Update_Tree", gadgetListener);
			gadget.addPropertyChangeListener("Gadge_Group_Postion_Changed", gadgetListener);
			gadget.addMouseListener(new GadgetResizeListener(gadget, gadgetListener));
		}
	}
	
	// called when gadget is dropped from ladder logic
	public HmiGadget dropFromLadder(Point point, GadgetType gadgetType, boolean selectOnly, String tagName) 
	{	
		// With selectOnly the gadget already under the point is reused; otherwise a new gadget of
		// gadgetType is added at the point. Indicator lights get the tag as their selected-status
		// tag, and every other type gets it as its tag list.
		HmiGadget gadget = null;
		if (selectOnly)
		{
			JScrollPane canvas = getActivePage();
			gadget =(HmiGadget)canvas.getComponentAt(point.x, point.y);	
		}
		else
		{	
			gadget = addGadget(point, gadgetType, true);
		}
		if (gadgetType == GadgetType.INDICATORS_LIGHT)
		{
			gadget.setSelectedStatusTagList(new String[]{tagName});
		}
		else
		{
			gadget.setTagList(new String[]{tagName});
		}
		gadget.setBorder(new HighlightBorder(GridSettings.getSelectionColor(), 0));
		canvasController.repaintTable();
		return gadget;
	}

	/**
	 * Adds the gadget to the active canvas at once, in front, then records an undoable add in one
	 * undo group. A second, undo-less edit makes redo refresh the tree, resources and canvas, and
	 * previously selected gadgets end deselected.
	 */
	void addGadgetToPage(HmiGadget gadget)
	{
		boolean add = true;
		
		int groupIndex = groupTabs.getSelectedIndex();
		int pageindex = ((JideTabbedPane)groupTabs.getSelectedComponent()).getSelectedIndex();
		JScrollPane canvasEditor = getActivePage();
		
		canvasEditor.add(gadget);
		// Index 0 puts the new gadget above everything else.
		canvasEditor.setComponentZOrder(gadget, 0);
		Editor editorData = hmiManager.getGroup(groupIndex).getEditor(pageindex);
	
		Runnable refreshPage = () -> 
		{
			gadgetTree.rebuild();
			makeResourceUpdates(true);
			canvasEditor.repaint();
		};
		
		UndoHistory.beginGroup();

		canvasController.stopEditing();
		
		UndoHelper.addEdit(() ->
		{
			ResourceManager.loadAllResources(gadget);	
			addGadgetToPage(canvasEditor, gadget, add);
			editorData.addGadgetData(gadget.getGadgetData());
			addListenersGadget(gadget);
			// The background image is restored in case an earlier undo recycled it.
			restoreFile(gadget.getBackgroundImageName());
		},
		()->
		{
			ResourceManager.unloadAllResources(gadget);	
			canvasEditor.remove(gadget);
			editorData.removeGadgetData(gadget.getGadgetData());
				
			if(gadget.isSelected())
			{
				gadget.deselect();
				
				if(canvasEditor.isShowing())
				{
					canvasController.clearSelection();
				}
			}
			
			refreshPage.run();
			deleteFile(gadget.getBackgroundImageName());
		}, editorData);
							
		gadget.setBorder(new HighlightBorder(GridSettings.getSelectionColor(), 0));
		
		// Ensure we do something when redoing existing undo point.
		UndoHelper.addEdit(() -> 
		{  
			refreshPage.run();
		},
		AsyncUndoableEdit.NO_UNDO, editorData);

		// The new gadget carries the selection border, and every gadget flagged as selected is
		// cleared.
		getSelectedGadgets().forEach((current) -> 
		{
			current.deselect();
		});
		
		UndoHistory.endGroup();
	}

	public HmiGadget addGadget(Point meme, GadgetData gadgetData, boolean add)
	{
		// Creates a gadget of the type named by the data's definition and applies the data.
		// Returns null when the user cancels a bitmap file choice.
		HmiGadget gadget = addGadget(meme, GadgetType.findGadget(gadgetData.getDefinition()), add, gadgetData);
		
		if(gadget == null)
		{
			return null;
		}
		// Bounds come from the data, overriding the size the factory chose.
		gadget.setBounds(meme.x, meme.y, gadgetData.getWidth(), gadgetData.getHeight());
		
		// Runs on both do and undo. It rebuilds resources, recycles the extra files listed before
		// the rebuild, then restores the gadget's current extra files.
		BiConsumer<GadgetData, GadgetData> updates = (before, after) -> 
		{
			List<String> filesToDelete = gadget.getExtraTags();
			
			makeResourceUpdates(true);
			filesToDelete.forEach((current) -> deleteFile(current)); 
			gadget.getExtraTags().forEach((current) -> restoreFile(current));
		};
		
		UndoHelper.addEdit(() -> 
		{  
			updates.accept(null, gadgetData);
		},
		() -> 
		{  
			updates.accept(gadgetData, null);
		});
		
		return gadget;
	}
	
	public HmiGadget addGadget(Point meme, GadgetType gadgetCode, boolean add)
	{
		return addGadget(meme, gadgetCode, add, null);
	}
	
	public HmiGadget addGadget(Point meme, GadgetType gadgetCode, boolean add, GadgetData existingData) 
	{
		// Ensure we are operating on the primary canvas
		int groupIndex = groupTabs.getSelectedIndex();
		// Indices are captured before anything changes, so the gadget lands on the page that was
		// active at the call.
		int pageindex = ((JideTabbedPane)groupTabs.getSelectedComponent()).getSelectedIndex();
		
		// Same tree-rebuild wrapping as deleteWidget(), so the tree is rebuilt after the add in
		// both undo and redo.
		UndoHelper.addEdit(null, () -> gadgetTree.rebuild());
		HmiGadget gadget = addGadget(meme, gadgetCode, add, existingData, groupIndex, pageindex);
		UndoHelper.addEdit(() -> gadgetTree.rebuild(), null);
		return gadget;
	}
	
	// Adds a new gadget to the given page, with undo support.
	public HmiGadget addGadget(Point meme, GadgetType gadgetCode, boolean add, GadgetData existingData, int groupIndex, int pageindex) 
	{
		// While zooming, the drop point is converted back to unscaled coordinates in place,
		// changing the caller's Point. For example, (150,90) at scale 1.5 becomes (100,60).
		if(isZooming())
		{
			meme.setLocation((int)Math.round(meme.x/scale.doubleValue()), (int)Math.round(meme.y/scale.doubleValue()));
		}

		HmiGadget gadget = GadgetFactory.getInstance().createGadget(meme, gadgetCode);
	
		if(existingData != null)
		{
			// Existing data takes the new gadget's id, so a copy never shares an id with its
			// source; the copy also starts unselected.
			existingData.setGadgetId(gadget.getGadgetData().getGadgetId());
			existingData.setSelected(false);
			gadget.applyGadgetData(existingData);
		}
		
		if (gadget instanceof PipeGadget)
		{
			((PipeGadget)gadget).updateImage();
		}
		
		JScrollPane canvasEditor = pageMap.getPage(groupIndex, pageindex);
		Editor editorData = hmiManager.getGroup(groupIndex).getEditor(pageindex);
	
		Runnable refreshPage = () -> 
		{
			makeResourceUpdates(true); 
			canvasEditor.repaint();
		};
		
		UndoHistory.beginGroup();

		// Stops any edit in progress in the properties panel before the page changes.
		canvasController.stopEditing();
		
		UndoHelper.addEdit(() ->
		{
			ResourceManager.loadAllResources(gadget);	
			addGadgetToPage(canvasEditor, gadget, add);
			editorData.addGadgetData(gadget.getGadgetData());
			restoreFile(gadget.getBackgroundImageName());
		},
		()->
		{
			ResourceManager.unloadAllResources(gadget);	
			canvasEditor.remove(gadget);
			editorData.removeGadgetData(gadget.getGadgetData());
				
			if(gadget.isSelected())
			{
				gadget.deselect();
				
				if(canvasEditor.isShowing())
				{
					canvasController.clearSelection();
				}
			}
			
			refreshPage.run();
			deleteFile(gadget.getBackgroundImageName());
		}, editorData);
							
		gadget.setBorder(new HighlightBorder(GridSettings.getSelectionColor(), 0));
	
		// Bitmap types need a source file: it comes from the existing data when present, otherwise
		// the user picks one.
		if(gadgetCode == GadgetType.BITMAP_ANIMATED_GIF || gadgetCode == GadgetType.BITMAP_CUSTOM_STATIC) 
		{
			File file = null;
	
			if(existingData != null && existingData.getBackgroundURLSourceFilePath() != null)
			{
				file = new File(existingData.getBackgroundURLSourceFilePath());
			}
			else
			{
				file = canvasController.chooseFile(gadgetCode);
			}
			
			if(file == null)
			// user cancelled add
			{
				// The add edit above has already placed the gadget, so it is removed by hand
				// before the undo group is cancelled.
				canvasEditor.remove(gadget);
				editorData.removeGadgetData(gadget.getGadgetData());
				refreshPage.run();
				UndoHistory.cancelGroup();
				return null;
			}
			else
			{
				gadget.setBackgroundFile(file);
			}
		}
		
		// Ensure we do something when redoing existing undo point.
		UndoHelper.addEdit(() -> 
		{  
			refreshPage.run();
		},
		AsyncUndoableEdit.NO_UNDO, editorData);

		getSelectedGadgets().forEach((current) -> 
		{
			current.deselect();
		});
		
		UndoHistory.endGroup();
		return gadget;
	}

	/**
	 * Adds the gadget, sizes it, then places it at its stored z-order. -1 is treated as 0 (front),
	 * and values past the last index are limited to it; for example, stored 5 with three children
	 * goes to index 2.
	 */
	private void addGadgetToPage(JScrollPane canvasEditor, HmiGadget gadget, Boolean add)
	{
		canvasEditor.add(gadget);
		gadget.resizeTo(gadget.getGadgetSize());
		if(add)
		{
			canvasEditor.repaint();
		}
		
		int zOrder = gadget.getGadgetData().getZOrder(); 
		zOrder = zOrder == -1 ? 0 : zOrder;
		// Counted after the add, so the gadget itself is included.
		int max = canvasEditor.getComponentCount();
		
		if(zOrder >= max)
		{
			zOrder = max-1;
		}
		
		canvasEditor.setComponentZOrder(gadget, zOrder);
		addListenersGadget(gadget);
	}

	private void replaceGadget(HmiGadget original, HmiGadget replacement)
	{
		JScrollPane canvasEditor = getActivePage();
		Editor editorData = getActiveEditor();
		// The index is captured once, so undo puts the original's data back at the same list
		// position.
		int originalIndex = editorData.getGadgets().indexOf(original.getGadgetData());
		
		// The first argument leaves the canvas, the resource registry and the model. The second
		// takes its place at originalIndex with the first one's size.
		BiConsumer<HmiGadget, HmiGadget> resetHmi = (add, remove) -> 
		{
			canvasEditor.remove(add);
			ResourceManager.unloadAllResources(add);
			addGadgetToPage(canvasEditor, remove, true);
			remove.setSize(add.getSize());
			ResourceManager.loadAllResources(remove);
			editorData.removeGadgetData(add.getGadgetData());
			editorData.addGadgetData(originalIndex, remove.getGadgetData());
		
			if (isInPreviewMode())
			{
				convertToHTML(null, null, getActivePageName());
			}
			makeResourceUpdates(true);
			canvasController.clearSelection();
			gadgetTree.rebuild();
		};
		
		UndoHelper.addEdit(() -> 
		{  
			resetHmi.accept(original, replacement);
		},
		() -> 
		{
			resetHmi.accept(replacement, original);
		}, editorData);
		
		// select replacement, deselect others
		replacement.select();
		// The replacement is shown as selected both on the canvas and in the properties panel.
		canvasController.selectWidget(replacement);
	}
	
	private void convertAllPagesToHTML()
	{
		// Builds every page of every group in turn, each build reusing the shared pageState.
		int groupCount = groupTabs.getTabCount();
	
		for (int ii = 0; ii < groupCount; ii++)
		{
			JideTabbedPane tabs = getGroupByIndex(ii);
			int pageCount = tabs.getTabCount();
	
			for (int jj = 0; jj < pageCount; jj++)
			{
				String url = tabs.getTitleAt(jj);
				convertToHTML(ii, jj, url);
			}
		}
	}

	/**
	 * Synchronized, so builds that share pageState and the builder singleton never interleave.
	 * Null group or page means the active one.
	 */
	private synchronized void convertToHTML(Integer group, Integer page, String url)
	{
		if (group == null)
		{
			group = groupTabs.getSelectedIndex();
		}
		
		if (page == null)
		{
			page = getActivePageSet().getSelectedIndex();
		}

		pageState.updateView(group, page);
		HtmlPageBuilder.getInstance().setContent(pageState);
		HtmlPageBuilder.getInstance().buildPage();
	}	

	/**
	 * Copies each group's resources from the resource directory into a folder named after the
	 * group, with underscores shown as spaces, under the output directory. Files already there, or
	 * missing at the source, are skipped.
	 */
	private void copyHtmlResourceFiles(Map<Integer, List<String>> map)
	{
		File source = null;
		File target = null;
		
		for (Integer grpIndex : map.keySet()) 
		{
			List<String> resources = map.get(grpIndex);
			String dirName = formatForURL(HMIDataManager.getInstance().getGroup(grpIndex).getName());
			
			for (String fname : resources) 
			{
				source = new File(AdcSystem.getResourceDirectory(), fname);
				target = new File(AdcSystem.getHmiOutputDirectory() + File.separator + dirName, fname);
				try 
				{
					if (source.exists() && !target.exists() && fname != null && !"".equals(fname)) 
					{
						FileUtils.copyFile(source, target);
					}
				}
				catch (IOException io) {
					ErrorLogger.log(io);
				}
			}
		}
	}
	
	/**
	 * Copies resources into the output root. A file that already exists is never overwritten, so a
	 * changed source needs the target cleared first, which cleanNonImageFiles() does for
	 * non-images.
	 */
	private void copyCommonResourceFiles(List<String> resources) {
		File source = null;
		File target = null;
		for (String fname : resources) 
		{
			source = new File(AdcSystem.getResourceDirectory(), fname);
			target = new File(AdcSystem.getHmiOutputDirectory(), fname);
			try 
			{
				if (source.exists() && !target.exists() && fname != null && !"".equals(fname)) 
				{
					FileUtils.copyFile(source, target);
				}
			}
			catch (IOException io) 
			{
				ErrorLogger.log(io);
			}
		}
	}

	/**
	 * Snapshot of one page for HtmlPageBuilder. updateView() fixes the indices and gadget lists,
	 * while the other getters read the editor's current state.
	 */
	public class PageState
	{
		Integer groupIndex = 0;
		Integer pageIndex = 0;
		ArrayList<HmiGadget> visibleGadgets = null;
		ArrayList<HmiGadget> visibleRadioButtons = null;
		
		protected void updateView(Integer group, Integer page)
		{
			// Also stores the radio-button subset of the visible gadgets, which the page builder
			// reads through its own getter.
			pageIndex = page;
			groupIndex = group;
			visibleGadgets = calculateGadgetsInPanelView(group, page);
			visibleRadioButtons = separateRadioButtons(visibleGadgets);
		}
		
		/**
		 * The argument is used as a page index within the active group. An index out of range
		 * gives white.
		 */
		public String getEditorBackgroundHex(int group)
		{
			// Check to ensure we have a valid index.
			if (group > -1 && group < getActiveHMI().getEditorCount())
			{
				HMI activeGroup = getActiveHMI();
				return activeGroup.getEditor(group).getBackGroundColorInHex();
			}
			else
			{
				// Default to white.
				return "#FFFFFF";
			}
		}
		
		public ArrayList<HmiGadget> getVisibleGadgets()
		{
			return visibleGadgets;
		}
		
		public ArrayList<HmiGadget> getVisibleRadioButtons()
		{
			return visibleRadioButtons;
		}
		
		public double getPanelWidth2()
		{
			return getPanelWidth();
		}
		
		public double getPanelHeight2()
		{
			return getPanelHeight();
		}
		
		public Point getCanvasOffset()
		{
			return canvasOffset;
		}
		
		public Map<Integer, List<String>> getGroupResourceFiles()
		{
			return groupResourceFiles;
		}
		
		public String getPageTitle()
		{
			// Title of the stored page within the stored group, not the active one.
			return getGroupByIndex(groupIndex).getTitleAt(pageIndex);
		}
		
		public String getGroupName()
		{
			return HMIDataManager.getInstance().getGroup(groupIndex).getName();
		}
	}

	/**
	 * The tab string goes through PageNameEncoder before becoming <name>.html under the context
	 * path. A syntax error is logged and null is returned.
	 */
	private URI buildURL(String tab, boolean isProvisioning) 
	{
		URI result = null;
		try 
		{
			String name = PageNameEncoder.encode(tab);
			result = new URI("http://localhost:" + getPort(isProvisioning) + getContext(isProvisioning) + name + ".html");
		} 
		catch (URISyntaxException e) 
		{
			ErrorLogger.log(e);
		}
		return result;
	}

	private int getPort(boolean isProv) 
	{
		// Always returns the launcher's port for the PROVISION server type.
		AdcSystem.PortType type = AdcSystem.PortType.PROVISION;
		return com.renlalio.apps.pac.launcher.SimulatorMonitor.getInstance().getPort(type);
	}

	/**********************************************************************************************
	 * Selects the preview context to use in the application.
	 * 
	 * @param useProv True if provisioning context, else false.
	 * @return The server context.
	 *********************************************************************************************
	 */
	private String getContext(boolean useProv) 
	{
		// The PROVISION context is used only for a false argument while online; every other case
		// uses DESIGN. The editor's own preview loads pass true, so they always use DESIGN.
		return !useProv && OnlineState.isOnline() ? AdcSystem.Endpoint.PROVISION.getPath() : AdcSystem.Endpoint.DESIGN.getPath();
	}

	/**************************************************************
	 * Replaces underscores with spaces.
	 * 
	 * @param text The text to format
	 * @return The formatted text.
	 *************************************************************
	 */
	private String formatForURL(String text) 
	{
		// For example, "Main_Screen" becomes "Main Screen".
		return text.replace("_", " ");
	}
	
	// Returns the gadgets of a page that lie inside the visible canvas area, sorted by z-order.
	private ArrayList<HmiGadget> calculateGadgetsInPanelView(Integer group, Integer page) 
	{
		// The visible rectangle is canvasOffset and canvasSize divided by scale; at scale 1 a
		// 432x240 panel gives x 64 to 496 and y 64 to 304. The test amounts to overlap: the left
		// edge is before the right bound and the right edge is past the left bound, and the same
		// holds vertically.
		ArrayList<HmiGadget> singledOut = new ArrayList<HmiGadget>();
		JScrollPane container = null;
		
		if (page == null) 
		{
			// No page index means the active page, and the group argument is then ignored.
			container = getActivePage(); 
		}
		else
		{
			container = pageMap.getPage(group, page);
		}
		
		if (container == null)
		{
			return singledOut;
		}
		
		ArrayList<HmiGadget> components = getEditorObjects(container);
		Point ep = canvasOffset.getLocation();
		Point ts = new Point((int) (ep.x / scale), (int) (ep.y / scale));
		Dimension te1 = new Dimension((int) (canvasSize.getSize().width / scale),
				(int) (canvasSize.getSize().height / scale));
		int x = ts.x;
		int x2 = ts.x + te1.width;
		int y = ts.y;
		int y2 = ts.y + te1.height;

		for (HmiGadget current : components) 
		{
			Rectangle bounds = current.getBounds();
			if (((bounds.x < x2 && bounds.x > x) || (bounds.x < x2 && bounds.x + bounds.width > x))
					&& ((bounds.y < y2 && bounds.y > y) || (bounds.y < y2 && bounds.y + bounds.height > y))) 
			{
				// Static bitmaps are inserted first, but the stable sort below decides the order,
				// so they lead only among gadgets with equal z-order.
				if(current.getType() == GadgetType.BITMAP_CUSTOM_STATIC) 
				{
					singledOut.add(0, current);
				}
				else
				{
					singledOut.add(current);
				}
			}
		}

		Collections.sort(singledOut, zOrderComparator);
		return singledOut;
	}

	private ArrayList<HmiGadget> getEditorObjects(JScrollPane scroll) 
	{
		ArrayList<HmiGadget> flist = new ArrayList<HmiGadget>();
		// Only the direct children of the canvas are checked, and non-gadget children are skipped.
		Component comps[] = scroll.getComponents();
		
		for (int ii = 0; ii < comps.length; ii++) 
		{
			if (comps[ii] instanceof HmiGadget) 
			{
				flist.add((HmiGadget) comps[ii]);
			}
		}

		return flist;
	}

	private ArrayList<Object[]> getAllObjectTagReferences(JScrollPane scroll) 
	{	
		ArrayList<Object[]> flist = new ArrayList<Object[]>();
		
		for (HmiGadget gadget : getEditorObjects(scroll)) 
		{
			// Collects every tag entry, with attributes, from each gadget on the canvas.
			for(Object[] tagData : gadget.getGadgetData().getAllHMITagsIncludeAttributes()) {
				flist.add(tagData);
			}
		}
		
		return flist;
	}

	private ArrayList<HmiGadget> separateRadioButtons(ArrayList<HmiGadget> widgetList) 
	{
		// Works on a copy and keeps only radio group gadgets, so the input list is untouched.
		ArrayList<HmiGadget> radGroups = new ArrayList<HmiGadget>(widgetList);
		
		radGroups.removeIf((current) -> 
		{
		    return !GadgetType.BUTTON_RADIO_GROUP.getName().equals(current.getGadgetData().getDefinition());
		});
		
		return radGroups;
	}

	private int compareGD(GadgetData gd1, GadgetData gd2) 
	{
        // Ascending stored z-order; equal values compare as 0.
        return Integer.valueOf(gd1.getZOrder()).compareTo(Integer.valueOf(gd2.getZOrder()));
	}
	
	ArrayList<HmiGadget> calculateGadgetsOnCanvas(JScrollPane canvasEditor) 
	{
		// Every gadget on the canvas in child order. A null canvas gives an empty list.
		ArrayList<HmiGadget> singledOut = new ArrayList<HmiGadget>();
		
		if (canvasEditor == null)
		{
			return singledOut;
		}
		
		ArrayList<HmiGadget> components = getEditorObjects(canvasEditor);
			
		for (HmiGadget current : components) 
		{
			singledOut.add(current);
		}

		return singledOut;
	}

	public void restoreState() 
	{
		layoutState.restoreState();
	}
	
	public void saveState() 
	{
		// Guarded because it may run before the constructor has created layoutState.
		if (layoutState != null) 
		{
			layoutState.saveState();
		}
	}
	
	/**********************************************************************
	 * Comparator class to sort two gadgets in their z-order.
	 **********************************************************************
	 */
	private class GadgetZOrderComparator implements Comparator<HmiGadget> 
	{
		/**
		 * Compares the gadgets' data objects through compareGD(), reading the gadgetData field
		 * directly.
		 */
		@Override
		public int compare(HmiGadget first, HmiGadget second) 
		{
			return compareGD(first.gadgetData, second.gadgetData);
		}
	}

	/**
	 * Orders raw GadgetData by stored z-order; the load and import paths sort pages with it before
	 * creating gadgets.
	 */
	private class GadgetDataComparator implements Comparator<GadgetData>
	{
		@Override
		public int compare(GadgetData first, GadgetData second) 
		{
			return compareGD(first, second);
		}	
	}
	
	/********************************************************************
	 * Palette of gadget categories shown on the left side of the editor.
	 ********************************************************************
	 */
	private class WidgetPaletteTree extends CollapsiblePalette
	{	
		/**
		 * Every palette item gets the shared transfer handler, so items can be dragged onto a
		 * canvas.
		 */
		@Override
		protected CollapsiblePalette.MenuItemBase createItem(Action action)
		{
			return new GadgetMenuItem(action, htmlTransferHandler);
		}

		@Override
		protected List<Map.Entry<String, Map.Entry<Icon, List<Action>>>> getCategories()
		{
			// One entry per category in enum order, with no icon and one add action per visible
			// gadget type. A category with no visible types still appears, empty.
			List<Map.Entry<String, Map.Entry<Icon, List<Action>>>> data = new ArrayList<>();
			for(GadgetCategory category : GadgetCategory.values())
			{
				List<Action> subdata = new ArrayList<>();
				data.add(Map.entry(category.getName(), new AbstractMap.SimpleEntry<Icon, List<Action>>(null, subdata)));
				for(GadgetType gadgetType : category.getGadgets())
				{
					if(gadgetType.isVisible())
					{
						Action action = new GadgetMenuItem.AddGadgetAction(gadgetType);
						subdata.add(action);

					}
				}
			}
			return data;
		}
	}
	
	/**
	 * Tab pane with editable titles, a close button bound to the given action, a right-click popup
	 * and selection tracking. PageTabs reuses it for pages, overriding the model lookup, the
	 * rename and the selection pairing.
	 */
	private class GroupTabs extends JideTabbedPane implements MouseListener, PropertyChangeListener
	{
		private GroupTabs(int tabPlacement, ActionBase closeAction)
		{
			super(tabPlacement);
			
			setTabEditingAllowed(true);
			setRightClickSelect(true);
			setBoldActiveTab(true);
			
			setCloseAction(closeAction);
			setShowCloseButton(true);
			setShowCloseButtonOnTab(true);
			setShowCloseButtonOnSelectedTab(true);
			
			setFocusable(false);
			addPropertyChangeListener((PropertyChangeListener)this);
			addMouseListener(this);
		}

		IdentifiablePart getGroupModel(int pageIndex)
		{
			// The argument is used as a group index into hmiManager.
			return hmiManager.getGroup(pageIndex);
		}
		
		void renameInModules(String old, String renamed)
		{
			// Rewrites the group name stored in every PLC HMI module of the active program that
			// referenced the old name.
			AdcSystem.getCurrentProject().getPlcConfig().getHmiModules().stream()
			.filter((HmiModule current) -> 
			{
				return current.getPageGroupName().equals(old);
			})
			.forEach((current) -> current.setPageGroupName(renamed));
		}
		
		void setTitleRaw(int index, String name)
		{
			super.setTitleAt(index, name);
		}
		
		void applyRename(int index, IdentifiablePart model, String previousTitle, String title, Consumer<String> consumer)
		{
			// Tab title, model name and module references are changed together, so the three never
			// disagree. The consumer argument is not used at group level.
			setTitleRaw(index, title);
			model.setName(title);
			renameInModules(previousTitle, title);
		}
		
		/**
		 * Runs for tab-title edits. A change in letter case only is ignored, so "Main" to "MAIN"
		 * is dropped, and names with a slash or backslash are rejected. A name equal to another
		 * tab's title is rejected (this check is case-sensitive); otherwise the rename becomes one
		 * undoable edit.
		 */
		@Override
		public void setTitleAt(int index, String name)
		{
			String previousTitle = getTitleAt(index);
			if(previousTitle.equalsIgnoreCase(name))
			{
				return;
			}
			
			// Guard against invalid character usage. 
			if (name.contains ("/") || name.contains ("\\"))
			{
				JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(), "Characters '\\' and '/' are not valid characters. ", "Invalid Tab Name", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Guard against duplicates
			int count = getTabCount();
			for (int ii = 0; ii < count; ii++)
			{
				if (index != ii)
				{
					if (getTitleAt(ii).equals(name))
					{	
						JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),  "Tab Name Already Exists", "Duplicate Tab Name",JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}
			}
			
			IdentifiablePart model = getGroupModel(index);
			UndoHelper.addEdit(
				() -> 
				{
					// Redo passes deleteFile and undo passes restoreFile. PageTabs uses it for the
					// old page's HTML file.
					applyRename(index, model, previousTitle, name, (previousPage) -> deleteFile(previousPage));  
				}, 
				() -> 
				{
					applyRename(index, model, name, previousTitle, (previousPage) -> restoreFile(previousPage));  
				});
		}

		@Override
		public void mouseClicked(MouseEvent e)
		{	
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			if(e.isPopupTrigger())
			{
				mouseReleased(e);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			// Right-click on a group tab offers the HMI configuration and new-page actions.
			if(e.isPopupTrigger())
			{
				JPopupMenu menu = new JPopupMenu();
				menu.add(HmiConfigAction.getInstance());
				menu.addSeparator();
				menu.add(NewPageAction.getInstance());
				menu.show(this, e.getX(), e.getY());
			}
		}

		@Override
		public void mouseEntered(MouseEvent e)
		{
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
		}

		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			// Records the previous group, sets suppressTabSync and moves the preview. Gadgets on
			// the previous page are deselected with tree selection events suppressed, and if the
			// new page holds exactly one gadget it is selected automatically.
			if ("selectedIndex".equals(event.getPropertyName()))
			{
				Integer indecies[][] = resolveSelectionPairs(event);
				
				// Keeps up with the previous group.
				Integer prevGroup = indecies[0][0];
				// A null or negative previous index is stored as 0.
				selectedGroupIndex = prevGroup == null || prevGroup < 0 ? 0 : prevGroup;
				suppressTabSync = true;

				if (previewMode) 
				{
					showPreview();
				}
				
				// Deselect all widgets of the previous page
				Integer previousPage = indecies[0][1];
				if (prevGroup != null && prevGroup >= 0 && previousPage != null && previousPage >= 0)
				{
					gadgetTree.setSuppressSelection(true);
					pageMap.getGadgets(prevGroup, previousPage).forEach(t -> t.deselect());
					gadgetTree.setSuppressSelection(false);
				}
				
				Integer current = indecies[1][0];
				Integer pageIndex = indecies[1][1];
				if (current != null && current >= 0 && pageIndex != null && pageIndex >= 0)
				{
					List<HmiGadget> currentlyActive = pageMap.getGadgets(current, pageIndex);
					if(currentlyActive.size() == 1)
					{
						currentlyActive.get(0).select();
					}
				}
			}
		}
		
		Integer[][] resolveSelectionPairs(PropertyChangeEvent event)
		{
			Function<Integer, Integer> propertySortingIndecies = (current) -> 
			{
				// Pairs each group index with that group's currently selected page. Null or
				// negative indices give null.
				return current == null || current < 0 ? null : ((JideTabbedPane)groupTabs.getComponentAt(current)).getSelectedIndex();
			};
			
			// (group, page) pairs for the previous and the new selection.
			Integer indecies[][] = 
				{
					{(Integer)event.getOldValue(), propertySortingIndecies.apply((Integer)event.getOldValue())},
					{(Integer)event.getNewValue(), propertySortingIndecies.apply((Integer)event.getNewValue())},
				};
			return indecies;
		}
	}
	
	/**
	 * Page-level version of GroupTabs: one per group, with an Editor as each tab's model and the
	 * delete-page action on its close button.
	 */
	private class PageTabs extends GroupTabs
	{
		private PageTabs()
		{
			super(GridSettings.getPageTabPlacement(), DeletePageAction.getInstance());
		}
		
		@Override
		IdentifiablePart getGroupModel(int pageIndex)
		{
			// The owning group is found by locating this pane among the group tabs.
			return hmiManager.getGroup(groupTabs.indexOfComponent(this)).getEditor(pageIndex);
		}
		
		@Override
		void renameInModules(String old, String renamed)
		{
			// Updates the start page of modules that point at this group and at the old page name.
			String groupName = hmiManager.getGroup(groupTabs.indexOfComponent(this)).getName();
			
			AdcSystem.getCurrentProject().getPlcConfig().getHmiModules().stream()
			.filter((HmiModule current) -> 
			{
				return current.getPageGroupName().equals(groupName) && current.getStartPageName().equals(old);
			})
			.forEach((HmiModule current) -> current.setStartPageName(renamed));
		}
		
		@Override
		void applyRename(int index, IdentifiablePart model, String previousTitle, String renamedTitle, Consumer<String> consumer)
		{
			// Gadgets linking to the old title are collected across all groups before the rename.
			// When there are any, their links are rewritten, resources are rebuilt and the old
			// HTML name goes to the consumer; for example, "Page 2" becomes "Page 2.html". All
			// pages are then regenerated.
			List<HmiGadget> matching = getAllGadgetsList().stream().filter((current) -> current.hasNavigationTo(previousTitle)).collect(Collectors.toList());
			String previousPage = previousTitle + ".html";
			
			setTitleRaw(index, renamedTitle);
			model.setName(renamedTitle);
			renameInModules(previousTitle, renamedTitle);
			if(!matching.isEmpty())
			{
				matching.stream().forEach((current) -> current.replaceNavigation(previousTitle, renamedTitle));
				makeResourceUpdates(true);
				consumer.accept(previousPage);
				convertAllPagesToHTML();
				
				((DefaultTreeModel)gadgetTree.getModel()).reload();
				
				if(isInPreviewMode())
				{
					browser.navigation().loadUrl("http://localhost:" + getPort(true) + getContext(true) + getActivePageName() + ".html");
				}
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent e)
		{
			if(e.isPopupTrigger())
			{
				JPopupMenu menu = new JPopupMenu();
				
				// The popup lists every page of the selected group by its pageMap key and tab
				// title.
				for(Integer current : pageMap.getPages(groupTabs.getSelectedIndex()).keySet())
				{
					menu.add(new PageMenuItem(current, getTitleAt(current)));
				}
				
				menu.show(this, e.getX(), e.getY());
			}
		}
		
		@Override
		Integer[][] resolveSelectionPairs(PropertyChangeEvent event)
		{
			// Page selection changes within one group, so both pairs use the selected group with
			// the old and new page indices.
			Integer current = groupTabs.getSelectedIndex();
			
			// (group, page) pairs for the previous and the new selection.
			Integer indecies[][] =
				{
					{current, (Integer)event.getOldValue()},
					{current, (Integer)event.getNewValue()},
				};
			return indecies;
		}
	}
	
	/**
	 * Persists divider positions, the tree and id visibility flags, and both choice maps in a
	 * preferences node. The defaults apply when nothing is stored.
	 */
	private class LayoutState
	{
		private String preferencesNode;
		
		private String treeSplitKey;
		private String objectSplitKey;
		private String editorSplitKey;
		private String showTreeKey;
		private String showIdsKey;
		private String instructionKeysKey, instructionValuesKey;
		private String widgetKeysKey, widgetValuesKey;
		
		private String treeSplitPosition = "50";
		private String objectSplitPosition = "75";
		private String editorSplitPosition = "150";
		private Boolean showTreeView = false;
		private Boolean showObjectIds = false;
		private String savedInstructionKeys;
		private String savedInstructionValues;
		private String savedWidgetKeys;
		private String savedWidgetValues;
		
		public LayoutState() 
		{	
			this.preferencesNode = "com.renlalio.apps.pac.desktop.htmleditor.gadgetpane"; 
			this.treeSplitKey = "Key_splitPanePositionTree";
			this.objectSplitKey = "Key_splitPanePositionObjectList";
			this.editorSplitKey = "Key_splitPanePositionEditor";
			this.showTreeKey = "Key_showTreeView";
			this.showIdsKey = "Key_showObjectIds";
			this.instructionKeysKey = "Key_instructionChoiceKeys";
			this.instructionValuesKey = "Key_instructionChoiceValues";
			this.widgetKeysKey = "Key_widgetChoiceKeys";
			this.widgetValuesKey = "Key_widgetChoiceValues";
			
			try
			{
				// Applies the default divider positions from the fields before the stored values
				// are read.
				restoreState();
				
				Preferences prefs = PreferenceNodes.getNode(preferencesNode);
				
				treeSplitPosition = prefs.get(treeSplitKey, "50");
				objectSplitPosition = prefs.get(objectSplitKey, "75");
				editorSplitPosition = prefs.get(editorSplitKey, "150");
				
				// Stored positions are applied immediately, and the same values are kept for later
				// restoreState() calls.
				setDividerLocation(0, Integer.valueOf(treeSplitPosition));
				setDividerLocation(1, Integer.valueOf(objectSplitPosition));
				setDividerLocation(2, Integer.valueOf(editorSplitPosition));
				
				showTreeView = prefs.getBoolean(showTreeKey, false);
				showObjectIds = prefs.getBoolean(showIdsKey, false);

				if (savedInstructionKeys !=null)
				{
					savedInstructionKeys.replaceFirst("[", "");
					savedInstructionKeys.replaceFirst("]", "");
					savedInstructionValues.replaceFirst("[", "");
					savedInstructionValues.replaceFirst("]", "");
					
					String [] instructionKeys = savedInstructionKeys.split(",");
					String [] instructionValues = savedInstructionValues.split(",");
					
					for (int ii = 0; ii < instructionKeys.length; ii++)
					{
						instructionChoices.put(instructionKeys[ii], instructionValues[ii]);
					}
				}
				
				if (savedWidgetKeys !=null)
				{
					savedWidgetKeys.replaceFirst("[", "");
					savedWidgetKeys.replaceFirst("]", "");
					savedWidgetValues.replaceFirst("[", "");
					savedWidgetValues.replaceFirst("]", "");
					
					String [] widgetKeys = savedWidgetKeys.split(",");
					String [] widgetValues = savedWidgetValues.split(",");
					
					for (int ii = 0; ii < widgetKeys.length; ii++)
					{
						widgetChoices.put(widgetKeys[ii], widgetValues[ii]);
					}
				}
			}
			catch(AccessControlException e)
			{
				restoreState();
			}
		}
		
		public void saveState()
		{
			Preferences prefs = PreferenceNodes.getNode(preferencesNode);
			
			// Current divider locations are read back, so the fields always hold what was last
			// saved.
			treeSplitPosition = "" + getDividerLocation(0);
			objectSplitPosition = "" + getDividerLocation(1);
			editorSplitPosition = "" + getDividerLocation(2);

			prefs.put(treeSplitKey, treeSplitPosition);
			prefs.put(objectSplitKey, objectSplitPosition);
			prefs.put(editorSplitKey, editorSplitPosition);
			prefs.putBoolean(showTreeKey, showTreeView);
			prefs.putBoolean(showIdsKey, showObjectIds);
			
			// Each choice map is stored as the toString() of its key set and of its value
			// collection, which iterate in the same order for the same map.
			String keys = instructionChoices.keySet().toString();
			prefs.put(instructionKeysKey, keys);
			String values = instructionChoices.values().toString();
			prefs.put(instructionValuesKey, values);
			keys = widgetChoices.keySet().toString();
			prefs.put(widgetKeysKey, keys);
			values = widgetChoices.values().toString();
			prefs.put(widgetValuesKey, values);
		}
		
		public void restoreState()
		{
			// Positive tree and editor positions are applied as stored; otherwise the defaults
			// 150, 300 and 835 are used. The middle divider is set only when a third divider
			// exists.
			int treeLocation = Integer.valueOf(treeSplitPosition);
			int editorLocation = Integer.valueOf(editorSplitPosition);
	
			if(treeLocation > 0 && editorLocation > 0)
			{
				setDividerLocation(0, treeLocation);
				if(getDividerAt(2) != null)
				{
					setDividerLocation(1, Integer.valueOf(objectSplitPosition));
				}
				setDividerLocation(2, editorLocation);
			}
			else
			{
				setDividerLocation(0, 150);
				if(getDividerAt(2) != null)
				{
					setDividerLocation(1, 300);
				}
				setDividerLocation(2, 835);
			}
		}
	
		public boolean showTreeView()
		{
			return showTreeView;
		}
		
		public boolean showObjectIds()
		{
			return showObjectIds;
		}

		public void setShowTreeView(boolean v)
		{
			showTreeView = v;
		}
		
		public void setShowObjectIds(boolean v)
		{
			showObjectIds = v;
		}
	}
	
	/**
	 * Two-level map from group index to page index to canvas. Inserts and removals shift the keys
	 * so they stay 0 to n-1 and match tab indices.
	 */
	public class GroupPageMap extends HashMap<Integer, HashMap<Integer, JScrollPane>>
	{
		protected GroupPageMap() 
		{
		}
		
		protected void addGroup(Integer group) 
		{
			// An existing entry under the same key is replaced by an empty page map.
			put(group, new HashMap<Integer, JScrollPane>());
		}
		
		protected void insertGroup(Integer index, HashMap<Integer, JScrollPane> data)
		{
			// Reverses the key-set order so higher keys move first; each key at or above the index
			// is copied one up before a lower key overwrites it. For example, keys 0, 1, 2 with an
			// insert at 1 move 2 to 3 and 1 to 2, then the new data goes in at 1.
			List<Integer> reverse = new ArrayList<Integer>(this.keySet());
			Collections.reverse(reverse);
			
			reverse.stream().filter((current) -> current >= index).forEach((current) -> 
			{
				HashMap<Integer, JScrollPane> moved = get(current);
				put(current+1, moved);
			});
			
			put(index, data);
		}
		
		protected void insertPage(Integer group, JScrollPane scroll) 
		{
			// Appends after the last page, using the current page count as the new key.
			insertPageAt(group, get(group).size(), scroll);
		}
		
		protected void insertPageAt(Integer group, int index2, JScrollPane scroll) 
		{
			// Same upward shift as insertGroup(), on the pages of one group.
			HashMap<Integer, JScrollPane> pages = get(group);
			List<Integer> reverse = new ArrayList<Integer>(pages.keySet());
			Collections.reverse(reverse);
			
			reverse.stream().filter((current) -> current >= index2).forEach((current) -> 
			{
				JScrollPane page = pages.get(current);
				pages.put(current+1, page);
			});
			
			pages.put(index2, scroll);
		}
		
		protected HashMap<Integer, JScrollPane> getPages(Integer group) 
		{
			return get(group);
		}
		
		public JScrollPane getPage(Integer group, Integer page) 
		{
			return containsKey(group) ? get(group).get(page) : null;
		}
	
		protected void removePage(Integer group, Integer page) 
		{
			// Removes the page, then moves each higher key down by one. For example, pages 0 to 3
			// with page 1 removed turn 2 into 1 and 3 into 2.
			HashMap<Integer, JScrollPane> pages = get(group);
			pages.remove(page);
			
			List<Integer> list = new ArrayList<Integer> (pages.keySet());
			list.stream().filter((current) -> current >= page).forEach((current) -> 
			{
				JScrollPane editor = pages.remove(current);
				pages.put(current-1, editor);
			});
		}
		
		protected void removeGroup(Integer group)
		{
			// Same downward shift as removePage(), on whole groups.
			remove(group);
			
			List<Integer> list = new ArrayList<Integer> (keySet());
			list.stream().filter((current) -> current >= group).forEach((current) -> 
			{
				HashMap<Integer, JScrollPane> editors = remove(current);
				put(current-1, editors);
			});
		}
		
		protected boolean hasPages(Integer index)
		{
			boolean anything = false;
			// A missing group counts as having no pages.
			HashMap<Integer, JScrollPane> data = get(index);
			
			if(data != null)
			{
				anything = !data.values().isEmpty();
			}
			
			return anything;
		}
		
		protected int getPageCount(Integer index)
		{
			int count = 0;
			// A missing group counts as zero pages.
			HashMap<Integer, JScrollPane> data = get(index);
			
			if(data != null)
			{
				count = data.values().size();
			}
			
			return count;
		}
	
		protected int getGroupCount()
		{
			return this.values().size();
		}
		
		protected List<HmiGadget> getGadgets(Integer primary, Integer secondary)
		{
			return streamGadgetsOnPage(primary, secondary, Function.identity()).collect(Collectors.toList());
		}
		
		private <T> Stream<T> streamGadgetsOnPage(Integer primary, Integer secondary, Function<HmiGadget, T> mapper)
		{
			// A missing group or page gives an empty stream instead of an exception, and children
			// that are not gadgets are skipped.
			return Stream.of(get(primary))
			.filter((current) -> current != null)
			.map((current) -> 
			{
				return current.get(secondary);
			})
			.filter(current -> current != null)
			.flatMap((current) -> 
			{
				return Stream.of(current.getComponents());
			})
			.filter((current) -> 
			{	
				return HmiGadget.class.isInstance(current); 
			})
			.map((current) -> 
			{
				return mapper.apply((HmiGadget)current);
			});
		}
		
		public List<Integer> findPagePosition(HmiGadget gadget)
		{
			// Returns [group, page] for the first canvas that holds the gadget as a direct child,
			// or null. Loops over 0 to size-1, so it relies on the dense keys.
			int numGroups = this.size();
			for (int groupCounter = 0; groupCounter < numGroups; groupCounter++)
			{
				int numPages = this.get(groupCounter).size();
				for (int pageCounter = 0; pageCounter < numPages; pageCounter++)
				{
					boolean contains = Arrays.asList(this.get(groupCounter).get(pageCounter).getComponents()).contains(gadget);
					if (contains)
					{
						return Arrays.asList(groupCounter, pageCounter);
					}
				}
			}
			return null; 
		}
	}
}
