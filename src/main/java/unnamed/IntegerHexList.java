/*
 * Collects integer values in a list and renders them either as space-separated eight-digit
 * uppercase hex text or as a binary file of 4-byte big-endian words. The hex helpers all funnel
 * into formatHex, and toHexLong keeps only the low 32 bits of its argument. writeTo streams every
 * element through a DataOutputStream and turns any failure into a CompileException with
 * FILE_ERR_WRITE and the file path.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * List of integers that can be formatted as hex strings and written to a binary file.
 */
public class IntegerHexList extends ArrayList<Integer>
{
    public static int hashSeed=-623378432;
    private CommandCodeMap codeMap=null;
    private int addCount=0;

    public IntegerHexList(CommandCodeMap codeMap)
    {
        this.codeMap = codeMap;
    }

    public void addItem(Integer i)
    {
        // addCount counts only values added through this method, not through add or addAllValues.
        addCount++;
        add(i);
    }

    public void addAllValues(Collection<Integer> values)
    {
        addAll(values);
    }

    public static String toHex(Integer value)
    {
        return formatHex(value);
    }

    public static String toHexLong(long value)
    {
        return formatHex((int) value);
    }

    public static String formatHex(int val) {
    	char []s=new char[8];
    	Arrays.fill(s,'0');
    	String h=Integer.toHexString(val).toUpperCase();
    	// Digits are copied right-aligned into the zero-filled buffer, e.g. 255 gives "FF" at
    	// offset 6, producing "000000FF"; a negative int already yields all eight two's-complement
    	// digits.
    	h.getChars(0,h.length(),s,s.length-h.length());
    	return new String(s);
    }

    @Override
    public String toString()
    {
        StringBuilder helper=new StringBuilder();
        for (int i = 0; i < size(); ++i)
        {
            helper.append(toHex(get(i))).append(" ");
        }
        return helper.toString();
    }

    public void writeTo(File outFile) throws CompileException
    {
        DataOutputStream outStr=null;
        try
        {
            FileOutputStream fOut=new FileOutputStream(outFile);
            outStr=new DataOutputStream(fOut);
            for(Integer value:this)
            {
                outStr.writeInt(value);
            }
            outStr.close();
        }
        catch (Exception e)
        {
            StreamUtils.closeQuietly(outStr);
            // The null context means the exception carries no rung location.
            throw new CompileException(null,CompileException.ErrorCode.FILE_ERR_WRITE,CompileException.Severity.error,outFile.getPath(),e.getMessage());
        }
    }
}
