/*
 * Collects the outcome of a transfer: an overall status, the file items and running byte totals.
 * addFile adds each item's size to byteTotal, and setFileStatusByName finds an item by its local
 * path, sets its status and, for status 854, adds its size to byteTransfered, so the two totals
 * give progress. userData carries any caller object through unchanged.
 */
package com.renlalio.common.model.ftp;

import java.util.Vector;

/**
 * FTP reply data return class.
 */
public class FtpReplyData {

	private int status = 13;
	private int byteTotal = 0;
	private int byteTransfered = 0;
	/**
	 * Both constructors create an empty vector.
	 */
	private Vector<FtpFileItem> files = null;
	private Object userData = null;

    /**
     * Standard Constructor.
	 */	
	public FtpReplyData() {
		setFiles(new Vector<FtpFileItem>());                
	}  
    /**
     * Constructor took to the status. 
	 * @param status - status code to set to
	 */	
	public FtpReplyData(int status) {
		// This constructor starts with an empty file list, like the standard constructor.
		setFiles(new Vector<FtpFileItem>());
		setStatus(status);
	}   
    /**
     * Returns the status
     * @return - status code
	 */	
	public int getStatus() {
		return status;
	}
    /**
     * Returns the total bytes 
     * @return - total number of bytes
	 */	
	public int getByteTotal() {
		return byteTotal;
	}
    /**
     * Returns the total transferred bytes 
     * @return - total number of transferred bytes
	 */	
	public int getByteTransfered() {
		return byteTransfered;
	}
    /**
     * Returns the list of FTP file items. 
     * @return - vector of FTP file item
	 */	
	public Vector<FtpFileItem> getFiles() {
		return files;
	}
    /**
     * Returns the user data. 
     * @return - user data
	 */	
	public Object getUserData() {
		return userData;
	}
    /**
     * Set the file transfer status code
     * 
	 * @param status - status code
	 */	
	public void setStatus(int status) {
		this.status = status;
	}
    /**
     * Set the byte total
     * @param byteTotal - byte total
	 */	
	public void setByteTotal(int byteTotal) {
		this.byteTotal = byteTotal;
	}
    /**
     * Set the byte transferred
     * @param byteTransfered - number of bytes transferred
	 */	
	public void setByteTransfered(int byteTransfered) {
		this.byteTransfered = byteTransfered;
	}
    /**
     * Set the vector of FTP file items
     * @param files - vector of FTP file item
	 */	
	public void setFiles(Vector<FtpFileItem> files) {
		// Replaces the list without touching byteTotal or byteTransfered, so the totals then
		// describe the old items.
		this.files = files;
	}
    /**
     * Set the user data
     * @param userData - user data
	 */	
	public void setUserData(Object userData) {
		this.userData = userData;
	}

    /**
     * Add the collection of file data to the list

	 * @param aFileDataList - vector of FTP file item
	 * @return - vector of FTP file item
	 */	
	public Vector<FtpFileItem> addFiles(Vector<FtpFileItem> aFileDataList) {
		// A null list adds nothing; the same vector is returned either way.
		if (aFileDataList != null) {
		    final int size = aFileDataList.size();
		    for (int ii = 0; ii < size; ii++)  {
		        addFile(aFileDataList.get(ii));
		    }
		}

		return aFileDataList;
	}
    /**
     * Add the file item to the list and its size to the byte total

	 * @param aFileData - FTP file item
	 * @return - FTP file item
	 */	
	public FtpFileItem addFile(FtpFileItem aFileData) {
		// Null items are ignored; adding the same item twice stores it twice and counts its size
		// twice.
		if (aFileData != null) {
		    getFiles().add(aFileData);
	    	byteTotal += aFileData.getFileSize();
		}

		return aFileData;
	}
    /**
     * Find the file data in the list associated with the given file name.
     *
	 * @param  fileName 		 - file name to search on
	 * @return                   the FTP file item
	 */	
	public FtpFileItem findFile(String fileName) {
		if (fileName != null) {
			for (int i=0; i<getFiles().size(); i++) {
                FtpFileItem aFileData = getFiles().get(i);
                // Exact, case-sensitive match on the local path; the first match wins.
                if (aFileData.getFileName().compareTo(fileName) == 0) {
                    return aFileData;
                }
			}
		}
	    
	    return null;  		      
	}
 	/**
 	 * Set the status of the FTP file item to the new status.
 	 * 
 	 * @param aFileData - FTP file item
 	 * @param status - file status
 	 */	
	public void setFileStatus(FtpFileItem aFileData, int status) {
		if (aFileData != null) {
			// Looks the item up by name, so an item outside the list that shares a path with one
			// inside updates that one.
			setFileStatusByName(aFileData.getFileName(), status);
		}
	}
	/**
 	 * Set the status of the file corresponding to the given name to the new status. 
 	 * 
 	 * @param filename - file name
 	 * @param status - file status
 	 */	
	public void setFileStatusByName(String filename, int status) {
		FtpFileItem aFileData = findFile(filename);
		if (aFileData != null) {
		    aFileData.setStatus(status);

            // Each call with 854 adds the size again, so reporting the same file complete twice
            // counts it twice.
            if (status == 854) {
                // a completed file counts with its whole size
                byteTransfered += aFileData.getFileSize();
            }
		}		      
	}

    /**
     * Returns all FTP reply status data in string format.
	 * @return - all FTP reply status data in string format.
	 */	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("AdcFtpReplyData::");
		sb.append("status=");sb.append(status);
		sb.append(", byteTotal=");sb.append(byteTotal);
		sb.append(", byteTransfered=");sb.append(byteTransfered);
		return sb.toString();
	}
}
