/*
 * Draws one stackable PLC chassis as a row of module icons, with an optional power supply at the
 * left, and lets the user select, edit, delete, insert and drag modules. Mouse positions are
 * mapped by getSlotAt to slot codes; updateSelection decodes those codes into selectedIndex,
 * insertMode and a selection polygon, which painting, drag-and-drop and the actions then read.
 * Every model change goes through UndoHistory edits. Inserting, moving, swapping or deleting a
 * block posts module edits, then adjustModules repairs the neighbouring modules, then a
 * ResourceUsageEdit records the recomputed capacity. bindGroup must run before anything else, and
 * computeSize must run before painting or hit testing because it sets the text height that every
 * vertical offset uses.
 */
package unnamed;

import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.ControllerSystem;
import com.renlalio.common.model.plc.PowerSupply;
import com.renlalio.common.model.plc.ResourceUsageKeeper;
import com.renlalio.common.model.plc.ResourceUsageKeeper.ResourceCapacity;
import com.renlalio.common.model.plc.ResourceUsageKeeper.ResourceUsageException;
import com.renlalio.common.model.plc.StackableChassis;
import com.renlalio.common.model.plc.StackableChassis.ModuleChange;
import com.renlalio.common.model.plc.StackableModule;

import unnamed.DragDropTransferHandler.PointDropLocation;
import unnamed.ProjectEvents.BaseGroupChangeEvent;
import unnamed.ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind;
import unnamed.ProjectEvents.ModuleEvent;
import unnamed.ProjectEvents.StateEvent;
import unnamed.TransferFlavor.FlavorKind;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * A GroupViewBase for one group's chassis; clipboard work is forwarded to the controller view,
 * which must itself be a GroupViewBase because those calls cast it.
 */
class StackableChassisView extends GroupViewBase implements ChassisView {
   private GroupPanel controller;
   private AdcBaseGroup group;
   private StackableChassis chassis;
   /**
    * Height of the band above the slot-number row; zero in both dimensions when the chassis
    * graphic has no hot-swap icon.
    */
   private Dimension hotSwapSize;
   private StackableChassis.StackableGraphicInfo graphicInfo;
   /**
    * -1 when nothing is selected, 0 for the power supply slot (or, in insert mode, the gap before
    * the first module), and k for module index k - 1 or, in insert mode, for the gap in front of
    * it.
    */
   private int selectedIndex = -1;
   /**
    * Rectangle of the current selection or insertion gap in component coordinates; null when
    * nothing is selected. It is tested to decide whether popups and drags may start.
    */
   private Polygon selectionArea;
   /**
    * Selection polygon captured when a drag starts, so the source stays highlighted until
    * onTransferDone clears it.
    */
   private Polygon draggedArea;
   /**
    * True when the selection denotes a gap between modules rather than a module; it is set only by
    * updateSelection and onTransferDone and is read by insertModule and moveModule.
    */
   private boolean insertMode = true;
   /**
    * Line height of the name font; computeSize sets it as a side effect and every vertical offset
    * depends on it.
    */
   private int textHeight;
   
   /**
    * Registers for module and configuration events; destroy removes both registrations again.
    */
   StackableChassisView() {
      EventBus.addListener(ProjectEvents.ModuleEvent.class, this);
      EventBus.addListener(ProjectEvents.ConfigEvent.class, this);
   }

   /**
    * Must run before painting or hit testing: it fixes the group, the chassis (which must be a
    * StackableChassis) and its graphic info, and installs the mouse listener and transfer handler
    * that drive selection and drag-and-drop.
    */
   @Override
   public void bindGroup(GroupPanel controller, AdcBaseGroup group, AdcBaseChassis chassis) {
      this.controller = controller;
      this.group = group;
      this.chassis = (StackableChassis)chassis;
      graphicInfo = (StackableChassis.StackableGraphicInfo) this.chassis.getGraphicInfo();
      Icon hotSwapIcon = graphicInfo.getHotSwapIcon();
      hotSwapSize = hotSwapIcon != null ? new Dimension(hotSwapIcon.getIconWidth(), hotSwapIcon.getIconHeight()) : new Dimension();
      this.setFocusable(true);
      this.setRequestFocusEnabled(true);
      ModuleMouseListener mouseListener = new ModuleMouseListener();
      addMouseListener(mouseListener);
      addMouseMotionListener(mouseListener);
      setTransferHandler(new ModuleTransferHandler());
   }
   
   AdcBaseGroup getOwnerGroup() { return group; }

   @Override
   public AdcBaseChassis getChassis() { return chassis; }
   
   /**
    * Looks up any group of the controller system by number; moves use it for the source side,
    * which may be another chassis.
    */
   private AdcBaseGroup getGroup(int groupNumber) {
      return controller.getControllerSystem().getGroup(groupNumber);
   }

   /**
    * Sizing needs font metrics, so it runs after super.addNotify has made the component
    * displayable and getGraphics can supply a context; this also sets textHeight before the first
    * paint.
    */
   @Override
   public void addNotify() {
      super.addNotify();
      Graphics g = getGraphics();
      Dimension size = computeSize(g, 1.0);
      g.dispose();
      setPreferredSize(size);
      setMinimumSize(size);
   }

   /**
    * Unregisters the two listeners added in the constructor.
    */
   @Override
   public void destroy() {
      super.destroy();
      EventBus.removeListener(ProjectEvents.ModuleEvent.class, this);
      EventBus.removeListener(ProjectEvents.ConfigEvent.class, this);
   }
   
   @Override
   ActionBase createDeleteAction() { return new DeleteModuleAction(); }

   /**
    * The edit action edits whatever slot is selected when it fires; it is enabled only when the
    * module returned for selectedIndex - 1 is a power supply or the chassis reports it editable.
    */
   @Override
   ActionBase createOpenAction() {
      return new ActionBase() {
         @Override
         public void actionPerformed(ActionEvent event) {
            editModule(selectedIndex, false);
         }
         
         @Override
         public boolean isEnabled() {
            AdcModule module = chassis.getAdminModule(selectedIndex - 1);
            return super.isEnabled() &&
                  (module instanceof PowerSupply || chassis.isModuleEditable(module));
         }
      };
   }
   
   @Override
   void copySelection() { ((GroupViewBase)controller).copySelection(); }
   @Override
   void cutSelection() { ((GroupViewBase)controller).cutSelection(); }

   @Override
   void pasteSelection() { ((GroupViewBase)controller).pasteSelection(); }

   @Override
   void deleteSelection() { ((GroupViewBase)controller).deleteSelection(); }

   /**
    * Moves right by one slot, stopping at the last module, whose slot number equals getNumModules;
    * does nothing when nothing is selected.
    */
   @Override
   void moveRight() {
      if (selectedIndex >= 0 && selectedIndex < chassis.getNumModules()) {
         selectSlot(selectedIndex + 1);
         repaint();
      }
   }
   
   @Override
   void moveLeft() {
      // the power supply slot is selected only if a power supply exists
      if (selectedIndex > 1 || (selectedIndex == 1 && chassis.existsPowerSupply())) {
         selectSlot(selectedIndex - 1);
         repaint();
      }
   }
   
