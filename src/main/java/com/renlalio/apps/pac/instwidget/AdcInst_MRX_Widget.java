/*
 * Shows a Modbus read instruction by passing its settings to the setters inherited from
 * ModbusWidgetBase, which cover status bits and error text, connection, polling, word options,
 * address and tag source. No layout is built here; the constructor supplies only the title.
 * getEnableStates ties its single flag to the instruction's auto polling setting.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_MRX;

public class AdcInst_MRX_Widget extends ModbusWidgetBase {

    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------

    public AdcInst_MRX_Widget() {
        super( "MODBUS READ" );
    }

    // ------------------------------------------------
    // Subclass Interface
    // ------------------------------------------------

    @Override
    protected boolean[] getEnableStates() {
        // The cast throws ClassCastException for another instruction type. The flag is true
        // exactly when auto polling is off.
        AdcInst_MRX instruction = (AdcInst_MRX) super.instruction;
        return new boolean[]{
                !instruction.getAutoPolling(),
        };
    }

    @Override
    protected void applyFontStyle( boolean font ) {
        AdcInst_MRX instruction = (AdcInst_MRX) super.instruction;

        setStatus(
                instruction.getBusyBit(),
                instruction.getCompleteBit(),
                instruction.getSuccessBit(),
                instruction.getErrorBit(),
                instruction.getTimeoutBit(),
                instruction.getErrorString(),
                font
        );

        // Only a port option of 0 passes true first. For example, option 1 passes false, along
        // with the port name, IP address, TCP port and node number.
        setConnection(
                instruction.getPortOpt() == 0,
                instruction.getPortName(),
                instruction.getSlaveIpAddress(),
                instruction.getModbusTcpPort(),
                instruction.getSlaveNodeNum()
        );

        setPolling(
                instruction.getAutoPolling(),
                instruction.getPollingRate(),
                instruction.getPollingOffset(),
                instruction.isSkipExecutionUseValid(),
                instruction.getQueueFullPercent()
        );

        setWordOptions(
                instruction.getMap32To16Bit(),
                instruction.getWordSwap()
        );

        setAddress(
                instruction.getModbusAddress(),
                instruction.getModbusAddressing(),
                instruction.getModbusFunctionCodeText()
        );

        // The option picks the active tag view: 1 for the tag list, 0 for indexed tags, 2 for the
        // string tag. All three setters receive their data and only one flag differs. A value
        // outside 0 to 2 marks none as active.
        int sequentialOpt = instruction.getSequentialOpt();
        setTagList(
                instruction.getNumberOfTags(),
                instruction.getModbusTagnames(),
                sequentialOpt == 1,
                font
        );

        setIndexedTags(
                instruction.getStartTag(),
                instruction.getStartingIndex(),
                instruction.getEndIndex(),
                sequentialOpt == 0,
                font
        );

        setStringTag(
                instruction.getStringTag(),
                instruction.getStringLength(),
                instruction.getByteSwap(),
                sequentialOpt == 2,
                font
        );

    }


}
