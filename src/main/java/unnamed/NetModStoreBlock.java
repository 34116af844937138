/*
 * Creates the NETMOD store block around a SetNetModInstruction built from the same instruction,
 * marking its init as store before finishing it.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

/**
 * NETMOD store block
 *
 */
public class NetModStoreBlock extends ModbusBaseInstruction
{
    public NetModStoreBlock(ProjectCompiler uc,AdcInstruction inst,EnableInput d)
    {
        super(uc,"NETMOD",inst,d,new SetNetModInstruction(uc,inst));

        getSetInstruction().setStore();
        getSetInstruction().finish();
    }
}