   /**
    * Jumps to the power supply slot when one exists, else to the first module; requires an
    * existing selection.
    */
   @Override
   void selectFirst() {
      if (selectedIndex >= 0) {
         selectSlot(chassis.existsPowerSupply() ? 0 : 1);
         repaint();
      }
   }
   
   /**
    * Jumps to the last module slot, whose number equals the module count; requires an existing
    * selection.
    */
   @Override
   void selectLast() {
      if (selectedIndex >= 0) {
         selectSlot(chassis.getNumModules());
         repaint();
      }
   }

   /**
    * Turns on antialiasing and paints with dynamic drawings, so the selection and drag highlights
    * are included.
    */
   @Override
   protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      paint(g2, true);
   }

   /**
    * Paints into a copy of the graphics shifted down past the hot-swap band and the slot-number
    * row, so y = 0 is the top of the icons. The x translation accumulates across the power supply
    * and every module, because paintModule translates by what it painted, and offset mirrors it so
    * the auto-verify bracket can reach back to the left edge. The selection areas are then painted
    * with the caller's untranslated graphics, since their polygons are in component coordinates.
    */
   @Override
   public void paint(Graphics2D g, boolean dynamicDrawings) {
      Graphics2D g2 = (Graphics2D)g.create();
      g2.setFont(graphicInfo.getNameFont());
      FontMetrics fm = g2.getFontMetrics();
      int hotSwapHeight = hotSwapSize.height;
      g2.translate(0, hotSwapHeight + textHeight);
      int offset = 0;

      PowerSupply ps = chassis.getVisualPowerSupply();
      // The power supply label goes on the second text row below the icons, level with the lowered
      // labels of odd-indexed modules.
      if (ps != null) {   // paint PowerSupply
         Icon icon = ps.getIcon();
         if (icon != null) icon.paintIcon(this, g2, 0, 0);
         String partNumber = ps.getPartNumber();
         int w = getPowerSupplyArea().getBounds().width;
         g2.drawString(partNumber, (w - fm.stringWidth(partNumber)) / 2,
               graphicInfo.getViewHeight() + textHeight * 2 - fm.getDescent() + 4 + 1);
         g2.translate(w, 0);
         offset += w;
      }
      else if (chassis.allowsPowerSupply()) {
         // leave room for the empty PowerSupply slot
         int translateX = graphicInfo.getInsertWidth() / 2;
         g2.translate(translateX, 0);
         offset += translateX;
      }
      
      int i = 0;
      // lastIndex is the last module index, so paintModule knows which module keeps its rear
      // guide visible.
      int lastIndex = chassis.getNumModules() - 1;
      for (AdcModule module : chassis.getModules()) {
         offset += paintModule(g2, fm, module, i, i == lastIndex);
         i++;
      }
      
      AdcModule head;   // paint auto-verify brackets if necessary
      if ((head = group.getHeadModule()) != null && head.getAutoVerifyOption() == 1) {
         g2.setColor(highlightColor);
         g2.setStroke(highlightStroke);
         // After the loop g2 sits offset pixels to the right, so x1 - offset is the original left
         // edge. The bracket runs from there to just left of the current origin at the middle of
         // the hot-swap band, with legs down to the top of the number row.
         int x1 = (int)highlightStroke.getLineWidth() / 2;
         int width = x1 - offset;
         int height = -hotSwapSize.height / 2 - textHeight;
         g2.drawLine(width, height, -x1, height);
         g2.drawLine(width, height, width, -textHeight);
         g2.drawLine(-x1, height, -x1, -textHeight);
      }
      // Only the copy is disposed; the caller's graphics keeps its original transform for
      // paintAreas.
      g2.dispose();
      
      paintSelection(g, selectionArea, draggedArea, dynamicDrawings);
   }

   /**
    * Paints one module at the current origin and leaves g translated to its right. Returns the
    * width consumed (body plus tail) so paint can keep its running offset; a null module consumes
    * nothing and moves nothing.
    */
   private int paintModule(Graphics g, FontMetrics fm, AdcModule module, int index, boolean lastModule) {
      int w = 0;   // total module bounds width
      
      if (module != null) {
         Graphics2D g2 = (Graphics2D)g;
         w = getModuleWidth(module);   // paint module slot number
         g2.setColor(Color.black);
         if (index > 0) {   // skip number 0
            String num = String.valueOf(index);
            g2.drawString(num, (w - fm.stringWidth(num)) / 2, -fm.getDescent());
         }
         
         // The icon starts frontGuideWidth - 1 pixels left of the origin, so the front guide
         // overlaps the previous module while the origin marks where the body begins.
         int iw = graphicInfo.getFrontGuideWidth(module);
         int x = -iw + 1;
         
         Shape clip = g2.getClip();
         // A null clip is replaced by a huge rectangle starting at MIN_VALUE / 2 so that adding
         // the width MAX_VALUE stays in int range: -1073741824 + 2147483647 = 1073741823.
         int min = Integer.MIN_VALUE / 2;
         Area clipArea = new Area(clip != null ? clip :
               new Rectangle(min, min, Integer.MAX_VALUE, Integer.MAX_VALUE));
         
         // Hiding the front guide cuts away everything left of the body origin.
         if (!graphicInfo.isFrontGuideVisible()) {
            clipArea.intersect(new Area(new Rectangle(0, min, Integer.MAX_VALUE, Integer.MAX_VALUE)));
         }
         Icon icon = module.getIcon();
         iw = graphicInfo.getRearGuideWidth(module);
         
         // Every module but the last hides its rear guide. bodyEnd equals getModuleWidth minus
         // one, so everything from the body's right end onward is cut.
         if (iw > 0 && !lastModule) {
            int bodyEnd = icon.getIconWidth() - graphicInfo.getFrontGuideWidth(module) - iw;
            clipArea.subtract(new Area(new Rectangle(bodyEnd, min, Integer.MAX_VALUE, Integer.MAX_VALUE)));
         }
         // Per-slot trim shapes from the graphic info are cut out of the icon as well.
         Shape trims = graphicInfo.getTrim(index);
         
         if (trims != null) clipArea.subtract(new Area(trims));
         g2.setClip(clipArea);
         icon.paintIcon(this, g2, x, 0);
         // The original clip is restored before any text is drawn, so labels are never trimmed.
         g2.setClip(clip);
         int y = graphicInfo.getViewHeight();
         String partNumber = module.getPartNumber();
         x = (w - fm.stringWidth(partNumber)) / 2;
         // Labels alternate between two rows, with odd indexes one text line plus a pixel lower,
         // so the part numbers of neighbours don't collide. For example, index 3 is lowered by
         // textHeight + 1; computeSize reserves both rows.
         int offset = (textHeight + 1) * (index % 2);
         int ww = graphicInfo.getTailWidth(module);

         g2.drawString(partNumber, x, y + textHeight + offset - fm.getDescent() + 4);
         g2.translate(w, 0);

         if (ww > 0) {   // paint module tail
            g2.setColor(Color.white);
            g2.fillRect(1, 1, ww - 2, y - 2);
            g2.setColor(GroupPanel.disabledColor);
            g2.drawRect(0, 0, ww, y);
            Font initFont = g2.getFont();
            // Tail text is drawn with wider tracking and a font two points larger, rotated a
            // quarter turn about its anchor, then rotated back and the font restored so later
            // modules are unaffected.
            Map attributes = new HashMap();

            attributes.put(TextAttribute.TRACKING, .2);
            attributes.put(TextAttribute.SIZE, initFont.getSize() + 2);
            g2.setFont(initFont.deriveFont(attributes));
            fm = g2.getFontMetrics();

            String str = graphicInfo.getTailText();
            x = fm.stringWidth(str);
            // xAnchor places the rotated text line in the tail's middle; yAnchor centres the
            // string length vertically. For example, a view height of 200 and a string width of 80
            // give 60, so the text spans y 60 to 140.
            double xAnchor = ww / 2 - textHeight / 2 + fm.getDescent();
            double yAnchor = (y - x) / 2;
            iw = 90;
            g2.rotate(Math.PI / 180. * iw, xAnchor, yAnchor);
            g2.drawString(str, (float)xAnchor, (float)yAnchor);
            g2.rotate(Math.PI / 180. * -iw, xAnchor, yAnchor);
            g2.setFont(initFont);
            // The tail is part of this module's footprint, so both the origin and the returned
            // width include it.
            g2.translate(ww, 0);
            w += ww;
         }
      }
      return w;
   }

   /**
    * Shows the menu only for a click inside the selected area, and never for a module slot that
    * holds no module; the hot-swap entry appears only for hot-swappable modules.
    */
   public void showPopupMenu(Point p) {
      int num = selectedIndex;
      AdcModule module = chassis.getAdminModule(num - 1);

      if (selectionArea != null && selectionArea.contains(p) && !(num > 0 && module == null)) {
         JPopupMenu menu = new JPopupMenu();

         menu.add(createViewAction(ViewAction.open));
         if (module != null && module.isHotSwappable()) menu.add(new HotSwapAction(module, group));
         menu.add(DeleteAction.getInstance());
         menu.show(this, p.x, p.y);
      }
   }
   
   /**
    * Converts the hit slot to a module index by subtracting one, so slot k gives module k - 1.
    */
   @Override
   public AdcModule getModuleAt(Point location) { return chassis.getAdminModule(getSlotAt(location) - 1); }

   /**
    * Sets textHeight from the name font as a side effect, then sums the power supply area plus one
    * pixel and each module body with its tail. Unless the last module has a tail, half an insert
    * width is added so that a gap after it fits. Height takes the tallest icon and adds the
    * hot-swap band, three text rows (numbers and two label rows) and five pixels of spacing; both
    * dimensions are then scaled and truncated.
    */
   @Override
   public Dimension computeSize(Graphics g, double scaleFactor) {
      textHeight = g.getFontMetrics(graphicInfo.getNameFont()).getHeight();
      // PowerSupply dimension:
      Rectangle powerBounds = getPowerSupplyArea().getBounds();
      int w = powerBounds.width + 1;
      int h = powerBounds.height;
      AdcModule module = null;
      int tailWidth = 0;

      for (AdcModule adcModule : chassis.getModules()) {
         tailWidth = graphicInfo.getTailWidth(module = adcModule);
         w += getModuleWidth(module) + tailWidth;
         Icon icon = module.getIcon();
         if (icon != null) h = Math.max(h, icon.getIconHeight());
      }
      // add RearGuide padding of the last module
      w += (module == null ? 0 : graphicInfo.getRearGuideWidth(module)) +
            (tailWidth > 0 ? 0 : graphicInfo.getInsertWidth() / 2);
      h += hotSwapSize.height + textHeight * 3 + 4 + 1;

      return new Dimension((int)(w * scaleFactor), (int)(h * scaleFactor));
   }

   /**
    * Rectangle of the power supply slot, from x = 0 and starting at the top of the icons. It has
    * the power supply's body width and icon height (50 without an icon), or half an insert width
    * by the view height for an empty slot that allows one, or zero size otherwise. getSlotAt,
    * updateSelection and computeSize all measure from its width.
    */
   private Polygon getPowerSupplyArea() {
      // PowerSupply dimension:
      PowerSupply powerSupply = chassis.getVisualPowerSupply();
      Dimension size = new Dimension();
      
      if (powerSupply != null) {
         Icon icon = powerSupply.getIcon();
         size.setSize(getModuleWidth(powerSupply), icon == null ? 50 : icon.getIconHeight());
      }
      else if (chassis.allowsPowerSupply()) {   // PowerSupply slots area
         size.setSize(graphicInfo.getInsertWidth() / 2, graphicInfo.getViewHeight());
      }
      int w = size.width;
      int y1 = hotSwapSize.height + textHeight;
      int y2 = y1 + size.height;
      return new Polygon(new int[] { 0, 0, w, w }, new int[] { y1, y2, y2, y1 }, 4);
   }
   
   /**
    * Returns the selected slot number, not a count: -1 for none, 0 for the power supply, k for
    * module k - 1.
    */
   @Override
   public int getSlotCount() { return selectedIndex; }
   
   /**
    * Scales each coordinate of the selection bounds separately with rounding, e.g. x = 10 at
    * factor 1.5 gives 15; null when nothing is selected.
    */
   @Override
   public Rectangle getSlotBounds(double scaleFactor) {
      if (selectionArea != null) {
         Rectangle r = selectionArea.getBounds();
         
         int x = (int)Math.round(r.x * scaleFactor);
         int y = (int)Math.round(r.y * scaleFactor);
         int w = (int)Math.round(r.width * scaleFactor);
         int h = (int)Math.round(r.height * scaleFactor);
         return new Rectangle(x, y, w, h);
      }
      return null;
   }

   /**
    * Maps a point to a slot code: -1 outside the icon band or left of zero, 0 for the power
    * supply, k for module index k - 1, and codes below -1 for gaps (-3 before the first module, -k
    * - 3 after slot k). Gaps exist only while this view or the controller has changes. Each
    * boundary then gets half an insert width on either side, except after a module with a tail,
    * where the tail itself is the gap.
    */
   @Override
   public int getSlotAt(Point point) {
      int x = point.x;
      int y1 = hotSwapSize.height + textHeight;
      int y2 = graphicInfo.getViewHeight() + y1;
      
      if (point.y >= y1 && point.y < y2 && x >= 0) {
         // Shadows the field: hit testing offers gaps whenever changes are pending, regardless of
         // the current selection mode.
         boolean insertMode = hasChanges() || controller.hasChanges();
         int insertWidth = insertMode ? graphicInfo.getInsertWidth() : 0;
         int halfInsert = insertWidth / 2;
         int moduleSlot = 1;
         Rectangle bounds = getPowerSupplyArea().getBounds();
         int w = bounds.width;

         x -= bounds.x;
         // In the power supply zone, a view without gaps and without a power supply has nothing to
         // select.
         if (x < w + halfInsert) {
            // values below -1 encode an insertion position
            return !insertMode && !chassis.existsPowerSupply() ? -1 :
                  x < w - halfInsert ? 0 : -3;
         }
         x -= w;
         // Example with power supply width 40, insert width 20 and a 60-pixel first module without
         // a tail: x below 30 gives 0, 30 to 49 gives -3, and x = 95 becomes 55, then -5 after the
         // module, which is below 10 and yields -4, the gap after slot 1.
         for (AdcModule module : chassis.getModules()) {
            int moduleWidth = getModuleWidth(module);
            int tailWidth = graphicInfo.getTailWidth(module);
            int margin = tailWidth > 0 ? 0 : halfInsert;
            if (x < moduleWidth - margin) return moduleSlot;
            x -= moduleWidth + tailWidth;
            if (x < margin) return -moduleSlot - 3;
            ++moduleSlot;
         }
      }
      return -1;   // -1 -> outside selectable area
   }

   @Override
   public boolean selectSlot(int slot) { return updateSelection(slot, true); }
   
   /**
    * Decodes a slot code into selectedIndex and insertMode, clamping to the last module (or one
    * past it for gaps); returns false only for -1. With doAction, and only when the slot or mode
    * actually changed, it rebuilds selectionArea, scrolls it into view and asks the controller to
    * show this group.
    */
   private boolean updateSelection(int newSlot, boolean doAction) {
      if (newSlot == -1) return false;
      int prevSlot = selectedIndex;
      boolean prevInsertMode = insertMode;
      insertMode = false;

      if (newSlot < -1) {   // decode the insert selection
         // Gap code -k - 3 becomes k + 1, so -3 decodes to 1 and -4 to 2.
         newSlot = -newSlot - 2;
         insertMode = true;
      }
      int moduleCount = chassis.getNumModules();
      int slot = Math.min(newSlot, insertMode ? moduleCount + 1 : moduleCount);

      // an insertion at slot 1 is shown at slot 0
      selectedIndex = insertMode && slot == 1 ? 0 : slot;
      
      if (doAction && (selectedIndex != prevSlot || insertMode != prevInsertMode)) {
         notifySelectionChanged();
         
         int w = 0;   // selection area horizontal position
         int insertWidth = graphicInfo.getInsertWidth();
         int moduleTail = 0;
         int prevTail = 0;

         w = insertMode ? -insertWidth / 2 : 0;
         int moduleWidth = 0;
         
         // Walks the power supply (i = -1) and modules 0 to slot - 1, adding each body one step
         // late and each tail two steps late. Afterwards w covers everything before module
         // slot - 1 except module slot - 2's tail, which is left in prevTail, and moduleWidth holds
         // module slot - 1's body.
         for (int i = -1; i < slot; ++i) {
            w += prevTail + moduleWidth;
            prevTail = moduleTail;
            moduleWidth = 0;
            moduleTail = 0;
            
            if (i == -1) {
               moduleWidth = getPowerSupplyArea().getBounds().width;
            }
            else {
               AdcModule module = chassis.getAdminModule(i);
               
               if (module != null) {
                  moduleTail = graphicInfo.getTailWidth(module);
                  moduleWidth = getModuleWidth(module);
               }
            }
         }
         // For a module, x1 skips that pending tail and x2 adds the body. For a gap, w already
         // starts half an insert width to the left, so without a tail the gap is centred on the
         // boundary, while after a tailed module the tail itself is selected. Example with power
         // supply 40, insert 20 and slot = 1: w = -10 + 40, so the gap spans 30 to 50.
         int x1 = w + (!insertMode ? prevTail : prevTail > 0 ? insertWidth / 2 : 0);
         int x2 = x1 + (!insertMode ? moduleWidth : prevTail > 0 ? prevTail : insertWidth);
         int y1 = hotSwapSize.height + textHeight;
         int y2 = graphicInfo.getViewHeight() + y1;
         
         selectionArea = new Polygon(new int[] { x1, x1, x2, x2 }, new int[] { y1, y2, y2, y1 }, 4);
         scrollRectToVisible(selectionArea.getBounds());
         controller.showGroup(group);
      }
      return true;
   }
   
   /**
    * Repaints only when something was selected.
    */
   @Override
   public void clearSelection() {
      if (selectedIndex >= 0) {
         selectedIndex = -1;
         selectionArea = null;
         repaint();
      }
   }
   
   /**
    * Body width is the icon width (50 when there is none) minus both guide widths plus one pixel,
    * e.g. an 80-pixel icon with 10-pixel guides gives 61.
    */
   private int getModuleWidth(AdcModule module) {
      Icon icon = module.getIcon();
      return (icon == null ? 50 : icon.getIconWidth()) - graphicInfo.getFrontGuideWidth(module) -
            graphicInfo.getRearGuideWidth(module) + 1;
   }

   /**
    * Returns whether the edit may be kept. For slot k > 0 it edits module k - 1 inside an undo
    * group: an empty slot gives false, and a non-editable module gives true without a dialog. The
    * group number is read before and after the dialog and recorded in a GroupRenumberEdit, which
    * is insignificant when the two match; cancelling drops the whole undo group. Slot 0 opens the
    * chassis dialog instead, and negative slots do nothing and return true.
    */
   boolean editModule(int slot, boolean onAdd) {
      boolean commit = true;

      if (slot > 0) {   // edit module
         int slotNumber = slot - 1;
         AdcModule module = chassis.getAdminModule(slotNumber);

         if (module == null) return false;
         
         if (!chassis.isModuleEditable(module)) return true;
         
         int groupNumber = group.getGroupNumber();
         
         UndoHistory.beginGroup();
         ControllerSystem cs = controller.getControllerSystem();
         
         final ModuleEditorDialog dialog = new ModuleEditorDialog(
               this, module, controller.getPlc(), cs, groupNumber, 1, slotNumber, onAdd);
         dialog.setVisible(true);
         
         // The assignment inside the condition keeps commit equal to the dialog result for the
         // return value.
         if (commit = dialog.isAccepted()) {
            UndoHistory.performAndPost(new GroupRenumberEdit(cs, group, groupNumber, group.getGroupNumber()));
            UndoHistory.endGroup();
         }
         else {
            UndoHistory.cancelGroup();
         }
      }
      else if (slot == 0) {   // edit power supply
         ChassisConfigDialog dialog = new ChassisConfigDialog(this, chassis, group.getGroupNumber(), onAdd);
         dialog.setVisible(true);
         commit = dialog.isAccepted();
      }
      return commit;
   }

   /**
    * Adds a new module at a zero-based slot, either into a gap or replacing the module there, then
    * repairs neighbours, checks resources and opens the module dialog with onAdd set. Returns true
    * only when every step succeeded and the dialog was confirmed.
    */
   private boolean insertModule(AdcModule module, int slot) {
      boolean unchanged = !hasChanges();
      
      // On a first change outside insert mode, this edit reselects the slot when undone.
      if (unchanged && !insertMode) {
         UndoHistory.performAndPost(new ModuleSelectionEdit(group, group, slot, false));
      }
      StackableModule newModule = (StackableModule)module;

      // The new module's own usage is reset to count only itself before capacities are computed.
      if (module instanceof ResourceUsageKeeper) {
         ((ResourceUsageKeeper)module).getResourceUsage().reset(Arrays.asList(newModule), 0);
      }
      ResourceCapacity capacity = new ResourceCapacity();
      // Capacity is computed for the block the new module joins: the other members of the block at
      // slot, with the new module placed first.
      List<StackableModule> list = chassis.getBlockModuleNums(slot).stream().
            filter(n -> n != slot).map(n -> (StackableModule)chassis.getAdminModule(n)).
            collect(Collectors.toCollection(ArrayList::new));

      list.add(0, newModule);
      chassis.computeCapacity(list, slot, insertMode, capacity);
      Map<IdentifiablePart, List<CustomNameInstruction>> customNames = new HashMap();

      // Outside insert mode, the module currently at slot is passed as the one being replaced.
      if (!UndoHistory.performAndPost(new AddModuleEdit(group, module, slot,
            insertMode ? null : chassis.getAdminModule(slot), customNames))) return false;
      adjustModules(group, chassis, slot, capacity, customNames);

      int row = group.getChassis(0).getModuleIndex(module);
      // True when changes existed before this insert or a selection was showing.
      boolean selectionChanged = !unchanged || selectionArea != null;

      if (selectionChanged) {
         // force the module selection update before editing it
         clearSelection();
         selectSlot(row + 1);
      }
      // The CPU's resource keeper is merged into the capacity before validation; a shortage shows
      // its message and stops before any dialog.
      try {
         capacity.updateResourceUsage(controller.getControllerSystem()
               .getResourceUsageKeeper(controller.getPlc().getCpuModule()));
         capacity.validate();
      }
      catch (ResourceUsageException e) {
         JOptionPane.showMessageDialog(SwingUtilities.getRoot(this),
               e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
         return false;
      }
      if (!UndoHistory.performAndPost(new ResourceUsageEdit(capacity))) return false;
      
      // A CPU module additionally needs the current access level to allow CPU edits; a confirmed
      // add posts a selection edit that reselects the row on redo.
      if (ChassisView.validateGroup(this, controller.getPlc(), group) &&
            (!(module instanceof AdcCpuModule) || ProjectManager.canEditCpu(ProjectManager.currentAccess()))) {
         if (editModule(row + 1, true)) {
            if (selectionChanged) {
               UndoHistory.performAndPost(new ModuleSelectionEdit(group, group, row, true));
            }
            repaint();
            return true;
         }
      }
      return false;
   }

   /**
    * Moves or swaps the block containing module slot of group groupNumber to this view's
    * selection. In insert mode the block goes into the gap; otherwise confirmMove lets the user
    * choose, and a null or Cancel answer aborts. All changes are posted to UndoHistory; when
    * nothing was committed the controller view is repainted and false returned.
    */
   @Override
   public boolean moveModule(String moduleName, int groupNumber, int windowNumber, int slot) {
      Component root = SwingUtilities.getRoot(this);
      int destGroupNumber = group.getGroupNumber();
      // The destination is the selection converted to a zero-based module index.
      int destSlot = selectedIndex - 1;
      
      StackableChassis srcChassis = (StackableChassis)getGroup(groupNumber).getChassis(0);
      List<Integer> linkedNums = srcChassis.getBlockModuleNums(slot);
      boolean commit = false, swap = false;

      if (insertMode) {
         // Example: a block at slots 3 to 4 cannot be inserted into its own group with destSlot 3
         // or 5, since either gap leaves it in place.
         int firstNum = linkedNums.get(0);
         int lastNum = linkedNums.get(linkedNums.size() - 1);
         // insert module to the same as source group with the same or next slot - prohibited
         commit = groupNumber != destGroupNumber || (firstNum != destSlot && lastNum != destSlot - 1);
      }
      else if (destGroupNumber != groupNumber || destSlot != slot) {
         Object option = ChassisView.confirmMove(new int[] { groupNumber, slot },
               new int[] { destGroupNumber, destSlot }, moduleName);
         commit = option != null && !option.equals("Cancel");
         swap = option != null && option.equals("Swap");
      }
      
      if (commit) {
         List<Integer> blockNums = chassis.getBlockModuleNums(destSlot);
         // A swap of two adjacent single modules in one group is checked against the form types
         // around them before anything changes.
         boolean swapModules = blockNums.size() == 1 && groupNumber == destGroupNumber &&
               Math.abs(slot - destSlot) == 1 && swap;
         
         if (swapModules) {   // test modules commutability
            int handleSlot = Math.min(slot, destSlot);
            Enum leftForm = chassis.getFormType(handleSlot - 1);
            Enum rightForm = chassis.getFormType(Math.max(slot, destSlot) + 1);
            Enum srcForm = srcChassis.getFormType(slot);
            Enum destForm = chassis.getFormType(destSlot);

            // With the source on the right, the result reads left neighbour, source, destination;
            // otherwise destination, source, right neighbour.
            if (!(commit = slot > destSlot ? chassis.isConstructible(leftForm, srcForm, destForm) :
                  chassis.isConstructible(destForm, srcForm, rightForm))) {
               JOptionPane.showMessageDialog(root, "Illegal terminal stack at the destination location.", "Error",
                     JOptionPane.ERROR_MESSAGE);
            }
         }
         if (commit) {
            List<StackableModule> moduleList = new ArrayList();
            
            for (Integer num : linkedNums) {
               moduleList.add((StackableModule)srcChassis.getAdminModule(num));
            }
            // Capacity is computed first for the source block arriving at the destination, then
            // for the source chassis receiving the destination block on a swap, or nothing
            // otherwise.
            ResourceCapacity capacity = new ResourceCapacity();
            
            chassis.computeCapacity(moduleList, destSlot, insertMode, capacity);
            moduleList = new ArrayList();
            if (swap) {
               for (Integer num : blockNums) {
                  moduleList.add((StackableModule)chassis.getAdminModule(num));
               }
            }
            srcChassis.computeCapacity(moduleList, slot, false, capacity);            
            // This edit reselects the source slot when undone.
            UndoHistory.performAndPost(new ModuleSelectionEdit(group, getGroup(groupNumber), slot, false));

            Map<IdentifiablePart, List<CustomNameInstruction>> customNames = new HashMap();
            // The moved module is captured now so its new index can be looked up after the move.
            AdcModule crudeMovedModule = getGroup(groupNumber).getChassis(0).getAdminModule(slot);

            commit = insertMode ? moveModules(groupNumber, linkedNums, destGroupNumber, destSlot, customNames) :
                  swap ? swapBlock(groupNumber, slot, customNames) : moveBlock(groupNumber, slot, customNames);
            
            if (commit) {   // adjust groups
               AdcBaseGroup srcGroup = getGroup(groupNumber);
               
               if (group == srcGroup) {
                  // Within one group, removing a source that lies before the destination shifts
                  // the destination left by one, except for a swap outside insert mode.
                  destSlot -= slot < destSlot && (insertMode || !swap) ? 1 : 0;
               }
               // The chassis holding the larger slot is adjusted first, so that additions or
               // deletions there don't shift the lower slot when both lie in one chassis.
               boolean srcLessDest = slot > destSlot;
               
               adjustModules(srcLessDest ? srcGroup : group, srcLessDest ? srcChassis : chassis,
                     srcLessDest ? slot : destSlot, capacity, customNames);
               adjustModules(srcLessDest ? group : srcGroup, srcLessDest ? chassis : srcChassis,
                     !srcLessDest ? slot : destSlot, capacity, customNames);
               try {
                  capacity.validate();
                  UndoHistory.performAndPost(new ResourceUsageEdit(capacity));

                  // restore the moved module selection after undo/redo
                  UndoHistory.performAndPost(new ModuleSelectionEdit(srcGroup, group, group.getChassis(0).
                        getModuleIndex(crudeMovedModule), true));
               }
               catch (ResourceUsageException e) {
                  commit = false;
                  JOptionPane.showMessageDialog(SwingUtilities.getRoot(this),
                        e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
               }
            }
         }
      }
      if (!commit) ((GroupViewBase)controller).repaint();
      return commit;
   }

   /**
    * Replaces the destination block: its modules are deleted first, and only if that succeeded is
    * the source block moved into destSlot. Example: deleting a two-module block at slots 1 to 2
    * shifts a same-group source at 5 to 3 before the move.
    */
   private boolean moveBlock(int groupNumber, int slot, Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
      int destGroupNumber = group.getGroupNumber();
      int destSlot = selectedIndex - 1;
      boolean commit = false;
      StackableChassis srcChassis = (StackableChassis)getGroup(groupNumber).getChassis(0);
      int handleSlotCount = deleteModules(chassis.getBlockModuleNums(destSlot), customNames);
      
      if (handleSlotCount > 0) {
         if (groupNumber == destGroupNumber && slot > destSlot) slot -= handleSlotCount;
         List<Integer> srcIndexes = srcChassis.getBlockModuleNums(slot);
         commit = moveModules(groupNumber, srcIndexes, destGroupNumber, destSlot, customNames);
      }
      return commit;
   }
   
   /**
    * Swaps modules pairwise up to the shorter block's length, then moves the surplus of the longer
    * block to just after the other block's last module. Example: a source at 5, 6, 7 and a
    * destination at 2 swap 5 with 2, then move 6 and 7 to index 3. It ends with a selection edit
    * that reselects the destination's first index on redo.
    */
   private boolean swapBlock(int groupNumber, int slot, Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
      AdcBaseGroup srcGroup = getGroup(groupNumber);
      List<Integer> srcIndexes = ((StackableChassis)srcGroup.getChassis(0)).getBlockModuleNums(slot);
      List<Integer> destIndexes = chassis.getBlockModuleNums(selectedIndex - 1);
      int pairCount = Math.min(srcIndexes.size(), destIndexes.size());    
      // 1. blocks swap
      for (int i = 0; i < pairCount; ++i) {
         if (!UndoHistory.performAndPost(new ModuleSwapEdit(srcGroup, srcIndexes.get(i), group, destIndexes.get(i), customNames)))
            return false;
      }
      int srcGroupNumber = groupNumber;
      List<Integer> indexes = srcIndexes.subList(pairCount, srcIndexes.size());
      int destGroupNumber = group.getGroupNumber();
      int destIndex = destIndexes.get(destIndexes.size() - 1) + 1;
      
      if (indexes.isEmpty()) {   // sizes mismatch - move the rest of dest modules
         srcGroupNumber = destGroupNumber;
         indexes = destIndexes.subList(pairCount, destIndexes.size());
         destGroupNumber = groupNumber;
         destIndex = srcIndexes.get(srcIndexes.size() - 1) + 1;
      }
      if (!moveModules(srcGroupNumber, indexes, destGroupNumber, destIndex, customNames)) return false;

      // restore the module selection after undo/redo is performed
      return UndoHistory.performAndPost(new ModuleSelectionEdit(srcGroup, group, destIndexes.get(0), true));
   }

   /**
    * Deletes the given indexes from the highest down, so earlier deletions don't shift the ones
    * still pending; the list is reversed in place, so the caller's list changes. Returns the
    * number deleted, or 0 for an empty list or when an edit fails.
    */
   private int deleteModules(List<Integer> moduleNums, Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
      Collections.reverse(moduleNums);
      
      for (Integer num : moduleNums) {
         int n = num;
         
         if (!UndoHistory.performAndPost(new DeleteModuleEdit(group, n, customNames))) return 0;
      }
      return moduleNums.size();
   }
   
   /**
    * Moves the listed modules one by one to destSlot, returning false at the first failed edit and
    * true for an empty list. The list is reversed in place when crossing groups or moving
    * leftwards, so each module lands in front of the one moved before it. Within one group every
    * move takes the module at the list's first index, because each move shifts the next block
    * member into that index.
    */
   private boolean moveModules(int srcGroupNumber, List<Integer> modNums,
         int destGroupNumber, int destSlot, Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
      if (!modNums.isEmpty()) {
         if (srcGroupNumber != destGroupNumber || modNums.get(0) > destSlot) {
            Collections.reverse(modNums);
         }
         AdcBaseGroup srcGroup = getGroup(srcGroupNumber);
         AdcBaseGroup destGroup = getGroup(destGroupNumber);
         int srcSlot = modNums.get(0);

         for (Integer moduleNum : modNums) {
            if (srcGroupNumber == destGroupNumber) moduleNum = srcSlot;
            if (!UndoHistory.performAndPost(new MoveModuleEdit(srcGroup, moduleNum, destGroup, destSlot, customNames)))
               return false;
         }
      }
      return true;
   }
   
   /**
    * Lets the chassis repair modules around slot, checking indexes slot + 1 down to slot - 1 and
    * posting the edit for each reported change. After an addition the same index is checked again,
    * since the loop's decrement cancels the increment. The group and chassis parameters shadow the
    * fields, so a move can adjust the source chassis too.
    */
   private void adjustModules(AdcBaseGroup group, StackableChassis chassis, int slot,
            ResourceCapacity capacity, Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
      ModuleChange change = new ModuleChange();
      
      for (int i = slot + 1, n = slot - 1; i >= n; --i) {
         chassis.adjustModules(group, i, capacity, change);
         if (change.isAdding()) {
            UndoHistory.performAndPost(new AddModuleEdit(group, change.getModule(),
                  change.getModuleIndex(), customNames));
            ++i;
         }
         else if (change.isReplacing()) {
            UndoHistory.performAndPost(new ModuleReplaceEdit(chassis, change.getModule(),
                  group.getGroupNumber(), change.getModuleIndex(), customNames));
         }
         else if (change.isDeleting()) {
            UndoHistory.performAndPost(new DeleteModuleEdit(group, change.getModuleIndex(), customNames));
         }
         change.clear();
      }
   }

   /**
    * Starts a drag of the selected module: it remembers the selection as the dragged area and
    * returns null for modules the chassis marks immovable. The coordinates are group number, 1 and
    * zero-based slot, the same triple importData unpacks for moveModule.
    */
   @Override
   public Transferable getTransferable() {
      draggedArea = selectionArea;
      int slot = selectedIndex - 1;
      AdcModule module = chassis.getAdminModule(slot);
      return !chassis.isMovable(module) ? null :
            new TransferableData(new int[] { group.getGroupNumber(), 1, slot }, FlavorKind.MODULE, module, false);
   }
   
   /**
    * Resetting selectedIndex and the area before selectSlot forces updateSelection to treat the
    * slot as new and rebuild the area as a module selection.
    */
   @Override
   public void onTransferDone() {
      insertMode = false;
      int slot = selectedIndex;
      selectedIndex = -1;
      selectionArea = null;
      draggedArea = null;
      selectSlot(slot);
      repaint();
   }
   
   /**
    * For module events of this group, additions, deletions and edits resize the view once graphics
    * exist and make the parent re-lay out; a deletion also clears the selection and skips the
    * general repaint. All other events only repaint.
    */
   @Override
   public void viewChanged(StateEvent<?> state) {
      if (state instanceof ModuleEvent) {
         ModuleEvent moduleEvent = (ModuleEvent)state;
         ModuleEvent.ModuleAction action = moduleEvent.getState();
         
         if (moduleEvent.getGroup() == group) {   // update slot selection width
            Graphics g = getGraphics();
            
            if ((action == ModuleEvent.ModuleAction.ADDED || action == ModuleEvent.ModuleAction.DELETED ||
                  action == ModuleEvent.ModuleAction.EDITED) && g != null) {
               Dimension size = computeSize(g, 1);
               setPreferredSize(size);
               setMinimumSize(size);
               getParent().revalidate();   // resize
            }
            if (g != null) g.dispose();
            if (action == ModuleEvent.ModuleAction.DELETED) {
               clearSelection();
               return;
            }
         }
      }
      repaint();
   }
   
   /**
    * Selects on press, edits on a left double-click, shows the popup on the popup trigger, and
    * starts a drag export once the pointer has moved beyond the platform drag threshold from a
    * press inside the selection.
    */
   private class ModuleMouseListener extends MouseAdapter {
      private MouseEvent pressEvent;
      private int dragThreshold = DragSource.getDragThreshold();
      
      @Override
      public void mousePressed(MouseEvent e) {
         pressEvent = e;
         if (isRequestFocusEnabled()) requestFocusInWindow();
         // Gap codes below -1 are ignored here, so clicks only ever select slots.
         int newSlot = getSlotAt(e.getPoint());
         
         if (newSlot >= 0 && selectSlot(newSlot)) {
            repaint();
            if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
               editModule(selectedIndex, false);
            }
         }
         // The popup trigger comes with the press on some platforms, with the release on others.
         if (e.isPopupTrigger())
             mouseReleased(e);
      }
      
      @Override
      public void mouseReleased(MouseEvent e) {
         if (e.isPopupTrigger()) showPopupMenu(e.getPoint());
         pressEvent = null;
      }
      
      @Override
      public void mouseDragged(MouseEvent e)  {
         if (pressEvent != null && selectionArea != null &&
               selectionArea.contains(pressEvent.getPoint())) {
            int dx = Math.abs(e.getX() - pressEvent.getX());
            int dy = Math.abs(e.getY() - pressEvent.getY());
            
            if (dx > dragThreshold || dy > dragThreshold) {
                  TransferHandler handler = getTransferHandler();
                  handler.exportAsDrag(StackableChassisView.this, e, TransferHandler.MOVE);
            }
         }
      }
   }
   
   /**
    * Routes drag-and-drop through the slot codes of getSlotAt, so drops use the same module and
    * gap encoding as mouse selection.
    */
   private class ModuleTransferHandler extends ChassisTransferHandler {
      ModuleTransferHandler() { super(StackableChassisView.this); }

      @Override
      public boolean canImport(JComponent c, Transferable transferable,
            DragDropTransferHandler.PointDropLocation dropLoc) {
         // The target code comes from the drop point while dragging, else from the current
         // selection, else from the chassis' last insert index encoded as a gap code.
         boolean dragging = isImportDragging();
         Point location = dragging ? dropLoc.getDropPoint() : null;
         int targetCode = location != null ? getSlotAt(location) :
               selectionArea != null ? selectedIndex : -chassis.getLastInsertModuleIndex(transferable) - 3;
               boolean allowed = false;
               // For example, gap code -4 gives zero-based index 1 and slot code 3 gives index 2.
               boolean isInsert = targetCode < -1;
               int slot = isInsert ? -targetCode - 3 : targetCode - 1;   // decode the slot number

         if (FlavorKind.PID.isSupported(transferable) &&
               FlavorKind.MODULE.isSupported(transferable)) {
            // The selection follows the pointer only while dragging; a target that cannot be built
            // there makes the controller refresh instead.
            if (allowed = chassis.isConstructible(transferable, slot, isInsert)) {
               allowed = updateSelection(targetCode, dragging);
            }
            else if (dragging) {
               controller.refresh();
            }
         }
         return allowed;
      }

      @Override
      public boolean importData(JComponent c, Transferable transferable,
            DragDropTransferHandler.PointDropLocation dropLoc,
            DragDropTransferHandler.PointDropLocation dragLoc,
            DragDropTransferHandler.ActionState actionState) {
         if (PlcManager.getState() == 2) {   // 2: debug mode
            JOptionPane.showMessageDialog(SwingUtilities.getRoot(StackableChassisView.this),
                  "Cannot configure hardware in debug mode.", "Error", JOptionPane.ERROR_MESSAGE);
                  return false;
         }
         try {
            // The ORIGINAL flavor carries a new module object to insert; otherwise the MODULE data
            // is the coordinate triple of an existing module to move.
            if (FlavorKind.ORIGINAL.isSupported(transferable)) {
               int slot = selectionArea != null ?
                     selectedIndex - 1 : chassis.getLastInsertModuleIndex(transferable);
               return insertModule((AdcModule)FlavorKind.MODULE.getData(transferable), slot);
            }
            int[] coords = (int[])FlavorKind.MODULE.getData(transferable);
            return moveModule(chassis.getModuleTypeString(transferable), coords[0], coords[1], coords[2]);
         }
         catch (Exception e) {
            // Any failure while reading or applying the data is logged and reported as no import.
            ErrorLogger.log(e);
         }
         return false;
      }
      
      @Override
      public int getSourceActions(JComponent c) { return DnDConstants.ACTION_MOVE; }

      @Override
      public void onDragExit() { controller.refresh(); }

      /**
       * Without a drop location, the top-left of the selection is used; with neither there is no
       * location.
       */
      @Override
      protected PointDropLocation getDnDLocation(JComponent c, TransferHandler.DropLocation dropLoc) {
         Point location = dropLoc != null ? dropLoc.getDropPoint() :
               selectionArea != null ? selectionArea.getBounds().getLocation() : null;
               return location == null ? null : new PointDropLocation(location);
      }
   }
   
   /**
    * Deletes the selected module together with the modules linked to it after confirmation, as one
    * undo group. Capacity is computed with no replacement modules, and if the chassis is left
    * empty the whole group is deleted instead of adjusting neighbours. Any failed edit cancels the
    * undo group.
    */
   private class DeleteModuleAction extends ActionBase {
      protected DeleteModuleAction() { editModeRequired = true; }
      
      @Override
      public void actionPerformed(ActionEvent e) {
         int moduleIndex = getSlotCount() - 1;
         AdcModule module = chassis.getAdminModule(moduleIndex);

         if (module != null && JOptionPane.showConfirmDialog(SwingUtilities.getRoot(StackableChassisView.this),
               chassis.getDeleteMessage(module),
               "Delete Module", JOptionPane.YES_NO_OPTION,
               JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            UndoHistory.beginGroup();
            ResourceCapacity capacity = new ResourceCapacity();
            
            chassis.computeCapacity(null, moduleIndex, false, capacity);
            Map<IdentifiablePart, List<CustomNameInstruction>> customNames = new HashMap();
            // delete the selected module and all modules linked to it
            int deletedCount = deleteModules(chassis.getLinkedModuleNums(moduleIndex), customNames);
            boolean commit = deletedCount > 0;
            
            if (deletedCount > 0) {
               if (!chassis.isEmpty()) {
                  adjustModules(group, chassis, moduleIndex, capacity, customNames);
               }
               else {
                  commit = UndoHistory.performAndPost(new DeleteGroupEdit());
               }
               commit = commit && UndoHistory.performAndPost(new ResourceUsageEdit(capacity));
            }
            if (commit) {
               UndoHistory.endGroup();
            }
            else {
               UndoHistory.cancelGroup();
            }
         }
      }
      
      @Override
      public boolean isEnabled() {
         // Enabled only when the form types left and right of the selected block may stand next to
         // each other once the block is gone.
         int moduleIndex = getSlotCount() - 1;
         List<Integer> linkedNums = chassis.getBlockModuleNums(moduleIndex);
         Enum leftForm = chassis.getFormType(linkedNums.get(0) - 1);
         Enum rightForm = chassis.getFormType(linkedNums.get(linkedNums.size() - 1) + 1);
               
         return super.isEnabled() && chassis.isAllowed(leftForm, rightForm);
      }
   }

   /**
    * Changes no model data: it restores a selection on undo (onRedo false) or on redo (onRedo
    * true), running its action before the base class. When both groups are the same it selects
    * slot + 1 in this view; otherwise it posts an IDENTIFIED event for the module the edited group
    * held at slot at construction.
    */
   private class ModuleSelectionEdit extends AsyncUndoableEdit {
      private boolean onRedo;
      private Runnable action;
      
      private ModuleSelectionEdit(AdcBaseGroup currentGroup, AdcBaseGroup edittedGroup, int slot, boolean onRedo) {
         this.onRedo = onRedo;
         if (currentGroup != edittedGroup) {   // send module selection event
            AdcModuleKey.Location location = new AdcModuleKey.Location(edittedGroup.getGroupNumber(), slot);
            AdcModule module = edittedGroup.getChassis(0).getAdminModule(slot);
            ModuleEvent moduleEvent = new ModuleEvent(
                  edittedGroup, location, module, ModuleEvent.ModuleAction.IDENTIFIED);
            action = () -> EventBus.post(moduleEvent);
         }
         else {
            action = () -> selectSlot(slot + 1);
         }
      }
      @Override
      public void undo() {
         if (!onRedo) action.run();
         super.undo();
      }
      @Override
      public void redo() {
         if (onRedo) action.run();
         super.redo();
      }
   }

   /**
    * Records a group number change made by the module dialog. Undo and redo rehash the group in
    * the controller system, then, slot by slot from 0, reapply each module's tags for the target
    * number and relink it from the other number's location to the target's. Each direction
    * finishes by posting an EDITED group event.
    */
   private static class GroupRenumberEdit extends ModuleEditBase {
      private ControllerSystem controllerSystem;
      private AdcBaseGroup group;
      private StackableChassis chassis;
      private int originalNumber;
      private int newNumber;

      private GroupRenumberEdit(
            ControllerSystem controllerSystem, AdcBaseGroup group,
            int originalNumber, int newNumber) {
         this.controllerSystem = controllerSystem;
         this.group = group;
         chassis = (StackableChassis)group.getChassis(0);
         this.originalNumber = originalNumber;
         this.newNumber = newNumber;
      }
      
      @Override
      public boolean isSignificant() { return newNumber != originalNumber; }

      @Override
      public void undo() {
         controllerSystem.rehash(group);
         int slot = 0;

         for (AdcModule module : chassis.getModules()) {
            applyTagsFromList(module, originalNumber, slot, chassis.getTags(module, tagNameDictionary));
            relinkModule(module, new AdcModuleKey.Location(newNumber, slot),
                  new AdcModuleKey.Location(originalNumber, slot));
            ++slot;
         }
         super.undo();
         EventBus.post(new BaseGroupChangeEvent(group,
               BaseGroupChangeKind.EDITED));
      }
      @Override
      public void redo() {
         controllerSystem.rehash(group);
         int slot = 0;

         for (AdcModule module : chassis.getModules()) {
            applyTagsFromList(module, newNumber, slot, chassis.getTags(module, tagNameDictionary));
            relinkModule(module, new AdcModuleKey.Location(originalNumber, slot),
                  new AdcModuleKey.Location(newNumber, slot));
            ++slot;
         }
         super.redo();
         EventBus.post(new BaseGroupChangeEvent(group,
               BaseGroupChangeKind.EDITED));
      }
   }

   /**
    * Swaps one module of a chassis for another at a fixed location. The new module inherits the
    * replaced one's auto-verify option at construction, and undo and redo put the respective
    * module back and relink references to it.
    */
   private static class ModuleReplaceEdit extends ModuleEditBase {
      private AdcModuleKey.Location location;
      private AdcModule replacedModule;
      private AdcModule newModule;
      private StackableChassis chassis;
      
      private ModuleReplaceEdit(StackableChassis chassis, AdcModule newModule,
            int groupNumber, int moduleIndex, Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
         super(customNames);
         location = new AdcModuleKey.Location(groupNumber, 1, moduleIndex);
         replacedModule = chassis.getAdminModule(moduleIndex);
         newModule.setAutoVerifyOption(replacedModule.getAutoVerifyOption());
         this.newModule = newModule;
         this.chassis = chassis;
      }
      
      @Override
      public void undo() {
         chassis.setAdminModule(location.getSlot(), replacedModule);
         relinkModules(chassis, location, newModule, null, replacedModule);
         super.undo();
      }
      @Override
      public void redo() {
         chassis.setAdminModule(location.getSlot(), newModule);
         relinkModules(chassis, location, replacedModule, null, newModule);
         super.redo();
      }
   }

   /**
    * Undo writes back the usage every keeper had before the change, taken from the capacity's
    * original snapshot at construction; redo writes the newly computed usage.
    */
   private static class ResourceUsageEdit extends PlcStateEdit {
      private ResourceCapacity originalCapacity;
      private ResourceCapacity capacity;
      
      private ResourceUsageEdit(ResourceCapacity capacity) {
         originalCapacity = capacity.getOriginalCapacity();
         this.capacity = capacity;
      }
      
      @Override
      public void undo() {
         for (ResourceUsageKeeper keeper : originalCapacity.keySet()) {
            keeper.setResourceUsage(originalCapacity.get(keeper));
         }
         super.undo();
      }
      @Override
      public void redo() {
         for (ResourceUsageKeeper keeper : capacity.keySet()) {
            keeper.setResourceUsage(capacity.get(keeper));
         }
         super.redo();
      }
   }

   /**
    * Removes or restores this view's group in the controller system; each direction reinitialises
    * the controller and posts the matching group change event.
    */
   private class DeleteGroupEdit extends PlcStateEdit {
      @Override
      public void undo() {
         controller.getControllerSystem().add(group);
         controller.init();
         EventBus.post(new BaseGroupChangeEvent(group, BaseGroupChangeKind.ADDED));
         super.undo();
      }
      @Override
      public void redo() {
         controller.getControllerSystem().remove(group);
         controller.init();
         EventBus.post(new BaseGroupChangeEvent(group, BaseGroupChangeKind.DELETED));
         super.redo();
      }
      
      @Override
      public String getPresentationName() { return "Delete Group"; }
      @Override
      public String getUndoPresentationName() { return "Add Group"; }
      @Override
      public String getRedoPresentationName() { return "Delete Group"; }
   }
}
