/*
 * Shows a library of model definitions as a two-level Swing tree, with group header nodes under a
 * hidden root and item leaves below them, and lets the user copy an item into a target component
 * by dragging or double-clicking. populate asks ModuleGroupRegistry for named groups of TreeItem
 * objects and either patches the existing tree in place or rebuilds it. Each TreeItem carries
 * visibility and enable filters: hidden items are left out of the tree, and disabled ones are
 * greyed out and never exported. The arguments given to populate are kept so that refreshFavorites
 * and importNodeItem can reuse them later. Renaming goes through the tree model's
 * valueForPathChanged and TreeItem.insertSorted to keep names unique and sorted.
 */
package unnamed;

import com.renlalio.common.model.ModelAware;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModuleDefine.ModelDef;

import unnamed.TransferFlavor.FlavorKind;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import unnamed.DragDropTransferHandler.ActionState;

/**
 * Tree component used to list module library contents.
 */
class ModuleLibraryTree extends JTree
{
	/**
	 * Set by populate. component is the drop target used by importNodeItem, and the other fields
	 * are passed to ModuleGroupRegistry.buildGroups again by refreshFavorites.
	 */
	private JComponent component;
	private ModelDef modelDef;
	private Class<?> componentClass;
	private Class<? extends ModelAware> modelClass;
	private int[] modelIndices;
	private boolean showFavorites;

	/**
	 * Tracks item nodes excluded or included in the tree on account
	 * of changes to the current hub/network module types.
	 */
	static abstract class TreeItem
	{
		/**
		 * Used to make the element transferable.
		 */
		private ModelDef model;
		/**
		 * Flag indicating whether the component represented by this
		 * item is currently allowed for the selected
		 * hub/network module type(s). Item is to be excluded from the
		 * tree if this flag is <code>false</code>.
		 */
		private boolean visible = true;
		/**
		 * Flag indicating whether the component represented by this
		 * item is currently allowed for the selected group and target
		 * address. If <code>false</code>, the item is shown grayed out
		 * and cannot be transferred.
		 */
		private boolean enabled = true;
		/**
		 * Flag indicating whether this item is in the user's
		 * favorites list.
		 */
		private boolean favorite;

		/**
		 * A null visibility or enable filter leaves the item visible or enabled. The visibility
		 * filter receives the network module definition and parameters, and the enable filter
		 * receives the CPU module and this item's own model.
		 */
		private BiFunction<ModelDef,int[],Boolean> visibilityFilter;
		private BiFunction<AdcCpuModule,ModelDef,Boolean> enableFilter;
		private FlavorKind transferSpec;
		/**
		 * Optional hooks used by createTransferable: the initializer adjusts each newly created
		 * model object, and argsProvider supplies the extra DeviceTransferable arguments,
		 * defaulting to an empty array.
		 */
		private Consumer<ModelAware> modelInitializer;
		private Function<ModelAware,Object[]> argsProvider;
		/**
		 * The index in the parent node's list of first item that is sorted.
		 * This represents an index from which calls to
		 * {@link #insertSorted(List)} will insert models in
		 * alphabetical order. Defaults to -1 which causes this item to be
		 * assigned last in its list.
		 */
		private int sortStart = -1;


		/**
		 * Creates an item with a default visibility filter, which always
		 * returns <code>true</code>.
		 */
		TreeItem( final ModelDef model,
							Class<? extends ModelAware> modelClass,
							BiFunction<AdcCpuModule,ModelDef,Boolean> enableFilter,
							FlavorKind transferSpec)
		{
			// Rejects items whose model class is not the given class or a subtype of it, so
			// createTransferable's cast to ModelAware holds for anything built through this
			// constructor.
			if ( !modelClass.isAssignableFrom(model.getModelClass()) )
				throw new IllegalArgumentException(
					"Component model not a class of "+modelClass.getName());

			this.model = model;
			this.enableFilter = enableFilter;
			this.transferSpec = transferSpec;
		}


