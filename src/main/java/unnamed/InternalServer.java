/*
 * A server that runs inside the CPU (such as the EtherNet/IP server) as the project search sees
 * it: its name, its id number and the tag operands it uses.
 */
package unnamed;

import java.util.List;

import com.renlalio.common.model.instruction.AdcDataOperand;

public interface InternalServer {

    String getName();

    int getIdNumber();

    /** The tag operands the server uses. */
    List<AdcDataOperand> getTags();
}
