/*
 * Configures a PLC controller system: its discovery group, drop-area text, module classes and
 * base-group numbering limits. The capability checks read the admin module in slot 0 of chassis 0
 * of the first base group, so they need at least one group with a chassis. getTags gathers a CPU's
 * I/O-point and status-item tags into a map ordered by project tag index. submit hands the first
 * base group to a registered PLC as the local group and the remaining groups as remote.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.datatransfer.Transferable;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import unnamed.TagNameDictionary;
import unnamed.TagUtils;
import unnamed.TransferFlavor;

public class PlcSystem extends ControllerSystem
{
	@Override
	public SystemTypes.SystemGroup getDiscoveryType(){
		return( SystemTypes.SystemGroup.PLC );
	}

	@Override
	public String getGroupNumQueryTitle(){
		return( "Add Base Group" );
	}

	@Override
	public String getDropAreaTitle(){
		return( "Remote Base Group [ ]" );
	}

	@Override
	public String getDropAreaText(){
		return( "[+] Drop Remote Base Here" );
	}
	
    @Override
	public int getDropAreaHeight() {
		return 62;
	}

	@Override
	public Class<? extends AdcModule> getModuleType(){
		return( AdcModule.class );
	}

	@Override
	public Class<? extends AdcModule> getCpuModuleType(){
		return( AdcCpuModule.class );
	}

	@Override
	public Class<? extends AdcModule> getBlockEndModuleType(){
		return( null );
	}
	
	/**
	 * Casts that admin module to AdcCpuModule, so it must be a CPU module. Multiple groups are
	 * allowed only when it reports supportsRemote.
	 */
	@Override
	public boolean containsMultiple(){
		return( ((AdcCpuModule)first().getChassis(0).getAdminModule(0)).supportsRemote() );
	}

	@Override
	public boolean isNative(){
		return( true );
	}

	@Override
	public boolean isHotSwappable(){
		return( !(first().getChassis(0).getAdminModule(0) instanceof StackableModule) );
	}

	@Override
	public boolean isOrganizable(){
		return( false );
	}

	@Override
	public boolean isSupported(final AdcCpuModule module){
		return( true );
	}

	@Override
	public boolean isCpuType(final Transferable t){
		return( TransferFlavor.enumFromFlavor(AdcModuleDefine.PlcModelDef.FormType.class, t)==
				AdcModuleDefine.PlcModelDef.FormType.CPU );
	}
	
	/*------------------------------------------------------------*/
	@Override
	public int getMinGroupNumber(){
		return( 1 );
	}

	@Override
	public int getMaxGroupNumber(){
		return( 99 );
	}
	/**
	 * Counts the local group plus the remote limit. A CPU allowing 3 remote groups gives 4, and a
	 * CPU without the remote interface gives 1.
	 */
	@Override
	public int getMaxNumGroups(final AdcCpuModule cpuModule){
		return( (cpuModule instanceof AdcCpuModule.RemoteInterface) ?
				((AdcCpuModule.RemoteInterface)cpuModule).getMaxNumRemoteGroups() + 1 : 1 );
	}
	/*------------------------------------------------------------*/
	@Override
	public SortedMap<Integer,AdcTag> getTags(final AdcModule cpuModule, final AdcProject project){
		// Tags are keyed by project index, so iteration follows that index. Status items are put
		// after I/O points, so a status-item tag that shares an index with an I/O-point tag
		// replaces it.
		final TreeMap<Integer,AdcTag> tagMap = new TreeMap<Integer,AdcTag>();
		final TagNameDictionary tnDict = project.getTagnameDictionary();

		for( final AdcTag tag : TagUtils.getIoPointTags(cpuModule, tnDict) )
			tagMap.put( project.findTagIndex(tag), tag );
		
		for( final AdcTag tag : TagUtils.getStatusItemTags(cpuModule, tnDict) )
			tagMap.put( project.findTagIndex(tag), tag );
		
		return( tagMap );
	}

	@Override
	public PlcSystem organize(final boolean interactiveMode){
		return( this );
	}

	/**
	 * tailSet with false excludes the first group, so the remote vector holds every later group in
	 * order. It is empty when only one group exists.
	 */
	@Override
	public void submit(final AdcPlc registeredPlc){
		// Send ordered list of all base groups.
		final AdcBaseGroup baseGroup = first();
		registeredPlc.setLocalBaseGroup( baseGroup );
		registeredPlc.setRemoteBaseGroups( new Vector<>(tailSet(baseGroup, false)) );
	}
}
