/*
 * Converts between a vector of tag operands and the string/type pairs that are shown for editing.
 * display turns each AdcDataOperand into its tag name with type 1, and any other item into its
 * text with type 0. getValue turns the pairs back, parsing type-1 non-numeric text as an operand,
 * so setContext must supply the dictionary and filter first. commit keeps the raw vector, which
 * getCommittedValue returns unchanged.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Vector;

public class TagListValue extends AttributedValue
{
	private TagNameDictionary project;
	private TagFilter scope;
	private Vector<Object> rawValue;
	
	public void setContext(TagNameDictionary project, TagFilter scope)
	{
		this.project = project;
		this.scope = scope;
	}
	
	public TagFilter getScope()
	{
		return scope;
	}
	
	@Override
	public Object getValue()
	{
		Vector<Object> value = new Vector<Object>();
		
		if (super.getValue() != null)
			for (Map.Entry<String,Integer> entry : (Vector<Map.Entry<String,Integer>>) super.getValue())
			{
				String str = entry.getKey();
				// Numeric text, or any type other than 1, is kept as a string. For example, "0x10"
				// passes Integer.decode and stays text. A parse that returns null drops that
				// entry.
				Object operand = (isNumeric(str) || entry.getValue() != 1) ? str : TagUtils.parseOperand(str, project, scope, false);
				
				if (operand != null)
					value.add(operand);
			}
		
		return value;
	}
	
	@Override
	public Object getCommittedValue()
	{
		return rawValue;
	}
	
	@Override
	public void commit(Object value)
	{
		super.commit(value);
		rawValue = (Vector<Object>) value;
	}
	
	@Override
	public void display(Object rawValue)
	{
		if (rawValue == null)
			super.display(null);
		else
		{
			Vector<Map.Entry<String,Integer>> delta = new Vector<>();
			int type;

			for (Object obj : ((Vector<Object>) rawValue))
			{
				String value;

				if (obj instanceof AdcDataOperand)
				{
					AdcDataOperand op = (AdcDataOperand) obj;
					AdcAbstractTag tag = op.getTag();

					// A deleted tag is shown with an empty name, but it still counts as type 1.
					value = !tag.isDeleted() ? tag.getTagName() : "";

					type = 1;
				}
				else
				{
					value = (obj != null ? obj.toString() : "");
					type = 0;
				}

				delta.add(new AbstractMap.SimpleEntry<String,Integer>(value, type));
			}
			super.display(delta);
		}
	}
	
	/**
	 * Accepts anything that Integer.decode or Float.parseFloat can read, such as "0x1F", "-7" or
	 * "2.5e3". Both failures are caught, so any other text, including null, gives false.
	 */
	private boolean isNumeric(String str)
	{
		try
		{
			Integer.decode(str);
			return true;
		}
		catch (Exception e)
		{
			try
			{
				Float.parseFloat(str);
				return true;
			}
			catch (Exception e1)
			{
				return false;
			}
		}
	}
}
