/*
 * Computes a tag's byte size from its initial value. An array tag adds 8 bytes, and a string
 * value, or a string first element of an array value, adds its character count. All other values
 * add nothing.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArray;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTag;

/**
 * This utility class handles byte size of various tags.
 */
public class TagByteSize {

    /**
     * Returns size of specified tag in bytes.
     * @return size of tag
     */
    public static int getByteSize(AdcAbstractTag tag) {

        //If bit of word get baseword tag
        int size = 0;
        AdcTag baseTag = null;
        if(tag instanceof AdcBitOfWordTag){
            AdcBitOfWordTag bitTag = (AdcBitOfWordTag)tag;
            // A bit-of-word tag is measured through the word tag it refers to.
            tag = bitTag.getBaseTagRef().getTag();
        }
        //Check for extended array
        if (tag instanceof AdcArrayTag) {
            // Example: an array tag whose element tag holds a 10-character string gives 8 + 10 =
            // 18.
            tag = ((AdcArrayTag) tag).getArrayTagRef().getTag();
            // Add array metadata length.
            size += 8;
        }
        if(tag instanceof AdcTag){
            baseTag = (AdcTag)tag;
        }

        AdcDataType value = null;
        if(baseTag != null){
            value = baseTag.getInitValue();
        }

        if (value instanceof AdcArray) {
            // Only element (0, 0) is inspected, and its size stands for the whole value.
            value = ((AdcArray) value).getElement(0, 0);
        }
        // If the tag is not an AdcTag after unwrapping, value stays null and this test is false.
        if (value instanceof AdcString) {
            AdcString string = (AdcString) value;
            // Add number of characters of the string.
            size += string.getNumChars();
        }

        // Non-string values contribute 0, so a plain numeric tag yields 0 and an array of numbers
        // yields 8.
        return size;
    }
}
