/*
 * Describes one file queued for transfer: its local path, target path, optional sub-path, size,
 * status code and whether it is sent regardless of size. Items compare and test equal by local
 * path alone, which lets FtpReplyData find them by name and lets lists skip duplicates.
 * readVersionId takes a version from bytes 0x18 to 0x1B of a file's 32-byte header.
 */
package com.renlalio.common.model.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.util.stream.IntStream;

import unnamed.LegacyLogger;

/**
 * FTP file data class. Used to stored FTP file transfer results.
 */
public class FtpFileItem  implements Comparable {

	private String fileName = null;	
	private String targetFileName = null;	
	private String subPath;	
	private int fileSize = 0;
	private int status = 13;
	private boolean forceTransfer;

	public static AdcVersionId readVersionId(File file) {
		try (FileInputStream fis = new FileInputStream(file)) {
			byte[] fileHeader = new byte[0x20];
			// A read returning fewer than 32 bytes gives null, as does any exception, which is
			// logged first.
			if(fis.read(fileHeader, 0, 0x20) >= 0x20) {
				// Packs header bytes 0x18..0x1B big-endian into one int, so bytes 01 02 03 04
				// become 0x01020304 and then version 1.2.3.4.
				return new AdcVersionId(IntStream.range(0, 4).map(i -> fileHeader[i + 0x18] & 0xFF).reduce(0, (a, b) -> (a << 8) + b));
			}						
		} catch (Exception e) {
			LegacyLogger.log(e);
		}

		return null;
	}

    /**
     * Standard constructor.
     *
	 * @param  file 		     - file, also used as the target
	 */	
	public FtpFileItem(File file) {
		// The file is its own target and transfer is forced.
		this(file, null, true);
	}
    /**
     * Standard constructor.
     *
	 * @param  file 		     - file, also used as the target
	 * @param  subPath			 - sub-path to place file in
	 * @param  forceTransfer	 - whether the file is always transferred
	 */	
	public FtpFileItem(File file, String subPath, boolean forceTransfer) {
		this(file, file, subPath, forceTransfer);
	}
	/**
     * Standard constructor.
     *
	 * @param  file 		     - file
	 * @param  destination    	 - path to save file in
	 * @param  subPath			 - sub-path to place file in
	 * @param  forceTransfer	 - whether the file is always transferred
	 */	
	public FtpFileItem(File file, File destination, String subPath, boolean forceTransfer) {
		fileName = file.getPath();
		// destination must not be null.
		targetFileName = destination.getPath();
		this.subPath = (subPath != null) ? subPath : null;
		// The long length is capped at Integer.MAX_VALUE to fit an int, so larger sizes do not keep
		// their value; a missing file has length 0, which makes needsTransfer true.
		fileSize = (int) Math.min(file.length(), Integer.MAX_VALUE);
		this.forceTransfer = forceTransfer;
	}
    /**
     * Returns the file name
     *
	 * @return          the file name
	 */	
	public String getFileName() {
		return fileName;
	}
    /**
     * Returns the full path and name of the file on the target.
     *
	 * @return          the full path and name of the file on the target
	 */	
	public String getTargetFileName() {
		return targetFileName;
	}
    /**
     * Returns the sub-path name
     *
	 * @return          the sub-path name
	 */	
	public String getSubPath() {
		return subPath;
	}
    /**
     * Returns the file size
     *
	 * @return          the file size
	 */	
	public int getFileSize() {
		return fileSize;
	}
    /**
     * Set the file transfer status
     * 
	 * @param status - status code
	 */	
	public void setStatus(int status) {
		this.status = status;
	}
    /**
     * Returns all FTP requested data in string format.
	 * @return - all FTP requested data in string format.
	 */	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nAdcFtpReplyData::");
		sb.append("fileName=");sb.append(fileName);
		sb.append(", targetFileName=");sb.append(targetFileName);
		return sb.toString();
	}

	public boolean needsTransfer() {
		// Empty or missing files need transfer as well as forced ones.
		return forceTransfer || (fileSize == 0);
	}

	public AdcVersionId getVersionId() {
		// Reads the file again on every call and gives null when the header cannot be read.
		return readVersionId(new File(fileName));
	}
	/**
     * Compare the given object with the file name for equality.
	 * 
	 * @param obj - object to compare with
	 * @return - result of the comparison
	 */	
	public boolean equals(Object obj) {
		// Only the local path decides equality; target path, sub-path and size are ignored.
		return (obj instanceof FtpFileItem) &&
			fileName.equals(((FtpFileItem)obj).fileName);
	}

	public int hashCode() {
		return fileName.hashCode();
	}
    /**
     * Compare the given object with the file name and return the string comparison 
	 * results. 
	 * 
	 * @param obj - file item to compare with
	 * @return - result of the string comparison
	 */	
	public int compareByFileName(FtpFileItem obj) {
		return fileName.compareTo(obj.fileName);
	}
	/**
     * Compare the file name of the given object and
	 * return the string comparison results.
	 * 
	 * @param obj - file item to compare with
	 * @return - result of the string comparison
	 */	
	public int compareTo(Object obj) {
		// Any argument that is not an FtpFileItem throws ClassCastException.
		return compareByFileName((FtpFileItem)obj);
	}
}
