/*
 * Comment search and replace tab: the user types a pattern, searches tag names and comments of a
 * project, and replaces text in the selected results as one undo group. buildUi lays out the fixed
 * widgets with empty searchPanel and replacePanel holders. initListeners then fills those holders
 * with text editors and wires the sources, focus, Enter key and buttons, so it must run after
 * buildUi. A search runs on its own thread: it escapes the pattern and collects results from every
 * source in order; the Swing thread then shows them and records the text in lastSearch. In
 * updateButtons, the searchDone flag, the PLC state, the replacement text and the selection decide
 * whether replace is enabled.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class SearchPanel
extends TagSearchPanelBase
implements SearchListener {
    /**
     * Set while a search thread runs and cleared inside the synchronized block at its end.
     */
    private volatile Thread searchThread = null;
    /**
     * Attached only to the search editor, so the search reruns when that editor loses focus.
     */
    private FocusListener focusListener = null;
    private JTextComponent searchField = null;
    private TextCellEditor searchInput = null;
    private TextCellEditor replaceInput = null;
    /**
     * Raw, unescaped text of the last completed search; replaceSelected passes it to the results
     * table, and it is null after an empty search or a failed start.
     */
    private String lastSearch = null;
    private final String specialChars = "{$^&*+()\\[|?.";
    private JButton replaceButton;
    private JButton searchButton;
    private JCheckBox caseSensitiveBox;
    private JCheckBox wholeWordBox;
    private SearchResultsPanel resultsTable;
    private JPanel replacePanel;
    private JPanel searchPanel;

    /**
     * Builds the widgets only; without initListeners the editors are never created and searchInput
     * stays null.
     */
    public SearchPanel() {
        this.buildUi();
    }

    public SearchPanel(AdcProject project) {
        this();
        this.initListeners(project);
        // With no project both editors are disabled; in every case both buttons start disabled
        // until a search string is typed.
        if (project == null) {
            this.setEnabledWithTip(false, "No project open", this.searchInput.getPanel(), this.replaceInput.getPanel());
        }
        this.setEnabledWithTip(false, "No search string specified", this.searchButton, this.replaceButton);
    }

    private void initListeners(AdcProject project) {
        ArrayList<SearchSource> sources = new ArrayList<SearchSource>();
        // Sources are searched in list order, so tag name matches come before comment matches in
        // the results.
        sources.add(new TagNameSearchSource(project));
        sources.add(new CommentSearchListener(project));
        this.resultsTable.setSources(sources);
        this.focusListener = new FocusListener(){

            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                // A temporary focus loss, such as to a popup, does nothing; a permanent one runs a
                // quiet search that shows no error dialog.
                if (!e.isTemporary()) {
                    SearchPanel.this.performSearch(false);
                }
            }
        };
        this.searchInput = new TextCellEditor(22, true);
        // Both editors cap input at 128 characters.
        this.searchInput.setMaxLength(128);
        this.searchInput.addListener(this);
        this.searchInput.setCaretListening(true);
        this.searchPanel.add(this.searchInput.getPanel());
        // Only the search editor gets the focus listener, so leaving the replace editor does not
        // rerun the search.
        this.searchInput.getComponent().addFocusListener(this.focusListener);
        this.replaceInput = new TextCellEditor(22, true);
        this.replaceInput.setMaxLength(128);
        this.replaceInput.addListener(this);
        this.replaceInput.setCaretListening(true);
        this.replacePanel.add(this.replaceInput.getPanel());
        // Registers this panel for the results table's property changes; releaseResources removes
        // it again.
        this.resultsTable.addPropertyChangeListener(this);
        this.searchField = (JTextComponent)this.searchInput.getComponent();
        if (this.searchField != null) {
            // Pressing Enter without modifiers in the search field runs ModeAction with argument 1.
            InputBindings.bind(this.searchField, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new TagSearchPanelBase.ModeAction(1));
            this.searchField.setFocusTraversalKeysEnabled(true);
        }
        this.searchButton.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                SearchPanel.this.performSearch(true);
            }
        });
        this.replaceButton.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                SearchPanel.this.replaceSelected();
            }
        });
    }

    @Override
    public void onValueChanged(BaseEditor editor, Object newValue) {
        // A null value counts as empty text.
        String text = newValue != null ? newValue.toString() : "";
        if (editor == this.searchInput) {
            if (text.isEmpty()) {
                this.setEnabledWithTip(false, "No search string specified", this.searchButton);
                // Clearing the pattern also empties the result list, so old matches are not left
                // on screen.
                this.resultsTable.clearResults();
                this.resultsTable.setResults(new Vector());
            } else {
                this.setEnabledWithTip(true, null, this.searchButton);
                // Any edit to the pattern invalidates the previous search, so replace stays
                // disabled until a new search finishes.
                this.searchDone = false;
                this.setEnabledWithTip(false, "New search needed", this.replaceButton);
            }
        } else if (editor == this.replaceInput) {
            this.updateReplaceButton(text);
        }
    }

    @Override
    protected void searchQuietly() {
        // Quiet searches never show the missing-pattern dialog.
        this.performSearch(false);
    }

    @Override
    public void releaseResources() {
        // Source searching flags are reset before listeners are detached; the editor fields are
        // null-checked because the no-argument constructor never creates them.
        for (SearchSource source : this.resultsTable.getSources()) {
            source.setSearching(false);
        }
        if (this.searchInput != null) {
            this.searchInput.getComponent().removeFocusListener(this.focusListener);
            this.searchInput.setCaretListening(false);
        }
        if (this.replaceInput != null) {
            this.replaceInput.getComponent().removeFocusListener(this.focusListener);
            this.replaceInput.setCaretListening(false);
        }
        this.focusListener = null;
        if (this.resultsTable != null) {
            this.resultsTable.removePropertyChangeListener(this);
        }
    }

    @Override
    protected void updateReplaceButton(String replacement) {
        // A null argument means the current text is read from the replace editor.
        if (replacement == null) {
            replacement = (String)this.replaceInput.getValue();
        }
        this.updateButtons(replacement, this.replaceButton);
    }

    private void updateButtons(String replacement, JComponent button) {
        // Checks run in order, and the first failing one sets the reason: with a search done,
        // PlcManager state not 2, replacement "x" and no rows selected, the tip is "No search
        // results selected".
        if (button != null) {
            if (!this.searchDone) {
                this.setEnabledWithTip(false, "New search needed", button);
            } else if (PlcManager.getState() == 2) {
                this.setEnabledWithTip(false, "Change not allowed during debug", button);
            } else if (replacement.isEmpty()) {
                this.setEnabledWithTip(false, "No replacement string specified", button);
            } else if (this.resultsTable.getSelectedCount() == 0) {
                this.setEnabledWithTip(false, "No search results selected", button);
            } else {
                this.setEnabledWithTip(true, null, button);
            }
        }
    }

    @Override
    protected void performSearch(boolean showMessage) {
        String searchFor = (String)this.searchInput.getValue();
        // Only a null pattern can reach the dialog, and only when showMessage is true; an empty
        // string goes to searchTag, which resets the results.
        if (searchFor != null) {
            this.searchTag(searchFor);
        } else if (showMessage) {
            Dialogs.showError(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcSearch", "NO_PATTERN_ERROR"), ResourceLoader.getString("apps/uilabels/AdcSearch", "ERROR"));
        }
    }

    // Escapes regex metacharacters so the search text is matched literally
    private String escapeRegex(String in) {
        String out = "";
        for (int i = 0; i < in.length(); ++i) {
            char c = in.charAt(i);
            // Each listed character is prefixed with a backslash and all others are copied
            // unchanged, e.g. "a.b*" becomes "a\.b\*" and "x+1" becomes "x\+1".
            if ("{$^&*+()\\[|?.".contains("" + c)) {
                out = out.concat("\\" + c);
                continue;
            }
            out = out.concat("" + c);
        }
        return out;
    }

    @Override
    protected void searchTag(final String searchString) {
        try {
            // A non-empty pattern starts a background search; an empty one resets the results
            // synchronously on the calling thread.
            if (!searchString.isEmpty()) {
                // beginSearch runs here before the thread starts and endSearch runs in the
                // synchronized block the thread hands to the Swing thread, so the two bracket each
                // search.
                this.beginSearch();
                this.setEnabledWithTip(false, "Search in progress", this.searchButton);
                this.resultsTable.clearResults();
                this.searchThread = new Thread(){

                    @Override
                    public void run() {
                        Vector results = new Vector();
                        for (SearchSource source : SearchPanel.this.resultsTable.getSources()) {
                            source.setSearching(true);
                            // The options are read from the check boxes as each source is
                            // searched, in the order case-sensitive, then whole word.
                            boolean[] options = new boolean[]{SearchPanel.this.caseSensitiveBox.isSelected(), SearchPanel.this.wholeWordBox.isSelected()};
                            // The escaped pattern makes each source match the text literally;
                            // every source's results are appended in turn.
                            results.addAll(source.search(SearchPanel.this.escapeRegex(searchString), options));
                        }
                        // The results reach the table and the buttons on the Swing thread.
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                SearchPanel.this.resultsTable.setResults(results);
                                SearchPanel.this.searchDone = true;
                                SearchPanel.this.setEnabledWithTip(true, null, SearchPanel.this.searchButton);
                                // Replace is disabled here with the no-selection reason; selectAll then
                                // selects every result.
                                SearchPanel.this.setEnabledWithTip(false, "No search results selected", SearchPanel.this.replaceButton);
                                SearchPanel.this.resultsTable.selectAll();
                                // The finishing steps happen while holding the panel's monitor, and notify
                                // wakes one thread waiting on it, so a waiter sees endSearch done,
                                // searchThread null and lastSearch set together.
                                synchronized (SearchPanel.this) {
                                    SearchPanel.this.endSearch();
                                    SearchPanel.this.searchThread = null;
                                    SearchPanel.this.lastSearch = searchString;
                                    SearchPanel.this.notify();
                                }
                            }
                        });
                    }
                };
                this.searchThread.start();
            } else {
                // An empty pattern clears the results, forgets lastSearch and leaves search
                // enabled but replace disabled.
                this.resultsTable.clearResults();
                this.resultsTable.setResults(new Vector());
                this.lastSearch = null;
                this.setEnabledWithTip(true, null, this.searchButton);
                this.setEnabledWithTip(false, "No search results selected", this.replaceButton);
            }
        }
        catch (Exception e) {
            // Only exceptions raised on the calling thread reach this handler, for example from
            // beginSearch or from starting the thread; exceptions inside run() do not.
            this.lastSearch = null;
            Dialogs.showError(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcSearch", "BAD_PATTERN_ERROR"), ResourceLoader.getString("apps/uilabels/AdcSearch", "ERROR"));
        }
    }

    @Override
    protected void replaceSelected() {
        String replacement = (String)this.replaceInput.getValue();
        // An empty replacement shows an error box and changes nothing.
        if (!replacement.isEmpty()) {
            // All replacements go into one undo group, which is committed only when
            // replaceInSelected returns true and cancelled otherwise.
            UndoHistory.beginGroup();
            boolean[] options = new boolean[]{this.caseSensitiveBox.isSelected(), this.wholeWordBox.isSelected()};
            if (this.resultsTable.replaceInSelected(this.lastSearch, replacement, options)) {
                UndoHistory.endGroup();
            } else {
                UndoHistory.cancelGroup();
            }
        } else {
            JOptionPane.showMessageDialog(this, "No replacement string specified", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void buildUi() {
        this.setBorder(new EmptyBorder(10, 10, 10, 10));
        this.setLayout(new GridBagLayout());
        JPanel searchCriteriaPanel = new JPanel(new GridBagLayout());
        // The title text is empty, and the inner 5-pixel EmptyBorder pads the contents.
        searchCriteriaPanel.setBorder(new CompoundBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null, null), new EmptyBorder(5, 5, 5, 5)));
        searchCriteriaPanel.add(new JLabel(ResourceLoader.getString("apps/uilabels/AdcSearch", "SEARCH_FOR_COMMENT")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Empty holder; initListeners later adds the search editor's panel to it.
        this.searchPanel = new JPanel();
        searchCriteriaPanel.add(this.searchPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        this.caseSensitiveBox = new JCheckBox(ResourceLoader.getString("apps/uilabels/AdcSearch", "CASE_SENSITIVE"));
        searchCriteriaPanel.add(this.caseSensitiveBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.wholeWordBox = new JCheckBox(ResourceLoader.getString("apps/uilabels/AdcSearch", "WHOLE_WORD"));
        searchCriteriaPanel.add(this.wholeWordBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.searchButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcSearch", "SEARCH_NOW"));
        searchCriteriaPanel.add(this.searchButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // In column 0, row 0, the criteria box is anchored north and filled horizontally.
        this.add(searchCriteriaPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        this.resultsTable = new SearchResultsPanel();
        // The results table sits in column 1 and spans both rows with weights 1.0 and fill BOTH,
        // so it takes all spare space, anchored north-west.
        this.add(this.resultsTable, new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        JPanel replacementPanel = new JPanel(new GridBagLayout());
        replacementPanel.setBorder(new CompoundBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null, null), new EmptyBorder(5, 5, 5, 5)));
        replacementPanel.add(new JLabel(ResourceLoader.getString("apps/uilabels/AdcSearch", "REPLACE_WITH")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        // Empty holder for the replace editor's panel, which initListeners adds.
        this.replacePanel = new JPanel();
        replacementPanel.add(this.replacePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        this.replaceButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcSearch", "REPLACE_SELECTED"));
        // weighty 1.0 gives this row the extra height, and the button is anchored north-east.
        replacementPanel.add(this.replaceButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(replacementPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
    }
}
