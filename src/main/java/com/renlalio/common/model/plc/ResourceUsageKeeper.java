/*
 * Lets a module expose a resource limit and its current usage. ResourceCapacity stages proposed
 * usage per keeper before it is applied. updateResourceUsage derives new usage from staged or
 * current usage as stackable modules are added or removed, and validate checks each staged entry
 * against its keeper's limit. Overflows are reported through ResourceUsageException subclasses,
 * which record the limit.
 */
package com.renlalio.common.model.plc;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface ResourceUsageKeeper
{
	ResourceLimit getResourceLimit();

	ResourceUsage getResourceUsage();

	void setResourceUsage(ResourceUsage resourceUsage);

	/*----------------------------*/
	default void validateResourceUsage() throws ResourceUsageException{
		getResourceLimit().validate( getResourceUsage() );
	}

	/**
	 * Keeps keepers in insertion order, so validate checks them in the order they were first
	 * staged.
	 */
	class ResourceCapacity extends LinkedHashMap<ResourceUsageKeeper, ResourceUsage>
	{
		/**
		 * Snapshots each staged keeper's currently stored usage, not the staged value.
		 */
		public ResourceCapacity getOriginalCapacity(){
			final ResourceCapacity originalCapacity = new ResourceCapacity();
			for( final ResourceUsageKeeper keeper : keySet() )
				originalCapacity.put( keeper, keeper.getResourceUsage() );
			return( originalCapacity );
		}

		public void updateResourceUsage(final ResourceUsageKeeper keeper, final List<? extends StackableModule> newModules, final List<? extends StackableModule> oldModules){
			// Repeated updates build on the staged usage rather than the keeper's stored one, so
			// successive changes accumulate.
			final ResourceUsage currentUsage = containsKey(keeper) ? get(keeper) : keeper.getResourceUsage();
			put( keeper, currentUsage.derive(newModules, oldModules) );
		}

		/**
		 * Stages a null usage for the keeper. A null keeper is ignored.
		 */
		public void updateResourceUsage(final ResourceUsageKeeper keeper){
			if( keeper!=null )
				put( keeper, null );
		}

		public void validate() throws ResourceUsageException{
			for( final ResourceUsageKeeper keeper : keySet() )
				keeper.getResourceLimit().validate( get(keeper) );
		}
	}

	/*----------------------------*/
	abstract class ResourceLimit
	{
		public abstract boolean validate(final ResourceUsage usage, final StackableModule module);

		public abstract void validate(final ResourceUsage usage) throws ResourceUsageException;
	}

	/*----------------------------*/
	abstract class ResourceUsage implements Serializable, Cloneable
	{
		public abstract ResourceUsage derive(final List<? extends StackableModule> newModules, final List<? extends StackableModule> oldModules);

		public abstract int reset(final List<? extends StackableModule> modules, final int rack);

		/**
		 * The class implements Cloneable, so super.clone does not throw; the catch only satisfies
		 * the checked exception.
		 */
		@Override
		public ResourceUsage clone(){
			try{
				return( (ResourceUsage)super.clone() );
			}
			catch( final CloneNotSupportedException ex ){
				throw new InternalError();
			}
		}
	}

	/*----------------------------*/
	class ResourceUsageException extends Exception
	{
		private int limit;

		/**
		 * For example, arguments ("Used", 5, "of", 4) give the message "Used 5 of 4" and a limit
		 * of 4. With no Integer argument, the limit is 0.
		 */
		public ResourceUsageException(final Object... exmsg){
			// all arguments go into the message, separated by spaces
			super( Stream.of(exmsg).map(String::valueOf).collect(Collectors.joining(" ")) );
			// the last integer argument is reported as the resource limit exceeded
			limit = (Integer) Stream.of(exmsg).filter(Integer.class::isInstance).reduce(0, (oldA, newA) -> newA);
		}

		public int getLimit(){
			return( limit );
		}
	}

	/*----------------------------*/
	class TooManyAssemblyUnitsException extends ResourceUsageException
	{
		public TooManyAssemblyUnitsException(final Object... exmsg){
			super( exmsg );
		}
	}

	/*----------------------------*/
	class PowerOverloadException extends ResourceUsageException
	{
		public PowerOverloadException(final Object... exmsg){
			super( exmsg );
		}
	}
}
