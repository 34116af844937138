/*
 * Defines the command names and the system groups used to reach and compare PLC hardware. Each
 * SystemGroup pairs, position by position, a starting endpoint with a route kind and a comparison
 * target. It also runs its targets' diff functions on two AdcPlc values. Callers call
 * startIteration with an access level, then loop on nextStarter, reading currentStarter, getRoute
 * and currentTarget after each true result. The walk state lives on the enum constant, so every
 * caller using that constant shares it.
 */
package com.renlalio.common.model.system;

import com.renlalio.common.model.plc.AdcPlc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import unnamed.AppVersion;
import unnamed.PlcComparison;
import unnamed.DiffEntry;

public class SystemTypes {

	/**
	 * The constants carry no fields, so only their names and declaration order tell them apart;
	 * renaming or reordering changes name() and ordinal() for any code relying on them.
	 */
	public enum SystemCommand {
		NOP, 
		PING, 
		SET_RUN_LIGHT, 
		SET_RUN_LIGHT_ON,
		SET_RUN_LIGHT_OFF, 
		RESET, 
		RECONNECT, 
		CONNECT,
		CONNECT_MCAST,
		DISCONNECT,
		DISCONNECT_MCAST, 
		SET_IP_CONFIG,
		SET_IPCONFIG_MCAST, 
		SET_CPU_LED_ON, 
		SET_CPU_LED_ON_MCAST, 
		SET_CPU_LED_OFF, 
		SET_CPU_LED_OFF_MCAST, 
		RETRIEVE_USERS, 
		RETRIEVE_IO_CONFIG,
		RETRIEVE_MODULE_INFO, 
		START_SYSTEM_DISCOVERY,
		GET_SYSTEM_DISCOVERY_STATUS,
		GET_PORT_CONFIG,
		SET_PORT_CONFIG,
		START_PROJECT_DOWNLOAD,
		ABORT_PROJECT_DOWNLOAD,
		PROJECT_DOWNLOAD_DONE,
		START_PROJECT_UPLOAD,
		ABORT_PROJECT_UPLOAD,
		PROJECT_UPLOAD_DONE,
		START_FIRMWARE_DOWNLOAD,
		ABORT_FIRMWARE_DOWNLOAD,
		FIRMWARE_DOWNLOAD_DONE,
		MODIFY_FORCE_DATA_ENTRY, 
		QUERY_FORCE_DATA, 
		QUERY_ACTIVE_ALARM_DATA, 
		ACKNOWLEDGE_ALARM, 
		QUERY_HISTORICAL_ALARM_DATA,
		CLEAR_HISTORICAL_ALARM_DATA, 
		SCAN_REMOTE_COMMAND, 
		SET_CPU_MODE, 
		SET_CPU_VARIABLE, 
		GET_CPU_VARIABLE, 
		SET_MODULE,
		SET_DATA_GROUP_CONTENT,
		GET_DATA_GROUP_INFO, 
		SET_IND_DATA_GROUP_CONTENT, 
		GET_IND_DATA_GROUP_INFO, 
		UPDATE_DATA_INFO, 
		UPDATE_IND_DATA_INFO, 
		GET_SYSTEM_ID_DATA, 
		TRANSFER_MEMORY_DATA, 
		VALIDATE_SYSTEM_ID,
		CLEAR_SYSTEM_ID_DATA, 
		FIRMWARE_CONTROL, 
		FIRMWARE_FILE_AVAILABLE, 
		GET_IM_FIRMWARE_VERSION,
		CLEAR_ERROR_LOG, 
		CONFIGURE_HISTOGRAM, 
		START_STOP_HISTOGRAM, 
		GET_HISTOGRAM_DATA, 
		MODULE_CONTROL_COMMAND,
		CONNECT_GSDRIVE,
		DISCONNECT_GSDRIVE,
		SET_GSDRIVE_CONFIG,
		GET_GSDRIVE_CONFIG,
		START_GSDRIVE_DISCOVERY, 
		GET_GSDRIVE_DISCOVERY_STATUS,
		GET_SET_WORKING_DIRECTORY,
		CHANGE_WORKING_DIRECTORY,
		DELETE_DATA,
		CREATE_DIRECTORY,
		DELETE_DIRECTORY,
		GET_FILE,
		GET_FILE_STATUS,
		PUT_FILE,
		PUT_FILE_STATUS,
		FIND_FIRST_MATCHING,
		FIND_NEXT_MATCHING,
		SEND_A_CHUNK,
		RECEIVE_A_CHUNK,
		FIND_FILE, 
		GET_MOD_CONFIG_VERSION
	}

	/**
	 * starters and routes are parallel lists read by the same index, and currentTarget reads
	 * targets by that index too; startIteration's filter reads routes for every starter position,
	 * so routes must be at least as long as starters.
	 */
	public enum SystemGroup {
		ALL("System", Arrays.asList(Endpoint.system, Endpoint.system, Endpoint.gs), 
				Arrays.asList(RouteKind.cpu, RouteKind.scan, RouteKind.scan), EnumSet.allOf(DiffTarget.class)), 
		MAIN("CPU & GS Drive", Arrays.asList(Endpoint.system, Endpoint.gs), Arrays.asList(RouteKind.cpu, RouteKind.scan), EnumSet.of(DiffTarget.plc, DiffTarget.gs)), 
		PLC("CPU", Arrays.asList(Endpoint.system), Arrays.asList(RouteKind.cpu), EnumSet.of(DiffTarget.plc)), 
		/**
		 * GS reuses MAIN's starter and route list objects, which is possible because MAIN is
		 * constructed first; the two constants differ only in name and targets.
		 */
		GS("GS Drive", MAIN.starters, MAIN.routes, EnumSet.of(DiffTarget.gs)), 
		PX("Protos X", Arrays.asList(Endpoint.system), Arrays.asList(RouteKind.scan), EnumSet.of(DiffTarget.px)),
		AMC("AMC", Arrays.asList(Endpoint.system), Arrays.asList(RouteKind.cpu), EnumSet.of(DiffTarget.amc));

