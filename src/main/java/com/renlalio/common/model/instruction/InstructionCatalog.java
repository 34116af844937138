/*
 * Catalog of every ladder instruction: for each one its model class, display name, shortcut
 * (mnemonic), palette type (contact, coil or function box) and category. Categories carry the
 * colour the editor paints their instructions with; the Favorites category holds the instructions
 * the user picked. Lookups go from a model class or a shortcut to its catalog entry.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.plc.AdcCpuModule;

import java.awt.Color;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

public class InstructionCatalog {

	/** Where an instruction sits on the palette: left-side contacts, right-side coils or boxes. */
	public enum Type {
		CONTACT, COIL, FUNCTION
	}

	/** Instruction groups as shown in the instruction browser, each with its colour. */
	public enum Category {
		FAVORITES("Favorites", new Color(255, 255, 255)),
		STD_CONTACT("Contacts", new Color(230, 240, 255)),
		STD_COIL("Coils", new Color(230, 255, 230)),
		PROGRAM_CONTROL("Program Control", new Color(255, 240, 220)),
		STAGE("Stage", new Color(245, 230, 255)),
		TIMER_COUNTER("Timers and Counters", new Color(255, 255, 220)),
		MATH("Math", new Color(220, 250, 250)),
		DATA("Data Handling", new Color(240, 240, 240)),
		STRING("String", new Color(250, 235, 235)),
		PROCESS("Process", new Color(235, 250, 235)),
		COMMUNICATION("Communication", new Color(235, 235, 250)),
		DRIVE("Drive", new Color(250, 245, 225)),
		MOTION("Motion", new Color(225, 245, 250)),
		HIDDEN("Hidden", Color.white);

		/** Whether the editor paints instructions in their category colour. */
		private static final boolean coloringEnabled = false;

		private final String displayName;
		private final Color color;

		private Category(String displayName, Color color) {
			this.displayName = displayName;
			this.color = color;
		}

		public String getDisplayName() {
			return displayName;
		}

		/** The colour used for this category, or white while colouring is off. */
		public Color getColor() {
			return coloringEnabled ? color : Color.white;
		}

		public static boolean isColoringEnabled() {
			return coloringEnabled;
		}

		/** The instructions of this category in catalog order; Favorites gives the user's picks. */
		public List<Instruction> getInstructions() {
			if (this == FAVORITES) {
				return Collections.unmodifiableList(new ArrayList<Instruction>(favorites));
			}
			List<Instruction> result = new ArrayList<Instruction>();
			for (Instruction instruction : Instruction.values()) {
				if (instruction.getCategory() == this) {
					result.add(instruction);
				}
			}
			return result;
		}

		@Override
		public String toString() {
			return displayName;
		}
	}

	/** One catalog entry per instruction model class. */
	public enum Instruction {
		NO(AdcInst_NO.class, "Normally Open Contact", "NO", Type.CONTACT, Category.STD_CONTACT, true),
		NC(AdcInst_NC.class, "Normally Closed Contact", "NC", Type.CONTACT, Category.STD_CONTACT, true),
		NOE(AdcInst_NOE.class, "Normally Open Edge Contact", "NOE", Type.CONTACT, Category.STD_CONTACT, true),
		NCE(AdcInst_NCE.class, "Normally Closed Edge Contact", "NCE", Type.CONTACT, Category.STD_CONTACT, true),
		COMP(AdcInst_COMP.class, "Compare Contact", "COMP", Type.CONTACT, Category.STD_CONTACT, true),
		OUT(AdcInst_OUT.class, "Out Coil", "OUT", Type.COIL, Category.STD_COIL, true),
		SET(AdcInst_SET.class, "Set Coil", "SET", Type.COIL, Category.STD_COIL, true),
		RST(AdcInst_RST.class, "Reset Coil", "RST", Type.COIL, Category.STD_COIL, true),
		OROUT(AdcInst_OROUT.class, "Or Out Coil", "OROUT", Type.COIL, Category.STD_COIL, true),
		TOG(AdcInst_TOG.class, "Toggle Coil", "TOG", Type.COIL, Category.STD_COIL, true),
		FLASH(AdcInst_FLASH.class, "Flasher", "FLASH", Type.COIL, Category.STD_COIL, true),
		TMD(AdcInst_TMD.class, "Timed Output", "TMD", Type.COIL, Category.STD_COIL, true),
		DBN(AdcInst_DBN.class, "Debounce", "DBN", Type.COIL, Category.STD_COIL, true),
		NOP(AdcInst_NOP.class, "No Operation", "NOP", Type.COIL, Category.STD_COIL, true),
		END(AdcInst_END.class, "Program End", "END", Type.COIL, Category.PROGRAM_CONTROL, true),
		DIS(AdcInst_DIS.class, "Disable", "DIS", Type.CONTACT, Category.PROGRAM_CONTROL, false),
		CALL(AdcInst_CALL.class, "Call Subtask", "CALL", Type.FUNCTION, Category.PROGRAM_CONTROL, false),
		FOR(AdcInst_FOR.class, "For Loop", "FOR", Type.FUNCTION, Category.PROGRAM_CONTROL, false),
		NEXT(AdcInst_NEXT.class, "Next Loop", "NEXT", Type.FUNCTION, Category.PROGRAM_CONTROL, false),
		SGRST(AdcInst_SGRST.class, "Stage Reset", "SGRST", Type.FUNCTION, Category.STAGE, false),
		SGCNT(AdcInst_SGCNT.class, "Stage Counter", "SGCNT", Type.FUNCTION, Category.STAGE, false),
		SGJMP(AdcInst_SGJMP.class, "Stage Jump", "SGJMP", Type.FUNCTION, Category.STAGE, false),
		TMR(AdcInst_TMR.class, "Timer", "TMR", Type.FUNCTION, Category.TIMER_COUNTER, false),
		CNT(AdcInst_CNT.class, "Counter", "CNT", Type.FUNCTION, Category.TIMER_COUNTER, false),
		TEDRUM(AdcInst_TEDRUM.class, "Time/Event Drum", "TEDRUM", Type.FUNCTION, Category.TIMER_COUNTER, false),
		MATH(AdcInst_MATH.class, "Math", "MATH", Type.FUNCTION, Category.MATH, false),
		MINMAX(AdcInst_MINMAX.class, "Minimum/Maximum", "MINMAX", Type.FUNCTION, Category.MATH, false),
		LMT(AdcInst_LMT.class, "Limit", "LMT", Type.FUNCTION, Category.MATH, false),
		DSTAT(AdcInst_DSTAT.class, "Data Statistics", "DSTAT", Type.FUNCTION, Category.MATH, false),
		ABSENC(AdcInst_ABSENC.class, "Absolute Encoder", "ABSENC", Type.FUNCTION, Category.MATH, false),
		CPY(AdcInst_CPY.class, "Copy Data", "CPY", Type.FUNCTION, Category.DATA, false),
		PWA(AdcInst_PWA.class, "Pack Words into Array", "PWA", Type.FUNCTION, Category.DATA, false),
		UPKW(AdcInst_UPKW.class, "Unpack Word", "UPKW", Type.FUNCTION, Category.DATA, false),
		UPWA(AdcInst_UPWA.class, "Unpack Word Array", "UPWA", Type.FUNCTION, Category.DATA, false),
		AFL(AdcInst_AFL.class, "ASCII Find", "AFL", Type.FUNCTION, Category.STRING, false),
		ACMP(AdcInst_ACMP.class, "ASCII Compare", "ACMP", Type.FUNCTION, Category.STRING, false),
		PID(AdcInst_PID.class, "PID Loop", "PID", Type.FUNCTION, Category.PROCESS, false),
		RAMP(AdcInst_RAMP.class, "Ramp", "RAMP", Type.FUNCTION, Category.PROCESS, false),
		AIN(AdcInst_AIN.class, "Analog Input", "AIN", Type.FUNCTION, Category.PROCESS, false),
		AIRDEN(AdcInst_AIRDEN.class, "Air Density", "AIRDEN", Type.FUNCTION, Category.PROCESS, false),
		AIRVEL(AdcInst_AIRVEL.class, "Air Velocity", "AIRVEL", Type.FUNCTION, Category.PROCESS, false),
		ALRM(AdcInst_ALRM.class, "Alarm", "ALRM", Type.FUNCTION, Category.PROCESS, false),
		LALRM(AdcInst_LALRM.class, "Learning Alarm", "LALRM", Type.FUNCTION, Category.PROCESS, false),
		AVGC(AdcInst_AVGC.class, "Average of Change", "AVGC", Type.FUNCTION, Category.PROCESS, false),
		CHG(AdcInst_CHG.class, "Rate of Change", "CHG", Type.FUNCTION, Category.PROCESS, false),
		LEADLAG(AdcInst_LEADLAG.class, "Lead/Lag", "LEADLAG", Type.FUNCTION, Category.PROCESS, false),
		UDF(AdcInst_UDF.class, "User Defined Fault", "UDF", Type.FUNCTION, Category.PROCESS, false),
		MRX(AdcInst_MRX.class, "Modbus Read", "MRX", Type.FUNCTION, Category.COMMUNICATION, false),
		MWX(AdcInst_MWX.class, "Modbus Write", "MWX", Type.FUNCTION, Category.COMMUNICATION, false),
		RX(AdcInst_RX.class, "Network Read", "RX", Type.FUNCTION, Category.COMMUNICATION, false),
		WX(AdcInst_WX.class, "Network Write", "WX", Type.FUNCTION, Category.COMMUNICATION, false),
		EMSG(AdcInst_EMSG.class, "EtherNet/IP Explicit Message", "EMSG", Type.FUNCTION, Category.COMMUNICATION, false),
		EMAIL(AdcInst_EMAIL.class, "Send E-mail", "EMAIL", Type.FUNCTION, Category.COMMUNICATION, false),
		CPS(AdcInst_CPS.class, "Configure Serial Port", "CPS", Type.FUNCTION, Category.COMMUNICATION, false),
		PRTXT(AdcInst_PRTXT.class, "Print Text", "PRTXT", Type.FUNCTION, Category.COMMUNICATION, false),
		DWX(AdcInst_DWX.class, "Database Exchange", "DWX", Type.FUNCTION, Category.COMMUNICATION, false),
		RFCT(AdcInst_RFCT.class, "Refresh Function", "RFCT", Type.FUNCTION, Category.COMMUNICATION, false),
		GSR(AdcInst_GSR.class, "GS Drive Read", "GSR", Type.FUNCTION, Category.DRIVE, false),
		GSW(AdcInst_GSW.class, "GS Drive Write", "GSW", Type.FUNCTION, Category.DRIVE, false),
		PLS(AdcInst_PLS.class, "Pulse Output", "PLS", Type.FUNCTION, Category.MOTION, false),
		PST(AdcInst_PST.class, "Pulse Output Setup", "PST", Type.FUNCTION, Category.MOTION, false),
		ENA(AdcInst_ENA.class, "Enable Channel", "ENA", Type.FUNCTION, Category.MOTION, false),
		FCO(AdcInst_FCO.class, "Filtered Count Output", "FCO", Type.FUNCTION, Category.MOTION, false),
		WHSO(AdcInst_WHSO.class, "Write High-Speed Outputs", "WHSO", Type.FUNCTION, Category.MOTION, false),
		WAMO(AdcInst_WAMO.class, "Write Motion Outputs", "WAMO", Type.FUNCTION, Category.MOTION, false),
		GOTO(AdcInst_GOTO.class, "Go To Position", "GOTO", Type.FUNCTION, Category.MOTION, false),
		BMOVE(AdcInst_BMOVE.class, "Blended Move", "BMOVE", Type.FUNCTION, Category.MOTION, false),
		BVMOVE(AdcInst_BVMOVE.class, "Blended Velocity Move", "BVMOVE", Type.FUNCTION, Category.MOTION, false),
		SMOVE(AdcInst_SMOVE.class, "Simple Move", "SMOVE", Type.FUNCTION, Category.MOTION, false),
		VMOVE(AdcInst_VMOVE.class, "Velocity Move", "VMOVE", Type.FUNCTION, Category.MOTION, false),
		GEAR(AdcInst_GEAR.class, "Electronic Gearing", "GEAR", Type.FUNCTION, Category.MOTION, false),
		SPOS(AdcInst_SPOS.class, "Set Position", "SPOS", Type.FUNCTION, Category.MOTION, false),
		REG(AdcInst_REG.class, "Registration", "REG", Type.FUNCTION, Category.MOTION, false),
		AREG(AdcInst_AREG.class, "Axis Registration", "AREG", Type.FUNCTION, Category.MOTION, false),
		MREG(AdcInst_MREG.class, "Motion Registration", "MREG", Type.FUNCTION, Category.MOTION, false),
		RTCA(AdcInst_RTCA.class, "Real-Time Cam", "RTCA", Type.FUNCTION, Category.MOTION, false),
		MAP(AdcInst_MAP.class, "Axis Profile Map", "MAP", Type.FUNCTION, Category.MOTION, false),
		MSEQ(AdcInst_MSEQ.class, "Motion Sequencer", "MSEQ", Type.FUNCTION, Category.MOTION, false),
		NULL(AdcInst_NULL.class, "Placeholder", "NULL", Type.COIL, Category.HIDDEN, false);


		private final Class<? extends AdcInstruction> instructionClass;
		private final String name;
		private final String shortCut;
		private final Type type;
		private final Category category;
		private final boolean symbolIcon;

		private Instruction(Class<? extends AdcInstruction> instructionClass, String name, String shortCut,
				Type type, Category category, boolean symbolIcon) {
			this.instructionClass = instructionClass;
			this.name = name;
			this.shortCut = shortCut;
			this.type = type;
			this.category = category;
			this.symbolIcon = symbolIcon;
		}

		public Class<? extends AdcInstruction> getInstructionClass() {
			return instructionClass;
		}

		public String getName() {
			return name;
		}

		public String getShortCut() {
			return shortCut;
		}

		public Type getType() {
			return type;
		}

		public Category getCategory() {
			return category;
		}

		/** Whether the instruction is drawn as a ladder symbol (contacts and coils). */
		public boolean hasSymbolIcon() {
			return symbolIcon;
		}

		/** Whether the instruction is offered on palettes and menus; placeholders are not. */
		public boolean isVisible() {
			return category != Category.HIDDEN;
		}

		/** Whether the CPU supports this instruction; every visible instruction is offered. */
		public boolean isEnabled(AdcCpuModule cpu) {
			return isVisible();
		}

		/** The palette icon, loaded from the instruction images by shortcut; null when absent. */
		public ImageIcon getImage() {
			URL url = InstructionCatalog.class.getResource("/apps/images/instructions/" + shortCut + ".png");
			return url == null ? null : new ImageIcon(url);
		}

		/** The entry whose model class is exactly the given class, or null. */
		public static Instruction getInstruction(Class<?> instructionClass) {
			for (Instruction instruction : values()) {
				if (instruction.instructionClass == instructionClass) {
					return instruction;
				}
			}
			return null;
		}

		/** The entry with the given shortcut (case-insensitive), or null. */
		public static Instruction getInstruction(String shortCut) {
			for (Instruction instruction : values()) {
				if (instruction.shortCut.equalsIgnoreCase(shortCut)) {
					return instruction;
				}
			}
			return null;
		}

		/**
		 * The model class for a shortcut or a class name: "OUT", "AdcInst_OUT" and the fully
		 * qualified class name all give AdcInst_OUT; null when none matches.
		 */
		public static Class<? extends AdcInstruction> getInstructionClass(String name) {
			for (Instruction instruction : values()) {
				Class<? extends AdcInstruction> c = instruction.instructionClass;
				if (instruction.shortCut.equalsIgnoreCase(name) || c.getName().equals(name)
						|| c.getSimpleName().equals(name)) {
					return c;
				}
			}
			return null;
		}
	}

	/** The user's favourite instructions, in the order they were added. */
	private static final List<Instruction> favorites = new ArrayList<Instruction>();

	public static synchronized void removeFavorite(Instruction instruction) {
		favorites.remove(instruction);
	}

	private InstructionCatalog() {
	}
}
