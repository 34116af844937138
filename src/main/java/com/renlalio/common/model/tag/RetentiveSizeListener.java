/*
 * Hook that AdcTag calls around changes to a tag's size: the listener clears its retentive memory
 * check, then tells whether the new retentive size still fits.
 */
package com.renlalio.common.model.tag;

public interface RetentiveSizeListener {

	void resetRetentiveStatus();

	/**
	 * False when the retentive data no longer fits; listeners that need no check return true.
	 */
	boolean verifyRetentiveSizeIfNecessary();
}
