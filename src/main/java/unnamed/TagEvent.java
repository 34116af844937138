/*
 * The constructor stores the source, tag and position exactly as passed, and the getters return
 * them unchanged; position is a boxed Integer and is not checked, so it may be null.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;

import java.util.EventObject;

/**
 * This class is a derivation of the EventObject class and is intended to pass an associated
 * AdcTag object and a position as part of the event.
 */
public class TagEvent
        extends EventObject {
    AdcTag tag;
    Integer position = null;

    public TagEvent(Object source, AdcTag tag, Integer position) {
        super(source);
        this.tag = tag;
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }

    public AdcTag getTag() {
        return tag;
    }
}
