/*
 * Walks a value recursively and calls applyToTag for every tag it reaches, passing the same args
 * each time. Tags are applied directly, and usable data operands are followed through their data.
 * Collections are walked element by element, maps only through their values, and any other value,
 * null included, is ignored.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.Collection;
import java.util.Map;

public abstract class TagValueDispatcher
{
  public void dispatchToTags(Object value, Object... args)
  {
    if ((value instanceof AdcAbstractTag))
    {
      applyToTag((AdcAbstractTag)value, args);
    }
    else if ((value instanceof AdcDataOperand))
    {
      AdcDataOperand operand = (AdcDataOperand)value;
      if (operand.isUsable()) {
        dispatchToTags(operand.getData(), args);
      }
    }
    else if ((value instanceof Collection))
    {
      for (Object element : (Collection)value) {
        dispatchToTags(element, args);
      }
    }
    else if ((value instanceof Map))
    {
      for (Object key : ((Map)value).keySet()) {
        dispatchToTags(((Map)value).get(key), args);
      }
    }
  }
  
  abstract void applyToTag(AdcAbstractTag tag, Object... args);
}
