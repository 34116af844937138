/*
 * Converts operand lists between their in-memory form and the form JAXB writes, on top of the list
 * wrapping done by CollectionWrapperAdapter. On write, each AdcDataOperand is cloned and its tag
 * data turned into the written form by OperandAdapter. On read, the unwrapped operands have their
 * tag data converted back in place. OperandAdapter recurses into the members of structured tags.
 */
package com.renlalio.core.xml;

import com.renlalio.common.model.XmlDataModel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcRemoteTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;
import com.renlalio.common.model.tag.BasicTag;

import java.lang.reflect.Constructor;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import unnamed.SafeRunner;
import unnamed.TagUtils;

public class OperandListCodec extends CollectionWrapperAdapter {

	private OperandAdapter operandAdapter = new OperandAdapter();
	
	@SuppressWarnings("unchecked")
	@Override public Object unmarshal(Object list) throws
		ClassNotFoundException, IllegalAccessException, InstantiationException {
		List<?> operands = (List<?>)super.unmarshal(list);
		for (Object operand : operands) {
			if (operand instanceof AdcDataOperand) {
				// Only the in-place data changes made by the adapter take effect here; its return
				// value is not used.
				operandAdapter.unmarshal((AdcDataOperand)operand);
			}
		}
		return operands;
	}
	
	@SuppressWarnings("unchecked")
	@Override public Object marshal(Object inList) throws
		ClassNotFoundException, IllegalAccessException, InstantiationException {
		return super.marshal(SafeRunner.call(()->{
			// The operands' own tags are written in full; the open project's dictionary stays the
			// one tags are read against (a dictionary of the remote tags left in its place lost
			// this project's tags on the next read).
			// The output list has the input's runtime class, which must therefore have a public
			// no-argument constructor.
			Constructor<?> noArgConstructor = inList.getClass().getConstructor();
			List<Object> outList = (List<Object>)noArgConstructor.newInstance();
			for (Object operand : (List<?>)inList) {
				if (operand instanceof AdcDataOperand) {
					// The adapter changes a clone, so setData is never called on the caller's
					// operand object.
					AdcDataOperand workOperand = (AdcDataOperand)((AdcDataOperand)operand).clone();
					operandAdapter.marshal(workOperand);
					operand = workOperand;
				}
				outList.add(operand);
			}
			return outList;
		}));
	}
	
	public static class OperandAdapter extends XmlAdapter<AdcDataOperand, AdcDataOperand> {
		@Override public AdcDataOperand unmarshal(AdcDataOperand operand) {
			if (operand == null)
				return null;
			Object data = operand.getData();
			// Remote tags are checked first and become plain AdcTag copies; an invalid abstract
			// tag makes the result null.
			if (data instanceof AdcRemoteTag) {
				operand.setData(new AdcTag((BasicTag)data));
			} else {
				if (data instanceof AdcAbstractTag) {
					AdcAbstractTag tag = (AdcAbstractTag)data;
					if (tag.isValid()) {
						for (AdcDataOperand member : tag.getMembers(AdcAbstractTag.class)) {
							// Members whose data is the tag itself are skipped, so the recursion
							// does not loop on a self reference.
							if (member.getData() != data) {
								unmarshal(member);
							}
						}
					} else
						operand = null;
				} else if (data instanceof XmlDataModel.TagStub) {
					// convert tag stub to real tag
					XmlDataModel.TagStub tstub = (XmlDataModel.TagStub)data;
					int dataType = tstub.getType();
					// The stub's name, type and ID become a new AdcTag with a default value
					// created for that type.
					operand.setData(new AdcTag(tstub.getName(), dataType,
						new AdcTagSystemId(tstub.getID()), TagUtils.createDataTypeFromValue(dataType, null, 0xf) ) );
				}
			}
			return operand;
		}

		@Override public AdcDataOperand marshal(AdcDataOperand operand) {
			if (operand == null)
				return null;
			Object data = operand.getData();
			if (data instanceof BasicTag) {
				// Plain BasicTag data is written as an AdcRemoteTag, structured tags are cloned
				// with their members converted recursively, and any other data is kept as it is.
				data = new AdcRemoteTag((BasicTag)data);
			} else {
				if (data instanceof AdcAbstractTag) {
					AdcAbstractTag tag = (AdcAbstractTag)((AdcAbstractTag)data).clone();
					data = tag;
					for (AdcDataOperand member : tag.getMembers(AdcAbstractTag.class)) {
						if (member.getData() != tag) {
							marshal(member);
						}
					}
				}
			}
			operand.setData(data);
			return operand;
		}
	}
	
	/** One operand written as the list's are: a clone, so the live operand keeps its tag. */
	public static class OperandCloneAdapter extends OperandAdapter {
		@Override public AdcDataOperand marshal(AdcDataOperand operand) {
			return super.marshal(operand == null ? null : (AdcDataOperand)operand.clone());
		}
	}
	
}
