/*
 * Builds a SETGS1 command that writes one GS1 drive module's configuration as numbered slots. A
 * header comes first: node, drive type, model type, feature flag, drive-ready output and a
 * constant. Motor, ramp, Volts/Hz, digital, analog, preset, protection and display data follow,
 * each as one or more groups. Every group starts with a count and a second header word, followed
 * by exactly that many values. Fractional settings go through toScaledInt as integers in tenths.
 * Slot 1 receives the total size last.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGs1DriveModule;
import com.renlalio.common.model.plc.AdcGsAnalogData;
import com.renlalio.common.model.plc.AdcGsDigitalData;
import com.renlalio.common.model.plc.AdcGsDisplayData;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcGsMotorData;
import com.renlalio.common.model.plc.AdcGsPresetsData;
import com.renlalio.common.model.plc.AdcGsProtectionData;
import com.renlalio.common.model.plc.AdcGsRampsData;
import com.renlalio.common.model.plc.AdcGsVoltHzData;

public class Gs1DriveCommand extends CommandInstruction
{
	/**
	 * Kept so getKey can build the key after construction.
	 */
	private AdcGsDriveModule driveModule;
	
	public Gs1DriveCommand(ProjectCompiler compiler, AdcGs1DriveModule driveModule)
	{
		super(compiler, "SETGS1", driveModule.getMallocInst());
		
		this.driveModule = driveModule;
		// Slot 1 is reserved for the total size, so fields start at slot 2.
		int i = 2;
		
		putInt(i++, this.driveModule .getNodeNumber());
		putInt(i++, this.driveModule .getDriveType());
		putInt(i++, this.driveModule .getModelType());		
		putInt(i++, GridSettings.isEnabled() ? 1 : 0);
		addOperand(i++, this.driveModule .getDriveReady(), OperandCategory.CAT_BOOLEAN_OUT, false);
		putInt(i++, 15000);
		
		AdcGsMotorData motorData = driveModule.getMotorData();
		// The count 5 here matches the five motor values that follow. Adding or removing a value
		// in any group means changing that group's count too.
		putInt(i++, 5);
		putInt(i++, 1);
		putInt(i++, motorData.getVoltage());
		// Scale 1 stores tenths: 4.2 amps is written as 42.
		putInt(i++, toScaledInt(motorData.getRatedAmps(), 1));
		putInt(i++, motorData.getBaseFrequency());
		putInt(i++, motorData.getBaseRpm());
		putInt(i++, motorData.getMaxRpm());
		
		AdcGsRampsData rampsData = driveModule.getRampsData();
		putInt(i++, 13);
		putInt(i++, 257);
		putInt(i++, rampsData.getStopMethods());
		putInt(i++, toScaledInt(rampsData.getAccelTime1(), 1));
		putInt(i++, toScaledInt(rampsData.getDecelTime1(), 1));
		putInt(i++, rampsData.getAccelSCurve());
		putInt(i++, rampsData.getDecelSCurve());
		putInt(i++, toScaledInt(rampsData.getAccelTime2(), 1));
		putInt(i++, toScaledInt(rampsData.getDecelTime2(), 1));
		putInt(i++, rampsData.getDecelTime2Sel());
		putInt(i++, toScaledInt(rampsData.getAccelTrans(), 1));
		putInt(i++, toScaledInt(rampsData.getDecelTrans(), 1));
		putInt(i++, toScaledInt(rampsData.getSkipFrequency1(), 1));
		putInt(i++, toScaledInt(rampsData.getSkipFrequency2(), 1));
		putInt(i++, toScaledInt(rampsData.getSkipFrequency3(), 1));
		// Some groups hold a single value, like this one for the skip-frequency band.
		putInt(i++, 1);
		putInt(i++, 274);
		putInt(i++, toScaledInt(rampsData.getSkipFreqBand(), 1));
		putInt(i++, 4);
		putInt(i++, 276);
		putInt(i++, rampsData.getDcInjVoltage());
		putInt(i++, toScaledInt(rampsData.getDcInjStartSec(), 1));
		putInt(i++, toScaledInt(rampsData.getDcInjStopSec(), 1));
		putInt(i++, toScaledInt(rampsData.getDcInjStartHz(), 1));			
		
		AdcGsVoltHzData voltHzData = driveModule.getVoltHzData();
		// The Volts/Hz data is split into two groups, of 2 and 6 values.
		putInt(i++, 2);
		putInt(i++, 513);
		putInt(i++, voltHzData.getVoltsHzSetting());
		putInt(i++, toScaledInt(voltHzData.getSlipComp(), 1));
		putInt(i++, 6);
		putInt(i++, 516);
		putInt(i++, voltHzData.getManualTorqBoost());
		putInt(i++, toScaledInt(voltHzData.getMidPointFreq(), 1));
		putInt(i++, toScaledInt(voltHzData.getMidPointVolts(), 1));
		putInt(i++, toScaledInt(voltHzData.getMidOutputFreq(), 1));
		putInt(i++, toScaledInt(voltHzData.getMidOutputVolts(), 1));
		putInt(i++, voltHzData.getPwmCarrierFreq());
		
		AdcGsDigitalData digitalData = driveModule.getDigitalData();
		// The digital data forms three groups, of 4, 1 and 2 values.
		putInt(i++, 4);
		putInt(i++, 769);
		putInt(i++, digitalData.getSrcOfOpCmd());
		putInt(i++, digitalData.getInputTerm());
		putInt(i++, digitalData.getInputTermDI3());
		putInt(i++, digitalData.getInputTermDI4());
		putInt(i++, 1);
		putInt(i++, 780);
		putInt(i++, digitalData.getOutputTermR1());
		putInt(i++, 2);
		putInt(i++, 785);
		putInt(i++, toScaledInt(digitalData.getDesiredFreq1(), 1));
		putInt(i++, toScaledInt(digitalData.getDesiredAmps1(), 1));
		
		AdcGsAnalogData analogData = driveModule.getAnalogData();			
		putInt(i++, 6);
		putInt(i++, 1025);	
		putInt(i++, analogData.getSrcOfFreqCmd());
		putInt(i++, analogData.getAnalogInputOffset());
		putInt(i++, toScaledInt(analogData.getAnalogInputOffsetPct(), 1));
		putInt(i++, toScaledInt(analogData.getAnalogInputGainPct(), 1));
		putInt(i++, analogData.getAnalogInputReverseMotionEnable());
		putInt(i++, analogData.getLossOfACI());
		
		AdcGsPresetsData presetsData = driveModule.getPresetsData();
		putInt(i++, 4);
		putInt(i++, 1281);
		putInt(i++, toScaledInt(presetsData.getJogFreq(), 1));
		putInt(i++, toScaledInt(presetsData.getMultiSpeed1(), 1));
		putInt(i++, toScaledInt(presetsData.getMultiSpeed2(), 1));
		putInt(i++, toScaledInt(presetsData.getMultiSpeed3(), 1));
		
		AdcGsProtectionData protectionData = driveModule.getProtectionData();
		// Seventeen protection values follow here, and the start-up lockout gets a separate
		// one-value group after them.
		putInt(i++, 17);
		putInt(i++, 1537);
		putInt(i++, protectionData.getThermalOload());
		putInt(i++, protectionData.getAutoRestartFlt());			
		putInt(i++, protectionData.getMomPowerLoss());
		putInt(i++, protectionData.getReverseInhibit());
		putInt(i++, protectionData.getAutoVoltageReg());
		putInt(i++, protectionData.getOvVoltProtect());
		putInt(i++, protectionData.getAutoAccelDecel());
		putInt(i++, protectionData.getOvTorqDetMode());
		putInt(i++, protectionData.getOvTorqDetLev());
		putInt(i++, toScaledInt(protectionData.getOvTorqDetTime(), 1));
		putInt(i++, protectionData.getOvAmpPrevAcc());
		putInt(i++, protectionData.getOvAmpPrevOper());
		putInt(i++, toScaledInt(protectionData.getMaxPwrLossSec(), 1));
		putInt(i++, toScaledInt(protectionData.getBaseBlockSec(), 1));
		putInt(i++, protectionData.getSpdSearchAmpPct());
		putInt(i++, toScaledInt(protectionData.getUpLimOutFreq(), 1));
		putInt(i++, toScaledInt(protectionData.getLowLimOutFreq(), 1));
		putInt(i++, 1);
		putInt(i++, 1567);
		putInt(i++, protectionData.getStartUpLineLockout());
		
		AdcGsDisplayData displayData = driveModule.getDisplayData();	
		putInt(i++, 2);
		putInt(i++, 2049);
		putInt(i++, displayData.getUserDefinedDisplayFunction());
		putInt(i++, toScaledInt(displayData.getFrequencyScaleFactor(), 1));
		
		// Stores (i - 1) * 4 in slot 1, so it must follow every other write.
		putInt(1, (i - 1) * 4);
	}
	
	/**
	 * Scales value by 10 to the power of scale and truncates toward zero. With scale 1, 12.37
	 * gives 123 and -1.25 gives -12.
	 */
	private int toScaledInt(float value, int scale) 
	{
		// Any scale outside 1 to 4 keeps this plain truncation, so 3.9 gives 3.
		int scaledInt = (int) value;
		
		// scale is the number of decimal digits kept; the value is truncated
		switch (scale) 
		{
			case 1:
				scaledInt = (int) (value * 10);
				break;
			case 2:
				scaledInt = (int) (value * 100);
				break;
			case 3:
				scaledInt = (int) (value * 1000);				
				break;
			case 4:
				scaledInt = (int) (value * 10000);				
				break;
			default:
				//do nothing
		}
	
		return scaledInt;
	}
	
	@Override
	public String getKey()
	{
		// The key combines the drive type part number with the node number, so modules of one type
		// on different nodes get different keys.
		return "SETGS1" + driveModule.getDriveTypePN() + driveModule.getNodeNumber();
	}

	@Override
	public InitBaseInstruction getInitInstruction()
	{
		return null;
	}
}
