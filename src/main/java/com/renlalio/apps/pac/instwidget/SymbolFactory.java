/*
 * Maps integer symbol ids to SymbolBase instances through a lazily created singleton that caches
 * one instance per id, so every caller asking for the same id gets the same shared object. Because
 * instances are shared, setRow and setColumn on one change it for every use of that id.
 */
package com.renlalio.apps.pac.instwidget;

import java.util.HashMap;

public class SymbolFactory
{
  private static SymbolFactory instance;
  private HashMap cache = new HashMap();

  public static SymbolBase getSymbol(int sym) {
    return getInstance().getCachedSymbol(sym);
  }

  public static SymbolFactory getInstance() {
    if (instance == null) {
      instance = new SymbolFactory();
    }
    return instance;
  }

  private SymbolFactory()
  {
  }

  private SymbolBase getCachedSymbol(int id) {
    // Unknown ids are cached too, so a given unknown id prints its message only once.
    SymbolBase sym = (SymbolBase)this.cache.get(new Integer(id));
    if (sym == null) {
      sym = createSymbol(id);
      this.cache.put(new Integer(id), sym);
    }
    return sym;
  }

  private SymbolBase createSymbol(int id)
  {
    SymbolBase sym = null;
    if (id == 1) {
      return new TeeDownAlt();
    }
    switch (id) {
    case 1:
      sym = new TeeDownAlt();
      break;
    // Ids 2 and 12 both give a TeeDown, cached separately as two instances.
    case 2:
    case 12:
      sym = new TeeDown();
      break;
    case 5:
      sym = new CornerNorthWest();
      break;
    case 6:
      sym = new TeeLeft();
      break;
    case 3:
      sym = new CornerNorthEast();
      break;
    case 4:
      sym = new TeeRight();
      break;
    case 13:
      sym = new CornerSouthWest();
      break;
    case 16:
      sym = new CornerEastSouth();
      break;
    case 15:
      sym = new CornerWestSouth();
      break;
    case 19:
      sym = new HalfLineLeft();
      break;
    case 20:
      sym = new HalfLineRight();
      break;
    case 17:
      sym = new VerticalLineUpper();
      break;
    case 18:
      sym = new VerticalLineLower();
      break;
    case 7:
      sym = new HorizontalLine();
      break;
    case 8:
      sym = new VerticalLine();
      break;
    case 10:
      sym = new Cross();
      break;
    case 9:
      sym = new TeeUp();
      break;
    case 11:
    default:
      // Any id outside the listed cases, including 11, logs to standard output and falls back to
      // an empty symbol.
      System.out.println("Unknown control " + id);
      sym = new BlankSymbol();
    }

    return sym;
  }
}
