/*
 * Hosts the HMI editor as a dockable tool frame. A single lazily created instance owns an
 * HtmlEditorPanel and forwards nearly every editing, selection, grid, preview and import/export
 * request to it, and the panel forwards each request on to HTMLEditorContent. The panel is built
 * in the constructor, but the toolbar that answers preview-mode queries is created only in
 * initializeFrame, so that hook must run before isInPreviewMode is called. Whether HMI features
 * are available depends on a static override flag together with the current PLC's modules.
 * HtmlEditorAction reaches the window through getInstance.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.hmi.HMIImportData;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.swing.JideScrollPane;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ImageIcon;

import unnamed.ActionBase;
import unnamed.EditorToolBar;
import unnamed.HmiGadget;
import unnamed.PlcManager;
import unnamed.ResourceLoader;
import unnamed.ToolFrame;

public class HtmlEditorWindow extends ToolFrame {

    /**
     * Singleton
     */
    private static HtmlEditorWindow instance;
    
    /**
     * Manual override read by isHmiAvailable; while it is true the PLC is not consulted at all.
     */
    private static boolean hmiAvailable = false;
    
    private HtmlEditorPanel editorPanel = null;
    
    /**
     * Stays null until initializeFrame runs, and isInPreviewMode dereferences it without a check.
     */
    private EditorToolBar previewHandler = null;
    
    private JideScrollPane scrollPane = null;
    
    
    /**
     * Synchronized so that two threads calling at the same time cannot each build a window. The
     * first call also pays for constructing the panel and its content.
     */
    public static synchronized HtmlEditorWindow getInstance() {
        if (instance == null) {
            instance = new HtmlEditorWindow();
        }
        
        return instance;
    }
    
    /**
     * Private so the window can only be reached through getInstance. Only the panel and scroll
     * pane are built here; the content-pane wiring and the toolbar wait for initializeFrame. The
     * frame prefers 550x200 and will not shrink below 200x100.
     */
    private HtmlEditorWindow() {
        super("ProductivityHMI", "ProductivityHMI", "ProductivityHMI");
        
        this.scrollPane = new JideScrollPane();
        this.editorPanel = new HtmlEditorPanel();
        
        this.setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/icons/hmieditor_window.png")));
        
        this.setInitMode(1);
        this.setDockable(true);
        this.setRearrangable(true);
        this.setHidable(true);
        this.setPreferredSize(new Dimension(550, 200));
        this.setMinimumSize(new Dimension(200, 100));
    }

    /**
     * The OR short-circuits: when the flag is true, PlcManager is never called. Otherwise the
     * result follows what the current PLC reports about HMI modules, so it can change without the
     * flag changing.
     */
    public static boolean isHmiAvailable() {
        return (hmiAvailable || PlcManager.getPlc().hasHmiModules());
    }

    /**
     * Setting this to false only removes the override; HMI stays available while the PLC reports
     * HMI modules.
     */
    public static void setHmiAvailable(boolean hmiAv) {
    	HtmlEditorWindow.hmiAvailable = hmiAv;
    }

    public void alignSelectedLeft() {
    	editorPanel.alignSelectedLeft();
    }

    public void alignSelectedCenter() {
    	editorPanel.alignSelectedCenter();
    }

    public void alignSelectedRight() {
    	editorPanel.alignSelectedRight();
    }

    public void alignSelectedTop() {
    	editorPanel.alignSelectedTop();
    }

    public void alignSelectedMiddle() {
    	editorPanel.alignSelectedMiddle();
    }

    public void alignSelectedBottom() {
    	editorPanel.alignSelectedBottom();
    }

    public void distributeHorizontally() {
    	editorPanel.distributeHorizontally();
    }

    public void distributeVertically() {
    	editorPanel.distributeVertically();
    }
    
    /**
     * All three arguments pass unchanged through the panel to HTMLEditorContent.
     */
    public void updatePageNumber(String oldTitle, int curTab, int dropIdx) {
    	editorPanel.updatePageNumber(oldTitle, curTab, dropIdx);
    }
    
    /**
     * Only the path string is passed on, so importFile must be non-null. The returned import data
     * comes straight from the content's importer.
     */
    public HMIImportData importHmiEditorFile(File importFile) {
        return editorPanel.importHMIEditor(importFile.getPath());
    }

    public void loadHMIProject(HMIDataManager hmiMgr) {
        editorPanel.loadHMIProject(hmiMgr);
    }

    public void importHMIProject(LinkedList<HMI> screens) {
        editorPanel.importHMIProject(screens);
    }

    /**
     * Like the import path, this reduces the file to its path string, and exportFile must be
     * non-null.
     */
    public void exportHmiEditorFile(File exportFile) {
        editorPanel.exportHMIEditor(exportFile.getPath());
    }

    /**
     * searchType is a boxed Integer that is forwarded as is, so a null value reaches the content
     * unchanged.
     */
    public Vector<PageGroup> searchForTag(String searchString, Integer searchType) {
    	return editorPanel.searchForTag(searchString, searchType);
    }

    /**
     * Depends on initializeFrame having created previewHandler; calling this earlier dereferences
     * null.
     */
    public boolean isInPreviewMode() {
        return previewHandler.isInPreviewMode();
    }

    public void addEditorTab() {
    	editorPanel.addEditorTab();
    }

    public void addPageGroup() {
    	editorPanel.addPageGroup();
    }
    
    /**
     * The panel is made visible and installed before the toolbar is built. The toolbar receives
     * this window, which lets it call back into the preview methods here.
     */
    @Override
    protected void init() {
    	editorPanel.setVisible(true);
    	
        scrollPane.setViewportView(editorPanel);
        getContentPane().add(editorPanel);
        
        previewHandler = new EditorToolBar(this);
        setToolBar(previewHandler);
    }

    protected void deletePageTab() {
    	editorPanel.deletePageTab();
    }
    
    protected void deleteGroupTab() {
    	editorPanel.deleteGroupTab();
    }
    
    
    public boolean showTreeView() {
    	return editorPanel.showTreeView();
    }
    
    public boolean showObjectIds() {
    	return editorPanel.showObjectIds();
    }
    
    /**
     * Returns the shared action; firing it calls getInstance, so the window can first come into
     * existence through the action.
     */
    public static ActionBase getAction() {
        return HtmlEditorAction.getInstance();
    }

    public double getPanelWidth() {
        return editorPanel.getPanelWidth();
    }

    public double getPanelHeight() {
        return editorPanel.getPanelHeight();
    }

    public void snapSelectedWidgetsToGrid() {
    	editorPanel.snapSelectedWidgetsToGrid();
    }

    public void bringSelectedToFront() {
    	editorPanel.bringSelectedToFront();
    }

    public void bringSelectedForward() {
    	editorPanel.bringSelectedForward();
    }

    public void moveSelectedToBack() {
    	editorPanel.moveSelectedToBack();
    }

    public void moveSelectedBack() {
    	editorPanel.moveSelectedBack();
    }

    public void groupSelectedWidgets() {
    	editorPanel.groupSelectedWidgets();
    }

    public void unGroupSelectedWidgets() {
    	editorPanel.unGroupSelectedWidgets();
    }

    public void selectAllWidgets() {
    	editorPanel.selectAllWidgets();
    }

    public void selectGroup(int curGroup) {
    	editorPanel.selectGroup(curGroup);
    }

    public void selectPage(int curGroup, int curPage) {
    	editorPanel.selectPage(curGroup, curPage);
    }

    public void updateResources() {
    	editorPanel.updateResources();
    }

    public void reloadPreview() {
    	editorPanel.reloadPreview();
    }

	public Vector<HmiGadget> getSelectedWidgets() {
		return editorPanel.getSelectedWidgets();
	}

	public ArrayList<HmiGadget> getWidgetsByGroupId(int groupId) {
		return editorPanel.getWidgetsByGroupId(groupId);
	}

    public void deleteSelectedWidgets() {
    	editorPanel.deleteSelectedWidgets();
    }

    public void previewInBrowser() {
    	editorPanel.previewInBrowser();
    }

    public void setPageTabPlacement(String tabPlacement) {
    	editorPanel.setPageTabPlacement(tabPlacement);
    }

    public int getActiveHMISize() {
        return editorPanel.getActiveHMISize();
    }

    public int getActiveHMIOrientation() {
        return editorPanel.getActiveHMIOrientation();
    }

    public void updateHMISize(int hmiSizeIndex) {
    	editorPanel.updateHMISize(hmiSizeIndex);
    }

    public void updateOrientation(int orientation) {
    	editorPanel.updateOrientation(orientation);
    }

    public void toggleSnapToGrid() {
    	editorPanel.toggleSnapToGrid();
    }

    public void toggleShowRuler() {
    	editorPanel.toggleShowRuler();
    }

    public void setGridPointSize(int pointSize) {
    	editorPanel.setGridPointSize(pointSize);
    }

    public void setGridColor(Color gridColor) {
    	editorPanel.setGridColor(gridColor);
    }

    public void toggleShowGrid() {
    	editorPanel.toggleShowGrid();
    }

    /**
     * Unlike most delegates here, this one tolerates a null editorPanel and then does nothing.
     */
    public void setGridSize(int gridSize) {
        if (editorPanel != null) {
        	editorPanel.setGridSize(gridSize);
        }
    }

    public HTMLEditorContent getContent() {
        return editorPanel.getContent();
    }

    /**
     * Goes through the content object directly rather than through a panel delegate; that object
     * is the same instance getContent returns.
     */
    public String[] getActiveEditorTabNames() {
        return editorPanel.getContent().getActiveEditorTabNames();
    }

    public void preview(boolean enabled) {
    	editorPanel.preview(enabled);
    }

    public void toggleTreeView(boolean enabled) {
    	editorPanel.toggleTreeView(enabled);
    }
    
    public void toggleObjectIds(boolean enabled) {
    	editorPanel.toggleObjectIds(enabled);
    }

    public boolean areMultipleSelected() {
        return editorPanel.areMultipleSelected();
    }


    
    
	@Override
	public void showFrame() {
		super.showFrame();
	}
    
    /**
     * Not null-guarded, unlike saveState and dispose, so editorPanel must exist when the frame
     * restores its layout.
     */
    @Override
	protected void restoreState() {
        editorPanel.restoreLayout();
    }

    /**
     * Skips saving when there is no panel, so the frame can ask for state at any time without
     * failing.
     */
    @Override
	protected void saveState() {
    	if (editorPanel != null) {
    		editorPanel.saveState();
    	}
    }

	@Override
	public boolean isHidden() {
		return super.isHidden();
	}
	
	/**
	 * Only defers to ToolFrame, adding no behavior when the docked frame is shown.
	 */
	@Override
	public void dockableFrameShown(DockableFrameEvent event) {
		super.dockableFrameShown(event);
	}

	@Override
	public void dockableFrameAutohideShowing(DockableFrameEvent event) {
		super.dockableFrameAutohideShowing(event);
	}

    /**
     * Disposes only the panel's content; the singleton reference and the panel field stay set
     * afterwards.
     */
    public void dispose() {
    	if (editorPanel != null) {
    		editorPanel.dispose();
    	}
    }
}
