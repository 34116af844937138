/*
 * Base for edits on a single tag: it stores the tag in a protected field for subclasses and passes
 * the checked flag straight to SyncCheckedEdit.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTag;

/**
 * Undo/redo edit base class to use for tag editing.
 *
 */
public abstract class TagEdit extends SyncCheckedEdit {

    ///// Member data.

    /** The tag being edited */
    protected AdcTag tag;

    ///// Construction.

    /**
     * Constructor.
     * 
     * @param addr The tag being edited
     * @param checked Flag passed to the superclass.
     */
    public TagEdit(AdcTag addr, boolean checked)
    {
        super(checked);
        this.tag = addr;
    }
}
