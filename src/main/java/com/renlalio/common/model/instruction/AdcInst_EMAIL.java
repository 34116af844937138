/*
 * Send e-mail: sends a message with subject from a sender to up to four recipients through an
 * SMTP server given by IP address or by a configured secure account, with optional attachments
 * and status tags.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_EMAIL extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand email1Tag = null;
	private AdcDataOperand email2Tag = null;
	private AdcDataOperand email3Tag = null;
	private AdcDataOperand email4Tag = null;
	private AdcDataOperand smtpIpAddress = null;
	private String secureServerName = "";
	private AdcDataOperand srcEmailTag = null;
	private AdcDataOperand subject = null;
	private AdcDataOperand message = null;
	private boolean attachEventErrorOption = false;
	private boolean attachLogfileOption = false;
	private AdcDataOperand inprogressTag = null;
	private AdcDataOperand sentStatus = null;
	private AdcDataOperand successTag = null;
	private AdcDataOperand errorTag = null;
	private AdcDataOperand errorResponseTag = null;
	private int serverType = 0;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_EMAIL() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_EMAIL(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_EMAIL DefaultInstance() {
		return new AdcInst_EMAIL("Send E-mail");
	}

	@Override
	public String getInstructionName() {
		return "EMAIL";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getEmail1Tag() {
		return resolveOperand(this.email1Tag);
	}

	public void setEmail1Tag(AdcDataOperand email1Tag) {
		this.email1Tag = email1Tag;
	}

	@XmlElement
	public AdcDataOperand getEmail2Tag() {
		return resolveOperand(this.email2Tag);
	}

	public void setEmail2Tag(AdcDataOperand email2Tag) {
		this.email2Tag = email2Tag;
	}

	@XmlElement
	public AdcDataOperand getEmail3Tag() {
		return resolveOperand(this.email3Tag);
	}

	public void setEmail3Tag(AdcDataOperand email3Tag) {
		this.email3Tag = email3Tag;
	}

	@XmlElement
	public AdcDataOperand getEmail4Tag() {
		return resolveOperand(this.email4Tag);
	}

	public void setEmail4Tag(AdcDataOperand email4Tag) {
		this.email4Tag = email4Tag;
	}

	@XmlElement
	public AdcDataOperand getSmtpIpAddress() {
		return resolveOperand(this.smtpIpAddress);
	}

	public void setSmtpIpAddress(AdcDataOperand smtpIpAddress) {
		this.smtpIpAddress = smtpIpAddress;
	}

	@XmlElement
	public String getSecureServerName() {
		return secureServerName;
	}

	public void setSecureServerName(String secureServerName) {
		this.secureServerName = secureServerName;
	}

	@XmlElement
	public AdcDataOperand getSrcEmailTag() {
		return resolveOperand(this.srcEmailTag);
	}

	public void setSrcEmailTag(AdcDataOperand srcEmailTag) {
		this.srcEmailTag = srcEmailTag;
	}

	@XmlElement
	public AdcDataOperand getSubject() {
		return resolveOperand(this.subject);
	}

	public void setSubject(AdcDataOperand subject) {
		this.subject = subject;
	}

	@XmlElement
	public AdcDataOperand getMessage() {
		return resolveOperand(this.message);
	}

	public void setMessage(AdcDataOperand message) {
		this.message = message;
	}

	@XmlElement
	public boolean getAttachEventErrorOption() {
		return attachEventErrorOption;
	}

	public void setAttachEventErrorOption(boolean attachEventErrorOption) {
		this.attachEventErrorOption = attachEventErrorOption;
	}

	@XmlElement
	public boolean getAttachLogfileOption() {
		return attachLogfileOption;
	}

	public void setAttachLogfileOption(boolean attachLogfileOption) {
		this.attachLogfileOption = attachLogfileOption;
	}

	@XmlElement
	public AdcDataOperand getInprogressTag() {
		return resolveOperand(this.inprogressTag);
	}

	public void setInprogressTag(AdcDataOperand inprogressTag) {
		this.inprogressTag = inprogressTag;
	}

	@XmlElement
	public AdcDataOperand getSentStatus() {
		return resolveOperand(this.sentStatus);
	}

	public void setSentStatus(AdcDataOperand sentStatus) {
		this.sentStatus = sentStatus;
	}

	@XmlElement
	public AdcDataOperand getSuccessTag() {
		return resolveOperand(this.successTag);
	}

	public void setSuccessTag(AdcDataOperand successTag) {
		this.successTag = successTag;
	}

	@XmlElement
	public AdcDataOperand getErrorTag() {
		return resolveOperand(this.errorTag);
	}

	public void setErrorTag(AdcDataOperand errorTag) {
		this.errorTag = errorTag;
	}

	@XmlElement
	public AdcDataOperand getErrorResponseTag() {
		return resolveOperand(this.errorResponseTag);
	}

	public void setErrorResponseTag(AdcDataOperand errorResponseTag) {
		this.errorResponseTag = errorResponseTag;
	}

	@XmlElement
	public int getServerType() {
		return serverType;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getEmail1Tag());
		retval.add(getEmail2Tag());
		retval.add(getEmail3Tag());
		retval.add(getEmail4Tag());
		retval.add(getSmtpIpAddress());
		retval.add(getSrcEmailTag());
		retval.add(getSubject());
		retval.add(getMessage());
		retval.add(getInprogressTag());
		retval.add(getSentStatus());
		retval.add(getSuccessTag());
		retval.add(getErrorTag());
		retval.add(getErrorResponseTag());
		return retval;
	}

	/** How the mail server is named: by IP address or by a configured secure account. */
	public enum ServerType {
		IP_ADDRESS, SECURE_SERVER
	}

	/** The server type as an enum: 0 is IP_ADDRESS, anything else SECURE_SERVER. */
	public ServerType getServerTypeEnum() {
		return serverType == 0 ? ServerType.IP_ADDRESS : ServerType.SECURE_SERVER;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_EMAIL) {
			AdcInst_EMAIL dest = (AdcInst_EMAIL) oDestination;
			dest.email1Tag = cloneOperand(this.email1Tag);
			dest.email2Tag = cloneOperand(this.email2Tag);
			dest.email3Tag = cloneOperand(this.email3Tag);
			dest.email4Tag = cloneOperand(this.email4Tag);
			dest.smtpIpAddress = cloneOperand(this.smtpIpAddress);
			dest.secureServerName = this.secureServerName;
			dest.srcEmailTag = cloneOperand(this.srcEmailTag);
			dest.subject = cloneOperand(this.subject);
			dest.message = cloneOperand(this.message);
			dest.attachEventErrorOption = this.attachEventErrorOption;
			dest.attachLogfileOption = this.attachLogfileOption;
			dest.inprogressTag = cloneOperand(this.inprogressTag);
			dest.sentStatus = cloneOperand(this.sentStatus);
			dest.successTag = cloneOperand(this.successTag);
			dest.errorTag = cloneOperand(this.errorTag);
			dest.errorResponseTag = cloneOperand(this.errorResponseTag);
			dest.serverType = this.serverType;
		}
		return super.copy(oDestination);
	}
}
