/*
 * Direction of a data block exchanged with another device, as seen from the PLC: INPUT is data the
 * PLC receives, OUTPUT data it sends. Each direction has the code the block stores.
 */
package com.renlalio.common.model.block;

public enum BlockType {
	INPUT(1),
	OUTPUT(2);

	private final int code;

	BlockType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/** The direction of the given code, or null for a code that names none. */
	public static BlockType fromCode(int code) {
		for (BlockType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return null;
	}
}
