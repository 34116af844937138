/*
 * Dockable frame of the main window that lists the tags of the project.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.renlalio.common.model.tag.AdcTag;

@SuppressWarnings("serial")
public class TagListFrame extends ToolFrame {

    private static TagListFrame instance = null;

    public static synchronized TagListFrame getInstance() {
        if (instance == null) {
            instance = new TagListFrame();
        }
        return instance;
    }

    private TagListFrame() {
        super("Tag List", "Tag List", "Tags");
        // The list follows the tags made, deleted or renamed while it shows, and those of module edits.
        TagRegistry.getInstance().addListener(new ListenerCallbacks() {
            @Override
            public void onCreated(TagEvent tagEvent) {
                SwingUtilities.invokeLater(TagListFrame.this::showContent);
            }

            @Override
            public void onDestroyed(TagEvent tagEvent) {
                SwingUtilities.invokeLater(TagListFrame.this::showContent);
            }
        });
        AdcTag.classAddPropertyChangeListener("tagname", event -> SwingUtilities.invokeLater(this::showContent));
        TagDatabaseModel.followModuleEdits(event -> showContent());
    }

    @Override
    protected void init() {
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
    }

    private final JList<String> list = new JList<>();

    /** Lists the names of the open project's tags. */
    @Override
    protected void showContent() {
        list.setListData(ProjectManager.getProject() == null ? new String[0]
                : TagRegistry.getInstance().getAllTags().stream().map(AdcTag::getTagName).toArray(String[]::new));
    }

    @Override
    protected void onShow() {
        showContent();
    }
}
