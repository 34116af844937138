/*
 * Stand-in for an outside database-link SDK's BWDMapping (no public artifact): one column-to-tag mapping.
 */
package com.bizwaredirect;

public class BWDMapping {
}
