/*
 * One data block of an EtherNet/IP I/O message: target-to-originator (input),
 * originator-to-target (output) or configuration data. It holds the block's enable flag,
 * connection point, RPI, delivery (multicast or unicast), status header, size and either a tag
 * array or a table of typed parameters, with the limits the device description puts on them.
 */
package com.renlalio.common.model.plc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import com.renlalio.common.model.EditableModel;
import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.DataType;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.ParameterBounds;
import com.renlalio.common.model.plc.EthernetIPDeviceTemplate.Range;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;

public class EthernetIPMessageData implements ModelObject, EditableModel {

	public enum MessageDataType {
		TARG_TO_ORIG, ORIG_TO_TARG, CONFIG, UNKNOWN
	}

	/** Columns of a parameter table row. */
	private static final int COLUMN_DATA_TYPE = 1;
	private static final int COLUMN_VALUE = 4;

	/** Bytes of data a connection carries, directly and through a routed path. */
	private static final int MAX_CONNECTION_SIZE = 509;
	private static final int MAX_ROUTED_SIZE = 500;

	@XmlElement
	private boolean enable = true;
	@XmlElement
	private Integer connectionPoint;
	private Range connectionPointRange;
	@XmlElement
	private int rpiTime;
	private Range rpiRange;
	@XmlElement
	private int castingOption = AdcEthernetIPMessage.CASTING_MULTICAST;
	private boolean deliverySelectable = true;
	@XmlElement
	private boolean includeStatusHeader;
	@XmlElement
	private int size;
	private Range sizeRange;
	@XmlElement
	private boolean arraySelected = true;
	@XmlElement
	private AdcDataOperand dataArray;
	@XmlElement
	private int numberElements;
	@XmlElement
	private boolean generic = true;
	private List<ParameterBounds> bitsParamPairs = new ArrayList<>();
	private List<List<Object>> tableData = new ArrayList<>();
	/** The parameter table as the project file keeps it, filled just before a save. */
	@XmlElement(name = "tableRow")
	private List<TableRow> savedTableRows;

	/** A parameter table row in the project file: its name, data type and value. */
	static class TableRow {
		@XmlElement
		String name;
		@XmlElement
		DataType dataType;
		@XmlElement
		String value;
	}

	public EthernetIPMessageData() {
	}

	/** Data of the given kind as the connection describes it; generic when there is none. */
	public EthernetIPMessageData(EthernetIPDeviceTemplate.Connection connection, MessageDataType type) {
		generic = connection == null;
		if (connection == null) {
			return;
		}
		switch (type) {
		case TARG_TO_ORIG:
			connectionPoint = connection.getTOConnectionPoint();
			connectionPointRange = connection.getTOConnectionPointRange();
			rpiRange = connection.getTORpi();
			sizeRange = connection.getTOSize();
			includeStatusHeader = connection.isTOStatusHeaderIncluded();
			deliverySelectable = connection.isTOMulticast() && connection.isTOUnicast();
			castingOption = connection.isTOMulticast() ? AdcEthernetIPMessage.CASTING_MULTICAST
					: AdcEthernetIPMessage.CASTING_UNICAST;
			bitsParamPairs = connection.getTOBitsParamPairs();
			break;
		case ORIG_TO_TARG:
			connectionPoint = connection.getOTConnectionPoint();
			connectionPointRange = connection.getOTConnectionPointRange();
			rpiRange = connection.getOTRpi();
			sizeRange = connection.getOTSize();
			includeStatusHeader = connection.isOTStatusHeaderIncluded();
			deliverySelectable = false;
			castingOption = AdcEthernetIPMessage.CASTING_UNICAST;
			bitsParamPairs = connection.getOTBitsParamPairs();
			break;
		case CONFIG:
			connectionPoint = connection.getConfigInstance();
			connectionPointRange = connection.getConfigInstanceRange();
			sizeRange = connection.getConfigSize();
			deliverySelectable = false;
			bitsParamPairs = connection.getConfigBitsParamPairs();
			arraySelected = bitsParamPairs == null || bitsParamPairs.isEmpty();
			break;
		default:
			break;
		}
		if (bitsParamPairs == null) {
			bitsParamPairs = new ArrayList<>();
		}
		if (rpiRange != null && rpiRange.getInit() instanceof Number) {
			rpiTime = ((Number) rpiRange.getInit()).intValue();
		}
		Integer initSize = getInitSize();
		size = initSize != null ? initSize : 0;
		tableData = bitsParamPairs.stream().map(pair -> {
			List<Object> row = new Vector<>();
			row.add(pair.getParameter() != null ? pair.getParameter().getName() : null);
			row.add(pair.getParameter() != null ? pair.getParameter().getDataType() : null);
			row.add(null);
			row.add(null);
			row.add(pair.getParameter() != null && pair.getParameter().getValue() != null
					? pair.getParameter().getValue().getInit() : null);
			return row;
		}).collect(Collectors.toList());
	}

