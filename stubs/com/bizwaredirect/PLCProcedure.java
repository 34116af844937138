/*
 * Stand-in for an outside database-link SDK's PLCProcedure (no public artifact): a stored procedure
 * definition that maps PLC tags to database columns.
 */
package com.bizwaredirect;

public class PLCProcedure {
    public int id;
    public String myName;
    public String myTableName;
    public int commandType;
    public String ConfirmationTag;
    public BWDMapping[] myMappings;
    public BWDWhereMapping[] myWhereMappings;
}
