/*
 * Child table model of a word tag shown bit by bit in the structure view: one row per bit of the word, in the
 * columns of the structure table. The bit tags themselves come from the tag model.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;

@SuppressWarnings("serial")
public class BitOfWordTableModel extends StructureChildTableModel {

    public BitOfWordTableModel(AdcAbstractTag wordTag) {
        super(wordTag::getBitSize, row -> new AdcBitOfWordTag(wordTag, row + 1));
    }
}
