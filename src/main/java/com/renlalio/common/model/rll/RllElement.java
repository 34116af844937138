/*
 * Holds one cell of a ladder-logic rung grid: either a control element, whose integer sub type
 * describes the wiring through that cell, or an instruction element wrapping an AdcInstruction.
 * The wiring predicates (isLeftOpen, isRightOpen, isTopOpen, isBottomOpen) read the sub type as a
 * set of open sides. The getNewControlFor* methods map a sub type to the one left after a vertical
 * connection is removed. Classification helpers and the naming methods used by toString also
 * switch on elementType and subType, so both fields must stay consistent with each other.
 */
package com.renlalio.common.model.rll;

import com.renlalio.common.model.AnalogyOptions;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcContact;
import com.renlalio.common.model.instruction.AdcInst_DIS;
import com.renlalio.common.model.instruction.AdcInst_END;
import com.renlalio.common.model.instruction.AdcInst_NOP;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.core.xml.XmlObjectAdapter;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

public class RllElement implements ModelObject 
{
	// control element sub types
	public static final int OR_START 					= 1;
	public static final int OR_END 						= 2;
	public static final int OR_IN_LAST 					= 3;
	public static final int OR_IN_CONTINUE 				= 4;
	public static final int OR_OUT_LAST 				= 5;
	public static final int OR_OUT_CONTINUE 			= 6;
	public static final int NEXT 						= 7;
	public static final int NEXT_UP 					= 8;
	public static final int OR_OUT_LAST_IN_CONTINUE 	= 9;
	public static final int OR_OUT_CONTINUE_IN_CONTINUE = 10;
	public static final int OR_OUT_CONTINUE_IN_LAST 	= 11;
	public static final int OR_END_START				= 12;
	public static final int OR_OUT_LAST_DOWN			= 13;
	public static final int NEXT_WIRE_DOWN				= 15;
	public static final int NEXT_WIRE_UP				= 16;
	
	/**
	 * Sub type 0 on a control element marks a cell with no connections, which isEmpty reports and
	 * which the removal methods below can produce.
	 */
	public static final int EMPTY_ME = 0;
	
	// element types
	public static final int INSTRUCTION_ELEMENT 	= 0;
	/**
	 * Private, so outside code only gets a control element through the default constructor or
	 * through an elementType value other than INSTRUCTION_ELEMENT.
	 */
	private static final int CONTROL_ELEMENT 		= 1;
	
	/**
	 * These sub type values apply only when elementType is INSTRUCTION_ELEMENT; they overlap the
	 * control values, so a sub type is meaningless without its element type.
	 */
	public static final int INSTRUCTION_ELEMENT_SINGULAR 	= 0;
	public static final int INSTRUCTION_ELEMENT_COMPOUND1 	= 1;
	public static final int INSTRUCTION_ELEMENT_COMPOUND2 	= 2;
	public static final int INSTRUCTION_ELEMENT_COMPOUND3 	= 3;
	public static final int INSTRUCTION_ELEMENT_COMPOUND4 	= 4;
	
	// element state
	private int elementType 		= CONTROL_ELEMENT;
	/**
	 * Defaults give a plain horizontal NEXT wire with no instruction.
	 */
	private int subType 			= NEXT;
	private AdcInstruction instruction 	= null;
	
	public RllElement()
	{
		this(CONTROL_ELEMENT, NEXT, null);
	}
	
	/**
	 * Values are stored as given, with no check that subType fits elementType or that an
	 * instruction element actually carries an instruction.
	 */
	public RllElement(int elementType, int subType, AdcInstruction instruction)
	{
		this.setElementType(elementType);
		this.setSubType(subType);
		this.setInstruction(instruction);
	}
	
	/**
	 * Copies the instruction through its clone, so the new element never shares an instruction
	 * with the source; a null instruction stays null.
	 */
	/**
	 * A control element (wire or branch piece) of the given sub type.
	 */
	public static RllElement createControl(int subType) {
		return new RllElement(CONTROL_ELEMENT, subType, null);
	}

	/**
	 * An element holding the instruction.
	 */
	public static RllElement createInstruction(AdcInstruction instruction) {
		return new RllElement(INSTRUCTION_ELEMENT, INSTRUCTION_ELEMENT_SINGULAR, instruction);
	}

	public RllElement(RllElement e) {
		this.elementType = e.elementType;
		this.subType = e.subType;
		this.instruction = (e.instruction == null ? null : (AdcInstruction) e.instruction.clone());
	}
	
