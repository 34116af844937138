/*
 * State of a link between two PLCs and the tags its operations read and write: the state
 * (1 means set up), the control and status tags with the values written to them, the flag and
 * result tags, and the transfer tag with the length of a memory transfer.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

public interface LinkState {

    int getState();

    AdcAbstractTag getControlTag();

    int getControlValue();

    AdcAbstractTag getStatusTag();

    int getStatusValue();

    AdcAbstractTag getFlagTag();

    AdcAbstractTag getResultTag();

    AdcAbstractTag getTransferTag();

    int getTransferLength();
}
