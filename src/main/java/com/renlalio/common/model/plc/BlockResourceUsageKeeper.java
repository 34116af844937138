/*
 * A chassis that keeps the resource usage of its blocks of stacked modules and can count it
 * again from its modules.
 */
package com.renlalio.common.model.plc;

public interface BlockResourceUsageKeeper extends ResourceUsageKeeper
{
	void resetResourceUsage();

	/** Usage that counts itself again over the chassis it belongs to. */
	abstract class BlockResourceUsage extends ResourceUsageKeeper.ResourceUsage
	{
		public abstract void reset();
	}
}
