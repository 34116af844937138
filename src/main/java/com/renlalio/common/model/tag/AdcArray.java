/*
 * Provides the behaviour shared by multi-dimensional tag arrays, leaving storage, lookup and
 * iteration to subclasses. Index arrays built here are 1-based with position 0 varying fastest.
 * getIndexes turns a 0-based flat offset into such an index, and getElementCount goes the other
 * way. getFirstIndex, getNextIndex and inRange drive the element-by-element walk used by apply.
 * Sizes, bit counts and the data type come from the first element, except that string element
 * types use the value most elements share.
 */
package com.renlalio.common.model.tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import unnamed.TagUtils;

public abstract class AdcArray extends AdcDataType {
	public static class InvalidArrayIndexException extends ArrayIndexOutOfBoundsException {

		public InvalidArrayIndexException(String message) {
			super(message);
		}

	}
	
	/* @formatter:off */
	public static int maxDimA = 0xffff, 
			maxDimB = 0xffff, 
			maxDimC = 0xffff, 
			defaultMaxWidth = 20,
			defaultMaxLength = 50;
	
	/**
	 * Element type code, 0 until set; it decides whether sizes use the most common element value
	 * and which sample element supplies display formats when (0, 0) holds nothing.
	 */
	private int elementDataType = 0;
	

	/* @formatter:on 
	 * 
	 * getIndexes uses recursive calculation that finds coordinate list of 1-based
	 * indexes needed to fetch an element at the 0-based offset of its location in
	 * the array.
	 */
	public static int[] getIndexes(int[] rawDims, int delta) {
		int[] dims = rawDims;
		int s = dims.length - 1;
		int elementsPerRow = IntStream.range(0, s).reduce(1, (a, i) -> a * dims[i]);
		int[] deltaIndex = (s > 0) ? getIndexes(Arrays.copyOf(dims, s), delta) : new int[] {};
		deltaIndex = Arrays.copyOf(deltaIndex, deltaIndex.length + 1);
		// Worked example with dims {3, 4} and delta 7: the recursive call on {3} gives {7 % 3 + 1}
		// = {2}, then this position gets 7 % 12 / 3 + 1 = 3, so the result is {2, 3}, and (2-1) +
		// (3-1)*3 = 7. Offsets of the full size wrap, so 12 gives {1, 1}; an empty dims array
		// fails on dims[-1].
		deltaIndex[deltaIndex.length - 1] = delta % (elementsPerRow * dims[s]) / elementsPerRow + 1;
		return deltaIndex;
	}

	protected static class ArrayDataTypeAdapter extends XmlAdapter<ArrayDataTabGroup, ArrayList<Object>> {

		@Override
		public ArrayList<Object> unmarshal(ArrayDataTabGroup xmlGroup) {
			return xmlGroup.getElements();
		}

		@Override
		public ArrayDataTabGroup marshal(ArrayList<Object> dataZ) {
			return new ArrayDataTabGroup(dataZ);
		}

	}

	
	
	@XmlElement
	public abstract int getCols();

	public abstract void setCols(int cols);


	@XmlElement
	public int getElementDataType() { return elementDataType; }
	
	@Override
	public AdcDataType.DisplayFormat[] getAvailableDisplayFormats() {
		AdcDataType.DisplayFormat[] formats = null;
		AdcDataType element = getElement(0, 0);
		if (element != null)
			formats = element.getAvailableDisplayFormats();
		else
			formats = TagUtils.createDataTypeFromValue(TagUtils.getBaseTypeOfArray(getElementDataType()), null, 1).getAvailableDisplayFormats();
		return formats;
	}

	@Override
	public abstract AdcDataType getElementValue(int...indexes);
	
	public abstract AdcDataType setElementValue(AdcDataType data, int...indexes);

	public void setElementDataType(int dataTypeEnum) { elementDataType = dataTypeEnum; }

	public abstract AdcArray createCopy(AdcArray array);

	public abstract boolean isEmpty();

	public abstract AdcDataType getElement(int row, int col);

	public abstract void setElement(int row, int col, AdcDataType value);

	public abstract AdcDataType getFirstElement();

	public abstract <T extends AdcDataType> java.util.Iterator<T> iterator(Class<T> returnClass);

	@Override
	public int maxFormattedStringWidth() { return defaultMaxWidth;	}
	public int maxFormattedStringLength() { return defaultMaxLength; }
	@Override
	public String toFormattedString() { return toFormattedString(maxFormattedStringLength()); }

