/*
 * Compiler operand whose constant value is only known after layout (e.g. a loop end offset);
 * the value is set later with setConstValue.
 */
package unnamed;

public class ConstantOperand implements EnableInput {
    private int constValue = 0;

    public int getConstValue() {
        return constValue;
    }

    public void setConstValue(int constValue) {
        this.constValue = constValue;
    }
}
