/*
 * Describes an MQTT publish session as three parallel lists, where the same index in topicItems,
 * payloadItems and retainItems forms one publish row. getInputTable flattens them into ten display
 * rows, and setInputTable rebuilds all three lists from such a table, so the two round-trip. The
 * name, id, QoS and the enable, success, error and errorCode operands live in AdcMQTTSession. This
 * class adds its own publishTime field and reports the PUB session type.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

/**
 * MQTT publisher session holding up to ten topic, payload and retain entries.
 * 
 * Payloads are held as AdcDataOperand entries and topics as strings.
 */
public class AdcMQTTPublisher extends AdcMQTTSession {

	/**
	 * Kept here rather than in the base class; the overriding setPublishTime writes this field,
	 * which starts at 100.
	 */
	private int publishTime = 100;


	/**
	 * Array of 10 AdcDataOperand to hold MQTT payload items.
	 */
	private Vector<AdcDataOperand> payloadItems = new Vector<AdcDataOperand>(10);
	/**
	 * Array of 10 Boolean values to store for whether the payload is retained or not.
	 */
	private Vector<Boolean> retainItems = new Vector<Boolean>(10);

	/** Array of 10 Strings to hold as MQTT Topic items */
	private Vector<String> topicItems = new Vector<String>(10);

	public AdcMQTTPublisher() {
		super();
	}

	public AdcMQTTPublisher(String name, int messageId) {
		super(name, messageId);
	}

	@Override
	public SessionType getMessageType() {
		return SessionType.PUB;
	}

	@Override
	public int compareTo(AdcMQTTSession s) {
		return super.compareTo(s);
	}

	/**
	 * @return the publishTime
	 */
	@XmlElement
	public int getPublishTime() {
		return publishTime;
	}

	/**
	 * @return the payloadItems
	 */
	@XmlElement
	public Vector<AdcDataOperand> getPayloadItems() {
		return payloadItems;
	}

	/**
	 * @return the retainItems
	 */
	@XmlElement
	public Vector<Boolean> getRetainItems() {
		return retainItems;
	}

	/**
	 * @return the topicItems
	 */
	@XmlElement
	public Vector<String> getTopicItems() {
		return topicItems;
	}

	/**
	 * Builds a table of ten rows: row number, topic, payload and retain flag.
	 *
	 * @return an input table.
	 */
	public Vector<Vector<Object>> getInputTable() 
	{
		// Always builds ten rows, whatever the list sizes: a missing topic or payload becomes null
		// and a missing retain flag becomes false. For example, with three topics and no retain
		// flags, rows 4 to 10 read [n, null, payload or null, false], and rows 1 to 3 also end in
		// false.
		Vector<Vector<Object>> vecRowDataTable = new Vector<Vector<Object>>();
		for (int row_idx = 0; row_idx < 10; ++row_idx) {
			Vector<Object> vecRowData = new Vector<Object>();
			// Column 0 is the one-based row number, so list index 0 shows as row 1.
			vecRowData.add(row_idx + 1);
			/** Topic column is a string, no special handling needed other than null check */
			if (getTopicItems().size() > row_idx) {
				vecRowData.add(getTopicItems().get(row_idx));
			} else {
				vecRowData.add(null);
			}
			/** The payload item is stored as an AdcDataOperand */
			if (getPayloadItems().size() > row_idx) {
				// The payload goes through resolveOperand before it is placed, so the table holds
				// that result rather than the stored element.
				vecRowData.add(resolveOperand(getPayloadItems().get(row_idx)));
			} else {
				vecRowData.add(null);
			}
			if (getRetainItems().size() > row_idx) {
				vecRowData.add(getRetainItems().get(row_idx));
			} else {
				vecRowData.add(false);
			}
			vecRowDataTable.add(vecRowData);
		}
		return vecRowDataTable;
	}

	/**
	 * @param publishTime
	 *            the publishTime to set
	 */
	@Override
	public void setPublishTime(int publishTime) {
		this.publishTime = publishTime;
	}

	/**
	 * @param payloadItems
	 *            the payloadItems to set
	 */
	public Vector<AdcDataOperand> setPayloadItems(Vector<AdcDataOperand> payloadItems) {
		this.payloadItems = payloadItems;
		return payloadItems;
	}

	/**
	 * @param retainItems
	 *            the retainItems to set
	 */
	public Vector<Boolean> setRetainItems(Vector<Boolean> retainItems) {
		this.retainItems = retainItems;
		return retainItems;
	}

	/**
	 * @param topicItems
	 *            the topicItems to set
	 */
	public Vector<String> setTopicItems(Vector<String> topicItems) {
		this.topicItems = topicItems;
		return topicItems;
	}

	/**
	 * Rebuilds the three lists from the rows of the given table.
	 */
	public void setInputTable(Vector<Vector<Object>> table) {
		// Fresh vectors replace the old ones, so lists handed out earlier by the getters are no
		// longer attached to this session.
		topicItems = new Vector<String>(10);
		payloadItems = new Vector<AdcDataOperand>(10);
		retainItems = new Vector<Boolean>(10);
		// The table must have at least ten rows of at least four columns, or get throws. Column 1
		// must be a String, column 2 an AdcDataOperand and column 3 a Boolean, or the cast throws
		// ClassCastException. Column 0, the row number, is ignored, and each list ends with
		// exactly ten entries, nulls included.
		for (int inst_idx = 0; inst_idx < 10; ++inst_idx) {
			Vector<Object> row = table.get(inst_idx);
			topicItems.add(inst_idx, (String) row.get(1));
			payloadItems.add(inst_idx, (AdcDataOperand) row.get(2));
			retainItems.add(inst_idx, (Boolean) row.get(3));
		}
	}

}
