/*
 * Provides a text field for numbers typed in hexadecimal. It swaps in a HexDocument and a "%X"
 * format, and it parses text with radix 16. When given a Number, it turns the value into hex text,
 * optionally in upper case. In pad mode the field treats its value as text: odd-length input gets
 * a leading zero, and when focus is lost for good the value is written back through
 * setValueParsed.
 */
package unnamed;

import java.awt.event.FocusEvent;

/**
 * A numeric text box for entering values in hexadecimal format.
 */
public class HexNumberField extends NumberField
{
    /**
     * If true, go ahead and pad a value with an odd number of digits with a leading zero.
     */
    private boolean padToEven = false;

    /**
     * If true, we always convert hex strings to upper case.
     */
    private boolean upperCase = false;

    /**
     * CTOR.
     */
    public HexNumberField()
    {
        this(false, null, null);
    }

    /**
     * This shortcut always turns on upper case along with the chosen pad setting.
     */
    public HexNumberField( boolean padToEven )
    {
        this( padToEven, true );
    }

    /**
     * CTOR.
     * @param padToEven (true|false) If true, a string with an odd number of characters will have a 0 added.
     * @param upper (true|false) If true, hex numbers are forced to upper case.
     */
    public HexNumberField( boolean padToEven, boolean upper )
    {
        // Starts from int mode with no bounds, then applies the flags and narrows the field to
        // four columns.
        this(false, null, null);

        this.padToEven = padToEven;
        this.upperCase = upper;
        this.setColumns(4);
    }

    /**
     * CTOR.
     */
    public HexNumberField(boolean useLong, Number minVal, Number maxVal)
    {
        super(useLong, minVal, maxVal);

        this.setDocument( new HexDocument() );
        this.setFormat( "%X" );
    }

    @Override
    public void focusLost(FocusEvent e)
    {
        if (this.padToEven)
        {
            // Temporary focus losses, such as switching to another window, leave the text alone.
            // Only a permanent loss rewrites it.
            if (!e.isTemporary())
            {
                try
                {
                    this.setValueParsed( super.getValue());
                }
                catch (Exception ex)
                {
                    // If the value can't be read back, the raw current text is applied instead, so
                    // the field never ends up empty.
                    this.setValueParsed(this.normalizedValue);
                }
            }
        }
        else
            super.focusLost(e);
    }

    /**
     * Handles the pad option by forcing an even number of characters.
     */
    @Override
    public Object getValue()
    {
        if (this.padToEven)
        {
            String valStr = this.getText();
            int len = valStr.length();

            // Padding uses the raw untrimmed text length, so "ABC" returns "0ABC" and "AB" returns
            // "AB" unchanged.
            if ((len % 2) == 0)
                return valStr;
            else
                return "0" + valStr;
        }
        else
            return this.getText().trim().length() == 0 ? null : this.parseValue( getText() );
    }

    @Override
    public Object getDefaultValue()
    {
        if (this.padToEven)
        {
            return super.getDefaultValue();
        }
        else
            return super.getDefaultValue();
    }

    /**
     * Converts numbers to hex strings before applying them.
     */
    @Override
    public void setValueParsed( Object val )
    {
        if (val instanceof Number)
        {
            // Only the low 32 bits are used, so 255 becomes "ff", or "FF" in upper-case mode.
            // Strings pass through unchanged.
            val = Integer.toHexString(((Number) val).intValue());

            if (upperCase && (val instanceof String))
                val = ((String) val).toUpperCase();
        }

        super.setValueParsed( val );
    }

    /**
     * Does nothing, so superclass calls that would allow a blank value have no effect.
     */
    @Override
    protected void setAllowBlank( boolean val )
    {
        // Blank not allowed
    }

    @Override
    public boolean isModified()
    {
        if ( this.padToEven)
        {
            Integer defInit = ( Integer ) super.getValue();
            Integer defAttrib =
                ( defaultValue == null ||
                    defaultValue.toString().trim().length() == 0 ) ? null : ( Integer ) this.parseValue( defaultValue.toString() );

            // Counts as changed when exactly one of the two values is null, or when both are
            // present and differ.
            return (defInit != null && !defInit.equals(defAttrib) || (defInit == null && defAttrib != null));
        }
        else
            return super.isModified();
    }

    @Override
    protected Number parseValue( String newStr )
    {
        try
        {
            // Reads the text as base 16, so "1A" gives 26. Any parse failure returns null and does
            // not throw.
            return newStr.startsWith( "-" ) ? Integer.valueOf( newStr, 16 )
                : Integer.valueOf( Integer.parseUnsignedInt( newStr, 16 ) );
        }
        catch (Exception e )
        {
            return null;
        }
    }
}
