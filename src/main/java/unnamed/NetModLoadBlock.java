/*
 * Creates the NETMOD load block around a SetNetModInstruction built from the same instruction,
 * marking its init as load before finishing it.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

/**
 * NETMOD load block
 *
 */
public class NetModLoadBlock extends ModbusBaseInstruction
{
    public NetModLoadBlock(ProjectCompiler uc,AdcInstruction inst,EnableInput d)
    {
        super(uc,"NETMOD",inst,d,new SetNetModInstruction(uc,inst));

        getSetInstruction().setLoad();
        getSetInstruction().finish();
    }
}
