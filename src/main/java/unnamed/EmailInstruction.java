/*
 * Compiles an "EMAIL" instruction into numbered operand slots: the server, chosen by IP address or
 * by a configured mail account, then sender, up to four recipients, subject, message, optional
 * attachments and status tags. Problems are reported to the resolver as errors or warnings while
 * the slots are still filled, so compilation goes on. The project logger data decides whether the
 * error/event file and log file attachments have anything to point at.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_EMAIL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.tag.AdcConstTag;

import java.util.stream.Stream;

public class EmailInstruction extends ElementInstruction {
    public EmailInstruction(ProjectCompiler r,
                            AdcInstruction lei,
                            EnableInput rung) {
        super(r, "EMAIL", lei, rung);
        AdcInst_EMAIL email = (AdcInst_EMAIL) lei;

        reserveOperand(1);
        addEnableInput(2, rung, OperandCategory.CAT_BOOLEAN_IN);
        putInt(3, 1);

        // An IP server puts 0 in slot 4 and the address string in slot 5; a named account puts 1
        // in slot 4 and the account's index from the PLC config in slot 5.
        if (email.getServerTypeEnum() == AdcInst_EMAIL.ServerType.IP_ADDRESS) {
            putInt(4, 0);
            addStringOperand(email.getSmtpIpAddress(), 5, true);
        } else {
            int mailIndex =
                    r.getPlcConfig().getInternetServiceIndex(email.getSecureServerName());
            // A negative index is reported as MAIL_ACCOUNT_NOT_SELECTED, and the constants for
            // slots 4 and 5 are still added afterwards.
            if (mailIndex < 0) {
                r.addErrorKind(CompileException.ErrorCode.MAIL_ACCOUNT_NOT_SELECTED);
            }
            putInt(4, 1);
            putInt(5, mailIndex);
        }

        // From here a running counter numbers the slots: sender 6, recipients 8 to 11, subject 12,
        // message 13, attachment flags and values 14 to 17, status tags 18 to 21 and the error
        // response 22.
        int operandIndex = 6;
        addOperand(operandIndex++, email.getSrcEmailTag(), OperandCategory.CAT_STRING_IN, true, "From");
        putInt(operandIndex++, 0);

        // At least one destination address is required
        if (Stream.of(
                email.getEmail1Tag(),
                email.getEmail2Tag(),
                email.getEmail3Tag(),
                email.getEmail4Tag()
        ).allMatch(s -> s == null)) {
            r.addErrorKind(CompileException.ErrorCode.NULL_TAG, "destination addresses", 1);
        }

        // All four recipient calls are made whichever tags are null, so the counter always
        // advances by four and the later slots keep their numbers.
        addOperand(operandIndex++, email.getEmail1Tag(), OperandCategory.CAT_STRING_IN, false);
        addOperand(operandIndex++, email.getEmail2Tag(), OperandCategory.CAT_STRING_IN, false);
        addOperand(operandIndex++, email.getEmail3Tag(), OperandCategory.CAT_STRING_IN, false);
        addOperand(operandIndex++, email.getEmail4Tag(), OperandCategory.CAT_STRING_IN, false);
        addOperand(operandIndex++, email.getSubject(), OperandCategory.CAT_STRING_IN, true, "Subject");
        addOperand(operandIndex++, email.getMessage(), OperandCategory.CAT_STRING_IN, true, "Message");

        AdcPlcLoggerData alc = r.getProject().getLoggerData();

        // Warn if the error/event file is to be attached but the logger
        // has no system error file enabled

        boolean attachErrEvtFile = email.getAttachEventErrorOption();
        if (attachErrEvtFile) {
            if (!alc.getSysErrFileOption()) {
                r.addSeverityError(CompileException.ErrorCode.MAIL_MISSING_ERR_EVT_FILE,
                        CompileException.Severity.warning);
            }
        }

        // Attach error/event file
        putInt(operandIndex++, attachErrEvtFile ? 1 : 0);
        AdcConstTag errFile = alc.getErrorEventFile();
        // The file operand goes in only when attachment is on and the logger has an error/event
        // file; otherwise slot 15 gets 0 and the counter still moves by one.
        if (attachErrEvtFile && errFile != null) {
            addOperand(operandIndex++, new AdcDataOperand(9, errFile), OperandCategory.CAT_STRING_IN, false);
        } else {
            putInt(operandIndex++, 0);
        }

        // Warn if the log file is to be attached but the logger has no valid tags
        boolean attachLog = email.getAttachLogfileOption();
        if (attachLog) {
            // The warning fires when the validated tag list holds no non-null entry, which
            // includes an empty list.
            if (alc.getValidatedTags().stream()
                    .noneMatch(t -> t != null)) {
                r.addSeverityError(CompileException.ErrorCode.MAIL_MISSING_LOG_FILE,
                        CompileException.Severity.warning);
            }
        }

        putInt(operandIndex++, attachLog ? 1 : 0);
        if (attachLog) {
            addOperand(operandIndex++,
                    new AdcDataOperand(9, alc.getLogFilePrefix()),
                    OperandCategory.CAT_STRING_IN, false);
        } else {
            putInt(operandIndex++, 0);
        }

        // The status tags take the four slots from the counter onward without advancing it, which
        // is why the error response is placed at counter plus 4.
        addOperands(new AdcDataOperand[]{
                        email.getInprogressTag(),
                        email.getSentStatus(),
                        email.getSuccessTag(),
                        email.getErrorTag(),
                },
                new int[]{
                        operandIndex,
                        operandIndex + 1,
                        operandIndex + 2,
                        operandIndex + 3
                });
        addOperandAt(email.getErrorResponseTag(), operandIndex + 4, 0, false);
    }
}
