/*
 * Models one motion-sequencer function block. It holds a fixed 25-row table of command, attribute
 * and two parameter operands, plus trigger, stop and status settings. The table is stored as
 * parallel vectors that JAXB reads and writes through the annotated getters. Editors use a row
 * view instead: getSeqTable builds 25 six-cell rows from the vectors, padding short vectors with
 * zeros and nulls, and setSeqTable rebuilds all four vectors from such rows, packing two attribute
 * bytes into one int. The nested Command enum supplies command names and, per command, the paired
 * name and value lists for the two attribute bytes.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.AnalogyOptions;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.core.xml.CollectionWrapperAdapter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import unnamed.InputTextFormatter;

/**
 * The four table vectors are parallel: index i in each belongs to segment i+1. Readers treat any
 * index past a vector's size as command 0, attribute 0 and null operands, so the vectors may hold
 * fewer than 25 entries.
 */
@SuppressWarnings("unused")
public class AdcInst_MSEQ extends AdcFunctionBlock 
	implements HsModelIfc, HsModelIfc.AmcNameInstruction 
{
	//////////////////////////////////////////////////////////////////////
	// Data 
	//////////////////////////////////////////////////////////////////////
	/** Enable */
	private boolean enable = false;
	/** "EnableTriggerStartOpt" */
	private boolean enableTriggerStartOpt = false;
	/** "StopOpt" */
	private int stopOpt = 0;
	/** "ChannelNbr" */
	private int channelNbr = 0;
	/** Trigger Edge */
	private int triggerEdge = 0;
	/** Trigger Input */
	private int triggerInput = 0;
	/** "ResetTableToSegmentId" */
	private int resetTableToSegmentId = 1;
	/** "NumberSegments" */
	private int numberSegments = 2;
	/** "ModuleName" */
	private String moduleName = "";
	/** "ChannelName" */
	private String channelName = null;
	/** "RampRate" */
	private AdcDataOperand rampRate = null;
	/** "Jerk" */
	private AdcDataOperand jerk = null;
	/** Sequence Input */
	private AdcDataOperand seqInputArray = null; 
	/** Sequence Output */
	private AdcDataOperand seqOutputArray = null;
	/** Move Status */
	private AdcDataOperand moveStatus = null;
	/** CurrentSegment */
	private AdcDataOperand currentSegment = null;
	/** InProgress */
	private AdcDataOperand inProgressBit = null;
	/** Complete */
	private AdcDataOperand completeBit = null;
	/** Command List */
	private Vector<Integer> commandValues = new Vector<Integer>(25);
	/** Attrib Values */
	private Vector<Integer> attribValues = new Vector<Integer>(25);
	/** Param 1 - 25 */
	private Vector<AdcDataOperand> param1Values = new Vector<AdcDataOperand>(25);
	/** Param 2 - 25 */
	private Vector<AdcDataOperand> param2Values = new Vector<AdcDataOperand>(25);

	//////////////////////////////////////////////////////////////////////
	// Construction 
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_MSEQ()
	{
		// Used by JAXB and by clone; every field keeps its declared default, such as 1 for the
		// jump-to segment and 2 for the segment count.
		super();
	}
	/** Construct with the given instruction name */
	public AdcInst_MSEQ(String strInstructionName)
	{
		super(strInstructionName);
	}
	
	/**
	 * Builds a fresh block that carries the display name passed to the superclass constructor; all
	 * other fields keep their defaults.
	 */
	public static AdcInst_MSEQ DefaultInstance()
	{
		return new AdcInst_MSEQ("Motion Sequencer");
	}
	

	//////////////////////////////////////////////////////////////////////
	// Getters 
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public boolean getEnable()
	{
		return enable;
	}

	@XmlElement
	public int getStopOpt() 
	{
		return stopOpt;
	}

	@XmlElement
	public int getChannelNbr() 
	{
		return channelNbr;
	}

	@XmlElement
	public int getTriggerInput()
	{
		return triggerInput;
	}

	@XmlElement
	public int getTriggerEdge()
	{
		return triggerEdge;
	}

	@XmlElement
	public int getNumberSegments() 
	{
		return numberSegments;
	}

	@XmlElement
	public int getResetTableToSegmentId() 
	{
		return resetTableToSegmentId;
	}

	/**
	 * Formats the stored trigger input number with the module name as context, so the text changes
	 * when either setModuleName or setTriggerInput is called.
	 */
	public String getTriggerInputText() 
	{
		return InputTextFormatter.getInputText(this.getModuleName(), this.getTriggerInput());
	}

	public String getTriggerEdgeText() 
	{
		// Trigger edge: 0=Rise, otherwise Fall
		String retVal = (this.getTriggerEdge() == 0) ? "Rising" : "Falling";
		return retVal;
	}

	@Override
	@XmlElement
	public String getModuleName() 
	{
		return moduleName;
	}

	@Override
	@XmlElement
	public String getChannelName() 
	{
		return channelName;
	}

	@XmlElement
	public boolean getEnableTriggerStartOpt() 
	{
		return enableTriggerStartOpt;
	}

	/**
	 * Each operand getter returns resolveOperand of the stored field, not the field itself. JAXB,
	 * the table view and getDataOperands therefore see the resolved value, while copy works on the
	 * raw fields.
	 */
	@XmlElement
	public AdcDataOperand getInProgressBit()
	{
		return resolveOperand(this.inProgressBit);
	}

	@XmlElement
	public AdcDataOperand getCompleteBit()
	{
		return resolveOperand(this.completeBit);
	}

	@XmlElement
	public AdcDataOperand getMoveStatus() 
	{
		return resolveOperand(this.moveStatus);
	}

	@XmlElement
	public AdcDataOperand getCurrentSegment() 
	{
		return resolveOperand(this.currentSegment);
	}

	@XmlElement
	public AdcDataOperand getSeqOutputArray() 
	{
		return resolveOperand(this.seqOutputArray);
	}

	@XmlElement
	public AdcDataOperand getSeqInputArray() 
	{
		return resolveOperand(this.seqInputArray);
	}

	@XmlElement
	public AdcDataOperand getRampRate() 
	{
		return resolveOperand(this.rampRate);
	}

	@XmlElement
	public AdcDataOperand getJerk() 
	{
		return resolveOperand(this.jerk);
	}
	
	/**
	 * Returns the live vector, not a copy, so changes made by the caller alter this block
	 * directly; the table readers call this on every row and see such changes at once.
	 */
	@XmlElement
	public Vector<Integer> getCommandValues() 
	{
		return commandValues;
	}

	@XmlElement
	public Vector<Integer> getAttribValues() 
	{
		return attribValues;
	}

	/**
	 * The operand vectors are marshalled through CollectionWrapperAdapter rather than as plain
	 * elements, and entries may be null where a row has no operand.
	 */
	@XmlElement
	@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
	public Vector<AdcDataOperand> getParam1Values() 
	{
		return param1Values;
	}

	@XmlElement
	@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
	public Vector<AdcDataOperand> getParam2Values() 
	{
		return param2Values;
	}


	//////////////////////////////////////////////////////////////////////
	// Bizz Getters
	//  This is the presentation representation of the sequence table data. 
	//////////////////////////////////////////////////////////////////////
	private Vector<Vector<Integer>> buildAttribBytes()
	{
		// For each of the 25 rows, splits the stored attribute int into its low three bytes,
		// lowest first, and a missing row yields [0, 0, 0]. Example: 0x00030201 gives [1, 2, 3];
		// any bits above bit 23 are dropped.
		Vector<Vector<Integer>> byteArray = new Vector<Vector<Integer>>();
        Vector<Integer> attribList = this.getAttribValues();
        for (int idx=0; idx < 25; idx++)
        {
        	Vector<Integer> singleAttr = new Vector<Integer>();
            
        	// Break out the 24 bits of the attribute value into 3 bytes for editing.
        	int attrVal = 0; 
        	if (attribList.size() > idx) {
        		attrVal = attribList.get(idx);
        	}
            int nibble1 = (attrVal & 0x000000ff);
            int nibble2 = (attrVal & 0x0000ff00) >> 8;
            int nibble3 = (attrVal & 0x00ff0000) >> 16;
            singleAttr.add(nibble1);
            singleAttr.add(nibble2);
            singleAttr.add(nibble3);
        	byteArray.add(singleAttr);
        }
        return byteArray;
	}
	
	/**
	 * Builds the editor view as 25 rows of [segment number 1..25, command, attribute byte 0,
	 * attribute byte 1, param1, param2]. A row past a vector's size gets 0 for numbers and null
	 * for operands, so the result always has 25 full rows whatever was loaded. Example: attribute
	 * 0x0102 in segment 3 gives row [3, command, 2, 1, param1, param2].
	 */
	public Vector<Vector<Object>> getSeqTable()
	{
        Vector<Vector<Object>> retVal = new Vector<Vector<Object>>();
        Vector<Vector<Integer>> seqAttribs = buildAttribBytes();
        for (int idx=0; idx<25; idx++)
        {
        	Vector<Object> rowContent = new Vector<Object>();
        	rowContent.add(idx+1);
        	
        	if (getCommandValues().size() > idx) {
	        	rowContent.add(getCommandValues().get(idx));
        	} else {
	        	rowContent.add(0);
        	}
  
        	if (seqAttribs.size() > idx) {
	        	// NOTE: The third Attribute byte is ignored. 
	  			Vector<Integer> attribBytes = seqAttribs.get(idx);
	  			// Only bytes 0 and 1 reach the view, so an attribute written back through
	  			// setSeqTable always has a zero third byte.
	  			int     			nByteNbr2 = attribBytes.get(0); 
	  			int     			nByteNbr3 = attribBytes.get(1);
	        	rowContent.add(nByteNbr2);
	        	rowContent.add(nByteNbr3);

        	} else {
	        	rowContent.add(0);
	        	rowContent.add(0);
        	}
        	//
        	// Operators:
        	//
        	if (getParam1Values().size() > idx) {
	            AdcDataOperand ado1 = getParam1Values().get(idx);
	            // Table operands are resolved before they reach the editor, the same way the
	            // scalar operand getters resolve theirs.
	            ado1 = resolveOperand(ado1);
	        	rowContent.add(ado1);
        	} else {
	        	rowContent.add(null);
        	}
        	
        	if (getParam2Values().size() > idx) {
	            AdcDataOperand ado2 = getParam2Values().get(idx);
	            ado2 = resolveOperand(ado2);
	        	rowContent.add(ado2);
        	} else {
	        	rowContent.add(null);
        	}
        	
            retVal.add(rowContent);
        }
		return retVal;
	}
	
	/**
	 * Pairs each general input point with the description at the same index. The two lists from
	 * AMC_INFO must therefore be aligned, with the description list at least as long as the point
	 * list, and a repeated point keeps the last description.
	 */
	public Map<Integer, String> getTriggerDesc()
	{
		HashMap<Integer, String> retVal = new HashMap<Integer, String>();
		List<Integer> pointList = AdcAmcModule.AMC_INFO.GetGeneralInputPoints();
		List<String>  descrList = AdcAmcModule.AMC_INFO.GetGeneralInputPointDescriptions();
		int siz = pointList.size();
		for (int idx=0; idx<siz; idx++) {
			retVal.put(pointList.get(idx), descrList.get(idx));
		}
		return retVal;
	}
	
	/**
	 * Merges each row into one int, with the command in the low byte and the 24-bit attribute
	 * above it. Example: command 4 with attribute 0x0102 gives (0x0102 << 8) | 4 = 0x010204 =
	 * 66052. Missing rows give 0.
	 */
	public Vector<Integer> getCombinedAttributes()
	{
		Vector<Integer> retVal = new Vector<Integer>(25);
		for (int idx=0; idx<25; idx++) {
			
			int commandValue = 0;
        	if (getCommandValues().size() > idx) {
	        	commandValue = getCommandValues().get(idx);
        	}
			int attribValue = 0;
        	if (getAttribValues().size() > idx) {
	        	attribValue = getAttribValues().get(idx);
        	}
        	
        	attribValue = attribValue & 0x00ffffff; // 24 bits only.
        	attribValue = attribValue << 8;  
        	
			// The command is masked to its low byte so that a larger command value cannot
			// overwrite the attribute bits placed above it.
			int master = attribValue | (commandValue & 0x000000ff);
			retVal.add(master);
		}
		return retVal;
	}


	//////////////////////////////////////////////////////////////////////
	// CommandData 
	//  (command value, bit struct value and readable name)  
	//////////////////////////////////////////////////////////////////////
	public Vector<List> getCommandData() 
	{
		// Returns two lists in enum declaration order: index 0 holds the display names and index 1
		// the matching numeric codes, so position k in one list pairs with position k in the
		// other.
		Vector<List> commandData = new Vector<List>(2);
		List<Command> asList = java.util.Arrays.asList(Command.values());
		List<Integer> ids = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		for (Command c : asList) {
			ids.add(c.getId());
			names.add(c.getName());
		}
		commandData.add(names);
		commandData.add(ids);
		return commandData;
	}

	/**
	 * The result is [param1 options, param2 options], each itself a pair of [names, values] lists
	 * aligned by index.
	 */
	public Vector<Vector<Object>> getAttributeData(int nCommandId) 
	{
		return Command.getAttributeOptions(nCommandId);
	}

	public String getCommandName(int nCommandId) 
	{
		return Command.getCommandNameById(nCommandId);
	}

	/**
	 * Attr1 reads the first option list and Attr2 the second; a bit code that the command does not
	 * offer gives an empty string.
	 */
	public String getAttr1Name(int nCommandId, int nAttrBitCode) 
	{
		return Command.getAttrNameById(nCommandId, nAttrBitCode, 1);
	}

	public String getAttr2Name(int nCommandId, int nAttrBitCode) 
	{
		return Command.getAttrNameById(nCommandId, nAttrBitCode, 2);
	}
	
	/**
	 * Codes of the commands listed in Command.getMotionCommandIdList: 1, 2, 4, 5 and 6.
	 */
	public List<Integer> getMotionCommandIds() 
	{ 
		return Command.getMotionCommandIdList();
	}


	//////////////////////////////////////////////////////////////////////
	// Bizz Setters 
	//  This is the presentation representation of the sequence table data. 
	//////////////////////////////////////////////////////////////////////
	private int packAttribBits(Vector<Object> rowData) 
	{
		// Reverses the byte split of buildAttribBytes for the two visible bytes. Cell 2 becomes
		// the low byte and cell 3 the next, each masked to 8 bits, and a null cell counts as 0.
		// Example: cells 2 and 1 give 0x0102 = 258, and a cell of 300 keeps only 300 & 0xff = 44.
		// Cells 2 and 3 must hold Integer values or null.
		int attribBits = 0;
		if (rowData != null) 
		{
			int nByteNbr2 = (rowData.get(2) != null) ? (Integer)rowData.get(2) : 0;  
			int nByteNbr3 = (rowData.get(3) != null) ? (Integer)rowData.get(3) : 0;
			nByteNbr2 = (nByteNbr2 & 0x000000ff);
			nByteNbr3 = (nByteNbr3 & 0x000000ff);
			nByteNbr3 = (nByteNbr3 << 8) & 0x0000ff00;
			attribBits = nByteNbr2 | nByteNbr3;
		}
		return attribBits;
	}
    
	/**
	 * Replaces all four vectors with new ones rather than editing them, so vectors handed out
	 * earlier by the getters no longer belong to this block. Only the first 25 rows are read, and
	 * cell 0 (the segment number) is ignored. Fewer rows leave the vectors short, which readers
	 * treat as empty rows. Each row must be a Vector of at least six cells, with cell 1 an Integer
	 * or null and cells 4 and 5 an AdcDataOperand or null, or a cast or index error is thrown.
	 */
	@SuppressWarnings("unchecked")
	public void setSeqTable(Vector<Vector<Object>> seqTable)
	{
        //
        // Initialized array:
        //
    	commandValues = new Vector<Integer>(25); 
    	attribValues  = new Vector<Integer>(25); 
    	param1Values  = new Vector<AdcDataOperand>(25); 
    	param2Values  = new Vector<AdcDataOperand>(25);
    	for (int nSegmentNbr=0; nSegmentNbr < seqTable.size() && nSegmentNbr < 25; nSegmentNbr++) 
        {
        	Vector<Object> rowData = seqTable.get(nSegmentNbr);
            // Adding at an index equal to the current size appends, so the vectors keep the row
            // order of the table.
            commandValues.add(nSegmentNbr, (rowData.get(1) != null) ? (Integer)rowData.get(1) : 0);
            attribValues.add (nSegmentNbr, packAttribBits(rowData));
            param1Values.add (nSegmentNbr, (AdcDataOperand)rowData.get(4));
            param2Values.add (nSegmentNbr, (AdcDataOperand)rowData.get(5));
        }
	}


	//////////////////////////////////////////////////////////////////////
	// Setters 
	//////////////////////////////////////////////////////////////////////
	public void setEnable(boolean enable) 
	{
		this.enable = enable;
	}

	public void setCommandValues(Vector<Integer> commandValues) 
	{
		// The setters store the given references without copying, so a vector passed here stays
		// shared with the caller; getSeqTable and getCombinedAttributes need all four table
		// vectors to be non-null.
		this.commandValues = commandValues;
	}

	public void setAttribValues(Vector<Integer> attribValues) 
	{
		this.attribValues = attribValues;
	}

	public void setParam1Values(Vector<AdcDataOperand> param1Values) 
	{
		this.param1Values = param1Values;
	}

	public void setParam2Values(Vector<AdcDataOperand> param2Values) 
	{
		this.param2Values = param2Values;
	}

	public void setStopOpt(int stopOpt) 
	{
		this.stopOpt = stopOpt;
	}

	public void setChannelNbr(int channelNbr) 
	{
		this.channelNbr = channelNbr;
	}

	public void setTriggerInput(int triggerInput) 
	{
		this.triggerInput = triggerInput;
	}

	public void setTriggerEdge(int triggerEdge) 
	{
		this.triggerEdge = triggerEdge;
	}

	public void setNumberSegments(int numberSegments) 
	{
		this.numberSegments = numberSegments;
	}

	public void setResetTableToSegmentId(int resetTableToSegmentId) 
	{
		this.resetTableToSegmentId = resetTableToSegmentId;
	}

	@Override
	public void setModuleName(String moduleName) 
	{
		this.moduleName = moduleName;
	}

	@Override
	public void setChannelName(String channelName) 
	{
		this.channelName = channelName;
	}
	public void setEnableTriggerStartOpt(boolean enableTriggerStartOpt) 
	{
		this.enableTriggerStartOpt = enableTriggerStartOpt;
	}
	public void setMoveStatus(AdcDataOperand moveStatus) 
	{
		this.moveStatus = moveStatus;
	}
	public void setCurrentSegment(AdcDataOperand currentSegment) 
	{
		this.currentSegment = currentSegment;
	}
	public void setSeqOutputArray(AdcDataOperand seqOutputArray) 
	{
		this.seqOutputArray = seqOutputArray;
	}
	public void setSeqInputArray(AdcDataOperand seqInputArray) 
	{
		this.seqInputArray = seqInputArray;
	}
	public void setRampRate(AdcDataOperand rampRate) 
	{
		this.rampRate = rampRate;
	}
	public void setJerk(AdcDataOperand jerk) 
	{
		this.jerk = jerk;
	}
	public void setInProgressBit(AdcDataOperand inProgressBit) 
	{
		this.inProgressBit = inProgressBit;
	}
	public void setCompleteBit(AdcDataOperand completeBit) 
	{
		this.completeBit = completeBit;
	}
		
	
	//////////////////////////////////////////////////////////////////////
	// Abstract Methods
	//////////////////////////////////////////////////////////////////////
	/**
	 * Get list of AdcDataOperands that this object uses.
	 * @return
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<AdcDataOperand> getDataOperands()
	{
		// Lists the eight scalar operands first, in a fixed order and as returned by their
		// resolving getters, then every non-null param1 operand followed by every non-null param2
		// operand. Only table operands are filtered for null: a scalar operand that resolves to
		// null still takes its slot. The result is an ArrayList, which getStatusOperands relies
		// on.
		ArrayList<AdcDataOperand> retval = new ArrayList<AdcDataOperand>();
		
		retval.add(getInProgressBit());
		retval.add(getCompleteBit());
		retval.add(getMoveStatus());
		retval.add(getCurrentSegment());
		retval.add(getSeqOutputArray());
		retval.add(getSeqInputArray());
		retval.add(getRampRate());
		retval.add(getJerk());

		List<AdcDataOperand> lstTemplate = null;
		// Working on copies lets the param2 entries be appended without growing the param1 vector
		// owned by this block.
		ArrayList<AdcDataOperand> l1 = new ArrayList(this.getParam1Values());
		List<AdcDataOperand> combined = l1;
		
		ArrayList<AdcDataOperand> l2 = new ArrayList(this.getParam2Values());
		if (l2 != null) {
			combined.addAll(l2);
		}
		for (Iterator<AdcDataOperand>  iter = (combined != null) ? combined.iterator() : null; iter != null && iter.hasNext();) 
		{
			AdcDataOperand op = iter.next();
			if (op != null) {
				retval.add(op);
			}
	    }

		return retval;
	}

	/**
	 * Gets a list of AdcDataOperands that be configured with Tunable Values.
	 * @return
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Vector<AbstractMap.SimpleEntry<String, AdcDataOperand>> getTunableOperands()
	{
		// Builds the candidate list as all param1 entries, then all param2 entries, then ramp rate
		// and jerk, with no null filtering, and passes it with the label list to
		// buildTunableEntries. Table operands go in raw, while ramp rate and jerk come through
		// their resolving getters.
		List<AdcDataOperand> tunableList = new ArrayList<AdcDataOperand>(getParam1Values());
		while (tunableList.size() < 25) tunableList.add(null);
		tunableList.addAll(getParam2Values());
		while (tunableList.size() < 50) tunableList.add(null);
		tunableList.add(this.getRampRate());
		tunableList.add(this.getJerk());

		List<String> names = java.util.Arrays.asList(new String[] {
		"Command  1",
		"Command  2",
		"Command  3",
		"Command  4",
		"Command  5",
		"Command  6",
		"Command  7",
		"Command  8",
		"Command  9",
		"Command  10",
		"Command  11",
		"Command  12",
		"Command  13",
		"Command  14",
		"Command  15",
		"Command  16",
		"Command  17",
		"Command  18",
		"Command  19",
		"Command  20",
		"Command  21",
		"Command  22",
		"Command  23",
		"Command  24",
		"Command  25",
		"Attribute  1",
		"Attribute  2",
		"Attribute  3",
		"Attribute  4",
		"Attribute  5",
		"Attribute  6",
		"Attribute  7",
		"Attribute  8",
		"Attribute  9",
		"Attribute  10",
		"Attribute  11",
		"Attribute  12",
		"Attribute  13",
		"Attribute  14",
		"Attribute  15",
		"Attribute  16",
		"Attribute  17",
		"Attribute  18",
		"Attribute  19",
		"Attribute  20",
		"Attribute  21",
		"Attribute  22",
		"Attribute  23",
		"Attribute  24",
		"Attribute  25",
		"Param1  1",
		"Param1  2",
		"Param1  3",
		"Param1  4",
		"Param1  5",
		"Param1  6",
		"Param1  7",
		"Param1  8",
		"Param1  9",
		"Param1  10",
		"Param1  11",
		"Param1  12",
		"Param1  13",
		"Param1  14",
		"Param1  15",
		"Param1  16",
		"Param1  17",
		"Param1  18",
		"Param1  19",
		"Param1  20",
		"Param1  21",
		"Param1  22",
		"Param1  23",
		"Param1  24",
		"Param1  25",
		"Param2  1",
		"Param2  2",
		"Param2  3",
		"Param2  4",
		"Param2  5",
		"Param2  6",
		"Param2  7",
		"Param2  8",
		"Param2  9",
		"Param2  10",
		"Param2  11",
		"Param2  12",
		"Param2  13",
		"Param2  14",
		"Param2  15",
		"Param2  16",
		"Param2  17",
		"Param2  18",
		"Param2  19",
		"Param2  20",
		"Param2  21",
		"Param2  22",
		"Param2  23",
		"Param2  24",
		"Param2  25",
		"Ramp Rate",
		"Jerk"
			});
			
		return buildTunableEntries(names.subList(50, names.size()), tunableList);
	}
	
	/**
	 * Fixed mnemonic; generateCode returns the same text.
	 */
	@Override
	public String getInstructionName()
	{
		return "MSEQ";
	}
	
	public String generateCode()
	{
		return "MSEQ";
	}
	
	/**
	 * Prefixes the class tag to the superclass text; no sequencer field appears in the result.
	 */
	@Override
	public String toString()
	{
		StringBuffer res = new StringBuffer();
		res.append("\nAdcInst_MSEQ::");
		res.append(super.toString());
		return res.toString();
	}	
	
	
	//////////////////////////////////////////////////////////////////////
	// Additional and Overridden Methods 
	//////////////////////////////////////////////////////////////////////
	/**
	 * Cast a collection containing AdcDataOperand to the array
	 * AdcDataOperand[].
	 * @return
	 */
	@Override
	public AdcDataOperand[] getStatusOperands()
	{
		// Copies the getDataOperands list into an array in the same order, null scalar entries
		// included. The cast needs getDataOperands to return an ArrayList.
		ArrayList<AdcDataOperand> alst = (ArrayList<AdcDataOperand>)getDataOperands();
		AdcDataOperand[] retval = new AdcDataOperand[alst.size()];
		for (int idx=0 ; idx < alst.size(); idx++)
		{
			retval[idx] = alst.get(idx);
		}
		return retval;
		
	}
	
	/**
	 * Generate the labeled attributes.
	 * @param ao
	 * @return
	 */
	@Override
	public LabeledAttributes getLabeledAttributes(AnalogyOptions ao)
	{
		// Appends the sequencer rows after the superclass labels. The stop option maps 0 to
		// immediate stop and any other value to the maximum-decel text.
		LabeledAttributes retval = super.getLabeledAttributes(ao);

		retval.add("Channel Name:",    getChannelName());
		retval.add("In Progress",      getInProgressBit());
		retval.add("Complete",         getCompleteBit());
		retval.add("Current Segment",  getCurrentSegment());
		retval.add("Move Status",      getMoveStatus());
		retval.add("Number of Segments", getNumberSegments());
		retval.add("Jump To Segment",    getResetTableToSegmentId());

		retval.add("Number of Steps",  getNumberSegments());
		retval.add("Stop Setup",       (getStopOpt() == 0) ? "Immediate Stop" : "Stop at Maximum Decel Rate");
		return retval;
	}
	
	
	//////////////////////////////////////////////////////////////////////
	// Clonable Interface Implementation
	//////////////////////////////////////////////////////////////////////
	/**
	 * Clone the object.
	 * @return
	 */
	@Override
	public Object clone()
	{
		// Creates a blank instance with the no-argument constructor and fills it through copy, so
		// any field added to this class must also be copied there.
		return copy(new AdcInst_MSEQ());
	}
	
	/**
	 * Add fields that can't be deeply copied automatically.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object copy(Object oDestination)
	{
		// Only an AdcInst_MSEQ destination receives these fields; every destination still passes
		// through super.copy afterwards for the inherited state.
		if (oDestination instanceof AdcInst_MSEQ)
		{
			AdcInst_MSEQ dest = (AdcInst_MSEQ)oDestination;
			
			// MSEQ fields.
			dest.enable            = this.enable;
			dest.enableTriggerStartOpt = this.enableTriggerStartOpt;
			dest.stopOpt           = this.stopOpt;
			dest.channelNbr        = this.channelNbr;
			dest.numberSegments    = this.numberSegments;
			dest.resetTableToSegmentId = this.resetTableToSegmentId;
			dest.triggerInput      = this.triggerInput;
			dest.triggerEdge      = this.triggerEdge;
			dest.moduleName        = this.moduleName;
			dest.channelName       = this.channelName;

			// Vector.clone is shallow: the copy gets its own vectors, so adding or removing rows
			// does not touch the source, but the param operand elements are the same objects in
			// both.
			dest.commandValues     = (this.commandValues != null)     ? (Vector<Integer>)this.commandValues.clone()     : null;
			dest.attribValues      = (this.attribValues != null)      ? (Vector<Integer>)this.attribValues.clone()      : null;
			dest.param1Values      = (this.param1Values != null)      ? (Vector<AdcDataOperand>)this.param1Values.clone()      : null;
			dest.param2Values      = (this.param2Values != null)      ? (Vector<AdcDataOperand>)this.param2Values.clone()      : null;
			// The raw stored operands are cloned, not the resolved values the getters return, so
			// the copy resolves them again when read.
			dest.inProgressBit     = (this.inProgressBit != null)     ? (AdcDataOperand)this.inProgressBit.clone()     : null;
			dest.completeBit       = (this.completeBit != null)       ? (AdcDataOperand)this.completeBit.clone()       : null;
			dest.moveStatus        = (this.moveStatus != null)        ? (AdcDataOperand)this.moveStatus.clone()        : null;
			dest.currentSegment    = (this.currentSegment != null)    ? (AdcDataOperand)this.currentSegment.clone()    : null;
			dest.seqOutputArray    = (this.seqOutputArray != null)    ? (AdcDataOperand)this.seqOutputArray.clone()    : null;
			dest.seqInputArray     = (this.seqInputArray != null)     ? (AdcDataOperand)this.seqInputArray.clone()     : null;
			dest.rampRate          = (this.rampRate != null)          ? (AdcDataOperand)this.rampRate.clone()          : null;
			dest.jerk              = (this.jerk != null)              ? (AdcDataOperand)this.jerk.clone()              : null;
		}
		
		return super.copy(oDestination);
	}
	
	
	//////////////////////////////////////////////////////////////////////
	// Command 
	//////////////////////////////////////////////////////////////////////
	private enum Command 
	{
		/**
		 * Codes are the numeric values kept in the command vector and in the low byte of
		 * getCombinedAttributes. The lookups below map a code back to its constant, so each code
		 * must be unique.
		 */
		None        (0, "No Op"),
		RAWVel		(1, "RAW Velocity"),
		RampVel		(2, "Ramp To Velocity"),
		Idle		(3, "Idle"),
		AbsLinPosMove(4, "Absolute/Linear Position Move"),
		AbsRotPosMove(5, "Absolute/Rotary Position Move"),
		RelPosMove  (6, "Relative Position Move"),
		WaitInput   (7, "Wait For Input"),
		WaitAtVel   (8, "Wait For At Velocity"),
		WaitPos     (9, "Wait For Position"),
		WaitZeroVel (10, "Wait For Zero Velocity"),
		WaitSeqIn   (11, "Wait For Seq Input"),
		WaitMovComp (12, "Wait For Pos Move Complete"),
		DwellTmr    (13, "Dwell Timer"),
		OutputCtl   (14, "Output Control"),
		SeqOut   	(15, "Write Seq Output"),
		RstTbl      (16, "Jump");
		
		private int nCommandCode;
		private String strCommandName;
		/**
		 * These maps are filled by the static block below, because an enum constructor may not
		 * read or write non-constant static fields. A duplicate code or name would silently
		 * replace the earlier constant.
		 */
		private static Map<Integer, Command>   m_idToCommand = new HashMap<Integer, Command>();
		private static Map<String, Command>    m_descToCommand = new HashMap<String, Command>();
		private static Map<Integer, String>    m_idToDescription = new TreeMap<Integer, String>();
		/**
		 * Returns [names, values] for the first attribute byte of command c, with names.get(k)
		 * labelling values.get(k). Most commands offer a single empty entry with value 0.
		 * WaitInput and OutputCtl take their lists from AMC_INFO, so they follow the module's
		 * point lists.
		 */
		private static Vector<Object> getParam1Options(Command c) {
			List<String> names;
			List<Integer> values;
			Vector<Object> retVal = new Vector<Object>(2);
			switch (c) {
			case None: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case RAWVel: {
				names = java.util.Arrays.asList(new String[] {"Positive", "Negative", "Use Velocity Sign"});
				values = java.util.Arrays.asList(new Integer[] {1, 0, 2});
			} break;
			case RampVel: {
				names = java.util.Arrays.asList(new String[] {"Positive", "Negative", "Use Velocity Sign"});
				values = java.util.Arrays.asList(new Integer[] {1, 0, 2});
			} break;
			case Idle: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case AbsLinPosMove: {
				names = java.util.Arrays.asList(new String[] {"Linear Ramps", "SCurve Ramps"});
				values = java.util.Arrays.asList(new Integer[] {1, 2});				
			} break;
			case AbsRotPosMove: {
				names = java.util.Arrays.asList(new String[] {"Linear Ramps", "SCurve Ramps"});
				values = java.util.Arrays.asList(new Integer[] {1, 2});				
			} break;
			case RelPosMove: {
				names = java.util.Arrays.asList(new String[] {"Linear Ramps", "SCurve Ramps"});
				values = java.util.Arrays.asList(new Integer[] {1, 2});				
			} break;
			case WaitInput: {
				names = AdcAmcModule.AMC_INFO.GetGeneralInputPointDescriptions();
				values = AdcAmcModule.AMC_INFO.GetGeneralInputPoints();
			} break;
			case WaitAtVel: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case WaitPos: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case WaitZeroVel: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case WaitSeqIn: {
				names = java.util.Arrays.asList(new String[] {"False", "True"});
				values = java.util.Arrays.asList(new Integer[] {1, 2});				
			} break;
			case WaitMovComp: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case DwellTmr: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case OutputCtl: {
				names = AdcAmcModule.AMC_INFO.GetGeneralOutputPointDescriptions();
				values = AdcAmcModule.AMC_INFO.getGPOutputPoints();				
			} break;
			case SeqOut: {
				names = java.util.Arrays.asList(new String[] {"False", "True"});
				values = java.util.Arrays.asList(new Integer[] {1, 2});				
			} break;
			case RstTbl: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			default: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;			
			}
			retVal.add(0, names);
			retVal.add(1, values);
			return retVal;
		}
		
		/**
		 * Same shape as getParam1Options, for the second attribute byte. Example: RelPosMove
		 * offers Positive as 1, Negative as 0 and Use Target Sign as 2.
		 */
		private static Vector<Object> getParam2Options(Command c) {
			List<String> names;
			List<Integer> values;
			Vector<Object> retVal = new Vector<Object>(2);
			switch (c) {
			case None: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case RAWVel: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case RampVel: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case Idle: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case AbsLinPosMove: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case AbsRotPosMove: {
				names = java.util.Arrays.asList(new String[] {"Positive", "Negative", "Shortest"});
				values = java.util.Arrays.asList(new Integer[] {1, 0, 3});				
			} break;
			case RelPosMove: {
				names = java.util.Arrays.asList(new String[] {"Positive", "Negative", "Use Target Sign"});
				values = java.util.Arrays.asList(new Integer[] {1, 0, 2});				
			} break;
			case WaitInput: {
				names = java.util.Arrays.asList(new String[] {"Off", "On", "Off->On", "On->Off"});
				values = java.util.Arrays.asList(new Integer[] {1, 2, 3, 4});				
			} break;
			case WaitAtVel: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case WaitPos: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case WaitZeroVel: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case WaitSeqIn: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case WaitMovComp: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case DwellTmr: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case OutputCtl: {
				names = java.util.Arrays.asList(new String[] {"Turn On", "Turn Off", "Pulse On", "Pulse Off"});
				values = java.util.Arrays.asList(new Integer[] {1, 2, 3, 4});				
			} break;
			case SeqOut: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			case RstTbl: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;
			default: {
				names = java.util.Arrays.asList(new String[] {""});
				values = java.util.Arrays.asList(new Integer[] {0});				
			} break;			
			}
			retVal.add(0, names);
			retVal.add(1, values);
			return retVal;
		}
		
		static {
			// Runs after all constants and the three map fields are initialized, because they
			// appear earlier in the enum.
			for (Command instr : Command.values())
			{
				m_idToCommand.put(instr.getId(), instr);
				m_idToDescription.put(instr.getId(), instr.getName());
				m_descToCommand.put(instr.getName(), instr);
			}
		};
		
		
		Command(int nCommandCode, String strCommandName) {
			this.nCommandCode = nCommandCode;
			this.strCommandName = strCommandName;
		}
	
		public int getId() 
		{
			return nCommandCode;
		}
		
		public String getName() 
		{
			return strCommandName;
		}
		
		/**
		 * Looks up the command by code and returns [param1 options, param2 options], each in the
		 * inner [names, values] shape.
		 */
		public static Vector<Vector<Object>> getAttributeOptions(int nCommandId)
		{
			Vector<Vector<Object>> retVal = new Vector<Vector<Object>>(2);
			Command  	  foundCmd = m_idToCommand.get(nCommandId);
			Vector<Object> t1 = getParam1Options(foundCmd);
			retVal.add(0, t1);
			Vector<Object> t2 = getParam2Options(foundCmd);
			retVal.add(1, t2);
			return retVal;
		}
		
		/**
		 * Maps a command code back to its display name through m_idToCommand.
		 */
		public static String getCommandNameById(int nCommandId)
		{
			Command  	  foundCmd = m_idToCommand.get(nCommandId);
			return foundCmd.getName();
		}
		
		/**
		 * Finds nAttrBitCode in the value list of the chosen attribute byte and returns the name
		 * at the same position. Example: command 6 with code 2 and nAttr 2 gives "Use Target
		 * Sign". A code not in the list makes indexOf return -1, so the get throws, the error is
		 * caught and "" is returned; an nAttr other than 1 or 2 also returns "".
		 */
		public static String getAttrNameById(int nCommandId, int nAttrBitCode, int nAttr) 
		{
			String r = "";
			
			Command foundCmd = m_idToCommand.get(nCommandId);

			Vector<Object> options = null;
			if (nAttr == 1) {
				options = getParam1Options(foundCmd);
			} else if (nAttr == 2) {
				options = getParam2Options(foundCmd);
			}
			if (options != null) 
			{
				try {
					// indexOf boxes the int and compares with equals, so the match is by numeric
					// value, not by reference.
					int idx = ((List)options.get(1)).indexOf(nAttrBitCode); 
					List<String> retVals = (List)options.get(0);
					r = retVals.get(idx); 
				} catch (Exception ex) {
					// Index out of bounds if the caller requests a command/attribute that can't be found.
				}
			}
			return r;
		}

		public static List<Integer> getMotionCommandIdList()
		{
			// Arrays.asList gives a fixed-size list, so callers cannot add or remove codes from
			// the result.
			List<Integer> retVal =  java.util.Arrays.asList(new Integer[] {
				Command.RAWVel.getId(), 
				Command.RampVel.getId(), 
				Command.AbsLinPosMove.getId(), 
				Command.AbsRotPosMove.getId(), 
				Command.RelPosMove.getId()
			});
			return retVal;
		}
	}
}
