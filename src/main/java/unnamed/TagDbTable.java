/*
 * Tag database grid that wraps the given table model in a TagFilterModel and then a
 * SortableTableModel, installs per-column editors, draws absent or missing tags as blank grey
 * cells, and builds a right-click menu for deleting tags and bulk-setting flags on the selected
 * rows. Every view row index is turned into an actual model row with getActualRowAt before its tag
 * is read through TableColumns.getRowTags, and the first tag of a row stands for that row. A
 * listener added in setModel reacts to ColumnChangeEvents by refreshing structures, re-expanding
 * shifted array rows or refreshing the filter. When a tag filter list is given, name filters built
 * from it are applied to the name columns and the delete entry is not offered.
 */
package unnamed;

import unnamed.Lock;
import unnamed.LockException;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.MissingTag;
import com.jidesoft.grid.AbstractTableFilter;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.swing.JidePopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.TableColumns.Column;
import unnamed.TableColumns.ColumnChangeEvent;

public class TagDbTable extends BaseTable
{
  /**
   * When false, rows whose first tag is a MissingTag are drawn with placeholderRenderer instead of
   * their normal renderer.
   */
  boolean showMissingTags = false;

  /**
   * Filter layer created in setModel over the raw model; the table's own model is a
   * SortableTableModel over this, so view rows pass through both sorting and filtering.
   */
  private TagFilterModel tagModel;
  /**
   * Tags whose names drive the name-column filters; null means the view is unfiltered, and only
   * then can the delete entry appear in the popup menu.
   */
  private List<AdcTag> tagFilterList;

  // Any property change on the parent comment action makes the table refresh its view while it is
  // displayed.
  private final PropertyChangeListener parentCommentListener = e -> repaintAll();

  /**
   * Renders an empty opaque label, used for rows with no tag or with a MissingTag that is not
   * being shown, so those cells show no values.
   */
  protected TableCellRenderer placeholderRenderer = new TableCellRenderer()
  {
    @Override    
    public Component getTableCellRendererComponent(JTable table, Object vModel, boolean isSelected, boolean hasFocus, int row, int modelColumn)
    {
      JLabel l = new JLabel("");
      l.setOpaque(true);

      styleLabel(l, table, isSelected, row, modelColumn);

      return l;
    }

    protected void styleLabel(JComponent l, JTable table, boolean isSel, int row, int modelCol)
    {
      // Unselected placeholder cells get a fixed light grey background, which sets them apart from
      // rows holding real tags.
      Color nonSelBack = new Color(235, 235, 235);

      if (isSel)
      {
        l.setForeground(table.getSelectionForeground());
        l.setBackground(table.getSelectionBackground());
      }
      else
      {
        l.setForeground(table.getForeground());
        l.setBackground(nonSelBack);
      }
    }
  };

  public TagDbTable(TableModel model)
  {
    this(model, null);
  }

  public TagDbTable(TableModel model, List<AdcTag> tagFilterList)
  {
    super(model, "TagDbTable");

    initColumnEditors();
    // Each column's editor decides how many clicks start it: one toggles a check box.
    setClickCountToStart(1);

    addMouseListener(new PopupMouseListener());

    setComponentFactory(new TableComponentFactory(this));

    // The list has to be stored before applyTagFilters reads it, and applyTagFilters uses
    // tagModel, so setModel must already have run by this point.
    this.tagFilterList = tagFilterList;
    applyTagFilters();
    setUnfiltered(tagFilterList == null);
  }

  @Override
  public void addNotify()
  {
    super.addNotify();
    ParentCommentAction.getInstance().addPropertyChangeListener(parentCommentListener);
  }

  @Override
  public void removeNotify()
  {
    ParentCommentAction.getInstance().removePropertyChangeListener(parentCommentListener);
    super.removeNotify();
  }

  @Override
  public void paintComponent(Graphics g)
  {
    // Painting only happens while the TagRegistry lock is held; if lock throws LockException, this
    // paint call draws nothing.
    try (Lock lock = TagRegistry.getInstance().lock(false))
    {
      super.paintComponent(g);
    }
    catch (LockException e)
    {
    }
  }
  
