/*
 * Compiler edit that gives a constant tag the number the compiler allocated for it in its
 * persistent symbol entry: the numbered symbol is filed among the constants' symbols; undo takes
 * it out again and restores its previous number. The number is the compile's own and is not
 * saved with the project, so the edit leaves the project's saved state and magic number as they
 * were (a transfer or Save of a saved project leaves it Saved and Up to Date).
 */
package unnamed;

import com.renlalio.common.compile.AdcPersistSymTag;
import com.renlalio.common.model.tag.AdcConstTag;

import java.util.Set;

public class NumberAction extends ProjectCompiler.GuardedEdit {

    private final AdcPersistSymTag symbol;
    private final int number;

    public NumberAction(ProjectCompiler compiler, AdcPersistSymTag symbol, AdcConstTag constTag) {
        super(compiler);
        this.symbol = symbol;
        this.number = symbol.getNumber();
    }

    @Override
    public void undo() {
        AbstractTagMapper.UC.removeSymbolTag(symbol);
        symbol.setNumber(-1);
    }

    @Override
    public void redo() {
        symbol.setNumber(number);
        AbstractTagMapper.UC.addSymbolTag(symbol);
    }

    @Override
    protected void loadSavedStatus(Set<Object> transfer) {}

    @Override
    protected void storeSavedStatus(Set<Object> transfer) {}
}
