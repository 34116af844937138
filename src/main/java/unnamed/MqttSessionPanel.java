/*
 * Provides the shared Swing form for editing an MQTT session's tag bindings and QoS, with the data
 * table left to subclasses. The constructor builds the widgets first and only then stores the
 * session and the context from ProjectManager. A subclass calls initPins once the session is set;
 * it binds the tag fields, fills the QoS choices and loads the session's values. Afterwards verify
 * checks the entry, hasAnyField reports edits, and collectConfig gathers only the edited values
 * into a map keyed by the session.
 */
package unnamed;

import com.renlalio.common.model.Tagged;
import com.renlalio.common.model.plc.AdcMQTTSession;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class MqttSessionPanel extends JPanel implements ModuleConfigurable {

	protected static int ACCESS_NONE = 0;
	protected static int ACCESS_READ = 1;
	protected static int ACCESS_WRITE = 2;

	private static boolean enabled = true;
	
	// The session that I represent
	private AdcMQTTSession session = null;
	
	// The module context.
	private TagNameDictionary context = null;
	
	// Main UI components
	private JPanel boxPanel;
	private TagSelectorField successField;
	private TagSelectorField errorField;
	private TagSelectorField enableField;
	private TagSelectorField errorCodeField;
	private ValueComboBox qosField;
	/**
	 * Grid of labels and selectors, protected so subclasses can add rows below row 2, as the
	 * subscriber table does at row 3.
	 */
	protected JPanel northPanel;
	
	/**
	 * buildUi runs before session and context are assigned, so it and any override must not read
	 * them.
	 */
	public MqttSessionPanel(AdcMQTTSession session) {
		buildUi();
		this.session = session;
		this.context = ProjectManager.getTagnameDictionary();
	}
	
	protected AdcMQTTSession getSession() {
		return session;
	}
	
	public String getMessageName() {
		return session != null ? session.getName() : "<No Message Name>";
	}
	
	protected boolean isEditable() {
		return true;
	}
	
	/**
	 * Returns the editable table of the subclass.
	 */
	abstract EditableTable getTable();
	
	/**
	 * Must run only after the constructor has set the session, because it reads the session's name
	 * and values; it ends with loadValues, which reaches any subclass override.
	 */
	public void initPins() {
		ArrayList<Integer> qoses = new ArrayList<Integer>();
		qoses.add(0);
		qoses.add(1);
		qosField.setItems(qoses);
		
		// The label prefix joins the first two space-separated words of the session name, so "MQTT
		// Sub 1" gives "MQTTSub" and labels such as "MQTTSubError"; a name with fewer than two
		// words makes words[1] throw ArrayIndexOutOfBoundsException.
		String[] words = session.getName().split(" ");
		String prefix = words[0] + words[1];
		// One boolean-output filter, marked not required, is shared by the Error, Success and
		// Enable selectors.
		TagFilter filter = new TagFilter(ItemKind.BOOLEAN_OUT);
		filter.setMandatory(false);
		errorField.bind(context, filter);
		errorField.setName("Error");
		errorField.setLabel(prefix + "Error");
		successField.bind(context, filter);
		successField.setName("Success");
		successField.setLabel(prefix + "Success");
		enableField.bind(context, filter);
		enableField.setName("Enable");
		enableField.setLabel(prefix + "Enable");
		
		filter = new TagFilter(ItemKind.INTEGER_OUT);
		errorCodeField.bind(context, filter);
		errorCodeField.setName("Error Code");
		errorCodeField.setLabel(prefix + "ErrorCode");
		
		
		// Filter for the 1D integer data types, without data type 175
		List<Integer> dts = new ArrayList<Integer>();
		dts.addAll(ItemKind.INTEGER_1D.getDataTypes());
		int i = 0;
		for (int dt : dts) {
			if (dt == 175) {
				dts.remove(i);
				break;
			}
			i++;
		}
		filter = new TagFilter(dts);
	
		filter.setLimit(35);
		
		loadValues();
		
	}
	
	/**
	 * Copies the session's stored tags and QoS into the editors; subclasses extend it to load
	 * their own data.
	 */
	protected void loadValues() {
		errorField.setValue(session.getError());
		successField.setValue(session.getSuccess());
		enableField.setValue(session.getEnable());
		errorCodeField.setValue(session.getErrorCode());
		qosField.setValue(session.getQoS());
	}
	
	public void onInit() {
	}
	
	/**
	 * Only the Enable tag is mandatory: when it is empty, a localized error naming the session is
	 * shown and false is returned, while the other fields may stay blank.
	 */
	@Override
	public boolean verify() {
		boolean verified = true;
		if (enableField.getValue() == null) {
			Dialogs.showMessage(this,
					ResourceLoader.getString("apps/uilabels/AdcMQTTConfig", "ENABLE_TAG_REQUIRED", session.getName()),
					ResourceLoader.getString("apps/uilabels/AdcMQTTConfig", "ERROR"));
			verified = false;
			
		}
		return verified;
	}
	
	
	/**
	 * Return true if any of the field values have been changed; otherwise false.
	 */
	public boolean hasAnyField() {
		return enableField.isChanged()
				|| errorField.isChanged()
				|| errorCodeField.isChanged()
				|| qosField.isModified()
				|| successField.isChanged();
	}
	
	@Override
	public boolean isVerifiable() {
		return true;
	}
	
	/**
	 * Only edited fields are stored, under the keys Enable, Error, Success, ErrorCode and QoS. The
	 * session's entry is always replaced, with an empty map when nothing changed, and the same map
	 * is returned so subclasses can add to that entry.
	 */
	public HashMap<Tagged, HashMap<String, Object>> collectConfig(HashMap<Tagged, HashMap<String, Object>> sessionMap) {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		if (enableField.isChanged()) {
			fields.put("Enable", enableField.getValue());
		}
		if(errorField.isChanged()) {
			fields.put("Error", errorField.getValue());
		}
		if(successField.isChanged()) {
			fields.put("Success", successField.getValue());
		}
		if(errorCodeField.isChanged()) {
			fields.put("ErrorCode", errorCodeField.getValue());
		}
		if (qosField.isModified()) {
			fields.put("QoS", qosField.getValue());
		}
		sessionMap.put(session, fields);
		return sessionMap;
	}
	
	
	@Override
	public List<ConfigItem> getEditors() {
		// A new list is built on each call, so subclasses can append the table's operands to it;
		// the QoS selector is not among the editors.
		List<ConfigItem> items = new ArrayList<ConfigItem>();
		items.add((ConfigItem)enableField);
		items.add((ConfigItem)errorField);
		items.add((ConfigItem)successField);
		items.add((ConfigItem)errorCodeField);
		return items;
	}

	
	/**
	 * The Enable label and selector sit in columns 0 and 1 of row 0, Success, Error and Error Code
	 * sit in columns 2 and 3 of rows 0 to 2, and QoS spans columns 0 and 1 of row 2; boxPanel
	 * fills the center.
	 */
	protected void buildUi() {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout(0, 5));
		
		boxPanel = new JPanel();
		add(boxPanel);
		boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
		
		northPanel = new JPanel();
		northPanel.setLayout(new GridBagLayout());
		add(northPanel, BorderLayout.NORTH);
		
		// ENABLE CONTROL
		JLabel lblEnable = new JLabel("Enable");
		northPanel.add(lblEnable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		
		enableField = new TagSelectorField();
		// Only this selector has a horizontal weight of 1.0, so spare grid width goes to column 1.
		northPanel.add(enableField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		// SUCCESS SEMAPHORE
		JLabel lblSuccess = new JLabel("Success");
		northPanel.add(lblSuccess, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		successField = new TagSelectorField();
		northPanel.add(successField, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		successField.getAccessibleContext().setAccessibleName("Connection");
		successField.getAccessibleContext().setAccessibleDescription("");
		
		// ERROR SEMAPHORE
		JLabel lblError = new JLabel("Error");
		northPanel.add(lblError, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		errorField = new TagSelectorField();
		northPanel.add(errorField, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		errorField.getAccessibleContext().setAccessibleName("Connection");
		errorField.getAccessibleContext().setAccessibleDescription("");
		
		// ERROR CODE
		JLabel lblErrorCode = new JLabel("Error Code");
		northPanel.add(lblErrorCode, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		errorCodeField = new TagSelectorField();
		northPanel.add(errorCodeField, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		errorCodeField.getAccessibleContext().setAccessibleName("ErrorCode");
		
		// QoS
		JPanel qosPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		northPanel.add(qosPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		qosPanel.add(new JLabel("QoS"));
		qosField = new ValueComboBox();
		qosPanel.add(qosField);
	}
}
