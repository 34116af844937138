/*
 * Describes how a generated file is packed into the block table: its 4-character type, block
 * table entry number, attributes, the function that reads the file's data block from the compile
 * context and the function that gives the packed file's size.
 */
package com.renlalio.common.model.ftp;

import java.util.function.Function;

public class FtpPackInfo {

	private final String type;
	private final int entryNumber;
	private final int attributes;
	private final Function<Object, ?> dataFunction;
	private final Function<Object, Integer> sizeFunction;

	public FtpPackInfo(String type, int entryNumber, int attributes, Function<Object, ?> dataFunction,
			Function<Object, Integer> sizeFunction) {
		this.type = type;
		this.entryNumber = entryNumber;
		this.attributes = attributes;
		this.dataFunction = dataFunction;
		this.sizeFunction = sizeFunction;
	}

	public String getType() {
		return type;
	}

	public int getEntryNumber() {
		return entryNumber;
	}

	public int getAttributes() {
		return attributes;
	}

	public Function<Object, ?> getDataFunction() {
		return dataFunction;
	}

	public Function<Object, Integer> getSizeFunction() {
		return sizeFunction;
	}
}
