/*
 * Reply of type 4 decoding I/O status: four ints at offsets 4 to 16, a module error int at 20, six
 * input shorts at 24 to 34 and eight output shorts at 36 to 50, after the type short at 0 read by
 * ResponseBase.
 */
package unnamed;

import java.util.Vector;

public class IoStatusReply extends ResponseBase {

	public IoStatusReply() {}
	
	/**
	 * Creates a new object upon incoming data
	 * @param array Received data
	 * @param size Size of packet
	 */
	public IoStatusReply(byte[] array, int size) {
		super(array, size);
	}
	
	public int getWord1()
	{
		return readInt(4);
	}

	public int getWord2()
	{
		return readInt(8);
	}

	public int getWord3()
	{
		return readInt(12);
	}

	public int getWord4()
	{
		return readInt(16);
	}

	public int getInput1()
	{
		return readShort(24);
	}
	
	public int getInput2()
	{
		return readShort(26);
	}
	
	public int getInput3()
	{
		return readShort(28);
	}
	
	public int getInput4()
	{
		return readShort(30);
	}
	
	public int getInput5()
	{
		return readShort(32);
	}
	
	public int getInput6()
	{
		return readShort(34);
	}
	
	/**
	 * The error code sits between the words and the inputs at offset 20, although its getter comes
	 * after the inputs.
	 */
	public int getModuleErrorCode()
	{
		return readInt(20);
	}
	
	public int getOutput1A()
	{
		return readShort(36);
	}

	public int getOutput1B()
	{
		return readShort(38);
	}

	public int getOutput2A()
	{
		return readShort(40);
	}

	public int getOutput2B()
	{
		return readShort(42);
	}

	public int getOutput3()
	{
		return readShort(44);
	}

	public int getOutput4()
	{
		return readShort(46);
	}

	public int getOutput5()
	{
		return readShort(48);
	}

	public int getOutput6()
	{
		return readShort(50);
	}
	
	@Override
	public Vector getValues()
	{
		// Entries follow offset order rather than getter order: type, words 1 to 4, error code,
		// inputs 1 to 6, outputs 1A, 1B, 2A, 2B, 3 to 6, giving 20 entries that callers index by
		// position.
		Vector vector = super.getValues();
		vector.add(new Integer(getWord1()));
		vector.add(new Integer(getWord2()));
		vector.add(new Integer(getWord3()));
		vector.add(new Integer(getWord4()));
		vector.add(new Integer(getModuleErrorCode()));
		vector.add(new Integer(getInput1()));
		vector.add(new Integer(getInput2()));
		vector.add(new Integer(getInput3()));
		vector.add(new Integer(getInput4()));
		vector.add(new Integer(getInput5()));
		vector.add(new Integer(getInput6()));
		vector.add(new Integer(getOutput1A()));
		vector.add(new Integer(getOutput1B()));
		vector.add(new Integer(getOutput2A()));
		vector.add(new Integer(getOutput2B()));
		vector.add(new Integer(getOutput3()));
		vector.add(new Integer(getOutput4()));
		vector.add(new Integer(getOutput5()));
		vector.add(new Integer(getOutput6()));
		return vector;
	}
	
}