	@XmlElement
	public int getElementType() 
	{
		return this.elementType;
	}
	
	@XmlElement
	public int getSubType() 
	{
		return this.subType;
	}
	
	/**
	 * The instruction is written to XML through XmlObjectAdapter rather than bound directly by its
	 * declared type.
	 */
	@XmlElement
	@XmlJavaTypeAdapter(XmlObjectAdapter.class)
	public AdcInstruction getInstruction() 
	{
		return this.instruction;
	}
	
	public void setElementType(int elementType) 
	{
		this.elementType = elementType;
	}
	
	public void setSubType(int subType) 
	{
		this.subType = subType;
	}
	
	public void setInstruction(AdcInstruction instruction) 
	{
		this.instruction = instruction;
	}
	
	// Other Public Methods
	
	/**
	 * 
	 * This is a deep clone
	 * @see java.lang.Object#clone()
	 * 
	 */
	public RllElement clone()
	{
        // super.clone copies the two int fields; the instruction is then replaced by its own clone
        // so edits to the copy do not reach this element. A CloneNotSupportedException from the
        // superclass is rethrown unchecked.
        try {
            RllElement o = (RllElement) super.clone();
            o.instruction = (AdcInstruction) (instruction == null ? null: instruction.clone());
            return o;
        } 
        catch (CloneNotSupportedException e) {
            throw new UnsupportedOperationException(e); 
        }
	}
	
	/**
	 * Returns the constant's name for display; several combined names are shortened to CONT.
	 * Values without a named constant, such as 14 or 17 to 20, come back as UNKNOWN.
	 */
	public static String GetControlElementSubTypeName(int subType) {
		switch(subType) {
			case OR_START:
				return "OR_START"; 
			case OR_END:
				return "OR_END"; 
			case OR_IN_LAST:
				return "OR_IN_LAST"; 
			case OR_IN_CONTINUE:
				return "OR_IN_CONTINUE"; 
			case OR_OUT_LAST:
				return "OR_OUT_LAST"; 
			case OR_OUT_CONTINUE:
				return "OR_OUT_CONTINUE"; 
			case NEXT:
				return "NEXT"; 
			case NEXT_UP:
				return "NEXT_UP"; 
			case OR_OUT_LAST_IN_CONTINUE:
				return "OR_OUT_LAST_IN_CONT"; 
			case OR_OUT_CONTINUE_IN_CONTINUE:
				return "OR_OUT_CONT_IN_CONT"; 
			case OR_OUT_CONTINUE_IN_LAST:
				return "OR_OUT_CONT_IN_LAST"; 
			case OR_END_START:
				return "OR_END_START"; 
			case OR_OUT_LAST_DOWN:
				return "OR_OUT_LAST_DOWN"; 
			case NEXT_WIRE_DOWN:
				return "NEXT_WIRE_DOWN";
			case NEXT_WIRE_UP:
				return "NEXT_WIRE_UP";
			default:
				return "UNKNOWN";
		}
	}
		
	public static String GetInstructionElementSubTypeName(int subType) {
		switch(subType) {
			case INSTRUCTION_ELEMENT_SINGULAR:
				return "SINGULAR";
			case INSTRUCTION_ELEMENT_COMPOUND1:
				return "COMPOUND1";
			case INSTRUCTION_ELEMENT_COMPOUND2:
				return "COMPOUND2";
			case INSTRUCTION_ELEMENT_COMPOUND3:
				return "COMPOUND3";
			case INSTRUCTION_ELEMENT_COMPOUND4:
				return "COMPOUND4";
			default:
				return "UNKNOWN";
		}
	}
	
	// Basic element classification
	
	public boolean isInstructionElement() { return getElementType() == INSTRUCTION_ELEMENT && instruction != null; }
	/**
	 * Looks only at the type, while isInstructionElement above also needs a non-null instruction,
	 * so an instruction-typed element with no instruction is neither.
	 */
	public boolean isControlElement() { return getElementType() == CONTROL_ELEMENT; } 
	
	// control element without any connection
	public boolean isEmpty() { return isControlElement() && subType == EMPTY_ME; }
	
	
	// is this a branch control element?
	public boolean isBranchControlElement() { 
		// Every control sub type other than NEXT and EMPTY_ME counts as branching, including the
		// elbow and unnamed values.
		return isControlElement() && subType != NEXT && subType != EMPTY_ME;
	} 
	
