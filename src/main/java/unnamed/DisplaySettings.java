/*
 * Defines the display options a view reads while laying out and painting a ladder program:
 * visibility flags, text styles, colours, spacing and scale. Every getter has a fixed default,
 * mostly false, zero or null, and subclasses override the ones they use. The configure and set
 * methods are abstract, so subclasses must store new values themselves. The nested TextStyle
 * bundles a plain font, a colour and an alignment, and converts to and from a tilde-separated
 * string.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

public abstract class DisplaySettings
   {

   /**
    * All three fields are final and set once by a constructor, so a style never changes after it
    * is built.
    */
   public static class TextStyle
      {
   /**
    * the font
    */
      public final Font font;

      /**
       * the color
       */
      public final Color color;

      /**
       * the alignment
       */
      public final GridSettings.Alignment alignment;

      /**
       * Parses a specifier of the form name~size~color[~alignment].
       */
      public TextStyle(String specifier)
         {
         // Needs at least three fields: a shorter specifier makes elements[1] or elements[2] throw
         // ArrayIndexOutOfBoundsException, and a non-numeric size throws NumberFormatException.
         String []elements = specifier.split("~");
         int size = Integer.parseInt(elements[1]);
         font = new Font(elements[0], Font.PLAIN, size);

         // Color.decode accepts the 0x prefix that toString writes, so "Dialog~12~0xFF0000" yields
         // a plain 12-point Dialog font in red.
         color  = Color.decode(elements[2]);
         // Without a fourth field the alignment defaults to centered; a fourth field must match an
         // enum constant name exactly, or valueOf throws IllegalArgumentException.
         alignment = (elements.length > 3) ? GridSettings.Alignment.valueOf(elements[3]) : GridSettings.Alignment.centered;
         }
       /**
       *  @param name the font family name
       *  @param size the size of the font
       *  @param color the color
       *  @param alignment the alignment
       */
      public TextStyle(String name, int size, java.awt.Color color, GridSettings.Alignment alignment)
         {
         this(new java.awt.Font(name, java.awt.Font.PLAIN, size), color, alignment);
         }

   /**
    * set the font
    * @param font the font
    */
      public TextStyle(java.awt.Font font)
         {
         // Defaults to black text and centered alignment.
         this(font, java.awt.Color.black, GridSettings.Alignment.centered);
         }

   /**
    * set the font, color and alignment
    * @param font the font
    * @param color the color
    * @param alignment the alignment
    */
      public TextStyle(java.awt.Font font, java.awt.Color color, GridSettings.Alignment alignment)
         {
         this.font = font;
         this.color = color;
         this.alignment = alignment;
         }

      @Override
      public boolean equals(Object o)
         {
         if (o instanceof TextStyle)
            {
            TextStyle style = (TextStyle)o;
            // Font style and fractional size are not compared, only the font name and integer
            // size.
            return font.getName().equals(style.font.getName()) &&
                  font.getSize() == style.font.getSize() &&
                  color.equals(style.color) &&
                  alignment == style.alignment;
            }
         return false;
         }

      @Override
      public String toString()
         {
         StringBuilder sb = new StringBuilder();
         sb.append(font.getName());
         sb.append('~');
         sb.append(font.getSize());
         sb.append("~0x");
         // Masking drops the alpha byte, so the hex holds only RGB; black prints as 0x0, which
         // decode reads back as black.
         sb.append(Integer.toHexString(color.getRGB() & 0x00FFFFFF));
         sb.append('~');
         sb.append(alignment.name());
         // Output uses the same name~size~color~alignment layout that the parsing constructor
         // reads, so a style written here parses back to an equal style.
         return sb.toString();
         }
      }

   public boolean isSelectionEnabled() { return false; }
   public boolean isCommentVisible() { return false; }
   public boolean isTitleVisible() { return false; }
   public boolean isSubRungVisible() { return false; }
   public boolean isWireVisible() { return false; }
   public boolean isGridVisible() { return false; }
   public boolean isLabelVisible() { return false; }
   public boolean isMonitorVisible() { return false; }
   public boolean isColorCoded() { return false; }
   public boolean isHighlightEnabled() { return false; }
   public boolean isTooltipEnabled() { return false; }
   public boolean isScrollable() { return false; }
   public boolean isAlternateRowShading() { return false; }
   /**
    * Rung numbers are the only element shown by default.
    */
   public boolean isRungNumberVisible() { return true; }

   public abstract void configure(boolean labelesVisible, boolean monitorVisiable,
                         boolean commentVisible, int gridRungType);
   public abstract void setRowFlags(List<Boolean> rowFlags);
   public abstract void setViewFlags(boolean numberVisible, boolean wireVisible);

   /**
    * The header, label, error, title and disabled styles fall back to this default, which is
    * itself null unless overridden.
    */
   public TextStyle getDefaultStyle() { return null; }
   public TextStyle getHeaderStyle() { return getDefaultStyle(); }
   /**
    * ColumnHeader reads this style's font whenever comments are visible and non-empty, so a
    * subclass that shows comments needs to return a style here.
    */
   public TextStyle getCommentStyle() { return null; }
   public TextStyle getRowStyle() { return null; }
   public TextStyle getLabelStyle() { return getDefaultStyle(); }
   public TextStyle getErrorStyle() { return getDefaultStyle(); }
   public TextStyle getTitleStyle() { return getDefaultStyle(); }
   public TextStyle getDisabledStyle() { return getDefaultStyle(); }

   public abstract void setStyles(List<TextStyle> styles);

   public boolean isDebugMode() { return false; }

   public boolean isReadOnlyView() { return false; } 

   public boolean isZoomed() { return false; }

   public int getBorderWidth() { return 0; }

   public int getMargin() { return 0; }

   public boolean isSnapToGrid() { return false; }

   public boolean isFocusable() { return false; }

   public int getSpacing() { return 0; }

   public Color getBackgroundColor() { return Color.white; }

   /**
    * The colour comes from the catalog entry for the instruction's class, through that entry's
    * category.
    */
   public Color getInstructionColor(AdcInstruction inst) {
      return InstructionCatalog.Instruction.getInstruction(
            inst.getClass()).getCategory().getColor();
   }
   
   public Color getWireColor() { return Color.black; }

   public Color getHighlightColor() { return null; }

   public Color getErrorColor() { return null; }

   public Color getDisabledColor() {return null;}

   public Color getSelectionColor() {return null;}

   public Color getGridColor() {return null;}

   /**
    * getScale keeps returning 1.0 whatever is passed here, unless a subclass overrides both
    * methods.
    */
   public abstract void setScale(double scalePercent);

   public double getScale() {return 1.0;}

   public void setMarkerVisible(boolean visible) {}
   }
