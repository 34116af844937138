/*
 * Wraps a PLCProcedure into a serializable model that shows a procedure and its mappings. The
 * constructor copies the name, table, id and command type from the procedure and resolves the
 * confirmation tag through TagUtils. It then copies the raw BWD mapping arrays into transient
 * vectors, calls refreshMappings to wrap each entry in an AdcDWXMapping, and calls buildStatement
 * to render readable SQL text. buildStatement picks a builder by commandType, and each builder
 * chains the append helpers, which take the growing string and return it extended. The statement
 * is built only once, in the constructor, so the setters never rebuild it, and clone fills a fresh
 * instance through copy rather than re-running the constructor.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.bizwaredirect.BWDMapping;
import com.bizwaredirect.BWDWhereMapping;
import com.bizwaredirect.PLCProcedure;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.bind.annotation.XmlElement;

import unnamed.TagUtils;

/**
 * Description: This class encapsulates PLCProcedure objects
 */
public class AdcDWXProcedure implements Serializable {

	private String procedureName; // The name of the procedure
	private String procedureComboName; // The String for this procedure in a combo box display; populated in constructor
	private String sqlStatement; // Displayable text of the SQL statement
	private String tableName; // Name of the database table that the procedure interacts with; populated in constructor
	private String confirmationTagName; // Name of the tag that confirms the procedure was executed
	private AdcDataOperand confirmationTag; // Instance of the tag that confirms the procedure
	private int procedureID; // Procedure ID
	private int commandType; // Database command type (1 Insert, 2 Update, 3 Delete, 4 Select)
	/**
	 * Transient, so Java serialization skips both raw BWD vectors and only the AdcDWX wrappers
	 * travel with the object.
	 */
	private transient Vector<BWDMapping> mappings;
	private transient Vector<BWDWhereMapping> whereMappings;
	private Vector<AdcDWXMapping> adcMappings; // ADC wrapper class for BWD Mapping class
	private Vector<AdcDWXMapping> adcWhereMappings; // ADC wrapper class for BWD Where Mapping class


	/**
	 * Creates an empty procedure wrapper
	 */
	public AdcDWXProcedure()
	{
	}

	/**
	 * Creates a new Adc wrapper class representing the passed in PLCProcedure
	 */
	public AdcDWXProcedure(PLCProcedure procedure)
	{
		//assumes input procedure is not null

		//get the procedureName
		if(!procedure.myName.isEmpty())
		{	procedureName = procedure.myName; }
		else
		{	procedureName = "[Procedure " + procedure.id  + "]"; }

		//procedureComboName is the string that is displayed in the proc combo box
		procedureComboName = Integer.toString(procedure.id) + ": " + procedureName;

		//grab the tablename for display purposes
		tableName = procedure.myTableName;

		//grab the procedure ID
		procedureID = procedure.id;

		//grab the command type
		commandType = procedure.commandType;

		//set the confirm tag
    	Object[] ataArray = TagUtils.resolveTagPath(procedure.ConfirmationTag, true);

    	// Element 0 of the resolved path is taken as the tag; a null there means the name in
    	// ConfirmationTag did not resolve to a tag.
    	AdcAbstractTag confTag = (AdcAbstractTag) ataArray[0];

    	if(confTag != null)
    	{
			// The resolved tag is held as a data operand of type 0, while confirmationTagName
			// keeps the raw path text from the procedure.
			confirmationTag = new AdcDataOperand(0, confTag);
			confirmationTagName = procedure.ConfirmationTag;
    	}
    	else //if no tag found
    	{
    		confirmationTag = null;
    		// This placeholder is display text only; confirmationTag stays null, so callers must
    		// null-check it before use.
    		confirmationTagName = "Not Defined";
    	}

    	//instantiate the BWDMapping and BWDWhere vectors
		mappings = new Vector<BWDMapping>();
		// Arrays.asList throws on a null array, so both myMappings and myWhereMappings must be
		// non-null here, though they may be empty.
		mappings.addAll(Arrays.asList(procedure.myMappings));
		whereMappings = new Vector<BWDWhereMapping>();
		whereMappings.addAll(Arrays.asList(procedure.myWhereMappings));

    	//now define the ADC mappings from the BWDMappings
    	refreshMappings();

    	//build the SQL statement string
    	sqlStatement = buildStatement();
	}

