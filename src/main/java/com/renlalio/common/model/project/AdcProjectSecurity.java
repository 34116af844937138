/*
 * Holds two flags, upload and download, that gate what a project allows. The constructors and
 * setters write them, and the can* queries read them back through the getters. The getters are
 * bound to the XML elements Ul and Dl for JAXB, and clone makes a shallow copy through
 * Object.clone.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.ModelObject;

import javax.xml.bind.annotation.XmlElement;

public class AdcProjectSecurity implements ModelObject  {
 
	private boolean uploadOption = false;
	private boolean downloadOption = false;
      
    public AdcProjectSecurity(){
  
      }
        
   /**
    * Both flags go through the setters, so a subclass that overrides them also sees the values set
    * at construction.
    */
   public AdcProjectSecurity(boolean ul, boolean dl){
	   this.setUploadOption(ul);
	   this.setDownloadOption(dl);
      }

   @XmlElement(name="Ul")
    public boolean getUploadOption(){
         return uploadOption;
     }

   @XmlElement(name="Dl")
    public boolean getDownloadOption(){
         return downloadOption;
     }

    public void setUploadOption(boolean ul){
         this.uploadOption = ul;
     }

     public void setDownloadOption(boolean dl){
         this.downloadOption = dl;
      }
	  
	  public boolean canUpload(){
		return getUploadOption();
	  }
	  
	  public boolean canMonitor(){
		return getUploadOption();
	  }
	  
	  public boolean canDownload(){
		return getDownloadOption();
	  }
	  
	  
	
	@Override
	public String toString() {
        StringBuffer sb = new StringBuffer();
     
        sb.append(", uploadOption=");
        sb.append(uploadOption);
      
        sb.append(", downloadOption="); 
        sb.append(downloadOption);
        
        return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AdcProjectSecurity clone() {
		try {
			return (AdcProjectSecurity) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}   
     
}
