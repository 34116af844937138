/*
 * Holds what MQTT publish and subscribe sessions share: a name, a message id, a QoS level, a
 * publish interval and four operands for enable, success, error and error code. Subclasses report
 * their kind through getMessageType and add their own topic and payload lists. The operand getters
 * pass each field through resolveOperand, while getTags returns the stored fields directly.
 * Sessions sort by name through compareTo.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.Displayable;
import com.renlalio.common.model.Tagged;
import com.renlalio.common.model.instruction.AdcDataOperand;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

/**
 * 
 * Base class for MQTT Subscribers and Publishers as an abstraction to implement some common
 * functionality
 * 
 *
 */
public abstract class AdcMQTTSession implements Tagged, Displayable, Comparable<AdcMQTTSession> {

	/** This session's enable bit */
	private AdcDataOperand enable = null;
	/** Success operand */
	private AdcDataOperand success = null;
	/** Error operand */
	private AdcDataOperand error = null;
	/** Error code operand */
	private AdcDataOperand errorCode = null;

	public static int defaultZero = 0;
	public static int defaultOne = 1;

	/**
	 * ID for this message.
	 */
	private int messageId = 0;
	
	/**
	 * Publish interval.
	 */
	private int publishTime = 0;

	/**
	 * Quality of service for the message.
	 */
	private int qoS = 0;

	/** Name/description of this instance */
	private String m_strName = "";

	/** The kind of session */
	public static enum SessionType {
		UNKNOWN, SUB, PUB
	};


	public AdcMQTTSession() {
		super();
	}

	public AdcMQTTSession(String name, int id) {
		super();
		m_strName = name;
		messageId = id;
	}

	/**
	 * Return enable operand
	 */
	@XmlElement
	public AdcDataOperand getEnable() {
		// Returns the resolveOperand result rather than the raw field; getTags works on the raw
		// field instead.
		return resolveOperand(enable);
	}

	/**
	 * Return success operand
	 */
	@XmlElement
	public AdcDataOperand getSuccess() {
		return resolveOperand(success);
	}

	/**
	 * Return error operand
	 */
	@XmlElement
	public AdcDataOperand getError() {
		return resolveOperand(error);
	}

	/**
	 * Return errorCode operand
	 */
	@XmlElement
	public AdcDataOperand getErrorCode() {
		return resolveOperand(errorCode);
	}

	/**
	 * Return the quality of service setting.
	 */
	@XmlElement
	public int getQoS() {
		return qoS;
	}

	@XmlElement
	public String getName() {
		return m_strName;
	}

	@XmlElement
	public int getMessageId() {
		return messageId;
	}

	/**
	 * @param e
	 *            the enable operand to set
	 */
	public void setEnable(AdcDataOperand e) {
		enable = e;
	}

	/**
	 * Set operand indicating if error occurred
	 * 
	 * @param e
	 */
	public void setError(AdcDataOperand e) {
		error = e;
	}

	/**
	 * Set operand for error code
	 * 
	 * @param ec
	 *            the errorCode to set
	 */
	public void setErrorCode(AdcDataOperand ec) {
		errorCode = ec;
	}

	/**
	 * Set success operand
	 * 
	 * @param s
	 */
	public void setSuccess(AdcDataOperand s) {
		success = s;
	}

	/**
	 * Set quality of service.
	 * 
	 * @param q
	 *            quality of service level
	 */
	public void setQoS(int q) {
		qoS = q;
	}

	/**
	 * How frequently to publish
	 * 
	 * @param t
	 *            publish interval
	 */
	public void setPublishTime(int t) {

		publishTime = t;
	}

	public void setName (String name) {
		m_strName = name;
	}

	/**
	 * Set the id for this message.
	 * 
	 * @param id
	 */
	public void setMessageId(int id) {
		messageId = id;
	}


	/**
	 * Access to AdcMQTTSession type. Default is Unknown => override this method in the realized
	 * classes.
	 * 
	 * @return the kind of this session.
	 */
	public SessionType getMessageType() {
		// Subclasses override this to report SUB or PUB; a session that does not override it
		// reports UNKNOWN.
		return SessionType.UNKNOWN;
	}

	/**
	 * Orders sessions by name.
	 */
	@Override
	public int compareTo(AdcMQTTSession s) {
		// Plain String ordering of names: upper case sorts before lower case, and two sessions
		// with the same name compare as 0 whatever their type or id.
		return getName().compareTo(s.getName());
	}

	/**
	 * @return true if this is a multicast message.
	 */
	public boolean isConfiguredMulticast() {
		return false;
	}

	/**
	 * Get this session's tags
	 * 
	 * @return A list of the operands set in this session
	 */
	public ArrayList<AdcDataOperand> getTags() {
		// Collects the non-null operands in the fixed order enable, error, success, errorCode. A
		// session with none set gives an empty list, never null.
		ArrayList<AdcDataOperand> lst = new ArrayList<AdcDataOperand>();

		if (enable != null) {
			lst.add(enable);
		}

		if (error != null) {
			lst.add(error);
		}

		if (success != null) {
			lst.add(success);
		}

		if (errorCode != null) {
			lst.add(errorCode);
		}

		return lst;
	}


	/**
	 * For debugging
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Debug text only. It shows name, id, enable, success, error, QoS and this base class's
		// publishTime, and leaves out errorCode.
		StringBuffer s = new StringBuffer();

		s.append("\nName=");
		s.append(m_strName);
		s.append(", MessageId=");
		s.append(messageId);
		s.append(", Enabled=");
		s.append(enable);
		s.append(",Success=");
		s.append(success);
		s.append(",Error");
		s.append(error);
		s.append(",QoS=");
		s.append(qoS);
		s.append(",Publish Time=");
		s.append(publishTime);
		return s.toString();
	}

}