	/**
	 * This function takes the mapping vectors and takes the values to build
	 * the ADC mappings.
	 */
	private void refreshMappings()
	{
		// The wrapper vectors are created lazily, so refreshMappings works on a fresh instance and
		// also on one whose vectors already exist.
		if(adcMappings == null)
			adcMappings = new Vector<AdcDWXMapping>();

		if(adcWhereMappings == null)
			adcWhereMappings = new Vector<AdcDWXMapping>();

		//blank out the mapping vectors
		adcMappings.clear();
		// Clearing first keeps a repeated refresh from appending duplicate wrappers; the wrappers
		// are always rebuilt from the raw vectors.
		adcWhereMappings.clear();

		//Process standard mappings
		if(adcMappings != null)
		{
			//populate ADC Mappings from BWD Mappings
			for(BWDMapping bm : mappings)
				adcMappings.add(new AdcDWXMapping(bm));
		}

		//Process where mappings
		if(adcWhereMappings != null)
		{
			// Where mappings use the same AdcDWXMapping wrapper, built through its BWDWhereMapping
			// constructor, so the SQL builders read field alias, tag and operators the same way
			// for both lists.
			for(BWDWhereMapping bwm : whereMappings)
				adcWhereMappings.add(new AdcDWXMapping(bwm));
		}
	}

	/**
	 * This function determines if the procedure needs mapping statements
	 *
	 * @return true if the procedure needs mappings
	 */
	public boolean needsMappingAdded()
	{
		// Insert (1) and update (2) carry field-to-tag mappings; delete (3), select (4) and any
		// unknown command type give false.
		boolean procNeedsMapping = false;

		switch(commandType)
		{
		case 1:
		case 2:
			procNeedsMapping = true;
			break;
		case 3:
		case 4:
			procNeedsMapping = false;
			break;
		}

		return procNeedsMapping;
	}

	/**
	 * This function determines if the procedure needs where mapping statements
	 *
	 * @return true if the procedure needs where mappings
	 */
	public boolean needsWhereMappingAdded()
	{
		// Update, delete and select filter rows and so need where mappings; insert and any unknown
		// command type give false.
		boolean procNeedsWhere = false;

		switch(commandType)
		{
		case 3:
		case 4:
		case 2:
			procNeedsWhere = true;
			break;
		case 1:
			procNeedsWhere = false;
			break;
		}

		return procNeedsWhere;
	}

	/**
	 * This function gets the number of mapping entries that make up the procedure
	 *
	 * @return int number of mapping entries
	 */
	public int getNumberMappingEntries()
	{
		// Counts the wrapped mappings, which match the raw BWD list only after refreshMappings has
		// run.
		return adcMappings.size();
	}

	/**
	 * This function gets the number of where entries that make up the procedure
	 *
	 * @return int number of where entries
	 */
	public int getNumberWhereEntries()
	{
		return adcWhereMappings.size();
	}

	/**
	 * This function gets the name of the stored procedure
	 *
	 * @return String the name of the stored procedure
	 */
	@XmlElement
	public String getProcedureName() {
		return procedureName;
	}

	/**
	 * This function gets the name of the database table
	 *
	 * @return String the name of the table
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * This function gets the complete name of the procedure, including the
	 * procedure id, to be put into a combo box
	 *
	 * @return String the procedure id and procedure name
	 */
	@XmlElement
	public String getProcedureComboName() {
		return procedureComboName;
	}

	/**
	 * This function gets the SQL statement for this procedure
	 *
	 * @return String the complete SQL statement
	 */
	@XmlElement
	public String getSQLStatement() {
		return sqlStatement;
	}

	/**
	 * This function returns the procedure ID
	 */
	@XmlElement
	public int getProcedureID() {
		return procedureID;
	}

	/**
	 * This function returns the type of command sent to the db
	 */
	@XmlElement
	public int getCommandType() {
		return commandType;
	}

	@XmlElement
	public AdcDataOperand getConfirmationTag() {
		return confirmationTag;
	}

	/**
	 * This function returns the tag name represented as text
	 */
	@XmlElement
	public String getConfirmationTagname() {
		return confirmationTagName;
	}

	/**
	 * This function gets the mappings for this procedure
	 *
	 * @return Vector of AdcDWXMapping objects
	 */
	@XmlElement
	public Vector<AdcDWXMapping> getAdcMappings() {
		return adcMappings;
	}

	/**
	 * This function gets the where mappings for this procedure
	 *
	 * @return Vector of AdcDWXMapping objects
	 */
	@XmlElement
	public Vector<AdcDWXMapping> getAdcWhereMappings() {
		return adcWhereMappings;
	}