	// is this a merge element?
	public boolean isBranchEndControlElement() { 
		// NEXT_UP is in both this set and the branch start set below, so one element can answer
		// true to both.
		return isControlElement() && (subType == OR_OUT_LAST || subType == OR_OUT_CONTINUE || subType == NEXT_UP);
	} 
	
	public boolean isBranchStartControlElement() { 
		return isControlElement() && (subType == OR_IN_LAST || subType == OR_IN_CONTINUE || subType == NEXT_UP);
	} 

	// is this an open branch 
	public boolean isOpenBranchControlElement() {
		// True for NEXT, OR_IN_LAST, OR_IN_CONTINUE, OR_OUT_CONTINUE and OR_OUT_LAST_IN_CONTINUE.
		return isControlElement() && (this.subType == NEXT ||
									   this.subType == OR_IN_LAST ||
									   this.subType == OR_IN_CONTINUE ||
									   this.subType == OR_OUT_CONTINUE ||
									   this.subType == OR_OUT_LAST_IN_CONTINUE);		
	}
	
	// merge elements for left or branches
	public boolean isOrStartElement() {
		// Despite the name, OR_END is grouped with OR_START here.
		return isControlElement() && (this.subType == OR_START || this.subType == OR_END);		
	}
	
	public boolean isOrOutLastElement() {
		return isControlElement() && this.subType == OR_OUT_LAST;		
	}

	public boolean isElbowControlElement() {
		return isControlElement() && (this.subType == NEXT_WIRE_UP || this.subType == NEXT_WIRE_DOWN);		
	}
	
	public boolean isElbowUpControlElement() {
		return isControlElement() && (this.getSubType() == NEXT_WIRE_UP);		
	}
	
	public boolean isElbowDownControlElement() {
		return isControlElement() && (this.getSubType() == NEXT_WIRE_DOWN);	
	}
	
	public boolean isNextControlElement() { 
		return isControlElement() && (this.getSubType() == NEXT); 
	}
	
	
	// whether this element connects to its left neighbour
	public boolean isLeftOpen(AdcRllProgram rllProgram, int nElement, int nRung)
	{
		// For control elements the answer depends only on the sub type; the literal values 14 and
		// 19 have no named constant and are matched as they stand.
		if ( isControlElement() ) {
			
			return (subType == NEXT || subType == OR_START || subType == OR_END ||
					subType == OR_OUT_LAST || subType == OR_OUT_CONTINUE ||
					subType == OR_OUT_LAST_IN_CONTINUE || subType == OR_OUT_CONTINUE_IN_CONTINUE ||
					subType == OR_OUT_CONTINUE_IN_LAST || subType == OR_END_START ||
					subType == OR_OUT_LAST_DOWN || subType == 14 || subType == NEXT_WIRE_DOWN ||
					subType == 19);
		}
		else if (isNullInstruction()) {
			
			// A NULL instruction stores its offset from the owning instruction; for example,
			// position 2 at column 5 means the owner sits at column 3.
			int nSubPosition = ((AdcInst_NULL) getInstruction()).getPosition();
			// Arrays.binarySearch assumes getRungPlacements is sorted ascending, otherwise the
			// lookup result is unspecified. The search key is the offset plus one, so position 2
			// looks for placement 3.
			RllElement el = rllProgram.getElement(nElement - nSubPosition, nRung);
			// the owning instruction lists the rung placements it occupies
			return Arrays.binarySearch(el.getInstruction().getRungPlacements(), nSubPosition + 1) >= 0;
		}
		
		// Instruction elements other than NULL placeholders always connect on the left.
		return true;
	}
	
	// whether this element connects to its right neighbour
	public boolean isRightOpen()
	{
		
		// Contacts are checked before the element type, so any element holding an AdcContact is
		// right open whatever its elementType.
		if ( getInstruction() instanceof AdcContact) return true;
		
		if ( isControlElement() ) {
			
			// NEXT_WIRE_UP + 4 evaluates to 20. Other instruction elements fall through to false,
			// so only contacts pass power to the right.
			return (subType == NEXT || subType == OR_START || subType == OR_END ||
					subType == OR_IN_LAST || subType == OR_IN_CONTINUE ||
					subType == OR_OUT_LAST_IN_CONTINUE || subType == OR_OUT_CONTINUE_IN_CONTINUE ||
					subType == OR_OUT_CONTINUE_IN_LAST || subType == OR_END_START ||
					subType == 14 || subType == NEXT_WIRE_UP || subType == NEXT_WIRE_UP + 4 );
		}
		
		return false;
	}
	
