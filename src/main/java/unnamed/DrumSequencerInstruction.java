/*
 * Encodes a drum sequencer instruction as a word layout. Words 6 to 15 hold the fixed fields, and
 * from word 16 each step takes a five-word block. Output table rows follow the last step block and
 * take a variable amount of space. Word 1 is written last because it depends on how many table
 * rows were actually emitted.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_TEDRUM;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.util.HashMap;
import java.util.Vector;

/**
 * Drum Sequencer instruction (TEDRUM)
 */
public class DrumSequencerInstruction extends ElementInstruction
{
	public DrumSequencerInstruction(ProjectCompiler plcProj, AdcInstruction inst, EnableInput preInstruction)
	{
		super(plcProj, "TEDRUM", inst, preInstruction);

		AdcInst_TEDRUM tedrum = (AdcInst_TEDRUM) inst;

		setHeaderSize(2);

		// enable input
		addOperand(3, preInstruction, OperandCategory.CAT_BOOLEAN_IN);

		// time base type
		putInt(6, tedrum.getTimeBaseType());

		// The step count sets the size of the per-step region, so it also sets where the table
		// rows begin.
		int stepCount = tedrum.getNumberOfSteps();
		final int nStepBufSize = 5;

		// number of steps
		putInt(7, stepCount );

		// limit cycles option
		putInt(8, (!(tedrum.getLimitCycles()) ? 0 : 1));

		// run cycles
		addOperand(9, tedrum.getRunCycles(), OperandCategory.CAT_NUMBER_IN, false);

		// init step
		addOperand(10, tedrum.getInitStep(), OperandCategory.CAT_NUMBER_IN, false);

		// disable low option
		putInt(11, (!(tedrum.getDisableLowSteps()) ? 0 : 1));

		// current step
		addTagOperand(12, tedrum.getCurnStep(), OperandCategory.CAT_NUMBER_OUT, false);

		// elapsed time
		addTagOperand(13, tedrum.getElapsedTime(), OperandCategory.CAT_NUMBER_OUT, false);

		// current cycle count
		addTagOperand(14, tedrum.getCurnSeqCount(), OperandCategory.CAT_NUMBER_OUT, false);

		// done
		addTagOperand(15, tedrum.getDone(), OperandCategory.CAT_BOOLEAN_OUT);

		Object obj;

		HashMap outputTables = tedrum.getOutputTables();

		// This is the first free word after all step blocks. For example, 3 steps give 16 + 3*5 =
		// 31. The counter then advances by three for each table row written.
		int outputCount = 16 + stepCount * nStepBufSize;	// this is index of the first table just after the last step
		int idx;
		int tableRow;

		// Step idx occupies words 16+5*idx through 20+5*idx, holding duration, condition, event,
		// disable flag and tables used. Step 2, for example, uses words 26 to 30. A condition
		// value of 1 leaves the duration unbound, and a condition value of 0 leaves the event
		// unbound. Any other value binds both.
		for(idx = 0; idx < stepCount; idx++)
		{
			// duration
			if(((Integer) tedrum.getConditionData().get(idx)).intValue() != 1)
				addOperand(16 + (idx * nStepBufSize), tedrum.resolveOperand(tedrum.getDurationValues().get(idx)), OperandCategory.CAT_NUMBER_IN);
			else
				addOperand(16 + (idx * nStepBufSize), (EnableInput) null, OperandCategory.CAT_NUMBER_IN, false);

			// condition
			putInt(17 + (idx * nStepBufSize), (Number) tedrum.getConditionData().get(idx));

			// event
			if(((Integer) tedrum.getConditionData().get(idx)).intValue() != 0)
				addOperand(18 + (idx * nStepBufSize), tedrum.resolveOperand(tedrum.getEventValues().get(idx)), OperandCategory.CAT_BOOLEAN_IN);
			else
				addOperand(18 + (idx * nStepBufSize), (EnableInput) null, OperandCategory.CAT_BOOLEAN_IN, false);

			// disable input option
			putInt(19 + (idx * nStepBufSize), ((Boolean) tedrum.getDisableStepData().get(idx)).booleanValue() ? 1 : 0);

			// Counts the rows actually emitted for this step. The total goes into the step's fifth
			// word, so rows that are skipped are not counted.
			int nTableCount = 0;

			// Tables are looked up by the step index written as a decimal string. When no entry
			// exists for the step, no rows are emitted and the count stays 0.
			if((obj  = outputTables.get((new Integer(idx)).toString())) != null)
			{
				// At most 16 rows are read per step, even if the stored list is longer.
				for(tableRow = 0; (tableRow < 16) && (tableRow < ((Vector) obj).size()); tableRow++)
				{
					Object objListItem = ((Vector) obj).get(tableRow);

					// tag
					AdcDataOperand fTag = null;

					// Element 0 of a row is the tag, resolved through getEffectiveOperand. A row
					// whose tag stays null is skipped and takes no words.
					if (objListItem != null && !((Vector) objListItem).isEmpty() )
					{
						fTag = (tedrum.resolveOperand( (AdcDataOperand) ((Vector) objListItem).get(0)) );
					}

					// When tag is not assigned, skip this entire row.
					if (objListItem != null  &&  ((Vector) objListItem).size() > 0  &&  fTag != null)
					{
						//tag
						addTagOperand(outputCount++, fTag, OperandCategory.CAT_ANY_OUT, false);

						// Each emitted row takes three consecutive words: the tag as an output,
						// then elements 1 and 2 as inputs.
						fTag = (AdcDataOperand) ((Vector) objListItem).get(1);
						addOperand(outputCount++, fTag, OperandCategory.CAT_ANY_IN, false);

						fTag = (AdcDataOperand) ((Vector) objListItem).get(2);
						addOperand(outputCount++, fTag, OperandCategory.CAT_ANY_IN, false);

						nTableCount += 1 ;
					}
				}
			}

			// table-used
			putInt(20 + (idx * 5), new Integer(nTableCount));
		}

		// Word 1 is derived from the final counter. For example, 3 steps with one table row end
		// with the counter at 34, giving (34-1)*4 = 132.
		putInt(1, (outputCount - 1) * 4);
	}

}
