/*
 * Compiles an "EMSG" EtherNet/IP message instruction into numbered operand slots from an
 * AdcInst_EMSG and the PLC's device configuration. The named device supplies its ID number and the
 * message's position, the service name becomes a small option code, and the service, class,
 * instance and attribute IDs follow as constants. Input and output data arrays are checked against
 * their tags' element counts before being added, and five status bits plus an error string fill
 * slots 18 to 23. Lookup failures are recorded on the resolver rather than thrown.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_EMSG;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.plc.AdcPlc;

import java.util.ArrayList;

public class EipMessageInstruction extends ElementInstruction {
    public EipMessageInstruction(ProjectCompiler r,
                                 AdcInstruction lei,
                                 EnableInput rung) {
        super(r, "EMSG", lei, rung);
        // The instruction held by the superclass is cast to AdcInst_EMSG, so any other type throws
        // ClassCastException.
        AdcInst_EMSG emsg = (AdcInst_EMSG) this.getInstruction();

        reserveOperand(1);
        addEnableInput(2, rung, OperandCategory.CAT_BOOLEAN_IN);

        putInt(3, 512);
        putInt(4, 512);

        AdcPlc plc = this.getCompiler().getPlcConfig();
        String devName = emsg.getDeviceName();
        AdcEthernetIPDevice dev = plc.getEIPDevice(devName);
        if (dev == null) {
            r.addErrorKind(CompileException.ErrorCode.EIP_DEVICE_NOT_FOUND, devName);
        } else {
            int nid = dev.getIdNumber();
            putInt(5, nid);
            String msgName = emsg.getConnectionName();

            /*
             * Unconnected messages use index 0; explicit messages use their
             * 1-based position among the device's explicit messages.
             * -1 if no matching message is found.
             */
            int switchIndex = -1;
            if (msgName != null && msgName.trim().equals("Unconnected MSG")) {
                switchIndex = 0;
            } else {
                // Only EXP_MSG messages advance the counter, so the result is a 1-based rank among
                // explicit messages; for [EXP "A", other, EXP "B"] and name "B" the counter
                // reaches 1 at A, skips the other and yields 2. Stored names and msgName are both
                // trimmed before comparing.
                int i = 0;
                ArrayList<AdcEthernetIPMessage> messages = ((AdcEthernetIPClient) dev).getMessages();
                for (AdcEthernetIPMessage msg : messages) {
                    if (msg.getMessageType() == AdcEthernetIPMessage.MessageType.EXP_MSG) {
                        i++;
                        String currentName = msg.getName();
                        if (currentName != null && msgName != null
                                && currentName.trim().equals(msgName.trim())) {
                            switchIndex = i;
                            break;
                        }
                    }
                }
            }
            putInt(6, switchIndex);
        }
        int serviceOpt = 0;
        String serviceName = emsg.getServiceName();
        // Trimmed service names map to 1, 2 or 3; null or any other name leaves 0.
        if (serviceName != null && serviceName.trim().equals("Assy:Get Single Attribute")) {
            serviceOpt = 1;
        } else if (serviceName != null && serviceName.trim().equals("Assy:Set Single Attribute")) {
            serviceOpt = 2;
        } else if (serviceName != null && serviceName.trim().equals("Generic")) {
            serviceOpt = 3;
        }
        putInt(7, serviceOpt);
        putInt(8, emsg.getServiceId());
        putInt(9, emsg.getClassId());
        putInt(10, emsg.getInstanceId());
        // Slot 11 holds -1 when the attribute ID is not in use, so the attribute value is written
        // only when it is enabled.
        if (emsg.getUseAttributeId()) {
            putInt(11, emsg.getAttributeId());
        } else {
            putInt(11, -1);
        }

        putInt(12, emsg.getInputEnable() ? 1 : 0);
        AdcDataOperand in = emsg.getInputDataArray();
        int inputElements = emsg.getInputElements();
        // The check runs only when input is enabled and a tag is set; 10 requested elements
        // against an 8-element tag records ARRAY_INDEX_OOR. Slots 13 and 14 are filled either way.
        if (emsg.getInputEnable() && in != null) {
            if (inputElements > in.getTag().getElementCount()) {
                r.addErrorKind(CompileException.ErrorCode.ARRAY_INDEX_OOR,
                        "Input Data Array");
            }
        }
        addTagOperand(13, in, OperandCategory.CAT_ANY_AR, false);
        putInt(14, inputElements);

        putInt(15, emsg.getOutputEnable() ? 1 : 0);
        AdcDataOperand out = emsg.getOutputDataArray();
        int outputElements = emsg.getOutputElements();
        // Same bounds check as the input array, applied to the output array.
        if (emsg.getOutputEnable() && out != null) {
            if (outputElements > out.getTag().getElementCount()) {
                r.addErrorKind(CompileException.ErrorCode.ARRAY_INDEX_OOR,
                        "Output Data Array");
            }
        }
        addTagOperand(16, out, OperandCategory.CAT_ANY_AR, false);
        putInt(17, outputElements);

        addTagOperand(18, emsg.getBusyBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
        addTagOperand(19, emsg.getCompleteBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
        addTagOperand(20, emsg.getSuccessBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
        addTagOperand(21, emsg.getErrorBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
        addTagOperand(22, emsg.getTimeoutBit(), OperandCategory.CAT_BOOLEAN_OUT, false);
        addTagOperand(23, emsg.getErrorString(), OperandCategory.CAT_STRING_OUT, false);
    }
}
