/*
 * Compiler edit that gives a constant tag the number the compiler allocated for it in its
 * persistent symbol entry: the numbered symbol is filed among the constants' symbols; undo takes
 * it out again and restores its previous number.
 */
package unnamed;

import com.renlalio.common.compile.AdcPersistSymTag;
import com.renlalio.common.model.tag.AdcConstTag;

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
        super.undo();
    }

    @Override
    public void redo() {
        symbol.setNumber(number);
        AbstractTagMapper.UC.addSymbolTag(symbol);
        super.redo();
    }
}
