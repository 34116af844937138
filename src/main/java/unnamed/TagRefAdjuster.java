/*
 * Dispatcher step that hands each tag, with any extra arguments, to that tag's reference-count
 * increment.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

/**
 * Stateless class that increments the reference count of tags.
 */
public class TagRefAdjuster extends TagValueDispatcher {

    @Override
    void applyToTag(AdcAbstractTag tag, Object... argsEtc) {
        tag.incRefCount(argsEtc);
    }

}
