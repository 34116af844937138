/*
 * Protos X terminal that carries I/O data; it adds its input and output data bytes to the data
 * usage of its group.
 */
package com.renlalio.common.model.plc.px;

import java.io.Serializable;

public abstract class PxDataModule extends PxModule {

	/** Input data bytes the terminal takes on the bus. */
	public abstract int getInputDataBytes();

	/** Output data bytes the terminal takes on the bus. */
	public abstract int getOutputDataBytes();

	@Override
	public boolean handlesIo() {
		return true;
	}

	public void increaseDataUsage(final DataUsage usage) {
		usage.totalInputDataBytes += getInputDataBytes();
		usage.totalOutputDataBytes += getOutputDataBytes();
	}

	public void decreaseDataUsage(final DataUsage usage) {
		usage.totalInputDataBytes -= getInputDataBytes();
		usage.totalOutputDataBytes -= getOutputDataBytes();
	}

	/**
	 * Input and output data bytes used by the terminals of a group.
	 */
	public static class DataUsage implements Serializable, Cloneable {

		private int totalInputDataBytes;
		private int totalOutputDataBytes;

		public int getTotalInputDataBytes() {
			return totalInputDataBytes;
		}

		public int getTotalOutputDataBytes() {
			return totalOutputDataBytes;
		}

		public void clear() {
			totalInputDataBytes = 0;
			totalOutputDataBytes = 0;
		}

		@Override
		public DataUsage clone() {
			try {
				return (DataUsage) super.clone();
			} catch (final CloneNotSupportedException ex) {
				throw new InternalError();
			}
		}

		@Override
		public String toString() {
			return "input bytes: " + totalInputDataBytes + ", output bytes: " + totalOutputDataBytes;
		}
	}
}
