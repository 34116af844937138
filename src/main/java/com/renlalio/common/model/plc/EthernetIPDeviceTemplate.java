/*
 * Reads a device description file into a ConnectionStore that holds the device's text fields and
 * the Connection records the file offers. Parse problems are collected as text in a list instead
 * of stopping the import. The constructor scans the file in four passes through readSections:
 * descriptive strings and Param statements, then Enum lists, then Assem statements, then
 * Connection statements. Each pass can therefore look up what earlier passes put in parametersById
 * and assembliesById. Parameters carry a DataType and a Range, while assemblies and connections
 * point at parameters, assemblies or literals through Reference objects that flatten into
 * ParameterBounds lists. The nested types also have XML setters so a stored ConnectionStore can be
 * rebuilt without the file, with EdsStore as the root element.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.core.xml.CollectionWrapperAdapter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import unnamed.AppVersion;
import unnamed.HelpBrowser;

public class EthernetIPDeviceTemplate implements Serializable
{
	private ConnectionStore connectionStore = new ConnectionStore();

	/**
	 * Line count of the pass in progress. It is reset by every readSections call and copied into
	 * each IllegalEdsFormatException when it is created, so errors raised after a pass has ended
	 * report the last line that pass read.
	 */
	private int lineNumber;
	private Map<Integer, Parameter> parametersById = new HashMap<>();
	private Map<Integer, Assembly> assembliesById = new HashMap<>();
	private List<String> errors = new ArrayList<>();
	/**
	 * Keyword of the statement being dispatched. It is set just before the consumers run and
	 * cleared afterwards, so it is null outside a dispatch. Consumers read it to get the id in
	 * names such as Param12, and IllegalEdsFormatException.getMessage puts it in front of its
	 * text.
	 */
	private String currentKeyword;

	/**
	 * Splits letters, digits and an optional ':' plus digits into id and index: "Param12" gives
	 * [12, null] and "Param3:4" gives [3, 4]. A name without the digit part, such as "ProdName",
	 * gives [null, null] rather than an exception.
	 */
	private static Integer[] parseIdAndIndex(String name)
	{
		Matcher matcher = Pattern.compile("^([a-zA-Z]+)([0-9]+):?([0-9]*)$").matcher(name.trim());
		if (matcher.matches())
		{
			Integer id = Integer.decode(matcher.group(2));
			String indexStr = matcher.group(3);
			return (indexStr.isEmpty() ? new Integer[]
			{ id, null } : new Integer[]
			{ id, Integer.decode(indexStr) });
		}

		return new Integer[]
		{ null, null };
	}

	/**
	 * Trims, then drops one pair of surrounding double quotes only when both ends have one;
	 * "\"abc\"" gives abc, while "\"abc" stays unchanged.
	 */
	private static String unquote(String s)
	{
		s = s.trim();
		if (s.startsWith("\"") && s.endsWith("\""))
		{
			s = s.substring(1, s.length() - 1);
		}
		return s;
	}

	/**
	 * Imports the EDS file at the given path.
	 */
	public EthernetIPDeviceTemplate(String filePath)
	{
		// Text values are the first field of a statement with its quotes removed.
		Function<List<String>, String> valueParser = values -> unquote(values.get(0));
		// Pass one reads the description, the vendor and product names, and every Param statement;
		// ProdName is written to both the store's name and its product name. A Param whose fields
		// fail to parse throws IllegalEdsFormatException from the Parameter constructor, which
		// readSections records, so that id never enters parametersById.
		readSections(filePath, Map.of("FILE", Map.of(
				"DescText", values -> connectionStore.setDescription(valueParser.apply(values))),
				"DEVICE", Map.of(
						"VendName", values -> connectionStore.setVendorName(valueParser.apply(values)),
						"ProdName", values -> Stream.of(valueParser.apply(values)).forEach(name -> Stream
								.<Consumer<String>>of(value -> connectionStore.setName(value), value -> connectionStore.setProductName(value))
										.forEach(setter -> setter.accept(name)))
						),
				"PARAMS", Map.of(
						"Param", values -> Stream.of(parseIdAndIndex(currentKeyword)[0])
								.forEach(id -> parametersById.put(id, new Parameter(this,
										id,
										values)))
						)
				)
			);

		// Pass two reads Enum statements as value,name pairs, keyed by the number in the keyword:
		// Enum5 = 0,"Off",1,"On" maps parameter 5 to {0=Off, 1=On}. An odd trailing field is
		// dropped by the size / 2 bound, and keys go through Long.decode, so hex keys such as 0x10
		// work.
		Map<Integer, Map<Number, String>> enumValuesById = new HashMap<>();
		readSections(filePath, Map.of("PARAMS", Map.of(
				"Enum", values -> enumValuesById.put(parseIdAndIndex(currentKeyword)[0], IntStream
						.range(0, values.size() / 2)
						.mapToObj(i -> Map.<Number, String>entry(Long.decode(values.get(i * 2)), unquote(values.get(i * 2 + 1))))
						.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))))));
		// Labels are attached only after all Params exist, so an Enum placed before its Param in
		// the file still applies. Parameters without an Enum get null, which setEnumValues
		// ignores.
		parametersById.values().stream()
				.forEach(param -> param.getValue().setEnumValues(enumValuesById.get(param.getId())));

		// Pass three builds the assemblies. Members that name an assembly not read yet get a
		// placeholder Assembly, because Assembly passes includeInvalidRefs = true to Reference.
		readSections(filePath, Map.of("ASSEMBLY", Map.of(
				"Assem", values -> Stream.of(parseIdAndIndex(currentKeyword)[0])
						.forEach(id -> assembliesById.put(id, new Assembly(id, values))))));
		// With every assembly known, placeholders are swapped for the real instances. An assembly
		// with a member that still cannot be found is dropped and an error is logged. Looping over
		// a copy lets entries be removed from the live map during the loop.
		Map.copyOf(assembliesById).entrySet().stream()
				.filter(entry -> !entry.getValue().hasValidReferences())
				.forEach(entry -> assembliesById.remove(entry.getKey()));

		// Runs last because Connection fields resolve parameter and assembly ids through
		// Reference. A rejected connection throws IllegalEdsFormatException and is simply not
		// added.
		readSections(filePath, Map.of("CONNECTION", Map.of(
				"Connection", values -> connectionStore.addConnection(new Connection(this, values)))));
	}

	/** Returns the connection configuration information that was imported from the EDS file. */
	public ConnectionStore getConnectionStore()
	{
		return connectionStore;
	}

	/** Returns the errors (if any) that occurred while parsing the EDS file. */
	public List<String> getErrors()
	{	
		// The list is live. Its entries are already formatted with the line number and, when one
		// was set, the keyword.
		return errors;
	}

	private void addError(String msg)
	{
		// getMessage is called at once to freeze the current line and keyword into the text,
		// because the exception reads currentKeyword each time getMessage runs.
		errors.add(new IllegalEdsFormatException(msg).getMessage());
	}

	/**
	 * Parses the sections of interest from an EDS file.
	 * <ul>
	 * <li>A section is selected when its upper-cased header contains one of the section keys.</li>
	 * <li>Once a section has been processed, it will not be re-processed later on (i.e. In the unusual
	 * case of duplicate section definitions for the same name, only the first occurrence will be
	 * processed). Duplicate keyword statements, however, will be processed.</li>
	 * <li>Reading stops at the first section header found after all requested sections were seen.</li>
	 * <li>A keyword consumer is called for every statement whose keyword starts with the key,
	 * ignoring case.</li>
	 * <li>Keywords that aren't present in the maps will be skipped (i.e. Any information included in
	 * them will be ignored).</li>
	 * <li>The consumers receive the list of individual values of the statement (the EDS keyword
	 * name is not included).</li>
	 * </ul>
	 * 
	 * @param filePath
	 *        The path of the EDS file being parsed.
	 * @param sectionStores
	 *        A map of sections and keywords within them that will be processed.
	 */
	private void readSections(String filePath, Map<String, Map<String, Consumer<List<String>>>> sectionStores)
	{
		// The file is opened again for every pass and read with FileReader's default charset. Any
		// IOException, including a missing file, adds its message to errors and leaves that pass's
		// data empty.
		try (BufferedReader reader = new BufferedReader(new FileReader(filePath)))
		{
			String line;
			// Mutable copy of the requested keys. A key is removed once its section has been
			// entered, so a repeated header with the same name is skipped.
			List<String> sectionNames = new ArrayList<>(sectionStores.keySet());
			Map<String, Consumer<List<String>>> currentSection = null;
			StringBuilder statement = new StringBuilder();
			// Reset per pass so that messages count lines from the start of the file being
			// rescanned.
			lineNumber = 0;
			while ((line = reader.readLine()) != null)
			{
				++lineNumber;
				String trimmedLine = line.trim();
				// Drop in-line comments
				int commentIndex = trimmedLine.indexOf('$');
				// Text from the first '$' onward is removed, wherever it occurs on the line.
				if (commentIndex >= 0)
				{
					trimmedLine = trimmedLine.substring(0, commentIndex).trim();
				}

				// A header makes the matching store current, or null for a section nobody asked
				// for, so that section's statements are skipped. Keys must be upper case for the
				// match to work: header "[Params]" matches key "PARAMS".
				if (trimmedLine.startsWith("["))
				{
					if (!sectionNames.isEmpty())
					{
						currentSection = null;
						for (String sectionName : sectionNames)
						{
							if (trimmedLine.toUpperCase().contains(sectionName))
							{
								currentSection = sectionStores.get(sectionName);
								// Removing inside the for-each loop works only because the break
								// follows at once.
								sectionNames.remove(sectionName);
								break;
							}
						}
					}
					else
					{
						// All requested sections have been seen and a new one begins, so the rest
						// of the file is not read.
						break;
					}
				}
				else if (currentSection != null)
				{
					// Lines are joined with no separator until one ends in ';', which lets a
					// statement span several lines.
					statement.append(trimmedLine);
					if (trimmedLine.endsWith(";"))
					{
						int statementLength = statement.length();
						// Drops the final ';' from the gathered text before the keyword is split
						// from the values.
						trimmedLine = statement.delete(statementLength - 1, statementLength).toString().trim();
						// The keyword is the shortest text before the first '=' and the values are
						// everything after it, with the spaces around '=' removed.
						Matcher keywordValueMatcher = Pattern.compile("(.*?)\\s*=\\s*(.*)").matcher(trimmedLine);
						keywordValueMatcher.find();
						currentKeyword = keywordValueMatcher.group(1);
						String valuesStr = keywordValueMatcher.group(2);

						List<String> values = new ArrayList<>();
						// Each match, anchored by \G at the end of the previous one, takes one
						// field before a comma. A field is an unquoted run, a whole quoted string
						// (so commas inside the quotes stay), or blanks for an empty field.
						// 0,,"a,b",0x01 gives 0, an empty string and "a,b" with its quotes, and
						// the tail 0x01 is added below. Quotes are kept; consumers unquote as
						// needed.
						Matcher valuesMatcher = Pattern.compile("\\G([^,\"].*?|\".*?\"|\\s*?)(\\s*,\\s*)")
								.matcher(valuesStr);
						int lastEndIndex = 0;
						while (valuesMatcher.find())
						{
							lastEndIndex = valuesMatcher.end();
							values.add(valuesMatcher.group(1));
						}
						// Whatever follows the last comma is the final field. A statement without
						// commas therefore yields one value, and a trailing comma yields an empty
						// last field.
						values.add(valuesStr.substring(lastEndIndex));

						try
						{
							// Every configured key that is a case-insensitive prefix of the
							// keyword receives the values, so key "Param" fires for both Param1
							// and Param20. Only IllegalEdsFormatException is turned into an error
							// entry; other runtime exceptions from a consumer leave the pass.
							currentSection.forEach((keyword, parser) -> Stream.of(keyword)
									.filter(lc -> currentKeyword.toLowerCase().startsWith(lc.toLowerCase()))
									.forEach(lc -> parser.accept(values)));
						}
						catch (IllegalEdsFormatException ex)
						{
							// The catch block runs before finally clears currentKeyword, so the
							// message still names the keyword.
							errors.add(ex.getMessage());
						}
						finally
						{
							currentKeyword = null;
						}

						// Empties the buffer so the next statement starts fresh.
						statement.setLength(0);
					}
				}
			}
		}
		catch (IOException e)
		{
			errors.add(e.getMessage());
		}
	}

	/**
	 * Maps numeric type codes from the file to a base AdcTagDefine.TagDataType, its value limits,
	 * a text parser for range and default fields, and a byte encoder. Constants built without a
	 * parser use Integer.decode.
	 */
	public enum DataType
	{
		/**
		 * Parsing gives 1 for "true" or any nonzero number and 0 for "0". Other text makes
		 * Integer.decode throw, which parseOrDefault turns into its default. The encoder writes
		 * one byte: 0 for null, 1 for true, otherwise 1 or 0 depending on whether the decoded text
		 * is nonzero, with 0 passed to createOrDefault as its default.
		 */
		C(value -> !Boolean.parseBoolean(value) && Integer.decode(value) == 0 ? 0 : 1,
				AdcTagDefine.TagDataType.C,
				Arrays.asList(0x04, 0xC1),
				value -> new byte[]{ value == null ? 0 : Boolean.parseBoolean(value.toString()) ? (byte) 1 : HelpBrowser.SafeCreator.createOrDefault(in -> Integer.decode(in) != 0 ? 1 : 0, value.toString(), 0).byteValue()
				}),

		/**
		 * Code 0xD0 is also listed by STR. STR registers later and replaces this entry, so
		 * findByCode(0xD0) returns STR.
		 */
		US8(Arrays.asList(0x05, 0x08, 0xC2, 0xC6, 0xD0, 0xD1), AdcTagDefine.TagDataType.US8),

		US16(Arrays.asList(0x01, 0x02, 0xC7, 0xD2), AdcTagDefine.TagDataType.US16),

		S16(Arrays.asList(0x03, 0xC3), AdcTagDefine.TagDataType.S16),

		S32(value -> Long.decode(value),
				Arrays.asList(0x06, 0x09, 0xC4, 0xC8),
				AdcTagDefine.TagDataType.S32),

		/**
		 * Read with Long.decode and bounded by the S32 base type. The cast makes Range keep the
		 * type's own limits when a declared bound exceeds them. It also reduces an out-of-range
		 * default through intValue, so a default of 0xFFFFFFFF becomes -1.
		 */
		US32(value -> Long.decode(value), Arrays.asList(0xD3), AdcTagDefine.TagDataType.S32, number -> number.intValue()),

		/**
		 * These list no codes, so findByCode never returns them; they are reachable only by name,
		 * as through Parameter.setTypeName.
		 */
		BCD16(Collections.emptyList(), AdcTagDefine.TagDataType.BCD16),

		BCD32(Collections.emptyList(), AdcTagDefine.TagDataType.BCD32),

		F32(value -> Float.valueOf(value), Arrays.asList(0x0B, 0xCA), AdcTagDefine.TagDataType.F32),

		/**
		 * The value is length-prefixed text. The unit size is the prefix width, and the maximum
		 * size is the largest value of the last type: US16 for STR and US8 for CSTR.
		 */
		STR(Arrays.asList(0xD0), Arrays.asList(AdcTagDefine.TagDataType.US16, AdcTagDefine.TagDataType.STR), AdcTagDefine.TagDataType.STR, AdcTagDefine.TagDataType.US16),

		CSTR(Arrays.asList(0xDA), Arrays.asList(AdcTagDefine.TagDataType.US8, AdcTagDefine.TagDataType.STR), AdcTagDefine.TagDataType.STR, AdcTagDefine.TagDataType.US8);

		/**
		 * Filled from the enum constructors, which run before the enum's static initializers. That
		 * is why neither map has an initializer and both are created on first use.
		 */
		private static Map<Integer, DataType> typeByCode;
		private static Map<Integer, String> nameByType;

		private static String describeType(int code)
		{
			if (nameByType == null)
			{
				// Parallel arrays: position i gives classCodes[i] and dataCodes[i] the name
				// dataTypes[i], and a null class code gives that name only a data code. Position
				// 0, for example, maps both 4 and 0xC1 to the first name.
				Integer[] classCodes = new Integer[]
				{ 4, 3, 5, 6, 7, 8, 2, 9, 10, 11, 12, null, 17, 18, 19, 20, 24, 1, 25, 26, 21, 15, 16, 13, 22, 23, 14, null, null, null };
				Integer[] dataCodes = new Integer[]
				{ 0xC1, 0xC2, 0xC3, 0xC4, 0xC5, 0xC6, 0xC7, 0xC8, 0xC9, 0xCA, 0xCB, 0xCC, 0xCD, 0xCE, 0xCF, 0xD0, 0xD1, 0xD2, 0xD3, 0xD4, 0xD5, 0xD6, 0xD7, 0xD8, 0xD9, 0xDA, 0xDB, 0xDC, 0xDD, 0xDE };
				String[] dataTypes = new String[]
				{ "Boolean", "Signed 8-Bit Integer", "Signed 16-Bit Integer", "Signed 32-Bit Integer", "Signed 64-Bit Integer", "Unsigned 8-Bit Integer", "Unsigned 16-Bit Integer", "Unsigned 32-Bit Integer", "Unsigned 64-Bit Integer", "32-Bit Float", "64-Bit Float", "Synchronous Time", "Date", "Time of Day", "Date and Time of Day", "Character String", "8-Bit Bit String", "16-Bit Bit String", "32-Bit Bit String", "64-Bit Bit String", "2-Byte Character String", "High Resolution Duration", "Long Duration", "Short Duration", "N-Byte Character String", "Short Character String", "Duration", "CIP Path Segments", "Engineering Units", "International Character String" };
				// Adds one entry per non-null code. A code repeated across the arrays would make
				// toMap throw.
				nameByType = IntStream.range(0, dataTypes.length).boxed().flatMap(i -> Stream
						.of(dataTypes[i]).flatMap(dataType -> Stream
								.of(classCodes[i], dataCodes[i]).filter(typeCode -> typeCode != null)
								.map(typeCode -> new AbstractMap.SimpleEntry<>(typeCode, dataType))))
						.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
			}
			return nameByType.get(code);
		}

		/**
		 * Creates the map on first use, because the enum constructors call this before static
		 * fields could be initialized.
		 */
		private static void registerCode(Integer code, DataType dataType)
		{
			(typeByCode != null ? typeByCode : (typeByCode = new HashMap<>())).put(code, dataType);
		}

		/**
		 * Returns null for an unknown code, which Parameter turns into an unsupported-type error.
		 */
		private static DataType findByCode(int code)
		{
			return (typeByCode != null ? typeByCode : (typeByCode = new HashMap<>())).get(code);
		}

		private static String formatCode(int code)
		{
			String typeStr = describeType(code);
			// Codes above 128 print in hex and others in decimal, followed by the name when one is
			// known: 0xC7 gives "0xC7 (Unsigned 16-Bit Integer)".
			return String.format((code > 128 ? "0x%02X" : "%d") + "%s", code, typeStr != null ? " (" + typeStr + ")" : "");
		}

		private Function<String, Object> parser;
		/**
		 * Set only for US32. Its presence changes the behaviour of both pickValue and
		 * castOrDefault.
		 */
		private Function<Number, Number> cast;
		private List<AdcTagDefine.TagDataType> baseTypes = new ArrayList<>();
		/**
		 * Widths in bytes. For numbers both equal the base type's size; for strings the unit is
		 * the length prefix and the maximum is the longest allowed text.
		 */
		private int unitSizeInBytes, maxSizeInBytes;
		private Number min, max;
		private String name;
		/**
		 * Default encoder: writes the int value, or a float's raw bits, big-endian into
		 * getUnitSize() bytes, keeping only the low-order bytes. With a unit of 2, 0x1234 gives
		 * {0x12, 0x34}, and null gives zeros.
		 */
		private Function<Object, byte[]> bytesConverter = value -> Stream
				.of(value instanceof Float ? Float.floatToIntBits((float) value) : value != null ? ((Number) value).intValue() : 0).flatMap(intValue -> Stream
						.of(new byte[getUnitSize()]).peek(rawBytes -> IntStream.range(0, rawBytes.length)
								.forEach(i -> rawBytes[i] = (byte) (intValue >> ((rawBytes.length - i - 1) * 8)))))
				.findFirst().get();

		DataType(List<Integer> classCodes, AdcTagDefine.TagDataType baseDataType)
		{
			// Integer.decode accepts decimal, 0x-prefixed hex and leading-zero octal text.
			this(value -> Integer.decode(value), classCodes, baseDataType);
		}

		DataType(Function<String, Object> parser, List<Integer> classCodes, AdcTagDefine.TagDataType baseDataType,
				Function<Number, Number> cast)
		{
			this(parser, classCodes, baseDataType);
			this.cast = cast;
		}

		/** A convenience constructor for unit sized objects that use a custom bytes converter */
		DataType(Function<String, Object> parser, AdcTagDefine.TagDataType baseDataType, List<Integer> classCodes, Function<Object, byte[]> bytesConverter)
		{
			this(parser, classCodes, baseDataType);
			this.bytesConverter = bytesConverter;
		}

		/** Init constructor for unit sized objects */
		DataType(Function<String, Object> parser, List<Integer> classCodes,
				AdcTagDefine.TagDataType baseDataType)
		{
			this.parser = parser;
			// Registers this constant under each of its codes; a later constant with the same code
			// replaces it.
			classCodes.stream().forEach(code -> registerCode(code, this));

			baseTypes.add(baseDataType);
			unitSizeInBytes = baseDataType.getSizeInBytes(true, 1);
			maxSizeInBytes = unitSizeInBytes;
			min = baseDataType.getMinValue();
			max = baseDataType.getMaxValue();
			name = baseDataType.toString();
		}

		/** Init constructor for string */
		DataType(List<Integer> classCodes, List<AdcTagDefine.TagDataType> baseDataTypes,
				AdcTagDefine.TagDataType unitSizeType, AdcTagDefine.TagDataType max)
		{
			classCodes.stream().forEach(code -> registerCode(code, this));

			baseTypes.addAll(baseDataTypes);
			unitSizeInBytes = unitSizeType.getSizeInBytes(true, 1);
			min = max.getMinValue();
			this.max = max.getMaxValue();
			maxSizeInBytes = this.max.intValue();
			// Named after the description of the first code rather than after the base type.
			name = describeType(classCodes.get(0));
			parser = value -> {
				String trimmed = value.trim();
				// A quoted field gives the text between the quotes. Anything else must be a
				// number, so a bound such as 82 gives an Integer.
				return !trimmed.startsWith("\"") ? Integer.decode(trimmed) : trimmed.substring(1, trimmed.length() - 1);
			};
			// Writes the text length big-endian in the width of the first base type, then the
			// ISO-8859-1 bytes. With a two-byte prefix, "abc" gives {0, 3, 'a', 'b', 'c'}, and
			// null gives only the zero prefix.
			bytesConverter = value -> {
				byte[] strBytes = value != null ? value.toString().getBytes(StandardCharsets.ISO_8859_1) : new byte[0];
				int strSizeInBytes = baseTypes.get(0).getSizeInBytes(true, 1);
				byte[] retBytes = new byte[strSizeInBytes + strBytes.length];
				IntStream.range(0, strSizeInBytes).forEach(i -> retBytes[i] = (byte) (strBytes.length >> ((strSizeInBytes - i - 1) * 8)));
				System.arraycopy(strBytes, 0, retBytes, strSizeInBytes, strBytes.length);
				return retBytes;
			};
		}

		/**
		 * Returns value if this data type contains a cast function or if picker accepts
		 * (defValue, value). Otherwise, defValue is returned.
		 *
		 * @param defValue    The value kept when no cast is used and picker rejects the pair
		 * @param value       The value picked otherwise
		 * @param picker      The condition deciding whether value replaces defValue
		 * @return the picked value
		 */
		private Number pickValue(Number defValue, Number value, BiPredicate<Double, Double> picker)
		{
			// Without a cast, value replaces defValue only when the picker accepts the pair; with
			// a cast, value always wins. For a declared min of -5 and a type min of 0, the test
			// defVal < val passes, so 0 becomes the min.
			return cast == null && !picker.test(defValue.doubleValue(), value.doubleValue()) ? defValue : value;
		}

		/**
		 * Returns the given value cast alternative if it exists. Otherwise, defValue is returned.
		 */
		private Number castOrDefault(Number value, Number defValue)
		{
			// Used for defaults that fall outside the range: cast types convert the value itself,
			// and the others fall back to the given bound.
			return cast != null ? cast.apply(value) : defValue;
		}

		Object parseOrDefault(String value, Number defValue)
		{
			// Any parse failure, not only NumberFormatException, yields defValue. A blank or
			// malformed bound therefore quietly becomes the type limit.
			try { return parser.apply(value); }
			catch (Exception ex) { return defValue; }
		}

		private int getUnitSize()
		{
			return unitSizeInBytes;
		}

		public int getMaxSizeInBits()
		{
			return maxSizeInBytes * 8;
		}

		public Number getMinValue()
		{
			return min;
		}

		public Number getMaxValue()
		{
			return max;
		}

		public byte[] getBytes(Object value)
		{
			return bytesConverter.apply(value);
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	/**
	 * Holds a minimum, maximum and default, plus optional enumerated labels, for a parameter,
	 * size, RPI or connection point. Min and max stay null when the range is built from a single
	 * value.
	 */
	public static class Range implements Serializable
	{
		public static String getRangeStr(Number min, Number max)
		{
			return "(" + min + ", " + max + ")";
		}

		/**
		 * Compares by longValue, so fractional parts are cut off, and keys of different Number
		 * classes with the same integer value count as equal.
		 */
		private class NumberComparator implements Serializable, Comparator<Object>
		{
			public int compareNumbers(Number n1, Number n2)
			{
				long l1 = n1.longValue();
				long l2 = n2.longValue();
				return l1 > l2 ? 1 : l1 < l2 ? -1 : 0;
			}

			@Override
			public int compare(Object o1, Object o2)
			{
				return compareNumbers((Number) o1, (Number) o2);
			}
		}

		private Number min;
		private Number max;
		private Object init;
		/**
		 * Sorted by numeric value, so a Long 3 key and an Integer 3 key land on the same entry.
		 */
		private Map<Number, String> enumValues = new TreeMap<>(new NumberComparator());
		private boolean enumConstrained;

		public Range()
		{
		}

		public Range(Number value)
		{
			init = value;
		}

		/**
		 * Parses the bounds and the default with the type's parser. A blank or bad bound falls
		 * back to the type's limit, but a bad default throws NumberFormatException, which
		 * Parameter wraps as IllegalEdsFormatException.
		 */
		private Range(EthernetIPDeviceTemplate parent, String extractedMin, String extractedMax, String extractedInit, DataType type,
				int typeCode, boolean enumConstrained)
		{
			this.enumConstrained = enumConstrained;
			Number min = type.getMinValue();
			Number max = type.getMaxValue();
			this.min = (Number) type.parseOrDefault(extractedMin.trim(), min);
			this.max = (Number) type.parseOrDefault(extractedMax.trim(), max);
			init = type.parseOrDefault(extractedInit.trim(), null);
			if (init == null)
				throw new NumberFormatException("Invalid range/default values: " + extractedMin + "," + extractedMax + "," + extractedInit);
			// Bounds wider than the type are narrowed, or replaced by the type limits for cast
			// types, and the conversion is reported as an error.
			if (this.min.doubleValue() < min.doubleValue() || this.max.doubleValue() > max.doubleValue())
			{
				this.min = type.pickValue(this.min, min, (defVal, val) -> defVal < val);
				this.max = type.pickValue(this.max, max, (defVal, val) -> defVal > val);

				// The parts of the type name split at ", " are joined in reverse order with
				// spaces, so "a, b" prints as "b a".
				parent.addError("Converting data type " + DataType.formatCode(typeCode) + " to " + Stream.of(type.toString().split(", ")).reduce((s1, s2) -> s2 + " " + s1).get() + " with range " + this.min + "," + this.max);
			}

			double defValue;
			// A nonzero default outside the final bounds is replaced. min ends up holding the
			// bound that was crossed, because the second test reassigns it to this.max only when
			// the first test fails. With bounds 1..10 and a default of 20 the default becomes 10,
			// unless the type has a cast, which converts 20 itself.
			if (init instanceof Number && (defValue = ((Number) init).doubleValue()) != 0 &&
					(defValue < (min = this.min).doubleValue() || defValue > (min = this.max).doubleValue()))
			{
				init = type.castOrDefault((Number) init, min);
				parent.addError("Changing default value from " + extractedInit + " to " + init);
			}
		}

		public Number getMin()
		{
			return min;
		}

		public Number getMax()
		{
			return max;
		}

		public Object getInit()
		{
			return init;
		}

		public Map<Number, String> getEnumValues()
		{
			return enumValues;
		}

		public boolean isEnumConstrained()
		{
			return enumConstrained;
		}

		@XmlElement
		@XmlJavaTypeAdapter(CollectionWrapperAdapter.ValueAdapter.class)
		public void setMin(Number min)
		{
			this.min = min;
		}

		@XmlElement
		@XmlJavaTypeAdapter(CollectionWrapperAdapter.ValueAdapter.class)
		public void setMax(Number max)
		{
			this.max = max;
		}

		@XmlElement
		@XmlJavaTypeAdapter(CollectionWrapperAdapter.ValueAdapter.class)
		public void setInit(Object init)
		{
			this.init = init;
		}

		@XmlElement
		@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
		public void setEnumValues(Map<Number, String> values)
		{
			// Adds to the existing sorted map instead of replacing it, so the NumberComparator
			// ordering survives unmarshalling; null is ignored.
			if (values != null)
			{
				enumValues.putAll(values);
			}
		}

		@XmlElement
		public void setEnumConstrained(boolean enumConstrained)
		{
			this.enumConstrained = enumConstrained;
		}

		public boolean isEnabled()
		{
			// Enabled only when there is a choice to make: the range is not an enum with a single
			// label, and max is above min. A range of 0..0 is disabled.
			return !(enumConstrained && enumValues.size() == 1) && getMaxOrElse().intValue() > getMinOrElse().intValue();
		}

		public boolean isEditable()
		{
			// An enum-constrained range is editable only when it has no labels; any other range
			// needs max above min.
			return enumConstrained ? enumValues.isEmpty() : getMaxOrElse().intValue() > getMinOrElse().intValue();
		}

		public Number getMinOrElse()
		{
			// Falls back to the default, or to its length for a text default, and then to 0. A
			// string range with only the default "abc" reports 3..3.
			return min != null ? min : init instanceof Number ? (Number) init : init != null ? init.toString().length() : 0;
		}

		public Number getMaxOrElse()
		{
			return max != null ? max : init instanceof Number ? (Number) init : init != null ? init.toString().length() : 0;
		}

		/**
		 * Combines two ranges. The new default is the sum of both defaults, and the bounds span
		 * both ranges and that sum; where one side lacks a bound, the other side's bound is used.
		 * (init 4, 0..10) merged with (init 2, 1..6) gives init 6.0 and bounds 0.0..10.0. Both
		 * defaults must be Numbers.
		 */
		public Range merge(Range range)
		{
			if (range == null)
			{
				return this;
			}

			double defValue = ((Number) init).doubleValue() + ((Number) range.init).doubleValue();
			Range merged = new Range(defValue);
			merged.min = min != null && range.min != null ? Math.min(Math.min(min.doubleValue(), range.min.doubleValue()),
					defValue)
					: min != null ? min : range.min;
			merged.max = max != null && range.max != null
					? Math.max(Math.max(max.doubleValue(), range.max.doubleValue()), defValue)
					: max != null ? max : range.max;
			return merged;
		}

		public String getRangeStr()
		{
			return getRangeStr(getMinOrElse(), getMaxOrElse());
		}

		@Override
		public String toString()
		{
			// Prints the default, then the bounds: 5(0, 10).
			return init.toString() + getRangeStr();
		}
	}

	/**
	 * One Param statement: its id, DataType, size in bytes and name, plus a Range built from its
	 * bound and default fields.
	 */
	public static class Parameter implements Serializable
	{
		private int id;
		private DataType dataType;
		private int size;
		private String name;
		private Range value;

		public Parameter()
		{
		}

		private Parameter(EthernetIPDeviceTemplate parent, int id, List<String> enumValues)
		{
			this.id = id;
			try
			{
				// Fields are read by position: 3 descriptor bits, 4 type code, 5 size, 6 name, 9
				// min, 10 max and 11 default.
				int dataAttrs = Integer.decode(enumValues.get(3).trim());
				size = Integer.decode(enumValues.get(5).trim());
				name = unquote(enumValues.get(6));
				int typeCode = Integer.decode(enumValues.get(4).trim());
				dataType = DataType.findByCode(typeCode);
				if (dataType == null)
				{
					throw parent.new IllegalEdsFormatException("Data type " + DataType.formatCode(typeCode) + " is not supported");
				}
				// Only the type's own unit size is accepted, so code 0xC7 declared with size 4 is
				// rejected.
				if (dataType.getUnitSize() != size)
				{
					throw parent.new IllegalEdsFormatException(
							"Data size of " + size * 8 + " bits for type " + DataType.formatCode(typeCode) + " is not supported.");
				}
				value = new Range(parent, enumValues.get(9), enumValues.get(10), enumValues.get(11), dataType, typeCode,
						(dataAttrs & 0x100) == 0);
			}
			catch (IllegalEdsFormatException e)
			{
				// Rethrown as is so the specific message is not wrapped a second time.
				throw e;
			}
			catch (Exception e)
			{
				// Any other failure, including a missing field, also becomes
				// IllegalEdsFormatException, which readSections records.
				throw parent.new IllegalEdsFormatException(e.getMessage());
			}
		}

		public int getId()
		{
			return id;
		}

		public DataType getDataType()
		{
			return dataType;
		}

		public String getTypeName()
		{
			// Uses the constant name, such as US16, which setTypeName reads back through valueOf.
			return dataType != null ? dataType.name() : null;
		}

		public int getSize()
		{
			return size;
		}

		public String getName()
		{
			return name;
		}

		public Range getValue()
		{
			return this.value;
		}

		@XmlElement
		public void setId(int id)
		{
			this.id = id;
		}

		@XmlElement
		public void setTypeName(String typeName)
		{
			// valueOf throws IllegalArgumentException for a name that is not a constant.
			this.dataType = typeName != null ? DataType.valueOf(typeName) : null;
		}

		@XmlElement
		public void setSize(int size)
		{
			this.size = size;
		}

		@XmlElement
		public void setName(String name)
		{
			this.name = name;
		}

		@XmlElement
		public void setValue(Range value)
		{
			this.value = value;
		}
	}

	/**
	 * One Assem statement: a name, an optional explicit size, and member references read in (size,
	 * reference) pairs. It is an inner class because its references resolve through the template's
	 * maps.
	 */
	public class Assembly implements Serializable
	{
		private int id;
		private String name;
		private Integer explicitSize;
		private List<Reference> references = new ArrayList<>();

		/**
		 * Placeholder holding only an id, made for a reference to an assembly not read yet.
		 * resolveAssembly later replaces it.
		 */
		private Assembly(Integer id)
		{
			this.id = id;
		}

		/**
		 * Field 0 is the name and field 2 an optional size; member pairs start at field 6. A size
		 * that fails to decode is left null rather than reported.
		 */
		private Assembly(Integer id, List<String> members)
		{
			this.id = id;
			name = unquote(members.get(0));
			try
			{
				explicitSize = Integer.decode(members.get(2));
			}
			catch (Exception e)
			{
			}
			int max = members.size();
			for (int i = 6; i < max; i += 2)
			{
				Integer size = null;
				try
				{
					size = Integer.decode(members.get(i));
				}
				catch (Exception e)
				{
				}
				// includeInvalidRefs admits forward references to later assemblies, but the
				// overflow check in Reference can still throw.
				references.add(new Reference(size, members.get(i + 1), true));
			}
		}

		public int getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public int getSize()
		{
			// Member sizes are summed and rounded up to whole groups of eight: members of 8, 4 and
			// 1 give (13 + 7) / 8 = 2.
			return explicitSize != null ? explicitSize : (references.stream().mapToInt(ref -> ref.getBitSize()).sum() + 7) / 8;
		}

		public List<ParameterBounds> getBitsParamPairs()
		{
			// Nested assemblies are flattened, so the result holds only parameter bounds, in
			// member order.
			return references.stream().flatMap(ref -> ref.getBitsParamPairs().stream())
					.collect(Collectors.toList());
		}

		private boolean hasValidReferences()
		{
			// allMatch stops at the first member that cannot be resolved, so later members keep
			// their placeholders.
			return references.stream().allMatch(ref -> ref.resolveAssembly());
		}
	}

	/**
	 * Points at an assembly, at a parameter with an optional bit offset after ':', or at a literal
	 * number, as written in a member list or a connection field. It is an inner class because it
	 * looks ids up in the maps of the template being built.
	 */
	public class Reference implements Serializable
	{
		private Assembly assembly;
		private Parameter parameter;
		private Integer literalValue;
		private Integer bitOffset;
		private Integer explicitSize;
		private boolean literal;

		private Reference(String refPath)
		{
			parseReference(refPath, 10, false);
		}

		/**
		 * Used for connection path tokens, which are read in base 16.
		 */
		private Reference(String refPath, int radix)
		{
			parseReference(refPath, radix, false);
		}

		private Reference(Integer size, String refPath, boolean includeInvalidRefs)
		{
			parseReference(refPath, 10, includeInvalidRefs);
			explicitSize = size;
			int unitSize = assembly != null ? assembly.getSize() : parameter != null ? parameter.getSize() : 0;
			// Offset plus size must fit in the target: Param3:6 with size 4 on a 1-byte parameter
			// gives 10 > 8 and throws.
			if (bitOffset != null && size != null && (bitOffset + size) > (unitSize * 8))
			{
				throw new IllegalEdsFormatException("Size and bit offset overflow");
			}
		}

		private void parseReference(String refPath, int radix, boolean includeInvalidRefs)
		{
			// Surrounding brackets are optional, so "[Param1]" and "Param1" give the same result.
			if (refPath.startsWith("[") && refPath.endsWith("]"))
			{
				refPath = refPath.substring(1, refPath.length() - 1);
			}
			if (refPath.toLowerCase().startsWith("assem"))
			{
				Integer id = parseIdAndIndex(refPath)[0];
				assembly = assembliesById.get(id);
				if (assembly == null && includeInvalidRefs)
				{
					// Placeholder with just the id, made only when the caller allows unresolved
					// assemblies.
					assembly = new Assembly(id);
				}
			}
			else if (refPath.toLowerCase().startsWith("param"))
			{
				Integer[] idAndIndex = parseIdAndIndex(refPath);
				// An unknown parameter id leaves null here, and the check below raises the error.
				parameter = parametersById.get(idAndIndex[0]);
				bitOffset = idAndIndex[1];
			}
			else
			{
				// Marked literal even when the text fails to parse; the check below then decides.
				literal = true;
				try
				{
					literalValue = Integer.valueOf(refPath, radix);
				}
				catch (Exception e)
				{
				}
			}

			// Empty text passes with nothing set, and callers treat it as an empty member.
			if (assembly == null && parameter == null && literalValue == null && !refPath.isEmpty())
			{
				throw new IllegalEdsFormatException("Reference to a non-existent or invalid member '" + refPath + "'");
			}
		}

		public int getId()
		{
			return assembly != null ? assembly.getId() : parameter != null ? parameter.getId() : 0;
		}

		public int getSize()
		{
			// An explicit size from the member list takes priority over the target's own size.
			return explicitSize != null ? explicitSize : assembly != null ? assembly.getSize() : parameter != null ? parameter.getSize() : 0;
		}

		private int getBitSize()
		{
			return explicitSize != null ? explicitSize : getSize() * 8;
		}

		public Range getSizeRange()
		{
			// A parameter target gives its whole Range, so a size taken from a parameter keeps
			// that parameter's bounds. Otherwise the size is fixed at the literal or the assembly
			// size, or 0 when there is neither.
			if (literalValue == null && assembly == null && parameter != null)
			{
				return parameter.getValue();
			}
			else
			{
				return new Range(literalValue != null ? literalValue : assembly != null ? assembly.getSize() : 0);
			}
		}

		public Range getValue()
		{
			// Null when the reference names an assembly or nothing at all.
			return parameter != null ? parameter.getValue() : literalValue != null ? new Range(literalValue) : null;
		}

		public List<ParameterBounds> getBitsParamPairs()
		{
			// Without a target, only an explicit size gives a bounds entry, and that entry has a
			// null parameter. The width is the explicit size, or else getSize() * 8 bits.
			if (assembly == null && parameter == null && explicitSize == null)
			{
				throw new IllegalEdsFormatException("Member size and reference cannot both be empty");
			}
			else return assembly != null ? assembly.getBitsParamPairs()
					: Arrays.asList(new ParameterBounds(bitOffset, getBitSize(), parameter));
		}

		private Integer resolveValue()
		{
			// A parameter's default must be an Integer here; literal values are returned as they
			// are.
			return parameter != null ? (Integer) parameter.getValue().getInit() : literalValue != null ? literalValue : null;
		}

		private boolean matchesValue(Integer value)
		{
			Integer resolvedValue = resolveValue();
			// The == test covers the case where both values are null.
			return resolvedValue == value || resolvedValue != null && resolvedValue.equals(value);
		}

		private boolean isLiteral()
		{
			return literal;
		}

		/**
		 * Swaps a placeholder for the instance now in assembliesById. Parameter and literal
		 * references need nothing done.
		 */
		private boolean resolveAssembly()
		{
			if (assembly != null && !literal)
			{
				Integer id = assembly.getId();
				assembly = assembliesById.get(id);
				if (assembly == null)
				{
					addError("Reference to a non-existent assembly instance '" + id + "'");
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Start bit offset, width in bits and target parameter of one data item. The start is null
	 * when no ':' offset was given.
	 */
	public static class ParameterBounds implements Serializable
	{
		private Integer start;
		private Integer size;
		private Parameter parameter;

		public ParameterBounds()
		{
		}

		private ParameterBounds(Integer start, Integer size, Parameter parameter)
		{
			this.start = start;
			this.size = size;
			this.parameter = parameter;
		}

		public Integer getStart()
		{
			return start;
		}

		public Integer getSize()
		{
			return size;
		}

		public Parameter getParameter()
		{
			return parameter;
		}

		@XmlElement
		public void setStart(Integer start)
		{
			this.start = start;
		}

		@XmlElement
		public void setSize(Integer size)
		{
			this.size = size;
		}

		@XmlElement
		public void setParameter(Parameter parameter)
		{
			this.parameter = parameter;
		}
	}

	/**
	 * One Connection statement, checked and reduced to per-direction flags, RPI and size ranges,
	 * data item bounds, a config size, and the instance and connection point numbers found in its
	 * path.
	 */
	public static class Connection implements Serializable
	{
		private enum ApplicationKind
		{
			/**
			 * getAppTypeNumber and setAppTypeNumber use the ordinal, so the order of these
			 * constants is part of the stored format; inputOnly and listenOnly share one
			 * application type.
			 */
			exclusiveOwner(AdcEthernetIPMessage.ApplicationType.EXCLUSIVE_OWNER, true), inputOnly(AdcEthernetIPMessage.ApplicationType.INPUT_LISTEN_ONLY, false), listenOnly(AdcEthernetIPMessage.ApplicationType.INPUT_LISTEN_ONLY, false);

			private AdcEthernetIPMessage.ApplicationType appType;
			private boolean sizeRequired;

			ApplicationKind(AdcEthernetIPMessage.ApplicationType appType, boolean sizeRequired)
			{
				this.appType = appType;
				this.sizeRequired = sizeRequired;
			}

			private AdcEthernetIPMessage.ApplicationType getApplicationType()
			{
				return appType;
			}

			private boolean isSizeRequired()
			{
				return sizeRequired;
			}
		}

		/**
		 * Kept when the application type bits match none of the cases below.
		 */
		private ApplicationKind applicationKind = ApplicationKind.exclusiveOwner;

		private boolean otStatusHeaderIncluded, otMulticast, otUnicast;
		private boolean toStatusHeaderIncluded, toMulticast, toUnicast;
		private Range otRpi, otSize;
		private List<ParameterBounds> otBitsParamPairs = new ArrayList<>();
		private Range toRpi, toSize;
		private List<ParameterBounds> toBitsParamPairs = new ArrayList<>();
		private String name;
		private Range configSize;
		private List<ParameterBounds> configBitsParamPairs = new ArrayList<>();

		private Range configInstanceRange;
		private Range otConnectionPointRange;
		private Range toConnectionPointRange;

		public Connection()
		{
		}

		private Connection(EthernetIPDeviceTemplate parent, List<String> connectionParams)
		{
			// Message builders: exprBuilder2 gives "Invalid <param>: <value>", and exprBuilder3
			// adds " is not supported" to that.
			BiFunction<String, String, String> errMsgBuilder = (param, value) -> {
				return "Invalid " + param + ": " + value;
			};
			Function<String, IllegalEdsFormatException> exprBuilder = msg -> {
				return parent.new IllegalEdsFormatException(msg);
			};
			BiFunction<String, String, IllegalEdsFormatException> exprBuilder2 = (param,
					value) -> {
				return exprBuilder.apply(errMsgBuilder.apply(param, value));
			};
			BiFunction<String, String, IllegalEdsFormatException> exprBuilder3 = (param,
					value) -> {
				return exprBuilder.apply(errMsgBuilder.apply(param, value) + " is not supported");
			};

			String value = connectionParams.get(0);
			int triggerTransportMask;
			try
			{
				// Decoded as a Long and then narrowed, so hex masks with the top bit set are
				// accepted where Integer.decode would reject them.
				triggerTransportMask = Long.decode(value).intValue();
			}
			catch (Exception e)
			{
				throw exprBuilder2.apply("trigger/transport mask", value);
			}

			// As the message says, this bit marks a server connection, which is refused.
			if ((triggerTransportMask & 0x80000000) != 0)
			{
				throw exprBuilder3.apply("direction", "server connection");
			}

			// These four bits choose the application type; a value that matches no case keeps
			// exclusiveOwner.
			switch (triggerTransportMask & 0x0F000000)
			{
				case 0x08000000:
					throw exprBuilder3.apply("application type", "redundant-owner");
				case 0x04000000:
					applicationKind = ApplicationKind.exclusiveOwner;
					break;
				case 0x02000000:
					applicationKind = ApplicationKind.inputOnly;
					break;
				case 0x01000000:
					applicationKind = ApplicationKind.listenOnly;
					break;
			}

			// Both this bit and bit 0x2 below must be set, or the connection is refused with the
			// given message.
			if ((triggerTransportMask & 0x00010000) == 0)
			{
				throw exprBuilder.apply(String.format("Cyclic trigger not set in trigger/transport mask: 0x%08x", triggerTransportMask));
			}
			if ((triggerTransportMask & 0x00000002) == 0)
			{
				throw exprBuilder.apply(String.format("No class 1 connection found in trigger/transport mask: 0x%08x", triggerTransportMask));
			}

			int connParams;
			// Field 1 holds flags; variable-sized data in either direction is refused.
			value = connectionParams.get(1);
			try
			{
				connParams = Long.decode(value).intValue();
			}
			catch (Exception e)
			{
				throw exprBuilder2.apply("connection parameters", value);
			}

			if ((connParams & 0x00000002) == 0x2)
			{
				throw exprBuilder3.apply("connection parameters", "variable sized O->T");
			}
			if ((connParams & 0x00000008) == 0x8)
			{
				throw exprBuilder3.apply("connection parameters", "variable sized T->O");
			}
			// True only when the three bits under 0x700 equal 0x400 exactly; 0x500 gives false.
			otStatusHeaderIncluded = (connParams & 0x00000700) == 0x00000400;
			otMulticast = (connParams & 0x00020000) != 0;
			otUnicast = (connParams & 0x00040000) != 0;
			// Each direction needs at least one of its multicast and unicast bits.
			if (!otMulticast && !otUnicast)
			{
				throw exprBuilder3.apply("connection parameters", "O->T Null Forward Open");
			}
			// A T->O header is never accepted, so for parsed connections this field is always
			// false after the check.
			toStatusHeaderIncluded = (connParams & 0x00007000) == 0x00004000;
			if (toStatusHeaderIncluded)
			{
				throw exprBuilder3.apply("connection parameters", "T->O 32-bit Run/Idle header");
			}
			toMulticast = (connParams & 0x00200000) != 0;
			toUnicast = (connParams & 0x00400000) != 0;
			if (!toMulticast && !toUnicast)
			{
				throw exprBuilder3.apply("connection parameters", "T->O Null Forward Open");
			}

			Reference sizeRef;
			// Fields 2 to 4 are the O->T RPI, size and data reference; empty fields give null.
			value = connectionParams.get(2);
			otRpi = value.isEmpty() ? null : parent.new Reference(value).getValue();
			value = connectionParams.get(3);
			sizeRef = value.isEmpty() ? null : parent.new Reference(value);
			Reference dataRef;
			value = connectionParams.get(4);
			dataRef = value.isEmpty() ? null : parent.new Reference(value);

			// Only exclusiveOwner requires O->T data. With no data reference, a missing size, or a
			// size whose default is 0, rejects the connection.
			if (applicationKind.isSizeRequired() && dataRef == null && (sizeRef == null || sizeRef.getValue().getInit().equals(0)))
			{
				throw exprBuilder2.apply("O->T size of 0", "output data is required");
			}

			// The size comes from the size reference when one is given, else from the data
			// reference's size, else it is 0.
			otSize = sizeRef != null ? sizeRef.getSizeRange() : new Range(dataRef != null ? dataRef.getSize() : 0);
			if (dataRef != null)
			{
				otBitsParamPairs.addAll(dataRef.getBitsParamPairs());
			}

			// Fields 5 to 7 repeat this for T->O, where data is always required.
			value = connectionParams.get(5);
			toRpi = value.isEmpty() ? null : parent.new Reference(value).getValue();
			value = connectionParams.get(6);
			sizeRef = value.isEmpty() ? null : parent.new Reference(value);
			value = connectionParams.get(7);
			dataRef = value.isEmpty() ? null : parent.new Reference(value);

			if (dataRef == null && (sizeRef == null || sizeRef.getValue().getInit().equals(0)))
			{
				throw exprBuilder2.apply("T->O size of 0", "input data is required");
			}

			toSize = sizeRef != null ? sizeRef.getSizeRange() : new Range(dataRef != null ? dataRef.getSize() : 0);
			if (dataRef != null)
			{
				toBitsParamPairs.addAll(dataRef.getBitsParamPairs());
			}

			// Two config blocks at fields 8-9 and 10-11, each a size and a data reference. Their
			// sizes are merged, so configSize sums the defaults and spans the bounds of both.
			for (int i = 0, index = 8; i < 2; ++i, index += 2)
			{
				value = connectionParams.get(index);
				sizeRef = value.isEmpty() ? null : parent.new Reference(value);
				value = connectionParams.get(index + 1);
				dataRef = value.isEmpty() ? null : parent.new Reference(value);
				try
				{
					Range range = sizeRef != null ? sizeRef.getSizeRange() : new Range(dataRef != null ? dataRef.getSize() : 0);
					configSize = configSize == null ? range : configSize.merge(range);
				}
				catch (Exception ex)
				{
					// Any failure here, such as a size range without a numeric default during
					// merge, becomes a format error for the whole connection.
					throw exprBuilder.apply(ex.getMessage());
				}
				if (dataRef != null)
				{
					configBitsParamPairs.addAll(dataRef.getBitsParamPairs());
				}
			}

			// Field 12 is the name and field 14 the path, with tokens separated by whitespace and
			// read in base 16.
			name = unquote(connectionParams.get(12));
			try
			{
				// Path parsing is best effort: any exception is swallowed, leaving the instance
				// and the connection points null.
				List<Reference> references = Stream.of(unquote(connectionParams.get(14)).trim().split("\\s+"))
						.map(s -> parent.new Reference(s, 16)).collect(Collectors.toList());
				// Only a path starting with the values 0x20 then 0x4 is scanned; tokens from index
				// 2 onward come in attribute and value groups.
				if (references.get(0).matchesValue(0x20) && references.get(1).matchesValue(0x4))
				{
					boolean firstAttrIsOT = true;
					int refsSize = references.size();
					for (int i = 2; i < refsSize;)
					{
						Reference ref = references.get(i++);
						// The low two bits give the value length. A literal value spans 1 << bits
						// tokens combined low byte first, so "25 10 02" gives attribute 0x24 with
						// value 0x10 + (0x02 << 8) = 0x210. A parameter reference counts as one
						// token whatever the bits say.
						int fullAttrId = ref.resolveValue();
						int attrId = fullAttrId & 0xFC;
						int refIndex = i;
						ref = references.get(i++);
						boolean isLiteral = ref.isLiteral();

						int refCount = isLiteral ? 1 << (fullAttrId & 0x3) : 1;
						Range refValue = isLiteral ? new Range(IntStream.range(0, refCount).map(index -> references.get(refIndex + index).resolveValue() << (8 * index)).sum()) : ref.getValue();

						// 0x24 sets the config instance. The first 0x2C sets the O->T connection
						// point and any later one the T->O point; other attributes are skipped.
						switch (attrId)
						{
							case 0x24:
								configInstanceRange = refValue;
								break;
							case 0x2C:
								if (firstAttrIsOT)
								{
									otConnectionPointRange = refValue;
									firstAttrIsOT = false;
								}
								else
								{
									toConnectionPointRange = refValue;
								}
								break;
						}
						// Skips the extra value tokens that a multi-token literal has already
						// consumed.
						i += refCount - 1;
					}
				}
			}
			catch (Exception e)
			{
			}
		}

		public AdcEthernetIPMessage.ApplicationType getApplicationType()
		{
			return applicationKind.getApplicationType();
		}

		public int getAppTypeNumber()
		{
			// The ordinal, which setAppTypeNumber reads back.
			return applicationKind.ordinal();
		}

		public String getName()
		{
			return name;
		}

		public boolean isOTStatusHeaderIncluded()
		{
			return otStatusHeaderIncluded;
		}

		public boolean isOTMulticast()
		{
			return otMulticast;
		}

		public boolean isOTUnicast()
		{
			return otUnicast;
		}

		public Range getOTRpi()
		{
			return otRpi;
		}

		public Integer getOTConnectionPoint()
		{
			// Expects the range default to be an Integer, as path parsing builds it.
			return otConnectionPointRange == null ? null : (Integer) otConnectionPointRange.getInit();
		}

		public Range getOTConnectionPointRange()
		{
			return otConnectionPointRange;
		}

		public Range getOTSize()
		{
			return otSize;
		}

		public List<ParameterBounds> getOTBitsParamPairs()
		{
			return otBitsParamPairs;
		}

		public boolean isTOStatusHeaderIncluded()
		{
			return toStatusHeaderIncluded;
		}

		public boolean isTOMulticast()
		{
			return toMulticast;
		}

		public boolean isTOUnicast()
		{
			return toUnicast;
		}

		public Range getTORpi()
		{
			return toRpi;
		}

		public Integer getTOConnectionPoint()
		{
			return toConnectionPointRange == null ? null : (Integer) toConnectionPointRange.getInit();
		}

		public Range getTOConnectionPointRange()
		{
			return toConnectionPointRange;
		}

		public Range getTOSize()
		{
			return toSize;
		}

		public List<ParameterBounds> getTOBitsParamPairs()
		{
			return toBitsParamPairs;
		}

		public Integer getConfigInstance()
		{
			return configInstanceRange == null ? null : (Integer) configInstanceRange.getInit();
		}

		public Range getConfigInstanceRange()
		{
			return configInstanceRange;
		}

		public Range getConfigSize()
		{
			return configSize;
		}

		public List<ParameterBounds> getConfigBitsParamPairs()
		{
			return configBitsParamPairs;
		}

		@XmlElement
		public void setAppTypeNumber(int value)
		{
			// Throws ArrayIndexOutOfBoundsException for numbers outside 0 to 2.
			applicationKind = ApplicationKind.values()[value];
		}

		@XmlElement
		public void setName(String name)
		{
			this.name = name;
		}

		@XmlElement
		public void setOTStatusHeaderIncluded(boolean otStatusHeaderIncluded)
		{
			this.otStatusHeaderIncluded = otStatusHeaderIncluded;
		}

		@XmlElement
		public void setOTMulticast(boolean otMulticast)
		{
			this.otMulticast = otMulticast;
		}

		@XmlElement
		public void setOTUnicast(boolean otUnicast)
		{
			this.otUnicast = otUnicast;
		}

		@XmlElement
		public void setOTRpi(Range otRpi)
		{
			this.otRpi = otRpi;
		}

		@XmlElement
		public void setOTConnectionPoint(Integer conn)
		{
			// Fills the range only when none exists yet, so a range set earlier during
			// unmarshalling wins over a bare point, while setOTConnectionPointRange always
			// overwrites.
			if (otConnectionPointRange == null)
			{
				otConnectionPointRange = new Range(conn);
			}
		}

		@XmlElement
		public void setOTConnectionPointRange(Range conn)
		{
			otConnectionPointRange = conn;
		}

		@XmlElement
		public void setOTSize(Range otSize)
		{
			this.otSize = otSize;
		}

		@XmlElement
		@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
		public void setOTBitsParamPairs(List<ParameterBounds> otDimBitsNdxPairs)
		{
			otBitsParamPairs = otDimBitsNdxPairs;
		}

		@XmlElement
		public void setTOStatusHeaderIncluded(boolean toStatusHeaderIncluded)
		{
			this.toStatusHeaderIncluded = toStatusHeaderIncluded;
		}

		@XmlElement
		public void setTOMulticast(boolean toMulticast)
		{
			this.toMulticast = toMulticast;
		}

		@XmlElement
		public void setTOUnicast(boolean toUnicast)
		{
			this.toUnicast = toUnicast;
		}

		@XmlElement
		public void setTORpi(Range toRpi)
		{
			this.toRpi = toRpi;
		}

		@XmlElement
		public void setTOConnectionPoint(Integer conn)
		{
			// Same rule as setOTConnectionPoint, for the T->O point.
			if (toConnectionPointRange == null)
			{
				toConnectionPointRange = new Range(conn);
			}
		}

		@XmlElement
		public void setTOConnectionPointRange(Range conn)
		{
			toConnectionPointRange = conn;
		}

		@XmlElement
		public void setTOSize(Range toSize)
		{
			this.toSize = toSize;
		}

		@XmlElement
		@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
		public void setTOBitsParamPairs(List<ParameterBounds> toDimBitsNdxPairs)
		{
			toBitsParamPairs = toDimBitsNdxPairs;
		}

		@XmlElement
		public void setConfigInstance(Integer value)
		{
			// Same rule as setOTConnectionPoint, for the config instance.
			if (configInstanceRange == null)
			{
				configInstanceRange = new Range(value);
			}
		}

		@XmlElement
		public void setConfigInstanceRange(Range value)
		{
			configInstanceRange = value;
		}

		@XmlElement
		public void setConfigSize(Range configSize)
		{
			this.configSize = configSize;
		}

		@XmlElement
		@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
		public void setConfigBitsParamPairs(List<ParameterBounds> configDimBitsNdxPairs)
		{
			configBitsParamPairs = configDimBitsNdxPairs;
		}
	}

	/**
	 * Device-level strings plus the accepted connections. It is built only by the template
	 * constructor or by XML unmarshalling through its setters.
	 */
	public static class ConnectionStore implements Serializable
	{
		private String name;
		private String description;
		private String vendorName;
		private String productName;
		private List<Connection> connections = new ArrayList<>();

		private ConnectionStore()
		{
		}

		/**
		 * Private, so connections are added only by the constructor's last pass.
		 */
		private void addConnection(Connection connection)
		{
			connections.add(connection);
		}

		public String getName()
		{
			return name;
		}

		public String getDescription()
		{
			return description;
		}

		public String getVendorName()
		{
			return vendorName;
		}

		public String getProductName()
		{
			return productName;
		}

		public List<Connection> getConnections()
		{
			return connections;
		}

		@XmlElement
		public void setName(String name)
		{
			this.name = name;
		}

		@XmlElement
		public void setDescription(String description)
		{
			this.description = description;
		}

		@XmlElement
		public void setVendorName(String vendorName)
		{
			this.vendorName = vendorName;
		}

		@XmlElement
		public void setProductName(String productName)
		{
			this.productName = productName;
		}

		@XmlElement
		@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
		public void setConnections(List<Connection> connections)
		{
			this.connections = connections;
		}
	}

	/**
	 * XML root grouping several connection stores. It is stamped with the creation time and the
	 * running application version, and unmarshalling replaces both through the setters.
	 */
	@XmlRootElement
	public static class EdsStore implements Serializable
	{
		private String dateTime = LocalDateTime.now().toString();
		private AdcVersionId versionId = AppVersion.PROJECT_VERSION;
		private List<ConnectionStore> connectionStores = new ArrayList<>();

		public EdsStore()
		{
		}

		public void addConnectionStore(ConnectionStore connectionStore)
		{
			connectionStores.add(connectionStore);
		}

		public String getDateTime()
		{
			return dateTime;
		}

		public AdcVersionId getVersionId()
		{
			return versionId;
		}

		public List<ConnectionStore> getConnectionStores()
		{
			return connectionStores;
		}

		@XmlElement
		public void setDateTime(String dateTime)
		{
			this.dateTime = dateTime;
		}

		@XmlElement
		public void setVersionId(AdcVersionId versionId)
		{
			this.versionId = versionId;
		}

		@XmlElement
		@XmlJavaTypeAdapter(CollectionWrapperAdapter.class)
		public void setConnectionStores(List<ConnectionStore> connectionStores)
		{
			this.connectionStores = connectionStores;
		}
	}

	/**
	 * Inner class so it can read the template's line counter and current keyword. The line is
	 * captured at construction, but the keyword is read each time getMessage runs.
	 */
	public class IllegalEdsFormatException extends RuntimeException
	{
		private int lineNumber;
		
		private IllegalEdsFormatException(String message)
		{
			super(message);
			lineNumber = EthernetIPDeviceTemplate.this.lineNumber;
		}

		@Override
		public String getMessage()
		{
			return "Line " + lineNumber + ": " +
					(currentKeyword != null ? currentKeyword + ": " : "") +
					super.getMessage();
		}
	}
}