		/**
		 * Builds a fresh model object on every call, so each drop gets its own instance.
		 */
		public Transferable createTransferable()
		{
			try {
				ModelAware obj = model.createModelObject();
				if ( modelInitializer != null )
					modelInitializer.accept(obj);
				return new TransferableData(obj,
					transferSpec,
					argsProvider==null ? new Object[0] : argsProvider.apply(obj));
			}
			catch ( Exception ex ) {
				ErrorLogger.log(ex);
				return null;
			}
		}

		/**
		 * Checks if the type used for this item is a class of the provided
		 * class.
		 * @return <code>true</code> if this item is of the provided type or
		 *         a subtype; <code>false</code>, if it is not.
		 */
		public boolean isModelOf( Class<?> c )
		{
			return c.isAssignableFrom(model.getModelClass());
		}

		/**
		 * Evaluates whether the listed component is appropriate for the
		 * network module type/revision/mode combination listed by the
		 * given parameters.
		 */
		public void updateVisibility( ModelDef nwModel, int... nwParams )
		{
			// Recomputed only when this method is called; isVisible returns the cached result.
			visible = visibilityFilter==null ||
								visibilityFilter.apply(nwModel, nwParams);
		}


		public boolean isVisible() { return visible; }

		/**
		 * Determines whether use of the model this item represents is
		 * appropriate for the listed group in the provided CPU module.
		 */
		public void updateEnabled( AdcCpuModule cpu )
		{
			enabled = enableFilter==null ||
								enableFilter.apply(cpu, model);
		}

		public boolean isEnabled() { return enabled; }


		/**
		 * Returns the model label for use in tree display.
		 */
		public String getLabel() { return model.getLabel(); }


		public void setFavorite( boolean favorite )
		{
			this.favorite = favorite;
		}


		public boolean isFavorite() { return favorite; }

		/**
		 * Indicates whether this item can have its name changed. Name changes
		 * invoke {@link #setName(String)}.
		 * @return <code>true</code> if this element can change names and
		 *         the program should use a text editor with this the {@link
		 *         #toString()} as its default value and {@link
		 *         #setName(String)} as its setter.
		 */
		public boolean isEditable() { return false; }

		public void setName( String name ) {}

		/**
		 * Adds this item to the list. If a sort start index is set, the item
		 * is inserted so that the items from that index on stay in
		 * case-insensitive alphabetical order, and it is rejected with a
		 * message if another item in the list has the same name.
		 */
		public boolean insertSorted( List<TreeItem> list )
		{
			// With the default sortStart of -1 the item is simply appended and no duplicate-name
			// check is done.
			if ( sortStart < 0 )
				return list.add(this);

			// The list must not already contain this item, or the name check would always match it
			// and reject the insert.
			String name = toString().toLowerCase();
			if ( list.stream()
							 .anyMatch(ti -> ti.toString().toLowerCase().equals(name)) )
			{
				JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),
					"The name '"+toString()+"' is used by another item.",
					"Invalid Name", JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// If the list has no more than sortStart entries, the sorted region is empty and the
			// item is appended.
			if ( list.size() > sortStart )
			{
				list = list.subList(sortStart, list.size());
				// The subList view writes through to the caller's list. No equal name can remain
				// after the check above, so binarySearch returns -(insertion point)-1 and the
				// insertion point is recovered. For example, a sorted region of "alpha","delta"
				// with "beta" gives -2, and the index becomes 1.
				int index = -Collections.binarySearch(list, this,
					(i1,i2) -> i1.toString().toLowerCase()
											 .compareTo(i2.toString().toLowerCase())) - 1;
				list.add(index, this);
			}
			else list.add(this);
			return true;
		}

		@Override
		public String toString() { return model.toString(); }

		void setVisibilityFilter( BiFunction<ModelDef,int[],Boolean> visibilityFilter )
		{
			this.visibilityFilter = visibilityFilter;
		}

		void setInitializers( Consumer<ModelAware> init, Function<ModelAware,Object[]> argp )
		{
			modelInitializer = init;
			argsProvider = argp;
		}

		void setSortStart( int sortIndex ) { sortStart = sortIndex; }
	}


