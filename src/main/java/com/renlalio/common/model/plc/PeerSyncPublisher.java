/*
 * Publisher form of the peer synchronization point. It adds element counts for the primary and
 * second data blocks and a duplicate-publisher bit operand, reports its own type name and icon
 * key, and extends the inherited tag list.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

/**
 * Provides a ProNET synchronization Publisher point
 * <br/><br/>
 */
public class PeerSyncPublisher extends PeerSync {
	/**
	 * Both counts default to 1 and the setters store whatever value they are given.
	 */
	private int elements = 1;
	private int secondElements = 1;
	private AdcDataOperand duplicatePublisherBit = null;
    /*------------------------------------------------------------*/
	@XmlElement
	public int              getElements() { return elements; }
    @XmlElement
    public int              getSecondElements() { return secondElements; }
    @XmlElement
    public AdcDataOperand  getDuplicatePublisherBit() {
    	return resolveOperand(duplicatePublisherBit);
    }
    public void setElements(int size) { elements = size; }
    public void setSecondElements(int elementCount) { this.secondElements = elementCount; }
    public void setDuplicatePublisherBit(AdcDataOperand bit) { this.duplicatePublisherBit = bit; }
	/*------------------------------------------------------------*/
    // Get a unique key for our Icon graphics based on the type of PLC
    @Override
    protected String getImageKey(){ return( "pronet_pub" ); }
    @Override
    public String getTypeName() { return("ProNET Publisher"); }
	/**
	 * Appends the duplicate-publisher bit after the base enable, data and second-data operands,
	 * giving four entries.
	 */
	@Override
	public ArrayList<AdcDataOperand> getTags() {
		ArrayList<AdcDataOperand> list = super.getTags();
		list.add(getDuplicatePublisherBit());
		return list;
	}
	/**
	 * The label spans two lines. For example, global ID 7 gives "Publisher" and then "Broadcasting
	 * Global Id: 7".
	 */
	@Override
	public String getDeviceName(){
		return( "Publisher \nBroadcasting Global Id: " + getGlobalId() );
	}
}
