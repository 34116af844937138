/*
 * Online monitor jobs against the PLC stand-in on a free loopback port, connected as PLC >
 * Connect connects and taken as the project's PLC link: a value written to a tag is read back by
 * the data view's monitor (a tag list written with a system bit in it, which is not written, is
 * acknowledged once its other tag is, and a bit of a BCD word is its nibbles' bit), as is one typed into a data view tab (a bit of a forceable tag that is
 * not forced is written, not forced, and one written as forced is read back forced; an S16's Edit
 * cell takes a negative number and a STR's a text; an array's row
 * takes no value of its own; an element typed into the Watch keeps its constant index when the
 * index's value is read, and is written to and read from the PLC as that element) and a point of
 * an output module in the data view's module pane, which forces its forceable points on, shows them
 * forced when opened again and released after Clear Forces, and Force On of
 * a forceable tag, run as the ladder's force actions run it (ForceUpdateTask over the project's
 * force entries), is acknowledged, held by the PLC, read by
 * the monitor in place of the written value and reported forced; a forced array element is held
 * by the PLC as that element. Debugging: breakpoints set in
 * debug mode on rungs 1 and 3 of the project compiled when Debug Program was chosen; Single Step
 * halts the PLC at each rung in turn, back to rung 1 in the next scan, and Run to Breakpoint from
 * there at rung 3, then, with rung 1's breakpoint cleared, at rung 3 of the next scan, and in a new
 * session, which holds no breakpoints, at the next scan's start, each the task's program counter
 * as the debug session's poll reports it. A word histogram
 * set up in the word histogram frame is sent to the PLC, sampled there, read back and stored in
 * the project. High-speed testing: outputs switched on and off during a module test are reported
 * so by the module's polls (and shown by the module's tab once it is chosen online), and a PLC
 * that stops answering is reported as a module that does not answer. A pane stays monitored when
 * another pane (the data view's tag view) stops; the status bits tab of a module's dialog opened
 * online shows the PLC's values of its bits. The data view's trend graph, its legends read from a
 * saved data view, plots the values the monitor reads of the tags of its legends switched on, each
 * plus its legend's offset, and leaves the tag of a legend switched off unmonitored, and drops its
 * legends with the tabs when the project closes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.apps.pac.desktop.common.chartfactory.charts.TagLegend;
import com.renlalio.apps.pac.desktop.dataview2panel.DataViewDataList;
import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.apps.pac.desktop.dataview2panel.DataViewTabs;
import com.renlalio.apps.pac.desktop.dataview2panel.ForceTagUpdater;
import com.renlalio.apps.pac.desktop.dataview2panel.ForceUpdateTask;
import com.renlalio.apps.pac.desktop.dataview2panel.table.ArraySubTable;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewRow;
import com.renlalio.apps.pac.desktop.dataview2panel.table.DataViewTagTableModel;
import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.monitor.VectorListener;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcModule_P3_08TD1S;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.InternetServiceSNTP;
import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;
import com.renlalio.common.model.plc.hsio.AdcHsTestConfig;
import com.renlalio.common.model.plc.hsio.AdcHsTestData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArray;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcForceTagList;
import com.renlalio.common.model.tag.AdcInt16;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.comm.ConnectionContext;
import com.renlalio.core.comm.OperationMessageQueue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import plcstandin.PlcStandIn;

@Timeout(value = 60, unit = TimeUnit.SECONDS)
class MonitorTest {

    private AdcProject project;
    private PlcStandIn plc;
    private AdcProjectLink link;
    private AdcTag speed;

    @BeforeEach
    void connect() throws Exception {
        project = new AdcProject();
        ProjectManager.activate(project);
        AdcSystem.setTagnameDictionary(project.getTagnameDictionary());
        speed = new AdcTag("Speed", 23, null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(speed);
        plc = PlcStandIn.start(0);
        link = new AdcProjectLink(plc.getAddress());
        link.setPortNumber(plc.getPort());
        // Each stand-in is a PLC of its own, named as a found link names it, so a request that the
        // test before still has under way (the constant monitor's account read) makes no
        // connection under this link's name.
        link.setPlcId("PLC-" + plc.getPort());
        CompletableFuture<Reply> connected = new CompletableFuture<>();
        new PlcController().sendRequest(new Request(link, SystemTypes.SystemCommand.CONNECT, null,
                (target, reply) -> connected.complete(reply)));
        assertEquals(0, connected.get(30, TimeUnit.SECONDS).getStatus());
        PlcManager.setProjectLink(link);
    }

    @AfterEach
    void disconnect() {
        PlcManager.setProjectLink(null);
        // A PLC that stopped answering may have been disconnected already, and a connect that
        // failed leaves a connection with no heartbeat, which is closed all the same.
        ConnectionContext holder = OperationMessageQueue.getInstance().findHolder(link);
        if (holder != null && holder.getHeartbeat() != null) {
            holder.getHeartbeat().stop();
        }
        OperationMessageQueue.getInstance().closeConnection(link);
        plc.close();
        ProjectManager.release(project);
    }

    @Test
    void writtenValueIsReadByTheMonitor() throws Exception {
        speed.getEditValue().setValue("1234");
        new TagMonitorFacade().writeTags(link, new AdcTagList(List.of(speed)));
        assertMonitoredValue(1234, speed);
        // A contact on one of its bits, as its editor reads the operand: 1234 has bit 4 set.
        project.setBitOfWordEnabled(true);
        AdcDataOperand bit = TagUtils.parseOperand("Speed:4", project.getTagnameDictionary(), new TagFilter(ItemKind.BOOLEAN_IN), false);
        assertMonitoredValue(1, bit.getTag());
    }

    @Test
    void aBitOfABcdWordIsTakenFromItsNibbles() throws Exception {
        // 1234 is held as the pattern 0x1234, whose bit 2 is set (that of decimal 1234 is not).
        AdcTag count = new AdcTag("Count", AdcTagDefine.TagDataType.BCD16.getTypeNumber(), null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(count);
        count.getEditValue().setValue(Integer.valueOf(1234));
        new TagMonitorFacade().writeTags(link, new AdcTagList(List.of(count)));
        assertMonitoredValue(1234, count);
        project.setBitOfWordEnabled(true);
        AdcDataOperand bit = TagUtils.parseOperand("Count:2", project.getTagnameDictionary(), new TagFilter(ItemKind.BOOLEAN_IN), false);
        assertMonitoredValue(1, bit.getTag());
    }

    @Test
    void aTagListWithASystemBitIsAcknowledgedOnceItsWrittenTagIsAnswered() throws Exception {
        // A system bit gets no write request, so only the reply of Speed is to be waited for.
        AdcTag running = new AdcTag("Running", 141, null, 0, Boolean.FALSE, 0);
        speed.getEditValue().setValue("77");
        CompletableFuture<Integer> acknowledged = new CompletableFuture<>();
        new TagMonitorFacade().forceTagList(link, new AdcTagList(List.of(running, speed)), new VectorListener() {
            @Override
            public void onTagVector(Object sender, int ackId, Vector<AdcAbstractTag> tags) {
                acknowledged.complete(ackId);
            }
        });
        assertEquals(0, acknowledged.get(30, TimeUnit.SECONDS));
        assertMonitoredValue(77, speed);
    }

    @Test
    void bitTypedIntoADataViewTabIsWrittenToThePlc() throws Exception {
        AdcTag pump = new AdcTag("Pump", 14, null, 0, Boolean.FALSE, 0);
        AdcTag levels = new AdcTag("Levels", AdcTagDefine.TagDataType.AR1S16.getTypeNumber(), "0", 0, Boolean.FALSE, 0, 4);
        TagRegistry.getInstance().addTag(pump);
        TagRegistry.getInstance().addTag(levels);
        pump.setForceable(Boolean.TRUE);
        project.setForceData(new Vector<>(List.of(new AdcForceTagEntry(pump))));
        OnlineState.setOnline(true);
        try {
            // A data view tab's rows, its tabs hearing their edits.
            new DataViewTabs(LegendManager.getInstance());
            DataViewTagTableModel tab = new DataViewTagTableModel();
            Vector<DataViewRow> rows = new Vector<>();
            for (String name : List.of("Pump", "Levels")) {
                rows.add(new DataViewRow());
                rows.lastElement().replaceTagName(name);
            }
            tab.setRows(rows);
            int edit = DataViewTagTableModel.Column.Edit.ordinal();
            // A whole array takes no value: its elements, in the row's child table, do.
            assertFalse(tab.isCellEditable(1, edit));
            // One click on the Edit box of the bit's row, in the editor the data view's tables
            // take for PLC booleans.
            CheckBoxCellEditor editor = new CheckBoxCellEditor();
            editor.getTableCellEditorComponent(new JTable(tab), tab.getValueAt(0, edit), true, 0, edit);
            ((JCheckBox) editor.getComponent()).setSelected(true);
            tab.setValueAt(editor.getCellEditorValue(), 0, edit);
            assertMonitoredValue(1, pump);
            // The Force box ticked, then the Edit box cleared: the PLC holds the force, and the tag's
            // force state, which the lock of the views shows, is read back.
            tab.setValueAt(true, 0, DataViewTagTableModel.Column.Force.ordinal());
            ((JCheckBox) editor.getComponent()).setSelected(false);
            tab.setValueAt(editor.getCellEditorValue(), 0, edit);
            for (int polls = 0; polls < 100 && !pump.isForced(); polls++) {
                Thread.sleep(100);
            }
            assertTrue(pump.isForced());
            assertMonitoredValue(0, pump);
        } finally {
            OnlineState.setOnline(false);
        }
    }

    @Test
    void anOnElementOfABooleanArrayIsHighlightedInItsRowsChildTable() {
        AdcTag flags = new AdcTag("Flags", AdcTagDefine.TagDataType.AR1C.getTypeNumber(), "0", 0, Boolean.FALSE, 0, 4);
        TagRegistry.getInstance().addTag(flags);
        DataViewTagTableModel tab = new DataViewTagTableModel();
        Vector<DataViewRow> rows = new Vector<>(List.of(new DataViewRow()));
        rows.get(0).replaceTagName("Flags");
        tab.setRows(rows);
        // The monitor reads Flags(2) on from the PLC; the expanded row lists the elements.
        flags.setCurnValue(1, 2);
        ArraySubTable elements = (ArraySubTable) tab.getChildValueAt(0);
        int value = ArraySubTable.Column.Value.ordinal();
        assertNotSame(elements.getCellStyleAt(0, value), elements.getCellStyleAt(1, value));
    }

    @Test
    void negativeNumberTypedIntoAnEditCellOfAnS16IsTaken() {
        // The data view's tables edit an S16 in a range field of its type.
        JTextField field = new RangeTextField(new AdcInt16());
        field.setText("-5");
        assertEquals("-5", field.getText());
    }

    @Test
    void numberTypedIntoAnEmptyRangeCellIsTaken() {
        VerifiedTextCellEditor editor = new VerifiedTextCellEditor(new RangeTextField(new AdcInt16()));
        ((JTextField) editor.getTableCellEditorComponent(new JTable(), null, true, 0, 0)).setText("12");
        assertEquals("12", editor.getCellEditorValue());
    }

    @Test
    void textTypedIntoAnEditCellOfAStringIsTaken() {
        // The data view's tables edit a STR in the text editor they take for PLC strings.
        DataTypeTextFieldCellEditor editor = new DataTypeTextFieldCellEditor(new JTextField());
        ((JTextField) editor.getTableCellEditorComponent(new JTable(), new AdcString(15, ""), true, 0, 0)).setText("hello");
        assertEquals("hello", ((AdcString) editor.getCellEditorValue()).getValue());
    }

    @Test
    void longerStringOpenedAfterAShorterOneKeepsItsText() {
        // One editor serves every STR cell of a table, each cell with its own length.
        DataTypeTextFieldCellEditor editor = new DataTypeTextFieldCellEditor(new JTextField());
        editor.getTableCellEditorComponent(new JTable(), new AdcString(4, "abcd"), true, 0, 0);
        editor.getTableCellEditorComponent(new JTable(), new AdcString(15, "hello world"), true, 1, 0);
        assertEquals("hello world", ((AdcString) editor.getCellEditorValue()).getValue());
    }

    @Test
    void arrayElementTypedIntoTheWatchKeepsItsConstantIndex() throws Exception {
        AdcTag levels = new AdcTag("Levels", AdcTagDefine.TagDataType.AR1S16.getTypeNumber(), "0", 0, Boolean.FALSE, 0, 4);
        TagRegistry.getInstance().addTag(levels);
        OnlineState.setOnline(true);
        try {
            new DataViewTabs(LegendManager.getInstance());
            DataViewTagTableModel tab = new DataViewTagTableModel();
            tab.setRows(new Vector<>(java.util.Arrays.asList((DataViewRow) null)));
            tab.setValueAt("Levels(2)", 0, DataViewTagTableModel.Column.Tagname.ordinal());
            AdcArrayTag element = (AdcArrayTag) tab.getRows().get(0).getTag();
            // The monitor validates the element by its own id, as the PLC keeps its value.
            assertEquals(SramAddress.elementId(levels.getLongSystemId(), new int[] {2}), element.getTagLongSystemIds()[0]);
            // The constant monitor reports the index constant's value as read from the PLC.
            element.getColTagRef().getTag().setCurnValue(0);
            AdcDataType value = (AdcDataType) ((AdcArray) levels.getInitValue()).getElementValue(new int[] {1}).clone();
            value.setValue("42");
            tab.setValueAt(value, 0, DataViewTagTableModel.Column.Edit.ordinal());
            assertEquals(42, ((AdcArray) levels.getEditValue()).getElementValue(new int[] {2}).intValue());
            // The PLC takes the element the write names, and the monitor reads it back.
            assertMonitoredValue(42, element);
        } finally {
            OnlineState.setOnline(false);
        }
    }

    @Test
    void modulePaneOfTheDataViewShowsThePlcsValuesOfItsPointsAndForcesThemOn() throws Exception {
        NewProjectAction.CpuChoice choice = new NewProjectAction.CpuChoice(AdcModuleDefine.P3ModelDef.P3_550);
        AdcPlc plcConfig = new AdcPlc("Plc1");
        AdcBaseGroup group = new AdcLocalBaseGroup();
        plcConfig.setLocalBaseGroup(group);
        group.setBaseChassis(1, choice.createBase());
        group.getChassis(0).addModule(0, choice.createCpuModule());
        project.setPlcConfig(plcConfig);
        PlcManager.setPlc(plcConfig);
        AdcModule_P3_08TD1S output = (AdcModule_P3_08TD1S) AdcModuleDefine.createModelObject(AdcModule_P3_08TD1S.class);
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plcConfig, group, group.getChassis(0), 1, output, null, null)));
        AdcAbstractTag point = project.getTagnameDictionary().findTagBySysId(output.getPoints().get(2).getRefName());
        point.getEditValue().setValue("true");
        new TagMonitorFacade().writeTags(link, new AdcTagList(List.of(point)));
        AdcTag lamp = (AdcTag) project.getTagnameDictionary().findTagBySysId(output.getPoints().get(3).getRefName());
        lamp.setForceable(Boolean.TRUE);
        project.setForceData(new Vector<>(List.of(new AdcForceTagEntry(lamp))));
        OnlineState.setOnline(true);
        try {
            // Open IO in the data view: the pane loads the PLC's modules and monitors their points.
            ModuleManager pane = ModuleManager.getInstance();
            pane.init();
            pane.loadModules();
            // The write goes out on a thread of its own, so a read may come before it.
            for (int polls = 0; polls < 100 && !"true".equals(String.valueOf(point.getCurnValue())); polls++) {
                Thread.sleep(100);
            }
            assertEquals("true", String.valueOf(point.getCurnValue()));
            // Force All Points On from the pane's menu: the forceable point is held on.
            new SetFcedOnAction().performAction(null);
            assertMonitoredValue(1, lamp);
            // IO opened again: the box shows the force the PLC holds; Clear Forces releases it and the box follows.
            pane.loadModules();
            assertTrue(forceBoxOnceRead(pane, lamp, true));
            new ForceTagUpdater().run();
            assertFalse(forceBoxOnceRead(pane, lamp, false));
        } finally {
            TableTagMonitor.getInstance().removeTags(List.of(ModuleManager.getInstance()));
            ModuleManager.getInstance().cleanUp();
            OnlineState.setOnline(false);
            PlcManager.setPlc(null);
        }
    }

    @Test
    void aPaneStaysMonitoredWhenAnotherPaneStops() throws Exception {
        // The IO pane of a new P3-550 project with an output module in slot 1, monitored.
        AdcModule_P3_08TD1S output = addModule(AdcModule_P3_08TD1S.class, 1);
        AdcAbstractTag point = project.getTagnameDictionary().findTagBySysId(output.getPoints().get(0).getRefName());
        OnlineState.setOnline(true);
        try {
            ModuleManager.getInstance().init();
            ModuleManager.getInstance().loadModules();
            TableTagMonitor.getInstance().addMonitoredTags(List.of(ModuleManager.getInstance()));
            // The data view's tag view is hidden: its rows stop being monitored, the pane's stay.
            new DataViewTabs(LegendManager.getInstance()).updateVisibility();
            point.getEditValue().setValue("true");
            new TagMonitorFacade().writeTags(link, new AdcTagList(List.of(point)));
            for (int polls = 0; polls < 100 && !"true".equals(String.valueOf(point.getCurnValue())); polls++) {
                Thread.sleep(100);
            }
            assertEquals("true", String.valueOf(point.getCurnValue()));
        } finally {
            ModuleManager.getInstance().cleanUp();
            PlcManager.setPlc(null);
            OnlineState.setOnline(false);
        }
    }

    @Test
    void theDataViewsTrendGraphPlotsTheMonitoredValuesOfItsLegendsSwitchedOn() throws Exception {
        AdcTag flow = new AdcTag("Flow", AdcTagDefine.TagDataType.F32.getTypeNumber(), null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(flow);
        speed.getEditValue().setValue("250");
        new TagMonitorFacade().writeTags(link, new AdcTagList(List.of(speed)));
        DataViewPanel view = (DataViewPanel) DataViewPanel.getInstance();
        LegendManager graph = LegendManager.getInstance();
        LinkedBlockingQueue<Object> updates = new LinkedBlockingQueue<>();
        PropertyChangeListener updated = event -> updates.add(event.getNewValue());
        graph.getGraphModel().addPropertyChangeListener("prop.value.updated", updated);
        OnlineState.setOnline(true);
        try {
            // A saved data view's legends: Speed drawn 10 higher, Flow switched off from the list's menu.
            DataViewDataList saved = new DataViewDataList();
            saved.addLegends(new Vector<>(List.of(new TagLegend(speed, Color.RED, 10), new TagLegend(flow, Color.BLUE, 0))));
            view.loadDataSnapshot(saved);
            JList<?> legends = (JList<?>) ((JScrollPane) graph.getComponent(0)).getViewport().getView();
            legends.setSelectedIndex(1);
            for (Component item : legends.getComponentPopupMenu().getComponents()) {
                if ("Enable/Disable".equals(((JMenuItem) item).getText())) {
                    ((JMenuItem) item).doClick();
                }
            }
            // The data view's refresh timer has the legends' tags monitored; each update adds a time point.
            assertTrue(updates.poll(30, TimeUnit.SECONDS) instanceof TimePointValue);
            SwingUtilities.invokeAndWait(() -> { });
            TimeSeriesCollection lines = (TimeSeriesCollection) ((ChartPanel) graph.getComponent(1)).getChart().getXYPlot().getDataset();
            assertEquals(260.0, lines.getSeries(0).getDataItem(0).getValue().doubleValue());
            assertEquals(0, lines.getSeries(1).getItemCount());
            assertEquals(null, flow.getCurnValue());
            // Closing the project takes its legends away with its tabs.
            view.viewChanged(new ProjectEvents.DocumentEvent2(project, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED));
            assertEquals(0, graph.getLegends().size());
        } finally {
            graph.getGraphModel().removePropertyChangeListener("prop.value.updated", updated);
            graph.removeAllLegends();
            TableTagMonitor.getInstance().removeTags(List.of(graph));
            OnlineState.setOnline(false);
        }
    }

    @Test
    void statusBitsOfAModuleDialogOpenedOnlineShowThePlcsValues() throws Exception {
        AdcModule_P3_08TD1S output = addModule(AdcModule_P3_08TD1S.class, 1);
        AdcAbstractTag bit = project.getTagnameDictionary().findTagBySysId(output.getStatusItems().get(0).getRefName());
        bit.getEditValue().setValue("true");
        new TagMonitorFacade().writeTags(link, new AdcTagList(List.of(bit)));
        OnlineState.setOnline(true);
        // The status bits tab of the module's dialog, shown: it monitors its bits.
        ModuleStatusBitsPanel tab = new ModuleStatusBitsPanel(output, null, true);
        try {
            tab.onShow();
            for (int polls = 0; polls < 100 && !"true".equals(String.valueOf(bit.getCurnValue())); polls++) {
                Thread.sleep(100);
            }
            assertEquals("true", String.valueOf(bit.getCurnValue()));
        } finally {
            tab.onHide();
            PlcManager.setPlc(null);
            OnlineState.setOnline(false);
        }
    }

    @Test
    void forceOnReachesThePlc() throws Exception {
        AdcTag pump = new AdcTag("Pump", 14, null, 0, Boolean.FALSE, 0);
        TagRegistry.getInstance().addTag(pump);
        pump.setForceable(Boolean.TRUE);
        Vector<AdcForceTagEntry> forces = new Vector<>();
        forces.add(new AdcForceTagEntry(pump));
        project.setForceData(forces);

        Map<AdcAbstractTag, Object> values = new HashMap<>();
        Map<AdcAbstractTag, Boolean> enables = new HashMap<>();
        values.put(pump, new com.renlalio.common.model.tag.AdcBoolean(true));
        enables.put(pump, Boolean.TRUE);
        CompletableFuture<Integer> acknowledged = new CompletableFuture<>();
        VectorListener owner = new VectorListener() {
            @Override
            public void onTagVector(Object sender, int ackId, Vector<AdcAbstractTag> tags) {
                acknowledged.complete(ackId);
            }
        };
        new ForceUpdateTask(values, enables, owner).run();
        assertEquals(0, acknowledged.get(30, TimeUnit.SECONDS));
        assertTrue(forces.get(0).isEnabled());
        // Read back as the force action does once the PLC acknowledged.
        assertFalse(pump.isForced());
        new TagMonitorFacade().writeTagCollection(link, List.of(pump));
        assertTrue(pump.isForced());
        assertMonitoredValue(1, pump);
    }

    @Test
    void aForcedArrayElementIsTheElementThePlcForces() throws Exception {
        AdcTag levels = new AdcTag("Levels", AdcTagDefine.TagDataType.AR1S16.getTypeNumber(), "0", 0, Boolean.FALSE, 0, 4);
        TagRegistry.getInstance().addTag(levels);
        AdcAbstractTag element = TagUtils.parseOperand("Levels(2)", project.getTagnameDictionary(), new TagFilter(ItemKind.INTEGER_IN), false).getTag();
        AdcForceTagEntry force = new AdcForceTagEntry();
        force.setForceTag(element);
        force.update(Boolean.TRUE, new AdcInt16(7));
        CompletableFuture<Integer> acknowledged = new CompletableFuture<>();
        new TagMonitorFacade().forceTags(link, new AdcForceTagList(new Vector<>(List.of(force))), new VectorListener() {
            @Override
            public void onTagVector(Object sender, int ackId, Vector<AdcAbstractTag> tags) {
                acknowledged.complete(ackId);
            }
        });
        assertEquals(0, acknowledged.get(30, TimeUnit.SECONDS));
        assertMonitoredValue(7, element);
    }

    @Test
    void singleStepAndRunToBreakpointHaltThePlcAtTheirRungs() throws Exception {
        AdcPlc plcConfig = new AdcPlc("Plc1");
        AdcBaseGroup group = new AdcLocalBaseGroup();
        plcConfig.setLocalBaseGroup(group);
        NewProjectAction.CpuChoice choice = new NewProjectAction.CpuChoice(AdcModuleDefine.P2ModelDef.P2_550);
        AdcBaseChassis base = choice.createBase();
        group.setBaseChassis(1, base);
        base.addModule(0, choice.createCpuModule());
        plcConfig.setSntpService(new InternetServiceSNTP());
        AdcEthernetIPServer server = new AdcEthernetIPServer();
        server.init();
        plcConfig.addInternalServer(server);
        project.setPlcConfig(plcConfig);
        AdcTask task = ProjectManager.newTask("Main");
        assertTrue(new NewTaskEdit(task, ProjectManager.getNewTaskIndex(), 0).performEdit());
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        TagRegistry.getInstance().addTag(new AdcTag("Lamp", 14, null, 0, Boolean.FALSE, 0));
        List<AdcRllLadderRung> rungs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            rungs.add(rung(program));
        }
        // A forceable tag whose force entry a compile sets up: an edit, refused in debug mode.
        speed.setForceable(Boolean.TRUE);
        AppContext.markClean();
        long magic = project.getMagicNum();

        // Debug Program makes the command before it puts the CPU in debug mode; the breakpoint is
        // then set from the rung's margin in debug mode, as RungBreakpointPanel sets it. Its
        // compile leaves the project saved and as transferred.
        BreakpointCommand debug = new BreakpointCommand();
        assertFalse(project.getDirty());
        assertEquals(magic, project.getMagicNum());
        PlcManager.setPlc(plcConfig);
        PlcManager.setState(2);
        try {
            for (int i : new int[] { 0, 2 }) {
                Breakpoint breakpoint = new Breakpoint("Main", rungs.get(i).getRungNumber(), 0);
                task.getBreakPoints().put(rungs.get(i).getRungNumber() + ".0", breakpoint);
                assertEquals(0, debug.send(link, new BreakpointRequest(1, new Breakpoint[] { breakpoint })));
            }
            assertEquals(1, project.getForceData().size());
            for (int i : new int[] { 0, 1, 2, 0 }) {
                debug.singleStep();
                assertHaltedAt(program.indexOfRung(rungs.get(i)), task);
            }
            debug.runToBreakpoint();
            assertHaltedAt(program.indexOfRung(rungs.get(2)), task);
            // With rung 1's breakpoint cleared, the next one is rung 3's again, in the next scan.
            Breakpoint first = task.getBreakPoints().remove(rungs.get(0).getRungNumber() + ".0");
            assertEquals(0, debug.send(link, new BreakpointRequest(3, new Breakpoint[] { first })));
            debug.runToBreakpoint();
            Thread.sleep(500);
            assertHaltedAt(program.indexOfRung(rungs.get(2)), task);
            // Back at rung 1, the CPU leaves debug mode and gets the project with a fourth rung.
            debug.singleStep();
            assertHaltedAt(program.indexOfRung(rungs.get(0)), task);
            PlcManager.setState(3);
            rungs.add(rung(program));
            // Debug Program again: a new session with the new code, no breakpoints and no halted
            // rung; the CPU runs on to the next scan's start, not to rung 3's breakpoint of the
            // last session, and a step reaches the fourth rung.
            new BreakpointCommand();
            assertTrue(task.getBreakPoints().isEmpty());
            assertEquals(-1, task.getProgramCounter());
            PlcManager.setState(2);
            new BreakpointCommand().runToBreakpoint();
            Thread.sleep(500);
            assertHaltedAt(program.indexOfRung(rungs.get(0)), task);
            for (int i : new int[] { 1, 2, 3 }) {
                new BreakpointCommand().singleStep();
                assertHaltedAt(program.indexOfRung(rungs.get(i)), task);
            }
            // Go To Current Rung from another task's view shows the task where the CPU stands.
            ProjectManager.setCurrentTask(null);
            new BreakpointCommand().gotoCurrentRung();
            assertEquals(task, ProjectManager.getCurrentTask());
        } finally {
            PlcManager.setState(3);
            PlcManager.setPlc(null);
        }
    }

    /** The point's force box once the monitor's reads show the expected state, or after ten seconds. */
    private static boolean forceBoxOnceRead(ModuleManager pane, AdcTag point, boolean expected) throws InterruptedException {
        for (int polls = 0; polls < 100 && forceBox(pane, point) != expected; polls++) {
            Thread.sleep(100);
        }
        return forceBox(pane, point);
    }

    /** The force box of a point in the module pane as the pane's cells show it when they paint. */
    private static boolean forceBox(ModuleManager pane, AdcTag point) {
        Container chassis = (Container) ((JScrollPane) pane.getComponent(0)).getViewport().getView();
        for (java.awt.Component table : chassis.getComponents()) {
            for (int column = 0; table instanceof ModuleTable && column < ((ModuleTable) table).getColumnCount(); column++) {
                if (((ModuleTable) table).getValueAt(0, column) instanceof ModulePointsCell) {
                    ModulePointsCell cell = (ModulePointsCell) ((ModuleTable) table).getValueAt(0, column);
                    cell.refresh();
                    JTable points = (JTable) cell.getComponent(0);
                    for (int row = 0; row < points.getRowCount(); row++) {
                        if (point.getTagName().equals(points.getValueAt(row, 1))) {
                            return (Boolean) points.getValueAt(row, 0);
                        }
                    }
                }
            }
        }
        throw new AssertionError("no point " + point.getTagName());
    }

    /** Appends a rung, a contact wired to a coil, to the program. */
    private static AdcRllLadderRung rung(AdcRllLadderProgram program) {
        int width = program.getNumElementsPerRung();
        AdcRllLadderRung rung = new AdcRllLadderRung(program.sizeOfRungs(), width);
        rung.fillControl(RllElement.NEXT, 0, width - 1);
        rung.setInstruction(instruction(new AdcInst_NO()), 0);
        rung.setInstruction(instruction(new AdcInst_OUT()), width - 1);
        assertTrue(UndoHistory.performAndPost(new InsertRungEdit(program, new Vector<>(List.of(rung)))));
        return rung;
    }

    private static AdcInstruction instruction(AdcInstruction instruction) {
        instruction.init();
        instruction.setOperand(new AdcDataOperand(14, new AdcTag("Lamp")));
        return instruction;
    }

    /** Waits until the debug session's poll reports the PLC halted at the task's row. */
    private static void assertHaltedAt(int row, AdcTask task) throws InterruptedException {
        for (int polls = 0; polls < 100 && (BreakpointCommand.isActive() || task.getProgramCounter() != row); polls++) {
            Thread.sleep(100);
        }
        assertFalse(BreakpointCommand.isActive());
        assertEquals(row, task.getProgramCounter());
    }

    @Test
    void wordHistogramSetUpInItsFrameIsSampledByThePlc() throws Exception {
        speed.getEditValue().setValue("77");
        new TagMonitorFacade().writeTags(link, new AdcTagList(List.of(speed)));
        WordHistogramFrame frame = (WordHistogramFrame) WordHistogramFrame.getInstance();
        frame.onShow();
        // The set-up row of the frame's panel: name, trigger, channels and samples, then Save,
        // Start and Read, used as a user fills and clicks them.
        JPanel panel = (JPanel) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
        Container setup = (Container) panel.getComponent(0);
        ((JTextField) setup.getComponent(1)).setText("Flow");
        ((JTextField) setup.getComponent(5)).setText("Speed");
        ((JTextField) setup.getComponent(7)).setText("20");
        SwingUtilities.invokeAndWait(() -> ((JButton) setup.getComponent(8)).doClick());
        assertEquals(0, frame.getSeriesMap(project).get("Flow").getSeriesCollection().getSeries(0).getItemCount());
        SwingUtilities.invokeAndWait(() -> ((JButton) setup.getComponent(9)).doClick());
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> ((JButton) setup.getComponent(10)).doClick());
        XYSeries samples = null;
        for (int polls = 0; polls < 100 && (samples == null || samples.getItemCount() < 20); polls++) {
            Thread.sleep(100);
            samples = frame.getSeriesMap(project).get("Flow").getSeriesCollection().getSeries(0);
        }
        assertEquals(20, samples.getItemCount());
        assertEquals(77.0, samples.getY(19).doubleValue());
    }

    @Test
    void highSpeedOutputsSwitchedDuringTheModuleTestAreReported() throws Exception {
        AdcHsTestConfig config = new AdcHsTestConfig();
        config.setModuleKey(new AdcModuleKey(AdcHsOutputModule.class, 0, 1, 3));
        LinkedBlockingQueue<AdcHsTestData> polls = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<Object> errors = new LinkedBlockingQueue<>();
        OnlineState.setOnline(true);
        // Started as the HS Testing tab's Start Test starts it; each output button sets one value.
        HsTestPollTask test = (HsTestPollTask) new TestFacade().createHsTest(link, config, (session, data, message) -> {
            polls.add((AdcHsTestData) data);
            if (message != null) {
                errors.add(message);
            }
        });
        try {
            assertEquals(0, polls.poll(30, TimeUnit.SECONDS).getOutput1A());
            for (int output : new int[] { 1, 0 }) {
                // A change is taken once the one before it has gone out, so it is made again
                // until a poll reports it.
                AdcHsTestData data = null;
                for (int count = 0; count < 20 && (data == null || data.getOutput1A() != output); count++) {
                    test.setParams(new Vector<>(List.of(output, 2, 2, 2, 2, 2, 2, 2)));
                    data = polls.poll(30, TimeUnit.SECONDS);
                }
                assertEquals(output, data.getOutput1A());
            }
            // A PLC that stops answering: after three polls without a good reply the module is missing.
            plc.close();
            assertEquals(ModuleTestPanel.ModuleError.ErrorMissingHSO, errors.poll(50, TimeUnit.SECONDS));
        } finally {
            test.stop();
            OnlineState.setOnline(false);
        }
    }

    @Test
    void aHighSpeedTestTabChosenOnlineShowsTheOutputsItSwitches() throws Exception {
        AdcHsOutputModule hso = addModule(AdcHsOutputModule.class, 3);
        OnlineState.setOnline(true);
        PlcManager.setState(1);
        // The module's tab in HS Testing, chosen once the PLC is online and stopped; Start Test, P1A.
        HsModuleTestPanel tab = new HsModuleTestPanel(hso);
        try {
            tab.activate();
            tab.startTest();
            JToggleButton output = null;
            for (java.awt.Component each : ((Container) ((Container) tab.getView()).getComponent(1)).getComponents()) {
                output = output == null && each instanceof JToggleButton ? (JToggleButton) each : output;
            }
            for (int polls = 0; polls < 100 && !"On".equals(output.getText()); polls++) {
                if (polls % 10 == 0) {
                    output.doClick();
                }
                Thread.sleep(100);
            }
            assertEquals("On", output.getText());
        } finally {
            tab.deactivate();
            PlcManager.setPlc(null);
            OnlineState.setOnline(false);
        }
    }

    /** A new P3-550 project's PLC, the project's and the program's, with a module of the model in the slot. */
    private <T extends AdcModule> T addModule(Class<T> model, int slot) {
        AdcPlc plc = NewProjectAction.newProject(new NewProjectAction.CpuChoice(AdcModuleDefine.P3ModelDef.P3_550)).getPlcConfig();
        project.setPlcConfig(plc);
        PlcManager.setPlc(plc);
        T module = model.cast(AdcModuleDefine.createModelObject(model));
        AdcBaseGroup base = plc.getLocalBaseGroup();
        assertTrue(UndoHistory.performAndPost(new ModuleAddEdit(plc, base, base.getChassis(0), slot, module, null, null)));
        return module;
    }

    /**
     * The tag's value as the data view's monitor reads it from the PLC, which polls until the
     * value (written on a thread of its own) is there.
     */
    private void assertMonitoredValue(int expected, AdcAbstractTag tag) throws Exception {
        LinkedBlockingQueue<AdcTagList> read = new LinkedBlockingQueue<>();
        DataListener listener = new DataListener() {
            @Override
            public void onTagList(Object connector, AdcTagList response) {
                read.add(response);
            }

            @Override
            public void onEvent(int event, Object data) {
            }
        };
        new TagMonitorFacade().monitorTags(link, new AdcTagList(List.of(tag)), listener);
        try {
            Integer value = null;
            for (int polls = 0; polls < 20 && (value == null || value != expected); polls++) {
                read.poll(30, TimeUnit.SECONDS);
                value = tag.getCurnValue() == null ? null : tag.getCurnValue().intValue();
            }
            assertEquals(expected, value);
        } finally {
            new TagMonitorFacade().monitorTag(link.getPlcId(), listener);
        }
    }
}
