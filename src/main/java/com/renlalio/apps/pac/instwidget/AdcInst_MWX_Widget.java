/*
 * Shows a Modbus write instruction through the setters inherited from ModbusWidgetBase, which
 * receive the status bits and error text, connection details, polling settings, word options,
 * address and tag source. Only getEnableStates and applyFontStyle are overridden. getEnableStates
 * reads the bound AdcInst_MWX to decide its single flag.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcInst_MWX;

public class AdcInst_MWX_Widget extends ModbusWidgetBase {

    // ------------------------------------------------
    // Constructors
    // ------------------------------------------------

    public AdcInst_MWX_Widget() {
        super( "MODBUS WRITE" );
    }

    // ------------------------------------------------
    // Subclass Interface
    // ------------------------------------------------

    @Override
    protected boolean[] getEnableStates() {
        // The cast throws ClassCastException if another instruction type is bound. The one flag is
        // true exactly when auto polling is off, so enabling auto polling turns it false.
        AdcInst_MWX instruction = (AdcInst_MWX) super.instruction;
        return new boolean[]{
                !instruction.getAutoPolling(),
        };
    }

    @Override
    protected void applyFontStyle( boolean font ) {
        AdcInst_MWX instruction = (AdcInst_MWX) super.instruction;

        setStatus(
                instruction.getBusyBit(),
                instruction.getCompleteBit(),
                instruction.getSuccessBit(),
                instruction.getErrorBit(),
                instruction.getTimeoutBit(),
                instruction.getErrorString(),
                font
        );

        // Only a port option of 0 passes true in the first position. For example, option 1 passes
        // false, while the port name, IP address, TCP port and node number are still passed.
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

        // Selects which tag source is active: 0 for indexed tags, 1 for the tag list, 2 for the
        // string tag. Each setter still gets its full data and only the flag differs, so at most
        // one view is marked active. For example, a value of 3 marks none.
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
