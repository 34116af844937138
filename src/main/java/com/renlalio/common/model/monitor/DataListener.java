/*
 * Extends ReplyListener with callbacks for a tag list received from a connector and for numbered
 * events carrying data.
 */
package com.renlalio.common.model.monitor;

import com.renlalio.common.model.tag.AdcTagList;

import unnamed.ReplyListener;

public interface DataListener extends ReplyListener {
	
	public void onTagList(Object connector, AdcTagList response);
	
	public void onEvent(int event, Object data);
}
