/*
 * Runs a single embedded-browser help window for the application, opened either at the home page
 * or at one context topic. Topic names are resolved through an alias map and then a name-to-number
 * map read from the help directory's .h files; the number is added to the help file URL as a cshid
 * fragment. The frame, browser and find bar are built once on the event thread, kept in static
 * fields and reused, so later requests only show the frame again and load a new URL. Other classes
 * get Actions and F1 key bindings from here, and these end in the same open path.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.EngineManager;
import com.renlalio.common.model.system.AdcSystem;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.search.FindResult;
import com.teamdev.jxbrowser.search.TextFinder;
import com.teamdev.jxbrowser.search.internal.rpc.FindOptions;
import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.event.KeyPressed;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class HelpBrowser {

   private static String helpFilePath = null;
   /**
    * Topic name to help map number, filled once by loadTopicMap; an empty map means not loaded
    * yet.
    */
   private static HashMap<String, Integer> topicIds = new HashMap<String, Integer>( );
   @SuppressWarnings("unchecked")
   private static HashMap<String, String> topicAliases = InstructionPalette.mapShortCuts( );
   private static Engine engine = EngineManager.getInstance( ).getEngine( );
   /**
    * Created when the class loads, so every help window shares this one browser and its engine.
    */
   private static Browser browser = engine.newBrowser( );   
   private static TextFinder textFinder = null;
   /**
    * Built on the first openBrowser run; they are null until then, and so are textFinder and
    * helpFrame.
    */
   private static FindOptions forwardOptions = null;
   private static FindOptions backwardOptions = null;   
   private static HelpFrame helpFrame = null;
   private static JDialog findDialog = null;
   private static JLabel matchLabel = null;
   private static JTextField findField = null;
   private static final Dimension findSize = new Dimension( 300, 30 );
   /**
    * Offset of the find bar from the frame's top-right corner; dialogLocation applies it.
    */
   private static final Dimension findOffset = new Dimension( -40, 95 );

   public static void openHome() {
	  
      // Only Errors thrown on this thread are reported here. The window itself is built later in
      // an invokeLater task, so failures inside that task are not caught by this block.
      try {
         // As for a topic, the home page opens only when the help topics can be read; otherwise
         // loadTopicMap has told the user why.
         if (loadTopicMap( true ))
            openBrowser( null );
      } catch (Error e) {
         Dialogs.showError( SwingUiHelper.activeWindow( ), ResourceLoader.getString( "apps/uilabels/AdcActionMessages", "LIB_NOT_LOADED", "AdcAppHelper" ), ResourceLoader.getString( "apps/uilabels/AdcActionMessages", "ERROR" ) );
      }

   }

   public static void showTopic( String topic ) {
      // An alias is swapped for its target before lookup; any other string is used as it stands.
      navigateTopic( topicAliases.containsKey( topic ) ? topicAliases.get( topic ) : topic );
   }

   private static void navigateTopic( String topic ) {

      // Passing true lets loadTopicMap show the user a dialog if a map file cannot be read. On
      // failure nothing opens, and that dialog is the only feedback.
      if (loadTopicMap( true ) == true) {
         Integer ID = topicIds.get( topic );
         if (ID != null)
            openBrowser( ID );
         else {
            Dialogs.showError( SwingUiHelper.activeWindow( ), ResourceLoader.getString( "apps/uilabels/AdcActionMessages", "TOPIC_NOT_FOUND", topic ), ResourceLoader.getString( "apps/uilabels/AdcActionMessages", "ERROR" ) );
         }
      }

   }


   /**
    * A null topicId opens the help file without a fragment, which is the home page.
    */
   private static void openBrowser(Integer topicId) {
	   
      // The absolute path is cached by getHelpFilePath, so the file is resolved only once per run.
      String url = "file://" + getHelpFilePath( );
    
      if (topicId != null)
         url += "#cshid=" + topicId;

      // The anonymous Runnable can only capture an effectively final variable, and url is changed
      // above.
      final String url1 = url;

      SwingUtilities.invokeLater(new Runnable() {

         @Override
         public void run( ) {
            // A null helpFrame marks the first run. All runs happen on the event thread, so only
            // one of them can see it null.
            if (helpFrame == null) {
            	
            	System.out.println("new browser created");
            	
               browser.navigation( ).loadUrl( url1 );
               textFinder = browser.textFinder( );
               // Find options are built once and reused: downward search and keystrokes use
               // forwardOptions, the up arrow uses backwardOptions.
               forwardOptions = FindOptions.newBuilder().setDirection( FindOptions.Direction.FORWARD ).build( );
               backwardOptions = FindOptions.newBuilder().setDirection( FindOptions.Direction.BACKWARD ).build( );                   
               BrowserView browserView = BrowserView.newInstance( browser );
               
               browserView.setSize(840, 600);
               browserView.setVisible( true );

               helpFrame = new HelpFrame( );
               helpFrame.setIconImage( ResourceLoader.loadImage( "apps/images/desktopandtitletaskbar_16x16.gif" ) );
               // Hiding instead of disposing keeps the frame and browser alive, so the else branch
               // can show them again.
               helpFrame.setDefaultCloseOperation( JFrame.HIDE_ON_CLOSE );
               // Excluded from application modality, so help stays usable while a modal dialog of
               // the application is open.
               helpFrame.setModalExclusionType( Dialog.ModalExclusionType.APPLICATION_EXCLUDE );
               helpFrame.add( browserView, BorderLayout.CENTER );
               helpFrame.setSize( 840, 600 );
               helpFrame.setTitle( "Help" );
               helpFrame.setLocationRelativeTo( null );
               helpFrame.setVisible( true );

               helpFrame.addWindowListener( new WindowAdapter( ) {

                  // The find bar is hidden with the frame, so it does not float by itself after
                  // help is closed.
                  public void windowClosing(WindowEvent e) {
                	  
                     if (findDialog != null)
                        findDialog.setVisible( false );
                  }

                  // Dropping always-on-top while another window is active stops the find bar from
                  // covering other applications; windowActivated turns it back on.
                  public void windowDeactivated(WindowEvent e) {
                     if (findDialog != null)
                        findDialog.setAlwaysOnTop( false );
                  }

                  public void windowActivated(WindowEvent e) {
                     if (findDialog != null)
                        findDialog.setAlwaysOnTop( true );
                  }

               } );

               helpFrame.addComponentListener( new ComponentAdapter( ) {

                  // Resizing or moving the frame keeps the find bar pinned to its top-right
                  // corner.
                  public void componentResized(ComponentEvent e) {
                     if (findDialog != null)
                        findDialog.setLocation( dialogLocation( ) ); 
                  }

                  public void componentMoved(ComponentEvent e) {
                     if (findDialog != null)
                        findDialog.setLocation( dialogLocation( ) ); 
                  }

               } );

               helpFrame.addMouseWheelListener( (MouseWheelEvent e) -> {
                  if (e.isControlDown( )) {
                     // A negative rotation is the wheel turned away from the user, which zooms in;
                     // any other value with Ctrl held zooms out.
                     if (e.getWheelRotation( ) < 0)
                        browser.zoom( ).in( );
                     else
                        browser.zoom( ).out( );
                  }
               } );

               // support ctrl-F in help browser frame
               browser.set(PressKeyCallback.class, params -> {
                  KeyPressed event = params.event();
                  boolean isFKey = event.keyCode( ) == KeyCode.KEY_CODE_F;
                  if (event.keyModifiers( ).isControlDown( ) && isFKey) {
                     // Suppressing the key stops the page from also handling Ctrl+F after the find
                     // bar opens.
                     showFindDialog( );
                     return PressKeyCallback.Response.suppress();
                  } else
                     return PressKeyCallback.Response.proceed();
               });

            } else {
            	
               // The frame may only be hidden by its close button, or it may be iconified; both
               // are undone here before the new URL loads.
               if (helpFrame.isVisible( ) == false)
                  helpFrame.setVisible( true );
               helpFrame.setState( Frame.NORMAL );
               browser.navigation( ).loadUrl( url1 );
              
            }

            // Runs on a separate thread for both branches, so the sleep inside updateTitle does
            // not hold the event thread.
            new Thread( HelpBrowser::updateTitle ).start( );

         }
         
         
      });

   }

   private static void updateTitle( ) {

      if (browser != null)
    	  
    	  
         browser.mainFrame().ifPresent(frame -> {
      
            // wait a second before reading the frame html
            try {
               // The delay gives the page time to load before its HTML is read; an interrupt just
               // ends the wait early.
               Thread.sleep( 1000 );
               
            } catch (InterruptedException e) {
            }

            String html = frame.html( );
            int pos0 = html.indexOf( "<title data-title=" );
            int pos1 = html.indexOf( "</title>" );

            // For <title data-title="x">Intro</title> the slice runs from the opening tag to the
            // closing one, and the text after its first '>' leaves "Intro". If either marker is
            // missing, or the first close tag comes before the open tag, pageTitle stays as it
            // was.
            if (pos0 >= 0 && pos1 >= pos0) {
               String title = html.substring( pos0, pos1 );
               helpFrame.pageTitle = title.substring( title.indexOf( ">" ) + 1 );
            }

         });

   }

   private static void showFindDialog( ) {

      SwingUtilities.invokeLater( new Runnable( ) {

         @Override
         public void run( ) {

            // The find bar is built once, and later calls reuse it and its static field
            // references.
            if (findDialog == null) {

               findDialog = new JDialog( helpFrame );
               findDialog.setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
               findDialog.setSize( findSize );
               findDialog.setAlwaysOnTop( true );
               findDialog.setResizable( false );
               // The dialog has no title bar, so the close button below is the only way to hide it
               // apart from closing the frame.
               findDialog.setUndecorated( true );
               findDialog.setLocation( dialogLocation( ) ); 

               JPanel panel = new JPanel(  );
               panel.setPreferredSize( findSize );
               panel.setBackground( Color.LIGHT_GRAY );
               
               findField = new JTextField( 15 );
               findField.addKeyListener( new KeyAdapter( ) {

                  public void keyReleased(KeyEvent e) {
                     // The search runs again on every key release, including keys that do not
                     // change the text, so the match count keeps up with typing.
                     findText( forwardOptions );
                  }

               });

               matchLabel = new JLabel( "" );
               matchLabel.setHorizontalAlignment( SwingConstants.CENTER );
               matchLabel.setPreferredSize( new Dimension( 50, 22 ) );

               ImageIcon iconUp = new ImageIcon( HelpBrowser.class.getResource( "/apps/images/arrow_up_blue.png" ) ); 
               ImageIcon iconDown = new ImageIcon( HelpBrowser.class.getResource( "/apps/images/arrow_down_blue.png" ) ); 
               ImageIcon iconClose = new ImageIcon( HelpBrowser.class.getResource( "/apps/images/small_close.gif" ) ); 

               JButton upBtn = new JButton( iconUp );
               upBtn.setPreferredSize( new Dimension( 25, 22 ) );
               upBtn.addActionListener((ActionEvent e) -> {
                  findText( backwardOptions );
               });

               JButton downBtn = new JButton( iconDown );
               downBtn.setPreferredSize( new Dimension( 25, 22 ) );
               downBtn.addActionListener((ActionEvent e) -> {
                  findText( forwardOptions );
               });

               JButton closeBtn = new JButton( iconClose );
               closeBtn.setPreferredSize( new Dimension( 25, 22 ) );
               closeBtn.addActionListener((ActionEvent e) -> {
                  // Clears the highlighted matches before hiding, so the page is not left marked.
                  browser.textFinder( ).stopFindingAndClearSelection( );
                  findDialog.setVisible( false );
               });

               panel.add( findField );
               panel.add( matchLabel );
               panel.add( upBtn );
               panel.add( downBtn );
               panel.add( closeBtn );

               findDialog.getContentPane( ).add( panel );
               findDialog.pack( );
               findDialog.setVisible( true );

            } else {

               // When the dialog is shown again, the old text is selected so typing replaces it,
               // and the search runs again so the count matches the current page.
               findDialog.setVisible( true );
               findField.requestFocus( );
               findField.selectAll( );
               findText( forwardOptions );

            }

         }

      } );

   }

   /**
    * Needs findField and textFinder, which exist only after the find bar and browser are built.
    * Leading and trailing spaces are ignored.
    */
   private static void findText(FindOptions options) {

      String text = findField.getText( ).trim( );
      if (text.length( ) > 0) {
         textFinder.find( text, options, (FindResult result ) -> 
         {
        	 // The callback may be called while the search is still running; the label only
        	 // changes once the search is done, for example "2/5" for the second of five matches.
        	 if (!result.isSearching( ))
        		 matchLabel.setText( result.selectedMatch( ) + "/" + result.numberOfMatches( ) );
         	}
         );
      } else
         browser.textFinder( ).stopFindingAndClearSelection( );

   }

   /**
    * With the frame at (100, 50) and width 840, x is 100 + 840 - 300 - 40 = 600 and y is 50 + 95 =
    * 145. The 300-wide bar then ends 40 pixels inside the frame's right edge.
    */
   private static Point dialogLocation( ) {

      Point p = new Point( helpFrame.getLocation( ).x, helpFrame.getLocation( ).y );
      p.x += helpFrame.getSize( ).width - findSize.width + findOffset.width;
      p.y += findOffset.height;
      return p;

   }

   /** Creates and returns an {@link Action} that opens the specified help topic when invoked.
    * <p>The text of the tooltip will be set to the {@link Integer#toString()} value of the map ID
    * if the help properties specify "SHOW_MAP_ID = on".  Otherwise, the tooltip will be blank.</p>
    * @param topic Map ID as an Integer, topic string, or object whose simple class name after
    * the first '_' is the topic name
    * @return Action that opens specified help topic when invoked */
   public static Action createHelpAction(Object topic) {
      // Same as the two-argument form with no icon.
      return createHelpAction(topic, null);
   }
   
   /** Creates and returns an {@link Action} that opens the specified help topic when invoked.
    * <p>The text of the tooltip will be set to the {@link Integer#toString()} value of the map ID
    * if the help properties specify "SHOW_MAP_ID = on".  Otherwise, the tooltip will be blank.</p>
    * @param topic Map ID as an Integer, topic string, or object whose simple class name after
    * the first '_' is the topic name
    * @param icon Icon to use for the button icon
    * @return Action that opens specified help topic when invoked */
   public static Action createHelpAction(Object topic, Icon icon) {
      
      // capture the old integer cshid so it can be used in an anonymous inner class below
      boolean isInteger = topic instanceof Integer;
      // An Integer is used directly as the cshid and skips the name lookup and alias map.
      final Integer cshid = isInteger ? (Integer) topic : null;
      
      // capture the topic name; for objects other than strings it is the simple class name after the first '_'
      final String topicName;
      if (!isInteger) {
         if (!(topic instanceof String)) {
            String t = topic.getClass().getSimpleName();
            // A simple class name such as Help_Timers gives Timers. With no '_' indexOf returns
            // -1, so the whole name is used.
            topic = t.substring( t.indexOf('_') + 1 );
         }
         topicName = topic.toString();
      } else
         topicName = null;
      
      if (isInteger) {
         return new AbstractAction("Help", icon) {
            
            {
               // Runs once when the action is created, so a later change to SHOW_MAP_ID does not
               // change this tooltip.
               putValue(Action.SHORT_DESCRIPTION, isMapIdShown() ? cshid.toString() : null);
            }
            
            // The map is loaded quietly and its result is ignored; the topic opens by number even
            // if the map could not be read.
            @Override
            public void actionPerformed(ActionEvent e) {
               
               // make sure the topic map is loaded
               HelpBrowser.loadTopicMap(false);
               
               // open the specified help topic
               HelpBrowser.openBrowser( cshid );
               
            }
            
         };
         
      } else {
         return new AbstractAction("Help", icon) {
            
            {
               // The tooltip is worked out when the action is created. This may load the topic map
               // if SHOW_MAP_ID is on.
               putValue(Action.SHORT_DESCRIPTION, getTopicTooltip(topicName));
            }
            
            @Override
            public void actionPerformed(ActionEvent e) {
               // Goes through the alias map and name lookup at each click, so an unknown name
               // shows the error dialog then.
               HelpBrowser.showTopic(topicName);
            }
            
         };
         
      }
      
   }
   
   /** Adds a help action to the specified button for the specified topic and binds the help key
    * (i.e. F1 key) of the specified component to the same action.
    * @param parent Component that will have the help key (F1) bound to it
    * @param button Button to add help action to
    * @param topic Map ID as an Integer, topic string, or object whose simple class name after
    * the first '_' is the topic name */
   public static void bindHelpButton(JComponent parent, AbstractButton button, Object topic) {
      // Same as the four-argument form with no icon.
      bindHelpButton(parent, button, topic, null);
   }
   
   /** Adds a help action to the specified button for the specified topic and binds the help key
    * (i.e. F1 key) of the specified component to the same action.
    * @param parent Component that will have the help key (F1) bound to it
    * @param button Button to add help action to
    * @param topic Map ID as an Integer, topic string, or object whose simple class name after
    * the first '_' is the topic name
    * @param icon Icon to use for the button icon */
   public static void bindHelpButton(JComponent parent, AbstractButton button, Object topic, Icon icon) {
      // The button and the F1 key share one Action instance, so both open the same topic.
      Action helpAction = createHelpAction(topic, icon);
      button.setAction(helpAction);
      bindHelpKey(parent, helpAction);
   }
   
   /** Binds help action to F1 key of component
    * @param parent Component to bind help action to
    * @param helpAction Help action to bind to component */
   public static void bindHelpKey(JComponent parent, Action helpAction) {
      
      // With this condition F1 works whenever focus is anywhere inside parent. Binding parent
      // again replaces its earlier help action, because both use the "Help" key.
      parent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "Help");
      parent.getActionMap().put("Help", helpAction);
      
   }
   
   /** Gets topic ID tooltip text for topic
    * @param topicName Topic name of help topic
    * @return Topic ID for tooltip text if "SHOW_MAP_ID=on" and topic found in map; otherwise null */
   public static String getTopicTooltip(String topicName) {
      
      // The map is loaded with warnings off, since a tooltip lookup should not pop up error
      // dialogs.
      if (isMapIdShown() && HelpBrowser.loadTopicMap(false) == true) {
         Integer id = topicIds.get(topicName);
         if (id == null) {
            LegacyLogger.log(LegacyLogger.WARNING, "Topic '" + topicName + "' cannot be found when setting help button tool tip");
            return null;
         }
         return String.valueOf(id);
      }
      
      return null;
      
   }
   
   /** @return True if the help property SHOW_MAP_ID is set to "on" */
   private static boolean isMapIdShown() {
      // equalsIgnoreCase on the literal returns false for a missing property, so a null value
      // counts as off.
      return "on".equalsIgnoreCase(ResourceLoader.getString("help/AdcPlcAppHelp", "SHOW_MAP_ID"));
   }

   /**
    * A factory whose create may throw the checked exceptions that reflective creation throws.
    */
   @FunctionalInterface
   public interface ThrowingFactory<T> {
      T create( ) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException ;
   }

   @FunctionalInterface
   public interface SafeCreator<T, R> {

      R create(T a);

      /**
       * Catches every Exception from create and returns defaultValue. Errors are not caught and
       * pass through.
       */
      static <T, R> R createOrDefault(SafeCreator<T, R> factory,
                                               T a,
                                               R defaultValue) {
         try {
            return factory.create(a);
         } catch (Exception e) {
            return defaultValue;
         }
      }

      static <T, R> Function<T, R> asFunction(SafeCreator<T, R> factory) {
         // Turns a SafeCreator into a Function that returns null in place of any Exception.
         return (T a) -> createOrDefault(factory, a, null);
      }

   }

   private static String getHelpFilePath( ) {

      // The first result is kept for the whole run, so later changes to html.help.file or the help
      // directory are not seen.
      if (helpFilePath != null)
         return helpFilePath;
                  
      // a help file given by the "html.help.file" property is resolved against the working directory
      File helpFile;
      if (System.getProperty( "html.help.file" ) != null)
         helpFile = new File( System.getProperty( "user.dir" ), System.getProperty( "html.help.file" ) );
      else
         helpFile = new File( new File( AdcSystem.getHelpDirectory( ) ), "P3-HELP.htm" );
         
      helpFilePath = helpFile.getAbsolutePath( );
      return helpFilePath;

   }

   /** Reads the topic map to determine the set of valid help topics
    * @param showWarning true if warning message should be shown to user if map cannot be loaded
    * @return True if topic map was loaded or false if map could not be loaded
    */
   private static boolean loadTopicMap( boolean showWarning ) {

      // already loaded?
      if (topicIds.size( ) > 0)
         return true;
      
      // Only the application's help directory is searched.
      File[] targetDirs = new File[] { new File(AdcSystem.getHelpDirectory( ) ) };

      // go through the topic map files (*.h) in the help directory
      File[] maps = targetDirs[0].listFiles(new FileFilter( ) {

         @Override
         public boolean accept( File file ) {
           
            String name = file.getName( );
            
            // Accepts regular, non-hidden files ending in .h.
            if (file.isFile( ) == true && name.startsWith( "." ) == false && name.endsWith( ".h" )) 
               return true;
            else
               return false;
            }

      });
      // Without a help directory there is no topic map: the same message as an unreadable map.
      if (maps == null) {
         if (showWarning == true)
            Dialogs.showError( SwingUiHelper.activeWindow( ), ResourceLoader.getString( "apps/uilabels/AdcActionMessages", "MAP_FILE_NOT_FOUND", targetDirs[0].getPath( ) ), ResourceLoader.getString( "apps/uilabels/AdcActionMessages", "ERROR" ) );
         return false;
      }
      for ( File map : maps ) {

         // read the topic map
         BufferedReader in = null;
         try {

            in = new BufferedReader(new FileReader( map ) );
            for (String line = in.readLine( ); line != null; line = in.readLine( )) {
               // Fields are split on runs of spaces and tabs. A line such as "a Intro 42" maps
               // Intro to 42, while lines with fewer than three fields are skipped. Leading
               // whitespace gives an empty first field, which moves the name and number one place
               // to the right.
               String[] fields = line.split( "[ \t]+" );
               if (fields.length > 2)
                  topicIds.put( fields[ 1 ], Integer.valueOf( fields[ 2 ] ) );
            }
            
         } catch (Exception ex) {
            if (showWarning == true)
               Dialogs.showError( SwingUiHelper.activeWindow( ), ResourceLoader.getString( "apps/uilabels/AdcActionMessages", "MAP_FILE_NOT_FOUND", map.getPath( ) ), ResourceLoader.getString( "apps/uilabels/AdcActionMessages", "ERROR" ) );
            // A read or number-format failure stops at once. Entries already added are dropped,
            // so the next call tries the whole load again.
            topicIds.clear( );
            return false;
         } finally {
            StreamUtils.closeQuietly( in );
         }
      }
      
      // If no .h file adds an entry, topicIds stays empty and each later call searches the
      // directory again.
      return true;

   }

   @SuppressWarnings("serial")
   public static class HelpFrame extends JFrame {
      /**
       * Set by updateTitle from the loaded page's title element.
       */
      public String pageTitle = null;
   }

}
