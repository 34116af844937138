/*
 * Table row for one module parameter, with four columns: part number, item, value and range text.
 * The value is kept as an integer in a value holder; fractional values are stored multiplied by
 * scale and divided again in getNumericValue. Only the value column can be edited, and only while
 * the part number is non-empty and the row is enabled. The column titles are loaded once by the
 * static block.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

public class ModuleParamRow extends com.renlalio.apps.table.TagTableRow
{
  /**
   * Filled by the static block; its length of 4 is the column count.
   */
  static String[] columnNames = new String[4];
  String partNumber;
  String item;
  String rangeText;
  BaseEditor valueHolder;
  /**
   * The integer constructors set 1 and the float constructors set the given scale; rows from
   * createRows keep 0.
   */
  int scale;
  ValueRange valueRange;
  String valueName;
  String[] choices;
  String[] choiceLabels;
  Object userData;
  boolean enabled;
  
  public ValueRange getValueRange()
  {
    return this.valueRange;
  }
  
  public String[] getChoices()
  {
    return this.choices;
  }
  
  public String[] getChoiceLabels()
  {
    return this.choiceLabels;
  }
  
  public Object getUserData()
  {
    return this.userData;
  }
  
  public BaseEditor getValueHolder()
  {
    return this.valueHolder;
  }
  
  public String getValueName()
  {
    return this.valueName;
  }
  
  public Number getNumericValue()
  {
    // Example: a stored 125 with scale 10 gives 12.5f; a scale of 0 or 1 gives the integer itself.
    int i = ((Integer)this.valueHolder.getValue()).intValue();
    if (this.scale > 1) {
      return Float.valueOf((float) i / this.scale);
    }
    return Integer.valueOf(i);
  }
  
  @Override
  public Object getValueAt(int column)
  {
    Object value = null;
    switch (column)
    {
    case 0: 
      // A column outside 0 to 3 gives null.
      value = this.partNumber;
      break;
    case 1: 
      value = this.item;
      break;
    case 2: 
      value = this.valueHolder.getValue();
      break;
    case 3: 
      value = this.rangeText;
    }
    return value;
  }
  
  @Override
  public void setValueAt(Object value, int column)
  {
    switch (column)
    {
    case 0: 
      this.partNumber = String.valueOf(value);
      break;
    case 1: 
      this.item = String.valueOf(value);
      break;
    case 2: 
      // Until an initial value exists, setValue records the new value as the initial one as well;
      // after that, only the current value changes.
      if (this.valueHolder.getInitialValue() == null) {
        this.valueHolder.setValue(value);
      } else {
        this.valueHolder.storeValue(value);
      }
      break;
    case 3: 
      this.rangeText = String.valueOf(value);
    }
  }
  
  @Override
  public int getColumnCount()
  {
    return columnNames.length;
  }
  
  // Part numbers look like "<prefix><major>.<minor>"; encodes them as ((major << 8) | minor) + 1
  public int getPartNumberIndex()
  {
    // Without a dot the index is 0; the major part skips exactly one leading character, so "X2.5"
    // gives (2 << 8 | 5) + 1 = 518.
    int i = this.partNumber.indexOf(".");
    if (i < 0) {
      return 0;
    }
    int j = Integer.parseInt(this.partNumber.substring(1, i));
    int k = Integer.parseInt(this.partNumber.substring(i + 1));
    return (j << 8 | k) + 1;
  }
  
  public void setNumericValue(int value)
  {
    // PlainValueHolder only ever stores an Integer, so with it the else branch runs; the Float
    // branch divides by scale, so 25 with scale 10 becomes 2.5f.
    if ((this.valueHolder.getValue() instanceof Float)) {
      this.valueHolder.storeValue((float) value / this.scale);
    } else {
      this.valueHolder.storeValue(value);
    }
  }
  
  public static String[] getColumnNames()
  {
    return columnNames;
  }
  
  private ModuleParamRow()
  {
    this.partNumber = "";
    this.item = "";
    
    this.rangeText = "";
    this.valueHolder = new PlainValueHolder();
    
    this.choices = new String[0];
    this.choiceLabels = new String[0];
    this.userData = null;
    
    this.enabled = true;
  }
  
  private ModuleParamRow(int value) {
    this();
    this.scale = 1;
    // Stored through setValue, so this value also becomes the initial value.
    this.valueHolder.setValue(value);
  }
  
  public ModuleParamRow(int value, List<Integer> allowedValues) {
    this(value);
    this.valueRange = new ValueRange(allowedValues);
  }
  
  public ModuleParamRow(int value, List<Integer> allowedValues, boolean editable) {
    this(value);
    this.valueRange = new ValueRange(allowedValues, editable);
  }
  
  public ModuleParamRow(int value, int min, int max) {
    this(value);
    this.valueRange = new ValueRange(Integer.valueOf(min), Integer.valueOf(max));
  }
  
  public ModuleParamRow(float value, double min, double max, int scale) {
    this();
    this.scale = scale;
    // Example: 1.25f with scale 10 is stored as Math.round(12.5f) = 13, and a range of 0.0 to
    // 100.0 becomes 0 to 1000.
    this.valueHolder.setValue(Math.round(value * scale));
    this.valueRange = new ValueRange(Integer.valueOf((int)Math.round(min * scale)), Integer.valueOf((int)Math.round(max * scale)));
  }
  
  public ModuleParamRow(float value, double min, double max)
  {
    // Default scale 10, one decimal place.
    this(value, min, max, 10); }
  
  private class PlainValueHolder extends BaseEditor {
    Object value;
    
    private PlainValueHolder() {}
    
    @Override
    public void setValue(Object newValue) { storeValue(newValue);
      // The initial value is taken from the field after parsing, so input that fails to parse sets
      // it to the old value.
      this.initialValue = this.value;
    }
    
    @Override
    public Object getValue()
    {
      return this.value;
    }
    
    @Override
    public JComponent createEditor()
    {
      return null;
    }
    
    @Override
    public JComponent createRenderer()
    {
      return null;
    }
    
    @Override
    public void storeValue(Object newValue)
    {
      try
      {
        // Text that does not parse as an integer, or a null value, is caught and leaves the value
        // unchanged.
        this.value = Integer.valueOf(newValue.toString());
      }
      catch (Exception ignored) {}
    }
  }
  
  public static Vector<ModuleParamRow> createRows(int count)
  {
    Vector rows = new Vector();
    for (int i = 0; i < count; i++) {
      // Rows made here have empty text fields, no value range, no value and a scale of 0.
      rows.add(new ModuleParamRow());
    }
    return rows;
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  @Override
  public boolean isCellEditable(int column)
  {
    boolean editable = false;
    // Only the value column can be edited, and only once a part number is set.
    if ((column == 2) && 
      (this.partNumber.length() > 0)) {
      editable = this.enabled;
    }
    return editable;
  }
  
  @Override
  public String toString()
  {
    // Includes the part number, item and value name, but not the value.
    StringBuffer buffer = new StringBuffer();
    buffer.append("mPartNum=");
    buffer.append(this.partNumber);
    buffer.append(", mItem=");
    buffer.append(this.item);
    buffer.append(", mValueName=");
    buffer.append(this.valueName);
    return buffer.toString();
  }
  
  public String getPartNumber()
  {
    return this.partNumber;
  }
  
  static
  {
    columnNames[0] = ResourceLoader.getString("apps/uilabels/AdcModuleView", "PARAM_COL");
    columnNames[1] = ResourceLoader.getString("apps/uilabels/AdcModuleView", "ITEM_COL");
    columnNames[2] = ResourceLoader.getString("apps/uilabels/AdcModuleView", "VALUE_COL");
    columnNames[3] = ResourceLoader.getString("apps/uilabels/AdcModuleView", "RANGE_COL");
  }
}
