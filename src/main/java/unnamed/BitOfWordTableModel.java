/*
 * Child table model of a word tag shown bit by bit in the structure view: one row per bit of the word, in the
 * columns of the structure table. The bit tags themselves come from the tag model.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("serial")
public class BitOfWordTableModel extends BaseModel {

    private final AdcAbstractTag wordTag;
    private final StructureTableModel.StructureColumn[] columns = StructureTableModel.StructureColumn.values();

    public BitOfWordTableModel(AdcAbstractTag wordTag) {
        this.wordTag = wordTag;
    }

    /** The word tag whose bits are listed. */
    public AdcAbstractTag getWordTag() {
        return wordTag;
    }

    @Override
    public int getRowCount() {
        return wordTag.getBitSize();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column].getColumnHeading();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return elementValue(getTagsAt(rowIndex).get(0), columns[columnIndex]);
    }

    @Override
    public List<AdcAbstractTag> getTagsAt(int row) {
        return Collections.singletonList(new AdcBitOfWordTag(wordTag, row + 1));
    }

    @Override
    public List<Integer> findRows(String tagName) {
        return findRows(tagName, this::getRowCount, i -> getTagsAt(i).get(0));
    }
}
