/*
 * Models a reference to one element or sub-array of an array tag: an operand for the array plus a
 * column index operand and an optional row index operand. The array operand may itself be an
 * AdcArrayTag, so indexed references form a chain; getIndexes collects the index tags along it,
 * and getRootTag follows it down to the underlying tag. When every index tag is a constant,
 * getConstIndex gives the 1-based index used to read and write elements of the root's init, edit
 * and current value arrays. getArrayForAccess first makes the root's edit or current array match
 * the shape of its init array. Most other queries delegate to the root tag with that index.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.system.AdcSystem;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.BaseStream;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlElement;

import unnamed.ProjectUnit;
import unnamed.TagUtils;
import unnamed.TagNameDictionary;
import unnamed.ResourceLoader;

public class AdcArrayTag extends AdcAbstractTag implements AdcIndexedTag {
	/**
	 * Shared sentinel stored as the current value when an index is out of range;
	 * setCurnValue(byte[]) tests for it by identity. Its setDefaultFormat accepts only ASCII, so
	 * the format push in setCurnValue(AdcDataType) cannot switch it to another display format.
	 */
	public static final AdcDataType indexOutOfRangeText =
			new AdcString(ResourceLoader.getString("apps/uilabels/AdcMonitor", "MONITOR_INDEX_OUT_OF_RANGE")) {
				@Override
				public void setDefaultFormat(DisplayFormat defaultFormat) {
					if (defaultFormat == DisplayFormat.ASCII) {
						super.setDefaultFormat(defaultFormat);
					}
				}
			};

	private int rows;
	private int cols;
	/**
	 * Operand holding the array being indexed; its tag may be another AdcArrayTag, which chains a
	 * further level of indexing.
	 */
	private AdcDataOperand arrayTagRef = null;
	/**
	 * Second index operand; null when this level uses a single index.
	 */
	private AdcDataOperand rowTagRef = null;
	/**
	 * First index operand; getIndexes, containsBasicTagName and replaceBasicTag expect it to be
	 * present.
	 */
	private AdcDataOperand colTagRef = null;
	/**
	 * Last edit value read or written; it is kept when a later read hits an invalid index, so the
	 * getter then returns the previous value.
	 */
	private transient AdcDataType editValue = null;
	/**
	 * Last current value read or written; a failed element read leaves it as it was.
	 */
	private transient AdcDataType curnValue = null;
	/**
	 * Ascending segment numbers of the dotted base name that take an index group. getText computes
	 * them once, from the element template, and reuses them on later calls. The ascending order is
	 * what lets Arrays.binarySearch find them.
	 */
	private int[] textSlots;

	/**
	 * Selects which per-tag array, edit or current, getArrayForAccess reads and may replace on the
	 * root tag.
	 */
	private abstract static class ElementAccessor {
		abstract AdcDataType getValue(AdcAbstractTag tag);
		abstract void setValue(AdcAbstractTag tag, AdcDataType value);
	}

	public AdcArrayTag() {
		super();
	}

	public AdcArrayTag(AdcDataOperand opt1) {
		setArrayTagRef(opt1);
	}

	public AdcArrayTag(AdcDataOperand opt1, AdcDataOperand opt2) {
		setArrayTagRef(opt1);
		setColTagRef(opt2);
	}

	public AdcArrayTag(AdcDataOperand opt1, AdcDataOperand opt2, AdcDataOperand opt3) {
		setArrayTagRef(opt1);
		setRowTagRef(opt2);
		setColTagRef(opt3);
	}

	/**
	 * Builds the reference from a base tag and 1-based indexes: index[0] becomes the column
	 * operand, and index[1] becomes the row operand only when the base value has rank above one.
	 * The index must have at least one entry, and the base's init value must be an AdcArray.
	 */
	public AdcArrayTag(AdcAbstractTag baseTag, int... index) {
		AdcArray arrayValue = (AdcArray) baseTag.getInitValue();
		
		setArrayTagRef(new AdcDataOperand(0, baseTag));
		setColTagRef(new AdcDataOperand(9, new AdcConstTag(index[0])));
		if (index.length > 1 && arrayValue.getRank() > 1) {
			setRowTagRef(new AdcDataOperand(9, new AdcConstTag(index[1])));
		}
	}

	@XmlElement
	public int getRows() { return rows; }

	@XmlElement
	public int getCols() { return cols; }

	@XmlElement
	public AdcDataOperand getArrayTagRef() { return arrayTagRef; }

	@XmlElement
	public AdcDataOperand getRowTagRef() { return rowTagRef; }

	@XmlElement
	public AdcDataOperand getColTagRef() { return colTagRef; }

	public void setRows( int arg ) { rows = arg;}
	public void setCols( int arg ) { cols = arg;}
	/**
	 * bindIndex runs only when the operand carries a tag. The index suppliers are passed as method
	 * references, so they are read with whatever operands are set at that time.
	 */
	public void setArrayTagRef( AdcDataOperand arg ) {
		arrayTagRef = arg;
		
		if (arrayTagRef != null && arrayTagRef.getData() instanceof AdcAbstractTag) {
			bindIndex(arrayTagRef, this::hasConstIndex, () -> 0, this::getConstIndex);
		}
	}
	public void setRowTagRef( AdcDataOperand arg ) {
		// Every change to an index operand re-runs bindIndex so that it sees the new constant
		// index.
		rowTagRef = arg;
		bindIndex(arrayTagRef, this::hasConstIndex, () -> 0, this::getConstIndex);
	}
	public void setColTagRef( AdcDataOperand arg ) {
		colTagRef = arg;
		bindIndex(arrayTagRef, this::hasConstIndex, () -> 0, this::getConstIndex);
	}
	
	/**
	 * A reference counts as deleted when a constant index lies outside getDimensions or any
	 * operand's tag is deleted. Only the first dims.length positions are checked: with base dims
	 * {4,3}, no row operand and a constant index [5], dims is {4}, so 5 > 4 yields true.
	 */
	@Override
	public boolean isDeleted() {
		int[] dims = getDimensions();
		int[] index = getConstIndex();
		Predicate<AdcAbstractTag> checkTag = tag -> tag != null && tag.isDeleted();
		Predicate<AdcDataOperand> checkRef = ref -> ref != null && checkTag.test(ref.getTag());
		
		return (index != null && IntStream.range(0, dims.length)
				.anyMatch(i -> index[i] < 1 || index[i] > dims[i]))
				|| checkRef.test(arrayTagRef)
				|| checkRef.test(rowTagRef)
				|| checkRef.test(colTagRef);
	}
	
	/**
	 * The type comes from the root's tag type at the reduced rank, so a fully indexed element
	 * reports the element type rather than the array type.
	 */
	@Override
	public int getDataType() {
		int rank = getRank();
		return getRootTag().getTagType().getTypeByRank(rank).getTypeNumber();
	}
	/**
	 * Changes the type of the root tag, which is shared by every element reference into it.
	 */
	@Override
	public void setDataType(int dataType) {
		if (arrayTagRef != null) {
			AdcAbstractTag arrayTag = getRootTag();
			arrayTag.setTagType(arrayTag.getTagType().getCastType(AdcTagDefine.TagDataType.getEnum(dataType)));
		}
	}
	
	/**
	 * Keeps only the types that TagUtils reports as not simple.
	 */
	@Override
	public List<Integer> getCompatibleDataTypes() {
		return super.getCompatibleDataTypes().stream()
				.filter(type -> TagUtils.isNotSimpleType(type))
				.collect(Collectors.toList());
	}

	/**
	 * Always the root array's element size, whatever the indexing depth.
	 */
	@Override
	public int getDataSize() {
		return ((AdcArray) ((AdcTag) getRootTag()).getInitValue()).elementSize();
	}
	
	@Override
	public int getElementSize() {
		return getDataSize();
	}
	
	/**
	 * The root's rank minus the number of indexes along the chain: a rank-2 root indexed once
	 * gives 1, and indexed twice gives 0.
	 */
	@Override
	public int getRank() {
		int baseRank = getRootTag().getRank();
		int offet = getIndexes().length;

		return baseRank - offet;
	}
	
	/**
	 * Returns leading dimensions only when this level has one index into a tag of rank 2 or more:
	 * dims {10,5} give {10}. Every other case gives an empty array.
	 */
	@Override
	public int[] getDimensions() {
		int[] dims = arrayTagRef.getTag().getDimensions();
		int rank = dims.length;

		return rowTagRef == null && rank >= 2 ? Arrays.copyOf(dims, rank - 1) : new int[0];
	}

	@Override
	public int getBitSize() {
		return ((AdcArray) ((AdcTag) getRootTag()).getInitValue()).getElementBits();
	}
	
	@Override
	public boolean hasConstIndex() {
		return getConstIndex() != null;
	}
	
	/**
	 * Constant index tags map to their values and variable ones to -1; any negative entry makes
	 * the result null. Entries follow getIndexes order, so [3, var] becomes [3,-1] and then null.
	 * A zero constant passes through here.
	 */
	@Override
	public int[] getConstIndex() {
		int[] index = Stream.of(getIndexes())
				.mapToInt(tag -> tag instanceof AdcConstTag ? ((AdcConstTag) tag).getIntValue() : -1)
				.toArray();
		
		return IntStream.of(index).anyMatch(i -> i < 0) ? null : index;
	}
	
	/**
	 * Resolves variable index tags from their current values, with a null tag or a null value
	 * counting as 0. Any 0 makes the whole result null, so an unset index never addresses an
	 * element.
	 */
	private int[] getIndexValuesFromTypes() {
		Function<AdcDataType, Integer> getDataIntValue = data -> data != null ? data.intValue() : 0;
		Function<AdcAbstractTag, Integer> getValidValue = tag ->
				tag instanceof AdcConstTag
						? ((AdcConstTag) tag).getIntValue()
						: tag != null
						  ? getDataIntValue.apply(tag.getCurnValue())
						  : 0;

		int[] index = Stream.of(getIndexes())
				.mapToInt(getValidValue::apply)
				.toArray();
		
		return IntStream.of(index).anyMatch(i -> i == 0) ? null : index;
	}

	@Override
	public int getDefaultModbusStartAddr() {
		// Root addresses of 0 or below mean unassigned and pass through as 0. Otherwise the
		// element's offset is added.
		int addr = getRootTag().getDefaultModbusStartAddr();
		
		return addr > 0 ? addr + getModbusOffset() : 0; 
	}

	@Override
	public int getMinimumModbusStartAddr() {
		int addr = getRootTag().getMinimumModbusStartAddr();
		
		return addr > 0 ? addr + getModbusOffset() : 0; 
	}

	@Override
	public int getMaximumModbusStartAddr() {
		int addr = getRootTag().getMaximumModbusStartAddr();
		
		return addr > 0 ? addr + getModbusOffset() : 0; 
	}

	@Override
	public int getModbusStartAddr() {
		int addr = getRootTag().getModbusStartAddr();
		
		return addr > 0 ? addr + getModbusOffset() : 0;
	}

	/**
	 * Inverse of getModbusStartAddr: the offset is subtracted to get the root start, so with an
	 * offset of 6, an address of 107 stores 101 on the root.
	 */
	@Override
	public void setModbusStartAddr(int addr) {
		((AdcTag) getRootTag()).setModbusStartAddr(addr > 0 ? addr - getModbusOffset() : 0);
	}
	
	@Override
	public int getModbusLastAddr() {
		int firstAddr = getModbusStartAddr();
		
		// Spans one element's address count for each element covered: start 107, a basic count of
		// 2 and 3 elements give 107 + 6 - 1 = 112.
		return firstAddr > 0 ? firstAddr + ((AdcTag) getRootTag()).basicModbusAddressCount() * getElementCount() - 1 : 0;
	}
	
	/**
	 * Offset of this element from the root's first address, or 0 when any index is variable.
	 */
	private int getModbusOffset() {
		int[] index = getConstIndex();
		AdcTag rootTag = (AdcTag) getRootTag();
		int[] dims = rootTag.getDimensions();

		// Missing leading indexes are padded with 1
		if (index != null && index.length < dims.length) {
			// Example: root dims {4,3} with constant index [2] become the full index [1,2] before
			// the element count is taken.
			int[] fullIndex = new int[dims.length];
			int offset = dims.length - index.length;
			
			System.arraycopy(index, 0, fullIndex, offset, index.length);
			Arrays.fill(fullIndex, 0, offset, 1);
			index  = fullIndex;
		}

		// Basic address count times one less than the count getElementCount returns for the full
		// index.
		return index != null
				? (rootTag.basicModbusAddressCount() * (rootTag.getInitValue().getElementCount(index) - 1))
				: 0;
	}

	@Override
	public boolean isValid() {
		AdcAbstractTag rootTag = getRootTag();
		AdcAbstractTag[] indexTags = getIndexes();

		// Needs a root and a first index tag, plus a second index tag unless the root is
		// one-dimensional.
		return rootTag != null
				&& indexTags != null
				&& indexTags.length > 0
				&& indexTags[0] != null
				&& (rootTag.is1DArrayTag() || indexTags.length > 1 && indexTags[1] != null);
	}
	
	@Override
	public boolean isIndexOutOfRange() {
		// Variable indexes cannot be checked statically, so they report in range. Constant ones
		// are compared against the root init value's dimensions, position by position.
		int[] index = getConstIndex();
		
		if (index == null) {
			return false;
		}

		int[] dims = getRootTag().getInitValue().getDimensions();
		
		return IntStream.range(0, Math.min(dims.length, index.length))
				.anyMatch(ix -> index[ix] < 1 || index[ix] > dims[ix]);
	}

	@Override
	public String getSystemId() {
		// Only constant-indexed references have a system id; otherwise the result is null.
		return hasConstIndex() ? getIndexedSystemId() : null;
	}
	
	/**
	 * Yields at most the first two index tags in reverse order, position 1 and then position 0.
	 * Indexes [c, r] give r, c. A single [c] gives null, c when nulls are included and just c
	 * otherwise. Any further index tags are dropped.
	 */
	private Stream<AdcAbstractTag> getIndexTagStream(boolean includeNullElements) {
		final int maxIndexSize = 2;
		AdcAbstractTag[] indexTags = getIndexes();
		
		return IntStream.range(0, maxIndexSize).map(ix -> maxIndexSize - ix -1)
				.mapToObj(ix -> ix < indexTags.length ? indexTags[ix] : null)
				.filter(tag -> includeNullElements || tag != null);
	}
	
	private String getIndexedSystemId() {
		String baseId = getRootTag().getSystemId();

		// Appends "(n)" groups joined by commas to the root id, with a variable index shown as 1:
		// base "X" with constant indexes [3,2] yields "X(2),(3)".
		return baseId + getIndexTagStream(false)
				.map(tag -> tag instanceof AdcConstTag ? ((AdcConstTag) tag).getIntValue() : 1)
				.map(num -> String.valueOf(num))
				.collect(Collectors.joining("),(", "(", ")"));
	}
	
	@Override
	public long getLongSystemId() {
		String systemId = getSystemId();

		// The type enum is looked up from the indexed system id string itself.
		return hasConstIndex() ? AdcTagDefine.TagDataType.getEnum(systemId).getSysId(systemId) : 0;
	}
	
	@Override
	public long[] getAllLongSystemIds() {
		// Root ids come first, then both index slots; an absent slot contributes a single 0, so
		// the array keeps a fixed layout whatever the indexing.
		return Stream.concat(Stream.of(getRootTag()), getIndexTagStream(true))
				.flatMapToLong(tag -> Arrays.stream(tag != null ? tag.getAllLongSystemIds() : new long[] { 0L }))
				.toArray();
	}
	
	@Override
	public long[] getTagLongSystemIds() {
		String indexedSysId = getIndexedSystemId();

		// The id of the indexed element comes first, followed by the ids of each present index
		// tag, with empty results skipped.
		return LongStream.concat(LongStream.of(AdcTagDefine.TagDataType.getEnum(indexedSysId).getSysId(indexedSysId)),
				getIndexTagStream(false)
						.map(tag -> tag.getTagLongSystemIds())
						.filter(ids -> ids != null && ids.length > 0)
						.flatMapToLong(ids -> Arrays.stream(ids)))
						.toArray();
	}
	
	@Override
	public int getNumTagLongSystemIds() {
		// Sums the counts of the root and of each present index tag.
		return Stream.concat(Stream.of(getRootTag()), getIndexTagStream(false))
				 .mapToInt(tag -> tag.getNumTagLongSystemIds())
				 .sum();
	}
	
	@Override
	public AdcAbstractTag getRootTag() {
		// Recurses through arrayTagRef until a tag that is not an array element answers itself.
		return arrayTagRef.getTag().getRootTag();
	}
	
	@Override
	public String getBaseTagName() {
		AdcAbstractTag arrayTag = getRootTag();
		
		return arrayTag != null ? arrayTag.getDisplayTagName() : "";
	}
	
	@Override
	public String getDisplayTagName() {
		return getText();
	}
	
	@Override
	public String getTagName() {	
		return getText();
	}
	
	@Override
	public String getDataTypeName() {
		return getRootTag().getDataTypeName();
	}
	
	public String getText() {
		// The dictionary decides whether names are hierarchical, dotted structure paths; without a
		// dictionary or an array operand the text is empty.
		TagNameDictionary dictionary = AdcSystem.getTagnameDictionary();
		
		if (arrayTagRef == null || dictionary == null) {
			return "";
		}
		
		String result;
		boolean isStructureTag = dictionary.isHierarchicalNames();

		// Later calls rebuild from the root name, putting the next index name in parentheses after
		// each segment listed in textSlots. Index tags left over are appended as ",(name)".
		if (textSlots != null) {
			String baseName = getRootTag().getTagName();
			String[] baseNameSlots = isStructureTag ? baseName.split("[.]") : new String[] { baseName };
			Iterator<AdcAbstractTag> indexes = getIndexTagStream(false).iterator();

			result = IntStream.range(0, baseNameSlots.length)
					.mapToObj(ix -> {
						String slot = baseNameSlots[ix];

						return slot + (Arrays.binarySearch(textSlots, ix) < 0
								? ""
								: indexes.hasNext()
								  ? "(" + indexes.next().getDisplayTagName() + ")"
								  : "()");
					})
					.collect(Collectors.joining("."));

			while (indexes.hasNext()) {
				result += "," + "(" + indexes.next().getDisplayTagName() + ")";
			}
		} else {
			// First call: fills each "()" of the element template in turn with the suffix groups.
			// It also records, as textSlots, which dot-separated segments of the template end in
			// ')'.
			String template = getArrayElementTemplate(dictionary, true);
			int len = template.length();
			// Positions where a segment ends, either just before a '.' or at the last character:
			// "A().B()" gives {2,6}, and both are ')', so textSlots becomes {0,1}.
			int[] periods = IntStream.range(0, len)
					.filter(ix -> ix == len - 1 || template.charAt(ix + 1) == '.')
					.toArray();
			
			// A non-hierarchical name has one segment, so index groups always attach to segment 0.
			textSlots = !isStructureTag ? new int[] { 0 } : IntStream.range(0, periods.length)
					.filter(ix -> template.charAt(periods[ix]) == ')')
					.toArray();
			
			String displayIndex = getSuffix();
			String[] indexSegments = displayIndex.split(",");
			String init = template;
			
			// '$' in index names is escaped because replaceFirst would otherwise read it as a
			// group reference.
			result = Stream.of(indexSegments)
					.reduce(init, (base, segment) ->
							base.replaceFirst("\\(\\)", segment.replaceAll("\\$", "\\\\\\$")));
		}
		
		// Strips leftover empty "()" groups, each with an optional leading comma, for slots that
		// got no index.
		return result.replaceAll("(,?\\(\\))*", "");
	}
	
	@Override
	public String getIndexStr() {
		// Only this level's row and column operand names, row first. With neither operand set the
		// joined result is still "()".
		return Stream.of(rowTagRef, colTagRef)
				.filter(ref -> ref != null)
				.map(AdcDataOperand::getTagNameData)
				.collect(Collectors.joining("),(", "(", ")"));
	}
	
	@Override
	public String getSuffix() {
		// Display names of up to two index tags in getIndexTagStream order, formatted as
		// "(a),(b)".
		return getIndexTagStream(false)
				.map(tag -> tag.getDisplayTagName())
				.collect(Collectors.joining("),(", "(", ")"));
	}
	
	@Override
	public AdcAbstractTag[] getIndexes() {
		// This level's column and row tags come first, then the inner levels' indexes: an outer
		// column c2 over an inner column c1 and row r1 gives [c2, c1, r1].
		return streamAlongChain(
				tag -> Stream.of(tag.colTagRef, tag.rowTagRef)
						.filter(ref -> ref != null)
						.map(AdcDataOperand::getTag),
				Stream::concat
		).toArray(AdcAbstractTag[]::new);
	}
	
	/**
	 * Applies base to each AdcArrayTag along the arrayTagRef chain and combines the results with
	 * chain, outermost first. A null from any level makes the whole result null.
	 */
	private <T, S extends BaseStream<T, S>> S
		streamAlongChain(Function<AdcArrayTag, S> base, BinaryOperator<S> chain) {
		
		S thisTagStream = base.apply(this);
		
		if (thisTagStream == null) {
			return null;
		}
		
		AdcAbstractTag nextTag = arrayTagRef.getTag();
		
		if (!(nextTag instanceof AdcArrayTag)) {
			return thisTagStream;
		}
			
		S otherTagStream = ((AdcArrayTag) nextTag).streamAlongChain(base, chain);
		
		if (otherTagStream == null) {
			return null;
		}

		return nextTag instanceof AdcArrayTag
				? chain.apply(thisTagStream, otherTagStream)
				: thisTagStream;
	}

	@Override
	public AdcDataType.DisplayFormat getDefaultFormat() {
		// Taken from the array operand's tag, so an inner level's format wins.
		return arrayTagRef.getTag().getDefaultFormat();
	}
	
	@Override
	public AdcDataType getInitValue() {
		AdcDataType initValue;
		
		// Null unless the index is constant and the root's init value is an array.
		if (!hasConstIndex() || !((initValue = getRootTag().getInitValue()) instanceof AdcArray)) {
			return null;
		}

		return ((AdcArray) initValue).getElementValue(getConstIndex());
	}
	
	@Override
	public void setInitValue(AdcDataType val) {
		// A variable index has no single element, so the write is skipped.
		if (hasConstIndex()) {
			((AdcTag) getRootTag()).setElementInitValue(val, getConstIndex());
		}
	}
	
	@Override
	public boolean hasCompatibleElements(AdcAbstractTag tag) {
		// With no other tag, only this tag must be an integer showing bits. With another array
		// element, both must be integer and at least one must show bits.
		if (tag == null) {
			return isIntegerTag() && showsBitsOfWord();
		} else if (tag instanceof AdcArrayTag) {
			AdcArrayTag arrayTag = (AdcArrayTag) tag;

			return isIntegerTag() && arrayTag.isIntegerTag()
					&& (showsBitsOfWord() || arrayTag.showsBitsOfWord());
		} else {
			return false;
		}
	}
	
	@Override
	public boolean showsBitsOfWord(int... indexes) {
		// The indexes argument is ignored; the element always comes from this reference's constant
		// index.
		int elementIndex = getFlatIndex();

		return elementIndex >= 0 && getRootTag().showsBitsOfWord(elementIndex);
	}
	
	@Override
	public void setShowsBitsOfWord(boolean showBits, int... indexes) {
		int elementIndex = getFlatIndex();

		if (elementIndex >= 0) {
			((AdcTag) getRootTag()).setShowsBitsOfWord(showBits, elementIndex);
		}
	}
	
	/**
	 * Flat position from the 1-based constant index, or -1 when any index is variable. Each
	 * position adds (index - 1) times the previous root dimension, and position 0 uses 1: dims
	 * {4,3} with index [2,3] give 1 + 2*4 = 9.
	 */
	private int getFlatIndex() {
		int[] rootDims = ((AdcArray) getRootTag().getInitValue()).getDimensions();
		int[] constIndex = getConstIndex();

		return constIndex != null
				? IntStream.range(0, constIndex.length)
				.reduce(0, (flatIndex, ix) -> flatIndex
						+ (constIndex[ix] - 1)
						* (ix > 0 ? rootDims[ix - 1] : 1))
				: -1;
	}

	@Override
	public AdcDataType getEditValue() {
		int[] constIndex = getConstIndex();

		if (constIndex != null) {
			try {
				// May first replace the root's edit array to match the init array's shape; an
				// invalid index leaves the cached editValue unchanged.
				AdcArray array = getArrayForAccess(editValueAccessor, constIndex);

				editValue = array.getElementValue(constIndex);
			} catch (AdcArray.InvalidArrayIndexException e) {}
		}

		return editValue;
	}
	
	@Override
	public void setEditValue(AdcDataType val) {
		// The value is cached even for a variable index. For an out-of-range constant index,
		// getArrayForAccess throws InvalidArrayIndexException after the cache is already updated.
		editValue = val;

		int[] constIndex = getConstIndex();

		if (constIndex != null) {
			AdcArray array = getArrayForAccess(editValueAccessor, constIndex);

			array.setElementValue(val, constIndex);
		}
	}

	private static ElementAccessor curnValueAccessor = new ElementAccessor() {
		@Override
		AdcDataType getValue(AdcAbstractTag tag) {
			return tag.getCurnValue();
		}

		@Override
		void setValue(AdcAbstractTag tag, AdcDataType val) {
			tag.setCurnValue(val);
		}
	};

	private static ElementAccessor editValueAccessor = new ElementAccessor() {
		@Override
		AdcDataType getValue(AdcAbstractTag tag) {
			return tag.getEditValue();
		}

		@Override
		void setValue(AdcAbstractTag tag, AdcDataType val) {
			tag.setEditValue(val);
		}
	};
	
	@Override
	public AdcDataType getCurnValue() {
		// A variable index falls back to the index tags' current values, so the element read
		// follows runtime index values.
		int[] constIndex = hasConstIndex() ? getConstIndex() : getIndexValuesFromTypes();

		if (constIndex != null) {
			try {
				AdcArray array = getArrayForAccess(curnValueAccessor, constIndex);

				curnValue = array.getElementValue(constIndex);
			} catch (AdcArray.InvalidArrayIndexException e) {}
		}

		return curnValue;
	}
	
	@Override
	public void setCurnValue(AdcDataType val) {
		curnValue = val;

		if (curnValue != null) {
			// The element is given this reference's display format before it is stored.
			curnValue.setDefaultFormat(getDefaultFormat());
		}

		int[] constIndex = getConstIndex();

		// Only a constant index writes into the root's current array; otherwise the value stays in
		// this reference's cache.
		if (constIndex != null) {
			try {
				AdcArray array = getArrayForAccess(curnValueAccessor, constIndex);

				array.setElementValue(val, constIndex);
			} catch (AdcArray.InvalidArrayIndexException e) {}
		} else {
			curnValue = val;
		}
	}
	
	@Override
	public AdcDataType getDefaultValue() {
		// A reset clone of the root array's first element, so the root array must hold at least
		// one element.
		AdcDataType val = (AdcDataType) ((AdcArray) ((AdcTag) getRootTag()).getInitValue())
				.getFirstElement()
				.clone();

		val.resetValue();

		return val;
	}

	
	@Override
	public List<AdcDataOperand> getMembers(Class<? extends AdcAbstractTag> tagClass) {
		// Starts from the inherited members and appends each operand's members in the order array,
		// column, row.
		return Stream.of(arrayTagRef, colTagRef, rowTagRef)
				.filter(ref -> ref != null)
				.map(ref -> ref.getMembers(tagClass))
				.reduce(super.getMembers(tagClass), (members1, members2) ->
						Stream.of(members1, members2)
								.flatMap(List::stream)
								.collect(Collectors.toList())
				);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends AdcAbstractTag> List<T> getMemberTags(Class<T> tagClass) {
		// Same merge as getMembers, but only operands that hold a tag contribute.
		return Stream.of(arrayTagRef, colTagRef, rowTagRef)
				.filter(ref -> ref != null && ref.containsTag())
				.map(ref -> ref.getTag().getMemberTags(tagClass))
				.reduce(super.getMemberTags(tagClass), (tags1, tags2) ->
						Stream.of(tags1, tags2)
								.flatMap(List::stream)
								.collect(Collectors.toList())
				);
	}

	@Override
	public <T extends AdcAbstractTag> List<T> getReferencedTags(Class<T> tagClass, TagNameDictionary tagDict) {
		// Collects from the operand tags first and then adds this reference itself last if it is
		// of the requested class.
		List<T> refTags = Stream.of(arrayTagRef, colTagRef, rowTagRef)
				.filter(ref -> ref != null && ref.containsTag())
				.flatMap(ref -> ref.getTag().getReferencedTags(tagClass, tagDict).stream())
				.collect(Collectors.toList());

		if (tagClass.isInstance(this)) {
			refTags.add(tagClass.cast(this));
		}

		return refTags;
	}
	
	@Override
	public String getStructureName() {
		return arrayTagRef.getTag().getStructureName();
	}
	
	@Override
	public String getStructureTypeName() {
		return arrayTagRef.getTag().getStructureTypeName();
	}
	
	@Override
	public AdcAbstractTag getStructureRootTag(TagNameDictionary tagDict) {
		return arrayTagRef.getTag().getStructureRootTag(tagDict);
	}

	@Override
	public List<AdcAbstractTag> getStructureLeafTags() {
		return wrapElementTags(arrayTagRef.getTag().getStructureLeafTags());
	}

	@Override
	public List<AdcAbstractTag> getStructElementTags() {
		return wrapElementTags(arrayTagRef.getTag().getStructElementTags());
	}
	
	/**
	 * Wraps each inner tag in a new element reference that shares this reference's own row and
	 * column operand objects.
	 */
	private List<AdcAbstractTag> wrapElementTags(List<AdcAbstractTag> elements) {
		return elements.stream()
				.map(tag ->
						new AdcArrayTag(new AdcDataOperand(0, tag), rowTagRef, colTagRef))
				.collect(Collectors.toList());
	}
	
	@Override
	public String getStructElementName() {
		// For a structure element the name is the text after the last dot of the full indexed
		// name.
		String name = getTagName();
		
		if (isStructureElement()) {
			name = name.substring(name.lastIndexOf(".") + 1);
		} else {
			name = super.getStructElementName();
		}
		
		return name;
	}
	
	@Override
	public String getArrayElementTemplate(TagNameDictionary tagDict, boolean shortRep) {
		return arrayTagRef.getTag().getArrayElementTemplate(tagDict, shortRep);
	}

	/**
	 * Prefixes the caller's first index to the constant index: index {7} with constant [2,3] gives
	 * [7,2,3], and an empty index gives a leading 0.
	 */
	@Override
	boolean isUsedAt(int... index) {
		if (!hasConstIndex()) {
			return false;
		}

		int[] constIndex = getConstIndex();
		int[] fullIndex = Arrays.copyOf(index, constIndex.length + 1);
		
		System.arraycopy(constIndex, 0, fullIndex, 1, constIndex.length);

		return getRootTag().isUsedAt(fullIndex);
	}

	@Override
	void markHMIUsage(boolean used, int... index) {
		if (!hasConstIndex()) {
			return;
		}

		int[] constIndex = getConstIndex();
		int[] fullIndex = Arrays.copyOf(index, constIndex.length + 1);
		
		System.arraycopy(constIndex, 0, fullIndex, 1, constIndex.length);

		getRootTag().markHMIUsage(used, fullIndex);
	}

	@Override
	public void setCurnValue(int value, int... index) {
		try {
			// Fills a missing element and pushes the index values into the index tags before
			// writing. An out-of-range index stores the shared sentinel instead.
			AdcArray array = ensureElementExists(index);
			AdcDataType element = array.getElementValue(index);
			
			if (element instanceof AdcNumber) {
				try {
					// Set the element bit pattern first, so the display format
					// taken from the element below reflects the value just written.
					((AdcNumber) element).setBitPattern(value);
				} catch (AdcBcd.InvalidBcdException e) {}
			}
			super.setCurnValue(value, index);
			
			// The element's format is copied onto the current value after the inherited write.
			AdcDataType.DisplayFormat format = element.getDefaultFormat();

			if (format != null) {
				getCurnValue().setDefaultFormat(format);
			}
		} catch (AdcArray.InvalidArrayIndexException e) {
			setCurnValue(indexOutOfRangeText);
		}
	}
	
	@Override
	public void setCurnValue(byte[] value, int... index) {
		try {
			AdcArray array = ensureElementExists(index);
			AdcDataType element = array.getElementValue(index);

			// Copies bytes up to the first zero into the string element, using the platform
			// default charset. The character count is restored afterwards because setValue may
			// change it.
			if (element instanceof AdcString) {
				AdcString elementString = (AdcString) element;
				int maxChars = elementString.getNumChars();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				for (int ix = 0; ix < value.length && value[ix] != 0; ix++) {
					baos.write(value[ix]);
				}
				
				elementString.setValue(new String(baos.toByteArray()));
				elementString.setNumChars(maxChars);
			}

			// Clears the sentinel left by an earlier out-of-range write before storing the new
			// value.
			if (getCurnValue() == indexOutOfRangeText) {
				setCurnValue((AdcDataType) null);
			}

			super.setCurnValue(value, index);
		} catch (AdcArray.InvalidArrayIndexException e) {
			setCurnValue(indexOutOfRangeText);
		}
	}

	/**
	 * Index tags are matched to index entries by position, so index needs at least as many entries
	 * as getIndexes. Each index tag gets its value as its current value, so getCurnValue's
	 * fallback path resolves to the same element. Throws InvalidArrayIndexException for an
	 * out-of-range index.
	 */
	private AdcArray ensureElementExists(int[] index) {
		AdcArray array = getArrayForAccess(curnValueAccessor, index);

		if (array.getElementValue(index) == null) {
			array.setElementValue(getDefaultValue(), index);
		}

		AdcAbstractTag[] indexTags = getIndexes();

		IntStream.range(0, indexTags.length).forEach(ix -> indexTags[ix].setCurnValue(index[ix], new int[0]));

		return array;
	}
	
	@Override
	public void clearCurnValue() {
		// Clears the cached current value first; a constant index also clears the element in the
		// root's current array.
		setCurnValue((AdcDataType) null);

		int[] constIndex = getConstIndex();

		if (constIndex != null) {
			try {
				AdcArray array = getArrayForAccess(curnValueAccessor, constIndex);

				array.setElementValue(null, constIndex);
			} catch (AdcArray.InvalidArrayIndexException e) {}
		}
	}
	
	/**
	 * Returns the root's array of the selected kind, after checking the index against the root
	 * init value. Out of range throws with the index listed in reverse, so [2,3] reads "3, 2".
	 */
	private AdcArray getArrayForAccess(ElementAccessor accessor, int[] index) {
		AdcTag rootTag = (AdcTag) getRootTag();
		AdcArray rootTagValue = (AdcArray) rootTag.getInitValue();

		if (!rootTagValue.inRange(index)) {
			String indexString = "";

			for (int ix : index) {
				indexString = ix + (indexString.isEmpty() ? "" : ", ") + indexString;
			}

			throw new AdcArray.InvalidArrayIndexException("accessing [" + indexString + "] in " + arrayTagRef.getTagName());
		}

		AdcDataType element = rootTagValue.getElementValue(index);
		AdcArray accessValue = (AdcArray) accessor.getValue(rootTag);
		AdcDataType accessElement = accessValue == null ? null : accessValue.getElementValue(index);

		// The accessor array is rebuilt from the init value when it is missing, shaped
		// differently, of another element type, or holds an element whose size differs.
		if (accessValue == null
				|| !Arrays.equals(accessValue.getDimensions(), rootTagValue.getDimensions())
				|| accessValue.getElementDataType() != rootTagValue.getElementDataType()
				|| (accessElement != null && element.dataSize() != accessElement.dataSize())) {
			accessValue = rootTagValue.createCopy(accessValue);
			accessor.setValue(rootTag, accessValue);
		}

		return (AdcArray) accessor.getValue(rootTag);
	}

	@Override
	public String getComment() {
		// Variable-index references have no element comment; type 0 is requested.
		return hasConstIndex() ? getImmediateElementComment(0, (int[]) null) : "";
	}

	@Override
	public void setComment(String cmmt) {
		super.setComment(cmmt);
		// Re-runs bindIndex after the comment changes, as the operand setters do.
		bindIndex(arrayTagRef, this::hasConstIndex, () -> 0, this::getConstIndex);
	}

	@Override
	public String getImmediateElementComment(int cmmtType, int... index) {
		// The passed index is ignored in favour of the constant index, which is null for a
		// variable index.
		return getRootTag().getImmediateElementComment(cmmtType, getConstIndex());
	}

	@Override
	public String getElementComment(int cmmtType, int... index) {
		return getRootTag().getElementComment(cmmtType, getConstIndex());
	}

	@Override
	public void setElementComment(String cmmt, int cmmtType, int... index) {
		getRootTag().setElementComment(cmmt, cmmtType, getConstIndex());
	}

	@Override
	public boolean isRemoteAccess() {
		int[] constIndex;

		// Only a constant index names an element whose flag can be read from the root init value.
		if (!hasConstIndex()) {
			return false;
		} else {
			constIndex = getConstIndex();
		}

		return ((AdcArray) getRootTag().getInitValue()).getElementValue(constIndex).isRemoteAccess();
	}


	@Override
	public void setRemoteAccess(boolean remoteAccess) {
		if (hasConstIndex()) {
			((AdcTag) getRootTag()).setElementRemoteAccess(remoteAccess, getConstIndex());
		}
	}


	@Override
	public boolean isRetentiveMode() {
		return arrayTagRef.getTag().isRetentiveMode();
	}

	@Override
	public Boolean isForceable() {
		return arrayTagRef.getTag().isForceable();
	}

	@Override
	public Boolean isStructureElement() {
		return arrayTagRef.getTag().isStructureElement();
	}

	@Override
	public boolean isValueEditable() {
		// Editing needs a single element, so a variable index makes the value read-only.
		return super.isValueEditable() && hasConstIndex();
	}

	@Override
	public boolean isUsed(int... index) {
		// Uses the raw index, where -1 marks a variable position, so the root still sees the
		// constant positions.
		return getRootTag().isUsed(getRawConstIndex());
	}

	@Override
	public void incRefCount(Object... index) {
		// The raw index is wrapped as one argument for the root, and each index tag is counted as
		// well. decRefCount must undo exactly this.
		getRootTag().incRefCount(new Object[] { getRawConstIndex() });
		Stream.of(getIndexes()).forEach(AdcAbstractTag::incRefCount);
	}

	@Override
	public void decRefCount(Object... index) {
		getRootTag().decRefCount(new Object[] { getRawConstIndex() });
		Stream.of(getIndexes()).forEach(AdcAbstractTag::decRefCount);
	}

	/**
	 * Same mapping as getConstIndex, but it never returns null and keeps -1 for variable
	 * positions.
	 */
	private int[] getRawConstIndex() {
		return Stream.of(getIndexes())
				.mapToInt(tag -> tag instanceof AdcConstTag ? ((AdcConstTag) tag).getIntValue() : -1)
				.toArray();
	}
	
	@Override
	public MonitorType getMonitorType() {
		return MonitorType.INDIRECT;
	}

	/** The PLC reads an element by its own ids (the array's and its indexes'), not its root's. */
	@Override
	public AdcAbstractTag getMonitorBase() {
		return this;
	}

	@Override
	public String getNextEnumeratedName(ProjectUnit rootUnit, List<AdcAbstractTag> hmiUnits) {
		// The first AdcTag member is taken as the root array tag.
		AdcAbstractTag rootTag = getMemberTags(AdcTag.class).get(0);
		String tagName;
		
		if (!rootTag.isArrayTag()) {
			return null;
		}

		AdcArray rootArrayValue = (AdcArray) rootTag.getInitValue();
		// A null next index means the constant index is the last element or is not constant. The
		// name then moves to the root's next enumerated tag and starts at that tag's first index.
		int[] nextIndex = hasConstIndex() ? rootArrayValue.getNextIndex(getConstIndex()) : null;
		TagNameDictionary tagDict = rootUnit.getContext().getTagnameDictionary();

		if (nextIndex == null) {
			if ((tagName = rootTag.getNextEnumeratedName(rootUnit, hmiUnits)) == null) {
				return null;
			}

			rootTag = tagDict.findTag(tagName);
			rootArrayValue = (AdcArray) rootTag.getInitValue();
		}

		String[] indexes = rootArrayValue.getIndexStr(true, nextIndex != null ? nextIndex : rootArrayValue.getFirstIndex())
				.split(",");

		// Each comma-separated index string replaces the next "()" of the root's element template.
		return IntStream.range(0, indexes.length)
				.mapToObj(ix -> indexes[ix])
				.reduce(rootTag.getArrayElementTemplate(tagDict, true),
						(base, index) -> base.replaceFirst("\\(\\)", index));
	}

	@Override
	public boolean containsBasicTagName(String tagName) {
		return containsBasicTagName(tagName, false);
	}
	
	@Override
	public boolean containsBasicTagName(String tagName, boolean checkIndexedName) {
		// Matches this reference's own indexed name first, then searches the array, column and row
		// operand tags.
		return (checkIndexedName
					? matchesTagName(getTagName(), tagName, true)
					: getTagName().equalsIgnoreCase(tagName))
				|| arrayTagRef.getTag().containsBasicTagName(tagName, checkIndexedName)
				|| colTagRef.getTag().containsBasicTagName(tagName, checkIndexedName)
				|| rowTagRef != null && rowTagRef.getTag().containsBasicTagName(tagName, checkIndexedName);
	}

	@Override
	public String verifyReplaceBasicTag(String oldTagName, AdcAbstractTag newTag) {
		AdcAbstractTag arrayTag = arrayTagRef.getTag();
		
		if (arrayTag.containsBasicTagName(oldTagName)) {
			String errorMsg = arrayTag.verifyReplaceBasicTag(oldTagName, newTag);
			
			if (errorMsg != null) {
				return errorMsg;
			}
		}

		for (AdcDataOperand indexRef : new AdcDataOperand[] { colTagRef, rowTagRef }) {
			if (indexRef == null) {
				continue;
			}
			
			AdcAbstractTag indexTag = indexRef.getTag();
			
			if (indexTag.containsBasicTagName(oldTagName)) {
				String errorMsg = indexTag.verifyReplaceBasicTag(oldTagName, newTag);
				
				if (errorMsg != null) {
					return errorMsg;
				}
				
				// An index operand being replaced may only receive an integer tag that is not
				// itself an array element.
				if (newTag instanceof AdcArrayTag) {
					return "Invalid array element tag as an array index";
				}
				
				if (!newTag.isIntegerTag()) {
					return "Invalid non-integer tag as an array index";
				}
			}
		}
		
		return null;
	}

	@Override
	public AdcAbstractTag replaceBasicTag(String oldTagName, AdcAbstractTag newTag) {
		// Works on a clone so the receiver's operands stay untouched. replaceTagCount only flags
		// whether any operand tag changed; when none changed the inherited replacement is returned
		// instead.
		int replaceTagCount = 0;
		AdcArrayTag clone = (AdcArrayTag) clone();

		AdcAbstractTag arrayTag = clone.arrayTagRef.getTag();
		AdcAbstractTag newArrayTag = arrayTag.replaceBasicTag(oldTagName, newTag);

		clone.arrayTagRef.setData(newArrayTag);
		
		replaceTagCount |= newArrayTag != arrayTag ? 1 : 0;
		
		AdcAbstractTag colTag = clone.colTagRef.getTag();
		AdcAbstractTag newColTag = colTag.replaceBasicTag(oldTagName, newTag);

		clone.colTagRef.setData(newColTag);

		replaceTagCount |= newColTag != colTag ? 1 : 0;

		if (rowTagRef != null) {
			AdcAbstractTag rowTag = clone.rowTagRef.getTag();
			AdcAbstractTag newRowTag = rowTag.replaceBasicTag(oldTagName, newTag);

			clone.rowTagRef.setData(newRowTag);

			replaceTagCount |= newRowTag != rowTag ? 1 : 0;
		}

		return replaceTagCount != 0 ? clone : super.replaceBasicTag(oldTagName, newTag);
	}

	@Override
	public Object clone() {
		// Operands, current value and textSlots are copied so the clone can be changed
		// independently; editValue is not reassigned here.
		AdcArrayTag clone = (AdcArrayTag) super.clone();
		
		clone.arrayTagRef = arrayTagRef != null ? (AdcDataOperand) arrayTagRef.clone() : null;
		clone.rowTagRef = rowTagRef != null ? (AdcDataOperand) rowTagRef.clone() : null;
		clone.colTagRef = colTagRef != null ? (AdcDataOperand) colTagRef.clone() : null;
		clone.curnValue = curnValue != null ? (AdcDataType) curnValue.clone() : null;
		clone.textSlots = textSlots != null ? Arrays.copyOf(textSlots, textSlots.length) : null;
		
		return clone;
	}

	@Override
	public int compareTo(Object o) {
		// Returns only 0 or -1: 0 needs equal array and column operands, and the row operands are
		// compared only when this reference has one.
		return o instanceof AdcArrayTag
				&& arrayTagRef != null
				&& arrayTagRef.equals(((AdcArrayTag) o).getArrayTagRef())
				&& colTagRef != null
				&& colTagRef.equals(((AdcArrayTag) o).getColTagRef())
				&& (rowTagRef == null || rowTagRef.equals(((AdcArrayTag) o).getRowTagRef()))
				?
						0
						:
						-1;
	}

	@Override
	public String toString() {
		// Starts with a newline so that nested tag dumps print on separate lines.
		String s = "\nAdcArrayTag::";
		s += super.toString();

		s += ", rows=";
		s += getRows();

		s += ", cols=";
		s += getCols();

		s += ", arrayTagRef=";
		s += getArrayTagRef();

		s += ", rowTagRef=";
		s += getRowTagRef();

		s += ", colTagRef=";
		s += getColTagRef();

		return s;
	}
}
