/*
 * An explicit EtherNet/IP message: a request the client sends at its RPI, with no connection
 * data of its own.
 */
package com.renlalio.common.model.plc;

public class AdcEthernetIPExpMessage extends AdcEthernetIPMessage {

	public AdcEthernetIPExpMessage() {
	}

	public AdcEthernetIPExpMessage(String name, int messageId) {
		super(name, messageId);
	}

	@Override
	public MessageType getMessageType() {
		return MessageType.EXP_MSG;
	}

	@Override
	public boolean isGeneric() {
		return true;
	}
}
