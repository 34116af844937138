/*
 * Hosts the user security panel in one shared tool frame: getInstance creates the frame on first
 * use, createContent builds the panel, and onClose destructs the panel so its listeners are
 * removed before the frame closes.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public class UserAccountsFrame extends ToolFrame {
    private static ToolFrame instance;

    /**
     * Synchronized so concurrent first calls cannot create two frames.
     */
    public synchronized static ToolFrame getInstance() {
        if (instance == null) {
            instance = new UserAccountsFrame();
        }

        return instance;
    }

    public static ActionBase getAction() {
        return UserAccountsAction.getInstance();
    }

    private UserSecurityPanel userPanel;

    private UserAccountsFrame() {
        super("User Accounts", "User Accounts", "Users");

        setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/security_users3.png")));
        setPreferredSize(new Dimension(515, 475));
        setMinimumSize(new Dimension(515, 215));
    }

    @Override
    protected void onClose() {
        if (userPanel != null) {
            userPanel.destruct();
        }

        super.onClose();
    }

    @Override
    protected void init() {
        userPanel = new UserSecurityPanel();
        getContentPane().add(userPanel);
    }
}