	/**
	 * This function returns the size of the ASCII data field.
	 *
	 * @param fieldAlias The tag alias data element name
	 * @return Size of the ASCII data field
	 */
	public int getASCIILength(String fieldAlias) {
		// Commas are removed before matching, e.g. "Tank,Level" becomes "TankLevel"; an alias with
		// no comma is left unchanged. The regular mappings are searched first, then the where
		// mappings, and the first mapping whose system id equals the alias supplies the length;
		// with no match the result is 0.
		int Size = 0;

		// Join comma-separated parts of the alias
		String[] strs1 = fieldAlias.split(",");

		if (strs1.length > 1) {
			String temNewLink = "";
			for (int j = 0; j < strs1.length; j++) {
				temNewLink = temNewLink + strs1[j];
			}
			fieldAlias = temNewLink;
		}

		// Stays true until a regular mapping matches, and only then is the where-mapping list
		// searched.
		boolean UDTflag = true;
		Vector<AdcDWXMapping> AdcDWXMap = this.getAdcMappings();
		if (AdcDWXMap != null) {
			for (AdcDWXMapping m : AdcDWXMap) {
				if (fieldAlias.equals(m.getSystemID())) {
					Size = m.getASCIILength();
					UDTflag = false;
					break;
				}
			}
		}
		if (UDTflag) {
			Vector<AdcDWXMapping> AdcDWXWMap = this.getAdcWhereMappings();
			if (AdcDWXWMap != null) {
				for (AdcDWXMapping m : AdcDWXWMap) {
					if (fieldAlias.equals(m.getSystemID())) {
						Size = m.getASCIILength();
						break;
					}
				}
			}
		}
		return Size;
	}

	/**
	 * This function gets the BWD mappings of this procedure
	 *
	 * @return the BWDMapping objects
	 */
	public Vector<BWDMapping> getMappings() {
		return mappings;
	}

	/**
	 * Sets the procedure name
	 */
	public void setProcedureName(String procedureName) {
		this.procedureName = procedureName;
	}

	/**
	 * Sets the table name
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Sets the procedure combo name
	 *
	 */
	public void setProcedureComboName(String procedureComboName) {
		this.procedureComboName = procedureComboName;
	}

	/**
	 * Sets the procedure id
	 *
	 */
	public void setProcedureID(int newId) {
		this.procedureID = newId;
	}

	/**
	 * Sets the procedure confirmation tag
	 *
	 */
	public void setConfirmationTag(AdcDataOperand newTag) {
		this.confirmationTag = newTag;
	}

	/**
	 * Sets the procedure confirmation tag name
	 *
	 */
	public void setConfirmationTagname(String newTagname) {
		this.confirmationTagName = newTagname;
	}

	/**
	 * Sets the command type
	 *
	 */
	public void setCommandType(int newCommandType) {
		this.commandType = newCommandType;
	}

	/**
	 * Sets the procedure-display statement
	 *
	 */
	public void setSQLStatement(String newStatement) {
		this.sqlStatement = newStatement;
	}

	/**
	 * Sets the ADC mappings
	 *
	 */
	public void setAdcMappings(Vector<AdcDWXMapping> newMappings) {
		this.adcMappings = newMappings;
	}

	/**
	 * Sets the ADC where mappings
	 *
	 */
	public void setAdcWhereMappings(Vector<AdcDWXMapping> newWhereMappings) {
		this.adcWhereMappings = newWhereMappings;
	}

	/**
	 * Clones the reference
	 */
	@Override
	public Object clone() {
		// Copying into a default-constructed instance avoids the constructor's PLCProcedure and
		// TagUtils work.
		return copy(new AdcDWXProcedure());
	}

	/**
	 * Command types outside 1 to 4 leave the statement as an empty string.
	 */
	private String buildStatement()
	{
		String newStatement = "";

		switch(commandType)
		{
			case 1:
			{
				newStatement = buildInsertStatement();
				break;
			}

			case 2:
			{
				newStatement = buildUpdateStatement();
				break;
			}

			case 3:
			{
				newStatement = buildDeleteStatement();
				break;
			}

			case 4:
			{
				newStatement = buildSelectStatement();
				break;
			}
		}

		return newStatement;
	}

