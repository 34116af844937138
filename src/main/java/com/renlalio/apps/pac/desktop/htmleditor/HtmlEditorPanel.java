/*
 * Wraps a single HTMLEditorContent in a BorderLayout panel and forwards every editor operation to
 * it without adding logic of its own. The content is created in the constructor and never
 * replaced, so every delegate, along with getContent, saveState and dispose, acts on the same
 * instance. Most methods are protected and are called by HtmlEditorWindow from the same package;
 * getWidgetsByGroupId, saveState and dispose are public.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.hmi.HMIImportData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JPanel;

import unnamed.HmiGadget;

public class HtmlEditorPanel extends JPanel {

    /**
     * Assigned once in the constructor; every delegate dereferences it without a null check.
     */
    private HTMLEditorContent content = null;
    

    /**
     * Adding the content with no constraint puts it in BorderLayout.CENTER, so it fills the whole
     * panel. The 10x10 minimum lets the surrounding dockable frame shrink the panel very small.
     */
    public HtmlEditorPanel() {
        super(new BorderLayout());
        super.setMinimumSize(new Dimension(10, 10));
        
        this.content = new HTMLEditorContent();
        this.add(content);
    }


    protected void alignSelectedLeft() {
        content.alignSelectedLeft();
    }

    protected void alignSelectedCenter() {
        content.alignSelectedCenter();
    }

    protected void alignSelectedRight() {
        content.alignSelectedRight();
    }

    protected void alignSelectedTop() {
        content.alignSelectedTop();
    }

    protected void alignSelectedMiddle() {
        content.alignSelectedMiddle();
    }

    protected void alignSelectedBottom() {
        content.alignSelectedBottom();
    }

    protected void distributeHorizontally() {
        content.distributeHorizontally();
    }

    protected void distributeVertically() {
        content.distributeVertically();
    }
    
    /**
     * Forwards the old title, current tab and drop index unchanged; their meaning is decided by
     * HTMLEditorContent.
     */
    protected void updatePageNumber(String oldTitle, int curTab, int dropIdx) {
        content.updatePageNumber(oldTitle, curTab, dropIdx);
    }
    

    /**
     * Receives a plain path string from HtmlEditorWindow and returns whatever import data the
     * content produces.
     */
    protected HMIImportData importHMIEditor(String path) {
        return content.importHMIEditor(path);
    }

    protected void loadHMIProject(HMIDataManager hmiMgr) {
        content.loadHMIProject(hmiMgr);
    }

    protected void importHMIProject(LinkedList<HMI> screens) {
        content.importHMIProject(screens);
    }

    protected void exportHMIEditor(String path) {
        content.exportHMIEditor(path);
    }

    protected Vector<PageGroup> searchForTag(String searchString, Integer searchType) {
        return content.searchForTag(searchString, searchType);
    }

    protected boolean showTreeView() {
        return content.showTreeView();
    }
    
    protected boolean showObjectIds() {
        return content.showObjectIds();
    }
    
    protected void addEditorTab() {
        content.addEditorTab();
    }

    /**
     * This no-argument form always passes null for both parameters of
     * HTMLEditorContent.addPageGroup.
     */
    protected void addPageGroup() {
        content.addPageGroup(null, null);
    }

    protected double getPanelWidth() {
        return content.getPanelWidth();
    }

    protected double getPanelHeight() {
        return content.getPanelHeight();
    }

    protected void snapSelectedWidgetsToGrid() {
        content.snapSelectedWidgetsToGrid();
    }

    protected void bringSelectedToFront() {
        content.bringSelectedToFront();
    }

    protected void bringSelectedForward() {
        content.bringSelectedForward();
    }

    protected void moveSelectedToBack() {
        content.moveSelectedToBack();
    }

    protected void moveSelectedBack() {
        content.moveSelectedBack();
    }

    protected void groupSelectedWidgets() {
        content.groupSelectedWidgets();
    }

    protected void unGroupSelectedWidgets() {
        content.unGroupSelectedWidgets();
    }

    protected void selectAllWidgets() {
        content.selectAllWidgets();
    }

    protected void selectGroup(int curGroup) {
        content.selectGroup(curGroup);
    }

    /**
     * Group and page indices are forwarded without range checks.
     */
    protected void selectPage(int curGroup, int curPage) {
        content.selectPage(curGroup, curPage);
    }

    protected void updateResources() {
        content.updateResources();
    }

    protected void reloadPreview() {
        content.reloadPreview();
    }

    protected Vector<HmiGadget> getSelectedWidgets() {
        return content.getSelectedWidgets();
    }

    /**
     * Public, unlike its neighbours, so it can be called from outside the package as well as
     * through the window.
     */
    public ArrayList<HmiGadget> getWidgetsByGroupId(int groupId) {
        return content.getWidgetsByGroupId(groupId);
    }

    protected void deleteSelectedWidgets() {
        content.deleteSelectedWidgets();
    }

    protected void previewInBrowser() {
        content.previewInBrowser();
    }

    protected void setPageTabPlacement(String tabPlacement) {
        content.setPageTabPlacement(tabPlacement);
    }

    protected int getActiveHMISize() {
        return content.getActiveHMISize();
    }

    protected int getActiveHMIOrientation() {
        return content.getActiveHMIOrientation();
    }

    /**
     * The size index is forwarded unchanged, and getActiveHMISize reads the current value back
     * from the same content.
     */
    protected void updateHMISize(int hmiSizeIndex) {
        content.updateHMISize(hmiSizeIndex);
    }

    protected void updateOrientation(int orientation) {
        content.updateOrientation(orientation);
    }

    protected void toggleSnapToGrid() {
        content.toggleSnapToGrid();
    }

    protected void toggleShowRuler() {
        content.toggleShowRuler();
    }

    protected void setGridPointSize(int pointSize) {
        content.setGridPointSize(pointSize);
    }

    protected void setGridColor(Color gridColor) {
        content.setGridColor(gridColor);
    }

    protected void toggleShowGrid() {
        content.toggleShowGrid();
    }

    protected void setGridSize(int gridSize) {
        content.setGridSize(gridSize);
    }

    protected void preview(boolean enabled) {
        content.preview(enabled);
    }

    protected void toggleTreeView(boolean enabled) {
        content.toggleTreeView(enabled);
    }
    
    protected void toggleObjectIds(boolean enabled) {
        content.toggleObjectIds(enabled);
    }
    
    protected void restoreLayout() {
        content.restoreLayout();
    }

    protected void deletePageTab() {
        content.deletePageTab();
    }

    protected void deleteGroupTab() {
        content.deleteGroupTab();
    }

    protected boolean areMultipleSelected() {
        return content.areMultipleSelected();
    }


    /**
     * Returns the live content object itself, so callers act on the same editor state the
     * delegates use.
     */
    protected HTMLEditorContent getContent() {
        return content;
    }

    /**
     * Public entry used by HtmlEditorWindow.saveState, which only calls it when the panel exists.
     */
    public void saveState() {
        content.saveState();
    }
    
    /**
     * The content field is kept after disposal, so any later delegate call still reaches the
     * disposed content.
     */
    public void dispose() {
        content.dispose();
    }
}
