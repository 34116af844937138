/*
 * Gives the tags of a project their Modbus addresses under the project's Modbus address option
 * and keeps the address ranges found, one list per Modbus table: coils, discrete inputs, input
 * registers and holding registers.
 */
package unnamed;

import java.util.Vector;

import com.renlalio.common.model.ftp.ModbusRangeItem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcModbusAddress;
import com.renlalio.common.model.tag.AdcTag;

public final class ModbusAddressHelper {

    private static Vector<ModbusRangeItem> coils = new Vector<>();
    private static Vector<ModbusRangeItem> discreteInputs = new Vector<>();
    private static Vector<ModbusRangeItem> inputRegisters = new Vector<>();
    private static Vector<ModbusRangeItem> holdingRegisters = new Vector<>();

    private ModbusAddressHelper() {
    }

    /** Assigns the Modbus addresses of tags under option and fills the four range lists. */
    public static void assignAddresses(AdcModbusAddress option, Vector<AdcTag> tags) {
        coils = new Vector<>();
        discreteInputs = new Vector<>();
        inputRegisters = new Vector<>();
        holdingRegisters = new Vector<>();
        for (AdcTag tag : tags) {
            for (AdcAbstractTag leaf : tag.getStructureLeafTags()) {
                AdcTag element = (AdcTag) leaf;
                int start = element.getModbusStartAddr();
                if (start <= 0) {
                    continue;
                }
                ModbusRangeItem item = new ModbusRangeItem(start, element.getModbusLastAddr(), element.getTagSystemId().getLongValue(), element.getDataType());
                (start < 100000 ? coils : start < 300000 ? discreteInputs : start < 400000 ? inputRegisters : holdingRegisters).add(item);
            }
        }
    }

    public static Vector<ModbusRangeItem> getCoils() {
        return coils;
    }

    public static Vector<ModbusRangeItem> getDiscreteInputs() {
        return discreteInputs;
    }

    public static Vector<ModbusRangeItem> getInputRegisters() {
        return inputRegisters;
    }

    public static Vector<ModbusRangeItem> getHoldingRegisters() {
        return holdingRegisters;
    }
}
