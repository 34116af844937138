/*
 * A compiler diagnostic carrying an ErrorCode, a Severity and message arguments, and, when raised
 * while a rung is current, the task, rung index and column it came from. The message text is built
 * once at construction by ErrorCode.formatMessage, either from an inline format string or from the
 * "core/conf/AdcCompilerMessages" resource keyed by the code's name, and it is logged at once.
 * Equality and hashing cover the code, severity, arguments and location, so duplicate diagnostics
 * compare equal; ordering uses location only. Severity supplies a display icon, and ErrorCode may
 * hold a help topic and the rules for choosing an inline message.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

import java.util.Arrays;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CompileException extends Exception implements Comparable<Object>
{
    private ErrorCode errorCode;
    private Severity severity;
    private Object[] args;
    private AdcTask task=null;
    /**
     * Rung and column stay -1 when no location was captured.
     */
    private int rung;
    private int column;

    public CompileException(ProjectCompiler context, ErrorCode errorCode, Severity severity, Object...msgArgs)
    {
        this(context, errorCode, severity, (Throwable)null, msgArgs);
    }

    public CompileException(ProjectCompiler context, ErrorCode errorCode, Severity severity, Throwable throwable, Object...msgArgs)
    {
        // The message is formatted from the arguments before any field is set, so formatMessage
        // must not depend on instance state.
        super(errorCode.formatMessage(throwable, msgArgs));
        this.severity = Severity.error;
        this.task = null;
        this.rung = -1;
        this.column = -1;
        this.errorCode = errorCode;
        this.severity = severity;
        this.args = msgArgs;
        RungElement rungElement;
        // A location is captured only when a context exists and has a current RungElement; the
        // task is looked up by the context's current task number.
        if ((context!= null) && (null!= (rungElement = context.getCurrentRung())))
        {
            this.task = context.getProject().findTask(context.getTaskNumber());
            // getRungIndices returns the rung index first and the column second.
            int[] r = rungElement.getRungIndices();
            this.rung = r[0];
            this.column = r[1];
        }
        ErrorLogger.log(ErrorLogger.COMPILER, getMessage());
        // Setting the STACKTRACE system property logs the cause's stack trace, or this exception's
        // when there is no cause.
        if (System.getProperty("STACKTRACE") != null) ErrorLogger.log(throwable==null?this:throwable);
    }

    public String getLocatedMessage()
    {
        // Newlines are flattened so the message fits on one line.
        String msg=super.getMessage().replace('\n', ' ');
        // The reported rung is the id of the rung at the stored index; the stored column is halved
        // and made 1-based, e.g. 4 prints as column 3.
        if (null!=this.task) msg=msg + " at rung "+ this.task.getProgram().getRung(this.rung).getRungId()+" column "+((this.column/2+1))+" of '"+this.task.getTaskName()+"'";
        return msg;
    }

    public String getHelpTopic()
    {
        // Null unless the code was declared with a help topic, e.g. TAG_MEM_OVERFLOW or
        // TASK_MISSING_PROGRAM.
        return this.errorCode == null ? null : this.errorCode.getHelpTopic();
    }

    public ErrorCode getErrorCode()
    {
        return this.errorCode;
    }

    public AdcTask getTask()
    {
        return this.task;
    }

    public Severity getSeverity()
    {
        return this.severity;
    }

    public Object[] getArgs()
    {
        return this.args;
    }

    public String getTaskName()
    {
        AdcTask task=getTask();
        return task!=null?task.getTaskName():"";
    }

    /**
     * Returns the stored rung index, not the rung id shown in getLocatedMessage.
     */
    public int getRung()
    {
        return this.rung;
    }

    public int getColumn()
    {
        return this.column;
    }

    @Override
    public boolean equals(Object obj)
    {
        if ((obj instanceof CompileException))
        {
            CompileException ce = (CompileException)obj;
            // Tasks are compared by identity and arguments element by element.
            return (this.errorCode == ce.errorCode) && (this.severity == ce.severity) && (Arrays.equals(this.args, ce.args)) && (this.task == ce.task) && (this.rung == ce.rung) && (this.column == ce.column);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Argument hashes are combined with XOR, matching the element-wise equality used in
        // equals.
        return Arrays.stream(args).mapToInt(Objects::hashCode).reduce(0, (a, b) -> a ^ b) ^ this.errorCode.hashCode() ^ this.severity.hashCode() ^ Objects.hashCode(this.task) ^ this.rung ^ this.column;
    }

    public int compareLocation(CompileException e)
    {
        // Orders by rung index, then by column; diagnostics without a location (-1) sort before
        // located ones.
        return this.rung != e.rung ? this.rung - e.rung : this.column - e.column;
    }

    @Override
    public int compareTo(Object obj)
    {
        // Any argument that is not a CompileException causes a ClassCastException.
        return compareLocation((CompileException)obj);
    }

    public static enum Severity
    {
        fault("forbidden"),  error("error_square"),  warning("warning_triangle");

        private Icon icon;

        private Severity(String res)
        {
            // Each severity loads its icon "apps/images/<name>.png" once, when the enum is
            // initialized.
            this.icon = new ImageIcon(ResourceLoader.getResource("apps/images/" + res + ".png"));
        }

        public Icon getIcon()
        {
            return this.icon;
        }

        @Override
        public String toString()
        {
            String name=name();
            // Capitalizes the constant name, e.g. warning becomes "Warning".
            return name.substring(0, 1).toUpperCase() + name.substring(1);
        }
    }

    public static enum ErrorCode
    {
        INTERNAL_ERROR, INTERNAL_ERR_TOKEN,
        NULL_TAG(new String[] { "Tag missing in %s" }),
        DERIVED_TAG,
        WRONG_NUM_IO_TAGS,
        INVAL_TAG_TYPE, NON_NUMBER_TAG_TYPE,
        MIXED_TAG_TYPES,
        INVAL_TAG_CATEGORY,
        UNDEFINED_TAG,
        TOO_MANY_FORCE_TAGS,
        ARRAY_FORCE_TAG,
        UNDEFINED_FORCE_TAG,
        UNDEFINED_LOGGER_TAG,
        UNDEFINED_TAG_SYS_ID,
        INVAL_TAG_SYS_ID,
        INVAL_CONST, NO_SYSTEM_ID, SIZE_ERR_TAGS,
        GET_TYPE_ERR,
        TAG_MEM_OVERFLOW("RUN_V_STOP"),
        FILE_ERR_READ, FILE_ERR_WRITE,
        OBJ_CREATE_ERR,
        OBJ_CREATE_ERR_CLASS_SEARCH,
        OBJ_CREATE_ERR_CONSTR_SEARCH,
        OBJ_CREATE_ERR_CONSTR_ACCESS,
        OBJ_CREATE_ERR_METHOD_SEARCH,
        OBJ_CREATE_ERR_METHOD_ACCESS,
        INVAL_CMD_CODE, SIZE_ERR_CODE, SIZE_ERR_DATA, SIZE_ERR_NAMED_DATA,
        SIZE_ERR_RETENTIVE_TAGS(new String[] { "Size of retentive tags %,d bytes exceeds the maximum of %,d bytes.\nPlease reduce the amount of retentive tags." }),
        SIZE_ERR_INST_BUFFERS, INCOMPLETE_RUNG, INVAL_CONSTRUCT,
        REDUNDANT_RUNG, MISSING_RUNG, INVAL_END_RUNG, INVAL_NEXT_RUNG, INVAL_LOOP_RUNG, INVAL_DEAD_RUNG, INVAL_LOOP_BACK_RUNG, UNREACHABLE_RUNGS,
        NULL_STR, NULL_STR_SIZE,
        MATH_SYNTAX_ERR, MATH_INVAL_TOKEN, MATH_PAREN_ERR, MATH_INVAL_CELL, MATH_INVAL_RANGE, MATH_RANGE_CONTEXT_ERR, MATH_NON_RANGE_ERR,
        PORT_NOT_FOUND, INVAL_PORT_TYPE,
        LCD_NOT_FOUND, LCD_NOT_SUPPORTED,
        SUBTASK_NOT_FOUND,
        INVAL_PARAM_TYPE, NULL_PARAM, ARRAY_PARAM,
        INVAL_1D_ROW, NULL_2D_ROW, NULL_ARRAY_COL,
        INVAL_INDEX_SYNTAX, INVAL_INDEX_ROW, INVAL_INDEX_COL, INDEX_TOO_LARGE_ROW, INDEX_TOO_LARGE_COL, ARRAY_INDEX_OOR, INVAL_START_END_INDEX, SOURCE_INDEX_OOR,
        INDEX_NOT_CONST, NULL_INDEX,
        CMD_CODE_ERR_TOKEN, CMD_CODE_ERR_PARSE, CMD_CODE_ERR_OPR, CMD_CODE_ERR_CMD, CMD_CODE_ERR_CODECMD,
        INVAL_STR_SIZE, INVAL_INIT_VALUE_SIZE,
        NO_BEGIN_LOOP, INVAL_LOOP_NAME, NO_END_LOOP, INVAL_FOR_CMD, INVAL_LOOP_TARGET,
        PID_NOT_ALLOWED, GSR_NOT_ALLOWED, GSW_NOT_ALLOWED, GSRW_NOT_SUPPORTED, CALL_TASK_NOT_ALLOWED,
        BYTE_RANGE_ERROR,
        HS_MODULE_NOT_FOUND, HS_INSTRUCTION_NOT_SUPPORTED,
        EIP_DEVICE_NOT_FOUND,
        GS_MODULE_NOT_FOUND,
        GS_INST_TOO_MANY,
        TOTAL_LENGTH_TOO_LONG,
        AFIND_HEX_TOO_LONG,
        NONLINEAR_ORDER_ERROR,
        LENGTH_ERR_DATA,
        SIZE_ERR_SCANLIB_NAMED_DATA,
        ZINPUT_NOT_AVAILABLE_FOR_USE,
        NON_INTEGRAL_BOW_BASE, NON_INTEGRAL_BOW_INDEX, BOW_INDEX_OUT_OF_RANGE, HSO_NOT_ALLOWED, HSI_NOT_ALLOWED, IM_COUNT_TOO_BIG,
        INVAL_DIRECTION_SETTING,
        VMW_NOT_ALLOWED,
        EIPDEVICE_ARRAY_INDEX_OOR,EIPDEVICE_MESSAGE_SIZE_OOR,
        EIPADAPTER_ARRAY_INDEX_OOR,AIN_BUFFER_OPTION_NOT_ALLOWED,
        SIZE_ERR_NON_STD_SCAN_TYPES,
        MAX_BASES_EXCEEDED(1, "Expansion bases in base group %d are not allowed"),
        MAX_GROUP_IM_EXCEEDED(0, "Intelligent modules in base group %d are not allowed"),
        MAX_DEVICES_EXCEEDED(0, "%s are not supported by the CPU"),
        INVAL_EIP_SETTINGS,INVAL_CPU_IP_SETTING,
        MISSING_DEST_EMAIL_ADDR,
        HSI_INSTRUCTION_NOT_SUPPORTED,
        MAX_EIP_MULTICAST_CONNS_EXCEEDED,
        MAX_EIP_IO_MESSAGES_EXCEEDED,
        MAX_EIP_EXP_MESSAGES_EXCEEDED,
        MAX_EIP_TOTAL_MESSAGES_EXCEEDED,
        TASK_MISSING_PROGRAM("Prog_Corrupt_Error"),
        MAIL_ACCOUNT_NOT_SELECTED, MAIL_MISSING_LOG_FILE, MAIL_MISSING_ERR_EVT_FILE,
        SNTP_SERVICE_NOT_FOUND,
        DNS_SERVICE_NOT_FOUND,
        RFCT_NOT_ALLOWED,
        RFCT_NOT_ALLOWED_IN_LOOP,
        CPU_INSTRUCTION_NOT_SUPPORTED, RS_INSTRUCTION_NOT_SUPPORTED, SCM_INSTRUCTION_NOT_SUPPORTED,
        DEVICE_MISSING_IP_ADDRESS, CPE_DEVICE_NOT_FOUND, INVAL_CONFIG_VERSION(0, "%s"),
        AMC_MODULE_NOT_FOUND, MOTION_MODULE_NOT_FOUND, AXIS_DOES_NOT_REQ_ENABLE,
        AMC_OUTPUT_NOT_AVAIL_AS_GP, AMC_AXIS_NOT_CONFIG_ENC_FB,HMI_PAGE_GROUP_NOT_FOUND,HMI_START_PAGE_NOT_FOUND,
        STRUCTURE_NOT_SET, STRUCTURE_DEFINITION_NOT_FOUND;

        private String helpTopic;
        private Integer limit;
        private String[] altMsgs;

        private ErrorCode() {}

        /**
         * Only a help topic is set; messages come from the resource.
         */
        private ErrorCode(String helpTopic)
        {
            this.helpTopic = helpTopic;
        }

        /**
         * Inline messages chosen by the last Integer argument: value 1 selects the first entry,
         * and anything else falls back to the resource.
         */
        private ErrorCode(String[] altMsgs)
        {
            this.altMsgs = altMsgs;
        }

        /**
         * One inline message used only while the last Integer argument, or 0 when the last
         * argument is not an Integer, is at most maxIndex.
         */
        private ErrorCode(int maxIndex, String altMsg)
        {
            this.limit = Integer.valueOf(maxIndex);
            this.altMsgs = new String[] { altMsg };
        }

        private String getHelpTopic()
        {
            return this.helpTopic;
        }

        private String formatMessage(Throwable throwable, Object...msgArgs)
        {
            if (throwable != null)
            {
                int length = msgArgs.length;
                msgArgs = Arrays.copyOf(msgArgs, length + 1);
                // The cause's message becomes an extra last argument, so a selector Integer is no
                // longer last and, for codes without a limit, the resource message is used.
                msgArgs[length] = throwable.getMessage();
            }
            if ((this.altMsgs != null) && (this.altMsgs.length > 0))
            {
                int i = 0;
                Object last;
                // The selector i is the last argument when it is an Integer, otherwise 0.
                if ((msgArgs.length > 0) && ((last = msgArgs[(msgArgs.length - 1)]) instanceof Integer)) i = ((Integer)last).intValue();
                // Example: MAX_BASES_EXCEEDED with group 1 uses its inline text, while group 2
                // exceeds the limit of 1 and falls back to the resource; MAX_DEVICES_EXCEEDED with
                // a String argument gives i = 0, which is within its limit 0, so the inline "%s"
                // text is used.
                int index = this.limit == null ? i - 1 : 0;
                if ((index >= 0) && (index < this.altMsgs.length) && ((this.limit == null) || (i <= this.limit.intValue())))
                {
                    String msg = String.format(this.altMsgs[index], msgArgs);
                    return msg.substring(0, 1).toUpperCase() + msg.substring(1);
                }
            }
            // The fallback looks the constant's name up in the compiler message resource.
            return ResourceLoader.getString("core/conf/AdcCompilerMessages", name(), msgArgs);
        }
    }
}
