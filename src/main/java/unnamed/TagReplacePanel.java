/*
 * Lets the user name a source tag, find every place in the project that refers to it, and swap
 * those references for another tag. Typing in either field is debounced by DelayedDocumentListener
 * and then routed to onTextChanged. That method resolves the search text, picks single or discover
 * mode, and rebinds the replace field with a filter matched to the type. A search runs on a
 * background thread across all search sources and fills the results panel, and replace can only be
 * enabled once it finishes (searchDone). replaceSelected then does one of two things inside one
 * undo group: it swaps in a single verified tag, or in discover mode it builds tag paths from a
 * prefix, checks them with TagDiscoveryTask and rewrites them with TagReplaceTask.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.common.model.tag.BasicTag;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Panel that searches for references to a tag and replaces them with another tag.
 */
public class TagReplacePanel extends TagSearchPanelBase 
{
	/**
	 * The editor control for tag searching.
	 */
	private JTextComponent searchEditor = null;	

	/**
	 * The editor control for replace string.
	 */
	private JTextComponent replaceEditor = null;

	/**
	 * The thread running the current search, or null.
	 */
	private volatile Thread searchThread = null;

	/**
	 * The focus listener that starts a new search when the search field loses focus.
	 */
	private FocusListener focusHandler = null;

	/**
	 * The search mode: MODE_SINGLE or MODE_DISCOVER, -1 before initialization.
	 */
	private int mode = -1;    	

	/**
	 * Cache of tags by name.
	 */
	private HashMap<String, AdcAbstractTag> tagCache = new HashMap<String, AdcAbstractTag>();

	private JButton replaceButton;
	private JButton searchButton;
	/** Set when a tag is put in the field to be searched: the search runs when its text has been taken. */
	private boolean searchOnTextChange;
	private TagSelectorField replaceField;
	private TagSelectorField searchField;
	/**
	 * Holds the search sources, the matches and their selection; the replace logic reads the
	 * selection from it and asks it to validate and apply replacements.
	 */
	private SearchResultsPanel resultsPanel;

	/**
	 * Base constructor that binds no text boxes.
	 */
	public TagReplacePanel() {
		// buildLayout must run first, because it creates the fields and buttons that the rest of
		// this constructor and initComponents dereference.
		buildLayout();
		mode = MODE_SINGLE;
		replaceField.setName("Replace");
	}

	/**
	 * Constructor.  Searches a specific tag in the dictionary according to the arguments.
	 * @param project The project whose tag dictionary is used for lookup.  If null, then the controls will be disabled.
	 * @param tag The tag to initially fill the textbox with, or null.
	 */
	public TagReplacePanel(AdcProject project, AdcAbstractTag tag) {
		// Chaining to the no-argument constructor builds the layout before initComponents attaches
		// listeners to those components.
		this();

		initComponents(project);

		// dynamically determine filter
		if(project != null) {

			// The search field accepts any input data type, constants and arrays, limited to
			// single values, so any referenceable tag can be looked for.
			TagFilter filter = new TagFilter(ItemKind.ANY_IN);
			filter.setAllowConstants(true);
			filter.setAllowArrays();
			filter.setSingleValue();

			searchField.bind(project.getTagnameDictionary(), filter);
		} else {
			setEnabledWithTip(false, "No project open", searchField, replaceField);
		}

		// Both buttons start disabled: onTextChanged enables search once the text names an
		// existing tag, and replace waits for a completed search.
		setEnabledWithTip(false, "No search tag specified",  searchButton, replaceButton);

		if(tag != null) {
			searchField.setValue(tag);
			searchOnTextChange = true;
		}
	}
	
