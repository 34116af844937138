/*
 * Builds a toolbar that filters a cross-reference window by tag, task or instruction text. Three
 * toggles pick the mode, and an editable combo box holds the query. Typed keys run the inner
 * combo's filter, which narrows its stored tag list to matches, rewrites the popup and, in tag
 * mode, hands the matches to the host window. Enter, or a combo selection in task or instruction
 * mode, goes through applySearch instead. The host pushes data back through showTagList,
 * fillCombo, addTag and removeTag. The flags filtering, listLoaded and updatingCombo are shared by
 * these paths, and every host filter disables the controls, which only enableControls turns back
 * on.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import com.renlalio.common.model.tag.AdcAbstractTag;

@SuppressWarnings("serial")
public class TagCrossRefToolbar extends ColoredCommandBar
{
    
    /**
     * Last match list: each filter makes a new one (the host keeps the list it was handed), while
     * showTagList outside tag mode replaces it with the host's list.
     */
    private List<String> filteredTags = new ArrayList<String>();
    TagFilterComboBox tagCombo;
    TagCrossRefWindow host;    
    /**
     * Editor component of tagCombo, assigned inside the combo's constructor, so it stays null
     * until init has built the combo.
     */
    JTextField filterEditor = null;
    private JLabel filterLabel = new JLabel("Tag Filter:");
    /**
     * Query from the most recent filter call; the deferred host filter reads it when it runs, so a
     * keystroke in between changes what the host receives.
     */
    private String lastQuery = null;
    
    ToggleButton tagToggle = null;
    ToggleButton taskToggle = null;
    ToggleButton instToggle = null;
    
    private ToolbarButton databaseButton = null;
    
    /**
     * Set once a list or filter has been applied; the toggles re-run a filter for the new mode
     * only while this is true.
     */
    boolean filtering = false;
    /**
     * True while this class rewrites the combo's items, so the combo's action listener ignores the
     * events those changes fire.
     */
    boolean updatingCombo = false;
    /**
     * Set by showTagList and cleared by resetToTagMode; it decides whether switching back to tag
     * mode reapplies the stored tag filter.
     */
    boolean listLoaded = false;

    public TagCrossRefToolbar(TagCrossRefWindow h)
    {
        super(ResourceLoader.getString("apps/uilabels/TagCrossRef", "TAGCROSSREF_TOOLBAR"));
        host = h;
        init();
    }
    
    private void init()
    {
        setBorderPainted(true);
        setStretch(true);
        
        JPanel tagPanel = new JPanel();
        tagPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        tagPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        
        tagCombo = new TagFilterComboBox();
        tagCombo.setPreferredSize(new Dimension(125, 18));
        tagCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        tagPanel.add(filterLabel);
        tagPanel.add(tagCombo);
        
        add(tagPanel);
        
        databaseButton = new ToolbarButton(TagDatabaseAction.getInstance());
        add(databaseButton);
        
        addSeparator();
        
        tagToggle = new ToggleButton(ToggleTagAction.getInstance());
        // Tag mode makes the combo editable, which also swaps the editor onto filterDocument
        // through the overridden setEditable.
        tagToggle.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                setFilterLabel(0);
                tagCombo.setEditable(true);
                
                if(filtering)
                {
                    // Deferred, so it runs after this listener has deselected the other toggles,
                    // and isTagMode and currentFilterMode already read the new mode.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {   
                            host.resetRows();
                            String filterText = host.getTaskFilter();
                            // After showTagList has loaded a list, the stored tag filter is not
                            // rerun; otherwise a non-empty one is passed to filter with
                            // prepareList true, which sends the matches on to the host.
                            if(listLoaded)
                                filterText = "";
                            else if(!"".equals(filterText))
                                tagCombo.filter(filterText, false, true);
                        }
                    });
                }
                // The three toggles are kept mutually exclusive by hand: each listener clears the
                // other two.
                taskToggle.setSelected(false);
                instToggle.setSelected(false);
            }
        });
        
        taskToggle = new ToggleButton(ToggleTaskAction.getInstance());
        taskToggle.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                setFilterLabel(1);
                // Task and instruction modes make the combo non-editable, so the query comes from
                // the selected item and the editor returns to its default document.
                tagCombo.setEditable(false);
                
                if(filtering)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            host.refreshRows();
                            tagCombo.filter(host.getLocationFilter(), false, true);
                        }
                    });
                }
                
                tagToggle.setSelected(false);
                instToggle.setSelected(false);
            }
        });        
        
        instToggle = new ToggleButton(ToggleInstructionAction.getInstance());
        instToggle.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Acts only when the click left the button selected; a click that deselects it
                // changes nothing else.
                if(!instToggle.isSelected())
                    return;
                setFilterLabel(2);
                tagCombo.setEditable(false);
                
                if(filtering)
                {                    
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            host.showRows();
                            tagCombo.filter(host.getInstructionFilter(), false, true);
                        }
                    });
                }
                
                tagToggle.setSelected(false);
                taskToggle.setSelected(false);
            }
        });
        
        add(tagToggle);
        add(taskToggle);
        add(instToggle);
        
        addSeparator();
        
        add(new ToolbarButton(CrossReferenceTaskAction.getInstance()));
        
        addExpansion();
                
        addMenuButton();
    }

    /**
     * setSelected on a toggle does not fire its action listeners, so the label update and deferred
     * refresh in those listeners do not run here. Clearing both flags stops the toggles from
     * re-filtering until showTagList runs again.
     */
    public void resetToTagMode()
    {
        filtering = false;
        listLoaded = false;
        
        tagToggle.setSelected(true);
        tagCombo.setEditable(true);
        
        taskToggle.setSelected(false);
        instToggle.setSelected(false);
    }
    
    /**
     * Removes duplicates through a HashSet, which loses the original order; for example [B, A, B]
     * becomes two entries in hash order. The caller's list is rewritten in place. In tag mode that
     * same object becomes the combo items and allTags; otherwise it replaces filteredTags. The
     * host receives usage 3 rather than one of the mode values 0 to 2.
     */
    public void showTagList(String filterText, List<String> list)
    {
        listLoaded = true;
        filtering = true;
        
        // remove duplicate entries from the list
        Set<String> tempSet = new HashSet<String>();
        tempSet.addAll(list);
        list.clear();
        list.addAll(tempSet);
        if(isTagMode())
            fillCombo(list);
        else
            filteredTags = list;
        filterTags(filterText, list, 3);
    }
    
    public boolean isTagMode()
    {
        return tagToggle.isSelected();
    }
    
    public boolean isTaskMode()
    {
        return taskToggle.isSelected();
    }
    
    public boolean isInstMode()
    {
        return instToggle.isSelected();
    }
    
    /**
     * The first branch runs when the stored query for the current mode is non-empty; in tag mode a
     * stored null also lands here, because "".equals(null) is false. Example: in task mode the
     * first search for "X" finds taskText null, so currentText gives "" and the second branch runs
     * without prepareTasks. The next search finds "X" stored and calls host.prepareTasks first.
     * Both runnables re-read the filter text when they run.
     */
    public void applySearch()
    {
        String filterText = currentFilterText();
        
        if((null != filterText)&&(!"".equals(tagCombo.currentText())))
        {
            if(isTaskMode())
                host.refreshRows();
            if(isInstMode())
                host.showRows();
            
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    host.disablePanel();
                    disableControls();
                    filterTags(currentFilterText(), null, currentFilterMode());
                }
            });
        }
        else if(null != filterText && !"".equals(filterText))
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    host.disablePanel();
                    disableControls();
                    filterTags(currentFilterText(), null, currentFilterMode());
                }
            });
        }
    }
    
    /**
     * Paired with enableControls, which nothing in this class calls, so the controls stay disabled
     * until it is called from outside.
     */
    private void disableControls()
    {
        tagCombo.setEnabled(false);
        tagToggle.setEnabled(false);
        taskToggle.setEnabled(false);
        instToggle.setEnabled(false);
    }
    
    public void enableControls()
    {
        tagCombo.setEnabled(true);
        tagToggle.setEnabled(true);
        taskToggle.setEnabled(true);
        instToggle.setEnabled(true);
    }
    
    private void filterTags(String filterText, List<String> tagList, int usage)
    {
        host.addFilter(filterText, tagList, usage);
        // Records the query under whichever mode is selected, which later decides which branch
        // applySearch takes.
        tagCombo.storeText(filterText);
    }
    
    /**
     * In non-editable modes this returns the selected item, which is null when nothing is
     * selected; applySearch then does nothing.
     */
    private String currentFilterText()
    {
        if(tagCombo.isEditable())
            return filterEditor.getText();
        else
            return (String)tagCombo.getSelectedItem();
    }
    
    /**
     * Returns -1 when no toggle is selected; 0, 1 and 2 match the setFilterLabel modes.
     */
    private int currentFilterMode()
    {
        int filterMode = -1;
        if(isTagMode())
            filterMode = 0;
        if(isTaskMode())
            filterMode = 1;
        else if(isInstMode())
            filterMode = 2;
        return filterMode;
    }
    
    final void setFilterLabel(int mode)
    {
        if(mode == 0)
            filterLabel.setText("Tag Filter:");
        else if(mode == 1)
            filterLabel.setText("Task Filter:");
        else if(mode == 2)
            filterLabel.setText("Inst Filter:");
    }
    
    /**
     * A leading empty item lets the combo show no query. allTags keeps the very list passed in, so
     * later filter and removeTagItem calls act on the caller's list.
     */
    public void fillCombo(List<String> list)
    {
        updatingCombo = true;
        tagCombo.removeAllItems();
        tagCombo.addItem("");
        for(String item : list)
            tagCombo.addItem(item);
        tagCombo.setAllTags(list);
        updatingCombo = false;
    }
    
    /**
     * Does nothing without an open project. The tag is selected in the host when the stored tag
     * filter is empty, or when the lowercased tag contains it: filter "pump" selects tag
     * "Pump_01".
     */
    public void addTag(String tag)
    {
        if(ProjectManager.getProject() != null)
        {
            updatingCombo = true;
            tagCombo.addTagItem(tag);
            updatingCombo = false;
            String filter = host.getTaskFilter();
            if(!"".equals(filter))
            {
                if(tag.toLowerCase().contains(filter.toLowerCase()))
                    host.addItem(tag);
            }
            else
                host.addItem(tag);
        }
    }
    
    /**
     * Removes the tag from the combo items and from allTags, then tells the host.
     */
    public void removeTag(String tag)
    {
        updatingCombo = true;
        tagCombo.removeTagItem(tag);
        updatingCombo = false;
        host.removeItem(tag);
    }
    
    @SuppressWarnings("serial")
    public class TagFilterComboBox extends JComboBox<String>
    {
        /**
         * Null until setAllTags runs; filter does nothing while it is null.
         */
        List<String> allTags = null;
        
        /**
         * Stored query per mode, written by storeText and read by currentText.
         */
        private String tagText = null;
        private String taskText = null;
        private String instText = null;
        
        /**
         * When true, filter puts the caret back where it was after replacing the editor text,
         * instead of leaving it where setText puts it.
         */
        boolean keepCaret;
        
        /**
         * The editor swaps between its own document and a LimitedDocument according to
         * editability.
         */
        private Document defaultDocument;
        private Document filterDocument;
        
        public TagFilterComboBox()
        {
            super();
            
            // This must come before setEditable below, because the override reads filterEditor and
            // both documents.
            filterEditor = (JTextField) getEditor().getEditorComponent();
            defaultDocument = filterEditor.getDocument();
            filterDocument = new LimitedDocument();
            
            setEditable(true);
            
            filterEditor.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyReleased(KeyEvent e)
                {
                    final int keyCode = e.getKeyCode();
                    
                    if(keyCode == KeyEvent.VK_ENTER)
                    {
                        if(!isTagMode())
                            applySearch();
                        else
                        {
                            String filterText;
                            // With the popup open, Enter takes the highlighted item; otherwise it
                            // takes the typed text.
                            if(tagCombo.isPopupVisible())
                                filterText = (String)tagCombo.getSelectedItem();
                            else
                                filterText = filterEditor.getText();
                            
                            TagNameDictionary dict = ProjectManager.getTagnameDictionary();
                            
                            String tagname = "";
                            // The base tag name is the text before the first "(" or ":", found
                            // past index 0: "Motor1(Run)" gives "Motor1", "Valve:2" gives "Valve",
                            // and "(x" stays whole.
                            if(filterText.indexOf("(") > 0)
                                tagname = filterText.substring(0, filterText.indexOf("("));
                            else if(filterText.indexOf(":") > 0)
                                tagname = filterText.substring(0, filterText.indexOf(":"));
                            else
                                tagname = filterText;
                            
                            AdcAbstractTag test = dict.findTag(tagname);
                            keepCaret = true;
                            // When the dictionary knows the base tag but the exact text is not
                            // listed, the text is added for the duration of the filter call.
                            // filter's exact-match path then yields just that entry, e.g.
                            // "Motor1:3", and the entry is removed afterwards.
                            if((null != test)&&(null != allTags)&&(!allTags.contains(filterText)))
                            {
                                allTags.add(filterText);
                                filter(filterText, false, true);
                                allTags.remove(filterText);
                            }
                            else
                                filter(filterText, false, true);
                            keepCaret = false;
                        }
                    }
                    else
                    {
                        if((keyCode == KeyEvent.VK_UP) || (keyCode == KeyEvent.VK_DOWN) || (keyCode == KeyEvent.VK_LEFT) || (keyCode == KeyEvent.VK_RIGHT))
                        {
                            // arrow keys only move within the popup or the text
                        }
                        else
                        {
                            // Deferred so the editor text already includes the key. Escape filters
                            // without reopening the popup, and other keys reopen it. prepareList
                            // is false, so typing narrows only the combo and not the host.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {   
                                    keepCaret = true;
                                    filter(filterEditor.getText(), (keyCode != KeyEvent.VK_ENTER) && (keyCode != KeyEvent.VK_ESCAPE), false);
                                    keepCaret = false;
                                }
                            });
                        }
                    }
                }
            });
            
            this.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {                  
                    // Ignores events while the user moves through an open editable popup, and also
                    // ignores programmatic item changes. In task or instruction mode a real
                    // selection runs the search.
                    if(isPopupVisible() && (tagCombo.isEditable()))
                        return;
                    
                    if(!updatingCombo)
                    {
                        if(!isTagMode())
                            applySearch();
                    }
                }
            });
        }
        
        @Override
        public void setEditable(boolean b)
        {
            // The document is swapped before the editable flag changes.
            filterEditor.setDocument(b ? filterDocument : defaultDocument);
            super.setEditable(b);
        }
        
        protected void storeText(String s)
        {
            if(isTagMode())
                tagText = s;
            if(isTaskMode())
                taskText = s;
            if(isInstMode())
                instText = s;
        }
        
        /**
         * In tag mode the stored text can be null; in the other modes null becomes "".
         */
        protected String currentText()
        {
            String out = tagText;
            
            if(isTaskMode())
                out = taskText == null ? "" : taskText;
            if(isInstMode())
                out = instText == null ? "" : instText;
            
            return out;
        }
        
        /**
         * An exact match wins: if "Pump" is listed, only "Pump" is kept. Otherwise the filter
         * keeps case-insensitive substring matches, so "pu" keeps "Pump" and "Setup". In tag mode
         * with prepareList, even an empty result is sent to the host. The popup items are replaced
         * only when there is at least one match, so zero matches leave the previous items shown.
         */
        public void filter(final String filterText, boolean doPopup, boolean prepareList)
        {
            lastQuery = filterText;
            if(allTags != null)
            {
                filtering = true;
                
                filteredTags = new ArrayList<String>();
                if(allTags.contains(filterText))
                    filteredTags.add(filterText);
                else
                {
                    for(int x = 0; x < allTags.size(); x++)
                    {
                        if(allTags.get(x).toLowerCase().contains(filterText.toLowerCase()))
                            filteredTags.add(allTags.get(x));
                    }
                }
                
                if(isTagMode())
                {
                    if(prepareList)
                    {
                        host.disablePanel();
                        disableControls();
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                filterTags(lastQuery, filteredTags, currentFilterMode());
                            }
                        });
                    }
                }
                // The caret is captured before setText moves it.
                int caret = filterEditor.getCaretPosition();
                if(filteredTags.size() > 0 && isTagMode())
                {
                    // The no-argument JComboBox constructor installs a DefaultComboBoxModel, which
                    // makes this cast hold.
                    DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
                    model.removeAllElements();
                    for(String tag : filteredTags)
                        model.addElement(tag);
                }
                if(this.isEditable())
                {
                    // In editable mode the query is written back to the editor. Otherwise it is
                    // selected, and setSelectedItem can fire the action listener above, which
                    // calls applySearch outside tag mode.
                    filterEditor.setText(filterText);
                    if(keepCaret)
                        filterEditor.setCaretPosition(caret);
                }
                else
                    this.setSelectedItem(filterText);
                if(doPopup)
                {
                    // Hiding and reshowing lays the popup out again for the new item count.
                    hidePopup();
                    showPopup();
                }
            }
        }
        
        protected void setAllTags(List<String> tags)
        {
            allTags = tags;
        }

        public void addTagItem(String tag)
        {
            if(allTags != null)
            {
                if(!allTags.contains(tag))
                {
                    allTags.add(tag);
                    super.addItem(tag);
                }
            }
        }
        
        /**
         * allTags must already be set; this removes the tag from the list that fillCombo stored.
         */
        public void removeTagItem(String tag)
        {
            super.removeItem(tag);
            allTags.remove(tag);
        }
    }
}
