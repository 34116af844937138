/*
 * Describes one fixed group of 44 drive parameters, each held as an operand that the superclass
 * stores by row index. The constructors pass the drive type and the row count 44 to the
 * superclass, then install one five-flag array per row. Three views of the group are kept in step
 * by position: the operand getters, a list of parameter codes and a list of display labels. For
 * example, position 14 gives getParameter14(), code "7.15" and label "Dwell Time at Accel".
 * clone() builds a new group with the same drive type and passes it to the inherited copy routine.
 */
package com.renlalio.common.model.instruction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Every index from 0 to 43 must line up across the getters, the flag map keys, getParamValues,
 * getItemValues and getDataOperands, so adding or removing a row means editing all of them and
 * both 44s.
 */
public class AdcGsSpecialReadData extends AdcAbstractGSParameterGroup {

	/**
	 * With no argument, the drive type is 0.
	 */
	public AdcGsSpecialReadData() {
		this(0);
	}

	public AdcGsSpecialReadData(int driveType) {
		// The row count 44 handed to the superclass must equal getMaxRows() and the number of
		// entries in each list built below.
		super(driveType, 44);
		// Runs only after the superclass constructor has taken the drive type and row count.
		initParameterFlags();
	}
	
	@Override
	protected int getMaxRows() {
		// Must stay equal to the row count passed in the constructor.
		return 44;
	}

	/**
	 * Each getParameterN is a fixed-index shortcut for getOperand(N), for N from 0 to 43.
	 */
	public AdcDataOperand getParameter0() {
		return getOperand(0);
	}
	
	public AdcDataOperand getParameter1() {
		return getOperand(1);
	}

	public AdcDataOperand getParameter2() {
		return getOperand(2);
	}

	public AdcDataOperand getParameter3() {
		return getOperand(3);
	}

	public AdcDataOperand getParameter4() {
		return getOperand(4);
	}

	public AdcDataOperand getParameter5() {
		return getOperand(5);
	}

	public AdcDataOperand getParameter6() {
		return getOperand(6);
	}

	public AdcDataOperand getParameter7() {
		return getOperand(7);
	}

	public AdcDataOperand getParameter8() {
		return getOperand(8);
	}

	public AdcDataOperand getParameter9() {
		return getOperand(9);
	}

	public AdcDataOperand getParameter10() {
		return getOperand(10);
	}

	public AdcDataOperand getParameter11() {
		return getOperand(11);
	}

	public AdcDataOperand getParameter12() {
		return getOperand(12);
	}

	public AdcDataOperand getParameter13() {
		return getOperand(13);
	}

	public AdcDataOperand getParameter14() {
		return getOperand(14);
	}

	public AdcDataOperand getParameter15() {
		return getOperand(15);
	}

	public AdcDataOperand getParameter16() {
		return getOperand(16);
	}

	public AdcDataOperand getParameter17() {
		return getOperand(17);
	}

	public AdcDataOperand getParameter18() {
		return getOperand(18);
	}

	public AdcDataOperand getParameter19() {
		return getOperand(19);
	}

	public AdcDataOperand getParameter20() {
		return getOperand(20);
	}

	public AdcDataOperand getParameter21() {
		return getOperand(21);
	}

	public AdcDataOperand getParameter22() {
		return getOperand(22);
	}

	public AdcDataOperand getParameter23() {
		return getOperand(23);
	}

	public AdcDataOperand getParameter24() {
		return getOperand(24);
	}

	public AdcDataOperand getParameter25() {
		return getOperand(25);
	}

	public AdcDataOperand getParameter26() {
		return getOperand(26);
	}

	public AdcDataOperand getParameter27() {
		return getOperand(27);
	}

	public AdcDataOperand getParameter28() {
		return getOperand(28);
	}

	public AdcDataOperand getParameter29() {
		return getOperand(29);
	}

	public AdcDataOperand getParameter30() {
		return getOperand(30);
	}

