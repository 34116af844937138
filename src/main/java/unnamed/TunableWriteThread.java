/*
 * Background thread that TuneDialog.onTagVector starts after a forced write returns. It removes
 * the returned tags from the dialog's pending list. It then asks TagMonitorFacade to monitor the
 * rest with a TunableWriteCallback and sets the dialog's pendingTags to null. It reads and writes
 * that field directly, so it shares that state with the dialog. link must be an AdcProjectLink.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

import java.util.Vector;

import unnamed.TuningAction.TuneDialog;

/**
 * helper thread class for asynch writes to tunable tags.
 */
class TunableWriteThread extends Thread {
    
    /** keep track of the parent to use its members */
    final TuneDialog dialog;
    
    /** the tag vector returned to the dialog */
    final Vector tags;
    
    /** the link to the project */
    final Object link; 

    
    /** ctor */
    TunableWriteThread(TuneDialog dialog, Vector tags, Object link) {
        this.dialog = dialog;
        this.tags = tags;
        this.link = link;
    }
    
    /** monitors the pending tags after the write */
    public void run() {
        // drop the tags that were returned
        if (tags != null) dialog.pendingTags.removeAll(tags);
        
        // monitor the remaining pending tags
        new TagMonitorFacade().monitorTagList(
                (AdcProjectLink) link, 
                dialog.pendingTags, 
                new TunableWriteCallback(this));
            
        // clear the reference to the pending tag vector
        dialog.pendingTags = null;
    }
}