	public static String getMessageTypeDescription(MessageDataType type) {
		switch (type) {
		case TARG_TO_ORIG:
			return "T->O (Input)";
		case ORIG_TO_TARG:
			return "O->T (Output)";
		case CONFIG:
			return "Configuration";
		default:
			return "";
		}
	}

	public static String getEnableDescription(MessageDataType type) {
		return "Enable " + getMessageTypeDescription(type);
	}

	public boolean isGeneric() {
		return generic;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public Integer getConnectionPoint() {
		return connectionPoint;
	}

	public void setConnectionPoint(Integer connectionPoint) {
		this.connectionPoint = connectionPoint;
	}

	public Range getConnectionPointRange() {
		return connectionPointRange;
	}

	public int getRPITime() {
		return rpiTime;
	}

	public void setRPITime(int rpiTime) {
		this.rpiTime = rpiTime;
	}

	/** The RPI the data block runs at; configuration data has none. */
	public int getRPITime(MessageDataType type) {
		return type == MessageDataType.CONFIG ? 0 : rpiTime;
	}

	public boolean isRpiTimeVariable() {
		return rpiRange == null || rpiRange.isEditable();
	}

	public Integer getMinRPITime() {
		return rpiRange != null ? rpiRange.getMinOrElse().intValue() : 0;
	}

	public Integer getMaxRPITime() {
		return rpiRange != null ? rpiRange.getMaxOrElse().intValue() : Integer.MAX_VALUE;
	}

	public int getCastingOption() {
		return castingOption;
	}

	public void setCastingOption(int castingOption) {
		this.castingOption = castingOption;
	}

	/** Delivery of the block: chosen for input data, unicast for the others. */
	public int getCastingOption(MessageDataType type) {
		return type == MessageDataType.TARG_TO_ORIG ? castingOption : AdcEthernetIPMessage.CASTING_UNICAST;
	}

	public boolean isDeliverySelectable() {
		return deliverySelectable;
	}

	public boolean getIncludeStatusHeader() {
		return includeStatusHeader;
	}

	public void setIncludeStatusHeader(boolean includeStatusHeader) {
		this.includeStatusHeader = includeStatusHeader;
	}

	/** Only output data carries the run/idle status header. */
	public boolean isStatusHeaderIncluded(MessageDataType type) {
		return type == MessageDataType.ORIG_TO_TARG && includeStatusHeader;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isSizeVariable() {
		return sizeRange == null || sizeRange.isEditable();
	}

	/** Size the description gives as the start value, or null. */
	public Integer getInitSize() {
		if (sizeRange == null) {
			return null;
		}
		Object init = sizeRange.getInit();
		return init instanceof Number ? ((Number) init).intValue() : null;
	}

	/** Smallest size the description allows, 0 when it sets none. */
	public int getMostMinSize(MessageDataType type) {
		return sizeRange != null && sizeRange.getMin() != null ? sizeRange.getMin().intValue() : 0;
	}

	/**
	 * Largest size the description and the connection path allow: the data a connection carries,
	 * less the run/idle header where the block has one and the route where routing is on.
	 */
	public int getLeastMaxSize(MessageDataType type, boolean routingEnabled) {
		int limit = (routingEnabled ? MAX_ROUTED_SIZE : MAX_CONNECTION_SIZE) - (isStatusHeaderIncluded(type) ? 4 : 0);
		return sizeRange != null && sizeRange.getMax() != null ? Math.min(sizeRange.getMax().intValue(), limit) : limit;
	}

	public boolean getArraySelected() {
		return arraySelected;
	}

	public void setArraySelected(boolean arraySelected) {
		this.arraySelected = arraySelected;
	}

	public AdcDataOperand getDataArray() {
		return dataArray;
	}

	public void setDataArray(AdcDataOperand dataArray) {
		this.dataArray = dataArray;
	}

	public int getNumberElements() {
		return numberElements;
	}

	public void setNumberElements(int numberElements) {
		this.numberElements = numberElements;
	}

	/** Parameter table rows: name, data type, bits, offset, value. */
	public List<List<Object>> getTableData() {
		return tableData;
	}

	public void setTableData(List<List<Object>> tableData) {
		this.tableData = tableData != null ? tableData : new ArrayList<>();
	}

	private List<Object> column(int index) {
		return tableData.stream().map(row -> row.size() > index ? row.get(index) : null).collect(Collectors.toList());
	}

	public List<DataType> getDataTypes() {
		return column(COLUMN_DATA_TYPE).stream().map(o -> (DataType) o).collect(Collectors.toList());
	}

	public List<Object> getInputValues() {
		return column(COLUMN_VALUE);
	}

	public List<Integer> getStartBits() {
		return bitsParamPairs.stream().map(ParameterBounds::getStart).collect(Collectors.toList());
	}

	public List<Integer> getSizesInBits() {
		return bitsParamPairs.stream().map(ParameterBounds::getSize).collect(Collectors.toList());
	}

	public List<Range> getValueRanges() {
		return bitsParamPairs.stream().map(pair -> pair.getParameter() != null ? pair.getParameter().getValue() : null)
				.collect(Collectors.toList());
	}

	public String getParameterName(int row) {
		return row < bitsParamPairs.size() && bitsParamPairs.get(row).getParameter() != null
				? bitsParamPairs.get(row).getParameter().getName() : null;
	}

	/** Bits of the row: its size in the description, else the whole data type. */
	public int getNumBits(int row, DataType dataType) {
		Integer bits = row < bitsParamPairs.size() ? bitsParamPairs.get(row).getSize() : null;
		return bits != null ? bits : (dataType != null ? dataType.getMaxSizeInBits() : 0);
	}

	/** The bits of the row, followed by its start bit in brackets when the description gives one. */
	public String getBitsString(int row, DataType dataType) {
		Integer start = row < bitsParamPairs.size() ? bitsParamPairs.get(row).getStart() : null;
		return getNumBits(row, dataType) + (start != null ? "[" + start + "]" : "");
	}

	/** Called by JAXB before a save. */
	private void beforeMarshal(Marshaller marshaller) {
		savedTableRows = tableData.stream().map(row -> {
			TableRow saved = new TableRow();
			saved.name = (String) row.get(0);
			saved.dataType = (DataType) row.get(COLUMN_DATA_TYPE);
			saved.value = row.get(COLUMN_VALUE) != null ? row.get(COLUMN_VALUE).toString() : null;
			return saved;
		}).collect(Collectors.toList());
	}

	/** Called by JAXB after a read: the table's values take their data type's form again. */
	private void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		if (savedTableRows != null) {
			tableData = savedTableRows.stream().map(saved -> (List<Object>) new Vector<Object>(Arrays.asList(saved.name, saved.dataType, null, null,
					saved.dataType != null && saved.value != null ? saved.dataType.parseOrDefault(saved.value, null) : saved.value)))
					.collect(Collectors.toList());
		}
	}

	/** A bit offset with its byte offset: 10 gives "10 (1)". */
	public String getOffsetString(int offset) {
		return offset + " (" + (offset / 8) + ")";
	}
}