	public AdcDataOperand getParameter31() {
		return getOperand(31);
	}
	
	public AdcDataOperand getParameter32() {
		return getOperand(32);
	}
	
	public AdcDataOperand getParameter33() {
		return getOperand(33);
	}
	
	public AdcDataOperand getParameter34() {
		return getOperand(34);
	}
	
	public AdcDataOperand getParameter35() {
		return getOperand(35);
	}
	
	public AdcDataOperand getParameter36() {
		return getOperand(36);
	}
	
	public AdcDataOperand getParameter37() {
		return getOperand(37);
	}
	
	public AdcDataOperand getParameter38() {
		return getOperand(38);
	}
	
	public AdcDataOperand getParameter39() {
		return getOperand(39);
	}
	
	public AdcDataOperand getParameter40() {
		return getOperand(40);
	}
	
	public AdcDataOperand getParameter41() {
		return getOperand(41);
	}
	/**
	 * getParameter42 and getParameter43 are the last two rows; index 43 pairs with code "7.76" and
	 * label "Slip Compensation Gain (Motor 4)".
	 */
	public AdcDataOperand getParameter42() {
		return getOperand(42);
	}
	
	public AdcDataOperand getParameter43() {
		return getOperand(43);
	}
	@Override
	protected void initParameterFlags() {
		 // Keys 0 through 43 each get a separate new array, so changing one row's flags later
		 // never changes another row's, even though all the values are the same now.
		 Map<Integer,boolean[]> flags = new HashMap<>();
	    	// Every row uses the same pattern of four false values and a final true.
	    	flags.put(0, new boolean[]{false, false, false, false, true});
	    	flags.put(1, new boolean[]{false, false, false, false, true});
	    	flags.put(2, new boolean[]{false, false, false, false, true});
	    	flags.put(3, new boolean[]{false, false, false, false, true});
	    	flags.put(4, new boolean[]{false, false, false, false, true});
	    	flags.put(5, new boolean[]{false, false, false, false, true});
	    	flags.put(6, new boolean[]{false, false, false, false, true});
	    	flags.put(7, new boolean[]{false, false, false, false, true});
	    	flags.put(8, new boolean[]{false, false, false, false, true});
	    	flags.put(9, new boolean[]{false, false, false, false, true});
	    	flags.put(10, new boolean[]{false, false, false, false, true});
	    	flags.put(11, new boolean[]{false, false, false, false, true});
	    	flags.put(12, new boolean[]{false, false, false, false, true});
	    	flags.put(13, new boolean[]{false, false, false, false, true});
	    	flags.put(14, new boolean[]{false, false, false, false, true});
	    	flags.put(15, new boolean[]{false, false, false, false, true});
	    	flags.put(16, new boolean[]{false, false, false, false, true});
	    	flags.put(17, new boolean[]{false, false, false, false, true});
	    	flags.put(18, new boolean[]{false, false, false, false, true});
	    	flags.put(19, new boolean[]{false, false, false, false, true});
	    	flags.put(20, new boolean[]{false, false, false, false, true});
	    	flags.put(21, new boolean[]{false, false, false, false, true});
	    	flags.put(22, new boolean[]{false, false, false, false, true});
	    	flags.put(23, new boolean[]{false, false, false, false, true});
	    	flags.put(24, new boolean[]{false, false, false, false, true});
	    	flags.put(25, new boolean[]{false, false, false, false, true});
	    	flags.put(26, new boolean[]{false, false, false, false, true});
	    	flags.put(27, new boolean[]{false, false, false, false, true});
	    	flags.put(28, new boolean[]{false, false, false, false, true});
	    	flags.put(29, new boolean[]{false, false, false, false, true});
	    	flags.put(30, new boolean[]{false, false, false, false, true});
	    	flags.put(31, new boolean[]{false, false, false, false, true});
	    	flags.put(32, new boolean[]{false, false, false, false, true});
	    	flags.put(33, new boolean[]{false, false, false, false, true});
	    	flags.put(34, new boolean[]{false, false, false, false, true});
	    	flags.put(35, new boolean[]{false, false, false, false, true});
	    	flags.put(36, new boolean[]{false, false, false, false, true});
	    	flags.put(37, new boolean[]{false, false, false, false, true});
	    	flags.put(38, new boolean[]{false, false, false, false, true});
	    	flags.put(39, new boolean[]{false, false, false, false, true});
	    	flags.put(40, new boolean[]{false, false, false, false, true});
	    	flags.put(41, new boolean[]{false, false, false, false, true});
	    	flags.put(42, new boolean[]{false, false, false, false, true});
	    	flags.put(43, new boolean[]{false, false, false, false, true});
	        // The full map for all 44 rows is handed over in one call.
	        setParameterFlags(flags);
	    }

