/*
 * Describes an MQTT subscribe session as three parallel lists, topicItems, payloadItems and
 * receiveItems, where the same index in each forms one subscription row. getInputTable flattens
 * them into ten table rows, and setInputTable rebuilds the lists from such a table. The enable,
 * success, error and errorCode operands come from AdcMQTTSession.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

/**
 * MQTT subscriber session.
 * <br>
 * <br>
 * Note, AdcDataOperands at the base class hold enable, success, error, errorCode
 * 
 *
 */
public class AdcMQTTSubscriber extends AdcMQTTSession {
	
	/** Array to hold the MQTT topic items */
	private Vector<String> topicItems = new Vector<String>(10);
	/** Array to hold the payload items as AdcDataOperand */
	private Vector<AdcDataOperand> payloadItems = new Vector<AdcDataOperand>(10);
	/** Array of received data items */
	private Vector<AdcDataOperand> receiveItems = new Vector<AdcDataOperand>(10);
	
	public AdcMQTTSubscriber() {
		super();
	}
	

	public AdcMQTTSubscriber(String name, int messageId) {
		super(name, messageId);
	}

	@Override
	public SessionType getMessageType(){
		return SessionType.SUB;
	}
	
	@Override
	public int compareTo(AdcMQTTSession s){
		return super.compareTo(s);
	}
	

	/**
	 * @return the payloadItems
	 */
	@XmlElement
	public Vector<AdcDataOperand> getPayloadItems() {
		return payloadItems;
	}

	/**
	 * @return the receiveItems
	 */
	@XmlElement
	public Vector<AdcDataOperand> getReceiveItems() {
		return receiveItems;
	}

	/**
	 * @return the topicItems
	 */
	@XmlElement
	public Vector<String> getTopicItems() {
		return topicItems;
	}



	public Vector<Vector<Object>> getInputTable() {
		// Ten rows are always built: column 0 is the one-based row number, then topic, payload and
		// receive item, each null where its list is shorter than the row. Payload and receive
		// entries pass through resolveOperand, so with two topics and no items, row 3 reads [3,
		// null, null, null].
		Vector<Vector<Object>> vecRowDataTable = new Vector<Vector<Object>>();
		for (int idx=0; idx < 10; idx++) {
			Vector<Object> row = new Vector<Object>();
			
			// 1st (0) entry = row number
			row.add(idx + 1);
			
			// Topic column
			if (getTopicItems().size() > idx) {
				row.add(getTopicItems().get(idx));
			}else {
				row.add(null);
			}
			
			if (getPayloadItems().size() > idx) {
				row.add(resolveOperand(getPayloadItems().get(idx)));
			}else {
				row.add(null);
			}

			if (getReceiveItems().size() > idx) {
				row.add(resolveOperand(getReceiveItems().get(idx)));
			}else {
				row.add(null);
			}

			vecRowDataTable.add(row);
		}
		return vecRowDataTable;
	}
	
	

	/**
	 * @param o the payloadItems to set
	 */
	public Vector<AdcDataOperand> setPayloadItems(Vector<AdcDataOperand> o) {
		payloadItems = o;
		return payloadItems;
	}

	/**
	 * @param o the receiveItems to set
	 */
	public Vector<AdcDataOperand> setReceiveItems(Vector<AdcDataOperand> o) {
		receiveItems = o;
		return receiveItems;
	}

	/**
	 * @param o the topicItems to set
	 */
	public Vector<String> setTopicItems(Vector<String> o) {
		topicItems = o;
		return topicItems;
	}



	/**
	 * Rebuilds the three lists from the rows of the given table.
	 */
	public void setInputTable(Vector<Vector<Object>> t) {
		// New vectors replace the old ones, detaching any lists returned earlier by the getters.
		topicItems = new Vector<String>(10);
		payloadItems = new Vector<AdcDataOperand>(10);
		receiveItems = new Vector<AdcDataOperand>(10);
		// Needs at least ten rows of at least four columns. Columns 1 to 3 are cast to String,
		// AdcDataOperand and AdcDataOperand, and a wrong type throws ClassCastException. Column 0
		// is ignored, and each list ends with exactly ten entries.
		for (int idx=0; idx < 10; idx++) {
			Vector<Object> v = t.get(idx);
			
			topicItems.add(idx, (String)v.get(1));
			payloadItems.add(idx, (AdcDataOperand) v.get(2));
			receiveItems.add(idx, (AdcDataOperand) v.get(3));
		}
	}


	
}
