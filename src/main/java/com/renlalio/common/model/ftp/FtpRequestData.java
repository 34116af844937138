/*
 * Holds the settings for one transfer request: the project link and project, a model to report to,
 * a target file name, a compile context and integer option codes for documentation, SRAM, transfer
 * type, mode, rate and initialisation. The fields are independent and stored as given, with no
 * checking or derivation, so callers set whatever a request needs before passing it on. toString
 * prints the option fields only.
 */
package com.renlalio.common.model.ftp;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;

import unnamed.ReplyListener;

/**
 * AdcFtpRequestData Class.  Holds the settings of an FTP request.
 */
public class FtpRequestData {
    private AdcProjectLink link = null;
    private AdcProject project = null;
	private String newPlcName = null;
	private int docOption = 0;
	private int sramOption = 0;
	private boolean sramVerify = false;
	private boolean skipVerify = false;
	private int penDriveTransfer = 0;
	private int transferType = 0;
	private int transferMode = 0;
	private int transferRate = 0;
	private int initOption = 0;
	/**
	 * Starts at 1, while every other option code starts at 0.
	 */
	private int curnLoadBlock = 1;
    /**
     * Holds the listener given to the two-argument constructor, kept through its ReplyListener type.
     */
    private ReplyListener model = null;
    private String label = null; 
    private String targetFileName = null; 
    private boolean readValueOption = false; 
    private Object compileInfo;
	
    
    /**
     * Standard constructor.
	 */	
	public FtpRequestData () {
	}

    /**
     * Constructor 
     *
	 * @param aLink  - ADC project link
	 * @param listener       - FTP reply listener
	 */
	public FtpRequestData (AdcProjectLink aLink, FtpReplyListener listener) {
	    // Any FtpReplyListener can be stored as the model because that interface extends
	    // ReplyListener; the project stays null until setProject is called.
	    setLink(aLink);
	    setModel(listener);
	}
    /**
     * Returns the link associated to this FTP request data
     * 
	 * @return - the link associated to this FTP request data
	 */	
	public AdcProjectLink getLink() {
		return link;
	}
    /**
     * Returns the associated project
     * 
	 * @return - the associated project
	 */	
	public AdcProject getProject() {
		return project;
	}   
    /**
     * Returns the new plc name
     * 
	 * @return - the new plc name
	 */	
	public String getNewPlcName() {
		return newPlcName;
	}
    /**
     * Returns the id for the pen drive transfer flag
     * 
	 * @return - the id for the pen drive transfer flag
	 */	
	public int getPenDriveTransfer() {
		return penDriveTransfer;
	}
    /**
     * Returns the documentation option
     * 
	 * @return - the documentation option
	 */	
	public int getDocOption() {
		return docOption;
	}
    /**
     * Returns the sram option
     * 
	 * @return - sram option
	 */	
	public int getSramOption() {
		return sramOption;
	}
    /**
     * Returns flag indicating whether or not to verify sram 
     * 
	 * @return - true to verify sram and false otherwise
	 */	
	public boolean isSramVerify() {
		return sramVerify;
	}
   /**
    * Returns flag indicating whether or not to skip verification 
    * 
    * @return - true to skip verification and false otherwise
    */   
	public boolean isSkipVerify() {
		return skipVerify;
	} 
    /**
     * Returns the transfer type id
     * 
	 * @return - the transfer type id
	 */	
	public int getTransferType() {
		return transferType;
	}
    /**
     * Returns the transfer mode id
     * 
	 * @return - the transfer mode id
	 */	
	public int getTransferMode() {
		return transferMode;
	}
    /**
     * Returns the transfer rate
     * 
	 * @return - the transfer rate
	 */	
	public int getTransferRate() {
		return transferRate;
	}
    /**
     * Returns the initialization option id
     * 
	 * @return - the initialization option id
	 */	
	public int getInitOption() {
		return initOption;
	}
    /**
     * Returns the target file name
     * 
	 * @return - the target file name
	 */	
	public String getTargetFileName() {
		return targetFileName;
	}
    /**
     * Returns the model associated with this FTP request data
     * 
	 * @return - the model
	 */	
	public ReplyListener getModel() {
		return model;
	}   
/* ----- set methods ------- */
    /**
     * Set the ADC project link for this FTP request data
     * 
	 * @param aLink - ADC project link
	 */	
	public void setLink(AdcProjectLink aLink) {
		// Setting the link does not set or change the project; the two are kept apart.
		link = aLink;
	} 
    /**
     * Set the ADC project for this FTP request data
     * 
	 * @param aProject - ADC project 
	 */	
	public void setProject(AdcProject aProject) {
		project = aProject;
	}
    /**
     * Set the documentation option for the FTP request
     * 
	 * @param option - documentation option
	 */	
	public void setDocOption(int option) {
		// Option codes are stored without range checks; their meaning lies with the code that
		// reads the request.
		docOption = option;
	}
    /**
     * Set the sram option for the FTP request
     * 
	 * @param option - sram option
	 */	
	public void setSramOption(int option) {
		sramOption = option;
	}       
    /**
     * Set the transfer type for the FTP request
     * 
	 * @param type - transfer type
	 */	
	public void setTransferType(int type) {
		transferType = type;
	}
    /**
     * Set the transfer mode for the FTP request
     * 
	 * @param mode - transfer mode
	 */	
	public void setTransferMode(int mode) {
		transferMode = mode;
	}
    /**
     * Set the transfer rate for the FTP request
     * 
	 * @param rate - transfer rate
	 */	
	public void setTransferRate(int rate) {
		transferRate = rate;
	}
    /**
     * Set the current block load value for the FTP request
     * 
	 * @param block - block load value to set to
	 */	
	public void setCurnLoadBlock(int block) {
		// The block value is stored as given, with no check against zero or negatives.
		curnLoadBlock = block;
	}
    /**
     * Set the target file name for the FTP request
     * 
	 * @param aName - file name
	 */	
	public void setTargetFileName(String aName) {
		targetFileName = aName;
	}
    /**
     * Set the model from which the FTP request orignated from
     * 
	 * @param model - the model
	 */	
	public void setModel(ReplyListener model) {
		// Replaces any listener given to the constructor.
		this.model = model;
	}

	/**
	 * Sets the compilation context.
	 * @param compileInfo the compilation context, or the transfer handler that stands for it
	 */
	public void setCompileInfo(Object compileInfo) {
		// The context is stored here but not printed by toString.
		this.compileInfo = compileInfo;
	}
    /**
     * Return the information about this FTP request represented as a string.
     * 
	 * @return - FTP request information as a string
	 */	
	public String toString() {
        // Prints the option codes, the new PLC name and readValueOption; link, project, model,
        // target file name, label and compile context are left out, so requests for different
        // projects can print alike.
        StringBuffer sb = new StringBuffer();
        sb.append("AdcFtpRequestdata::");
        sb.append(", newPlcName=");sb.append(newPlcName);
        sb.append(", penDriveTransfer=");sb.append(penDriveTransfer);
        sb.append(", docOption=");sb.append(docOption);
        sb.append(", sramOption=");sb.append(sramOption);
        sb.append(", readValueOption=");sb.append(readValueOption);
        sb.append(", transferType=");sb.append(transferType);
        sb.append(", transferMode=");sb.append(transferMode);
        sb.append(", transferRate=");sb.append(transferRate);
        sb.append(", initOption=");sb.append(initOption);
        sb.append(", curnLoadBlock=");sb.append(curnLoadBlock);
		return sb.toString();
	}
}
