/*
 * A control made of a group of items, each standing for a value, such as a group of radio
 * buttons; instruction dialogs fill several of them at once from rows of items and values.
 */
package unnamed;

import java.util.List;

public interface GroupableControl {

    /** Sets the items of the group and the value each item stands for, matched by position. */
    void setItems(List<?> items, List<?> values);
}