	/**
	 * This function adds the table name to the statement that is
	 * passed in
	 * @param incomingStatement - the existing statement to append the table name to
	 * @return String the statement with the table name added
	 */
	private String appendTableName(String incomingStatement)
	{
		// A null or empty table name renders as "<table_unknown> ", so the builders always get a
		// table token followed by a space.
		String newStatement = "" + incomingStatement;

		if(tableName != null && tableName.length() > 0)
		{
			newStatement += (tableName + " ");
		}
		else
		{
			newStatement += "<table_unknown> ";
		}

		return newStatement;
	}

	/**
	 * This function appends the field aliases to the string passed in
	 *
	 * @param incomingStatement the current statement string
	 * @return String the incoming statement with the field aliases added to it
	 */
	private String appendFieldAliases(String incomingStatement)
	{	String newStatement = incomingStatement + "(";
		// The counter i puts ", " only between entries, e.g. aliases A, B, C give "(A, B, C) ",
		// and an empty list gives "(<no_mappings>) ".
		int i = 0;
		int size = adcMappings.size();

		if(size > 0)
		{
			//append the field names one by one
			for(AdcDWXMapping adcMapping : adcMappings)
			{
				newStatement += (adcMapping.getFieldAlias());

				//if there is still one field left, append a ", "
				if(i < size -1 )
					newStatement += ", ";

				i++;
			}
		}
		else
		{	newStatement += "<no_mappings>"; }

		newStatement += ") ";
		return newStatement;
	}

	/**
	 * This function appends the mapped tag names to the string passed in
	 *
	 * @param incomingStatement the current statement string
	 * @return String the incoming statement with the tag names added to it
	 */
	private String appendTagNames(String incomingStatement)
	{	String newStatement = incomingStatement + "(";
		// Same layout as appendFieldAliases, but it lists each mapping's tag name, so the two
		// lists line up position by position.
		int i = 0;
		int size = adcMappings.size();

		if(size > 0)
		{
			//append the tag names one by one
			for(AdcDWXMapping adcMapping : adcMappings)
			{
				newStatement += (adcMapping.getTagName());

				//if there is still one field left, append a ", "
				if(i < size -1 )
					newStatement += ", ";

				i++;
			}
		}
		else
		{	newStatement += "<no_mappings>"; }

		newStatement += ") ";
		return newStatement;
	}

	/**
	 * This function appends the WHERE clause to the string passed in
	 *
	 * @param incomingStatement the current statement string
	 * @return String the incoming statement with the WHERE clause appended to it
	 */
	private String appendWhereClause(String incomingStatement)
	{
		// Each where mapping renders as "(alias op tag)". Between entries the current entry's
		// logical operator adds AND (1) or OR (2), any other code adds nothing, and the last
		// entry's operator is never used. For example, two mappings give "WHERE (Qty > TagA) AND
		// (Id = TagB)".
		String newStatement = incomingStatement + "WHERE ";
		int i = 0;
		int size = adcWhereMappings.size();

		if(size > 0)
		{
			//iterate through where mappings
			for(AdcDWXMapping adcMapping : adcWhereMappings)
			{
				//for each field, construct a string like this:
				//(<fieldname> = <tagname>)
				String compareString = "";
				compareString += ("(" + adcMapping.getFieldAlias() + " ");
				compareString += compareOperatorText(adcMapping.getCompareOperator()) + " ";
				compareString += adcMapping.getTagName() + ")";
				newStatement += compareString;

				//there are more clauses so add AND or OR
				if(i < size - 1)
				{
					//add a space before adding the logical operator
					newStatement += " ";

					//add the logical operator
					switch(adcMapping.getLogicalOperator())
					{
					case 1:
						//add an 'and' if there are more clauses
						newStatement += "AND ";
						break;

					case 2:
						//add an 'or' if there are more clauses
						newStatement += "OR ";
						break;

					default:
						break;
					}
				}

				i++;
			}
		}
		else
		{	newStatement += "<no_mappings>";	}

		return newStatement;
	}

	/**
	 * This function builds the insert statement
	 *
	 * @return String the complete insert statement
	 */
	private String buildInsertStatement()
	{
		//add the insert text to the statement
		String newStatement = "INSERT INTO ";

		//add the table name to the statement
		newStatement = appendTableName(newStatement);

		//get the field names and put them in the statement
		newStatement = appendFieldAliases(newStatement);

		//add the VALUES text
		newStatement += "VALUES ";

		//iterate through the list of mappings
		newStatement = appendTagNames(newStatement);

		// The insert text is the field-alias list followed by the tag-name list, in the same
		// mapping order.
		return newStatement;
	}

