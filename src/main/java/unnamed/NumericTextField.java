/*
 * Text field for numbers backed by a NumericDocument: text is cleaned of leading zeros and parsed
 * by the document, blank text reads as null, and values are compared with the default to report
 * changes.
 */
package unnamed;

/**
 * Class to create a text box which only accepts numeric values.
 *
 */
public class NumericTextField extends AbstractNumberField
{
  private boolean strictParse = false;

  public NumericTextField()
  {
    this(false, null, null);
  }

  public NumericTextField(int length)
  {
    this(false, null, null);
    setColumns(length);
  }

  public NumericTextField(boolean nullOK, Number minVal, Number maxVal)
  {
    this(nullOK, false, minVal, maxVal);
  }

  public NumericTextField(boolean nullOK, boolean nonNegative, Number minVal, Number maxVal)
  {
    super(nullOK, new NumericDocument(nonNegative), minVal, maxVal);

    // A non-negative field gets a minimum of 0 whenever no minimum was given or the given one is
    // below zero.
    if (nonNegative && (minVal == null || minVal.doubleValue() < 0))
      setMin(0);
  }

  public void undoEdits()
  {
    ((NumericDocument) getDocument()).setIntegerOnly(true);
  }

  public void redoEdits()
  {
    ((NumericDocument) getDocument()).setIntegerOnly(false);
  }

  public void setStrictParse(boolean strict)
  {
    strictParse = strict;
  }

  /**
   * Convert text to value.
   *
   * @param text The text to convert to a value.
   *
   * @return The value entered. May be null.
   */
  @Override
  protected Number parseValue(String text) 
  {
    // Leading zeros after an optional sign are removed while a hex prefix is kept: "-007" becomes
    // "-7", "00x1F" becomes "0x1F", and text made only of zeros, such as "000", stays unchanged.
    String parseText = text.replaceAll("^([+-]?)0*(0x|[^0x])", "$1$2");

    return ((NumericDocument) getDocument()).parse(parseText, strictParse);
  }

  /**
   * Get the user enter value.
   *
   * @return The enter value. May be null.
   */
  @Override
  public Object getValue()
  {
    // Blank or whitespace-only text gives null instead of being parsed.
    return (getText().trim().length() == 0 ? null : parseValue(getText()));
  }

  /**
   * Get the default value.
   *
   * @return The default value. May be null.
   */
  @Override
  public Object getDefaultValue() 
  {
    return (defaultValue == null || defaultValue.toString().trim().length() == 0 ? null : parseValue(defaultValue.toString()));
  }

  /**
   * @return True if the entered value differs from the default value.
   */
  @Override
  public boolean isModified()
  {
    Number val = (Number) getValue();
    Number defVal = (defaultValue == null || (defaultValue.toString().trim().length() == 0) ? null : parseValue(defaultValue.toString()));

    // Two non-null values count as changed only if their double values differ, so 5 and 5.0 are
    // equal; exactly one of the two being null also counts as a change.
    return (val != null && defVal != null && (val.doubleValue() != defVal.doubleValue())) || ((val == null) ^ (defVal == null));
  }
}
