/*
 * Subscriber form of the peer synchronization point. It keeps status and data-mismatch bit
 * operands, both returned through resolveOperand, and overrides the base status-bit accessors,
 * which otherwise return null and ignore the value. Both bits are appended to the inherited tag
 * list.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

/**
 * Provides a ProNET synchronization Subscriber point
 * <br/><br/>
 */
public class PeerSyncSubscriber extends PeerSync {
	
	private AdcDataOperand statusBit = null;
	private AdcDataOperand dataMismatchBit = null;
    /*------------------------------------------------------------*/
    @Override
    @XmlElement
    public AdcDataOperand getStatusBit() {
    	return resolveOperand(statusBit);
    }
    @XmlElement
    public AdcDataOperand getDataMismatchBit() {
    	return resolveOperand(dataMismatchBit);
    }
    /**
     * Replaces the base no-op, so a status bit is stored only on subscribers.
     */
    @Override
    public void setStatusBit(AdcDataOperand statusBit) { 
    	this.statusBit = statusBit; 
    }
    public void setDataMismatchBit(AdcDataOperand dataMismatchBit) { 
    	this.dataMismatchBit = dataMismatchBit; 
    }
	/*------------------------------------------------------------*/
    // Get a unique key for our Icon graphics based on the type of PLC
    @Override
    protected String getImageKey(){ return( "pronet_sub" ); }
    @Override
    public String getTypeName() { return("ProNET Subscriber"); }
	/**
	 * The result order is enable, data, second data, status, then data mismatch: five entries.
	 */
	@Override
	public ArrayList<AdcDataOperand> getTags() {
		ArrayList<AdcDataOperand> list = super.getTags();
		list.add(getStatusBit());
		list.add(getDataMismatchBit());
		return list;
	}
	/**
	 * Puts the global ID on a second line, such as "Listening For Global Id: 7".
	 */
	@Override
	public String getDeviceName(){
		return( "Subscriber \nListening For Global Id: " + getGlobalId() );
	}
}
