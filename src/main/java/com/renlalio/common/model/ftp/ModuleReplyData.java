/*
 * Extends FtpReplyData with the firmware info of one module, so a reply says which module it
 * refers to. Every constructor runs the parent's no-argument constructor, so the file list starts
 * empty, and status keeps its default unless the status constructor sets it.
 */
package com.renlalio.common.model.ftp;

import com.renlalio.common.model.plc.AdcModuleFwInfo;

/**
 * FTP reply data return class.
 */
public class ModuleReplyData extends FtpReplyData {
    private AdcModuleFwInfo moduleInfo;
    
    /**
     * Standard Constructor.
     */ 
    public ModuleReplyData() {
    }    
    /**
     * Constructor 
     * @param moduleInfo - module firmware info
     */ 
    public ModuleReplyData(AdcModuleFwInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }    
    /**
     * Constructor 
     * @param moduleInfo - module firmware info
     * @param status - status code
     */ 
    public ModuleReplyData(AdcModuleFwInfo moduleInfo, int status) {
        this.moduleInfo = moduleInfo;
        setStatus(status);
    }
    /**
     * Returns the module firmware info
     * @return - the module firmware info
     */ 
    public AdcModuleFwInfo getModuleInfo() {
        return moduleInfo;
    }
    /**
     * Set the module firmware info
     * @param moduleInfo - module firmware info
     */ 
    public void setModuleInfo(AdcModuleFwInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }
    /**
     * Returns all FTP requested data in string format.
     * @return - all FTP requested data in string format.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Prints only the module info and status; byte totals and files are left out.
        sb.append("moduleKey=");sb.append(getModuleInfo());
        sb.append(", status=");sb.append(getStatus());
        return sb.toString();
    }
}
