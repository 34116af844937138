/*
 * Writes forced values and force-enable flags of tags to the PLC on behalf of the action that
 * started it.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import java.util.Map;

public class ForceUpdateTask implements Runnable
{
	private final Map valueMap;
	private final Map enableMap;
	private final Object owner;

	public ForceUpdateTask(Map valueMap, Map enableMap, Object owner)
	{
		this.valueMap = valueMap;
		this.enableMap = enableMap;
		this.owner = owner;
	}

	@Override
	public void run()
	{
		throw new UnsupportedOperationException("gap");
	}
}
