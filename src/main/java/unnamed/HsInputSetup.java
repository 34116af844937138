/*
 * Compiler setup command that configures one high-speed input module at its group, base and slot.
 * The counts word holds the numbers of input, output and register status words that follow it;
 * that reading of the word is chosen here.
 */
package unnamed;

import com.renlalio.common.model.plc.hsio.AdcHsInputModule;
import com.renlalio.common.model.plc.hsio.AdcHsModule;

public class HsInputSetup extends AbstractHsModuleInstruction {

	/** As many input status words as output status words; one register status word a channel. */
	private static final int STATUS_WORDS = 4;
	private static final int REGISTER_WORDS = 2;

	public HsInputSetup(final ProjectCompiler compiler, final AdcHsInputModule module, final int group, final int base, final int slot) {
		this(compiler, module, "SETHSI");
	}

	HsInputSetup(final ProjectCompiler compiler, final AdcHsModule module, final String name) {
		super(compiler, module, name, STATUS_WORDS, STATUS_WORDS, REGISTER_WORDS);
	}

	/** Missing status tags stay empty. */
	@Override
	int inputTagCount() {
		return STATUS_WORDS;
	}

	@Override
	int registerStatusTagCount() {
		return REGISTER_WORDS;
	}
}
