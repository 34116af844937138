/*
 * Runs two blocking jobs against one controller link and reports the outcome as an integer code.
 * updateProject transfers a saved project; updateFromDevice scans the connected modules and pushes
 * firmware to those matching a location filter. In both, the caller waits in waitDone until a
 * reply callback calls signalDone, and callbacks record failures in the shared resultCode. A
 * nonzero code makes waitDone throw UpdateException, which unwinds to the entry point, and the
 * entry point returns resultCode.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FirmwarePackage;
import com.renlalio.common.model.ftp.ModuleReplyData;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.monitor.ModuleVersionInfo;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.security.AdcAllowedModes;
import com.renlalio.common.model.system.SystemResult;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class FirmwareUpdater {

	/**
	 * Unchecked and empty; it is thrown only after resultCode is set, so the catching entry point
	 * can simply return that code.
	 */
	private static class UpdateException extends RuntimeException {

	}

	/**
	 * 0 means success; failure paths store their code here before unwinding.
	 */
	private int resultCode;
	private AdcProjectLink projectLink;
	/**
	 * Completion flags, one per wait slot. TransferListener allocates one and ModuleFwChecker two,
	 * so one of them must be constructed before clearDone or waitDone is used.
	 */
	private boolean[] transferDone;

	public FirmwareUpdater(String ipAddress) {
		// The one-element array lets the callback clear the flag, so only the first link with a
		// matching IP is stored. A null projectLink when fetchLink runs maps to code 10.
		final boolean[] searching = { true };
		DeviceFinder.getInstance().findLinks(null, false, true, (link, data) -> {
			AdcProjectLink projectLink = (AdcProjectLink) data.getData();
			if (projectLink == null || !projectLink.getIpAddress().equals(ipAddress) || !searching[0])
				return;
			this.projectLink = projectLink;
			searching[0] = false;
		});
	}

	public FirmwareUpdater(AdcProjectLink link) {
		projectLink = link;
	}

	/**
	 * Returns 1 for an unreadable project path or a project that fails to open, and 2 when
	 * firmwarePath is not usable as a directory. Otherwise the steps run strictly in order:
	 * connect, wait for State, load, wait for RunTimeMode, transfer.
	 */
	public int updateProject(String projectPath, String firmwarePath, boolean noMove) {
		File workingDir = null;
		if (projectPath == null || !(workingDir = new File(projectPath)).canRead())
			return 1;
		File firmwareDir = null;
		// A null or empty firmwarePath leaves firmwareDir null. If mkdirs fails, the isDirectory
		// test below catches it.
		if (firmwarePath != null && !firmwarePath.isEmpty() && !(firmwareDir = new File(firmwarePath)).exists())
			firmwareDir.mkdirs();
		if (firmwareDir != null && !firmwareDir.isDirectory())
			return 2;

		AdcProject project = null;
		AdcProjectLink link = null;
		try {
			if ((project = ProjectArchiveManager.openProjectFile(workingDir, false, true)) == null)
				return 1;
			EventBus.post(new ProjectEvents.DocumentEvent2(project, ProjectEvents.DocumentEvent2.DocumentAction.OPENED));
			OnlineState.setMode(1);
		} catch (Exception exc) {
			return 1;
		}

		// One flag and monitor are shared: onPropertyChanged sets the flag and notifies, and
		// waitForEvent blocks until the flag is set, then runs the cleanup while holding the lock.
		final boolean[] operating = { false };
		BiConsumer<PropertyChangeEvent, String> onPropertyChanged = (event, property) -> {
			if (event.getPropertyName().equals(property)) {
				synchronized (operating) {
					operating[0] = true;
					operating.notify();
				}
			}
		};

		Consumer<Runnable> waitForEvent = (runner) -> {
			synchronized (operating) {
				while (!operating[0]) {
					try {
						operating.wait();
					} catch (InterruptedException exc) {
					}
				}
				runner.run();
			}
		};

		PropertyChangeListener stateListener = event -> onPropertyChanged.accept(event, "State");
		// The listener is added before connecting so that a State change fired during fetchLink is
		// not missed.
		PlcManager.addListener(stateListener);
		try {
			link = fetchLink(false);
		} catch (UpdateException exc) {
			PlcManager.removeListener(stateListener);
			return resultCode;
		}
		waitForEvent.accept(() -> PlcManager.removeListener(stateListener));

		// Without this reset, the second wait would return at once on the flag left by the State
		// change.
		operating[0] = false;
		PropertyChangeListener modeListener = event -> onPropertyChanged.accept(event,
				"RunTimeMode");
		AdcAllowedModes.AddPropertyChangeListener(modeListener);
		PlcManager.loadProject(project, link, false);
		waitForEvent.accept(() -> AdcAllowedModes.RemovePropertyChangeListener(modeListener));

		int xferMode = 0;
		if (noMove) {
			// noMove requires both calls to return 0; otherwise the link is dropped and 22 is
			// returned.
			if (AdcAllowedModes.IsRunTimeEditAllowed() != 0 || PlcManager.getState() != 0) {
				PlcController.disconnect(link);
				return 22;
			}
			xferMode = 1;
		}

		FtpRequestData transferData = new FtpRequestData();
		transferData.setProject(project);
		transferData.setLink(link);
		transferData.setTransferMode(xferMode);
		transferData.setTransferRate(0);
		transferData.setDocOption(GridSettings.isEnabled() ? 1 : 0);

		TransferListener listener = new TransferListener(transferData, firmwareDir);
		transferData.setModel(listener);

		try {
			if (ProjectTransferService.verifyModuleConfigs(transferData)) {
				// The flag is cleared before starting so that an early reply is not lost. The
				// finally block disconnects in every outcome.
				clearDone(0);
				listener.startTransfer();
				waitDone(0);
			}
		} catch (UpdateException ignore) {
		} finally {
			PlcController.disconnect(link);
		}

		return resultCode;
	}

	/**
	 * The steps connect, validate, scan and update run in order. A NumberFormatException, which
	 * LocationFilter raises for a malformed filter, becomes code 3.
	 */
	public int updateFromDevice(String firmwarePath, String locationFilter) {
		ModuleFwChecker helper = null;
		try {
			helper = new ModuleFwChecker(firmwarePath, locationFilter);
			helper.connect();
			helper.validateLink();
			helper.sendModuleInfo();
			if (helper.hasPendingModules()) {
				clearDone(0);
				// Clearing projectLink hands the link to updateModules, so destroy no longer
				// disconnects it.
				AdcProjectLink link = projectLink;
				projectLink = null;
				helper.updateModules(link, (paramSet) -> {
					// A non-empty parameter set turns a successful run into code 40. An earlier
					// error code is kept.
					if (!paramSet.isEmpty() && resultCode == 0)
						resultCode = 40;
					signalDone(0);
				});
				waitDone(0);
			}
		} catch (NumberFormatException exc) {
			resultCode = 3;
		} catch (UpdateException ignore) {
		} finally {
			if (helper != null)
				helper.destroy();
		}
		return resultCode;
	}

	private AdcProjectLink fetchLink(boolean skipModeCheck) {
		// A missing link becomes a synthetic status 600, which maps to code 10. Statuses 2 and 15
		// disconnect and give 12 unless skipModeCheck is set. Statuses 800, 905 and 908 give 13,
		// 11 and 12; for example, 905 sets 11 and throws. Any other status returns the reply's
		// link.
		SystemResult result = projectLink == null ? new SystemResult(600)
				: PlcController.connect(projectLink);
		switch (result.getCode()) {
		case 2:
		case 15:
			if (skipModeCheck)
				break;
			PlcController.disconnect((AdcProjectLink) result.getData());
			resultCode = 12;
			throw new UpdateException();
		case 600:
			resultCode = 10;
			throw new UpdateException();
		case 800:
			resultCode = 13;
			throw new UpdateException();
		case 905:
			resultCode = 11;
			throw new UpdateException();
		case 908:
			resultCode = 12;
			throw new UpdateException();
		default:
			break;
		}
		return (AdcProjectLink) result.getData();
	}

	private void clearDone(int idx) {
		transferDone[idx] = false;
	}

	synchronized private void waitDone(int idx) {
		// The flag is checked again after every wake. Once released, a nonzero resultCode throws,
		// so any callback error aborts the waiting caller.
		while (!transferDone[idx]) {
			try {
				wait();
			} catch (InterruptedException exc) {
			}
		}
		if (resultCode != 0)
			throw new UpdateException();
	}

	synchronized private void signalDone(int idx) {
		transferDone[idx] = true;
		this.notify();
	}

	private class TransferListener extends ProjectArchiveManager.AbstractProjectTransfer {

		private TransferListener(FtpRequestData data, File workingDir) {
			super(data, false);
			transferDone = new boolean[1];
			setTransferDir(workingDir);
		}

		@Override
		public void handleFtpReply(Object eventSource, FtpReplyData reply) {
			int status = reply.getStatus();
			// These statuses return without setting a code or signalling, so the caller keeps
			// waiting.
			if (status == 13 || status == 850 || status == 851 || status == 852 || status == 853 || status == 854)
				return;
			// Status 0 resets the code to 0; any final status not listed maps to 33.
			switch (status) {
			case 0:
				resultCode = 0;
				break;
			case 10:
				resultCode = 31;
				break;
			case 803:
				resultCode = 34;
				break;
			case 807:
				resultCode = 20;
				break;
			case 808:
				resultCode = 21;
				break;
			case 816:
				resultCode = 2;
				break;
			case 817:
				resultCode = 30;
				break;
			case 903:
				resultCode = 32;
				break;
			case 906:
				resultCode = 14;
				break;
			default:
				resultCode = 33;
				break;
			}

			closeSession();
			// If a transfer is still active after finishTransfer, a RunCpuCommand is issued and
			// the waiter is released only from that command's reply.
			if (isTransferring()) {
				new RunCpuCommand(new ReplyHandler() {
					@Override
					public void handleReply(Object source, Reply reply) {
						signalDone(0);
					}
				}).run();
			} else
				signalDone(0);
		}

		@Override
		public void handleReply(Object source, Reply reply) {
			registerTransfer(reply.getRequestId());
		}

	}

	private class ModuleFwChecker extends ProjectArchiveManager.AbstractFirmwareUpdater {

		private FirmwarePackage firmwareSet;
		private LocationFilter locationFilter;
		private File firmwareFile;
		private LinkedList<AdcModuleFwInfo> moduleFwList = new LinkedList<>();
		private TreeMap<AdcModuleKey, Integer> moduleKeys = new TreeMap<>();

		/**
		 * The filter is parsed before the firmware file is checked, so a bad filter fails first.
		 * An unreadable firmware path gives code 1.
		 */
		private ModuleFwChecker(String firmwarePath, String locationFilter) {
			this.locationFilter = new LocationFilter(locationFilter);
			transferDone = new boolean[2];
			if (firmwarePath == null || !(firmwareFile = new File(firmwarePath)).canRead()) {
				resultCode = 1;
				throw new UpdateException();
			}

			loadFirmware();
		}

		private void loadFirmware() {
			// The package uses the link's firmware id only when a link is known. An empty or
			// incompatible package gives code 1.
			firmwareSet = new FirmwarePackage(firmwareFile, projectLink != null ? new AdcVersionId(projectLink.getFirmwareId()) : null);
			if (firmwareSet.isEmpty() || firmwareSet.isIncompatible()) {
				resultCode = 1;
				throw new UpdateException();
			}
		}

		private void connect() {
			// fetchLink tolerates statuses 2 and 15 here. onOnlineChanged releases slot 0 and
			// onSwitchChanged releases slot 1. The firmware is then reloaded because projectLink
			// now supplies the firmware id.
			clearDone(0);
			clearDone(1);
			fetchLink(true);
			waitDone(0);
			waitDone(1);
			loadFirmware();
		}

		@Override
		public void destroy() {
			super.destroy();
			if (projectLink != null)
				PlcController.disconnect(projectLink);
		}

		private void validateLink() {
			onLinkChanged(projectLink);
			if (resultCode != 0)
				throw new UpdateException();
		}

		private void sendModuleInfo() {
			// With no matching modules, the code is set to 23 and no update is started.
			if (moduleKeys.isEmpty()) {
				resultCode = 23;
				return;
			}
			clearDone(0);
			String cpuPart = projectLink.getPartNumber();
			AdcModuleKey cpuKey = AdcModuleKey.CpuModuleKey();
			AdcModuleFwInfo cpuModule = new AdcModuleFwInfo(cpuPart, cpuKey, AdcModuleDefine.getModelDef(cpuPart).getId());
			// Entries follow the TreeMap's key order. The CPU key is replaced by cpuModule, which
			// is built from the link's part number.
			moduleKeys.forEach((k, v) -> moduleFwList.add(k.isCpuModule() ? cpuModule : new AdcModuleFwInfo(AdcModuleDefine.getPartNumber(v), k, v)));
			startFirmwareUpdate(projectLink, moduleFwList, firmwareSet, cpuModule, true);
			waitDone(0);
		}

		@Override
		protected void onFirmwareDone() {
		}

		@Override
		protected void onMonitorReply(ModuleVersionInfo reply) {
		}

		@Override
		protected synchronized void onOnlineChanged(AdcProjectLink link) {
			projectLink = link;
			if (link == null)
				resultCode = 32;
			else if (!link.isCpuConnection())
				resultCode = 15;
			signalDone(0);
		}

		@Override
		protected void onSwitchChanged(int switchValue) {
			if (switchValue == 0)
				resultCode = 16;
			signalDone(1);
		}

		@Override
		protected void onFullMode() {

			byte[] baseCounts = new PlcController().fetchIoConfig(projectLink);
			// baseCounts holds one count per group. Every group with a positive count is scanned
			// base by base, from 1 up to that count.
			IntStream.range(0, baseCounts.length).filter(i -> baseCounts[i] > 0).forEach(group -> {
				IntStream.range(1, baseCounts[group] + 1).forEach(baseIndex -> {
					int[] slotIds = new PlcController().fetchRangeConfig(projectLink, group, baseIndex);
					if (slotIds.length < 3) {
						resultCode = 17;
						throw new UpdateException();
					}
					// entry 1 is skipped; entries from 2 on are slots of the base
					IntStream.range(0, slotIds.length).filter(slot -> slot != 1).forEach(slotEx -> {
						// Entry 2 on base 1 becomes base 0, and entry k from 2 on becomes slot
						// k-2. On base 1, entry 0 gives (group,1,0), entry 2 gives (group,0,0) and
						// entry 5 gives (group,1,3).
						AdcModuleKey.Location location = new AdcModuleKey.Location(
								group,
								slotEx == 2 && baseIndex == 1 ? 0 : baseIndex,
								slotEx > 1 ? slotEx - 2 : slotEx);
						AdcModuleKey moduleKey = new AdcModuleKey(location, false);
						// An empty slot matters only under an exact filter that matches it, giving
						// 23. An occupied slot outside the filter is skipped. An id found in the
						// package is recorded; an unknown id under an exact filter gives 24.
						if (slotIds == null || slotIds[slotEx] == 0) {
							if (locationFilter.hasExactRange() && locationFilter.matchesLocation(location))
								resultCode = 23;
						} else if (!locationFilter.matchesLocation(location))
							return;
						else if (firmwareSet.getModuleIds().contains(slotIds[slotEx]))
							moduleKeys.put(moduleKey, slotIds[slotEx]);
						else if (locationFilter.hasExactRange())
							resultCode = 24;
					});

				});
			});
		}

		@Override
		protected void onModuleSelected(int moduleId, String location) {
			// The CPU is recorded only when the filter accepts its location; otherwise the code
			// becomes 25.
			if (!locationFilter.matchesLocation(AdcModuleKey.CpuModuleKey().getLocation()))
				resultCode = 25;
			else
				moduleKeys.put(AdcModuleKey.CpuModuleKey(), Integer.valueOf(moduleId));
		}

		@Override
		protected void onSyncStatus(ModuleReplyData status) {
		}

		@Override
		protected void onRetryStatus(ModuleReplyData status) {
		}

		@Override
		protected void onSucceeded(ModuleReplyData status) {
			// Slot 0 is released only when the module is the first list entry or absent from the
			// list (indexOf gives -1).
			if (moduleFwList.indexOf(status.getModuleInfo()) <= 0)
				signalDone(0);
		}

		@Override
		protected void onFailed(ModuleReplyData status) {
			if (moduleFwList.indexOf(status.getModuleInfo()) <= 0)
				signalDone(0);
		}

		@Override
		protected void onProgress(ModuleReplyData status) {
			// Unlisted progress statuses leave resultCode unchanged.
			switch (status.getStatus()) {
			case 10:
				resultCode = 36;
				break;
			case 802:
				resultCode = 35;
				break;
			case 808:
				resultCode = 21;
				break;
			case 809:
			case 810:
			case 811:
				resultCode = 33;
				break;
			case 813:
				resultCode = 34;
				break;
			default:
				break;
			}
		}
	}

	public static class LocationFilter {

		private static final Pattern LOCATION_PATTERN;
		static {
			// The three fields are group, base and slot, written with no separator. Each is a hex
			// value, '*' or a bracketed list of hex values and ranges. Each field pattern holds
			// five capture groups, hence groups 1, 6 and 11. For example, "[0-2]03" selects groups
			// 0 to 2, base 0, slot 3.
			String spec = "\\[([0-9a-fA-F]+(-[0-9a-fA-F]+)?(,[0-9a-fA-F]+(-[0-9a-fA-F]+)?)*)\\]";
			LOCATION_PATTERN = Pattern
					.compile("([0-6]?[0-9a-fA-F]|\\*|" + spec + ")([0-5]|\\*|" + spec + ")([0-9a-fA-F]|\\*|" + spec + ")");
		}

		private List<int[]> groupRanges, baseRanges, slotRanges;

		public LocationFilter(String filterString) {
			Matcher matcher = LOCATION_PATTERN.matcher(filterString);
			if (!matcher.matches())
				throw new NumberFormatException();
			// Values are read as hex and bounded per field: group 0 to 99, base 0 to 5, slot 0 to
			// 15. Anything outside throws NumberFormatException.
			groupRanges = parseRanges(matcher.group(1), 0, 99);
			baseRanges = parseRanges(matcher.group(6), 0, 5);
			slotRanges = parseRanges(matcher.group(11), 0, 15);
		}

		public boolean matchesLocation(AdcModuleKey.Location location) {
			BiPredicate<List<int[]>, Integer> inRange = (ranges, value) -> {
				return ranges.stream().anyMatch(vr -> value >= vr[0] && value <= vr[1]);
			};
			return inRange.test(groupRanges, location.getGroup())
					&& inRange.test(baseRanges, location.getBase())
					&& inRange.test(slotRanges, location.getSlot());
		}

		public boolean hasExactRange() {
			// This is true only when every field has a single-value range. For example, "1*3"
			// gives false because '*' makes base the range 0 to 5.
			Predicate<List<int[]>> isExactRange = (ranges) -> {
				return ranges.stream().allMatch(vr -> vr[0] == vr[1]);
			};
			return isExactRange.test(groupRanges) && isExactRange.test(baseRanges) && isExactRange.test(slotRanges);
		}

		private List<int[]> parseRanges(String str, int start, int end) {
			// '*' becomes one range from 0 to end, and a bare value becomes a range holding just
			// that value.
			if (str.equals("*"))
				return Arrays.asList(new int[][] { { 0, end } });
			else if (!str.startsWith("["))
				return Arrays.asList(new int[][] { { parseIndex(str, start, end), parseIndex(str, start, end) } });
			return Stream.of(str.substring(1, str.length() - 1).split(",")).map(value -> {
				String[] range = value.split("-");
				int range0 = parseIndex(range[0], start, end);
				if (range.length < 2)
					return new int[] { range0, range0 };
				int range1 = parseIndex(range[1], start, end);
				// A reversed range such as "5-3" throws NumberFormatException.
				if (range1 < range0)
					throw new NumberFormatException();
				return new int[] { range0, range1 };
			}).collect(Collectors.toList());
		}

		private int parseIndex(String str, int start, int end) {
			int index = Integer.parseInt(str, 16);
			if (index < start || index > end)
				throw new NumberFormatException();
			return index;
		}

	}
}
