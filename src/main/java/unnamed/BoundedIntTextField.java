/*
 * Integer text field whose verifier adds a second check to the inherited minimum and maximum. The
 * entered count times a multiplier set at runtime must not exceed 65535. When it does, an error
 * dialog proposes the allowed span.
 */
package unnamed;

import javax.swing.JComponent;

/**
 * A text field for the TagSizeCellEditor that keeps the total
 * cell count within 65535
 */
public class BoundedIntTextField
    extends RangeTextField
{
    /**
     * The product is compared against this fixed limit, not against the constructor's maxCells
     * argument. That argument only sets the inherited range.
     */
    private final int maxCells = 65535;
    /**
     * Stays 0 until setMultiplier is called. With 0 every product is 0, so only the inherited
     * range check applies.
     */
    private int multiplier;
    
    /**
     * Creates a "bounded" size text field.  Actually verifies
     * the total number of cells specified against a multiplier
     * which can be changed at runtime.
     */
    public BoundedIntTextField( int minCells,
                                int maxCells )
    {
        super(minCells, maxCells);
        setInputVerifier(new CellCountVerifier());
    }

    public void setMultiplier(int multiplier)
    {
        this.multiplier = multiplier;
    }
    
    /**
     * Our own version of the verifier that performs a range check
     * based on the outer class (BoundedIntTextField) field multiplier
     */
    protected class CellCountVerifier
        extends RangeVerifier
    {
        @Override
        protected boolean checkRange(JComponent input, Integer cellCount)
        {
            assert isPlainInteger();
            boolean ok = super.checkRange(input, cellCount);
            if( ok ) {
                // Example: with multiplier 10, entering 7000 gives 70000, which fails, and the
                // message suggests 1 to 6553 (65535 / 10 in integer division). The division runs
                // only on failure, which cannot happen with a multiplier of 0.
                ok = (cellCount*multiplier) <= maxCells;
                if( ok == false ) {
                    Dialogs.showError(input,
                        "<html>Total number of cells (rows times columns) " +
                        "cannot exceed " + maxCells + "<br>" +
                        "please enter a number between " +
                        1 + " and " + (maxCells/multiplier) + "</html>",
                        ResourceLoader.getString("apps/uilabels/AdcTagnameDb",
                        "OUT_OF_RANGE"));
                }
            }
            return ok;
        }
    }
}
