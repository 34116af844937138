/*
 * Extends the MQTT session editor with publisher settings: a publish rate field and a ten-row
 * table of broker topic, payload tag and retain flag. Values are loaded as baselines through
 * initPins, checked in verify against the allowed publish range, and written by collectConfig into
 * the change map entry the session editor builds for the same publisher. Both new editors are
 * added to the session panel's northPanel during buildUi.
 */
package unnamed;

import com.renlalio.common.model.Tagged;
import com.renlalio.common.model.plc.AdcMQTTPublisher;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class MqttPublisherPanel extends MqttSessionPanel {
	/**
	 * Bounds are in the field's 100 ms units, so 1 to 12000 spans 0.1 s to 1200 s.
	 */
	private static final int MIN_PUBLISH_TIME = 1;
	private static final int MAX_PUBLISH_TIME = 12000;
	
	AdcMQTTPublisher publisher = null;
	
	protected NumberField publishTimeField;
	private EditableTable topicTable;
	
	public MqttPublisherPanel(AdcMQTTPublisher publisher) {
		super(publisher);
		// Must be set before initPins, because loadValues reads the publisher's publish time and
		// input table.
		this.publisher = publisher;
		initPins();
	}
	
	@Override
	public void initPins() {
		super.initPins();
		loadValues();
	}
    
    @Override
    public void onInit(){
    	super.onInit();
    }
	 
	 @Override
	 public boolean verify() {
	        	
	    	boolean isVerified = super.verify();
	    	
	    	// The range check runs only after the session checks pass and while the panel is
	    	// editable, and expects integer text in the field; 12001 shows the maximum error and
	    	// fails, 0 shows the minimum error.
	    	if(isVerified && isEditable()) {
	    		int publish_time_value = Integer.parseInt(publishTimeField.getText());
	    		
	    		if(publish_time_value > MAX_PUBLISH_TIME) {
	                Dialogs.showError(this, 
	    	        		ResourceLoader.getString("apps/uilabels/AdcMQTTConfig","MAX_RPITIME_EXCEEDED",
	    	        				publisher.getName(),MAX_PUBLISH_TIME),
	    	        				ResourceLoader.getString("apps/uilabels/AdcMQTTConfig","ERROR"));
	    			return false;
	    		}
	    		else if (publish_time_value < MIN_PUBLISH_TIME){
	                Dialogs.showError(this, 
	    	        		ResourceLoader.getString("apps/uilabels/AdcMQTTConfig","MIN_PUBLISH_TIME_EXCEEDED",
	    	        				publisher.getName(),MIN_PUBLISH_TIME),
	    	        				ResourceLoader.getString("apps/uilabels/AdcMQTTConfig","ERROR"));
	    			return false;
	    		}
	    	}
	    		
	    	if(isVerified && isEditable()) {
	    		
	    	}	
	    	return isVerified;
	    }

	    @Override
	    public boolean hasAnyField(){
	    	// Any session field, the publish rate or the topic table counts as a pending edit.
	    	return (super.hasAnyField() ||publishTimeField.isModified() || topicTable.isModified());
	    }
	    
	    @Override
	    public boolean isVerifiable(){
	        return (super.isVerifiable() );
	    }
	    
	    @Override
	    public HashMap<Tagged,HashMap<String,Object>> collectConfig(HashMap<Tagged,HashMap<String,Object>> changes) {
	    	// Adds to the entry the session editor already made for this publisher; the code
	    	// expects that entry to exist.
	    	HashMap<Tagged,HashMap<String,Object>> allChanges = super.collectConfig(changes);
	    	HashMap<String,Object> configChanges = new HashMap<String, Object>();
	    	HashMap<String, Object> thisChanges = allChanges.get(publisher);
			
	    	// Only values changed since loadValues set their baselines are written.
	    	if(publishTimeField.isModified()){
				 thisChanges.put("PublishTime", publishTimeField.getValue());
	    	}
			
			if(topicTable.isModified()){
				 thisChanges.put("InputTable", topicTable.getValue());
			}
	    	
			allChanges.put(publisher, thisChanges);
			
	    return allChanges;
	    }
	    
	    @Override
	    public List<ConfigItem> getEditors(){
	    	// Adds the table's operands for column index 2, the Payload column.
	    	List<ConfigItem> list = super.getEditors();
	    	list.addAll(topicTable.getOperands(2));
	    	return list;
	    }
	    
	    @Override
	    protected void loadValues() {
	    	super.loadValues();
	    	// The publisher's stored values become the baselines that isModified compares against.
	    	publishTimeField.setValue(publisher.getPublishTime());
	    	topicTable.setValue(publisher.getInputTable());
	    	
	    }
	    
		@Override
		EditableTable getTable() {
			return topicTable;
		}

	    @Override
	    protected void buildUi() {
	    	super.buildUi();
	    	GridBagConstraints constraints =  new GridBagConstraints();

	    	// Row 1 of northPanel holds the publish rate label and field side by side.
	    	JPanel layoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
	    	constraints.gridx = 0;
	    	constraints.gridy = 1;
	    	constraints.gridwidth = 2;
	    	constraints.anchor = GridBagConstraints.WEST;
	    	constraints.fill = GridBagConstraints.NONE;
	    	constraints.insets = new Insets(0, 0, 5, 5);
	        northPanel.add(layoutPanel, constraints);
		
			layoutPanel.add( new JLabel("Publish Rate (100 msec)"));
	        
	        publishTimeField = new NumberField(false,false,true,null,MAX_PUBLISH_TIME);
	        publishTimeField.getAccessibleContext().setAccessibleName("PublishTime");
			layoutPanel.add( publishTimeField);
	        
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setPreferredSize(new Dimension(500, 240));
			
			 topicTable = new EditableTable();
			 // Ten fixed rows numbered 1 to 10; row 1 has no retain checkbox, rows 2 to 10 start
			 // with one.
			 topicTable.setModel(new DefaultTableModel(
		            new Object [][] {
		                {"1",null,null,null},
		                {"2",null,null,new CheckBoxField()},
		                {"3",null,null,new CheckBoxField()},
		                {"4",null,null,new CheckBoxField()},
		                {"5",null,null,new CheckBoxField()},
		                {"6",null,null,new CheckBoxField()},
		                {"7",null,null,new CheckBoxField()},
		                {"8",null,null,new CheckBoxField()},
		                {"9",null,null,new CheckBoxField()},
		                {"10",null,null,new CheckBoxField()}
		            },
		            new String [] {
		                "Item No", "Broker Topics", "Payload", "Retain"
		            }
		        ) {
		        	    Class[] columnClasses = new Class[] { Integer.class, Object.class, Object.class, Object.class };
		        	    // The item number column is read-only; the other three can be edited.
		        	    boolean[] editableColumn = new boolean[] {false, true, true, true };
		        	    
		        	    @Override
		        	    public Class getColumnClass(int col) {
		        	        return columnClasses[col];
		        	    }
		        	    @Override
		        	    public boolean isCellEditable(int rowIndex, int colIndex) {
		        	        return editableColumn[colIndex];
		        	    }
		        	});
		        
		        
		        scrollPane.setViewportView(topicTable);
		        
		        // Runs after the model is set so the editors and widths apply to its four columns.
		        configureTable();
		        
		        // The table sits at row 3 of northPanel, spanning four columns at its preferred
		        // 500 by 240 size.
		        constraints = new GridBagConstraints();
		        constraints.gridx = 0;
		        constraints.gridy = 3;
		        constraints.gridwidth = 4;
		        constraints.anchor = GridBagConstraints.WEST;
		        constraints.fill = GridBagConstraints.NONE;
		        constraints.insets = new Insets(5, 0, 0, 0);
		        northPanel.add(scrollPane, constraints);
		        
		        topicTable.getModel().addTableModelListener( new TableModelListener() {
		            @Override
		            public void tableChanged(TableModelEvent tme) {
		                int col = tme.getColumn();
		                if ( tme.getType() == TableModelEvent.UPDATE
		                        && (col == 1 || col == -1)) {
		                     TableModel model = topicTable.getModel();
		                     model.removeTableModelListener(this);
		                     model.addTableModelListener(this);
		                }
		            }
		        });
	        
			}
		
	    private void configureTable() {

	        topicTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        // One editor per column in model order: number, topic name, payload tag limited to
	        // string outputs, and a centered checkbox for retain.
	        EditableValue[] editors = new EditableValue[4];
	        editors[0] = new NumberField();
	        editors[1] = new NameField();
	        editors[2] = new TagSelectorField(ProjectManager.getTagnameDictionary(), new TagFilter(ItemKind.STRING_OUT));
	        CheckBoxField cb = new CheckBoxField();
	        cb.setHorizontalAlignment(SwingConstants.CENTER);
	        editors[3] = cb;
	        topicTable.setEditors(editors);

	        TableColumnModel columnModel = topicTable.getColumnModel();
	        // Widths are twentieths of 400: 20, 220, 140 and 20 pixels.
	        int width = 400;
	        columnModel.getColumn(0).setPreferredWidth(1 * width / 20);
	        columnModel.getColumn(1).setPreferredWidth(11 * width / 20);
	        columnModel.getColumn(2).setPreferredWidth(7 * width / 20);
	        columnModel.getColumn(3).setPreferredWidth(1 * width / 20);
	        
	        topicTable.setRowHeight(21);

	    }

}
