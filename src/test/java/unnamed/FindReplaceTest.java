/*
 * Find and Replace and the tag cross reference: the instructions using a tag and the comments
 * holding a text are found through the program's own search sources and listed in the results
 * tree; a tag comment is replaced; a replacement name that is no tag name is refused by the
 * verifier; the cross reference window follows tags coming into and going out of use, under a
 * tag filter too.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FindReplaceTest {

    private AdcProject project;

    @BeforeEach
    void openProjectWithRungs() {
        project = LadderEditTest.openEmptyProject();
        for (String name : new String[] {"Start", "Stop", "Motor1", "Pump"}) {
            TagRegistry.getInstance().addTag(new AdcTag(name, 14, null, 0, Boolean.FALSE, 0));
        }
        AdcTask task = ProjectManager.newTask("Main");
        project.getTasks().add(task);
        ProjectManager.setCurrentTask(task);
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        Vector<AdcRllLadderRung> rungs = new Vector<>();
        rungs.add(rung(program, "Start", "Motor1", "start motor 1"));
        rungs.add(rung(program, "Stop", "Pump", "pump stops"));
        rungs.add(rung(program, "Start", "Pump", "pump on start"));
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, rungs)));
        UndoHistory.discardAll();
    }

    private static AdcRllLadderRung rung(AdcRllLadderProgram program, String input, String output, String comment) {
        int width = program.getNumElementsPerRung();
        AdcInst_NO contact = new AdcInst_NO();
        contact.init();
        contact.setOperand(new AdcDataOperand(14, new AdcTag(input)));
        AdcInst_OUT coil = new AdcInst_OUT();
        coil.init();
        coil.setOperand(new AdcDataOperand(14, new AdcTag(output)));
        AdcRllLadderRung rung = new AdcRllLadderRung(0, width);
        rung.setInstruction(contact, 0);
        rung.setInstruction(coil, width - 1);
        rung.setComment(comment);
        return rung;
    }

    private static List<String> details(SearchResultsPanel results) {
        return results.getSelectedEntries().stream().map(TagTreeEntry::getDetail).collect(Collectors.toList());
    }

    @Test
    void tagSearchListsTheInstructionsUsingTheTag() {
        SearchResultsPanel results = new SearchResultsPanel();
        TagNameSearchSource source = new TagNameSearchSource(project);
        results.setSources(List.of(source));
        source.setSearching(true);
        results.setResults(new Vector<>(source.collectMatches("Start", TagSearchPanelBase.MODE_SINGLE)));

        assertEquals(List.of("Rung 1, Column 1, Normally Open Contact ", "Rung 3, Column 1, Normally Open Contact "),
                details(results));
        assertEquals("Main", ((TaskEntryItem) results.getSelectedEntries().get(0)).getTaskName());
        // A tag that no instruction uses has no hits; a part of a name is no whole tag name.
        assertEquals(0, source.collectMatches("Motor", TagSearchPanelBase.MODE_SINGLE).size());
    }

    /** The tag names the cross reference window lists with a use on a rung. */
    private static List<String> crossReferencedTags(TagCrossRefWindow window) {
        return window.getRows().stream().map(CrossRefEntry::getTagName).distinct().sorted().collect(Collectors.toList());
    }

    @Test
    void crossReferenceFollowsTheRungsWithoutReopening() {
        TagCrossRefWindow window = (TagCrossRefWindow) TagCrossRefWindow.getInstance();
        window.openPanel();
        assertEquals(List.of("Motor1", "Pump", "Start", "Stop"), crossReferencedTags(window));

        // A new tag put on a rung comes into the list, as Define Tags and the rung edit do it.
        TagRegistry.getInstance().addTag(new AdcTag("Valve1", 14, null, 0, Boolean.FALSE, 0));
        AdcRllLadderProgram program = (AdcRllLadderProgram) project.findTask("Main").getProgram();
        Vector<AdcRllLadderRung> rungs = new Vector<>();
        rungs.add(rung(program, "Valve1", "Motor1", "valve"));
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, rungs)));
        assertEquals(List.of("Motor1", "Pump", "Start", "Stop", "Valve1"), crossReferencedTags(window));

        // Deleting the only rung that uses Stop takes Stop from the list.
        int stopRung = 0;
        while (!"Stop".equals(program.getInstructionAt(stopRung, 0).getOperand().getTag().getTagName()))
            stopRung++;
        RungEditSupport.deleteRungs(program, List.of(stopRung));
        assertEquals(List.of("Motor1", "Pump", "Start", "Valve1"), crossReferencedTags(window));
    }

    @Test
    void instructionSearchNamesTheTaskOfEachHit() {
        AdcTask other = ProjectManager.newTask("Other");
        project.getTasks().add(other);
        AdcRllLadderProgram program = (AdcRllLadderProgram) other.getProgram();
        program.getRungs().set(0, rung(program, "Pump", "Motor1", ""));
        InstrSearchPanel panel = new InstrSearchPanel(project);
        panel.search("coil");
        @SuppressWarnings("unchecked")
        javax.swing.JList<Object> list = find(panel, javax.swing.JList.class);
        List<String> hits = new java.util.ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            hits.add(((javax.swing.JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
        }
        assertEquals(List.of("Main: Out Coil, Rung 1, Column 10", "Main: Out Coil, Rung 2, Column 10",
                "Main: Out Coil, Rung 3, Column 10", "Other: Out Coil, Rung 1, Column 10"), hits);
    }

    /** The first component of the type under a container, or null. */
    private static <T> T find(java.awt.Container container, Class<T> type) {
        for (java.awt.Component c : container.getComponents()) {
            T found = type.isInstance(c) ? type.cast(c) : c instanceof java.awt.Container ? find((java.awt.Container) c, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Each use the cross reference window lists: tag and task. */
    private static List<String> uses(TagCrossRefWindow window) {
        return window.getRows().stream().map(e -> e.getTagName() + " " + e.getTask()).collect(Collectors.toList());
    }

    /** The cross reference window, opened with the frame's table, as showing it puts it there. */
    private static TagCrossRefWindow openCrossReference() {
        TagCrossRefWindow window = (TagCrossRefWindow) TagCrossRefWindow.getInstance();
        window.openPanel();
        window.init();
        return window;
    }

    @Test
    void aTagFilterThenATaskFilterListTheUsesOfTheTagsLeft() throws Exception {
        TagCrossRefWindow window = openCrossReference();
        TagCrossRefToolbar toolbar = find(window, TagCrossRefToolbar.class);
        com.jidesoft.grid.HierarchicalTable table = find(window, com.jidesoft.grid.HierarchicalTable.class);
        table.expandRow(0);
        // "St" and Enter in the Tag Filter box: the tags holding it, each with its uses; the row
        // opened before is closed, its uses being another tag's.
        toolbar.tagCombo.filter("St", false, true);
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertFalse(table.isExpanded(0));
        assertEquals(List.of("Start Main", "Start Main", "Stop Main"), uses(window));
        // The Task toggle and the task Main chosen keep the same tags.
        toolbar.taskToggle.doClick();
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        toolbar.tagCombo.setSelectedItem("Main");
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of("Start Main", "Start Main", "Stop Main"), uses(window));
    }

    @Test
    void aTagComingIntoUseUnderATagFilterIsListedWhenItsNameHoldsTheFilterInAnyCase() throws Exception {
        TagCrossRefWindow window = openCrossReference();
        TagCrossRefToolbar toolbar = find(window, TagCrossRefToolbar.class);
        toolbar.tagCombo.filter("St", false, true);
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        TagRegistry.getInstance().addTag(new AdcTag("Stir", 14, null, 0, Boolean.FALSE, 0));
        AdcRllLadderProgram program = (AdcRllLadderProgram) project.findTask("Main").getProgram();
        Vector<AdcRllLadderRung> rungs = new Vector<>();
        rungs.add(rung(program, "Stir", "Motor1", ""));
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, rungs)));
        assertEquals(List.of("Start", "Stir", "Stop"), crossReferencedTags(window));
    }

    /** A click reaches the table's listeners but Swing's own selection handler, which needs a display. */
    private static void click(CrossRefTable table, int x, int clicks) {
        MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, x, table.getRowHeight() / 2, clicks, false, MouseEvent.BUTTON1);
        for (MouseListener l : table.getMouseListeners()) {
            if (!l.getClass().getName().startsWith("javax.swing")) {
                l.mousePressed(e);
                l.mouseReleased(e);
                l.mouseClicked(e);
            }
        }
    }

    @Test
    void aDoubleClickOnACrossReferenceRowOpensItsUsesAndTheExpandIconTogglesThem() {
        TagCrossRefTableModel model = new TagCrossRefTableModel();
        model.setTagNames(List.of("Start", "Stop"));
        CrossRefTable table = new CrossRefTable(model, "com.renlalio.apps.pac.desktop.tagcrossrefpanel", "tagviewtable");
        table.setSize(400, 300);
        table.doLayout();
        // A double-click on the name expands the row once (JIDE's own double-click is off).
        click(table, 200, 1);
        click(table, 200, 2);
        assertTrue(table.isExpanded(0));
        click(table, 200, 1);
        assertTrue(table.isExpanded(0));
        // The icon before the name collapses it with one click.
        click(table, 4, 1);
        assertFalse(table.isExpanded(0));
    }

    @Test
    void searchForTagFromTheTagDatabaseRunsTheFirstSearch() throws Exception {
        // The Find frame's panel opens empty; "Search for tag 'Stop'" puts the tag in it. Its
        // search button is enabled only when the text is taken (250 ms later): the search runs then.
        project.setPlcConfig(NewProjectAction.newProject(new NewProjectAction.CpuChoice(
                com.renlalio.common.model.plc.AdcModuleDefine.P3ModelDef.P3_550)).getPlcConfig());
        TagReplacePanel panel = new TagReplacePanel(project, null);
        panel.selectTag(project.getTagnameDictionary().findTag("Stop"), null);
        for (int i = 0; i < 100 && !panel.searchDone; i++) {
            Thread.sleep(50);
        }
        assertTrue(panel.searchDone);
    }

    @Test
    void commentSearchFindsRungAndTagCommentsAndReplacesATagComment() {
        project.getTags().get(3).setComment("water pump");
        SearchResultsPanel results = new SearchResultsPanel();
        TagNameSearchSource tasks = new TagNameSearchSource(project);
        CommentSearchListener comments = new CommentSearchListener(project);
        results.setSources(List.of(tasks, comments));
        Vector<Object> found = new Vector<>();
        for (SearchSource<?> source : List.of(tasks, comments)) {
            source.setSearching(true);
            found.addAll(source.search("pump", new boolean[] {false, true}));
        }
        results.setResults(found);
        // The three rungs stand in the task in the order rung 3, 2, 1 of the insert.
        List<String> hits = details(results);
        assertEquals(List.of("Rung 1 Comment", "Rung 2 Comment"), hits.subList(0, 2));
        assertEquals("Pump, Type = Boolean", hits.get(2));
        assertEquals(3, hits.size());

        UndoHistory.discardAll();
        // Only the tag comment is marked for the replacement (the rung comments' edits refresh
        // the ladder view, which a run without display has not).
        ((CheckNode) results.getSelectedEntries().get(0).getParent()).toggleState();
        assertTrue(results.replaceInSelected("pump", "valve", new boolean[] {false, true}));
        assertEquals("water valve", project.getTags().get(3).getComment());
        // Nothing else holds the text any more.
        assertFalse(results.replaceInSelected("pump", "valve", new boolean[] {false, true}));
        // Undo and redo of the replacement swap the comment back and forth.
        UndoHistory.undoWithDialog();
        assertEquals("water pump", project.getTags().get(3).getComment());
        assertEquals(1, UndoHistory.getRedoEdits(javax.swing.undo.UndoableEdit.class).size());
        UndoHistory.redoWithDialog();
        assertEquals("water valve", project.getTags().get(3).getComment());
    }

    @Test
    void commentSearchShowsItsResultsOnTheSwingThread() throws Exception {
        // The Comment Search tab's search runs on its own thread; the buttons it sets when done
        // are set on the Swing thread.
        List<Boolean> onSwingThread = new java.util.concurrent.CopyOnWriteArrayList<>();
        SearchPanel panel = new SearchPanel(project) {
            @Override
            protected void setEnabledWithTip(boolean enabled, String tip, javax.swing.JComponent... components) {
                onSwingThread.add(javax.swing.SwingUtilities.isEventDispatchThread());
                super.setEnabledWithTip(enabled, tip, components);
            }
        };
        onSwingThread.clear();
        javax.swing.SwingUtilities.invokeAndWait(() -> panel.searchTag("pump"));
        for (int i = 0; i < 100 && !panel.searchDone; i++) {
            Thread.sleep(50);
        }
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertTrue(panel.searchDone);
        assertEquals(List.of(true, true, true), onSwingThread);
    }

    @Test
    void verifierRefusesABadNameAndATagOfAnotherType() {
        TagRegistry.getInstance().addTag(new AdcTag("Speed", 41, null, 0, Boolean.FALSE, 0));
        TagSelectorField field = new TagSelectorField();
        TagFilter filter = new TagFilter(ItemKind.BOOLEAN_IN);
        filter.setSingleValue();
        field.bind(project.getTagnameDictionary(), filter);
        ModuleVerifier<Object> verifier = new ModuleVerifier<>(null, List.of(field), List.of(field));

        field.setValue("Stop");
        assertTrue(verifier.verify(true, false));
        field.setValue("1Bad");
        assertFalse(verifier.verify(true, false));
        field.setValue("Speed");
        assertFalse(verifier.verify(true, false));
        // A name no tag has yet is defined by the user first: without resolving it is not taken.
        field.setValue("Valve");
        assertFalse(verifier.verify(false, false));
    }
}
