/*
 * Base of the ladder tool actions (disable rung, force, insert, instruction tags) that are
 * prepared with the parameters of one use (e.g. the frame and rows they act on) before they are
 * performed.
 */
package unnamed;

public abstract class ToolAction extends ActionBase {

    private Object parameters;

    protected ToolAction() {
        super();
    }

    protected ToolAction(String name) {
        super(name);
    }

    /** The debug tool action shown as a check box in the tools menu. */
    public static ActionBase getInstance() {
        throw new UnsupportedOperationException("gap");
    }

    /** Keeps the parameters of the next use of the action. */
    public void setParameters(Object parameters) {
        this.parameters = parameters;
    }

    public Object getParameters() {
        return parameters;
    }
}
