/*
 * Builds the command block for a high-speed module. Fields are assigned from a running word index
 * starting at 1: a handle, the packed counts, the status tag slots, two channel setup blocks and a
 * trailing memory block. Subclass hooks decide how many status words there are, where the channel
 * blocks start and which extra words each channel gets. Every hook returns the next free word, so
 * the return value fixes where the following field lands. The hooks run from this constructor,
 * before any subclass field initialisers have run.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.hsio.AdcHsChannelSetup;
import com.renlalio.common.model.plc.hsio.AdcHsModule;
import com.renlalio.common.model.plc.hsio.AdcHsModuleOption;

import java.util.List;

/**
 * base class for High Speed instructions
 */
public abstract class AbstractHsModuleInstruction extends CommandInstruction
{
	/**
	 * The module being configured. getKey reads its name to build the key.
	 */
	private AdcHsModule hsModule;

	//
	// constructor
	//

	public AbstractHsModuleInstruction(ProjectCompiler plcProj, AdcHsModule module, String name,  int countHi,
								   int countMid, int countLow)
	{
		super(plcProj, name, null);

		hsModule = module;

		// Every field below takes the next word. The counts word packs hi<<8 | mid<<4 | low, so
		// counts 2, 1, 3 give 0x213.
		int word = 1;

		// handle
		int handle = getCmdId();

		// The same handle is stored on the module and in word 1, which ties the module to this
		// command.
		hsModule.setCmdId(handle);
		putInt(word++, handle);

		// counts
		putInt(word++, (countHi << 8) | (countMid << 4) | countLow);

		// option
	    AdcHsModuleOption modOption = hsModule.getModOption();

		// input status tags
	    int n = inputTagCount();
	    int i;
	    // Input status slots come from inputStatusTag, which yields null instead of failing when
	    // the tag list is short.
	    for ( i = 0;  i < n;  i ++ ){
		  addTagOperand(word ++, inputStatusTag(modOption, i), OperandCategory.CAT_BOOLEAN_OUT); }

		// output status tags
	    n = outputStatusTagCount();
	    for ( i = 0;  i < n;  i ++ ){
		  addTagOperand(word ++, modOption.getOutputStatusTag( i), OperandCategory.CAT_BOOLEAN_OUT); }

		// register status tags
	    n = registerStatusTagCount();
	    for ( i = 0;  i < n;  i ++ ){
		  addTagOperand(word ++, modOption.getRegisterStatusTag( i), OperandCategory.CAT_INTEGER_OUT); }

		// more status tags
        addTagOperand( word ++, modOption.getModuleError(), OperandCategory.CAT_NUMBER_OUT);
        // The module error and ready words end the status area, just before the channel offset is
        // applied.
        addTagOperand( word ++, modOption.getModuleReady(), OperandCategory.CAT_BOOLEAN_OUT);

		// get word offset for channel definition blocks
		word = channelOffset(word);

		// write channel setup
		word = writeChannelSetup(word, hsModule.getCh1Setup());
		// Channel 2 starts immediately after channel 1. The size of each block depends on
		// hasVelocity and the extra-word hooks.
		word = writeChannelSetup(word, hsModule.getCh2Setup());

		// The scan memory block goes at the first word after both channel blocks.
		setMemoryBlock(word, new MemoryBlockOperand(plcProj, module.getScanMemBlock(), false));
	}

	/**
	 * When this returns true, each channel gets a seconds-per-unit word and a velocity feedback
	 * word.
	 */
	boolean hasVelocity() {
		return true;
	}

	int outputStatusTagCount() {
		return 4;
	}

	abstract int inputTagCount();

	abstract int registerStatusTagCount();

    /**
     * Returns null when the list is missing or when index is at or beyond its size.
     */
    AdcDataOperand inputStatusTag( AdcHsModuleOption modOpt, int index )
    {
        List statusTags =  modOpt.getInputStatusTags();

        return statusTags!=null  &&  index<statusTags.size()  ?
                   (AdcDataOperand) statusTags.get( index )  :  null;
    }

	/**
	 * Returns the index unchanged by default. A subclass can override it to move the start of the
	 * channel blocks.
	 */
	int channelOffset(int word)
	{
		return word;
	}

	/**
	 * Writes one channel block and returns the next free word. Without any extra words, a block
	 * takes 7 words when velocity is present and 5 when it is not.
	 */
	private int writeChannelSetup(int word, AdcHsChannelSetup chanSetup)
	{
		boolean hasVelocity = hasVelocity();

		// pulses per unit
		setValue(word++, chanSetup.getPulsesPerUnit());

		// sec per unit
		if(hasVelocity)
			setValue(word++, chanSetup.getSecondsPerUnit());

		// position scaler
		setValue(word++, chanSetup.getPositionScaler());

		// position range type
		putInt(word++, chanSetup.getPositionRangeType());

		// extra setup stuff (optional)
		word = setupExtraWords(chanSetup, word);

        //
        // feed back
        //

        //position
        addTagOperand(word++, chanSetup.getCurrPosFeedback(), OperandCategory.CAT_NUMBER_OUT);

        //velocity
        if (hasVelocity)
            addTagOperand( word ++, chanSetup.getCurrVelFeedback(), OperandCategory.CAT_NUMBER_OUT);

		// feed back stuff (optional)
		word = feedbackExtraWords(chanSetup, word);

        //
        // status
        //

        // channel status
        addTagOperand( word ++, chanSetup.getChannelStatusFeedback(), OperandCategory.CAT_NUMBER_OUT);

		// status stuff (optional)
		word = statusExtraWords(chanSetup, word);

		return(word);
	}

	/**
	 * The extra-word hooks return the index unchanged by default. An override must return the
	 * index just past the words it writes.
	 */
	int setupExtraWords(AdcHsChannelSetup chanSetup, int word)
	{
		return(word);
	}

	int feedbackExtraWords(AdcHsChannelSetup chanSetup, int word)
	{
		return(word);
	}

	int statusExtraWords(AdcHsChannelSetup chanSetup, int word)
	{
		return(word);
	}

	//
	// base class overrides
	//

	@Override
	public String getKey()
	{
		// The key joins the instruction name with the module name, so each module gets its own
		// key.
		return getName() + hsModule.getModuleName();
	}

	@Override
	public InitBaseInstruction getInitInstruction()
	{
		// No init instruction is produced for this command.
		return(null);
	}

}
