/*
 * One mapping of a database-exchange (DWX) procedure, kept with the project: a database field
 * (its alias, system id and text length) bound to a tag, and for a where-clause mapping the
 * comparison and the logical operator joining it to the next condition.
 */
package com.renlalio.common.model.instruction;

import java.io.Serializable;

import com.bizwaredirect.BWDMapping;
import com.bizwaredirect.BWDWhereMapping;

public class AdcDWXMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    private String systemID;
    private int asciiLength;
    private String fieldAlias;
    private String tagName;
    private int compareOperator;
    private int logicalOperator;

    public AdcDWXMapping() {
    }

    /** The mapping of a column to a tag read from the database link. */
    public AdcDWXMapping(BWDMapping mapping) {
        systemID = mapping.mySystemID;
        asciiLength = mapping.myASCIILength;
        fieldAlias = mapping.myFieldAlias;
        tagName = mapping.myTagName;
    }

    /** The where-clause condition read from the database link. */
    public AdcDWXMapping(BWDWhereMapping mapping) {
        this((BWDMapping) mapping);
        compareOperator = mapping.myCompareOperator;
        logicalOperator = mapping.myLogicalOperator;
    }

    public String getSystemID() {
        return systemID;
    }

    public void setSystemID(String systemID) {
        this.systemID = systemID;
    }

    /** The length of the field's text in characters. */
    public int getASCIILength() {
        return asciiLength;
    }

    public void setASCIILength(int asciiLength) {
        this.asciiLength = asciiLength;
    }

    public String getFieldAlias() {
        return fieldAlias;
    }

    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /** The comparison of a where condition (1 to 4, as the procedure's SQL text names them). */
    public int getCompareOperator() {
        return compareOperator;
    }

    public void setCompareOperator(int compareOperator) {
        this.compareOperator = compareOperator;
    }

    /** The operator joining a where condition to the next one (1 or 2). */
    public int getLogicalOperator() {
        return logicalOperator;
    }

    public void setLogicalOperator(int logicalOperator) {
        this.logicalOperator = logicalOperator;
    }
}
