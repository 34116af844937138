/*
 * Works out wiring sub-types for a rectangle of ladder positions and records only the positions
 * whose wiring mask changes. Each recorded position keeps both its old and its new element, so
 * undo and redo simply write one set back. A position's mask starts from its current element. It
 * is then adjusted from the rungs above and below at even positions, from the right neighbour at
 * every position, and from the left only at the first column. Masks and sub-types are converted
 * through RllControlBits, and a mask of zero leaves the position empty.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcContact;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For the specified range of rungs, inspect the neighbouring elements in order to
 * determine the wiring elements at each position (top, bottom, left and right open).
 */
public class AdjustWiresEdit extends RungEdit {
  private List<AdcRllLadderRung> changedRungs = new ArrayList<>();
  /**
   * Maps each changed rung to position and element before the change. A null value means the
   * position was empty.
   */
  private Map<RllRung, Map<Integer, RllElement>> originalElements = new HashMap<>();
  /**
   * Maps each changed rung to position and element written on redo. elementAt reads this map
   * first, so later positions see neighbours that were already adjusted.
   */
  private Map<RllRung, Map<Integer, RllElement>> adjustedElements = new HashMap<>();

  /**
   * Returns the highest programmed position over the range, widened by one rung on each side and
   * clamped to the program. For example, rungs 3 to 5 in a 10-rung program scan indexes 2 to 6.
   */
  private static int maxElementPosition(AdcRllLadderProgram program, int startRung, int endRung) {
    int pos = 0;
    int startIx = startRung > 0 ? startRung - 1 : 0;
    int lastIx = program.sizeOfRungs() - 1;
    int endIx = endRung < lastIx ? endRung + 1 : lastIx;
    for (int i = startIx; i <= endIx; ++i) {
      pos = Math.max(pos, program.getRung(i).getLastProgrammedElementPosition());
    }
    return pos;
  }

  public AdjustWiresEdit(AdcRllLadderProgram program, int firstRung, int lastRung) {
    this(program, firstRung, lastRung, 0, maxElementPosition(program, firstRung, lastRung));
  }

  public AdjustWiresEdit(AdcRllLadderProgram program, int firstRung, int lastRung, int firstPos, int lastPos) {
    super(program);

    // Both ends are rounded down to an even position, and the end is then extended by one to cover
    // the odd position after it. For example, positions 3 to 6 become 2 to 7.
    firstPos = firstPos / 2 * 2;
    lastPos = lastPos / 2 * 2;
    lastPos += 1;

    // Inspect all elements in the range and identify necessary adjustments to
    // wiring rows.
    for (int ri = firstRung; ri <= lastRung; ++ri) {
      AdcRllLadderRung r = (AdcRllLadderRung) program.getRung(ri);
      if (null == r) {
        continue;
      }

      final RllRung rung1 = program.getRung(ri - 1);
      final RllRung rung2 = program.getRung(ri + 1);

      // inspect elements going backwards, so that a changed element on the right
      // is already seen when its left neighbour is computed.
      for (int x = lastPos; x >= firstPos; --x) {
        int mask = 0;

        final RllElement element = r.getElement(x);
        if (null != element) {
          // elements without an instruction carry their wiring in the sub-type
          final AdcInstruction instr = element.getInstruction();
          if (null == instr) {
            mask = RllControlBits.subTypeToMask(element.getSubType());
          } else if (instr instanceof AdcContact) {
            // A contact counts as open on both the left and the right, which is bits 8 and 2.
            mask = 10;
          }
        }
        final int origMask = mask;

        // Only even positions get the top bit 1 or the bottom bit 4 decided here.
        if ((x % 2) == 0) {
          // connection to the rung above
          {
            final RllElement elementT = elementAt(rung1, x);
            // A top link is kept only on a subrung whose upper neighbour is open at the bottom. On
            // a main rung, bit 1 is always cleared.
            if (r.isSubRung() && null != elementT && elementT.isBottomOpen()) {
              mask |= 1;
            } else {
              mask &= ~1;
            }
          }

          // connection to the rung below
          {
            final RllElement elementB = elementAt(rung2, x);
            if (null != elementB && null != rung2 && rung2.isSubRung() && elementB.isTopOpen()) {
              mask |= 4;
            } else {
              mask &= ~4;
            }
          }
        }

        // check right
        final RllElement eRight = elementAt(r, x + 1);
        // An odd position ends up either 10 (left and right) or 0, whatever its element held,
        // because it is pure horizontal wire. Only the left check at firstPos can still change it.
        if (null != eRight && eRight.isLeftOpen(program, ri, x + 1)) {
          // even positions keep their other bits, odd positions are replaced
          if ((x % 2) == 0) {
            mask |= 2;
          } else {
            mask = 10;
          }
        } else {
          if ((x % 2) == 0) {
            mask &= ~2;
          } else {
            mask = 0;
          }
        }

        // if on first element, check left
        if (x == firstPos) {
          if (x > 0) {
            final RllElement eLeft = r.getElement(x - 1);
            if (null != eLeft && eLeft.isRightOpen()) {
              mask |= 8;
            } else {
              mask &= ~8;
            }
          } else {
            // first line element wires onto bus (left-open)
            if ((mask & 2) != 0 && (mask & 1) == 0) {
              mask |= 8;
            } else {
              mask &= ~8;
            }
          }
        }

        // if mask not matching original mask, then note changes from original
        // element.
        if (mask != origMask) {
          if (!changedRungs.contains(r)) {
            changedRungs.add(r);
          }
          RllElement origElement = element;
          getOrCreateElementMap(originalElements, r).put(x, origElement);

          // no wiring bits left: the position becomes empty
          RllElement newElement = mask == 0
              ? null
              : new RllElement(1, RllControlBits.maskToSubType(mask), null);
          getOrCreateElementMap(adjustedElements, r).put(x, newElement);
        }
      }
    }

    trackElements(changedRungs);
  }

  /**
   * Returns the element already adjusted in this edit when one is stored, and otherwise the rung's
   * current element. A null rung gives null.
   */
  private RllElement elementAt(RllRung r, int pos) {
    RllElement element = null;
    if (null != r) {
      Map<Integer, RllElement> map = adjustedElements.get(r);
      if (null != map && map.containsKey(pos)) {
        element = map.get(pos);
      } else {
        element = r.getElement(pos);
      }
    }
    return element;
  }

  private Map<Integer, RllElement> getOrCreateElementMap(Map<RllRung, Map<Integer, RllElement>> elements, RllRung r) {
    Map<Integer, RllElement> map = elements.get(r);
    if (null == map) {
      map = new HashMap<>();
      elements.put(r, map);
    }
    return map;
  }

  /**
   * Every rung in changedRungs has entries in both maps, because they are filled together whenever
   * a mask changes.
   */
  public void undo() {
    for (AdcRllLadderRung r : changedRungs) {
      Map<Integer, RllElement> elementMap = originalElements.get(r);
      for (Integer pos : elementMap.keySet()) {
        RllElement element = elementMap.get(pos);
        r.setElement(element, pos);
      }
    }

    super.undo();
  }

  public void redo() {
    for (AdcRllLadderRung r : changedRungs) {
      Map<Integer, RllElement> elementMap = adjustedElements.get(r);
      for (Integer pos : elementMap.keySet()) {
        RllElement element = elementMap.get(pos);
        r.setElement(element, pos);
      }
    }

    super.redo();
  }

  public String getPresentationName() {
    return "Adjust Wires";
  }

}
