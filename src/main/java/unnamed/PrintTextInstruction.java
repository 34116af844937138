/*
 * Encodes a print-text instruction. The name-taking constructor lays down a one-word header and
 * the enable input in word 2. The text constructor chains to it and then fills words 3 to 12 with
 * the port, the string and its length, byte swap, completion and busy flags, termination codes and
 * the null code. The null code is written only when null conversion is on, otherwise that word is
 * 0.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_PRTXT;
import com.renlalio.common.model.instruction.AdcInstruction;

/**
 * Print Text instruction (PRTXT)
 */
public class PrintTextInstruction extends PortInstruction
{
	//
	// constructor
	//

	public PrintTextInstruction(ProjectCompiler plcProj, String names, AdcInstruction inst, EnableInput preInstruction)
	{
		super(plcProj, names, inst, preInstruction);

		setHeaderSize(1);

		addOperand(2, preInstruction, OperandCategory.CAT_BOOLEAN_IN);
	}

	public PrintTextInstruction(ProjectCompiler plcProj, AdcInstruction inst, EnableInput preInstruction)
	{
		this(plcProj, "PRTXT", inst, preInstruction);

		AdcInst_PRTXT prtxt = (AdcInst_PRTXT) inst;

		// port to use
		setPortMode(false);

		// The port name goes into word 3.
		setPort(3, prtxt.getPortName(), 1);

        AdcDataOperand stringTag = prtxt.getStringTag();
        // The string tag is checked before sizing, because its sized form supplies two fields
        // below.
        errorIf(stringTag == null );

        // A single sized operand supplies both the string input in word 4 and the send length in
        // word 5, so the two always agree.
        SizedOperand uqTag = toSizedOperand( stringTag, 0);


        // string to send
		addOperand(4, uqTag, OperandCategory.CAT_STRING_IN);

		// send length
		putInt(5, uqTag.getSize());

		// byte swap option
        putInt(6, prtxt.getByteSwapOption());

		// completion flags
        addOperands( new AdcDataOperand[] {prtxt.getCompleteBit(),
                                 prtxt.getPortBusyBit()},    //slots
            new int[] { 7, 8} );  //starts

		// termination method
        putInt(9, prtxt.getTermCodeType());

		// term code 1
        putInt(10, prtxt.getTermCode1());

		// term code 2
        putInt(11, prtxt.getTermCode2());

		// null terminate option
		if (prtxt.getConvertNullOption())
	        putInt(12, prtxt.getNullCode());
		else
	        putInt(12, 0);
	}

}
