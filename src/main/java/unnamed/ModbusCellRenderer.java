/*
 * Renderer of the Modbus address cells of the data view tables: the address centred, blank when the tag has none,
 * as the structure element table's ModbusAddressRenderer shows it.
 */
package unnamed;

public class ModbusCellRenderer extends ModbusAddressRenderer {
}
