/*
 * Stand-in for an outside database-link SDK's BWDWhereMapping (no public artifact): one where-clause
 * condition on a column.
 */
package com.bizwaredirect;

public class BWDWhereMapping extends BWDMapping {
    /** The comparison of the column with the tag (1 to 4). */
    public int myCompareOperator;
    /** The operator joining the condition to the next one (1 or 2). */
    public int myLogicalOperator;
}
