/*
 * Dockable tool frame, created once and shared, that lists fixed function names in a scroll pane;
 * nothing in it reacts to a selection from the list. Its action comes from FunctionsPanelAction.
 */
package unnamed;

import com.jidesoft.swing.JideScrollPane;

import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class FunctionsPanel extends ToolFrame{

		private static ToolFrame instance;
		
		public static synchronized ToolFrame getInstance(){
			// Created on the first call and returned as a ToolFrame.
			if (instance == null) instance = new FunctionsPanel();
			return instance;
		}
		
		//Constructor for the FunctionsPanel class
		private FunctionsPanel(){
			super("Functions", "Functions", "Func");
			
			setInitMode(4);
			setInitSide(4);
			
			// Preferred and minimum sizes are set in the constructor, before any content is built.
			setPreferredSize(new Dimension(175, 200));
			setMinimumSize(new Dimension(100, 100));
		}
		
		public static ActionBase getAction() {return FunctionsPanelAction.getInstance();}
		
		@Override
		protected void init(){
			
				//Creates a list of String functions
				JList list = new JList<String>(new String[] {"( Work In Progress )", "Pallet Weight", "Flight Speed", "Send Status EMail", "Viscosity Compensation"});
				list.setToolTipText("tooltip for the instructions");
				
				JScrollPane panel = new JideScrollPane(list);
				// The scroll pane cannot take focus, which leaves focus to the list inside it.
				panel.setFocusable(false);
				getContentPane().add(panel);
			}
		}
