/*
 * SHELL Modbus start/end address editor
 */
package unnamed;

public class ModbusRangeCellEditor {
}