	////////
	// Nested Types

	private class TreeMouseListener extends PopupTriggerAdapter
	{
		@Override
		public void mouseClicked( MouseEvent evt )
		{
			// Only a left double-click imports. A path count above 2 means root, group and leaf,
			// so group headers are ignored.
			if ( evt.getButton()==MouseEvent.BUTTON1 &&
					 evt.getClickCount()==2 )
			{
				JTree tree = (JTree)evt.getSource();
				final TreePath path = tree.getPathForLocation(
					evt.getX(), evt.getY());
	
				if ( path!=null && path.getPathCount()>2 &&
						 tree.isPathSelected(path) )
				{
					importNodeItem(
						(DefaultMutableTreeNode)path.getLastPathComponent());
				}
			}
		}


		@Override
		public void mouseReleased( MouseEvent evt )
		{
			JTree tree = (JTree)evt.getSource();
			final TreePath path = tree.getPathForLocation(
				evt.getX(), evt.getY());

			// The clicked row is selected first so the menu actions apply to it. Group headers and
			// disabled items get no menu.
			if ( evt.isPopupTrigger() && path != null)
			{
				tree.setSelectionPath(path);

				final DefaultMutableTreeNode selectedNode =
					(DefaultMutableTreeNode)path.getLastPathComponent();
				Object userObj = selectedNode.getUserObject();
				TreeItem item;
				if ( !(userObj instanceof TreeItem) ||
						 !(item = (TreeItem)userObj).isEnabled() )
				{
					return;
				}

				JPopupMenu popup = new JPopupMenu();

				if ( showFavorites )
				{
					// The favourite state is captured when the menu is built, so the action
					// toggles relative to that state and then rebuilds the favourites group.
					final boolean favorite = item.isFavorite();
					String cmdText =
						favorite ? "Remove from Favorites" : "Add to Favorites";
					popup.add(new AbstractAction(cmdText) {
						@Override public void actionPerformed(ActionEvent e) {
							item.setFavorite(!favorite);
							refreshFavorites();
						}
					});
				}

				if ( item.isEditable() )
				{
					popup.add(new AbstractAction("Rename") {
						@Override public void actionPerformed(ActionEvent e) {
							startEditingAtPath(path);
						}
					});
					popup.add(new AbstractAction("Delete") {
						@Override public void actionPerformed(ActionEvent e) {
							if ( JOptionPane.showConfirmDialog(
										SwingUiHelper.windowOf((Component)ModuleLibraryTree.this),
										"Do you want to delete '"+item+"'?",
										"Delete Device Type",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE) ==
											JOptionPane.YES_OPTION )
							{
								// remove the device as a child from its group
								DefaultMutableTreeNode parent =
									(DefaultMutableTreeNode)selectedNode.getParent();
								// The index must be read before removal because nodesWereRemoved
								// needs the child's former position.
								int pos = parent.getIndex(selectedNode);
								parent.remove(pos);
								DefaultTreeModel model =
									(DefaultTreeModel)getModel();
								// notify the UI
								model.nodesWereRemoved(parent, new int[]{pos},
									new Object[]{selectedNode});
									// don't remove empty groups
									// do notify UI that group has changed
									model.nodeStructureChanged(parent);
							}
						}
					});

					// The properties action is read from a client property that callers may set;
					// the entry and its separator are added only when it is present.
					AbstractAction action = (AbstractAction)ModuleLibraryTree.this
						.getClientProperty("showProperties");
					if ( action != null )
					{
						popup.addSeparator();
						popup.add(action);
					}
				}

				// Only reached for enabled items, so the menu may be shown even when it has no
				// entries.
				popup.show(tree, evt.getX(), evt.getY());
			}
		}
	}


	/**
	 * Transfer handler that only exports items from this tree; nothing
	 * can be dropped into it.
	 */
	private class NodeTransferHandler extends DragDropTransferHandler
	{
		/**
		 * Overridden to return <code>false</code>, implying that nothing
		 * can be dropped into this control.
		 */
		@Override
		public boolean canImport( JComponent comp,
			Transferable tx, PointDropLocation loc )
		{
			// Rejecting every import makes the tree a drag source only.
			return false;
		}


