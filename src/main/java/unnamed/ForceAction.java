/*
 * Base class for the menu actions that force a single instruction tag on or off, or remove its
 * force, in a monitored ladder view. refreshState inspects the active panel's cursor, finds the
 * forcible tag under it and stores it in the tag field. It enables the action only when no
 * blocking message results, and subclasses decide through getStateMessage whether the tag's force
 * state blocks them. A subclass's performAction calls applyForce, which hands the stored tag to
 * ForceUpdateTask with this action as last argument. onTagVector writes the tag again on a new
 * thread, and opening an attached popup menu reruns refreshState.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.ForceUpdateTask;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.monitor.VectorListener;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcTag;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Superclass for Force actions.
 */
public abstract class ForceAction extends ToolAction implements VectorListener, PopupMenuListener {

    /**
     * Set only by refreshState. It is null whenever the last refresh stopped before a tag operand
     * was found, and applyForce then does nothing.
     */
    private AdcTag tag;
    
    /*
     * Determines if the specified tag is an active force tag.
     */
    private static boolean isForceTagged(AdcTag tag) {
        // isForceable returns a Boolean that may be null, which counts as not forceable.
        Boolean forceable = tag.isForceable();
        
        if ((forceable != null) && forceable.booleanValue()) {
            for(AdcForceTagEntry entry : AppContext.getForceContext().getForceData()) {
                // Entries are matched by object identity, so an equal but distinct tag object does
                // not count.
                if (entry.getForceTag() == tag) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /*
     * Constructs a new action instance.
     */
    protected ForceAction(String name) {
        super(name);
    }

    /*
     * Returns the state message for this action.
     */
    public abstract String getStateMessage(boolean forced, boolean onState);
    
    /*
     * Invoked when the popup menu becomes visible.
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        refreshState();
    }

    /*
     * Dummy method to support the PopupMenuListener interface.
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
    }

    /*
     * Dummy method to support the PopupMenuListener interface.
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent event) {
    }

    /*
     * Implementation of the VectorListener interface.
     */
    @Override
    public void onTagVector(Object source,int namespaceId,Vector<AdcAbstractTag> events) {
        final AdcTag writeTag = tag;
        new Thread() {
                @Override
                public void run() {
                    // The write runs on a new thread and always sends the single stored tag; the
                    // events vector is not used. The tag field is read before the thread starts, so
                    // a later refresh does not change what is written.
                    new TagMonitorFacade().writeTagCollection(PlcManager.getProjectLink(),
                        Arrays.asList(new AdcTag[] {writeTag }));
                }
            }.start();
    }
    
    /*
     * Applies the Force action to the instruction tag.
     */
    protected void applyForce(boolean enable, boolean value) {
        if (tag != null) {
            HashMap enableMap = new HashMap();
            HashMap valueMap = new HashMap();
            
            // Each map holds one entry keyed by the tag: the enable flag, and the value wrapped as
            // an AdcBoolean.
            enableMap.put(tag, enable);
            valueMap.put(tag, new AdcBoolean(value));
            
            new ForceUpdateTask(valueMap, enableMap, this).run();
        }
    }

    /*
     * Refreshes the state of this action.
     */
    protected void refreshState() {
        // Clearing first means that no early exit keeps a tag from a previous selection.
        tag = null;

        String message;
  
        LadderTaskPanel selection = LadderTaskPanel.getActivePanel();
  
        if (selection == null) {
            message = "Invalid selection";
        } else if (!selection.getMonitorView().isOn()) {
            message = "Not monitored";
        } else {
            RowModel cursor = selection.getLadderView().getModel().getModel();
            
            int rungNumber = cursor.getStartRow();
            int endRungNumber = cursor.getEndRow();
            int startElement = cursor.getStartColumn();        
            int endElement = cursor.getEndColumn();        
            
            // Only one rung, at most one element wide, is accepted. Start 3 with end 4 passes;
            // start 3 with end 5 fails.
            if ((rungNumber != endRungNumber) || ((endElement - startElement) > 1)) {
                message = "Invalid selection";
            } else {
                AdcRllLadderRung rung = (AdcRllLadderRung) selection.getTask().getProgram().getRung(rungNumber);
    
                if (rung == null) {
                    message = "Invalid selection";
                } else {
                    // A disabled rung blocks forcing; the same variable is then reused for the
                    // unmonitored check.
                    boolean isMonitored = rung.getDisabled();
    
                    if (isMonitored) {
                        message = "Rung disabled";
                    } else {
                        isMonitored = rung.isMonitorExcluded();
                                
                        if (isMonitored) {
                            message = "Not monitored";
                        } else {
                            // The cursor's columns are the view's, one past the element's index.
                            RllElement element = rung.getElement(startElement - 1);
                                    
                            AdcInstruction instr = null;
                                    
                            if ((element != null) && ((instr = element.getInstruction()) != null)) {
                                if (!instr.isForcible()) {
                                    message = "Invalid instruction";
                                } else {
                                    AdcDataOperand operand = instr.getOperand();
                                    AdcAbstractTag tagOperand = null;
                                        
                                    if ((operand == null) || ((tagOperand = operand.getTag()) == null) || !(tagOperand instanceof AdcTag)) {
                                        message = "Invalid tag";
                                    } else {
                                        // The tag is stored before the force-table check, so a
                                        // "Not forcible" result keeps it while the action is
                                        // disabled.
                                        tag = (AdcTag) tagOperand;
                                        
                                        boolean forceable = isForceTagged(tag);
                                            
                                        if (!forceable) {
                                            message = "Not forcible";
                                        } else {
                                            boolean forced = tag.isForced();
                                            AdcDataType value = tag.getCurnValue();
                                            // onState is true only when the current value is an
                                            // AdcBoolean holding true; any other type counts as
                                            // off.
                                            boolean onState = (value instanceof AdcBoolean) && ((AdcBoolean) value).booleanValue();
                                            message = getStateMessage(forced, onState);
                                        }
                                    }
                                }
                            }
                            else {
                                message = "Invalid selection";
                            }
                        }
                    }
                }
            }
        }
        // A null message enables the action and sets a null short description. Any message
        // disables the action and becomes its tooltip.
        setEnabled (message == null); 
        setToolTip(message);
    }
}
