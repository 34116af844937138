/*
 * A tag-dispatcher edit whose per-tag action decrements the tag's reference count, passing along
 * the supplied values.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

/**
 * Undo redo for removing a tag reference.
 */
public class ReleaseTagRefEdit extends TagValueDispatcher {

		///// Overrides for TagValueDispatcher.

	@Override
	void applyToTag (AdcAbstractTag tag, Object... value) {
		tag.decRefCount(value);
	}
}
