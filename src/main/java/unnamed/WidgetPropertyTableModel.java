/*
 * Bridges the property grid to the gadgets selected in the HTML editor. Each WidgetProperty wraps
 * a GadgetProperty and never stores its own value: reads and writes go through that GadgetProperty
 * against the current selection. All top-level properties hang under a hidden root so that any
 * property can find another by name. Table edits open an undo group, and each value change records
 * a redo/undo pair that re-applies the new or old value by name and rebuilds the row's children.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.system.AdcSystem;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.StyleModel;

import java.awt.Component;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WidgetPropertyTableModel extends PropertyTableModel<WidgetPropertyTableModel.WidgetProperty> implements StyleModel {

	/**
	 * Shared, unconfigured styles that getCellStyleAt hands out for the name column of required
	 * and expert properties.
	 */
	private static final CellStyle requiredStyle = new CellStyle();
	private static final CellStyle expertStyle = new CellStyle();

	/**
	 * Hidden node, never a table row, whose children are the current top-level properties, so that
	 * findByName can reach every property.
	 */
	private WidgetProperty rootProperty = new WidgetProperty();

	public int getEditorStyleAt(int row, int column) {
		return 0;
	}

	List<WidgetProperty> getPropertiesNamed(List<GadgetProperty> props) {
		List<String> names = props.stream().map(p -> p.getName()).collect(Collectors.toList());
		// Matches by name alone, so each GadgetProperty picks every original property with the
		// same name.
		return getOriginalProperties(true).stream().filter(p -> names.contains(p.getName())).collect(Collectors.toList());
	}

	@Override
	public void setOriginalProperties(List<WidgetProperty> items) {
		// The root's children are replaced before the table sees the new list, so name lookups
		// made while the table attaches rows find the new properties.
		rootProperty.removeAllChildren();
		rootProperty.addChildren(0, items);
		super.setOriginalProperties(items);
	}

	@Override
	public ConverterContext getConverterContextAt(int r, int c) {
		Property p = getPropertyAt(r);
		return (p == null) ? null : p.getConverterContext();
	}

	@Override
	public void setValueAt(Object val, int r, int c) {
		WidgetProperty prop = getPropertyAt(r);
		Object oldValue = prop.getValue();
		String name = prop.getFullName();
		// The edited value is reshaped to the array form of the current value before comparing, so
		// that typing "A" over a String[] value gives {"A"}.
		Object newValue = WidgetProperty.convertValue(val, oldValue);
		// Unchanged values and values the gadget rejects leave the gadget and undo history
		// untouched.
		if(!Objects.deepEquals(oldValue, newValue) && prop.canAccept(newValue)) {
			UndoHistory.beginGroup();
			// The property is looked up again by its full name inside the undo group, and that
			// instance is written.
			WidgetProperty p = getProperty(name);
			p.setValue(newValue);
			UndoHistory.endGroup();
		}
	}

	@Override
	public CellStyle getCellStyleAt(int r, int c) {
		if(c == 0) {
			WidgetProperty prop = getPropertyAt(r);
			// Required is checked first, so a property that is both required and expert gets the
			// required style.
			if(prop.isRequired()) return requiredStyle;
			if(prop.isExpert()) return expertStyle;
		}
		return null;
	}

	@Override
	public boolean isCellStyleOn() {
		return true;
	}

	public static class WidgetProperty extends Property {

		/**
		 * Source of all values: getValue, setValue, canAccept and the converter context all
		 * delegate to it for the selected gadgets.
		 */
		private GadgetProperty widget;
		private WidgetProperty parentProperty;
		/**
		 * True only for the private root built by the no-argument constructor.
		 */
		private boolean isRootProperty;

		// converts the value to the array shape of the old value, if any
		public static Object convertValue(Object val, Object old) {
			// A null old value gives no shape to match, so the value passes through; a non-array
			// old value also leaves it unchanged in wrapInArray.
			if(old == null) return val;
			return wrapInArray(val, old.getClass());
		}

		// wraps a single value into a nested one-element array of the given array type
		// when the innermost component type matches the value's class
		public static Object wrapInArray(Object val, Class<?> newType) {
			if(newType == null || !newType.isArray() || val == null) return val;
			Class<?> origType = val.getClass();
			if(origType.isArray()) return val;
			// Collects the component types from the outermost down, e.g. String[][] gives
			// [String[], String].
			Class<?>[] types = Stream.<Class<?>>iterate(newType.getComponentType(), c -> c != null, c -> c.getComponentType()).toArray(Class[]::new);
			// Only wraps when the innermost type is exactly the value's class; for example, an
			// Integer aimed at String[] is returned unwrapped.
			if(types[types.length-1] != origType) return val;
			// One dimension of length 1 per collected type, so String[][] with "a" allocates
			// String[1][1].
			Object array = Array.newInstance(origType, Stream.of(types).mapToInt(c -> 1).toArray());
			Object temp = array, item;
			// Descends through the inner arrays to the innermost one; for {{null}} it stops at the
			// inner array, giving {{"a"}} after the set.
			while((item = Array.get(temp, 0)) != null && item.getClass().isArray()) { temp = item; }
			Array.set(temp, 0, val);
			return array;
		}

		public static String toDisplayString(Object val) {
			if(val instanceof Object[] && ((Object[]) val).length > 0) {
				// Elements are joined with "; ", e.g. {"A","B"} gives "A; B"; editWithDialog
				// splits on the same separator.
				return Stream.of((Object[]) val).map(o -> o.toString()).collect(Collectors.joining("; "));
			}
			else if(val != null) {
				return val.toString();
			}
			return "";
		}

		private static void applyValue(GadgetProperty w, WidgetProperty r, String name, Object val, List<HmiGadget> widgets) {
			// The target is found by name from the root on every call, so an undo or redo reaches
			// the row that currently exists with that name.
			WidgetProperty p = r.findByName(name);
			Object oldValue = w.readValue(widgets, p);
			if(!Objects.deepEquals(oldValue, val)) {
				w.writeValue(widgets, p, val);
				// A changed property is expanded so that the children rebuilt below are visible.
				if(p != null) p.setExpanded(true);
			}
			if(p != null) {
				List<HmiGadget> w2 = p.getSelectedWidgets();
				// The row is only refreshed and its children rebuilt when the selection is
				// non-empty and lies within the gadgets that the edit was made for.
				if(!w2.isEmpty() && widgets.containsAll(w2)) {
					p.cellUpdated(1);
					p.removeAllChildren();
					if(w != null) w.applyTo(p, val, widgets);
				}
			}
		}

		private WidgetProperty() {
			this.isRootProperty = true;
		}

		public WidgetProperty(String name, String desc, String category, Class<?> type, EditorContext ec, boolean editable) {
			super(name, desc, type, category);
			setEditorContext(ec);
			setEditable(editable);
		}

		public WidgetProperty(GadgetProperty prop, List<HmiGadget> widgets) {
			this(prop.getName(), prop.getDescription(), prop.getValueType(), prop.getValueClass(), null, prop.isEditable(widgets));
			this.widget = prop;
		}
		
		//look for a property by its name, starting at the root
		public WidgetProperty findByName(String name) {
			// Depth-first search from the root after checking this property; with duplicate names
			// the first match found wins.
			if(Objects.equals(getName(), name)) return this;
			WidgetProperty r = getRootProperty();
			return (r == null)? null : r.findChildByName(name);
		}
		
		private WidgetProperty getRootProperty() {
			// Walks parent links up until it reaches the hidden root, or a property that has no
			// parent.
			return (isRootProperty || parentProperty == null)? this : parentProperty.getRootProperty();
		}
		
		//searches the child properties recursively by name
		private WidgetProperty findChildByName(String name) {
			List<WidgetProperty> children = (List<WidgetProperty>) getChildren();
			if(children != null) for(WidgetProperty child : children) {
				// Checks each child's name before searching inside it, so a shallower match hides
				// deeper ones that share its name.
				if(child.getName().equals(name) || (child = child.findChildByName(name)) != null) {
					return child;
				}
			}
			return null;
		}
		
		// children of the root property are not attached to it as a table parent
		@Override
		public void setParent(Expandable p) {
			// The parent link is kept for root lookups even when the table parent is not set.
			if(p == null || p instanceof WidgetProperty) parentProperty = (WidgetProperty) p;
			// Children of the hidden root get no table parent, which keeps them at top level; any
			// other attachment pushes this property's current value to the selection.
			if(!(p instanceof WidgetProperty && ((WidgetProperty) p).isRootProperty)) {
				super.setParent(p);
				if (p != null) {
					if(widget != null) applyValue(widget, getRootProperty(), getName(), getValue(), getSelectedWidgets());
				}
			}
		}

		public boolean isOwnedBy(GadgetProperty prop) {
			return (widget == prop);
		}

		@Override
		public Object getValue() {
			List<HmiGadget> widgets = getSelectedWidgets();
			// Reads the shared editor selection on each call; with nothing selected, or without a
			// GadgetProperty, the value is null.
			Object val = (widget == null || widgets.isEmpty())? null : widget.readValue(widgets, this);
			return val;
		}

		@Override
		public void setValue(Object newVal) {
			List<HmiGadget> widgets = getSelectedWidgets();
			Object oldValue = getValue(), val = convertValue(newVal, oldValue);
			// A null new value counts as a change only when the old value is non-null; otherwise
			// values are compared deeply, arrays included.
			if((val == null)? (oldValue != null) : !Objects.deepEquals(oldValue, val)) {
				WidgetProperty root = getRootProperty();
				String name = getName();
				// The lambdas capture the selection and both values now, so a later undo or redo
				// writes to the same gadgets whatever is selected then.
				UndoHelper.addEdit(
						() -> applyValue(widget, root, name, val, widgets),
						() -> applyValue(widget, root, name, oldValue, widgets));
			}
			// Children are pushed their current values after each set, whether or not this
			// property changed.
			List<WidgetProperty> children = (List<WidgetProperty>) getChildren();
			if(children != null) {
				children.stream()
				.map(p -> p)
				.forEach(p -> {
					Object value = p.getValue();
					if(p.widget != null) p.widget.setChildValue(p, value, widgets);
					else p.setValue(value);
 				});
			}
		}

		@Override
		public ConverterContext getConverterContext() {
			List<HmiGadget> widgets = getSelectedWidgets();
			return (widget == null || widgets.isEmpty())? null : widget.converterContextFor(widgets);
		}

		public boolean editWithDialog(
				Object curValue, HmiGadget widget, Consumer<Object> newValHandler, Supplier<Boolean> isEditingComplete) {
			// Every path below ends the group or cancels it.
			UndoHistory.beginGroup();
			TagFilter filter = new TagFilter(this.widget.getFilterSource());
			filter.setIncludeLocal(false);
			filter.setIncludeRemote(false);
			filter.setDataType(14);
			String oldValueStr = toDisplayString(getValue());
			String valueStr = toDisplayString(curValue);
			// Empty parentheses are filled with 1, e.g. "Tag()" becomes "Tag(1)", and the caller
			// receives the rewritten value in the original shape.
			if(valueStr.contains("()")) {
				valueStr = valueStr.replaceAll("\\(\\)","(1)");
				Class<?> c = curValue.getClass();
				curValue = wrapInArray(c.isArray()? valueStr.split("; ") : valueStr, c);
				newValHandler.accept(curValue);
			}
			// When the edited text equals the current value's text, no verification happens and
			// the edit counts as successful.
			if(valueStr.equals(oldValueStr)) {
				isEditingComplete.get();
				UndoHistory.cancelGroup();
				return true;
			}
			TagNameDictionary dict = AdcSystem.getTagnameDictionary();
			// Builds one operand entry for each "; "-separated item, so that every item of an
			// array value is checked.
			List<DataOperandEntry> entries = Stream.of(valueStr.split("; "))
					.flatMap(text -> Stream.of(
							new DataOperandEntry(null, "Input", dict, filter))
							.peek(entry -> entry.setValue(new AdcDataOperand(text))))
					.collect(Collectors.toList());
			ModuleVerifier mv = new ModuleVerifier(SwingUiHelper.windowOf((Component) widget), entries, null);
			// A failed check or an incomplete edit cancels the group, so no undo step is left
			// behind.
			if(!mv.verify() || !isEditingComplete.get()) {
				UndoHistory.cancelGroup();
				return false;
			}
			setValue(curValue);
			UndoHistory.endGroup();
			return true;
		}

		boolean canAccept(Object val) {
			// Properties without a GadgetProperty accept any value.
			return widget == null || widget.canAccept(getSelectedWidgets(), this, val);
		}

		private List<HmiGadget> getSelectedWidgets() {
			return HtmlEditorWindow.getInstance().getSelectedWidgets();
		}

		@Override
		public String toString() {
			return getName();
		}
	}
}
