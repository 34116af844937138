/*
 * Stand-in for an outside database-link SDK's BWDMapping (no public artifact): one column-to-tag mapping.
 */
package com.bizwaredirect;

public class BWDMapping {
    /** The id of the tag or structure element the column is bound to. */
    public String mySystemID;
    /** The length of the column's text in characters. */
    public int myASCIILength;
    public String myFieldAlias;
    public String myTagName;
}
