/*
 * Child table model of an array tag in the structure view: one row per array element, in the
 * columns of the structure table. The element tags themselves come from the tag model.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArray;
import com.renlalio.common.model.tag.AdcArrayTag;

@SuppressWarnings("serial")
public class ArrayElementTableModel extends StructureChildTableModel {

    public ArrayElementTableModel(AdcAbstractTag arrayTag) {
        super(arrayTag::getElementCount, row -> new AdcArrayTag(arrayTag, AdcArray.getIndexes(arrayTag.getDimensions(), row)));
    }
}
