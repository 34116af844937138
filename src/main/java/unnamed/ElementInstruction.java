/*
 * Compiled form of one ladder instruction: a statement with numbered operand slots after a
 * header of getHeaderSize words. A slot holds an immediate value (putInt, addString, putBytes),
 * an input operand (addOperand), an output operand (addTagOperand), the rung enable input
 * (addEnableInput) or is only reserved (reserveOperand, reserveBuffer). Operand slots keep the
 * category the operand must satisfy and whether it is required. The statement keeps the ladder
 * instruction it came from and the enable input that drives it.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcLocalTag;
import com.renlalio.common.model.tag.AdcTag;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public abstract class ElementInstruction extends AbstractInstruction {

    /** One filled slot: the value or operand, its category and whether it must be set. */
    public static class Slot {
        private final Object value;
        private final OperandCategory category;
        private final boolean required;
        private final String label;
        private final int size;

        public Slot(Object value, OperandCategory category, boolean required, String label, int size) {
            this.value = value;
            this.category = category;
            this.required = required;
            this.label = label;
            this.size = size;
        }

        public Object getValue() {
            return value;
        }

        public OperandCategory getCategory() {
            return category;
        }

        public boolean isRequired() {
            return required;
        }

        public String getLabel() {
            return label;
        }

        /** Number of words the slot takes. */
        public int getSize() {
            return size;
        }
    }

    private final AdcInstruction instruction;
    private final EnableInput enable;
    private final TreeMap<Integer, Slot> slots = new TreeMap<Integer, Slot>();
    private List<EnableInput> additionalEnables = new ArrayList<EnableInput>();
    private int headerSize = 0;
    private boolean initRequired = true;
    private EnableInput result = null;

    public ElementInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction) {
        this(compiler, name, instruction, null);
    }

    public ElementInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction, EnableInput enable) {
        super(compiler, name);
        this.instruction = instruction;
        this.enable = enable;
    }

    /** The ladder instruction this statement was compiled from; null for setup commands. */
    public AdcInstruction getInstruction() {
        return instruction;
    }

    /** The rung enable input that drives this statement. */
    public EnableInput getEnable() {
        return enable;
    }

    /** Further enable inputs of an instruction driven by several rung lines (e.g. a call). */
    public List<EnableInput> getAdditionalEnables() {
        return additionalEnables;
    }

    /** The further lines of a block go to the slots after the one of its rung enable. */
    public void setAdditionalEnables(List<EnableInput> additionalEnables) {
        this.additionalEnables = new ArrayList<EnableInput>(additionalEnables);
        int slot = slots.entrySet().stream().filter(entry -> entry.getValue().getValue() == enable).mapToInt(entry -> entry.getKey()).findFirst().orElse(0);
        for (int i = 0; slot > 0 && i < additionalEnables.size(); i++) {
            addEnableInput(slot + 1 + i, additionalEnables.get(i), OperandCategory.CAT_BOOLEAN_IN);
        }
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
    }

    public boolean isInitRequired() {
        return initRequired;
    }

    public void setInitRequired(boolean initRequired) {
        this.initRequired = initRequired;
    }

    /** The slot with the given number, or null when it is empty. */
    public Slot getSlot(int slot) {
        return slots.get(slot);
    }

    private void put(int slot, Object value, OperandCategory category, boolean required, String label, int size) {
        slots.put(Integer.valueOf(slot), new Slot(checkOperand(value, required, label == null ? String.valueOf(slot) : label),
                category, required, label, size));
    }

    /**
     * The compiler's checks of an operand as it is put: a required operand must name a tag or a
     * value (NULL_TAG with the statement name and the slot or label), and a named tag must be
     * known to the project (UNDEFINED_TAG). A constant becomes its persistent symbol in the
     * constant table.
     */
    private Object checkOperand(Object value, boolean required, String label) {
        ProjectCompiler compiler = getCompiler();
        if (required && (value == null || (value instanceof AdcDataOperand && ((AdcDataOperand) value).getData() == null))) {
            compiler.addErrorKind(CompileException.ErrorCode.NULL_TAG, getName(), label);
            return value;
        }
        if (!(value instanceof AdcDataOperand)) {
            return value;
        }
        Object data = ((AdcDataOperand) value).getData();
        if (data instanceof AdcConstTag) {
            return ((ProjectCompileContext) compiler).getConstTags().mapConstTag((AdcConstTag) data);
        }
        String tagName = data instanceof AdcAbstractTag ? ((AdcAbstractTag) data).getTagName() : data == null ? null : data.toString();
        if (tagName == null || tagName.isEmpty()) {
            if (required) {
                compiler.addErrorKind(CompileException.ErrorCode.NULL_TAG, getName(), label);
            }
        } else if (!(data instanceof AdcLocalTag)) {
            // A plain name must be in the dictionary; an element or bit name parses to its base.
            AdcAbstractTag found = compiler.findTag(tagName);
            if (found == null || (found instanceof AdcTag && compiler.getProject().getTagnameDictionary().findTag(tagName) == null)) {
                compiler.addErrorKind(CompileException.ErrorCode.UNDEFINED_TAG, tagName);
            } else if (compiler.getForceEntries(found) != null) {
                // A forceable tag the program uses is set up for forcing.
                compiler.getForceEntries(found).forEach(entry -> entry.setUsed(true));
            }
        }
        return value;
    }

    //////////////////////////////////////////////////////////////////////
    // Immediate values
    //////////////////////////////////////////////////////////////////////
    /** Writes an immediate word into a slot. */
    public void putInt(int slot, int value) {
        put(slot, Integer.valueOf(value), null, true, null, 1);
    }

    /** Writes an immediate number (as a whole word) into a slot; null writes 0. */
    public void putInt(int slot, Number value) {
        putInt(slot, value == null ? 0 : value.intValue());
    }

    /** Writes an immediate floating-point value (a real word) into a slot. */
    public void setValue(int slot, double value) {
        put(slot, Float.valueOf((float) value), null, true, null, 1);
    }

    /** Writes a text into a slot. */
    public void addString(int slot, String text) {
        String value = text == null ? "" : text;
        put(slot, value, null, true, null, value.length() / 4 + 1);
    }

    /** Writes raw bytes into a slot. */
    public void putBytes(int slot, byte[] bytes) {
        put(slot, bytes, null, true, null, Math.max(1, (bytes.length + 3) / 4));
    }

    //////////////////////////////////////////////////////////////////////
    // Operands
    //////////////////////////////////////////////////////////////////////
    /** Puts the rung enable input into a slot. */
    public void addEnableInput(int slot, EnableInput input, OperandCategory category) {
        slots.put(Integer.valueOf(slot), new Slot(input, category, true, null, 1));
    }

    /** Puts an input operand into a slot; the operand is not required. */
    public void addOperand(int slot, Object operand) {
        put(slot, operand, null, false, null, 1);
    }

    /** Puts an input operand of the given category into a slot; the operand is not required. */
    public void addOperand(int slot, Object operand, OperandCategory category) {
        addOperand(slot, operand, category, false);
    }

    /** Puts an input operand into a slot; a required operand must name a tag or value. */
    public void addOperand(int slot, Object operand, OperandCategory category, boolean required) {
        put(slot, operand, category, required, null, 1);
    }

    /** As addOperand, with a label naming the operand in error messages. */
    public void addOperand(int slot, Object operand, OperandCategory category, boolean required, String label) {
        put(slot, operand, category, required, label, 1);
    }

    /** Puts the operands into the given slots, pairwise; none of them is required. */
    public void addOperands(AdcDataOperand[] operands, int[] slotNumbers) {
        for (int i = 0; i < operands.length && i < slotNumbers.length; i++) {
            put(slotNumbers[i], operands[i], null, false, null, 1);
        }
    }

    /** Puts an operand into a slot at a word offset within it. */
    public void addOperandAt(AdcDataOperand operand, int slot, int offset, boolean required) {
        put(slot + offset, operand, null, required, null, 1);
    }

    /** Puts a string operand into a slot. */
    public void addStringOperand(AdcDataOperand operand, int slot, boolean required) {
        put(slot, operand, OperandCategory.CAT_STRING_IN, required, null, 1);
    }

    /** Puts a fixed text as a string operand of the given length (0 = its own length). */
    public void addStringOperand(int slot, String text, int length) {
        String value = text == null ? "" : text;
        put(slot, value, OperandCategory.CAT_STRING_IN, true, null, (length == 0 ? value.length() : length) / 4 + 1);
    }

    /** Puts an output operand (a tag written by the instruction) into a slot; not required. */
    public void addTagOperand(int slot, Object operand, OperandCategory category) {
        addTagOperand(slot, operand, category, false);
    }

    /** Puts an output operand (a tag written by the instruction) into a slot. */
    public void addTagOperand(int slot, Object operand, OperandCategory category, boolean required) {
        put(slot, operand, category, required, null, 1);
    }

    /** Puts a module's scan memory block into a slot. */
    public void setMemoryBlock(int slot, MemoryBlockOperand memoryBlock) {
        put(slot, memoryBlock, null, true, null, 1);
    }

    /** Keeps a slot free; it is filled later (e.g. with a link address). */
    public void reserveOperand(int slot) {
        put(slot, null, null, false, null, 1);
    }

    /** Keeps a slot for a buffer of the given number of words. */
    public void reserveBuffer(int slot, int size) {
        put(slot, null, null, false, null, size);
    }

    /**
     * The operand with its size: the given size, or for size 0 the data size of its tag.
     */
    public SizedOperand toSizedOperand(AdcDataOperand operand, int size) {
        AdcAbstractTag tag = operand == null ? null : operand.getTag();
        int actual = (size == 0 && tag != null) ? tag.getDataSize() : size;
        return new SizedOperand(operand, actual);
    }

    /**
     * An enable input that reads this statement's result in the given slot: the enable input the
     * slot holds, or a new task register put there.
     */
    public EnableInput createEnableInput(int slot) {
        Slot current = slots.get(slot);
        if (current != null && current.getValue() instanceof EnableInput) {
            return (EnableInput) current.getValue();
        }
        InstructionOperand register = new InstructionOperand(getCompiler().getMainTaskRegs(), 2);
        slots.put(Integer.valueOf(slot), new Slot(register, OperandCategory.CAT_BOOLEAN_OUT, false, null, 1));
        return register;
    }

    /** The register the statement's power flow result goes to, in the slot after its last one. */
    public EnableInput getResult() {
        if (result == null) {
            result = createEnableInput(slots.isEmpty() ? 1 : slots.lastKey().intValue() + 1);
        }
        return result;
    }

    /** Reports this statement's operands as missing ("Tag missing in" its name) when the condition holds. */
    public void errorIf(boolean condition) {
        if (condition) {
            getCompiler().addErrorKind(CompileException.ErrorCode.NULL_TAG, getName(), 1);
        }
    }

    /**
     * The command code and length words, the header words and the words of every slot up to the
     * highest one used.
     */
    @Override
    public int getLength() {
        int length = 2 + headerSize;
        int previous = 0;
        for (Integer number : slots.keySet()) {
            length += number.intValue() - previous - 1;
            length += slots.get(number).getSize();
            previous = number.intValue();
        }
        return length;
    }

    /**
     * The layout, chosen here: the command code of the instruction key, the length in words, the
     * header words (zero), then every slot up to the highest one used, an empty slot as a zero
     * word. A number is its word (a real its IEEE bits), a text or byte string is packed four
     * bytes a word with a closing zero, and an operand is the address of its tag, register or
     * value.
     */
    @Override
    public void writeTo(IntegerHexList output) {
        output.addItem(getHelperFactory().getCode(getInstructionKey()));
        output.addItem(Integer.valueOf(getLength()));
        for (int i = 0; i < headerSize; i++) {
            output.addItem(Integer.valueOf(0));
        }
        int previous = 0;
        for (Integer number : slots.keySet()) {
            for (int i = previous + 1; i < number.intValue(); i++) {
                output.addItem(Integer.valueOf(0));
            }
            Slot slot = slots.get(number);
            Object value = slot.getValue();
            if (value instanceof String || value instanceof byte[]) {
                byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.ISO_8859_1) : (byte[]) value;
                writeBytes(output, bytes, slot.getSize());
            } else {
                output.addItem(Integer.valueOf(wordOf(value)));
                for (int i = 1; i < slot.getSize(); i++) {
                    output.addItem(Integer.valueOf(0));
                }
            }
            previous = number.intValue();
        }
    }

    /** Packs the bytes into words, big-endian, cut or padded with zeros to the given words. */
    static void writeBytes(IntegerHexList output, byte[] bytes, int words) {
        for (int w = 0; w < words; w++) {
            int word = 0;
            for (int b = 0; b < 4; b++) {
                int index = w * 4 + b;
                word = (word << 8) | (index < bytes.length ? bytes[index] & 0xFF : 0);
            }
            output.addItem(Integer.valueOf(word));
        }
    }

    /** The word a slot value is written as. */
    int wordOf(Object value) {
        if (value instanceof Float) {
            return Float.floatToIntBits(((Float) value).floatValue());
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return addressOf(value);
    }
}