	/**
	 * Set up the search sources and the listeners.
	 */
	private void initComponents(AdcProject project) {

		// create the search sources

		ArrayList<SearchSource> sources = new ArrayList<SearchSource>();
		// runSearch queries the sources in this order and concatenates their matches in the same
		// order.
		sources.add(new TagNameSearchSource(project));
		sources.add(new HardwareConfigSearch(project));
		sources.add(new DataViewSearcher(project));
		sources.add(new DataLoggerSearcher(project));
		sources.add(new HistogramSearcher(project));
		sources.add(new ExternalDeviceSearcher(project));
		sources.add(new ServiceSearch(project));

		resultsPanel.setSources(sources);

		// add additional handlers to the search editor
		focusHandler = new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				// Temporary focus losses, such as moving to another window or a popup, do not
				// start a search.
				if (!e.isTemporary()) {
					performSearch(false);
				}
			}                   
		};

		// The field is a combo box, and its editor component is the text component the user types
		// into.
		searchEditor = (JTextComponent)searchField.getTextField().getEditor().getEditorComponent();     
		if(searchEditor != null) {
			// The new document is installed before the listener is added; adding the listener
			// first would leave it attached to the discarded document.
			TagNameDocument document = new TagNameDocument(true, true);
			searchEditor.setDocument(document);
			// Each edit restarts a 250 ms timer, so onTextChanged runs once after typing pauses.
			// Enter in this editor runs ModeAction(1), which calls performSearch(true).
			document.addDocumentListener(new DelayedDocumentListener(searchField));

			// enter key
			InputBindings.bind(searchEditor, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new ModeAction(1));
			searchEditor.setFocusTraversalKeysEnabled(true);
		}

		replaceEditor = (JTextComponent)replaceField.getTextField().getEditor().getEditorComponent();
		if(replaceEditor != null) {
			// Edits in the replace field go through the same delay and end in updateReplaceButton
			// with the typed text.
			DocumentListener listener = new DelayedDocumentListener(replaceField); 
			replaceEditor.getDocument().addDocumentListener(listener);
		}    	

		// listen for results changing
		resultsPanel.addPropertyChangeListener(this);

		// A button click reports a missing pattern, unlike the quiet searches started by
		// searchQuietly and focus loss.
		searchButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
					performSearch(true);				
			}});

		replaceButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				replaceSelected();				
			}});
		
		// clear cache from last project
        tagCache.clear();
		
	}

	@Override
	protected void searchQuietly() {
		// This is the quiet variant: with no valid search value it returns without showing an
		// error dialog.
		performSearch(false);
	}

	/**
	 * Delayed text change listener that doesn't fire events every keystroke.
	 */
	class DelayedDocumentListener implements ActionListener, DocumentListener 
	{
		private JComponent target;
		private Document document;
		/**
		 * This is a single-shot 250 ms timer (setRepeats(false) below). Restarting it on each edit
		 * pushes the firing back, so typing "ABC" quickly yields one callback 250 ms after the C.
		 */
		private Timer timer = new Timer(250, this);

		/**
		 * Default constructor.
		 * @param target The target component to pass to the parent's onDocumentChanged method.
		 */
		private DelayedDocumentListener(JComponent target) {            
			this.target = target;
			timer.setRepeats(false);                        
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			document = e.getDocument();
			// Only the latest document is kept, and the whole of its text is read when the timer
			// fires.
			timer.restart();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			// Removals and attribute changes are handled exactly like insertions.
			insertUpdate(e);
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			insertUpdate(e);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Runs on the Swing event thread, as javax.swing.Timer actions always do.
			onDocumentChanged(document, target);
		}
	}

	/**
	 * Return the search mode.
	 */
	private int getMode() {
		return mode;
	}

	/**
	 * Set the search mode.
	 */
	private void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Release resources that need to be reinitialized with new project data.
	 */
	@Override
	public void releaseResources() {

		// stop all search sources
		for(SearchSource source : resultsPanel.getSources()) {
			// The sources are told to stop before the bindings, listeners and fields are torn
			// down.
			source.setSearching(false);
		}       

		// unbind keystroke handlers
		if(searchEditor != null) {
			// Removes the Enter binding and drops the editor reference, so the null checks here
			// skip it on a repeated call.
			InputBindings.unbind(searchEditor, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			searchEditor = null;
		}
		if(replaceEditor != null) {
			InputBindings.unbind(replaceEditor, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			replaceEditor = null;
		}
		if(searchField != null) {
			searchField.getTextField().removeFocusListener(focusHandler);
			focusHandler = null;

			// Clearing the search value leaves nothing for a later performSearch to use.
			searchField.setValue((Object) null);
		}
		if(resultsPanel != null) {
			resultsPanel.removePropertyChangeListener(this);
		}

		tagCache.clear();
		
		// refresh the DataViewPanel
        ((DataViewPanel)DataViewPanel.getInstance()).refreshRows();
	}
	
	/**
	 * Updates the replace button for the given replacement tag name.
	 * @param newName The replacement tag name, or null to read it from the replace field.
	 */
	@Override
    protected void updateReplaceButton(String newName) {
		// A null name means the caller has none. A resolved operand then supplies its tag-name
		// data; otherwise the raw text selected in the combo box is used, which may not name a
		// known tag.
		if (newName==null) {
			final AdcDataOperand oper = (AdcDataOperand)replaceField.getValue();
			if(oper != null) {
				newName = oper.getTagNameData();
			}
			else {
				newName = (String) replaceField.getTextField().getSelectedItem();
			}
		}
        setReplaceEnabled(newName, replaceButton);        
    }

    private void setReplaceEnabled(String operandName, JComponent button) {
        if(button != null) {         
            // The checks run in order and the first failure sets the tooltip. For example, a
            // finished search, no debugging, name "X" and zero selected results gives "No search
            // results selected".
            if(!searchDone) {
                setEnabledWithTip(false, "New search needed", button);
            }
            // state 2 is debugging
            else if(PlcManager.getState() == 2) {
                setEnabledWithTip(false, "Change not allowed during debug", button);
            }
            else if(operandName == null || operandName.isEmpty()) {
                setEnabledWithTip(false, "No replacement tag specified", button);
            }
            else if(resultsPanel.getSelectedCount() == 0) {
                setEnabledWithTip(false, "No search results selected", button);
            }
            else {
                setEnabledWithTip(true, null, button);                
            }                        
        }        
    }   

	/**
	 * Called when the document contents have changed, triggers a replace event if required.
	 * @param document The document with changed text.
	 * @param field The component to set the value on.
	 */    
	private void onDocumentChanged(Document document, JComponent field) {
		try {
			// Reads the text from offset 0 to its full length, so the handler always sees the
			// whole field, not only the edited span.
			onTextChanged(document.getText(0, document.getLength()), field);
		} catch (BadLocationException exception) {
			ErrorLogger.log(exception);
		}
	}
	
	/**
	 * Enables or disables browsing in the replace field.
	 */
	private void setReplaceFieldBusy(boolean b) {
        // The flag goes straight to setBrowseEnabled: onTextChanged passes false in discover mode
        // and true for a single resolved tag.
        replaceField.setBrowseEnabled(b);
	}
	
	/**
	 * Event raised by the text bindings.
	 * @param text The resulting text.
	 * @param field The component whose text changed.
	 */
	private void onTextChanged(String text, JComponent field) {

		// Comparing identity against the targets passed to each DelayedDocumentListener tells
		// which field changed.
		if(field == searchField) {
			
            // Any change to the search text clears the old replacement, because its type filter is
            // rebuilt below.
            replaceField.setValue((Object) "");
			
            if(text.isEmpty()) {
                setEnabledWithTip(false, "No search tag specified", searchButton);                
            }
            else {  
                // strip a bit-of-word suffix before resolving the tag name
                AdcAbstractTag srcTag;
                String tagName;
                boolean bitOfWord = false;
                // With bit-of-word enabled, "Counter:3" resolves the tag "Counter" and sets
                // bitOfWord; with it disabled, the colon stays part of the name.
                if (ProjectManager.getProject().isBitOfWordEnabled()) {
                	// a bit of a word is addressed as "tag:bit-number"
                	final int c = text.indexOf(":");
                	if (c > -1) {
                		tagName = text.substring(0, c);
                		bitOfWord = true;
                	}
                	else {
                		tagName = text;
                	}
                }
                else {
                	// not supported, just take the name as it is
                	tagName = text;
                }
                
                
                // Only the first element of the resolved path array is used, and it is taken as
                // the tag.
                srcTag = (AdcAbstractTag) TagUtils.resolveTagPath(tagName, false)[0];

                // A name that resolves to nothing, or to a structure, falls back to a name search.
                // Any hit switches to discover mode, where the replace field holds a path prefix.
                if (srcTag == null || (srcTag instanceof BasicTag && ((BasicTag)srcTag).isStructure())) {
                    
                    List<?> tags = TagUtils.searchTagNames(tagName);

                    if (tags != null && !tags.isEmpty()) {
                        setMode(MODE_DISCOVER);
                        setEnabledWithTip(true, null, searchButton); 
                        setReplaceFieldBusy(false);
                        
                        // load full tag filter
                        TagFilter filter = new TagFilter();
                        filter.setSingleValue();
                        // Discover mode binds a fresh dictionary with no type restriction, because
                        // the replacement is a prefix rather than one tag of a known type.
                        replaceField.bind(new TagNameDictionary(true), filter);
                       
                    }
                    else {
                        // With neither a tag nor any name match, search stays disabled.
                        setEnabledWithTip(false, "Search tag does not exist", searchButton);
                    }
                    
                }
                else {
                    // A single concrete tag was found, so the replacement must have a compatible
                    // type, chosen below.
                    setMode(MODE_SINGLE);
                    setReplaceFieldBusy(true);

                    // pick the right datatype array
                    int type = srcTag.getDataType();
                    ItemKind filterType = null;
                    final boolean isArrayTag = (srcTag instanceof AdcArrayTag);

                    // If the type code says array but the object is not an AdcArrayTag, array tags
                    // of the same kind are offered. A real AdcArrayTag uses its element type
                    // instead, so an array of booleans gets BOOLEAN_IN.
                    if(!isArrayTag && TagUtils.isArrayTypeCode(type)) {
                        if(TagUtils.isBooleanType(type)) {
                            filterType = ItemKind.BOOLEAN_AR;
                        }
                        else if(TagUtils.isStringType(type)) {
                            filterType = ItemKind.STRING_AR;
                        }
                        else {
                            filterType = ItemKind.NUMBER_AR;
                        }
                    }
                    else {
                        if(isArrayTag){
                            type = TagUtils.getBaseTypeOfArray(srcTag.getDataType());
                        }
                        // a bit of a word uses type code 14
                        if (bitOfWord) {
                        	type = 14;
                        }
                        
                        if(TagUtils.isBooleanType(type)) {
                            filterType = ItemKind.BOOLEAN_IN;
                        }
                        else if(TagUtils.isStringType(type)) {
                            filterType = ItemKind.STRING_IN;
                        }
                        else {
                            filterType = ItemKind.NUMBER_IN;
                        }
                    }
                    
                    // load full tag filter
                    TagFilter filter = new TagFilter(filterType);   
                    filter.setSingleValue();
                    filter.setBitOfWord(ProjectManager.getProject().isBitOfWordEnabled());                              
                    // Single mode binds the application's tag dictionary, filtered to the chosen
                    // type, to single values, and to bit-of-word syntax when that option is on.
                    replaceField.bind(ProjectManager.getTagnameDictionary(), filter);
                    
                    setEnabledWithTip(true, null, searchButton);
                }                                
            }
                        
            // Every path through the search-field branch ends here: the old results no longer
            // match the text, so replace waits for a new search.
            searchDone = false;
            setEnabledWithTip(false, "New search needed", replaceButton);                                    
            // A panel opened on a tag searches it once its text is taken (the button is enabled).
            if (searchOnTextChange) {
                searchOnTextChange = false;
                triggerSearch();
            }
		}
		else if(field == replaceField) {          
		    // Replace edits pass their text directly, which skips the operand lookup in
		    // updateReplaceButton.
		    updateReplaceButton(text);
		}
	}

	/**
	 * Search for the current search tag.
	 */
	@Override
	protected void performSearch(boolean showErrors) {
		// The value is null when the field holds no valid operand, and getMode() reflects the last
		// classification made by onTextChanged.
		AdcDataOperand tagname = (AdcDataOperand)searchField.getValue();  

		// check for valid pattern    
		if(tagname != null) {
			runSearch(tagname.getTagName(), getMode());
		} 
		else if (showErrors) {
			Dialogs.showError(SwingUiHelper.windowOf((Component)this), ResourceLoader.getString("apps/uilabels/AdcSearch", "NO_PATTERN_ERROR")
					, ResourceLoader.getString("apps/uilabels/AdcSearch", "ERROR"));
		}  
	}

	@Override
	protected void searchTag(String tagname) {
		// Passes null as the mode, so the sources receive no single or discover hint.
		runSearch(tagname, null);
	}

	@Override
	public void triggerSearch() {
		// Goes through the button so that the same listener runs; doClick has no effect while the
		// button is disabled, as it is during a search.
		searchButton.doClick();
	}

	/**
	 * Programmatically selects a tag and triggers a search.
	 * @param tag The tag to use as the source.
	 * @param selected The tag name to use instead, or null.
	 */
	public void selectTag(AdcAbstractTag tag, String selected) {      
		String before = searchEditor.getText();
		if(searchField != null) {
			// A non-null selected name takes precedence over the tag object.
			searchField.setValue(selected != null ? (Object) selected : (Object) tag);
		}
		// A new text is searched once it is taken (its button set, the last results no longer
		// current); the same text again at once.
		searchOnTextChange = !searchEditor.getText().equals(before);
		if (!searchOnTextChange) {
			triggerSearch();
		}
	}

	/**
	 * Run a search in a background thread.  The search thread searches all search
	 * sources and puts the concatenated matches into the results.
	 */
	protected void runSearch(final String pattern, final Integer searchMode) {        

		try {

			// Setup runs on the caller's thread: the running flag is set, the button disabled and
			// old results cleared before the worker starts, so stale matches never mix with new
			// ones.
			beginSearch();        
			setEnabledWithTip(false, "Search in progress", searchButton);
			resultsPanel.clearResults();

			searchThread = new Thread("SearchTagThread") {    

				@Override
				public void run() { 

					// Collects the matches of every source, in source order.
					final Vector<SearchMatch> results = new Vector<SearchMatch>();

					// build full set of search results
					for(SearchSource source : resultsPanel.getSources()) {
						source.setSearching(true);
						results.addAll(source.collectMatches(pattern, searchMode));
					}

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// done searching!
							resultsPanel.setResults(results);

							// now search is done
							searchDone = true;
							// searchDone is set before the buttons are refreshed, so updateReplaceButton
							// can enable replace when a replacement and a selection exist.
							setEnabledWithTip(true, null, searchButton);
							updateReplaceButton((String)replaceField.getTextField().getSelectedItem());

							// update changed state and sync
							synchronized (TagReplacePanel.this) {

								// These are cleared under the panel's monitor, and notify wakes one thread
								// that is waiting on the panel for the search to end.
								endSearch();
								searchThread = null;

								// wake any thread waiting for the search to finish
								TagReplacePanel.this.notify();
							}
						}
					});
				}                
			};

			searchThread.start();
		}
		catch(Exception exception) {            
			// Only failures while setting up or starting the thread reach this handler; exceptions
			// inside the worker's run are not caught here.
			Dialogs.showError(SwingUiHelper.windowOf((Component)this), ResourceLoader.getString("apps/uilabels/AdcSearch", "BAD_PATTERN_ERROR")
					, ResourceLoader.getString("apps/uilabels/AdcSearch", "ERROR"));
		}        
	}    
	
	/**
	 * Returns the number of unique, active tags in a list.
	 * @param results The search results
	 * @return The number of active tags.
	 */
	private int countUniqueTags(ArrayList<SearchMatch> results) {
	    
	    // Counts the distinct names of active matches: A (active), A (active) and B (inactive)
	    // give 1. The map keeps the first active match for each name.
	    HashMap<String, SearchMatch> table = new HashMap<String, SearchMatch>();
	    for(SearchMatch match : results) {
	        if(!table.containsKey(match.getTagName()) && match.isActive()) {
	            table.put(match.getTagName(), match);
	        }
	    }
	    
	    return table.size();
	    
	}
	
	/**
	 * Replaces the selected search results with the replacement tag.
	 */
	@Override
	protected void replaceSelected() {
		
		Window mainWindow = SwingUtilities.getWindowAncestor(this);
        AdcDataOperand op = (AdcDataOperand)replaceField.getValue();
       
        // Discover mode may go ahead without an operand, because it uses the raw text as a prefix.
        if(op == null && mode != MODE_DISCOVER) {
            
            JOptionPane.showMessageDialog(this, "No replacement tag specified",
                        "Error", JOptionPane.ERROR_MESSAGE);
        	
        }
        else {
        	
            boolean replacedTag = false;
        	int tagReplacementCount = 0;
    		
    		// Every edit below is grouped so it undoes as one step; the group is ended on success
    		// and cancelled otherwise.
    		UndoHistory.beginGroup();

            if(mode == MODE_SINGLE) {
                
                ModuleVerifier modVerifier = new ModuleVerifier(mainWindow, 
                        Arrays.asList(replaceField), Arrays.asList(replaceField));
                
                // The replace field is verified, then its value is read again.
                // validateReplaceTarget returns null when the selected results accept that tag,
                // and an error message otherwise.
                if(modVerifier.verify()) {
                    
                    op = (AdcDataOperand)replaceField.getValue();                    
                    String errorString = resultsPanel.validateReplaceTarget(op.getTag());
                    
                    if(errorString == null) {
                        replacedTag = resultsPanel.applyReplacement(op.getTag());
                    }
                    else {
                        
                        JOptionPane.showMessageDialog(this, errorString,
                                "Error", JOptionPane.ERROR_MESSAGE);                        
                    }
                }                
            }
            else if(mode == MODE_DISCOVER) {
                
                boolean valid = false;
                // The raw combo text is the prefix; a null or empty prefix skips both tasks and
                // ends in the cancelled group and the info message.
                String discoverPrefix = (String)replaceField.getTextField().getSelectedItem();
                
                if(discoverPrefix != null && !discoverPrefix.isEmpty()) {

                    TagNameDictionary lb = ProjectManager.getTagnameDictionary();

                    TagDiscoveryTask task = new TagDiscoveryTask(discoverPrefix, 
                            lb, resultsPanel.getSelectedMatches());
                    
                    ProgressDialog.run(SwingUiHelper.getMainFrame(), 
                            "Discovering Replacement Tags...", true, task);
                    
                    // If new tags were proposed, they must pass verification, with a wait cursor
                    // shown meanwhile. With nothing to create, validity is the task's own success,
                    // which is false when structures were blocked or nothing was selected.
                    if(task.hasTags()) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        ModuleVerifier modVerifier = new ModuleVerifier(SwingUiHelper.getMainFrame(), 
                                task.getTags(), task.getTags());
                        valid = modVerifier.verify();
                        
                        setCursor(Cursor.getDefaultCursor());
                    }
                    else {
                        valid = task.succeeded();
                    }
                    
                    if(valid) {
                    	
                        // then move to the replacement entries, run in dialog
                        TagReplaceTask replaceTask = 
                                new TagReplaceTask(discoverPrefix, lb, resultsPanel.getSelectedEntries());
                        // The replacement works on the selected entries rather than on individual
                        // matches.
                        ProgressDialog.run(SwingUiHelper.getMainFrame(), 
                                "Replacing Selected Tags...", true, replaceTask);
                        replacedTag = replaceTask.succeeded();
                    }
                }
                
            }
            
    		if(replacedTag) {
    			UndoHistory.endGroup();                                
    		}
    		else {
    			UndoHistory.cancelGroup();
                JOptionPane.showMessageDialog(this, "No replaceable tags are selected\nor the replacement tag is not valid.",
                        "Info", JOptionPane.INFORMATION_MESSAGE);            
    		}
        	
        }

	}
	
	
    /**
     * Transient structure for matching tag discovery.
     */
    private class TagDiscoveryTask implements Runnable {
        
        private TagNameDictionary lookup;
        private String prefix;
        private List<SearchMatch> sourceResults;
        
        private boolean success = false;
        private boolean hasTags = false;
        /**
         * Holds the new scalar or array tag entries proposed for creation, which are verified
         * before any replacing.
         */
        private ArrayList<ConfigItem> tags = new ArrayList<ConfigItem>();
        /**
         * Holds the structures that would need creating, ordered by tag name and then by label.
         * Two entries with the same name and label collapse to one, so each appears once in the
         * error listing.
         */
        private Set<ConfigItem> structureTags = new TreeSet<ConfigItem>(new Comparator<ConfigItem>() {

            @Override
            public int compare(ConfigItem o1, ConfigItem o2) {
                
                int result = ((AdcDataOperand)o1.getValue()).getTagName().compareTo(
                        ((AdcDataOperand)o2.getValue()).getTagName());
                
                return result != 0 ? result : o1.getLabel().compareTo(o2.getLabel());
            }
        });

        /**
         * Create a task to discover tags from the given selection.
         */
        public TagDiscoveryTask(String prefix, TagNameDictionary lookup, List<SearchMatch> sourceResults) {
            this.prefix = prefix;
            this.lookup = lookup;
            this.sourceResults = sourceResults;
        }
        
        @Override
        public void run() {

            int count = 0;
            
            // collect entries whose replacement subpath is missing or has another type
            for(SearchMatch match : sourceResults) {
                
                if(match.isActive()) {
                    
                    // The target path is the prefix followed by the match's relative path, so the
                    // prefix "Line2." and "Motor.Speed" give "Line2.Motor.Speed".
                    String path = prefix + match.getRelativePath();
                    AdcAbstractTag tag = lookup.findTag(path);
                    
                    // check subpath existence and type
                    boolean validate = true;
                    if(tag != null) {
                        
                        // validate means the path needs creating: it is true when the path is
                        // missing, when the data types are incompatible, or when both are
                        // structures with different structure type names.
                        validate = !TagUtils.isCompatibleType(tag.getDataType(), match.getDataType());
                        
                        // do a detailed structure check
                        if(!validate && tag.isStructure()) {
                            if(!((BasicTag)tag).getStructureTypeName().equals(match.getStructureTypeName())) {
                                validate = true;
                            }
                        }                        
                        
                    }                    
                    
                    // tag is missing or incompatible, create it
                    if(validate) {
                                                                        
                        // Structures are never created. Only matches whose data type is a
                        // structure type are listed in the error; a direct structure of any other
                        // type is skipped without a message.
                        if(TagUtils.isStructureType(match.getDataType()) || match.isDirectStructure()) {
                            
                            // structures are not created, they are collected for the error listing
                            AdcTag structTag = new AdcTag(path, match.getDataType(), 
                                    match.getStructureTypeName(), false);
                            AdcDataOperand docSet = new AdcDataOperand(0, structTag);
                            TagFilter filter = new TagFilter(ItemKind.STRUCTURE);
                            filter.setSingleValue();
                            filter.setAllowConstants(true);
                            filter.setDataType(match.getDataType());
                            
                            if(TagUtils.isStructureType(match.getDataType())) {
                                                        
                                structureTags.add(new DataOperandEntry(docSet, 
                                        "replaces \"" + match.getDisplayName() + "\"", lookup, filter));
                            }
                        }
                        else if(AdcTagDefine.GetCategory(match.getDataType()) != 0 
                                && match.isActive()) {
                            
                            // first check if source tag is an array or not
                            int[] dims = lookup.findArrayTag(match.getTagName()).getDimensions();

                            // create new tag or array
                            AdcDataOperand docSet = new AdcDataOperand(path);
                            // Builds a plain tag at the new path with the match's base type code.
                            // If the source tag found by name has dimensions, the tag is wrapped
                            // as an array with those same dimensions.
                            AdcAbstractTag basicTag = new BasicTag();
                            basicTag.setTagName(path);

                            int dataType = TagUtils.getBaseTypeCode(match.getDataType());
                            basicTag.setDataType(dataType);

                            if(dims.length > 0) {
                                basicTag = new AdcArrayTag(basicTag, dims);
                            }
                            docSet.setData(basicTag);

                            // This filter restricts the entry to exactly that type code.
                            TagFilter filter = new TagFilter(Arrays.asList(dataType));
                            filter.setSingleValue();
                            filter.setDataType(dataType);

                            // add to list of new tags for validation
                            tags.add(new DataOperandEntry(docSet, 
                                    "replaces \"" + match.getDisplayName() + "\"", lookup, filter));
                            
                        }

                    }
                    
                }
            }
            
            // generate error listing
            if(!structureTags.isEmpty()) {
                
                // Builds an HTML fragment where each item becomes "<br><b>name</b> (label)",
                // joined by ", ", so two items read "<br><b>A</b> (l1), <br><b>B</b> (l2)".
                String message = "";
                boolean first = true;
                for(ConfigItem item : structureTags) {                    
                    
                    message += (!first ? ", " : "") + "<br><b>" + 
                            ((AdcDataOperand)item.getValue()).getTagName() + "</b> (" + item.getLabel() + ")";
                    first = false;
                }
                
                Dialogs.showError(SwingUiHelper.windowOf((Component)TagReplacePanel.this),
                        ResourceLoader.getString("apps/uilabels/AdcSearch", "CANNOT_CREATE_STRUCTURE_ERROR", message),
                        ResourceLoader.getString("apps/uilabels/AdcSearch", "ERROR"));
                        
                // Any blocked structure fails the whole discovery, even when other tags could have
                // been created.
                success = false;            
            }
            else {
                hasTags = !tags.isEmpty();
                // Success needs a non-empty selection, and hasTags tells replaceSelected whether
                // verification is needed.
                success = !sourceResults.isEmpty();
            }
        }
        
        /**
         * Returns the tags populated by the run method
         * @return The new tag entries
         */
        public ArrayList<ConfigItem> getTags() {
            return tags;
        }
        
        /**
         * Returns true if the last call to run successfully completed.
         */
        public boolean succeeded() {
            return success;
        }

        /**
         * Returns true if the last call to run successfully completed and 
         * items were produced.
         */
        public boolean hasTags() {
            return hasTags;
        }
    }
	
    /**
     * Transient structure for holding replacement information.
     */    
    private class TagReplaceTask implements Runnable {
        
        private TagNameDictionary lookup;
        private String prefix;
        private List<? extends TagTreeEntry<?>> targets;
        
        private boolean success = false;

        public TagReplaceTask(String prefix, TagNameDictionary lookup, List<? extends TagTreeEntry<?>> targets) {
            this.prefix = prefix;
            this.lookup = lookup;
            this.targets = targets;            
        }
        
        @Override
        public void run() {
            
            // Entries are processed one at a time, and with no targets success stays false.
            for(TagTreeEntry<?> entry : targets) {
                
                // iterate over copies so that a removal doesn't affect results
                ArrayList<SearchMatch> results = (ArrayList<SearchMatch>) entry.copyEntries();
                
                // count starts at the number of distinct active tag names in the entry and drops
                // once per passing check, so replaceMatch receives true on the call that brings it
                // to zero or below. One tag matched twice goes from 1 to 0 (true), then from 0 to
                // -1 (also true).
                int count = countUniqueTags(results);
                for(SearchMatch match : results) {
                    
                    if(match.isActive()) {
                    
                        String targetTagName = prefix + match.getRelativePath();
                        String oldTagName = match.getTagName();
                        
                        AdcAbstractTag oldTag = lookup.findTag(oldTagName);
                        AdcAbstractTag newTag = lookup.findTag(targetTagName);
                        
                        // try to rename
                        if(oldTag != null && newTag != null &&
                                resultsPanel.checkTagMatch(oldTag, match.getMatchPath(), newTag, prefix) == null) {
                            
                            // The rename needs both tags present in the dictionary and
                            // checkTagMatch returning null; prefix plus getTargetSuffix names the
                            // new tag.
                            success |= resultsPanel.replaceMatch(
                                    oldTag, match.getMatchPath(), newTag, prefix, entry, --count <= 0);
                                                        
                        }
                                    
                    }    
                }
                
                // ensure all tags were replaceable for this entry
                success = (count <= 0);
                
                // all tags of this entry were replaced
                if(success) {
                    // An entry is disabled once every one of its unique tags was replaced; success
                    // is reassigned from this count test for each entry.
                    entry.markDisabled();
                }
            }
        }
        
        /**
         * Returns true if the last call to run successfully completed.
         */
        public boolean succeeded() {
            return success;
        }
    }
    
	/**
	 * Initialize the layout.
	 */
	private void buildLayout() {
	    
	    // setup panel
	    setBorder(new EmptyBorder(10, 10, 10, 10));
	    // Lays out a two-column grid: the search box sits top-left with the replace box below it,
	    // and the results panel spans both rows on the right with all the extra weight, so it
	    // takes any added space.
	    setLayout(new GridBagLayout());
	    
	    JPanel searchPanel = new JPanel(new GridBagLayout());
	                
        searchPanel.setBorder(new CompoundBorder(
                new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null, null)
                , new EmptyBorder(5, 5, 5, 5)));	    
	    	    
	    // search label
	    searchPanel.add(new JLabel(ResourceLoader.getString("apps/uilabels/AdcSearch", "SEARCH_FOR_TAG")), new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 5, 0), 0, 0));	    
	    
	    // search field
	    searchField = new TagSelectorField();	    
        // An ipadx of 55 widens the search field beyond its preferred width.
        searchPanel.add(searchField, new GridBagConstraints(
                0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 10, 5, 0), 55, 0));
	    
	    // search button
        searchButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcSearch", "SEARCH_NOW"));
        searchPanel.add(searchButton, new GridBagConstraints(
                0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    
	    // finally the search panel
	    add(searchPanel, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, 
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));


        // results panel
        resultsPanel = new SearchResultsPanel();	    
        add(resultsPanel,  new GridBagConstraints(
                1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                new Insets(0, 0, 0, 0), 0, 0));

        // replace panel
        JPanel replacePanel = new JPanel(new GridBagLayout());
        
        replacePanel.setBorder(new CompoundBorder(
                new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null, null)
                , new EmptyBorder(5, 5, 5, 5)));
        
        // replace label
        replacePanel.add(new JLabel(ResourceLoader.getString("apps/uilabels/AdcSearch", "REPLACE_WITH")), new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 5, 0), 0, 0));               

        // replace field
        replaceField = new TagSelectorField();      
        replacePanel.add(replaceField, new GridBagConstraints(
                0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 10, 5, 0), 0, 0));
        
        // replace button
        replaceButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcSearch", "REPLACE_SELECTED"));
        replacePanel.add(replaceButton, new GridBagConstraints(
                0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, 
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // replace panel
        add(replacePanel, new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, 
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        
	}
	
}
