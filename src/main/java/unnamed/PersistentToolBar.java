/*
 * A JIDE command bar that remembers, per toolbar key, whether its buttons hide their action text,
 * and stores that flag as a "true" or "false" string in a preferences node. Every add overload
 * routes the component through applyButtonStyle, so buttons pick up the current flag and place
 * their text to the right of the icon. init builds the ToolBarState first; its constructor reads
 * the stored value and sets hideActionText before any subclass adds buttons. setHideActionText
 * restyles the existing buttons and writes the flag back. addMenuButton appends a drop-down whose
 * popup holds one checkbox bound to ShowIconDescriptionsAction.
 */
package unnamed;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideMenu;

import java.awt.Component;
import java.security.AccessControlException;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Command bar that persists whether action text is hidden on its buttons.
 */
public class PersistentToolBar extends CommandBar {

    /**
     * Overwritten in the ToolBarState constructor with either the stored value or
     * defaultHideActionText.
     */
    private boolean hideActionText = true;
    /**
     * Used only when the preferences hold no value for this key.
     */
    private boolean defaultHideActionText = true;
    private ShowIconDescriptionsAction menuFactory;
    private ToolBarState stateStore;
    /**
     * The raw stored string, or null when nothing was saved or the preferences could not be read.
     */
    private String savedState;

    /**
     * Constructor.
     *
     * @param key
     *            the toolbar key (tag)
     */
    public PersistentToolBar(final String key) {
        super(key);
        init();
    }

    /**
     * Constructor.
     *
     * @param key
     *            the toolbar key (tag)
     * @param defaultHideActionText
     *            <b>true</b> if action text is hidden by default
     */
    public PersistentToolBar(final String key, final boolean defaultHideActionText) {
        super(key);
        // Must be assigned before init, because ToolBarState falls back to this value when nothing
        // is stored.
        this.defaultHideActionText = defaultHideActionText;
        init();
    }

    private void init() {
        // Created before the menu action and before restoreState, because its constructor fills
        // savedState and hideActionText.
        this.stateStore = new ToolBarState(getKey());
        this.menuFactory = new ShowIconDescriptionsAction(this);

        restoreState();
        setFloatable(false);
    }

    public void addMenuButton() {
        // The glue takes up the spare space, so the menu button sits at the end of the bar.
        add(Box.createGlue());
        add(new ToolBarMenu());
    }

    public boolean isHideActionText() {
        return this.hideActionText;
    }

    public void setHideActionText(final boolean newValue) {
        this.hideActionText = newValue;

        // Only AbstractButton children are restyled; separators and glue are left as they are.
        final Component[] kids = getComponents();
        for (int inx = 0; inx < kids.length; inx++) {
            if (kids[inx] instanceof AbstractButton) {
                applyButtonStyle(kids[inx]);
            }
        }

        // The flag is persisted before relayout, so a change survives even if the relayout below
        // fails. getParent() must not be null, so call this only after the bar has been placed in
        // a container.
        this.stateStore.saveState();
        getParent().invalidate();
        getParent().validate();
        revalidate();
    }

    public void setHideActionTextFlag(final boolean newValue) {
        // Changes only the field: existing buttons keep their style and nothing is saved.
        this.hideActionText = newValue;
    }

    private Component applyButtonStyle(final Component value) {
        // Non-button components pass through unchanged, which lets every add overload call this
        // without a type check.
        if (value instanceof AbstractButton) {
            ((AbstractButton) value).setHideActionText(this.hideActionText);
            ((AbstractButton) value).setHorizontalTextPosition(SwingConstants.RIGHT);
        }

        return value;
    }

    private boolean getHideActionTextFlag() {
        return this.hideActionText;
    }

    @Override
    public Component add(final Component component, final int index) {
        return super.add(applyButtonStyle(component), index);
    }

    @Override
    public void add(final Component component, final Object constraint, final int index) {
        super.add(applyButtonStyle(component), constraint, index);
    }

    @Override
    public void add(final Component component, final Object constraint) {
        super.add(applyButtonStyle(component), constraint);
    }

    @Override
    public Component add(final Component component) {
        return super.add(applyButtonStyle(component));
    }

    @Override
    public JMenu add(final JMenu component) {
        super.add(applyButtonStyle(component));
        return component;
    }

    @Override
    public Component add(final String name, final Component component) {
        return super.add(name, applyButtonStyle(component));
    }

    private String serializeState() {
        return getHideActionTextFlag() + "";
    }

    /**
     * Applies the previously saved state, if any.
     */
    public void restoreState() {
        // A null or "0" value leaves the flag as it is. Any other string is parsed by Boolean,
        // where only "true" in any case gives true; for example, "yes" gives false.
        if (this.savedState == null || "0".equals(this.savedState)) {
            return;
        }

        setHideActionTextFlag(new Boolean(this.savedState).booleanValue());
    }

    public class ToolBarMenu extends JideMenu {

        /**
         * Constructor for <b>ToolBarMenu</b>.
         */
        public ToolBarMenu() {
            setPopupMenuCustomizer(new MenuCustomizer());
        }

        /**
         * Provides the popup menu to be displayed on the toolbar action.
         */

        public class MenuCustomizer implements PopupMenuCustomizer {

            @Override
            public void customize(final JPopupMenu popup) {
                // removeAll and add resolve to the enclosing ToolBarMenu, so each call rebuilds
                // the menu from empty instead of adding items again.
                removeAll();
                add(add(new ActionCheckBoxMenuItem(PersistentToolBar.this.menuFactory)));
            }
        }
    }

    /**
     * Toolbar state persisted across runs in a preferences node.
     */
    private class ToolBarState extends PersistentState {

        private String nodePath = "com.renlalio.apps.pac.desktop.commandbar";
        private String key;

        /**
         * Constructor. Attempts to retrieve previous values from the preferences.
         *
         * @param componentName
         *            the toolbar component (tag)
         */
        public ToolBarState(final String componentName) {
            assert componentName != null;

            // Spaces become underscores to form the preferences key, so "Main Toolbar" is stored
            // under "Main_Toolbar".
            this.key = componentName.replaceAll(" ", "_");

            try {
                // Writes the outer savedState field, which restoreState reads later.
                savedState = PreferenceNodes.getNode(this.nodePath).get(this.key, null);

                if (savedState != null) {
                    hideActionText = new Boolean(savedState);
                } else {
                    hideActionText = defaultHideActionText;
                }
            } catch (AccessControlException e) {
                // If reading fails, savedState is still null, so hideActionText takes the default
                // flag and restoreState returns at once.
                hideActionText = defaultHideActionText;
                PersistentToolBar.this.restoreState();
            }
        }

        /**
         * Stores the toolbar state back to the preferences node.
         */
        public void saveState() {
            // The string saved here is the same one serializeState derives from the current flag.
            savedState = serializeState();
            PreferenceNodes.getNode(this.nodePath).put(this.key, savedState);
        }
    }
}
