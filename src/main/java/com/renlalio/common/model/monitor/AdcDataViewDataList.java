/*
 * Holds named pages of display rows. nameList and dataList are parallel vectors, so the page name
 * at index i labels the AdcDataViewRows at the same index. addData appends to both together, which
 * keeps them aligned, while the setters replace either vector alone and leave alignment to the
 * caller. Each AdcDataViewRows is a growable list of AdcDataViewRow records built through addRow.
 */
package com.renlalio.common.model.monitor;

import java.util.Vector;

public class AdcDataViewDataList {
	
	private Vector<String> nameList = new Vector<String>();
	private Vector<AdcDataViewRows> dataList = new Vector<AdcDataViewRows>();

	public Vector<String> getNameList()
	{
		return nameList;
	}

	public Vector<AdcDataViewRows> getDataList()
	{
		return dataList;
	}

	public void setNameList(Vector<String> nameList)
	{
		this.nameList = nameList;
	} 

	public void setDataList(Vector<AdcDataViewRows> dataList)
	{
		this.dataList = dataList;
	}  
	
	/**
	 * Counts pages by nameList only, which equals dataList's size as long as pages come in through
	 * addData.
	 */
	public int size(){
		return nameList.size();
	}
	
	public void addData(String page, AdcDataViewRows rows){
		nameList.add(page);
		dataList.add(rows);
	}
	
	public static class AdcDataViewRows {
		
		private Vector<AdcDataViewRow> rows = new Vector<AdcDataViewRow>();
		
		public Vector<AdcDataViewRow> getRows()
		{
			return rows;
		}

		public void setRows(Vector<AdcDataViewRow> rows)
		{
			this.rows = rows;
		}
		
		public int size(){
			return rows.size();
		}
		
		/**
		 * Wraps the six values in a new row and appends it, so rows keep insertion order.
		 */
		public void addRow(String name, String value, Object editValue, Boolean isForced, int editType, int rights){
			rows.add(new AdcDataViewRow(name, value, editValue, isForced, editType, rights));
		}
	}
	
	public static class AdcDataViewRow {
		
		private String tagName;
		private String modbus;
		private Object edit; 
		private Boolean force;
		private int dataType;
		private int viewType;
		
		/**
		 * Leaves every field null or zero until the setters fill it.
		 */
		public AdcDataViewRow() {
		}
		
		/**
		 * Parameters land in fields with other names: value goes to modbus, editType to dataType
		 * and rights to viewType.
		 */
		public AdcDataViewRow(String name, String value, Object editValue, Boolean isForced, int editType, int rights) {
			this.tagName = name;
			this.modbus = value;
			this.edit = editValue;
			this.force = isForced;
			this.dataType = editType;
			this.viewType = rights;
		}

		public String  getTagName() 
		{
			return tagName;
		}

		public String  getModbus() 
		{
			return modbus;
		}

		public Object getEdit()
		{
			return edit;
		}

		public Boolean getForce()
		{
			return force;
		}

		public int getDataType()
		{
			return dataType;
		}

		public int getViewType()
		{
			return viewType;
		}

		public void setTagName(String tagName) 
		{
			this.tagName = tagName;
		}

		public void setModbus(String modbus) 
		{
			this.modbus = modbus;
		}

		public void setEdit(Object edit)
		{
			this.edit = edit;
		}

		public void setForce(Boolean force)
		{
			this.force = force;
		}

		public void setDataType(int dataType)
		{
			this.dataType = dataType;
		}

		public void setViewType(int viewType)
		{
			this.viewType = viewType;
		}
		
	}
}