	@Override
	public Vector<String> getParamValues() {
		// A new Vector is built on every call, so a caller that changes the result does not change
		// what later calls return.
		Vector<String> paramList = new Vector<>();
		// The position in this list, not the number in the string, is the row index: entry 0 is
		// "7.00" and lines up with getParameter0().
		paramList.add("7.00");
		paramList.add("7.01");
		paramList.add("7.02");
		paramList.add("7.03");
		paramList.add("7.04");
		paramList.add("7.05");
		paramList.add("7.06");
		paramList.add("7.07");
		paramList.add("7.08");
		paramList.add("7.09");
		paramList.add("7.10");
		paramList.add("7.11");
		paramList.add("7.12");
		paramList.add("7.13");
		// The codes skip "7.14" here, so from this entry on the code no longer equals "7." plus
		// the index; index 14 holds "7.15".
		paramList.add("7.15");
		paramList.add("7.16");
		paramList.add("7.17");
		paramList.add("7.18");
		paramList.add("7.19");
		paramList.add("7.20");
		paramList.add("7.21");
		paramList.add("7.22");
		paramList.add("7.23");
		paramList.add("7.24");
		paramList.add("7.25");
		paramList.add("7.26");
		paramList.add("7.27");
		// Another gap: index 27 holds "7.29". Its label is "Slip Deviation Level" and its operand
		// is getParameter27().
		paramList.add("7.29");
		paramList.add("7.30");
		paramList.add("7.31");
		paramList.add("7.32");
		paramList.add("7.33");
		// The codes jump further from here on ("7.38", "7.46", "7.62", "7.71"), so a code can't be
		// worked out from its index.
		paramList.add("7.38");
		paramList.add("7.46");
		paramList.add("7.47");
		paramList.add("7.48");
		paramList.add("7.62");
		paramList.add("7.63");
		paramList.add("7.71");
		paramList.add("7.72");
		paramList.add("7.73");
		paramList.add("7.74");
		paramList.add("7.75");
		// This is index 43, which makes 44 entries, one for each row.
		paramList.add("7.76");
		
		return paramList;
	
	}

