/*
 * Base of the ladder tool actions (disable rung, force, insert, instruction tags) that are
 * prepared with the parameters of one use (e.g. the frame and rows they act on) before they are
 * performed.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

public abstract class ToolAction extends ActionBase {

    private static ActionBase instance = null;

    private Object parameters;

    protected ToolAction() {
        super();
    }

    protected ToolAction(String name) {
        super(name);
    }

    /**
     * The debug tool action shown as a check box in the Tool menu of a debug start: checked while
     * debug mode is on; unchecking it turns debug mode off for the menus built afterwards.
     */
    public static synchronized ActionBase getInstance() {
        if (instance == null) {
            instance = new ToolAction(ResourceLoader.getString("apps/uilabels/AdcActions", "DEBUG_MODE_MI")) {
                @Override
                public void performAction(java.awt.event.ActionEvent e) {
                    System.setProperty("app.debug", String.valueOf(!AdcSystem.isDebugMode()));
                    putValue("selected", AdcSystem.isDebugMode());
                }
            };
            instance.putValue("selected", AdcSystem.isDebugMode());
        }
        return instance;
    }

    /** Keeps the parameters of the next use of the action. */
    public void setParameters(Object parameters) {
        this.parameters = parameters;
    }

    public Object getParameters() {
        return parameters;
    }
}