	/**
	 * This function builds the delete statement
	 *
	 * @return String the complete delete statement
	 */
	private String buildDeleteStatement()
	{
		//add the delete text to the statement
		String newStatement = "DELETE FROM ";

		//add the table name to the statement
		newStatement = appendTableName(newStatement);

		//build the WHERE clause
		newStatement = appendWhereClause(newStatement);

		//add a semicolon to delimit the statement
		newStatement += ";";

		// Delete uses only the table and the where mappings; regular mappings play no part.
		return newStatement;
	}

	/**
	 * This function builds the update statement
	 *
	 * @return String the complete update statement
	 */
	private String buildUpdateStatement()
	{
		//add the update text to the statement
		String newStatement = "UPDATE ";

		//add the table name to the statement
		newStatement = appendTableName(newStatement);

		//add the SET text
		newStatement += "SET ";

		//build the field names
		newStatement = appendFieldAliases(newStatement);

		//add the WHERE clause
		newStatement += " ";

		// Update reuses the field-alias list as its SET part and then appends the where clause.
		newStatement = appendWhereClause(newStatement);

		//use semicolon to end statement
		newStatement += ";";

		return newStatement;
	}

	/**
	 * This function builds the select statement
	 *
	 * @return String the complete select statement
	 */
	private String buildSelectStatement()
	{
		//add the select text to the statement
		String newStatement = "SELECT ";

		//build the field names
		newStatement = appendFieldAliases(newStatement);

		//add the FROM [table name] clause
		newStatement += " FROM ";

		// Select puts the field list before the table, so the table name comes after " FROM ".
		newStatement = appendTableName(newStatement);

		//add the WHERE clause
		newStatement = appendWhereClause(newStatement);

		//use semicolon to end statement
		newStatement += ";";

		return newStatement;
	}


	/**
	 * This function converts the int-ed compare operator to a text char
	 *
	 * @return String char for the compare operator
	 */
	private String compareOperatorText(int val)
	{
		// Code 0 and any code outside 1 to 5 fall back to "=".
		String compString = "=";

		switch (val)
		{
		case 1:
			compString = ">";
			break;
		case 2:
			compString = ">=";
			break;
		case 3:
			compString = "<";
			break;
		case 4:
			compString = "<=";
			break;
		case 5:
			compString = "<>";
			break;
		default:
			break;
		}

		return compString;
	}

	/**
	 * Method will deep copy any DWXProcedure object.
	 *
	 * @param obj
	 *                The object to copy into.
	 *
	 * @return The input object.
	 */
	public Object copy(Object obj) {
		// Check
		if (!(obj instanceof AdcDWXProcedure))
			return obj;

		//cast input object
		AdcDWXProcedure newObj = (AdcDWXProcedure) obj;

		//clone the privates
		newObj.commandType = this.commandType;
		newObj.procedureID = this.procedureID;
		// new String gives the copy its own string instances, and a null field stays null.
		newObj.tableName = this.tableName != null ? new String(this.tableName) : null;
		newObj.procedureComboName = this.procedureComboName != null ? new String(this.procedureComboName) : null;
		newObj.procedureName = this.procedureName != null ? new String(this.procedureName) : null;
		newObj.sqlStatement = this.sqlStatement != null ? new String(this.sqlStatement) : null;
		newObj.confirmationTagName = this.confirmationTagName != null ? new String(this.confirmationTagName) : null;
		// Cloning the operand may replace its tag with the local dictionary's instance of the same
		// name (see AdcDataOperand.clone).
		newObj.confirmationTag = this.confirmationTag != null ? (AdcDataOperand) this.confirmationTag.clone() : null;
		// Vector.clone is shallow, so the copy shares the mapping objects with the original. A
		// null vector becomes an empty one, so a copy never holds null lists.
		newObj.adcMappings = this.adcMappings != null ? (Vector<AdcDWXMapping>) this.adcMappings.clone() : new Vector<AdcDWXMapping>(0);
		newObj.adcWhereMappings = this.adcWhereMappings != null ? (Vector<AdcDWXMapping>) this.adcWhereMappings.clone() : new Vector<AdcDWXMapping>(0);
		newObj.mappings = this.mappings != null ? (Vector<BWDMapping>) this.mappings.clone() : new Vector<BWDMapping>(0);
		newObj.whereMappings = this.whereMappings != null ? (Vector<BWDWhereMapping>) this.whereMappings.clone() : new Vector<BWDWhereMapping>(0);

		return newObj;
	}

} // AdcDWXProcedure