		@Override
		protected void onExportDone( JComponent comp, Transferable data,
			PointDropLocation dropLoc, ActionState moveActionType )
		{
			// no op because no data is actually removed
		}


		@Override
		protected PointDropLocation getDnDLocation( JComponent target, TransferHandler.DropLocation drop )
		{
			return null;
		}


		@Override
		protected Transferable createTransferableAt( JComponent source,
			PointDropLocation dropLoc )
		{
			TreeItem item = null;
			Transferable data = null;
			// Works from the current selection and ignores dropLoc; single selection mode means
			// there is at most one path. Returns null for group headers and for disabled items.
			Object userObj = ((DefaultMutableTreeNode)
				((JTree)source).getSelectionPath().getLastPathComponent()).getUserObject();
			if ( userObj instanceof TreeItem &&
					 (item=(TreeItem)userObj).isEnabled() )
			{
				data = item.createTransferable();
			}
			return data;
		}


		@Override
		public int getSourceActions( JComponent comp )
		{
			// Copy only, since exporting never removes the item from the library.
			return DnDConstants.ACTION_COPY;
		}


		@Override
		public Icon getVisualRepresentation( Transferable data )
		{
			return null;
		}


		@Override
		public boolean importData( JComponent target, Transferable data,
			PointDropLocation origin, PointDropLocation relXfm, ActionState actionType )
		{
			return false;
		}
	}


	/**
	 * Custom tree cell renderer that supports different colors/fonts/icons
	 * for different levels in the tree. Also used to handle grayed-out
	 * disabled appearance for {@link TreeItem} objects whose referred
	 * components cannot be used in the current context.
	 */
	private class NodeCellRenderer extends DefaultTreeCellRenderer
	{
		/**
		 * Color used for items grayed out.
		 */
		private Color disabledForeground;
		/**
		 * Color reserved for regular background of tree cells.
		 */
		private Color background;
		/**
		 * Color reserved for background of selected elements.
		 */
		private Color selectedBackground;
		/**
		 * Font used by leaf elements.
		 */
		private Font normalFont;
		/**
		 * Font used by structural nodes that serve as headers/labels or
		 * which are otherwise used to integrate module elements in a
		 * functional category.
		 */
		private Font headerFont;


		/**
		 * Colours are copied from their RGB values into plain Color objects. Cell fonts are two
		 * points larger than the tree font, the same growth addNotify uses to size rows.
		 */
		private NodeCellRenderer()
		{
			setOpaque(true);

			Color disText = UIManager.getColor("Label.disabledForeground");
			disabledForeground = new Color(disText.getRGB());
			background = new Color(ModuleLibraryTree.this.getBackground().getRGB());
			selectedBackground = new Color(getBackgroundSelectionColor().getRGB());

			// don't paint leaf node icons
			setLeafIcon(null);

			Font base = ModuleLibraryTree.this.getFont();
			float size = base.getSize2D() + 2;
			normalFont = base.deriveFont(size);
			headerFont = base.deriveFont(Font.BOLD, size);
		}

		@Override
		public Component getTreeCellRendererComponent( JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
		{
			// Passes false for hasFocus, so no focus border is painted.
			super.getTreeCellRendererComponent(tree, value,
				sel, expanded, leaf, row, false);
			TreeItem item;
			Object userObj = ((DefaultMutableTreeNode)value).getUserObject();
			if ( userObj instanceof TreeItem /*leaf*/ )
			{
				// suppress icon
				setIcon(null);

				item = (TreeItem)userObj;
				// A disabled item keeps the normal background even when selected, so selection
				// never highlights it.
				if ( !item.isEnabled() )
				{
					setForeground(disabledForeground);
					setBackground(background);
				}
				else
				{
					if ( sel )
					{
						setForeground(getTextSelectionColor());
						setBackground(selectedBackground);
					}
					else
					{
						setForeground(tree.getForeground());
						setBackground(background);
					}
				}
				setFont(normalFont);
			}
			else if ( userObj != null /*branch; the root has none*/ )
			{
				BasicTreeUI ui = (BasicTreeUI)tree.getUI();
				setIcon( expanded ? ui.getExpandedIcon() : ui.getCollapsedIcon() );
				setForeground(tree.getForeground());
				setBackground(background);
				setFont(headerFont);
			}

			setText(value.toString());
			return this;
		}
	}