	// whether this element connects to the element above
	public boolean isTopOpen()
	{
		
		if ( isControlElement() ) {
			
			// NEXT_WIRE_DOWN + 2 evaluates to 17; every sub type accepted here has a case in
			// getNewControlForEmptyTop.
			return ( subType == OR_IN_LAST || subType == OR_IN_CONTINUE ||
					 subType == OR_OUT_LAST || subType == OR_OUT_CONTINUE ||
					 subType == NEXT_UP     || subType == OR_OUT_LAST_IN_CONTINUE ||
					 subType == OR_OUT_CONTINUE_IN_CONTINUE || subType == OR_OUT_CONTINUE_IN_LAST ||
					 subType == 14 || subType == NEXT_WIRE_DOWN + 2);
		}
		
		return false;
	}
	// whether this element connects to the element below
	public boolean isBottomOpen()
	{
		if ( isControlElement() ) {
			
			// Every sub type accepted here has a case in getNewControlForEmptyBottom, so a
			// bottom-open element always has a replacement value.
			return ( subType == OR_START || subType == OR_END ||
					 subType == OR_IN_CONTINUE || subType == OR_OUT_CONTINUE ||
					 subType == NEXT_UP || subType == OR_OUT_CONTINUE_IN_CONTINUE ||
					 subType == OR_OUT_CONTINUE_IN_LAST || subType == OR_END_START ||
					 subType == OR_OUT_LAST_DOWN || subType == 14 || subType == NEXT_WIRE_DOWN ||
					 subType == NEXT_WIRE_UP || subType == 18);
		}
		
		return false;
	}
	
	// control sub type to use once the bottom connection is removed, -1 if there is none
	public int getNewControlForEmptyBottom() {
		
		// Each case keeps the element's other open sides and drops the bottom one; for example,
		// OR_IN_CONTINUE becomes OR_IN_LAST and OR_OUT_CONTINUE becomes OR_OUT_LAST. Literal
		// results such as 17, 19 and 20 are returned as they stand. Instruction elements and sub
		// types with no bottom connection return -1.
		if (isControlElement()) {
			switch (subType) {
			
			case OR_START: return NEXT;
			case OR_END: return NEXT;
			case OR_IN_CONTINUE: return OR_IN_LAST;
			case OR_OUT_CONTINUE: return OR_OUT_LAST;
			case NEXT_UP: return 17;
			case OR_OUT_CONTINUE_IN_CONTINUE: return OR_OUT_LAST_IN_CONTINUE;
			case OR_OUT_CONTINUE_IN_LAST: return OR_OUT_LAST_IN_CONTINUE;
			case OR_END_START: return NEXT;
			case OR_OUT_LAST_DOWN: return 19;
			case 14: return OR_OUT_LAST_IN_CONTINUE;
			case NEXT_WIRE_DOWN: return 19;
			case NEXT_WIRE_UP: return 20;
			// 18 loses its only vertical link to become EMPTY_ME, a control element with no
			// connections.
			case 18: return EMPTY_ME;
																
			}
		}
		
		return -1;
	}
	
	// control sub type to use once the top connection is removed, -1 if there is none
	public int getNewControlForEmptyTop() {
		
		// Mirrors getNewControlForEmptyBottom for the upper connection; for example,
		// OR_OUT_LAST_IN_CONTINUE becomes NEXT and both CONTINUE-in variants become OR_END_START.
		// Anything not top open gives -1.
		if (isControlElement()) {
			switch (subType) {

			case OR_IN_LAST: return 20;
			case OR_IN_CONTINUE: return NEXT_WIRE_UP;
			case OR_OUT_LAST: return 19;
			case OR_OUT_CONTINUE: return OR_OUT_LAST_DOWN;
			case NEXT_UP: return 18;
			case OR_OUT_LAST_IN_CONTINUE: return NEXT;
			case OR_OUT_CONTINUE_IN_CONTINUE: return OR_END_START;
			case OR_OUT_CONTINUE_IN_LAST: return OR_END_START;
			case 14: return OR_END_START;
			// The value 17 turns into EMPTY_ME, so removing its top connection leaves nothing.
			case NEXT_WIRE_DOWN + 2: return EMPTY_ME;

			}
		}

		return -1;
	}
	
	
	public boolean containInstruction()
	{
		// The null test repeats the one already inside isInstructionElement, so the result equals
		// isInstructionElement.
		if (isInstructionElement() && getInstruction() != null) 
			return true;
		else 
			return false;
	}
	
