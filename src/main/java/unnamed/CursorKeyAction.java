/*
 * Moves the editor's cursor in response to the navigation key code given at construction: Home,
 * End, and the left, up, right and down arrows. Any other code does nothing, and execute always
 * returns true.
 */
package unnamed;

import java.awt.event.KeyEvent;

/**
 * Action that passes a navigation key code to the editor's row model
 */
public class CursorKeyAction extends LadderEditorAction {
    int actionCode;
    int flag;

    /**
     * Create instance of this class
     * @param actionCode code of action
     */
    public CursorKeyAction(Integer actionCode) {
        this.actionCode = actionCode.intValue();
        flag = 1;
    }

    @Override
    public boolean execute()
    {
        switch(actionCode)
        {
        case KeyEvent.VK_HOME:
            editor.getModel().moveHome();
            break;

        case KeyEvent.VK_END:
            editor.getModel().moveEnd();
            break;

        case KeyEvent.VK_UP:
            editor.getModel().moveUp();
            break;

        case KeyEvent.VK_RIGHT:
            editor.getModel().moveRight();
            break;

        case KeyEvent.VK_LEFT:
            editor.getModel().moveLeft();
            break;

        case KeyEvent.VK_DOWN:
            editor.getModel().moveDown();
            break;
        }
        return true;
    }
}