	/**
	 * Returns "" when maxLength is not positive and "[]" for a null list. chars counts the opening
	 * bracket and separators but not the closing one. Once an element pushes chars past maxLength,
	 * the text from maxLength-3 up to the last character is cut, up to three dots are added and no
	 * closing bracket follows. Null elements add no text but still get a separator.
	 */
	protected  String formatList(ArrayList<AdcDataType> tagz, int maxLength) {
		StringBuilder sb = new StringBuilder();
		if (maxLength > 0) {
			if (tagz != null)
				try {
					sb.append('[');
					boolean fits = true;
					int chars = 1;
					for (java.util.Iterator<AdcDataType> iter = tagz.iterator(); iter.hasNext();) {
						AdcDataType tag = iter.next();
						if (tag != null) {
							String str = tag.toString();
							chars += str.length();
							sb.append(str);
							if (chars > maxLength) {
								sb.delete((maxLength > 2) ? maxLength - 3 : 0, sb.length()-1).append(
										"...".substring(0, (maxLength < 3) ? maxLength : 3));
								fits = false;
								break;
							}
						}
						if (iter.hasNext()) {
							sb.append(", ");
							chars += 2;
						}
					}
					if (fits)
						sb.append(']');
				} catch (Exception e) {
					// An exception from any element's toString ends here: the builder is trimmed
					// and "[]" appended instead of the exception propagating.
					sb.delete(0, sb.length() > 0 ? sb.length() - 1 : 0).append("[]");
				}
			else
				sb.append("[]");
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Object array = getValue();
		sb.append(array);
		return sb.toString();
	}

	
	@Override
	public boolean equals(Object alien) {
		// Equality needs the same remote-access flag and matching getValue collections; the
		// concrete subclass is not compared.
		boolean areEqual = (alien instanceof AdcArray);
		if (areEqual) {
			AdcArray other = (AdcArray) alien;
			@SuppressWarnings("unchecked")
			Collection<AdcDataType>
				mine = (Collection<AdcDataType>) getValue(), 
				theirs = (Collection<AdcDataType>) other.getValue();
			areEqual = (isRemoteAccess() == other.isRemoteAccess()) && equalCollections(mine, theirs);
		}
		return areEqual;
	}
	
	private boolean equalCollections(Collection<?> mine, Collection<?> theirs) {
		boolean areEqual = (mine == theirs) // same collection
				|| (mine != null) && (theirs != null) && (mine.isEmpty() && theirs.isEmpty()); // both empty
		if (!areEqual && (mine != null) && (theirs != null) && (mine.size() == theirs.size())) {
			int size = mine.size();
			Iterator<?> 
				myIterator = mine.iterator(), 
				theirIterator = theirs.iterator();
			BiFunction<Object, Object, Boolean> isEqual = 
					(myElement, theirElement) -> 
					( myElement instanceof Collection && theirElement instanceof Collection ) ?  
							equalCollections( (Collection<?>) myElement, (Collection<?>) theirElement ) : 
							myElement.equals(theirElement);
			// Elements are compared pairwise in iteration order, recursing into nested
			// collections, and allMatch stops at the first mismatch; different sizes are never
			// equal.
			areEqual = Stream.generate( () ->  isEqual.apply( myIterator.next(), theirIterator.next() ) )
					.limit(size).allMatch( b -> b );
		}
		return areEqual;
	}

	@Override
	public int getElementCount(int...range) {
		int[] dims = getDimensions();
		int given = range.length;
		if (given < dims.length) {
			// the first dimensions missing from range take their full size
			range = Arrays.copyOf(range, dims.length);
			int missing = dims.length - given;
			System.arraycopy(range, 0, range, missing, given);
			System.arraycopy(dims, 0, range, 0, missing);
		}
		int[] bounds = range;
		// Worked example with dims {3, 4, 5} and range {2}: range becomes {3, 4, 2}, and the sum
		// gives (3-1)*1 + (4-1)*3 + (2-1)*12 + 1 = 24, the elements up to and including (3, 4, 2).
		// With no range the result is the full size, 60.
		return IntStream.range(0, bounds.length)
				.reduce(0, (count, i) -> count + (bounds[i] - 1) * IntStream.range(0, i).reduce(1, (a, d) -> a * dims[d])) + 1;
	}

	/**
	 * These sizes derive from the first element and assume every element shares its type; dataSize
	 * multiplies by the element count, so 4-byte elements in a 3x4 array give 48.
	 */
	@Override
	public int getElementSize(boolean includeDataType) {
		return getFirstElement().getElementSize(includeDataType);
	}

	@Override
	public AdcTagDefine.TagDataType getDataTypeEnum() {
		return getFirstElement().getDataTypeEnum().getTypeByRank(getRank());
	}
	
	@Override
	public int dataSize(boolean includeDataType) {
		return getFirstElement().dataSize() * getElementCount();
	}

	public int elementSize() {
		// Empty arrays report 0. String elements can differ in size, so the value most elements
		// share is used rather than the first element's.
		return isEmpty() ? 0
				: TagUtils.isStringType(elementDataType) ? 
						mostCommonValue(e -> e.dataSize())
						: getFirstElement().dataSize() ;
	}

	@Override
	public int getElementBits() {
		return isEmpty() ? 0 
				: TagUtils.isStringType(elementDataType) ?
						mostCommonValue(e -> e.getElementBits())
						: getFirstElement().getElementBits();
	}

	public AdcDataType getElementAtRow(int rowIndex) {	return getElement(rowIndex / getCols(), rowIndex % getCols()); }

	public String getDimensionStr() {
		StringBuilder sb = new StringBuilder();
		int[] dims = getDimensions();
		for (int i = dims.length - 1; i >= 0; --i) {
			sb.append(dims[i]);
			if (i > 0)
				sb.append("x");
		}
		return sb.toString();
	}
	
	public String getIndexStr(int...index) {
		return getIndexStr(false, true, index);
	}
	
	public String getIndexStr(boolean zeroBased, int...index) {
		return getIndexStr(zeroBased, true, index);
	}
	
	public String getIndexStr(boolean zeroBased, boolean parenth, int...index) {
		StringBuilder sb = new StringBuilder();
		// Writes positions from the highest down, adding 1 unless zeroBased: index {0, 2} of a
		// rank-2 array gives "(3),(1)", or "(3)(1)" when parenth is false.
		for (int i = getRank()-1; i >= 0; --i) {
			sb.append("(" + (zeroBased ? index[i] : (index[i] + 1)) + ")");
			if ((i > 0) && parenth)
				sb.append(",");
		}
		return sb.toString();
	}

	private int mostCommonValue(Function<AdcDataType, Integer> valExtractor) {
		Map<Integer, Integer> valCounts = new HashMap<>();
		for (java.util.Iterator<AdcDataType> iter = iterator(AdcDataType.class); iter.hasNext();) {
			AdcDataType v = iter.next();
			int val = valExtractor.apply(v);
			valCounts.put(val, valCounts.containsKey(val) ? valCounts.get(val) + 1 : 1);
		}
		// Sorted by descending count, with ties settled by HashMap iteration order; an empty array
		// makes get() throw, so callers check isEmpty first.
		return valCounts.keySet().stream().sorted((a, b) -> valCounts.get(b) - valCounts.get(a)).findFirst().get();
	}


	
	protected AdcDataType resolveElement(int dataType, String dimensionz, int displayFormat, int...index) {
		AdcDataType element = TagUtils.createDataTypeFromValue(dataType, dimensionz, displayFormat);
		// A created element that is non-null and not bad is returned as is; otherwise the existing
		// element at index is returned as a clone, or null when there is none.
		return ((element != null) && !element.isBadValue()) || ( (element = getElementValue(index)) == null ) ? 
				element : (AdcDataType) element.clone();	
	}

	@Override
	public byte[] toBytes() {
		// Element bytes are packed back to back in iteration order, so their combined length must
		// not exceed dataSize() or arraycopy throws.
		byte[] bytes = new byte[dataSize()];
		int i = 0;
		for (Iterator<AdcDataType> iter = iterator(AdcDataType.class); iter.hasNext(); ) {
			AdcDataType element = iter.next();
			byte[] elementBytes = element.toBytes();
			int datalen = elementBytes.length;
			System.arraycopy(elementBytes, 0, bytes, i, datalen );
			i += datalen;
		}
		return bytes;
	}
	
	@Override
	int totalBits() {
		return getFirstElement().totalBits() * getElementCount();
	}

	public int[] getFirstIndex() {
		int[] index = new int[getRank()];
		Arrays.fill(index, 1);
		return index;
	}

	/**
	 * Advances like an odometer, resetting an overflowing position to 1: for dims {2, 3} the walk
	 * runs {1,1}, {2,1}, {1,2} … {2,3}, then null. bounds cap the leading positions, so bounds {1}
	 * visits only {1,1}, {1,2}, {1,3}.
	 */
	public int[] getNextIndex(int[] lastIndex, int...bounds) {
		if (lastIndex == null)
			return getFirstIndex();
		int[] newIndex = lastIndex.clone();
		int k = Math.min(newIndex.length, bounds.length);
		for (int i = 0, rank = getRank(); i < rank; ++i) {
			++newIndex[i];
			if (inRange(newIndex) && IntStream.range(0, k).allMatch( matchIndex -> newIndex[matchIndex] <= bounds[matchIndex]))
				return newIndex;
			newIndex[i] = 1;
		}
		return null;
	}
	
	/**
	 * Positions beyond the array's rank must be 1, so for dims {3, 4} the index {3, 4, 1} is in
	 * range but {3, 4, 2} and {0, 1} are not.
	 */
	public boolean inRange( int... index) {
		int[] dims = getDimensions();
		if (index.length < dims.length)
			return false;
		for (int x = dims.length; x < index.length; ++x)
			if (index[x] != 1)
				return false;
		for ( int i = 0; i < dims.length; ++i) {
			int offset = index[i];
			int dim = dims[i];
			if(offset >= 1 && offset <= dim)
				continue;
			else
				return false;
		}
		return true;
	}

	@Override
	public void apply(BiConsumer<AdcDataType, int[]> applyFn, int...dims) {
		// The one-slot array keeps the current index between lambda calls. The inner anyMatch
		// always yields false, so it only forces peek to hand each index to its element's apply;
		// the outer anyMatch ends the walk when getNextIndex returns null.
		int[][] indexRef = new int[1][];
		Stream.generate( () -> indexRef[0] = getNextIndex(indexRef[0]) )
			.anyMatch( nextIndex -> 
				(nextIndex == null) || 
				Stream.of(nextIndex).peek( index -> 
					getElementValue(index).apply(applyFn, index)).anyMatch(v -> false) );
	}
	
}
