/*
 * Models a peer synchronization point whose role as publisher or subscriber comes from the model
 * definition ID copied in init. It holds operands for an enable bit, a primary data block and an
 * optional second block, each returned through resolveOperand. It also holds a structure operand
 * that is reset once its tag is marked deleted. getTags collects these operands for subclasses to
 * extend, and the block-attribute methods turn a data operand's tag into a byte size and element
 * count capped at getMaxDataBlockSize.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.Tagged;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

/**
 * Provides a ProNET synchronization point
 * as Publisher or Subscriber<br/><br/>
 */
public abstract class PeerSync extends AdcExternalDeviceModule implements Tagged
{
    /**
     * Stays -1 until init or setModelDefId runs, so neither isPublisher nor isSubscriber is true
     * before then.
     */
    private int modelDefId = -1;
    private String peerNodeName = null;
    private boolean useSecondData = false;
    private boolean usingStructure = false;
    private AdcDataOperand structureName = new AdcDataOperand();
    private AdcDataOperand enableBit = null;
    private AdcDataOperand data = null;
    private AdcDataOperand secondData = null;
    /**
     * Also serves as the ID number. A value of -1 marks it unassigned, which lets setIdNumber fill
     * it in once.
     */
    private int globalId = -1;
    
    /*------------------------------------------------------------*/
    @XmlElement
    public String getPeerNodeName() { return peerNodeName; }
    @Override
    @XmlElement
    public int getIdNumber() {
    	return globalId;
    }
    @XmlElement
    public int getGlobalId() { return globalId; }
    @XmlElement
    public int getModelDefId() { return modelDefId; }
    @XmlElement
    public AdcDataOperand getEnableBit() {
    	return resolveOperand(enableBit);
    }
    @XmlElement
    public AdcDataOperand getData() {
    	return resolveOperand(data); 
    }
    @XmlElement
    public AdcDataOperand getSecondData() { return resolveOperand(secondData); }
    @XmlElement
    public boolean getUseSecondData() {
    	return useSecondData;
    }
    /**
     * Resets the structure operand when its tag has been deleted: the operand's data is emptied
     * and usingStructure turns false. A null structure is first replaced by a new empty operand,
     * so getStructureName never returns null.
     */
    private void clearDeletedStructure() {
		if (this.structureName == null) {
			this.structureName = new AdcDataOperand();
		}
		AdcDataOperand structure = this.structureName;
		if (structure != null && structure.getTag() != null && structure.getTag().isDeleted()) {
			structure.setData("");
			usingStructure = false;
		}
	}
    /**
     * Unlike getUsingStructure, this runs the deleted-structure check first, so calling it can
     * clear usingStructure as a side effect.
     */
    @XmlElement
    public boolean isUsingStructure() {
    	clearDeletedStructure();
    	return usingStructure;
    }
    @XmlElement
    public boolean getUsingStructure() {
    	return usingStructure;
    }
    @XmlElement
    public AdcDataOperand getStructureName(){
    	clearDeletedStructure();
    	return structureName;
    }
    /*------------------------------------------------------------*/
    public void setPeerNodeName(String peerNodeName){
    	this.peerNodeName = peerNodeName; 
    	} 
    /**
     * Takes effect only while globalId is still negative, so the first assignment wins and later
     * calls are ignored; setGlobalId overwrites unconditionally.
     */
    @Override
    public void setIdNumber(int idNumber) {
    	if (globalId < 0) {
    		globalId = idNumber;
    	}
    }
    public void setGlobalId(int globalID) {
    	globalId = globalID;
    }
    public void setModelDefId(int modelID){ this.modelDefId = modelID; }
    public void setEnableBit(AdcDataOperand bit) { this.enableBit = bit; }
    public void setData(AdcDataOperand tag) { this.data = tag; }
    public void setSecondData(AdcDataOperand tag) { this.secondData = tag; }
    public void setUseSecondData(boolean b) { this.useSecondData = b; } 
    public void setStructureName(AdcDataOperand aStruct) { structureName = aStruct; }
    public void setUsingStructure(boolean bIn) { usingStructure = bIn; } 
	/*------------------------------------------------------------*/
    // Get a unique key for our Icon graphics based on the type of PLC
    @Override
    protected String getImageKey(){ return( "" ); }
    /**
     * Must run after the model definition is set, because it caches the definition's ID that
     * isPublisher and isSubscriber compare against.
     */
    @Override
    public void init() {
    	modelDefId = getModelDef().getId();
    	}
    public boolean isPublisher() {
    	return (modelDefId == 256);
    }
    public boolean isSubscriber() {
    	return (modelDefId == 512);
    }
	/**
	 * The order is enable bit, data, then second data, and subclasses append their own operands
	 * after these. The second data operand is included even when useSecondData is false.
	 */
	@Override
	public ArrayList<AdcDataOperand> getTags() {
		ArrayList<AdcDataOperand> list = new ArrayList<AdcDataOperand>();
		list.add(getEnableBit());
		list.add(getData());
		list.add(getSecondData());
		return list;
		} 
	
	public int getMaxDataBlockSize() { return 128; }
	public int getMaxDataSize() { return 256; }
	
	/** Returns the data block's byte size and element count, limited to the maximum block size. */
	public int[] getDataBlockAttributes () {
		return computeBlockAttributes(getData());
	}
	
	/**
	 * When useSecondData is false, the null operand yields {0, 0}.
	 */
	public int[] getOptionalDataBlockAttributes () {
		return computeBlockAttributes(getUseSecondData()  ?  getSecondData()  :  null);
	}
	
	/**
	 * The element count is the smaller of the tag's element count and how many elements of
	 * getElementSize(true) fit in getMaxDataBlockSize. The byte size multiplies that count by
	 * getElementSize(). For example, 100 elements with both sizes 2 gives min(100, 128/2 = 64) =
	 * 64, and the result is {128, 64}. A null operand or tag gives {0, 0}.
	 */
	private int[] computeBlockAttributes (AdcDataOperand opStructure) {
		AdcAbstractTag tmpTag = opStructure != null  ?  opStructure.getTag() : null;
		
		int ctElements = Math.min(tmpTag != null  ?  tmpTag.getElementCount() : 0, tmpTag != null  ?  getMaxDataBlockSize() / tmpTag.getElementSize(true) : 0);
		
		return new int[] { tmpTag != null  ?  ctElements * tmpTag.getElementSize() : 0, ctElements };
	}
	
	@Override
	public String toString() { 
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		return(buffer.toString());
	}
	@Override
	public void setDeviceName(String name) {}
	@Override
	public String getSlaveIpAddress() { return(null); }
	public AdcDataOperand getStatusBit() { return(null); }
	public void setStatusBit(AdcDataOperand bit) {}
}
