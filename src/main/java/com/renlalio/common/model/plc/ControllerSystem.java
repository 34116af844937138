/*
 * The base groups of one controller system of a PLC (the CPU with its remote groups, or a PX
 * system), kept ordered by group number. Subclasses say how the system is discovered and shown,
 * which module classes it takes, its group-number limits, and how it is organized and handed
 * back to the PLC configuration.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.datatransfer.Transferable;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeSet;

public abstract class ControllerSystem extends TreeSet<AdcBaseGroup>
{
	public abstract SystemTypes.SystemGroup getDiscoveryType();

	public abstract String getGroupNumQueryTitle();

	public abstract String getDropAreaTitle();

	public abstract String getDropAreaText();

	public abstract int getDropAreaHeight();

	public abstract Class<? extends AdcModule> getModuleType();

	public abstract Class<? extends AdcModule> getCpuModuleType();

	public abstract Class<? extends AdcModule> getBlockEndModuleType();

	/** True when the system may hold more than one group. */
	public abstract boolean containsMultiple();

	public abstract boolean isNative();

	public abstract boolean isHotSwappable();

	public abstract boolean isOrganizable();

	public abstract boolean isSupported(final AdcCpuModule module);

	public abstract boolean isCpuType(final Transferable t);

	public abstract int getMinGroupNumber();

	public abstract int getMaxGroupNumber();

	public abstract int getMaxNumGroups(final AdcCpuModule cpuModule);

	/** The I/O and status tags of the system's modules, keyed by project tag index. */
	public abstract SortedMap<Integer,AdcTag> getTags(final AdcModule cpuModule, final AdcProject project);

	/** The system with its modules in their best order; this system when nothing changes. */
	public abstract ControllerSystem organize(final boolean interactiveMode);

	/** Hands the groups back to the PLC configuration. */
	public abstract void submit(final AdcPlc registeredPlc);

	/*------------------------------------------------------------*/
	/** The group with the given number, or null. */
	public AdcBaseGroup getGroup(final int groupNumber){
		for( final AdcBaseGroup group : this )
			if( group.getGroupNumber()==groupNumber )
				return( group );
		return( null );
	}

	/** The module in the slot of a base of a group, or null. */
	public AdcModule getAdminModule(final int groupNumber, final int baseNumber, final int slot){
		final AdcBaseGroup group = getGroup(groupNumber);
		return( group!=null ? group.getAdminModule(baseNumber, slot) : null );
	}

	/**
	 * The keeper of the resources the whole system uses under the CPU, or null when the system
	 * keeps none beyond its chassis.
	 */
	public ResourceUsageKeeper getResourceUsageKeeper(final AdcCpuModule cpuModule){
		return( null );
	}

	/** Puts a group back in order after its number changed. */
	public void rehash(final AdcBaseGroup group){
		final Iterator<AdcBaseGroup> it = iterator();
		while( it.hasNext() )
			if( it.next()==group ){
				it.remove();
				break;
			}
		add( group );
	}

	/** True when both systems hold the same group numbers with matching first chassis. */
	public boolean matches(final ControllerSystem other){
		if( other==null || other.size()!=size() )
			return( false );
		for( final AdcBaseGroup group : this ){
			final AdcBaseGroup otherGroup = other.getGroup(group.getGroupNumber());
			if( otherGroup==null )
				return( false );
			if( group.getNumChassis()>0 || otherGroup.getNumChassis()>0 ){
				if( group.getNumChassis()==0 || otherGroup.getNumChassis()==0
						|| !group.getChassis(0).matches(otherGroup.getChassis(0)) )
					return( false );
			}
		}
		return( true );
	}

	/** Counts the resources of every stackable chassis again. */
	public void updateCapacity(){
		for( final AdcBaseGroup group : this )
			for( final AdcBaseChassis chassis : group.getChassis() )
				if( chassis instanceof StackableChassis )
					((StackableChassis)chassis).resetResourceUsage();
	}
}
