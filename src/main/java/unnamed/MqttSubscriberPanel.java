/*
 * Extends the session form with a ten-row table that maps broker topics to payload and received
 * tags for an MQTT subscriber. The table is created inside buildUi, which the base constructor
 * calls before this constructor stores the subscriber. Each configuration step calls the base
 * first and then adds the table: its edit state, its value under InputTable, and the tag editors
 * of its last two columns.
 */
package unnamed;

import com.renlalio.common.model.Tagged;
import com.renlalio.common.model.plc.AdcMQTTSubscriber;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class MqttSubscriberPanel extends MqttSessionPanel {
	AdcMQTTSubscriber subscriber = null;
	private EditableTable inputTable;
	
	public MqttSubscriberPanel(AdcMQTTSubscriber subscriber) {
		super(subscriber);
		this.subscriber = subscriber;
		// Called only here, after both the session and subscriber are set, because loading reads
		// subscriber.getInputTable().
		initPins();
	}
	
	@Override
	public void initPins() {
		// super.initPins already ends with loadValues, which dispatches to the override below, so
		// the table is loaded there and again by the next line.
		super.initPins();
		loadValues();
	}
	
	@Override
	public void onInit() {
		super.onInit();
	}
	
	@Override
	public boolean verify() {
		return super.verify();
		
	}
	
	/**
	 * Return true if any of the field or table values have been changed; otherwise false.
	 */
	@Override
	public boolean hasAnyField() {
		return super.hasAnyField() || inputTable.isModified();
	}
	
	@Override
	public boolean isVerifiable() {
		return super.isVerifiable();
	}
	
	@Override
	public HashMap<Tagged, HashMap<String, Object>> collectConfig(HashMap<Tagged, HashMap<String, Object>> sessionMap) {
		sessionMap = super.collectConfig(sessionMap);
		HashMap<String, Object> fields = new HashMap<String, Object>();
		// subscriber is the same object the base used as its key, so this returns the map that
		// super.collectConfig just stored, and the table value is added to it.
		fields = sessionMap.get(subscriber);
		if(inputTable.isModified()) {
			fields.put("InputTable", inputTable.getValue());
		}
		sessionMap.put(subscriber, fields);
		return sessionMap;
	}
	
	
	@Override
	public List<ConfigItem> getEditors() {
		List<ConfigItem> items = super.getEditors();
		// 2 and 3 are the Payload and Received columns, whose editors are tag selectors.
		items.addAll(inputTable.getOperands(2));
		items.addAll(inputTable.getOperands(3));
		return items;
	}

	@Override
	protected void loadValues() {
		super.loadValues();
		inputTable.setValue(subscriber.getInputTable());
	}
	

	@Override
	protected void buildUi() {
		// The base layout must exist first, because the table is placed in northPanel at row 3,
		// spanning all four grid columns.
		super.buildUi();
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(500, 240));
		// TABLE ******************************************************************
		inputTable = new EditableTable();
		// Ten fixed rows numbered 1 to 10 in the Item No column, which is read-only; the other
		// three columns are editable.
		inputTable.setModel(new DefaultTableModel(
			new Object[][] {
				new Object[] {"1", null, null, null},
				new Object[] {"2", null, null, null},
				new Object[] {"3", null, null, null},
				new Object[] {"4", null, null, null},
				new Object[] {"5", null, null, null},
				new Object[] {"6", null, null, null},
				new Object[] {"7", null, null, null},
				new Object[] {"8", null, null, null},
				new Object[] {"9", null, null, null},
				new Object[] {"10", null, null, null},
			},
			new String[] {
				"Item No", "Broker Topics", "Payload", "Received"
			}
		) {
			Class<?>[] columnTypes = new Class<?>[] {
				Integer.class, Object.class, Object.class, Object.class
			};
			boolean[] columnEditable = new boolean[] {
				false, true, true, true
			};
			public Class<?> getColumnClass(int columnIndex) {
				return columnTypes[columnIndex];
			}
			public boolean isCellEditable(int row, int column) {
				return columnEditable[column];
			}
		});
		scrollPane.setViewportView(inputTable);
		
		configureColumns();
		
		
		northPanel.add(scrollPane, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		
		inputTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				int col = e.getColumn();

				// On an update to the Broker Topics column or to whole rows, the listener removes
				// itself and adds itself back, so it stays registered once.
				if ( (e.getType() == TableModelEvent.UPDATE) && (col == 1 || col == TableModelEvent.ALL_COLUMNS) ) {
					// remove listener
					TableModel m = inputTable.getModel();
					m.removeTableModelListener(this);
					// re-add listener
					m.addTableModelListener(this);
				}
			}
		});
	}
	
	@Override
	EditableTable getTable() {
		return inputTable;
	}
	
	private void configureColumns() {
		inputTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// One editor per column: a number field for Item No, a text field for topics, and tag
		// selectors filtered to string-output tags for Payload and number-output tags for
		// Received.
		EditableValue[] editors = new EditableValue[4];
		editors[0] = new NumberField();
		editors[1] = new TextFieldBase();
		editors[2] = new TagSelectorField(ProjectManager.getTagnameDictionary(), new TagFilter(ItemKind.STRING_OUT));
		editors[3] = new TagSelectorField(ProjectManager.getTagnameDictionary(), new TagFilter(ItemKind.NUMBER_OUT));
		inputTable.setEditors(editors);
		
		TableColumnModel columns = inputTable.getColumnModel();
		// Each width is a number of twentieths of 450 with integer division: 450 / 20 = 22, giving
		// 22, 154, 132 and 132 pixels, 440 in total.
		int width_space = 450;
		columns.getColumn(0).setPreferredWidth(width_space / 20 * 1);
		columns.getColumn(1).setPreferredWidth(width_space / 20 * 7);
		columns.getColumn(2).setPreferredWidth(width_space / 20 * 6);
		columns.getColumn(3).setPreferredWidth(width_space / 20 * 6);
		
		inputTable.setRowHeight(21);
	}
}
