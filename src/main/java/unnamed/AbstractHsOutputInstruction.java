/*
 * Shared setup for high-speed output instructions. It records an error when forcing is not
 * enabled, validates the named module through an overridable hook and places the enable input in
 * word 2 after a one-word header.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.HsModelIfc;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.plc.AdcHighSpeedIoModule;
import com.renlalio.common.model.plc.hsio.AdcHsModule;

/**
 * abstract base class for all High Speed Output instructions
 */
public abstract class AbstractHsOutputInstruction extends ElementInstruction
{
	public AbstractHsOutputInstruction(ProjectCompiler plcProj, String name, AdcInstruction inst, EnableInput preInst)
	{
		super(plcProj, name, inst, preInst);
        // Recording this error does not stop construction.
        if (!plcProj.getForceEnabled()) {
            plcProj.addErrorKind(CompileException.ErrorCode.HSO_NOT_ALLOWED);
        }

		// verify the HSO module
		validateHsModule(inst);

		setHeaderSize(1);

		// enable input
		addOperand(2, preInst, OperandCategory.CAT_BOOLEAN_IN);
	}
	
	/**
	 * The method is protected so subclasses can replace the module check. It looks the module up
	 * with getHsModule rather than the input-module lookup.
	 */
	protected void validateHsModule(AdcInstruction inst)
	{
        String strHso = ((HsModelIfc.HsModuleNameInstruction) inst ).getModuleName();
        
		final AdcHsModule hsModule = getCompiler().getPlcConfig().getHsModule(strHso);
        
		// only high speed I/O modules support this instruction
		if(hsModule != null  &&  ! (hsModule instanceof AdcHighSpeedIoModule) )
		{
			// This is reported only when a module is found and is not a high-speed I/O module. A
			// module that is not found is not reported here.
			getCompiler().addErrorKind(CompileException.ErrorCode.HS_INSTRUCTION_NOT_SUPPORTED,
								   InstructionCatalog.Instruction.getInstruction(inst.getClass()).getName(), 
								   strHso);
		}
	}

}
