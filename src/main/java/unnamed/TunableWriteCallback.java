/*
 * Listener that TunableWriteThread passes to monitorTagList. When a tag list arrives, it refreshes
 * the ladder pane that opened the TuneDialog, reached through the thread's dialog reference, and
 * it ignores other monitor events.
 */
package unnamed;

import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.tag.AdcTagList;

/**
 * helper class for updating the ladder display after a tunable write.
 */
class TunableWriteCallback implements DataListener {
    
    /** keep track of the calling thread */
    final TunableWriteThread thread;
    
    /** ctor */
    TunableWriteCallback(TunableWriteThread thread) {
        this.thread = thread;
    }

    @Override
    public void onTagList(Object pclink, AdcTagList tags) {
        LadderScrollPane lsp = thread.dialog.owner;
        // owner is null when the action's source had no LadderScrollPane ancestor; then nothing is
        // refreshed.
        if (lsp != null)
            // have the ladder refresh
            lsp.refreshView();
    }
    
    @Override
    public void onEvent(int message, Object data) {
    	// nothing to do
    }
}