	@Override
	public Vector<String> getItemValues() {
		// Labels go in the same order as getParamValues, so the same index links a label to its
		// code and its operand.
		Vector<String> paramList = new Vector<>();
		paramList.add("Software Brake Chopper Threshold");
		paramList.add("DC Brake Current Level");
		paramList.add("DC Brake Time at Start-Up");
		paramList.add("DC Brake Time at STOP");
		paramList.add("DC Brake Freq at STOP");
		paramList.add("Voltage Increasing Gain");
		paramList.add("Restart After Momentary Power Loss");
		paramList.add("Allowed Power Loss Duration");
		paramList.add("Base Block Time");
		paramList.add("Current Limit of Speed Tracking");
		paramList.add("Restart After Fault Action");
		paramList.add("Number of Times of Restart After Fault");
		paramList.add("Speed Tracking During Start-Up");
		paramList.add("dEb Function Selection");
		// Index 14, which pairs with code "7.15" and getParameter14().
		paramList.add("Dwell Time at Accel");
		paramList.add("Dwell Freq at Accel");
		paramList.add("Dwell Time at Decel");
		paramList.add("Dwell Freq at Decel");
		paramList.add("Fan Cooling Control");
		paramList.add("Emergency Stop (EF) & Force to Stop Selection");
		paramList.add("Automatic Energy-Saving Setting");
		paramList.add("Energy-Saving Gain");
		paramList.add("Automatic Voltage Regulation (AVR) Function");
		paramList.add("Torque Command Filter Time Control Mode");
		paramList.add("Slip Compensation Filter Time Control Mode");
		paramList.add("Torque Compensation Gain Control Mode");
		paramList.add("Slip Compensation Gain Control Mode");
		paramList.add("Slip Deviation Level");
		// Index 28, which pairs with code "7.30".
		paramList.add("Over-Slip Deviation Detection Time");
		paramList.add("Over-Slip Deviation Treatment");
		paramList.add("Motor Oscillation Compensation Factor");
		paramList.add("Auto-Restart Interval of Fault");
		paramList.add("PMSVC Voltage Feed Forward Gain");
		paramList.add("OOB Sampling Time");
		paramList.add("Number of OOB Sampling Times");
		paramList.add("OOB Average Sampling Angle");
		paramList.add("dEb Gain (Kp)");
		paramList.add("dEb Gain (Ki)");
		// Index 38, which pairs with code "7.71".
		paramList.add("Torque Compensation Gain (Motor 2)");
		paramList.add("Slip Compensation Gain (Motor 2)");
		paramList.add("Torque Compensation Gain (Motor 3)");
		paramList.add("Slip Compensation Gain (Motor 3)");
		paramList.add("Torque Compensation Gain (Motor 4)");
		paramList.add("Slip Compensation Gain (Motor 4)");
		
		return paramList;
	
	}

	@Override
	public List<AdcDataOperand> getDataOperands() {
		// The operands are added in index order 0 to 43, so dataList.get(i) is getOperand(i) and
		// matches entry i of both string lists.
		ArrayList<AdcDataOperand> dataList = new ArrayList<>();
		dataList.add(getParameter0());
		dataList.add(getParameter1());
		dataList.add(getParameter2());
		dataList.add(getParameter3());
		dataList.add(getParameter4());
		dataList.add(getParameter5());
		dataList.add(getParameter6());
		dataList.add(getParameter7());
		dataList.add(getParameter8());
		dataList.add(getParameter9());
		dataList.add(getParameter10());
		dataList.add(getParameter11());
		dataList.add(getParameter12());
		dataList.add(getParameter13());
		dataList.add(getParameter14());
		dataList.add(getParameter15());
		dataList.add(getParameter16());
		dataList.add(getParameter17());
		dataList.add(getParameter18());
		dataList.add(getParameter19());
		dataList.add(getParameter20());
		dataList.add(getParameter21());
		dataList.add(getParameter22());
		dataList.add(getParameter23());
		dataList.add(getParameter24());
		dataList.add(getParameter25());
		dataList.add(getParameter26());
		dataList.add(getParameter27());
		dataList.add(getParameter28());
		dataList.add(getParameter29());
		dataList.add(getParameter30());
		dataList.add(getParameter31());
		dataList.add(getParameter32());
		dataList.add(getParameter33());
		dataList.add(getParameter34());
		dataList.add(getParameter35());
		dataList.add(getParameter36());
		dataList.add(getParameter37());
		dataList.add(getParameter38());
		dataList.add(getParameter39());
		dataList.add(getParameter40());
		dataList.add(getParameter41());
		dataList.add(getParameter42());
		dataList.add(getParameter43());
		// The list always holds exactly 44 entries, whatever each getOperand call returns.
		return dataList;
	}

	@Override
	public Object clone() {
		// The new instance takes the drive type from this one and goes through the same
		// constructor, so its flags are installed again before copy receives it; whatever copy
		// returns is the clone.
		return copy(new AdcGsSpecialReadData(getDriveType()));
	}

}