	////////
	// Methods

	ModuleLibraryTree( boolean showFavorites )
	{
		super();

		// With asksAllowsChildren set to true, leaf status comes from allowsChildren. Group nodes
		// are created with true and item nodes with false, so an empty group still shows as a
		// branch.
		setModel(
			new DefaultTreeModel(
				new DefaultMutableTreeNode(null, true),
				true)
			{
				@Override
				public void valueForPathChanged( TreePath path, Object newValue )
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)
						path.getLastPathComponent();
					// Only item nodes are edited. The cast holds as long as editing is started
					// only for items whose isEditable returns true, as the Rename action does.
					TreeItem item = (TreeItem)node.getUserObject();

					// bail if the new name is empty or unchanged
					String name = newValue != null ? newValue.toString().trim() : "";
					if ( name.isEmpty() ||
							 name.equals(item.toString()) )
					{
						return;
					}

					DefaultTreeModel model = (DefaultTreeModel)getModel();
					DefaultMutableTreeNode parent =
						(DefaultMutableTreeNode)node.getParent();
					// The list excludes the edited node, so insertSorted does not see the item's
					// own name as a duplicate. After a successful insert, the item's index in this
					// list equals the node's new child index.
					List<TreeItem> children = Collections.list(parent.children())
						.stream()
						.filter(n -> n != node)
						.map(n -> (DefaultMutableTreeNode)n)
						.map(n -> (TreeItem)n.getUserObject())
						.collect(Collectors.toList());
					String curName = item.toString();
					item.setName(name);
					// insertSorted shows its own error message. The old name is then restored and
					// the view refreshed to drop the edited text.
					if ( !item.insertSorted(children) )
					{
						// it's already changed; need to change it back
						item.setName(curName);
						model.nodeStructureChanged(parent);
						return;
					}
					// model insert did not insert; only updated/local ref (children)

					// remove node from old position
					parent.remove(node);
					// add same node at new position
					int pos = children.indexOf(item);
					parent.insert(node, pos);
					// notify UI of change
					model.nodesWereInserted(parent, new int[]{pos});
					model.nodeStructureChanged(parent);
				}
			});

		this.showFavorites = showFavorites;

		// Hiding the root makes group headers appear as top-level rows.
		setRootVisible(false);
		setDragEnabled(true);

