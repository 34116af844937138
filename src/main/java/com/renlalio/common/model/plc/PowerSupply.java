/*
 * Represents an optional external power supply for a base group, which may lack a module
 * definition. Without a definition, its icon key comes from the group name. Verification options,
 * init and hot-swapping are all disabled.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ModelAware;

import javax.xml.bind.annotation.XmlElement;

/**
 * An item to represent an optional external power supply connected to a base group.
 */
public class PowerSupply extends AdcModule
{
	private String groupName;

	@XmlElement
	public String getGroupName(){
		return( groupName );
	}

	/**
	 * Refreshes the icon only when there is no model definition, because only then does the image
	 * key depend on the group name.
	 */
	public void setGroupName(final String groupName){
		this.groupName = groupName;
		if( getModelDef()==null )
			initIcon();
	}

	@Override
	public void setAutoVerifyOption(final int theOption){
	}

	/**
	 * A missing module definition is not treated as an error; the unavailable-module exception is
	 * caught and dropped.
	 */
	@Override
	protected void initDefinition(final boolean findByName){
		try{
			super.initDefinition(findByName);
		}
		catch( final ModelAware.ModuleUnavailableException ex ){
		}
	}

	/**
	 * Without a definition, group name "g1" gives "g1/G1_PS". With neither a definition nor a
	 * group name, the key is null.
	 */
	@Override
	protected String getImageKey(){
		return( (getModelDef()!=null) ?
				super.getImageKey() :
				(groupName!=null) ? (groupName + "/" + groupName.toUpperCase() + "_PS") : null );
	}

	@Override
	public void init(){
		// noop
	}

	@Override
	public Enum<?> getFormType(){
		return( AdcModuleDefine.PlcModelDef.FormType.PS );
	}

	public int getModuleCapacity(){
		return( -1 );
	}

	@Override
	public boolean isHotSwappable(){
		return( false );
	}
}