  @Override
  public void setModel(TableModel model)
  {
    // The listener goes on the raw model, so it sees ColumnChangeEvents before any wrapping; it
    // reads the tagModel field at event time, not at registration.
    model.addTableModelListener((TableModelEvent e) -> {
      if (e instanceof ColumnChangeEvent)
      {
        ColumnChangeEvent cce = (ColumnChangeEvent) e;

        int first = cce.getFirstRow();
        int last = cce.getLastRow();
        int type = cce.getType();

        // Only single-row events carry one tag to act on; events covering several rows fall
        // through to a full filter refresh unless they are plain updates.
        if (first >= 0 && last == first) // single row updated...
        {
          AdcTag tag = cce.getTag();

          // A changed structure member is handled by refreshing the structure named by the tag,
          // passing the changed value.
          if (tag.isStructureElement()) // if a member of a structure was changed, find the parent and refresh it...
          {
            refreshStructure(tag.getTagName(), cce.getChangedValue());
          }
          else if (type != TableModelEvent.UPDATE) // if a standard tag was changed, expand any arrays to which changes may have occurred...
          {
            // Rows after the change are shifted by one, so the expansion state is looked up at
            // their earlier position: an insert at row 5 starts at row 6 with offset -1 (row 6 was
            // row 5), and a delete at row 5 starts at row 5 with offset +1 (row 5 was row 6).
            int startRow = (type == TableModelEvent.INSERT ? last + 1 : first);
            int offset = (type == TableModelEvent.INSERT ? first - last - 1 : last - first + 1);

            // Each full model row is mapped to its view row, through the filter and the sort; a
            // negative result means the row is filtered out, and it is skipped rather than expanded.
            IntStream
              .range(startRow, model.getRowCount())                       // iterate over all rows after start row
              .filter(r -> isActualRowExpanded(r + offset))               // where full model rows are currently expanded
              .map(r -> TableModelWrapperUtils.getRowAt(getModel(), r))   // map to expand/collapse node rows
              .filter(p -> p >= 0)
              .forEach(p -> expandRow(p));                                // expand those rows
          }
        }
        else if (type != TableModelEvent.UPDATE) // if more than one row was changed or the whole table was updated, refresh the filtered view...
        {
          tagModel.refresh();
        }
      }
    });

    tagModel = new TagFilterModel(model);

    super.setModel(new SortableTableModel(tagModel));
  }

  /** Refreshes the row of the structure a changed member belongs to. */
  public void refreshStructure(String tagName, Object changedValue)
  {
    int dot = tagName.indexOf('.');
    String structureName = dot > 0 ? tagName.substring(0, dot) : tagName;
    for (int actualRow : getTagDbModel().findRows(structureName))
    {
      int viewRow = TableModelWrapperUtils.getRowAt(getModel(), actualRow);
      if (viewRow >= 0)
      {
        java.awt.Rectangle cell = getCellRect(viewRow, 0, true);
        repaint(0, cell.y, getWidth(), cell.height);
      }
    }
  }

  /** Scrolls to the row of the named tag and selects it; with expand its child rows are opened. */
  public void revealTag(String tagName, boolean expand)
  {
    List<Integer> rows = getTagDbModel().findRows(tagName);
    int viewRow = rows.isEmpty() ? -1 : TableModelWrapperUtils.getRowAt(getModel(), rows.get(0));
    if (viewRow < 0)
      return;
    if (expand && getTagDbModel().hasChild(rows.get(0)))
      expandRow(viewRow);
    getSelectionModel().setSelectionInterval(viewRow, viewRow);
    scrollRectToVisible(getCellRect(viewRow, 0, true));
  }

  public TagFilterModel getTagModel()
  {
    return tagModel;
  }

  /**
   * The filter is enabled before its text is set and applied last, so the text takes effect in a
   * single application.
   */
  public void setNameFilter(String name)
  {
    tagModel.setNameFilterEnabled(true);
    tagModel.setNameFilterText(name);
    tagModel.setNameFilterApplied(true);
  }

  private void applyTagFilters()
  {
    if (tagFilterList != null)
    {
      // colWidth holds the indices of the name columns, not widths; every tag name gets one filter
      // per name column.
      int[] colWidth = getTagDbModel().getNameColumns();

      // Earlier filters are removed first, so calling this again replaces the filters instead of
      // stacking them.
      IntStream.of(colWidth).forEach(c -> tagModel.removeAllFilters(c));

      tagFilterList.stream().map(t->t.getTagName()).forEach(tn ->
        IntStream.of(colWidth).forEach(c -> tagModel.addFilter(c, new AbstractTableFilter<String>()
        {
          // Returning true hides the value, so any name other than tn, compared ignoring case, is
          // filtered out of the column.
          public boolean isFiltered(String value)
          {
            return !value.equalsIgnoreCase(tn);
          }

          public boolean isValueFiltered(Object value)
          {
            return isFiltered((String) value);
          }
        }))
      );
      
      // Filters added to tagModel only show in the view after this refresh.
      tagModel.refresh();
    }
  }

