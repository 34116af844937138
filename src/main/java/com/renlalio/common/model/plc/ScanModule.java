/*
 * Maps CPU module classes to the scan library they use and prepares that library's binary for a
 * device. Registered classes sit in a map ordered most-derived first, so a lookup finds the most
 * specific registration, falling back to SCAN. Each library lazily resolves a managed version: the
 * application version for SCAN, otherwise the library file's header. That version decides
 * compatibility with a project link and whether makeFile must copy the library file, which it also
 * patches for SCAN.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.AdcSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.TreeMap;

import unnamed.AppVersion;
import unnamed.ErrorLogger;
import unnamed.FileLocator;
import unnamed.FileHelper;

/**
 * Marks CPU modules that use a scan library.
 */
public interface ScanModule
{
	/**
	 * Returns the value of the first entry whose key is the class itself or one of its supertypes.
	 * Subclasses sort first, so a class covered by both a base registration and a subtype
	 * registration gets the subtype's library.
	 */
	static ScanLib getScanLib(final Class<? extends ScanModule> cpuType){
		return( ScanLib.scanLibByCpuType.entrySet().stream()
				.filter(entry -> entry.getKey().isAssignableFrom(cpuType)).map(entry -> entry.getValue()).findFirst()
				.orElse(ScanLib.SCAN) );
	}

	/**
	 * Registering a class that is already present replaces its library, because the comparator
	 * returns 0 only for the same class.
	 */
	static void addScanLib(final Class<? extends ScanModule> cpuType, final ScanLib lib){
		ScanLib.scanLibByCpuType.put( cpuType, lib );
	}

	default ScanLib getScanLib(){
		return( getScanLib(getClass()) );
	}

	/*----------------------------*/
	enum ScanLib
	{
		SCAN,
		ARM;

		private int managedVer;
		private static final int buildDateOffset = 40;
		/**
		 * Unrelated classes are ordered by name, so every pair of distinct classes gets a definite
		 * order in the TreeMap.
		 */
		private static final TreeMap<Class<? extends ScanModule>,ScanLib> scanLibByCpuType = new TreeMap<>((cl1,cl2) -> {
			if( cl1==cl2 )
				return( 0 );/* same */
			if( cl1.isAssignableFrom(cl2) )
				return( 1 );/* cl2 is more derived than cl1, so cl2 sorts first */
			if( cl2.isAssignableFrom(cl1) )
				return( -1 );/* cl1 is more derived than cl2, so cl1 sorts first */
			
			return( cl1.getName().compareTo(cl2.getName()) );
		});

		/**
		 * Resolve the library's version from its header
		 */
		private int resolveManagedVersion(){
			// Zero means not yet resolved, so a read that fails or finds no version is retried on
			// the next call.
			if( managedVer==0 ){
				if( this!=SCAN ){
					try{
						final AdcVersionId managedFwVer = FtpFileItem.readVersionId( locateLibFile() );
						managedVer = (managedFwVer!=null) ? managedFwVer.getIntValue() : 0;
					}
					catch( final Exception ex ){
						ErrorLogger.log( ex );
					}
				}
				else
					managedVer = AppVersion.current().getIntValue();
			}
			return( managedVer );
		}

		/*----------------------------*/
		public boolean supportsHMI(){
			return( this!=SCAN );
		}

		/*----------------------------*/
		public boolean isCompatible(final AdcProjectLink projectLink){
			return( (projectLink.getScanLib()==this) && (resolveManagedVersion()==projectLink.getScanLibVersion()) ||
					/* a project in simulation is always compatible */
					projectLink.isSimulatorMode() );
		}

		/**
		 * SCAN also needs an update whenever the local library date is 0.
		 */
		boolean requiresUpdate(final int localLibDate, final AdcProjectLink projectLink){
			return( ((this==SCAN) && (localLibDate==0)) ||
					(!isCompatible(projectLink)) );
		}

		/*----------------------------*/
		public String getDestFileName(){
			return( name() + "_lib.bin" );
		}

		/**
		 * Copies when selectorType is 1, when no project link is given, or when a non-simulator
		 * project needs an update. For SCAN, the int at byte 40 of the copy is written to byte 20,
		 * and the managed version is written at byte 24.
		 */
		public void makeFile(final File destFile, final AdcProjectLink projectLink, final int selectorType, final int localLibDate) throws FileNotFoundException{
			if( (selectorType==1) ||
					(projectLink==null) ||
					(!projectLink.isSimulatorMode() && requiresUpdate(localLibDate, projectLink)) ){
				FileHelper.copyFile( locateLibFile().getPath(), destFile.getPath() );
				if( this==SCAN ){
					try( final RandomAccessFile destFileWrt = new RandomAccessFile(destFile, "rwd") ){
						// copy the build date into the header
						destFileWrt.seek( buildDateOffset );
						final int simBuildDate = destFileWrt.readInt();
						destFileWrt.seek( 5 * Integer.BYTES );
						destFileWrt.writeInt( simBuildDate );
						// write the managed library version into the header
						destFileWrt.seek( 6 * Integer.BYTES );
						destFileWrt.writeInt( resolveManagedVersion() );
					}
					catch( final Exception ex ){
					}
				}
			}
		}

		/**
		 * Searches the library directory for the lower-cased constant name, such as "arm" for ARM.
		 */
		private File locateLibFile() throws FileNotFoundException {
			final File srcFile = FileLocator.findFile( AdcSystem.getLibraryDir(), name().toLowerCase(), null );

			if( srcFile==null )
				throw new FileNotFoundException( "Cannot find a scan library" );
			return( srcFile );
		}
	}

}