		/**
		 * plc and amc both run compareCpus and differ only in the boolean flag passed to it.
		 */
		public enum DiffTarget {
			plc("CPU", (myPlc, systemPlc) -> PlcComparison.compareCpus(myPlc, systemPlc, true)), 
			px("Protos X", "with less terminals", (myPlc, systemPlc) -> PlcComparison.compareProtosX(myPlc, systemPlc)),
			gs("GS drive", (myPlc, systemPlc) -> PlcComparison.compareGsDrives(myPlc, systemPlc)), 
			amc("AMC", (myPlc, systemPlc) -> PlcComparison.compareCpus(myPlc, systemPlc, false));
			private String label;
			private String solution; // how to solve the differences
			private BiFunction<AdcPlc, AdcPlc, List<DiffEntry>> diff;

			DiffTarget(String label, BiFunction<AdcPlc, AdcPlc, List<DiffEntry>> diff) {
				// Targets given no explicit solution get the fixed text "later"; of the shown
				// targets, only px supplies its own.
				this(label, "later", diff);
			}

			DiffTarget(String label, String solution, BiFunction<AdcPlc, AdcPlc, List<DiffEntry>> diff) {
				this.label = label;
				this.solution = solution;
				this.diff = diff;
			}

			public List<DiffEntry> computeDiff(AdcPlc myPlc, AdcPlc systemPlc) {
				return diff.apply(myPlc, systemPlc);
			}

			public String getSolution() {
				return solution;
			}

			@Override
			public String toString() {
				return label;
			}
		}

		public enum Endpoint {
			system, gs
		}

		public enum RouteKind {
			cpu, scan
		}
		
		private String name;
		private List<Endpoint> starters;
		private List<RouteKind> routes;
		private List<DiffTarget> targets;
		private int index;
		private Iterator<Integer> iter;

		/**
		 * Below AppVersion.SCAN_SUPPORT's integer value, startIteration and getRoutesFor drop
		 * every scan entry.
		 */
		public static boolean meetsAccessLevel(int level) {
			return (level >= AppVersion.SCAN_SUPPORT.getIntValue());
		}

		SystemGroup(String name, List<Endpoint> starters, List<RouteKind> routes, EnumSet<DiffTarget> targets) {
			this.name = name;
			this.starters = starters;
			this.routes = routes;
			// Copying the EnumSet fixes the targets in declaration order (plc, px, gs, amc), which
			// is the order currentTarget indexes and computeDiffs reports in.
			this.targets = new ArrayList<>(targets);
		}

		public boolean matchesAnyTarget(DiffTarget... matchers) {
			return Stream.of(matchers).anyMatch(m -> targets.contains(m));
		}

		/**
		 * Example for ALL: below the scan level only position 0 passes, giving (system, cpu, plc);
		 * at or above it positions 0, 1 and 2 give (system, cpu, plc), (system, scan, px) and (gs,
		 * scan, gs), and amc at position 3 is never reached.
		 */
		public void startIteration(int level) {
			index = 0;
			iter = IntStream.range(0, starters.size()).filter(i -> meetsAccessLevel(level) || routes.get(i) != RouteKind.scan)
					.iterator();
		}

		public boolean nextStarter() {
			boolean hasNext = iter.hasNext();
			if (hasNext)
				index = iter.next();
			return hasNext;
		}
		
		public Endpoint currentStarter() {
			return (index < starters.size()) ? starters.get(index) : null;
		}

		public RouteKind getRoute() {
			return (index < routes.size()) ? routes.get(index) : null;
		}

		/**
		 * The GS drive starter gets the gs target wherever it sits (GS has two starters but one
		 * target); otherwise the target at the starter's position, or null past the targets list.
		 */
		public DiffTarget currentTarget() {
			if (currentStarter() == Endpoint.gs && targets.contains(DiffTarget.gs))
				return DiffTarget.gs;
			return (index < targets.size()) ? targets.get(index) : null;
		}

		public List<DiffEntry> computeDiffs(AdcPlc myPlc, AdcPlc systemPlc) {
			return targets.stream().flatMap(t -> t.computeDiff(myPlc, systemPlc).stream()).collect(Collectors.toList());
		}
		
		public Set<RouteKind> getRoutesFor(int level) {
			// The TreeSet drops repeated route kinds and orders them cpu before scan: ALL gives
			// {cpu, scan} at a scan-capable level and {cpu} below it, while PX below it gives an
			// empty set.
			return routes.stream().filter(r -> (meetsAccessLevel(level) || r != RouteKind.scan))
				.collect(Collectors.toCollection(TreeSet::new));
		}

		@Override
		public String toString() {
			return name;
		}
	}
	
}
