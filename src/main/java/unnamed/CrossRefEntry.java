/*
 * Holds one cross-reference row of tag name, task, location and instruction, set once by the
 * package-level constructor and read through the getters. It extends Vector, but none of its own
 * code adds elements, so the Vector part stays empty unless callers fill it.
 */
package unnamed;

import java.util.Vector;

public class CrossRefEntry extends Vector {
	
	//--------------------------------------------------------------------------
	//  PRIVATE

	// tag name
	private String tagName = null;
	// task where tag appears
	private String task = null;
	// location of tag in task
	private String location = null;
	// instruction using tag in task
	private String instruction = null;
	

	//--------------------------------------------------------------------------
	//  PROTECTED
	
	protected CrossRefEntry(
			String tagName, String task, String location, String instruction) {
		this.tagName = tagName;
		this.task = task;
		this.location = location;
		this.instruction = instruction;
	}
	
	
	//--------------------------------------------------------------------------
	//  PUBLIC ACCESSORS
	
	public String getTagName() {
		return tagName;
	}

	public String getTask() {
		return task;
	}

	public String getLocation() {
		return location;
	}

	public String getInstruction() {
		return instruction;
	}
	
}
