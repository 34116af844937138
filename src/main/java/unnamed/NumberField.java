/*
 * Text field backed by a FilteredDocument whose text is parsed into Integer values, or Long values
 * when useLong is set. An optional min/max range is kept by the superclass and, when
 * syncRangeToDocument is on, also copied into the document. getValue, getDefaultValue and
 * isModified all go through parseValue, so they agree on how text becomes a number.
 */
package unnamed;

/*
 * A JTextField that only accepts variations of Integer or Long
 */
@SuppressWarnings("serial")
public class NumberField extends AbstractNumberField {
  private boolean useLong = false;
  private boolean syncRangeToDocument = false;

  public NumberField() {
    this(false, null, null);
  }

  public NumberField(int cols) {
    this(false, null, null);
    setColumns(cols);
  }

  public NumberField(boolean allowBlank, Number minValue, Number maxValue) {
    this(allowBlank, true, minValue, maxValue);
  }

  public NumberField(boolean allowBlank,
                     boolean syncRangeToDocument,
                     boolean forceUnsigned,
                     Number minValue,
                     Number maxValue) {
    this(allowBlank, syncRangeToDocument, minValue, maxValue);
    setAllowBlank(allowBlank);
    // A null or negative minimum is raised to 0 when forceUnsigned is requested; a minimum of 5
    // stays 5.
    if (forceUnsigned && (minValue == null ? true : minValue.doubleValue() < 0)) {
      setMin(0);
    }
  }

  public NumberField(boolean allowBlank,
                     boolean syncRangeToDocument,
                     Number minValue,
                     Number maxValue) {
    super(allowBlank, new FilteredDocument(), minValue, maxValue);
    // Assigned before the setRange call below, so that call copies the range into the document
    // when syncing is on.
    this.syncRangeToDocument = syncRangeToDocument;
    this.setRange(minValue, maxValue);
  }

  /*
   * Override setRange to keep the document in sync.
   */
  @Override
  public void setRange(Number minValue, Number maxValue) {
    super.setRange(minValue, maxValue);

    // The cast relies on the constructor having installed a FilteredDocument.
    FilteredDocument doc = (FilteredDocument)this.getDocument();

    if (syncRangeToDocument) {
      if (minValue != null) {
        // Bounds are passed as long, so fractional limits are truncated: 2.9 becomes 2.
        doc.setMin(minValue.longValue());
      }
      if (maxValue != null) {
        doc.setMax(maxValue.longValue());
      }
    }
  }

  @Override
  protected Number parseValue(String input) {
    try {
      // Text starting with "0x" is read as base 16, so "0x1F" gives 31; any other text goes
      // through Double.parseDouble, so "12.7" is accepted.
      double value = input.startsWith("0x") ? Long.parseLong(input.substring(2), 16)
                                            : Double.parseDouble(input);
      // The double is truncated to the integer type, so "12.7" yields 12. Any parse failure,
      // including null input, returns null.
      return useLong ? (Number)((long)value) : (Number)((int)value);
    } catch(Exception e) {
      return null;
    }
  }

  @Override
  public Object getValue() {
    // Blank or whitespace-only text means no value (null) rather than a parse failure.
    return getText().trim().length() == 0 ? null : parseValue(getText());
  }

  @Override
  public Object getDefaultValue() {
    return this.defaultValue == null || this.defaultValue.toString().trim().length() == 0 ? null :
           this.parseValue(this.defaultValue.toString());
  }

  @Override
  public boolean isModified() {
    Number value = (Number)getValue();
    Number tmpDefaultValue = this.defaultValue == null || this.defaultValue.toString().trim().length() == 0 ? null :
                             this.parseValue(this.defaultValue.toString());

    // Reports a change when the current value and the default value differ, treating two nulls as
    // equal. For example, text "5" against default "5" is unmodified, but empty text against
    // default "5" is modified.
    return (value != null && !value.equals(tmpDefaultValue) ||
            value == null && tmpDefaultValue != null);
  }

}
