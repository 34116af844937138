/*
 * Root of every ladder instruction. It holds what all instructions share: the display name, the
 * comment, the main operand of contacts and coils, the rows the instruction takes up in its rung
 * (rung placements, 1-based and ascending, the last one being the row count), the structure the
 * instruction may be bound to, the valid, enabled and in-use flags, and the tag map set when the
 * instruction is dropped from an HMI gadget. Subclasses add their own operands and list them in
 * getDataOperands; clone and copy duplicate an instruction field by field.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.AnalogyOptions;
import com.renlalio.common.model.DataOperandSource;
import com.renlalio.common.model.ModelHome;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.Tagged;
import com.renlalio.common.model.structures.Structure;
import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcTag;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import unnamed.TagNameDictionary;

public abstract class AdcInstruction implements DataOperandSource, Cloneable, ModelHome, ModelObject, Tagged {

	/**
	 * Implemented by instructions that can act once per rising rung edge; coils draw a marker for
	 * it.
	 */
	public interface OneShot {
		boolean getOneShot();
	}

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	/** Display name given at construction, e.g. "Motion Sequencer". */
	private String name = "";
	/** Comment shown above the instruction. */
	private String comment = "";
	/** Main operand of contacts and coils; null for instructions without one. */
	private AdcDataOperand operand = null;
	/** Rows taken in the rung, 1-based and ascending; the last one is the row count. */
	private int[] rungPlacements = new int[] { 1 };
	/** Structure operand when the instruction is bound to a user-defined structure. */
	private AdcDataOperand structureName = new AdcDataOperand("");
	private boolean usingStructure = false;
	private boolean valid = true;
	private boolean enabled = true;
	private boolean used = false;
	/** Widget-tag to instruction-property map set when dropped from an HMI gadget. */
	private Map<String, String> htmlTagMap = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInstruction() {
		super();
	}

	/** Construct with the given display name */
	public AdcInstruction(String strInstructionName) {
		this();
		this.name = strInstructionName;
	}

	//////////////////////////////////////////////////////////////////////
	// Abstract and overridable contract
	//////////////////////////////////////////////////////////////////////
	/** The instruction mnemonic, e.g. "MSEQ". */
	public abstract String getInstructionName();

	/** The operands this instruction uses; the base has only the main operand. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = new ArrayList<AdcDataOperand>();
		if (operand != null) {
			retval.add(getOperand());
		}
		return retval;
	}

	/** The operands that may be given tunable values, each with its label; none by default. */
	public Vector<AbstractMap.SimpleEntry<String, AdcDataOperand>> getTunableOperands() {
		return new Vector<AbstractMap.SimpleEntry<String, AdcDataOperand>>();
	}

	/** The operands whose status is shown; by default those of getDataOperands. */
	public AdcDataOperand[] getStatusOperands() {
		List<AdcDataOperand> ops = getDataOperands();
		return ops.toArray(new AdcDataOperand[ops.size()]);
	}

	/**
	 * Pairs each label with the operand at the same index. Labels without an operand are left
	 * out, as are null operands.
	 */
	protected Vector<AbstractMap.SimpleEntry<String, AdcDataOperand>> buildTunableEntries(List<String> names,
			List<AdcDataOperand> operands) {
		Vector<AbstractMap.SimpleEntry<String, AdcDataOperand>> retval = new Vector<AbstractMap.SimpleEntry<String, AdcDataOperand>>();
		int count = Math.min(names.size(), operands.size());
		for (int i = 0; i < count; i++) {
			AdcDataOperand op = operands.get(i);
			if (op != null) {
				retval.add(new AbstractMap.SimpleEntry<String, AdcDataOperand>(names.get(i), op));
			}
		}
		return retval;
	}

	/**
	 * Labelled values compared when two programs are compared: the comment, when the options
	 * compare instruction comments, and the main operand.
	 */
	public LabeledAttributes getLabeledAttributes(AnalogyOptions ao) {
		LabeledAttributes retval = new LabeledAttributes();
		retval.add("Instruction:", getInstructionName());
		if (ao.comparesInstComment()) {
			retval.add("Comment:", getComment());
		}
		if (operand != null) {
			retval.add("Operand:", getOperand());
		}
		return retval;
	}

	/**
	 * Whether another instruction is the same under the compare options: same class and equal
	 * labelled attributes.
	 */
	public boolean matches(AdcInstruction other, AnalogyOptions ao) {
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		return getLabeledAttributes(ao).equals(other.getLabeledAttributes(ao));
	}

	/**
	 * True for instructions that end a rung on the right side (coils and boxes); contacts
	 * override this with false.
	 */
	public boolean isTerminal() {
		return true;
	}

	/** Whether the main operand may be forced; true when there is one. */
	public boolean isForcible() {
		return operand != null;
	}

	/** Whether the compiler turns this instruction into a statement of its own. */
	public boolean preProcessable() {
		return false;
	}

	/** Called after the instruction is read back from XML, before its tags are resolved. */
	public void update() {
	}

	/** Prepares a newly inserted instruction; the base sets up its rung placements. */
	public void init() {
		initNumRungs();
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@XmlElement
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@XmlElement
	public AdcDataOperand getOperand() {
		return resolveOperand(operand);
	}

	public void setOperand(AdcDataOperand operand) {
		this.operand = operand;
	}

	/** The tag name of the main operand, or "" when there is none. */
	public String getTagName() {
		AdcDataOperand op = getOperand();
		return op == null || op.getTagName() == null ? "" : op.getTagName();
	}

	@XmlElement
	public AdcDataOperand getStructureName() {
		return structureName;
	}

	public void setStructureName(AdcDataOperand structureName) {
		this.structureName = structureName;
	}

	public boolean isUsingStructure() {
		return usingStructure;
	}

	public void setUsingStructure(boolean usingStructure) {
		this.usingStructure = usingStructure;
	}

	/** The flag under the name an editor's OK reads and writes it ("UsingStructure"), saved as usingStructure. */
	@XmlElement
	public boolean getUsingStructure() {
		return usingStructure;
	}

	@XmlElement
	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@XmlElement
	public boolean isEnabled() {
		return enabled;
	}

	/** Enables or disables the instruction, following its rung. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Marks the instruction as used (or not) by a scanned task. */
	public void inUse(boolean used) {
		this.used = used;
	}

	@XmlTransient
	public boolean isInUse() {
		return used;
	}

	@XmlTransient
	public Map<String, String> getHTMLTagMap() {
		return htmlTagMap;
	}

	public void setHTMLTagMap(Map<String, String> htmlTagMap) {
		this.htmlTagMap = htmlTagMap;
	}

	//////////////////////////////////////////////////////////////////////
	// Rung placements
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public int[] getRungPlacements() {
		return rungPlacements;
	}

	public void setRungPlacements(int[] rungPlacements) {
		this.rungPlacements = rungPlacements;
	}

	/** The number of rungs (input lines) the instruction takes. */
	public int getNumRungs() {
		return rungPlacements == null ? 1 : rungPlacements.length;
	}

	/** The number of input lines a new instruction of this kind takes; one by default. */
	protected int getDefaultNumRungs() {
		return 1;
	}

	/** Places the input lines of a new instruction on consecutive rows 1..n. */
	public void initNumRungs() {
		int n = getDefaultNumRungs();
		rungPlacements = new int[n];
		for (int i = 0; i < n; i++) {
			rungPlacements[i] = i + 1;
		}
	}

	/** The last placement, which is the number of rows the instruction spans. */
	public int getLastRungPlacement() {
		return rungPlacements == null || rungPlacements.length == 0 ? 1 : rungPlacements[rungPlacements.length - 1];
	}

	/** Inserts one empty row after row rungOffset. */
	public void insertRungGap(int rungOffset) {
		insertRungGap(rungOffset, 1);
	}

	/** Inserts rungCount empty rows after row rungOffset: later placements move down. */
	public void insertRungGap(int rungOffset, int rungCount) {
		if (rungPlacements == null) {
			return;
		}
		int[] placements = rungPlacements.clone();
		for (int i = 0; i < placements.length; i++) {
			if (placements[i] > rungOffset) {
				placements[i] += rungCount;
			}
		}
		rungPlacements = placements;
	}

	/** Removes one empty row after row rungOffset. */
	public void removeRungGap(int rungOffset) {
		removeRungGap(rungOffset, 1);
	}

	/** Removes rungCount empty rows after row rungOffset: later placements move up. */
	public void removeRungGap(int rungOffset, int rungCount) {
		if (rungPlacements == null) {
			return;
		}
		int[] placements = rungPlacements.clone();
		for (int i = 0; i < placements.length; i++) {
			if (placements[i] > rungOffset) {
				placements[i] -= rungCount;
			}
		}
		rungPlacements = placements;
	}

	//////////////////////////////////////////////////////////////////////
	// Tags
	//////////////////////////////////////////////////////////////////////
	/** The user-defined structures this instruction's tags belong to, each with those tags. */
	public Map<Structure, Set<AdcTag>> getUserStructures(TagNameDictionary dictionary) {
		Map<Structure, Set<AdcTag>> structures = new HashMap<Structure, Set<AdcTag>>();
		UDSDefinitions definitions = dictionary == null ? null : dictionary.getUDSDefinitions();
		for (AdcDataOperand op : getDataOperands()) {
			if (definitions != null && op != null && op.getData() instanceof AdcTag && ((AdcTag) op.getData()).isStructure()) {
				AdcTag tag = (AdcTag) op.getData();
				UDS uds = definitions.getDefinitionByName(tag.getStructureTypeName());
				if (uds != null) {
					structures.computeIfAbsent(uds, key -> new HashSet<AdcTag>()).add(tag);
				}
			}
		}
		return structures;
	}

	//////////////////////////////////////////////////////////////////////
	// Cloneable
	//////////////////////////////////////////////////////////////////////
	@Override
	public Object clone() {
		try {
			return copy(getClass().getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Copies the shared fields into the destination and returns it; subclasses copy their own
	 * fields first and then call this.
	 */
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInstruction) {
			AdcInstruction dest = (AdcInstruction) oDestination;
			dest.name = this.name;
			dest.comment = this.comment;
			dest.operand = cloneOperand(this.operand);
			dest.rungPlacements = this.rungPlacements == null ? null : this.rungPlacements.clone();
			dest.structureName = cloneOperand(this.structureName);
			dest.usingStructure = this.usingStructure;
			dest.valid = this.valid;
			dest.enabled = this.enabled;
			dest.used = this.used;
			dest.htmlTagMap = this.htmlTagMap == null ? null : new HashMap<String, String>(this.htmlTagMap);
		}
		return oDestination;
	}

	/** Clones a list of operands element by element, keeping nulls. */
	protected static Vector<AdcDataOperand> cloneOperands(List<AdcDataOperand> operands) {
		if (operands == null) {
			return null;
		}
		Vector<AdcDataOperand> retval = new Vector<AdcDataOperand>(operands.size());
		for (AdcDataOperand op : operands) {
			retval.add(cloneOperand(op));
		}
		return retval;
	}

	/** A clone of the operand, or null for none. */
	protected static AdcDataOperand cloneOperand(AdcDataOperand operand) {
		return operand == null ? null : (AdcDataOperand) operand.clone();
	}

	@Override
	public String toString() {
		StringBuilder res = new StringBuilder();
		res.append("AdcInstruction::name=").append(name);
		res.append(", comment=").append(comment);
		res.append(", operand=").append(operand);
		res.append(", rungPlacements=").append(Arrays.toString(rungPlacements));
		return res.toString();
	}
}