		// configure selection model
		getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);

		setCellRenderer(new NodeCellRenderer());
		setTransferHandler(new NodeTransferHandler());
		BasicTreeUI ui = (BasicTreeUI)getUI();
		// Sets fixed child indents for the tree UI.
		ui.setLeftChildIndent(20);
		ui.setRightChildIndent(-5);
		// install customized selection handler
		addMouseListener(new TreeMouseListener());

		// install custom input map
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "");
		// These bindings override the tree's default arrow-key expand and collapse and its cut,
		// copy and paste keys, so those keys no longer trigger the tree's own actions.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0), "");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0), "");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK), "");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), "");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK), "");
	}

	/**
	 * Finds all item nodes of the given type in this instance's tree model.
	 * The returned items are ordered by tree traversal.
	 * @param type the class of items to be returned.
	 * @return a list of items in the tree assignable to the given type.
	 */
	public <T> List<T> getItemsOfType( Class<T> type )
	{
		List<T> found = new ArrayList<>();
		DefaultMutableTreeNode node;
		Object obj;
		// The depth-first enumeration visits children before their parent. The root has a null
		// user object and is skipped, but group names are Strings and are returned when type
		// accepts String.
		Enumeration<?> nodes =
			((DefaultMutableTreeNode)getModel().getRoot()).depthFirstEnumeration();
		while ( nodes.hasMoreElements() )
		{
			node = (DefaultMutableTreeNode)nodes.nextElement();
			obj = node.getUserObject();
			if ( obj != null && type.isAssignableFrom(obj.getClass()) )
				found.add(type.cast(node
					.getUserObject()));
		}

		return found;
	}

	/**
	 * Creates a tree of module items from the specified properties.
	 * Existing objects may also be updated with new
	 * properties in repeat cases and the existing tree will be
	 * preserved in that case where no changes have been made to
	 * group membership for any module items so only new/removed items
	 * are added/removed.
	 */
	void populate( JComponent dest, ModelDef model,
		Class<?> linkClass, Class<? extends ModelAware> modelClass,
		int... modelIndices )
	{
		// Stored before the empty check, so later calls to refreshFavorites and importNodeItem use
		// these arguments even if nothing is shown.
		component = dest;
		modelDef = model;
		componentClass = linkClass;
		this.modelClass = modelClass;
		this.modelIndices = modelIndices;

		// group item nodes by categories
		DefaultMutableTreeNode root =
			(DefaultMutableTreeNode)getModel().getRoot();

		List<SimpleEntry<String,Collection<TreeItem>>> groups =
			ModuleGroupRegistry.buildGroups(model, linkClass, modelClass,
				showFavorites, this.modelIndices);
		// With no groups the existing tree is left untouched.
		if ( groups.isEmpty() )
			return;

		// populate the tree
		if ( matchesCurrentItems(groups) )
		{
			// replace children of existing groups
			// also add and replace nodes with new groups

			DefaultMutableTreeNode node;
			Collection<TreeItem> items;
			String name;
			// i is the root index where the next new group is inserted. It advances past each
			// group that is kept, so new groups land in the order the registry gives.
			int i = 0;
			for ( SimpleEntry<String,Collection<TreeItem>> group : groups )
			{
				name = group.getKey();
				items = group.getValue();
				node = findGroupNode(name);
				if ( node != null )
				{
					// group exists; match children if necessary
					i++;
					// Children are compared by identity and order against the visible items only,
					// so a group whose content has not changed keeps its nodes and expansion.
					if ( childrenMatch(node, items)==false )
					{
						node.removeAllChildren();
						for ( TreeItem item : items )
						{
							if ( item.isVisible() )
								node.add(new DefaultMutableTreeNode(item, false));
						}

						if ( node.getChildCount()>0 ||
								 (showFavorites && group == groups.get(0)) )
						{
							((DefaultTreeModel)getModel()).nodeStructureChanged(node);
							expandAll(new TreePath(new Object[]{root, node}));
						}
						else
						{
							// don't add groups whose children are empty
							int pos = root.getIndex(node);
							root.remove(node);
							((DefaultTreeModel)getModel())
								.nodesWereRemoved(root,
									new int[]{pos}, new Object[]{node});
							// Removing an emptied group undoes the earlier increment, so later
							// insert positions stay correct.
							i--;
						}
					}
				}
				else
				{
					// add new group
					if ( hasVisibleItem(items) )
					{
						DefaultMutableTreeNode parent =
							new DefaultMutableTreeNode(name, true);
						root.insert(parent, i);
						for ( TreeItem item : items )
						{
							if ( item.isVisible() )
								parent.add(new DefaultMutableTreeNode(item, false));
						}

						((DefaultTreeModel)getModel())
							.nodesWereInserted(root, new int[]{i});
						expandAll(new TreePath(new Object[]{root, parent}));

						i++;
					}
				}
			}
		}
		else
		{
			// re-build existing tree
			root.removeAllChildren();
			// In rebuild mode, i only marks whether the first group has been handled. With
			// favourites shown, the first group is always added, even when it is empty, so it
			// stays as the root's first child where refreshFavorites expects it.
			int i = 0;
			for ( SimpleEntry<String,Collection<TreeItem>> group : groups )
			{
				DefaultMutableTreeNode parent =
					new DefaultMutableTreeNode(group.getKey(), true);
				boolean used = false;
				if ( showFavorites && i==0 )
				{
					root.add(parent);
					used = true;
					i = 1;
				}
				for ( TreeItem item : group.getValue() )
				{
					if (item.isVisible())
					{
						if (!used)
						{
							root.add(parent);
						}
						parent.add(new DefaultMutableTreeNode(item, false));
					}
				}
			}
			((DefaultTreeModel)getModel()).nodeStructureChanged(root);
			expandAll(new TreePath(root));
		}
	}


	private boolean matchesCurrentItems(
		List<SimpleEntry<String,Collection<TreeItem>>> groups )
	{
		// verify that children of existing tree correspond to items
		// list of items to be added
		List<TreeItem> items = new ArrayList<>();
		// Returns true when every item now in the tree is among the new items, in which case
		// populate patches the tree. An empty tree with new items forces a full rebuild.
		groups.forEach(t -> items.addAll(t.getValue()));
		// list of items found in existing tree
		List<TreeItem> items0 = new ArrayList<>();
		Enumeration<?> nodes =
			((DefaultMutableTreeNode)getModel().getRoot()).depthFirstEnumeration();
		Object item; // include leaf or branch/header
		while ( nodes.hasMoreElements() )
		{
			item = ((DefaultMutableTreeNode)nodes.nextElement()).getUserObject();
			if (item instanceof TreeItem)
			{
				items0.add((TreeItem)item);
			}
		}

		if ( items0.isEmpty() && !items.isEmpty() )
			return false;

		// remove all children from existing list
		items0.removeAll(items);
		// all matched if empty list
		return items0.isEmpty();
	}


	/**
	 * Locates the child node with the given user object.
	 * @return the matching child node or <code>null</code>.
	 */
	private DefaultMutableTreeNode findGroupNode( String groupName )
	{
		Enumeration<?> children =
			((DefaultMutableTreeNode)getModel().getRoot()).children();
		DefaultMutableTreeNode child;
		while ( children.hasMoreElements() )
		{
			child = (DefaultMutableTreeNode)children.nextElement();
			// Root children are all group nodes whose user objects are String names, so equals
			// compares group names.
			if ( child.getUserObject().equals(groupName) )
				return child;
		}

		return null;
	}


	private boolean hasVisibleItem( Collection<TreeItem> group )
	{
		for ( TreeItem i : group )
		{
			if ( i.isVisible() )
				return true;
		}

		return false;
	}


	/**
	 * Determines whether the number of child nodes and the elements
	 * of given group correspond.
	 */
	private boolean childrenMatch( DefaultMutableTreeNode parent,
		Collection<TreeItem> group )
	{
		Enumeration<?> children = parent.children();
		int count = parent.getChildCount();
		// only visible items are shown in the tree
		List<TreeItem> groupCopy = new ArrayList<>();
		for ( TreeItem i : group )
		{
			if ( i.isVisible() )
				groupCopy.add(i);
		}

		if ( count != groupCopy.size() )
			return false;

		// match each child of tree node to item object in index in list
		for ( int i=0; i<count; i++ )
		{
			if ( (TreeItem)
						((DefaultMutableTreeNode)children.nextElement()).getUserObject() !=
					 groupCopy.get(i) )
			{
				return false;
			}
		}

		return true;
	}


	/**
	 * Places the item under the group named by its label, creating that group at the end of the
	 * root when none exists. The group's current children form the list for insertSorted, whose
	 * resulting index becomes the new node's position. Returns false when insertSorted rejects the
	 * name.
	 */
	boolean insertItem( TreeItem item )
	{
		// find node for group title if any or create one if none exists
		String title = item.getLabel();
		DefaultMutableTreeNode node = findGroupNode(title);
		if ( node == null )
		{
			node = new DefaultMutableTreeNode(title, true);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
			((DefaultTreeModel)getModel()).insertNodeInto(node, root, root.getChildCount());
		}

		// populate group with listed elements
		List<TreeItem> children = Collections.list(node.children()).stream()
			.map(n -> (TreeItem)((DefaultMutableTreeNode)n).getUserObject())
			.collect(Collectors.toList());
		if ( item.insertSorted(children) )
		{
			int pos = children.indexOf(item);
			DefaultMutableTreeNode item0 = new DefaultMutableTreeNode(item, false);
			node.insert(item0, pos);
			// notify UI of change
			DefaultTreeModel model = (DefaultTreeModel)getModel();
			model.nodesWereInserted(node, new int[]{pos});
			model.nodeStructureChanged(node);
			return true;
		}

		return false;
	}


	/**
	 * Rebuilds the favorites category for fast list update following
	 * change to favorites list.
	 */
	void refreshFavorites()
	{
		DefaultMutableTreeNode root =
			(DefaultMutableTreeNode)getModel().getRoot();
		// Requires that populate has run with favourites shown, so that the root's first child is
		// the favourites group; getFirstChild throws if the root has no children.
		DefaultMutableTreeNode favNode =
			(DefaultMutableTreeNode)root.getFirstChild();
		favNode.removeAllChildren();
		// collect the favorites from all groups after the favorites group
		List<SimpleEntry<String,Collection<TreeItem>>> tree = ModuleGroupRegistry.buildGroups(
			modelDef, componentClass, modelClass, showFavorites,
			modelIndices);
		// Starts at index 1 because index 0 of the rebuilt group list is the favourites group
		// itself, which would otherwise be scanned for its own members.
		int col = 1, size = tree.size();
		Collection<TreeItem> group;
		for ( ; col<size; col++ )
		{
			group = tree.get(col).getValue();
			for ( TreeItem item : group )
			{
				if ( item.isFavorite() && item.isVisible() )
					favNode.add(new DefaultMutableTreeNode(item, false));
			}
		}

		((DefaultTreeModel)getModel()).nodeStructureChanged(favNode);
		expandAll(new TreePath(new Object[] {root, favNode}));
	}


	/**
	 * Adjusts the row height to fit the enlarged cell font.
	 */
	@Override
	public void addNotify()
	{
		// Graphics are only available once the component is displayable, which is why the row
		// height is set here rather than in the constructor.
		super.addNotify();

		Font font = getFont();
		float size = font.getSize2D() + 2;
		Font rowFont = font.deriveFont(size);
		Graphics g = getGraphics();
		FontMetrics metrics = g.getFontMetrics(rowFont);
		g.dispose();
		// Uses the same font growth of two points as the renderer, plus 4 pixels of padding.
		setRowHeight(metrics.getHeight()+4);
	}


	/**
	 * Expands this node and all its descendants.
	 */
	private void expandAll( TreePath path )
	{
		DefaultMutableTreeNode root =
			(DefaultMutableTreeNode)path.getLastPathComponent();
		// Stops at nodes with no children, so empty groups are not expanded.
		if ( root.isLeaf() )
			return;

		expandPath(path);
		DefaultMutableTreeNode node;
		Enumeration<?> items = root.children();
		while ( items.hasMoreElements() )
		{
			node = (DefaultMutableTreeNode)items.nextElement();
			expandAll(new TreePath(node.getPath()));
		}
	}


	/**
	 * Applies the model at the specified tree node to the target
	 * component. Aborts if the item referred to is marked as
	 * disabled and hence transfer wouldn't be allowed.
	 */
	private void importNodeItem( DefaultMutableTreeNode selectedNode )
	{
		// Only called for leaf paths at item depth, so the cast to TreeItem holds.
		TreeItem item = (TreeItem)selectedNode.getUserObject();
		Transferable data =
			item.isEnabled() ? item.createTransferable() : null;
		if ( data == null )
			return;

		// Requires populate to have set component. When there is no handler, or the handler
		// refuses the data, a message is shown instead of failing silently.
		DragDropTransferHandler xf =
			(DragDropTransferHandler)component.getTransferHandler();
		if ( xf != null && xf.canImport(component, data) )
		{
			xf.importData(component, data);
		}
		else
		{
			String msg = "Cannot create component at selected or "+
									 "first available location.";
			JOptionPane.showMessageDialog(
				SwingUtilities.getRoot(component), msg);
		}
	}
}
