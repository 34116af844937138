/*
 * Abstract base that lets packets compare by a type code each subclass defines, rather than by
 * their header fields.
 */
package unnamed;

/**
 * Base class for messages that have a message type.
 */
public abstract class TypedMessage extends Packet {
	
	/**
	 * Creates a new message.
	 * @param messageGroup ID of the message group
	 * @param messageId ID of the message inside the group
	 * @param payloadSize Size of the message body
	 */
	public TypedMessage(short messageGroup, short messageId, int payloadSize) {
		super(messageGroup, messageId, payloadSize);
	}

	/**
	 * Creates a new message upon the received data.
	 * @param array Received data
	 * @param length Size of received data
	 */
	public TypedMessage(byte[] array, int length) {
		super(array, length);
	}

	/**
	 * Returns the type code of this message.
	 */
	public abstract short getTypeCode();
	
	/**
	 * Returns <b>true</b> when the given message has its message type fields equal to this message.
	 */
	@Override
	public boolean isSameMessage(Packet ev) {
		// Matches any TypedMessage subclass with an equal code, even one of a different class;
		// null or a plain Packet fails the instanceof test and gives false.
		return ev instanceof TypedMessage
				&& getTypeCode() == ((TypedMessage)ev).getTypeCode();
	}

}
