/*
 * Holds a four-part version (major, minor, revision, build) and converts it between a packed int,
 * a byte array, a dotted string and JAXB-mapped getters. Each constructor fills the four fields
 * from one source form, and getIntValue, getBytes and the toString methods turn them back. The
 * fullVersion flag only changes how toString prints a version whose major and minor are both zero.
 * Ordering and equality compare the fields in order, most significant first.
 */
package com.renlalio.common.model.ftp;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

public class AdcVersionId implements Serializable,Comparable<AdcVersionId> {

	private int majorId = 0;
	private int minorId = 0;
	private int revisionId =0;
	private int buildId =0;
	/**
	 * When false and major and minor are both zero, toString prints only revision.build; the
	 * string constructor clears it for inputs of three or fewer parts.
	 */
	private boolean fullVersion = true;
	
	public AdcVersionId() {
	}
	public AdcVersionId(int majorId, int minorId, int revisionId, int buildId) {
		this.majorId = majorId;
		this.minorId = minorId;
		this.revisionId = revisionId;
		this.buildId = buildId;
	}
	public AdcVersionId(int versionInt) {
		this(versionInt,true);
	}
	public AdcVersionId(int versionInt, boolean fullVersion) {
		// Each field takes one byte of the int, major from the top byte, so 0x01020304 gives
		// 1.2.3.4.
		majorId = (versionInt >> 24) & 0xFF;
		minorId = (versionInt >> 16) & 0xFF;
		revisionId = (versionInt >> 8) & 0xFF;
		buildId = versionInt & 0xFF;
		this.fullVersion = fullVersion;
	}
	public AdcVersionId(byte[] bytes) {
		this(bytes, 0);
	}
	public AdcVersionId(byte[] bytes, int index) {
		// Reads up to four bytes from index as unsigned values, and positions past the array end
		// give 0, so a two-byte array sets only major and minor; fullVersion keeps its default
		// true.
		majorId = (index < bytes.length) ? bytes[index++] & 0xFF : 0;
		minorId = (index < bytes.length) ? bytes[index++] & 0xFF : 0;
		revisionId = (index < bytes.length) ? bytes[index++] & 0xFF : 0;
		buildId = (index < bytes.length) ? bytes[index] & 0xFF : 0;
	}
	public AdcVersionId(String version) {
		// Splits on runs of dots, parentheses and spaces, so "1.2.3 (4)" gives four parts and a
		// full version, while "3.4" gives two parts and leaves major and minor at 0; fewer than
		// two parts, or a part that is not a number, throws.
		String[] values = version.split("[.() ]+");
		fullVersion = values.length > 3;
		int index = 0;
		majorId = fullVersion ? Integer.parseInt(values[index++]) : 0;
		minorId = fullVersion ? Integer.parseInt(values[index++]) : 0;
		revisionId = Integer.parseInt(values[index++]);
		buildId = Integer.parseInt(values[index]);
	}
	@XmlElement(name = "MajorId")
	public int getMajorId() {
		return majorId;
	}
	@XmlElement(name = "MinorId")
	public int getMinorId() {
		return minorId;
	}
	@XmlElement(name = "RevisionId")
	public int getRevisionId() {
		return revisionId;
	}
	@XmlElement(name = "BuildId")
	public int getBuildId() {
		return buildId;
	}	
	public void setMajorId(int majorId) {
		this.majorId = majorId;
	}
	public void setMinorId(int minorId) {
		this.minorId = minorId;
	}
	public void setRevisionId(int revisionId) {
		this.revisionId = revisionId;
	}
	public void setBuildId(int buildId) {
		this.buildId = buildId;
	}
	public byte[] getBytes() {
		// Keeps only the low 8 bits of each field.
		return new byte[] {(byte)majorId, (byte)minorId, (byte)revisionId, (byte)buildId};
	}
	public int getIntValue() {
		// Reverses the int constructor while every field is within 0..255; larger values spill
		// into the bits of the next field up.
		return (majorId << 24) | (minorId << 16) | (revisionId << 8) | buildId;
	}
	@Override
	public int compareTo(AdcVersionId obj) {
		// A null argument makes this version compare as greater; otherwise the result is the
		// difference in the first field that differs, e.g. 1.4.x against 1.2.x gives 2.
		return (obj == null) ? Integer.MAX_VALUE :
			(majorId != obj.majorId) ? (majorId - obj.majorId) :
				(minorId != obj.minorId) ? (minorId - obj.minorId) :
					(revisionId != obj.revisionId) ? (revisionId - obj.revisionId) :
							(buildId - obj.buildId);
	}
	public int compareToMinor(AdcVersionId obj) {
		return (obj == null) ? Integer.MAX_VALUE :
			(majorId != obj.majorId) ? (majorId - obj.majorId) :
					(minorId - obj.minorId);
	}
	public boolean equals(Object obj) {
		AdcVersionId versionId;
		// fullVersion is not compared, so "3.4" parsed from a string equals new AdcVersionId(0, 0,
		// 3, 4).
		return (obj instanceof AdcVersionId) && 
				(versionId = (AdcVersionId)obj).majorId == majorId &&
				versionId.minorId == minorId &&
				versionId.revisionId == revisionId &&
				versionId.buildId == buildId;
	}
	public static AdcVersionId valueOf(String value) {
		// Non-null input goes through the string constructor and can throw on text it cannot
		// parse.
		return (value == null) ? null : new AdcVersionId(value);
	}
	public String getPresentationString() {
		return majorId + "." + minorId + "." + revisionId + " (" + buildId + ")";
	}
	public String toString(int nFields) {
		return (nFields > 0 ? String.valueOf(majorId) : "") + 
			   (nFields > 1 ? "." + minorId : "") +
			   (nFields > 2 ? "." + revisionId : "") + 
			   (nFields > 3 ? "." + buildId : "");
	}
	public String toString() {
		return (majorId != 0 || minorId != 0 || fullVersion ? (majorId + "." + minorId + ".") : "") + revisionId + "." + buildId;
	}

}