	/**
	 * 
	 * This method tests if we contain an AdcInst_END instruction
	 * 
	 * @return true if the instruction is an AdcInst_END
	 * @see #containNopInstruction
	 */
	public boolean containEndInstruction() 
	{
		if (isInstructionElement() && 
			   (getInstruction() instanceof AdcInst_END) ) {
			return true;
		}
		else 
			return false;
	}
	
	
	public boolean containNopInstruction() 
	{
		return isInstructionElement() && getInstruction() instanceof AdcInst_NOP;
	}
	
	/**
	 * 
	 * Returns true if the instruction is non-null, and it is a terminal instruction
	 * 
	 * @return true for a terminal instruction
	 * @see #isInstructionElement
	 */
	public boolean isTerminalInstruction() 
	{
		// Terminal status comes from the instruction itself; control elements are never terminal.
		if (isInstructionElement() && 
			   getInstruction() != null &&
			   getInstruction().isTerminal()) 
		{
			return true;
		}
		else 
			return false;
	}
	
	public boolean isNullInstruction() 
	{
		if (isInstructionElement() && 
			   (getInstruction() instanceof AdcInst_NULL) ) {
			return true;
		}
		else 
			return false;
	}	
	
	public boolean isDisableInstruction() 
	{
		return isInstructionElement() && getInstruction() instanceof AdcInst_DIS;
	}
	
	public boolean equals(Object other)
	{
		if (!(other instanceof RllElement)) return false;
		RllElement rllElement = (RllElement) other;
		// Control elements compare by sub type only. Otherwise the instructions' equals decides,
		// and elementType and subType are not compared.
		if (isControlElement())
			return rllElement.isControlElement() && subType == rllElement.subType;	
		return instruction.equals(rllElement.instruction);
	}
	
	public int hashCode()
	{
		// Follows equals: control elements hash by sub type, others by their instruction.
		if (isControlElement())
			return subType;
		return instruction == null ? 0 : instruction.hashCode();
	}
	
	/**
	 * Compares the analogous items between the two elements.
	 * @param rllElement the element to compare with
	 * @param analogyOpts the options used to compare instructions
	 * @return true if the elements match
	 */
	public boolean matches(RllElement rllElement, AnalogyOptions analogyOpts)
	{
		// Control elements need an equal sub type. For instruction elements, the comparison is
		// delegated to the instruction's matches under the given options.
		return isControlElement() ? 
				rllElement.isControlElement() && getSubType() == rllElement.getSubType() : getInstruction().matches(rllElement.getInstruction(), analogyOpts);
	}
	
	/**
	 * Compares the shallow classification of this element with another's
	 * element.
	 * Non-instruction and non-terminals match with each other regardless.
	 * @param rllElement the element to compare with, may be null
	 * @return true if the classifications match
	 */
	public boolean matchesShallow(RllElement rllElement)
	{
		AdcInstruction instruction = getInstruction();
		// A null argument is treated like an element with no instruction.
		AdcInstruction otherInstruction = rllElement != null ? rllElement.getInstruction() : null;
		boolean isTerminal = instruction != null && instruction.isTerminal();
		boolean otherIsTerminal = otherInstruction != null && otherInstruction.isTerminal();
		// Two terminals match only when their instructions are the same class, for example two
		// instances of one coil class; a subclass does not match its parent.
		if (isTerminal && otherIsTerminal) {
			return instruction.getClass() == otherInstruction.getClass();
		} else {
			// With at most one terminal, the result is true only when neither side is terminal, so
			// a control element matches any non-terminal instruction.
			return isTerminal == otherIsTerminal;
		}
	}
	
	public String toString() {
		StringBuilder strBuf = new StringBuilder();		
		strBuf.append("\nAdcRllElement::");
		strBuf.append("elementType=");
		// The instruction's own text is appended straight after the sub type name, with no
		// separator.
		if (this.elementType == INSTRUCTION_ELEMENT) {
			strBuf.append("INSTRUCTION");
			strBuf.append(",subType=");
			strBuf.append(GetInstructionElementSubTypeName(subType));
			strBuf.append(this.instruction);
		} else {
			strBuf.append("CONTROL");
			strBuf.append(",subType=");
			strBuf.append(GetControlElementSubTypeName(subType));
		}
		
		return strBuf.toString();
	}
		
}