  @Override
  public void initColumnEditors()
  {
    super.initColumnEditors();

    // String length is limited to the range 1 to 128; the wiring label is limited to 128
    // characters and comments to 512.
    setColumnEditor(Column.StrLength, new VerifiedTextCellEditor(new RangeTextField(1, 128)));
    setColumnEditor(Column.Rows, new TagSizeCellEditor());
    setColumnEditor(Column.Columns, new TagSizeCellEditor());
    setColumnEditor(Column.WiringLabel, new DefaultCellEditor(new JTextField(new LimitedDocument(128, true), null, 0)));

    setColumnEditor(Column.Comment, new DataTypeTextFieldCellEditor(new JTextField(new LimitedDocument(512, true), null, 0)));

    // One editor instance serves every row of the Tagname column, so its length limit is reset
    // each time editing starts.
    setColumnEditor(Column.Tagname, new DataTypeTextFieldCellEditor(new JTextField(new LimitedDocument(32), null, 0))
    {
      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
        JTextField f = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);

        // The view row is turned into an actual model row, and that index is used to fetch the tag
        // from TagRegistry, whose type sets the maximum name length.
        int actualRowIndex = getActualRowAt(row);
        //Root tag.
        AdcTag tag = TagRegistry.getInstance().getTag(actualRowIndex);
        ((LimitedDocument) f.getDocument()).setMaxLength(tag.getMaxTagnameLength());//Set as per tag type.
        return f;
      }
    });

    // Start and end columns share a single editor instance.
    ModbusRangeCellEditor startEndAddrEditor = new ModbusRangeCellEditor();
    setColumnEditor(Column.ModBusStart, startEndAddrEditor);
    setColumnEditor(Column.ModBusEnd, startEndAddrEditor);
    setColumnEditor(Column.ModBusStart, new ModbusAddressCellEditor());
  }

  private void setColumnRenderer(Column col, TableCellRenderer rend)
  {
    List<Column> l = getTagDbModel().getColumnList();

    if (l.contains(col))
    {
      int view = convertColumnIndexToView(l.indexOf(col));

      if (view >= 0)
        getColumnModel().getColumn(view).setCellRenderer(rend);
    }
  }

  /**
   * The column's position in the model's column list is mapped to a view index; a column missing
   * from the list or not shown in the view is silently left without an editor.
   */
  private void setColumnEditor(Column col, TableCellEditor edit)
  {
    List<Column> l = getTagDbModel().getColumnList();

    if (l.contains(col))
    {
      int view = convertColumnIndexToView(l.indexOf(col));

      if (view >= 0)
        getColumnModel().getColumn(view).setCellEditor(edit);
    }
  }

  @Override
  public TableCellRenderer getCellRenderer(int row, int column)
  {
    // A negative actual row, meaning no model row, is treated the same as a null tag.
    int actualRow = getActualRowAt(row);
    
    AdcTag tag = (actualRow < 0 ? null : (AdcTag) getTagDbModel().getTagsAt(actualRow).get(0));

    if (tag == null || (tag instanceof MissingTag && !showMissingTags))
      return placeholderRenderer;
    else
      return super.getCellRenderer(row, column);
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column)
  {
    return super.getCellEditor(row, column);
  }

  /**
   * Calls super.getModelInternal because this class's getModelInternal calls back into this
   * method; calling the override here would recurse forever.
   */
  public TableColumns getTagDbModel()
  {
    return (TableColumns) super.getBaseModel();
  }

  public void deleteSelectedTags()
  {
    // A pending cell edit is committed or cancelled first, so no editor stays open on a row that
    // is about to be removed.
    stopEditing();

    int[] rows = getSelectedRows();

    int inUseCount = countInUseTags(rows);

    // The warning only appears when at least one selected tag is in use and the user has not
    // turned the warning off.
    if ((inUseCount > 0) && GridSettings.isDeleteWarningEnabled())
    {
      String msg = buildDeleteMessage(inUseCount, rows.length);

      DontAskAgainPanel del = new DontAskAgainPanel(msg);

      int ok = JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(), del, ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "DELETE_IN_USE_TAG_TITLE"), JOptionPane.YES_NO_OPTION);

      // The do-not-ask-again choice is saved even when the user then answers no.
      if (del.isDontAskAgain())
        GridSettings.setDeleteWarningEnabled(false);

      // JOptionPane.OK_OPTION has the same value as YES_OPTION, so a yes answer goes on to the
      // delete.
      if (ok != JOptionPane.OK_OPTION)
          return;
    }

    ProgressDialog.run(null, "Delete Tags", true, () -> {
      // All deletions sit in one undo group, so a single undo brings back every deleted tag.
      UndoHistory.beginHookedGroup("Delete Tags", "deleting tags", null, null);
      // Rows are deleted from the highest selected index down, so removing a row never shifts one
      // still waiting: with rows 2 and 5 selected, deleting 5 first leaves row 2 where it was.
      for (int i = rows.length - 1; i >= 0; i--)
        getTagDbModel().deleteTag(getActualRowAt(rows[i])); 
      UndoHistory.endGroup();
    });
  }

  private int countInUseTags(int[] rows)
  {
    int inUseTagCount = 0;
    TableColumns mod = getTagDbModel();

    for (int i = rows.length - 1; i >= 0; i--)
    {
      AdcTag t = (AdcTag) mod.getTagsAt(getActualRowAt(rows[i])).get(0);

      // A tag counts as in use if it is marked used or has a nonzero Modbus start address.
      if (t.isUsed() || (t.getModbusStartAddr() != 0))
        inUseTagCount++;
    }

    return inUseTagCount;
  }

  private String buildDeleteMessage(int inUseTagCount, int row)
  {
    // Counts above 2 collapse to N in the resource key, so 1 in-use tag out of 3 selected looks up
    // DELETE_IN_USE_TAGS_1_OF_N; both counts are passed as message arguments. The row parameter is
    // the number of selected rows.
    String message = ResourceLoader.getString("apps/uilabels/AdcTagnameDb",
      "DELETE_IN_USE_TAGS_" +
      (inUseTagCount > 2 ? "N" : inUseTagCount) +
      "_OF_" +
      (row > 2 ? "N" : row),
      inUseTagCount, row);

    return message;
  }

  private void showPopupMenu(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      List<Column> list = getTagDbModel().getColumnList();

      Point p = e.getPoint();

      int row = rowAtPoint(p);
      int col = columnAtPoint(p);
      int model = convertColumnIndexToModel(col);

      // Right-clicking a row outside the selection selects that row alone, so the menu acts on the
      // row under the pointer.
      if (!isRowSelected(row))
        getSelectionModel().setSelectionInterval(row, row);

      int[] rows = getSelectedRows();
      int r = 0;
      
      int[] actualRows = new int[rows.length];

      // View rows are converted once to actual model rows, and every menu action works on those
      // indices.
      for (int selRow : rows)
        actualRows[r++] = getActualRowAt(selRow);

      TagRegistry reg = TagRegistry.getInstance();

      boolean canSetInCol = true;

      // Column actions are only offered when the clicked column is editable for every selected
      // row.
      for (int i : actualRows)
      {
        if (!getTagDbModel().isCellEditable(i, model))
        {
          canSetInCol = false;
          break;
        }
      }

      boolean multiSel = (getSelectedRowCount() > 1);

      JidePopupMenu menu = new JidePopupMenu();

      boolean canDelete = (tagFilterList == null);
      boolean isDeleteAdded = false;
      boolean addedSep = false;

      // A single selected tag that the registry marks as not deletable removes the delete entry
      // for the whole selection.
      for (int actualRow : actualRows)
      {
        if (!reg.isDeletable(reg.getTag(actualRow)))
        {
          canDelete = false;
          break;
        }
      }

      if (canDelete)
      {
        //Add delete action.
        AbstractAction deleteTagAction = new AbstractAction(multiSel ? "Delete selected tags" : "Delete tag")
        {
          @Override
          public void actionPerformed(ActionEvent e)
          {
            deleteSelectedTags();
          }
        };
        // The delete entry is shown but disabled while PlcManager.getPlcStateOrInit returns 2.
        deleteTagAction.setEnabled(PlcManager.getPlcStateOrInit() != 2);
        menu.add(deleteTagAction);
        isDeleteAdded = true;
      }

      if (canSetInCol)
      {
        // The clicked model column decides which pair of clear and set actions is added; at most
        // one branch applies, and a separator goes between them and the delete entry.
        if (model == list.indexOf(Column.Retentive))
        {
          if (isDeleteAdded && !addedSep)
          {
            menu.addSeparator();
            addedSep = true;
          }

          String clearRet = (multiSel ? "Clear Selected Retentive Flags" : "Clear Retentive Flag");
          //Tag is retentive false.
          ActionBase clearTagRetentive = new TagRowAction(clearRet, actualRows)
          {
            @Override
            protected void applyToTag(AdcTag t)
            {
              t.setRetentiveMode(Boolean.FALSE);
            }
          };

          menu.add(clearTagRetentive);

          //Tag as retentive true.
          String setRet = (multiSel ? "Set Selected Retentive Flags" : "Set Retentive Flag");
          ActionBase setTagRetentive = new TagRowAction(setRet, actualRows)
          {
            @Override
            protected void applyToTag(AdcTag t)
            {
              t.setRetentiveMode(Boolean.TRUE);
            }
          };
          menu.add(setTagRetentive);
        }//Retentive end.
        //Forceable start.
        else if (model == list.indexOf(Column.Forceable))
        {
          if (isDeleteAdded && !addedSep)
          {
            menu.addSeparator();
            addedSep = true;
          }

          String clearForceable = (multiSel ? "Clear Selected Forceable Flags" : "Clear Forceable Flag");
          //Tag is forceable false.
          ActionBase clearTagForceable = new TagRowAction(clearForceable, actualRows)
          {
            @Override
            protected void applyToTag(AdcTag t)
            {
              t.setForceable(Boolean.FALSE);
            }
          };
          menu.add(clearTagForceable);

          //Tag as forceable true.
          String setForceable = (multiSel ? "Set Selected Forceable Flags" : "Set Forceable Flag");
          ActionBase setTagForceable = new TagRowAction(setForceable, actualRows)
          {
            @Override
            protected void applyToTag(AdcTag t)
            {
              try
              {
                t.setForceable(Boolean.TRUE);
              }
              catch (IllegalArgumentException ile)
              {
                // The error is shown to the user and then rethrown, so the failure still reaches
                // whatever runs applyToTag.
                Dialogs.showError(SwingUiHelper.getMainFrame(),
                  ile.getMessage(),
                  ResourceLoader.getString("apps/uilabels/AdcActions", "ERROR"));
                throw ile;
              }
            }
          };
          menu.add(setTagForceable);
        }//Forceable end.
        //Init Force start.
        else if (model == list.indexOf(Column.InitForced))
        {
          if (isDeleteAdded && !addedSep)
          {
            menu.addSeparator();
            addedSep = true;
          }

          String clearOp = (multiSel ? "Clear Selected Init Forced Flags" : "Clear Init Forced Flag");
          //Tag is init forced false.
          ActionBase clearTag = new TagRowAction(clearOp, actualRows)
          {
            @Override
            protected void applyToTag(AdcTag t)
            {
              t.setInitForced(Boolean.FALSE);
            }
          };
          menu.add(clearTag);

          //Tag as init forced true.
          String setOp = (multiSel ? "Set Selected Init Forced Flags" : "Set Init Forced Flag");
          ActionBase setTag = new TagRowAction(setOp, actualRows)
          {
            @Override
            protected void applyToTag(AdcTag t)
            {
              try
              {
                t.setInitForced(Boolean.TRUE);
              }
              catch (IllegalArgumentException e1)
              {
                Dialogs.showError(SwingUiHelper.getMainFrame(),
                  e1.getMessage(),
                  ResourceLoader.getString("apps/uilabels/AdcActions", "ERROR"));
                throw e1;
              }
            }
          };
          menu.add(setTag);
        }//Init Force end.
        //Modbus address start.
        else if (model == list.indexOf(Column.ModBusStart)
          || model == list.indexOf(Column.ModBusEnd))
        {
          if (isDeleteAdded && !addedSep)
          {
            menu.addSeparator();
            addedSep = true;
          }

          String clearOp = (multiSel ? "Clear Selected Modbus Addresses" : "Clear Modbus Address");
          //Clear the modbus address.
          ActionBase clearTag = new TagRowAction(clearOp, actualRows)
          {
            @Override
            protected void applyToTag(AdcTag t)
            {
              t.setModbusStartAddr(0);
            }
          };
          menu.add(clearTag);

          //Auto assign the modbus address.
          String setOp = (multiSel ? "Auto Assign Selected Modbus Addresses" : "Auto Assign Modbus Address");
          ActionBase setTag = new TagRowAction(setOp, actualRows)
          {
            @Override
            public void performAction(ActionEvent e)
            {
              // This override replaces the per-tag applyToTag path and wraps the whole assignment
              // in one undo group.
              UndoHistory.beginGroup();

              List<AdcAbstractTag> l = IntStream
                .of(getRows())
                .mapToObj(p -> getTagDbModel().getTagsAt(p).get(0))
                .collect(Collectors.toList());

              // clear first in case they're just swapped...

              l.forEach(it -> it.setModbusStartAddr(0));
              // All selected addresses are zeroed before any default is applied, so a default is
              // never set while another selected tag still holds that address.
              l.forEach(it -> it.setModbusStartAddr(it.getDefaultModbusStartAddr()));

              UndoHistory.endGroup();
            }
          };
          menu.add(setTag);
        }//Modbus end..
        //Remote Access start.
        else if (model == list.indexOf(Column.RemoteAccess))
        {
          if (isDeleteAdded && !addedSep)
          {
            menu.addSeparator();
            addedSep = true;
          }

          String clearOp = (multiSel ? "Clear Selected Remote Access Flags" : "Clear Remote Access Flag");
          //Tag is remote access false.
          ActionBase clearTag = new TagRowAction(clearOp, actualRows)
          {
            @Override
            protected void applyToTag(AdcTag t)
            {
              t.setRemoteAccess(Boolean.FALSE);
            }
          };
          menu.add(clearTag);

          //Tag as remote access true.
          String setOp = (multiSel ? "Set Selected Remote Access Flags" : "Set Remote Access Flag");
          ActionBase setTag = new TagRowAction(setOp, actualRows)
          {
            @Override
            protected void applyToTag(AdcTag t)
            {
              try
              {
                t.setRemoteAccess(Boolean.TRUE);
              }
              catch (IllegalArgumentException e)
              {
                Dialogs.showError(SwingUiHelper.getMainFrame(),
                  e.getMessage(),
                  ResourceLoader.getString("apps/uilabels/AdcActions", "ERROR"));
                throw e;
              }
            }
          };
          menu.add(setTag);
        }//Remote Access end 
      }

      // Single selected row: add search and bit of word actions.
      if (getSelectedRowCount() == 1)
      {
        // The tag name is read from the sortable model at the selected view row, using the Tagname
        // enum ordinal as the column index.
        String tagName =
          (String) ((SortableTableModel) getModel()).getValueAt(getSelectedRow(),
            Column.Tagname.ordinal());

        if (tagName != null)
        {

          ActionBase nwSearch = TableSearchAction.getInstance();
          //Row here can be multiple for array tag, we take the first or model row and schedule search.
          int selectedRow = getSelectedRow();
          // The search action is a shared instance, so its name and tag are set again every time
          // the menu opens.
          int actualRow = TableModelWrapperUtils.getActualRowAt(getModel(), selectedRow);

          nwSearch.setName(tagName);
          nwSearch.setTarget((AdcTag) getTagDbModel().getTagsAt(actualRow).get(0));

          // The separator before the search entry is only added when a delete entry sits above it.
          if(canDelete)
            menu.addSeparator();
          menu.add(nwSearch);

          // Bit of word details
          AdcTag t = (AdcTag) this.getTagDbModel().getTagsAt(actualRow).get(0);
          // Bit-of-word details are only offered for plain tags, not structures or arrays, when
          // the tag supports them and the system has bit-of-word enabled.
          if (!t.isStructure() && !t.isArrayTag() && t.isBOWDetailsOptionAvailable() && AdcSystem.getCurrentProject().isBitOfWordEnabled())
          {
            menu.addSeparator();
            menu.add(new ToggleBitOfWordDetailsAction(t));
          }
        }
      }

      // The menu is shown at the click point on the component that received the event.
      menu.show(e.getComponent(), p.x, p.y);
    }
  }

  /**
   * Tries to commit the current edit, and cancels it if the editor rejects the value, so editing
   * always ends.
   */
  public void stopEditing()
  {
    if (isEditing())
    {
      if (!getCellEditor().stopCellEditing())
        getCellEditor().cancelCellEditing();
    }
  }

  @Override
  public BaseModel getBaseModel()
  {
    return getTagDbModel();
  }

  /**
   * The menu is requested on both press and release because Swing platforms differ on which of the
   * two is the popup trigger; showPopupMenu ignores events that are not triggers.
   */
  class PopupMouseListener extends MouseAdapter
  {
    @Override
    public void mousePressed(MouseEvent e)
    {
      showPopupMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
      showPopupMenu(e);
    }
  }
}
