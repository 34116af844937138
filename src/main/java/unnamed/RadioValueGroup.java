/*
 * Radio button group that links each button to a value by position, so the value of the selected
 * button is the group's value. The values vector runs parallel to the inherited buttons list, and
 * setItems fills it. defaultValue is the baseline for isModified; setValue moves the baseline and
 * the selection together. The listener is told only when the selection actually changes, with the
 * value held before the change.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class RadioValueGroup
  extends ButtonGroup
  implements EditableValue, GroupableControl
{
  private Vector<Object> values;
  private ValueListener listener;
  private Object defaultValue;
  
  public RadioValueGroup() {}
  
  public RadioValueGroup(List<? extends AbstractButton> buttons, List<? extends Object> values)
  {
    setItems(buttons, values);
  }
  
  public void setSelected(ButtonModel m, boolean b)
  {
    // Deselecting, a null model or re-selecting the current button are ignored, so the listener
    // never sees an unchanged value.
    if ((b) && (m != null) && (!isSelected(m)))
    {
      // Read before the super call so the listener gets the value from before the change.
      Object oldSelected = getValue();
      
      super.setSelected(m, b);
      if (listener != null) {
        listener.valueChanged(this, oldSelected);
      }
    }
  }
  
  public void clear() {}
  
  public void setItems(List<? extends Object> buttons, List<? extends Object> values)
  {
    // If the group already has buttons, no buttons are added; the values are reordered to match
    // the existing buttons. For example, existing [B, A] with buttons [A, B] and values [1, 2]
    // gives values [2, 1].
    if (getElements().hasMoreElements())
    {
      this.values = new Vector();
      for (AbstractButton b : this.buttons) {
        this.values.add(values.get(buttons.indexOf(b)));
      }
    }
    else
    {
      for (AbstractButton b : (List<AbstractButton>)(List)buttons) {
        add(b);
      }
      this.values = new Vector(values);
    }
    // The baseline is the first element of the values argument even when the values were
    // reordered; with no values it is null.
    defaultValue = (values.size() > 0 ? values.get(0) : null);
  }
  
  /**
   * Finds the selected button's position and returns the value at that position; with no selection
   * it returns null.
   */
  public Object getValue()
  {
    ButtonModel selection = getSelection();
    int nButtons = this.buttons.size();
    for (int i = 0; i < nButtons; i++) {
      if (this.buttons.get(i).getModel() == selection) {
        return this.values.get(i);
      }
    }
    return null;
  }
  
  public Object getDefaultValue()
  {
    return defaultValue;
  }
  
  public void setValue(Object value)
  {
    // The baseline changes even if the value matches no button, in which case the selection stays
    // as it was.
    defaultValue = value;
    selectValue(value);
  }
  
  public void selectValue(Object value)
  {
    // Matching uses equals; a value that is not in the list leaves the selection unchanged.
    int index = values.indexOf(value);
    if (index >= 0) {
      buttons.get(index).setSelected(true);
    }
  }
  
  public boolean isModified()
  {
    Object newValue = getValue();
    // Unmodified when both are the same object or equal; for example, selected null with baseline
    // "a" counts as modified, while both null does not.
    return (newValue != defaultValue) && ((newValue == null) || (!newValue.equals(defaultValue)));
  }
  
  public void setListener(ValueListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void addValueListener(ValueListener listener)
  {
    setListener(listener);
  }
  
  public void addActionListener(ActionListener listener) {}
}
