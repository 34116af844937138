/*
 * Stand-in for an outside database-link SDK's BWDWhereMapping (no public artifact): one where-clause
 * condition on a column.
 */
package com.bizwaredirect;

public class BWDWhereMapping {
}
