/*
 * Provides a single shared action that opens the tag database window. Its label, a custom
 * SHORTNAME value and the short description all come from one resource key, while the tooltip uses
 * a separate key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class TagDatabaseAction extends ActionBase
{
    private static TagDatabaseAction instance = null;
    
    /**
     * Lazy and synchronized; the protected constructor still lets subclasses create their own
     * instances.
     */
    public static synchronized TagDatabaseAction getInstance()
    {
        if(instance == null)
            instance = new TagDatabaseAction();
        return instance;
    }
    
    protected TagDatabaseAction()
    {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "TAGDB_MI"), new ImageIcon(ResourceLoader.getResource("apps/images/tag_database.png")));
        putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "TAGDB_MI"));
        putValue(SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcActions", "TAGDB_MI"));
        setToolTip(ResourceLoader.getString("apps/uilabels/AdcActions", "TAGDB_TT"));
    }
    
    @Override
    public void performAction(ActionEvent e)
    {
        // No exception handling here, unlike the toggle actions.
        TagDatabaseWindow.getInstance().showFrame();
    }
}
