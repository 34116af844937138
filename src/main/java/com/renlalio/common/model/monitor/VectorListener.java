/*
 * Extends ReplyListener with one callback that delivers an event number and a vector of tags from a
 * connector.
 */
package com.renlalio.common.model.monitor;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.Vector;

import unnamed.ReplyListener;

public interface VectorListener extends ReplyListener {
	
	void onTagVector(Object connector, int event, Vector<AdcAbstractTag> tags);
}
