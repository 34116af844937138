/*
 * Validates a PLC project's hardware setup and capacity limits, turns each configured module and
 * device into a setup statement, and holds the shared state used while compiling ladder rungs into
 * statements and register-backed operands. The constructor checks logger tags, tag memory and
 * retentive size, then builds the code factories, memory map, scan area and register banks.
 * setup() must run after it: it validates capacities and network, HMI and feature settings, builds
 * the force entries and registers the setup statements. Errors from every stage go into one sorted
 * list through addError, and an error of Severity.fault also aborts by throwing. During rung
 * compilation, compileBlock recursively ORs enable inputs using the task, rung and scan-area state
 * that callers set; mapAddress later lays out all register banks in a fixed order.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_AFL;
import com.renlalio.common.model.instruction.AdcInst_EMSG;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCommInterfaceModule;
import com.renlalio.common.model.plc.AdcConfigInterfaceModule;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcGs1DriveModule;
import com.renlalio.common.model.plc.AdcGs2DriveModule;
import com.renlalio.common.model.plc.AdcGs3DriveModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcInternalServerModule;
import com.renlalio.common.model.plc.AdcMQTTClient;
import com.renlalio.common.model.plc.AdcMQTTDevice;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.plc.HybridHsInputModule;
import com.renlalio.common.model.plc.InternetServiceSMTP;
import com.renlalio.common.model.plc.InternetServiceSNTP;
import com.renlalio.common.model.plc.PeerSync;
import com.renlalio.common.model.plc.ResourceUsageKeeper;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.gs20.AdcGs20DriveModule;
import com.renlalio.common.model.plc.gs4.AdcGs4DriveModule;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.plc.hsio.AdcHsInputModule;
import com.renlalio.common.model.plc.hsio.AdcHsOutputModule;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.plc.px.PxSystem;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcStage;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcLocalTag;
import com.renlalio.common.model.tag.AdcTag;

import unnamed.CompileException.ErrorCode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.IntStream;

/**
 * This class performs module setup and adds the statements for compiling a
 * project.
 *
 */
public class ProjectCompiler {
    /**
     * Maps a module class to the factory that builds its setup statement. The LinkedHashMap keeps
     * registration order, and setupGroupModules relies on that order: the first registered class
     * that the module is an instance of wins.
     */
    private static LinkedHashMap<Class<?>, SetupFactory> setupFactories = new LinkedHashMap<Class<?>, SetupFactory>();

    static {
        // Each registration passes the class itself, so the inner lambda can narrow the AdcModule
        // argument with type.cast before calling the typed setup constructor. setupGroupModules
        // checks isInstance first, so the cast matches. HybridHsInputModule is registered ahead of
        // AdcHsInputModule, so it is tried first.
        registerSetupFactory(HybridHsInputModule.class, (type) -> (compiler, module, groupIndex, baseIndex, slotIndex) -> {
            return new HybridHsInputSetup(compiler, type.cast(module), groupIndex, baseIndex, slotIndex);
        });
        registerSetupFactory(AdcHsInputModule.class, (type) -> (compiler, module, groupIndex, baseIndex, slotIndex) -> {
            return new HsInputSetup(compiler, type.cast(module), groupIndex, baseIndex, slotIndex);
        });
        registerSetupFactory(AdcHsOutputModule.class, (type) -> (compiler, module, groupIndex, baseIndex, slotIndex) -> {
            return new HsOutputSetup(compiler, type.cast(module), groupIndex, baseIndex, slotIndex);
        });
        registerSetupFactory(AdcAmcModule.class, (type) -> (compiler, module, groupIndex, baseIndex, slotIndex) -> {
            return new AmcSetup(compiler, type.cast(module), groupIndex, baseIndex, slotIndex);
        });
    }

    /** compile errors, kept sorted */

    private ArrayList<CompileException> errors = new ArrayList<CompileException>();

    /** flag to enable/disable forcing logic */
    private boolean forceEnabled = false;
    /**
     * Like forceEnabled, this is only stored here and read back through its getter; callers decide
     * what it controls.
     */
    private boolean forceWriteEnabled = false;

    /**
     * Identity of the task being compiled, set by callers. getTaskId packs number and type, and
     * truncateErrorsAfter matches errors by taskName, so these must be set before per-task
     * compilation.
     */
    private int taskType = -1;
    private int taskNumber = -1;
    private String taskName = "\0";

    /**
     * Null until a caller sets a block through setBlockContext.
     */
    private AbstractInstruction blockContext = null;

    private HashMap<RllElement, Integer> rllIndexMap = new HashMap<RllElement, Integer>();

    /** lookup table for tag names and tag objects */
    private TagNameDictionary tagDictionary;

    /** lookup table for force entries */
    private HashMap<String, Vector<ForceEntry>> forceEntriesByName = new HashMap<String, Vector<ForceEntry>>();

    /**
     * Rung currently being compiled. getRungNumber and getRungLocation fall back to zero when it
     * is null, but assignRungLocation, getRungBounds and compileBlock dereference it, so a rung
     * must be set first.
     */
    private RungElement currentRung = null;

    /**
     * This and the fields below are created in the constructor only when a project is given. With
     * a null project they stay null.
     */
    private CodeFactory codeFactory;

    private CommandCodeMap helperFactory;

    private MemoryMap memoryMap;

    private ScanArea scanArea;

    /**
     * Root register banks. The constant and static banks are built with the extra true flag. The
     * array-element and main-task banks serve code outside any scan area.
     */
    private RegisterBank constRegs;
    private RegisterBank staticRegs;
    private RegisterBank arrayElemRegs;
    private RegisterBank mainTaskRegs;
    /**
     * Per-scan-area banks keyed by scan id, created lazily by getOrCreateRegs. A TreeMap keeps
     * iteration in key order, so mapAddress and dumpRegisters visit the banks deterministically.
     */
    private TreeMap<String, RegisterBank> subtaskRegs;
    private TreeMap<String, RegisterBank> subtaskArrayRegs;

    private TaskSchedule taskSchedule;

    /**
     * Shared constant operands created on first use. getMinusOneOperand keeps the boolean variant
     * in slot 0 and the variant for every other category in slot 1.
     */
    private InstructionOperand oneOperand = null;
    private InstructionOperand tempOperand = null;
    private InstructionOperand nullOperand = null;
    private InstructionOperand minusOneOperands[] = new InstructionOperand[2];

    /**
     * Compile mode. isOnlineMode treats 9 as online, and the constructor handles mode 1 separately
     * in its tag memory check.
     */
    private int mode = 9;

    private AdcProject project = null;

    /**
     * Distance from the system memory start to the end address last passed to setDataSize.
     */
    private int dataSize = 0;

    private SharedState sharedState;

    private AdcStage stage = null;

    private int stageIndex = 1;

    /** map of instruction classes with their corresponding init instructions */
    private HashMap<Class<? extends CommandInstruction>, InitBaseInstruction> statementHandlers;

    /** map of instruction classes with the number of statements associated with them */
    private HashMap<Class<? extends CommandInstruction>, Integer> statementCounts;

    /** map of statement keys paired with statement instructions */
    private HashMap<String, CommandInstruction> statementsByName;

    /** collection of force tag names indicating the force tags that are actually being forced */
    private HashSet<String> forcedTagNames;

    /** list of scan strings which are used in the project */
    private ArrayList<ValueOperand> scanStrings;
    /**
     * Count and summed memory size of the strings kept in scanStrings. Strings added while a scan
     * area is active are counted by the ScanArea instead.
     */
    private int scanStringCount;
    private int scanStringSize;

    /**
     * Builds the compiler and runs project-level checks. With a null project it only initializes
     * the collections and returns, leaving the factories, memory map and register banks null. Any
     * exception during the checks or construction is recorded as INTERNAL_ERROR instead of
     * propagating. This includes the RuntimeException that addError throws for Severity.fault.
     * Callers must therefore inspect getErrors rather than expect an exception.
     */
    protected ProjectCompiler(AdcProject project, int mode) {
        statementHandlers = new HashMap<Class<? extends CommandInstruction>, InitBaseInstruction>();
        statementCounts = new HashMap<Class<? extends CommandInstruction>, Integer>();
        statementsByName = new HashMap<String, CommandInstruction>();
        forcedTagNames = new HashSet<String>();
        scanStrings = new ArrayList<ValueOperand>();
        scanStringCount = 0;
        scanStringSize = 0;

        this.project = project;
        this.mode = mode;

        // Everything below dereferences project.
        if (project == null)
            return;

        // The dictionary is needed by the logger checks that follow and later by findTag.
        try {
            // this generates the dictionary for the tag names
            tagDictionary = project.getTagnameDictionary();

            /** data logger error/warning checks */
            AdcPlcLoggerData loggerData = project.getLoggerData();
            // check for null and invalid project logger tags
            if (loggerData.getLoggingType() == 2) {
                // The event bit tag is only examined when the logging type is 2; for any other
                // type just the data tags below are checked.
                AdcAbstractTag eventTag = loggerData.getEventBitTag();
                // For an array-indexed event tag, the check applies to the array's base tag, so an
                // element is validated by its array's name.
                if (eventTag instanceof AdcArrayTag) {
                    // assume base tag is a tag ref for array indexed tags
                    eventTag = ((AdcArrayTag) eventTag).getArrayTagRef().getTag();
                }

                // event tag error checking
                String eventTagName = null;
                // The name is read inside the condition only when the tag is non-null. For a null
                // tag, eventTagName stays null, so the dictionary check below is skipped and only
                // NULL_TAG is reported.
                if (eventTag == null || (eventTagName = eventTag.getTagName()).isEmpty()) {
                    addErrorKind(ErrorCode.NULL_TAG, "data logger event bit", 1);
                }
                if (eventTagName != null && !tagDictionary.containsTagName(eventTagName)) {
                    addErrorKind(ErrorCode.UNDEFINED_LOGGER_TAG, eventTagName);
                }
            }
            // data tag error checking
            for (AdcAbstractTag tag : loggerData.getValidatedTags()) {
                // Unlike the event tag, null or unnamed data tags are skipped without an error.
                // Only named tags missing from the dictionary are reported.
                if (tag instanceof AdcArrayTag) {
                    // assume base tag is a tag ref for array indexed tags
                    tag = ((AdcArrayTag) tag).getArrayTagRef().getTag();
                }
                String dataTagName;
                if (tag == null || (dataTagName = tag.getTagName()).isEmpty()) {
                    continue;
                }
                if (!tagDictionary.containsTagName(dataTagName)) {
                    addErrorKind(ErrorCode.UNDEFINED_LOGGER_TAG, dataTagName);
                }
            }

            // In mode 1, tag memory is tested for overflow, and memSpec is filled with three
            // message values. Every other mode recomputes the tag memory sizes instead.
            if (this.mode == 1) {
                String memSpec[] = new String[3];
                if (project.tagMemOverflow(memSpec)) {
                    // The cast to Object[] passes the array as the varargs array itself, so the
                    // message gets three arguments rather than one.
                    addErrorKind(ErrorCode.TAG_MEM_OVERFLOW, (Object[])memSpec);
                }
            } else {
                project.updateTagMemSizes();
            }

            /** retentive tag capacity error checking */
            try {
                // Caught and passed to addError, so an oversized retentive area is recorded
                // without stopping construction.
                checkRetentiveTagSize(this.project);
            } catch (CompileException ce) {
                addError(ce);
            }

            this.project.resetSymbolTagsUsed();

            codeFactory = new CodeFactory();
            // CommandCodeMap and the objects below all receive this compiler, so they are created
            // only after the checks above have run.
            helperFactory = new CommandCodeMap(this);

            // The memory map runs from the system memory start to the project memory start, both
            // read from the CPU settings.
            memoryMap = new MemoryMap(this, getSysMemStartAddr(), getProjMemStartAddr());
            scanArea = new ScanArea();

            // Prefixes C, S, A and R label the constant, static, array-element and main-task
            // banks. Subtask banks are added later on demand.
            constRegs = new RegisterBank(this, "C", true);
            staticRegs = new RegisterBank(this, "S", true);
            arrayElemRegs = new RegisterBank(this, "A");
            mainTaskRegs = new RegisterBank(this, "R");
            subtaskRegs = new TreeMap<String, RegisterBank>();
            subtaskArrayRegs = new TreeMap<String, RegisterBank>();

            taskSchedule = new TaskSchedule(this);
            sharedState = new SharedState(this);
        }
        catch (Exception ex) {
            // Catches any exception from the block above. A failure part-way leaves later fields
            // null, and setup or compilation may then fail on them.
            addExceptionError(ErrorCode.INTERNAL_ERROR, ex);
        }
    }

    /**
     * Registers a setup statement factory for a hardware module class, so that a setup
     * statement is created for each module of that class in the hardware configuration.
     *
     * @param clsType    the hardware module class or interface associated with the setup statement factory
     * @param factory    a function that creates the setup statement factory for the given module class
     *
     * @see SetupFactory
     */
    private static <T> void registerSetupFactory(Class<T> clsType, Function<Class<T>, SetupFactory> factory) {
        // The factory function is applied once, with the class, so each entry stores a ready
        // SetupFactory. Registering the same class again replaces the factory but keeps the
        // class's original position in the map.
        setupFactories.put(clsType, factory.apply(clsType));
    }

    /**
     * Free data memory is the CPU's maximum data size minus the scan word area and the region
     * between system and project memory start. For example, a maximum of 0x20000, a scan word size
     * of 0x1000 and starts of 0x1000 and 0x3000 give 0x20000 - 0x1000 - 0x2000 = 0x1D000.
     * Integer.decode accepts decimal values as well as 0x-prefixed hex values.
     */
    public static int getFreeDataMemory(AdcProject project) {
        final AdcCpuModule cpuModule = project.getPlcConfig().getCpuModule();
        final int sysMemStartAddr = Integer.decode(lookupCpuSetting(cpuModule, CpuSetting.SYS_MEM_START_ADDR));
        final int projMemStartAddr = Integer.decode(lookupCpuSetting(cpuModule, CpuSetting.PROJ_MEM_START_ADDR));
        final int scanWordMemSize = Integer.decode(lookupCpuSetting(cpuModule, CpuSetting.SCAN_WORD_MAX_MEM_SIZE));
        final int maxDataSize = Integer.decode(lookupCpuSetting(cpuModule, CpuSetting.DATA_MAX_SIZE));
        return maxDataSize - scanWordMemSize - (projMemStartAddr - sysMemStartAddr);
    }

    /**
     * Returns the default SRAM size for the specified project's CPU.
     *
     * @param project  the project whose CPU's SRAM size is retrieved
     *
     * @return  the default SRAM size
     *
     * @see AdcCpuModule#getSramSize(int)
     */
    public static int getDefaultSramSize(AdcProject project) {
        AdcCpuModule cpuModule = project.getPlcConfig().getCpuModule();
        // The CPU setting is an index into the CPU's SRAM sizes, not a size; getSramSize maps it
        // to the size.
        return cpuModule.getSramSize(Integer.decode(lookupCpuSetting(cpuModule, CpuSetting.DEFAULT_SRAM_SIZE_INDEX)));
    }

    /**
     * Checks whether the specified project's retentive tags exceed the default SRAM size
     * of the project's CPU.
     *
     * @param project  the project whose retentive tag size is checked
     *
     * @throws CompileException  if the retentive tag size exceeds the limit defined for the CPU
     *
     * @see AdcProject#getSizeOfRetentiveTags()
     */
    public static void checkRetentiveTagSize(AdcProject project) throws CompileException {
        AdcCpuModule cpuModule = project.getPlcConfig().getCpuModule();
        int sramSizeIndex = Integer.decode(lookupCpuSetting(cpuModule, CpuSetting.DEFAULT_SRAM_SIZE_INDEX));
        int defaultSramSize = cpuModule.getSramSize(sramSizeIndex);
        int tagsRetentiveSize = project.getSizeOfRetentiveTags();

        // Only exceeding the default size is an error. kind then records whether the retentive
        // size still fits the CPU's maximum SRAM for the same index (0) or not (1). For example,
        // 40000 against a default of 32768 and a maximum of 65536 gives kind 0.
        if (tagsRetentiveSize > defaultSramSize) {
            int kind = (tagsRetentiveSize <= cpuModule.getMaxSramSize(sramSizeIndex)) ? 0 : 1;
            // The exception is built without a compiler, because this static check can run without
            // a compiler instance.
            throw new CompileException(null, CompileException.ErrorCode.SIZE_ERR_RETENTIVE_TAGS, CompileException.Severity.error,
                tagsRetentiveSize, defaultSramSize, kind);
        }
    }

    /**
     * Formats group numbers in English list style for an error message. [5] gives "5", [1, 2]
     * gives "1 and 2", [1, 2, 3] gives "1, 2, and 3", and an empty list gives an empty string.
     */
    private static String joinGroupNumbers(List<Integer> groupNumbers) {
        String result = "";
        int groupCount = groupNumbers.size();
        int lastIndex = groupCount - 1;

        for (int i = 0; i < groupCount; i++) {
            if (i > 0) {
                // Commas appear only with three or more numbers, so two numbers are joined by "
                // and " alone.
                if (groupCount > 2) {
                    result += ",";
                }
                result += " ";
                if (i == lastIndex) {
                    result += "and ";
                }
            }
            result += groupNumbers.get(i);
        }

        return result;
    }

    /**
     * Looks up the setting by its enum name, first in the label file for the CPU's part number. It
     * falls back to the common system file when the part number is null or the first lookup gives
     * no usable value.
     */
    private static String lookupCpuSetting(AdcCpuModule cpu, CpuSetting setting) {
        String cpuModelNo = cpu.getPartNumber();
        String settingKey = setting.name();
        String value = null;
        if (cpuModelNo != null) {
            value = ResourceLoader.getString("core/conf/" + cpuModelNo, settingKey);
        }

        // The fallback covers the literal not-found text as well as null, so a missing per-CPU key
        // still reaches the common file.
        if (value == null || value.equals("UI Text Not Found")) {
            value = ResourceLoader.getString("common/conf/AdcSystem", settingKey);
        }

        return value;
    }

    /**
     * Requires a non-null project. Capacity and configuration errors are collected first. The
     * force setup edit is then applied, and undo history stays disabled for all statement
     * registration until endEditBatch re-enables it.
     */
    protected void setup() {
        checkCapacityLimits();

        AdcPlc plcConfig = project.getPlcConfig();

        // CPU IP settings validation check
        AdcEthernetPort enetPorts[] = plcConfig.getCpuModule().getEthernetPorts();
        // Each port is validated against the other port at index 1 - i. With two ports, port 0 is
        // checked against port 1 and port 1 against port 0. With one port the partner is null. The
        // name array labels the error by port index.
        String portNames[] = { "External", "Remote" };
        for (int i = 0; i < enetPorts.length; i++) {
            try {
                new ModulePortRequester.EthernetPortConfig(enetPorts[i])
                    .validate(((1 - i < enetPorts.length) ? enetPorts[1 - i] : null));
            } catch (IllegalArgumentException ex) {
                addErrorKind(ErrorCode.INVAL_CPU_IP_SETTING, portNames[i], ex.getMessage());
            }
        }

        // DNS usage validation
        if (!plcConfig.getEnetPort().isDnsAvailable()) {
            // These DNS-dependent settings count as errors only when the port has no DNS
            // available, and each also needs its feature to be enabled.
            InternetServiceSNTP sntpService = plcConfig.getSntpService();
            if (FeatureRegistry.Feature.SNTP.isEnabled()
                    && sntpService.getEnabled() && sntpService.getAddressType() == 1) {
                addErrorKind(ErrorCode.DNS_SERVICE_NOT_FOUND, "Network Time Service");
            }

            if (FeatureRegistry.Feature.MAIL.isEnabled()
                    && plcConfig.getInternetServices().stream()
                        .anyMatch((elem) -> (elem instanceof InternetServiceSMTP) && elem.getAddressType() == 1)) {
                addErrorKind(ErrorCode.DNS_SERVICE_NOT_FOUND, "Mail Accounts");
            }
        }

        // HMI validation checks
        LinkedList hmis = HMIDataManager.getInstance().getHMIs();
        // Returns the first part whose name equals the given name exactly, or null. It is used for
        // both page groups and their pages.
        BiFunction<List<? extends IdentifiablePart>, String, IdentifiablePart> findFunc =
            (list, name) -> list.stream().filter((e) -> e.getName().equals(name)).findFirst().orElse(null);
        for (HmiModule hmi : plcConfig.getHmiModules()) {
            String hmiName = hmi.getName();
            String pageGroupName = hmi.getPageGroupName();
            HMI pageGroup = (HMI) findFunc.apply(hmis, pageGroupName);
            // A missing page group skips the start-page check for that HMI, so each HMI produces
            // at most one of these two errors.
            if (pageGroup == null) {
                addErrorKind(ErrorCode.HMI_PAGE_GROUP_NOT_FOUND, pageGroupName, hmiName);
                continue;
            }

            String startPageName = hmi.getStartPageName();
            if (findFunc.apply(pageGroup.getEditors(), startPageName) == null) {
                addErrorKind(ErrorCode.HMI_START_PAGE_NOT_FOUND, startPageName, pageGroupName, hmiName);
            }
        }

        // Each problem reported by the registry becomes an error whose kind comes from the feature
        // and whose message comes from describe.
        FeatureRegistry.validate(
            project,
            (feature, location) -> addErrorKind(feature.getExType(), feature.describe(plcConfig, location))
        );

        // Constructing the edit already fills forceEntriesByName, whether or not the edit is
        // significant. applyEdit then performs and records it only when it changed the force entry
        // list.
        ForceTagSetupEdit forceTagSetup = new ForceTagSetupEdit(this);
        applyEdit(forceTagSetup);

        // Statements registered from here on are not recorded in undo history; it stays off until
        // endEditBatch.
        UndoHistory.disable();

        // Subtask indices follow base-group order, starting at 0. Every group consumes one, even a
        // group that registers no chassis statements.
        int subtaskIndex = 0;
        for (AdcBaseGroup baseGroup : plcConfig.getBaseGroups()) {
            setupGroupModules(baseGroup);
            addGroupIoChassis(baseGroup, subtaskIndex++);
        }

        // EtherNet/IP, peer sync, custom protocol and MQTT setups are registered only on a CPU
        // with Ethernet; drives and PX groups are set up either way.
        boolean isEthernetAvailable = plcConfig.getCpuModule().isEthernetAvailable();
        if (isEthernetAvailable) {
            setupEipDevices(plcConfig);
            setupPeerSyncs(plcConfig);
            setupCpeDevices(plcConfig);
            setupMqttDevices(plcConfig);
        }

        setupEdrives(plcConfig);

        // One setup statement per PX group. The cast expects every element of the PX system to be
        // a PxGroup.
        for (AdcBaseGroup pxGroup : plcConfig.getPxSystem()) {
            registerStatement(new SetPxGroupInstruction(this, (PxGroup)pxGroup));
        }
    }

    /**
     * Keeps errors sorted by CompileException's natural order and drops duplicates (by equals). A
     * negative binarySearch result r means "insert at -r - 1", so r = -3 inserts at index 2. An
     * error of Severity.fault is stored first and then thrown wrapped in a RuntimeException, which
     * aborts the caller. A duplicate of an existing error is neither stored nor thrown.
     */
    public void addError(CompileException ce) {
        if (!errors.contains(ce)) {
            int index = Collections.binarySearch(errors, ce);
            errors.add((index < 0 ? -index - 1 : index), ce);
            if (ce.getSeverity() == CompileException.Severity.fault) {
                throw new RuntimeException(ce);
            }
        }
    }

    /**
     * These four wrappers build a CompileException bound to this compiler, with error severity or
     * a given severity and an optional cause, and pass it to addError.
     */
    public void addExceptionError(CompileException.ErrorCode errorKind, Throwable exception, Object... messageData) {
        addSeverityException(errorKind, CompileException.Severity.error, exception, messageData);
    }

    public void addErrorKind(ErrorCode errorKind, Object... messageData) {
        addSeverityError(errorKind, CompileException.Severity.error, messageData);
    }

    public void addSeverityException(ErrorCode errorKind, CompileException.Severity severity,
            Throwable exception, Object... messageData) {
        addError(new CompileException(this, errorKind, severity, exception, messageData));
    }

    public void addSeverityError(ErrorCode errorKind, CompileException.Severity severity, Object... messageData) {
        addError(new CompileException(this, errorKind, severity, messageData));
    }

    /**
     * Returns the live sorted list, so callers see later additions and any change they make
     * affects the compiler.
     */
    public List<CompileException> getErrors() {
        return errors;
    }

    public void clearErrors() {
        errors.clear();
    }

    /**
     * Relies on the sort order. It finds the first error in list order that belongs to the current
     * task and has getRung above rungNumber, then removes that error and every error after it,
     * whatever their task. If nothing matches, ei equals the size and nothing is removed.
     */
    public void truncateErrorsAfter(int rungNumber) {
        int errorCount = errors.size();
        int ei = IntStream.range(0, errorCount)
            .filter((i) -> errors.get(i).getTaskName().equals(taskName) && errors.get(i).getRung() > rungNumber)
            .findFirst().orElse(errorCount);
        errors.subList(ei, errorCount).clear();
    }

    /**
     * Severity.error and Severity.fault both count as severe; only warnings do not. An empty list
     * gives false.
     */
    public boolean hasSevereErrors() {
        for (CompileException ce : errors) {
            if (ce.getSeverity() != CompileException.Severity.warning) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records every exceeded limit instead of stopping at the first. For each group it counts
     * remote groups and groups with a non-zero I/O update option, and checks the chassis,
     * interface-module and chassis resource limits. It then compares system-wide device counts
     * with the CPU's limits.
     */
    public void checkCapacityLimits() {
        AdcPlc plcConfig = project.getPlcConfig();

        // remote group limit checks
        int numRemoteGroups = 0;
        ArrayList<Integer> slowScanGroups = new ArrayList<Integer>();
        for (AdcBaseGroup group : plcConfig.getPlcSystem()) {
            int groupNumber = group.getGroupNumber();
            AdcHubModule hubModule = group.getHubModule();
            // A group counts as remote when its hub module is a remote slave module.
            boolean isRemote = (hubModule instanceof AdcRemoteSlaveModule);

            if (isRemote) {
                AdcRemoteSlaveModule remoteModule = (AdcRemoteSlaveModule)hubModule;
                // A non-zero update option adds the group number to the list reported against the
                // non-standard scan limit.
                if (remoteModule.getIOUpdateOption() != 0) {
                    slowScanGroups.add(groupNumber);
                }
                ++numRemoteGroups;
            }

            // base (chassis) limit check
            int capacity = hubModule.getMaxNumBases();
            if (group.getNumChassis() > capacity) {
                addErrorKind(ErrorCode.MAX_BASES_EXCEEDED, groupNumber, capacity);
            }

            // check system module limit
            capacity = hubModule.getMaxNumGroupModules(AdcConfigInterfaceModule.class);
            if (group.getModuleCount(AdcConfigInterfaceModule.class) > capacity) {
                addErrorKind(ErrorCode.MAX_GROUP_IM_EXCEEDED, groupNumber, capacity);
            }

            // check chassis resource usage limit
            for (AdcBaseChassis baseChassis : group.getChassis()) {
                // Only chassis that track resource usage are validated; the exception's limit goes
                // into the message.
                if (baseChassis instanceof ResourceUsageKeeper) {
                    try {
                        ((ResourceUsageKeeper)baseChassis).validateResourceUsage();
                    } catch (ResourceUsageKeeper.ResourceUsageException ex) {
                        addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "modules", ex.getLimit());
                    }
                }
            }
        }

        AdcCpuModule cpuModule = plcConfig.getCpuModule();
        int maxNumRemoteGroups = 0;
        int maxNumNonStdRemoteScanGroups = 0;
        int maxNumGsDrives = 0;
        int maxNumAmcModules = 0;
        int maxNumHmiModules = 0;

        // Without remote support every limit below stays 0, so any remote group, non-standard scan
        // group, GS drive, AMC module or HMI display is reported.
        if (cpuModule.supportsRemote()) {
            AdcCpuModule.RemoteInterface remoteInterface = (AdcCpuModule.RemoteInterface)cpuModule;
            maxNumRemoteGroups = remoteInterface.getMaxNumRemoteGroups();
            maxNumNonStdRemoteScanGroups = remoteInterface.getMaxNumNonStdRemoteScanGroups();
            maxNumGsDrives = remoteInterface.getMaxNumGsDrives();
            maxNumAmcModules = remoteInterface.getMaxAmcModules();
            maxNumHmiModules = remoteInterface.getMaxNumHmiModules();
        }

        if (numRemoteGroups > maxNumRemoteGroups) {
            addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "remote base groups", maxNumRemoteGroups);
        }

        if (slowScanGroups.size() > maxNumNonStdRemoteScanGroups) {
            // All offending groups are named in one error. For example, groups 2, 3 and 5 over a
            // limit of 2 give "2, 3, and 5".
            addErrorKind(ErrorCode.SIZE_ERR_NON_STD_SCAN_TYPES, joinGroupNumbers(slowScanGroups), maxNumNonStdRemoteScanGroups);
        }

        // check GS drive limit
        if (plcConfig.getNumEdrives() > maxNumGsDrives) {
            addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "GS drives", maxNumGsDrives);
        }

        // check AMC module limit
        if (plcConfig.getNumAmcModules() > maxNumAmcModules) {
            addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "AMC modules", maxNumAmcModules);
        }

        // check HMI display limit
        if (plcConfig.getNumHmiModules() > maxNumHmiModules) {
            addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "HMI displays", maxNumHmiModules);
        }

        // system module limit check
        int capacity = cpuModule.getMaxNumSystemModules(AdcConfigInterfaceModule.class);
        if (plcConfig.getModuleCount(AdcConfigInterfaceModule.class) > capacity) {
            addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "intelligent and AMC modules", capacity);
        }

        // comm module limit check
        capacity = cpuModule.getMaxNumSystemModules(AdcCommInterfaceModule.class);
        if (plcConfig.getModuleCount(AdcCommInterfaceModule.class) > capacity) {
            addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "communication modules", capacity);
        }

        // PxSystem resource checks
        try {
            plcConfig.getPxSystem().getResourceUsageKeeper(cpuModule).validateResourceUsage();
        } catch (ResourceUsageKeeper.ResourceUsageException ex) {
            // The cast expects the PX keeper to throw a SystemCapacityException. One error is
            // added per element it lists, using the key text at that index and that element's
            // limit.
            PxSystem.SystemCapacityException systemEx = (PxSystem.SystemCapacityException)ex;
            IntStream.range(0, systemEx.getNumElements()).forEach(i -> {
                addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED,
                    systemEx.getKey(i), systemEx.getElement(i).getLimit());
            });
        }

        // EtherNet/IP limit checks
        if (cpuModule.supportsEip()) {
            int maxNumEipDevices = ((AdcCpuModule.EipInterface)cpuModule).getMaxNumEipDevices();
            if (plcConfig.getNumEipDevices() > maxNumEipDevices) {
                addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "EtherNet/IP devices", maxNumEipDevices);
            }

            Vector<AdcEthernetIPDevice> eipDevices = plcConfig.getEipDevices();
            // Message counts are summed over all devices before comparing, so the limits apply to
            // the whole CPU, not to each device. I/O and explicit messages are also checked
            // together against a combined maximum. For example, 10 I/O plus 6 explicit messages
            // against a total limit of 15 gives a total error even when each separate limit holds.
            if (eipDevices.size() > 0) {
                int totalNumberOfIOMessages = 0;
                int totalNumberOfExplicitMessages = 0;
                int totalNumberOfIOMulticastConnections = 0;
                for (AdcEthernetIPDevice adcEthernetIPDevice : eipDevices) {
                    totalNumberOfIOMessages += adcEthernetIPDevice.getNumberOfDefinedIOMessages();
                    totalNumberOfExplicitMessages += adcEthernetIPDevice.getNumberOfDefinedExpMessages();
                    totalNumberOfIOMulticastConnections += adcEthernetIPDevice.getNumberOfIOMulticastConnections();
                }

                // EIP multicast I/O connections
                int maxNumEipMulticastConnections = ((AdcCpuModule.EipInterface)cpuModule).getMaxNumEipMulticastConnections();
                if(totalNumberOfIOMulticastConnections > maxNumEipMulticastConnections){
                    addErrorKind(ErrorCode.MAX_EIP_MULTICAST_CONNS_EXCEEDED, totalNumberOfIOMulticastConnections, maxNumEipMulticastConnections);
                }

                // EIP I/O connection messages
                int maxNumEipIOMessages = ((AdcCpuModule.EipInterface)cpuModule).getMaxNumEipIOMessages();
                if (totalNumberOfIOMessages > maxNumEipIOMessages) {
                    addErrorKind(ErrorCode.MAX_EIP_IO_MESSAGES_EXCEEDED, totalNumberOfIOMessages, maxNumEipIOMessages);
                }

                // EIP explicit messages
                int maxNumEipExpMessages = ((AdcCpuModule.EipInterface)cpuModule).getMaxNumEipExpMessages();
                if (totalNumberOfExplicitMessages > maxNumEipExpMessages) {
                    addErrorKind(ErrorCode.MAX_EIP_EXP_MESSAGES_EXCEEDED, totalNumberOfExplicitMessages, maxNumEipExpMessages);
                }

                // EIP total connection messages
                int maxNumEipMessages = ((AdcCpuModule.EipInterface)cpuModule).getMaxNumEipMessages();
                if ((totalNumberOfIOMessages + totalNumberOfExplicitMessages) > maxNumEipMessages) {
                    addErrorKind(ErrorCode.MAX_EIP_TOTAL_MESSAGES_EXCEEDED,
                        (totalNumberOfIOMessages + totalNumberOfExplicitMessages), maxNumEipMessages);
                }
            }
        }
        else {
            // EtherNet/IP is not supported: any devices, an enabled server or EMSG instructions are invalid
            AdcEthernetIPServer eipServer = plcConfig.getInternalServer(AdcEthernetIPServer.class);

            // On a CPU without EtherNet/IP, any configured device, an enabled server or any EMSG
            // instruction in the project makes the settings invalid; one error covers all three
            // cases.
            if (!plcConfig.getEipDevices().isEmpty() || eipServer.getEnable() ||
                    !project.getInstructions(AdcInst_EMSG.class).isEmpty()) {
                addErrorKind(ErrorCode.INVAL_EIP_SETTINGS);
            }
        }

        // custom protocol devices limit checks
        int maxNumCpeDevices = cpuModule.supportsCpe() ?
                ((AdcCpuModule.CpeInterface)cpuModule).getMaxNumCpeDevices() : 0;
        // A CPU that lacks custom protocol or internet service support gets a limit of 0, so any
        // configured device or account is reported.
        if (plcConfig.getNumCpeDevices() > maxNumCpeDevices)
            addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "CPoE devices", maxNumCpeDevices);

        // peer syncs limit checks
        int maxNumPeerSyncDevices = cpuModule.getMaxNumPeerSyncDevices();
        if (plcConfig.getNumPeerSyncDevices() > maxNumPeerSyncDevices)
            addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "ProNET devices", maxNumPeerSyncDevices);

        // internet services account limit check
        int maxNumIntSvcDevices = cpuModule.supportsIntSvc() ?
                ((AdcCpuModule.IntSvcInterface)cpuModule).getMaxNumIntSvcDevices() : 0;
        if (plcConfig.getInternetServices().size() > maxNumIntSvcDevices)
            addErrorKind(ErrorCode.MAX_DEVICES_EXCEEDED, "mail accounts", maxNumIntSvcDevices);
    }

    /**
     * For each occupied slot, registers a setup statement from the first registered factory whose
     * class the slot's admin module is an instance of. Modules with no matching class get no
     * statement, and empty slots are skipped.
     */
    private void setupGroupModules(AdcBaseGroup baseGroup) {
        final int groupNumber = baseGroup.getGroupNumber();
        for (AdcBaseChassis baseChassis : baseGroup.getChassis()) {
            final int baseNumber = baseChassis.getBaseNumber();
            for (AdcSlot slot : baseChassis.getSlots()) {
                final int slotNumber = slot.getSlotNumber();
                AdcModule module = slot.getAdminModule();
                if (module == null) {
                    continue;
                }

                for (Class<?> clsType : setupFactories.keySet()) {
                    if (clsType.isInstance(module)) {
                        registerStatement(setupFactories.get(clsType)
                            .createSetupStmt(this, module, groupNumber, baseNumber, slotNumber));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds scan setup statements for the I/O chassis of remote groups; group 0 never registers
     * any. Other groups take their update option, observe option and base I/O settings from a
     * remote slave module in base 1, slot 0. When there is no such module, they use the same
     * defaults as group 0.
     */
    private void addGroupIoChassis(AdcBaseGroup baseGroup, int subtaskIndex) {
        final int groupNumber = baseGroup.getGroupNumber();
        int ioUpdateOption;
        int scanObserveOption;
        int baseIoNumber;
        int baseIoOffset;
        if (groupNumber == 0) {
            ioUpdateOption = 1;
            scanObserveOption = 0;
            baseIoNumber = 1;
            baseIoOffset = 0;
        } else {
            AdcBaseChassis localChassis = baseGroup.getBaseChassis(1);
            AdcModule modemModule = localChassis == null ? null : localChassis.getAdminModule(0);
            if (modemModule instanceof AdcRemoteSlaveModule) {
                AdcRemoteSlaveModule remoteSlaveModule = (AdcRemoteSlaveModule)modemModule;
                ioUpdateOption = remoteSlaveModule.getIOUpdateOption();
                scanObserveOption = remoteSlaveModule.getScanBaseOption();
                // Observe option 0 selects the scan-based I/O number and offset; any other value
                // selects the time-based pair.
                if (scanObserveOption == 0) {
                    baseIoNumber = remoteSlaveModule.getScanBaseIONumber();
                    baseIoOffset = remoteSlaveModule.getScanBaseIOOffset();
                } else {
                    baseIoNumber = remoteSlaveModule.getTimeBaseIONumber();
                    baseIoOffset = remoteSlaveModule.getTimeBaseIOOffset();
                }
            } else {
                ioUpdateOption = 1;
                scanObserveOption = 0;
                baseIoNumber = 1;
                baseIoOffset = 0;
            }
        }

        // The chassis index counts only chassis that have I/O modules, starting at 1. A group
        // whose bases 1 and 3 have I/O and whose base 2 has none gives indices 1 and 2, with base
        // numbers 1 and 3.
        int ioChassisIndex = 1;
        for (AdcBaseChassis baseChassis : baseGroup.getChassis()) {
            int baseIndex = baseChassis.getBaseNumber();
            if (baseChassis.hasIoModules()) {
                if (groupNumber != 0) {
                    registerStatement(new IoChassisScanSetup(this, subtaskIndex, ioChassisIndex++, groupNumber, baseIndex,
                        ioUpdateOption, scanObserveOption, baseIoNumber, baseIoOffset));
                }
            }
        }
    }

    /**
     * Registers a setup for each enabled EtherNet/IP server among the internal servers. It also
     * registers one for each device of type 1, cast to AdcEthernetIPClient. The port's data query
     * timeout is passed as the client default.
     */
    private void setupEipDevices(AdcPlc plcConfig) {
        int ipMode = plcConfig.getCpuModule().getEnetPort().getIpMode();
        for (AdcInternalServerModule server : plcConfig.getInternalServers()) {
            int serverType = server.serverType();
            if (serverType == AdcInternalServerModule.EIP_SERVER) {
                AdcEthernetIPServer eipServer = (AdcEthernetIPServer)server;
                if (eipServer.getEnable()) {
                    registerStatement(new EipServerCommand(this, eipServer, ipMode));
                }
            }
        }

        int defaultTimeout = plcConfig.getCpuModule().getEnetPort().getDataQueryTimeout();

        for (AdcEthernetIPDevice eipDevice : plcConfig.getEipDevices()) {
            int deviceType = eipDevice.deviceType();
            if (deviceType == 1) {
                registerStatement(new EipDeviceCommand(this, (AdcEthernetIPClient)eipDevice, defaultTimeout));
            }
        }
    }

    /**
     * Same pattern as setupEipDevices: only devices of type 1 get a client setup, with the port's
     * data query timeout as default.
     */
    private void setupMqttDevices(AdcPlc plcConfig) {
        int defaultTimeout = plcConfig.getCpuModule().getEnetPort().getDataQueryTimeout();

        for (AdcMQTTDevice mqtDevice : plcConfig.getMQTTDevices()) {
            int deviceType = mqtDevice.deviceType();
            if (deviceType == 1) {
                registerStatement(new SetMqttInstruction(this, (AdcMQTTClient)mqtDevice, defaultTimeout));
            }
        }
    }

    /**
     * Publishers are registered before subscribers.
     */
    private void setupPeerSyncs(AdcPlc plcConfig) {
        for (PeerSync publisher : plcConfig.getPeerSyncPublisherDevices()) {
            registerStatement(new SetPeerPublisherInstruction(this, publisher));
        }

        for (PeerSync subscriber : plcConfig.getPeerSyncSubscriberDevices()) {
            registerStatement(new SetPeerSubscriberInstruction(this, subscriber));
        }
    }

    private void setupCpeDevices(AdcPlc plcConfig) {
        for (AdcCustomProtocolClient cpeDevice : plcConfig.getCpeDevices()) {
            registerStatement(new SetCustomProtocolInstruction(this, cpeDevice));
        }
    }

    /**
     * Drive types 1 to 5 select the GS1, GS2, GS3, GS4 and GS20 setups; any other type registers
     * nothing.
     */
    private void setupEdrives(AdcPlc plcConfig) {
        for (AdcGsDriveModule edrive : plcConfig.getEdrives()) {
            if (edrive.getDriveType() == 1) {
                registerStatement(new Gs1DriveCommand(this, (AdcGs1DriveModule)edrive));
            } else if (edrive.getDriveType() == 2) {
                registerStatement(new Gs2DriveSetup(this, (AdcGs2DriveModule)edrive));
            } else if (edrive.getDriveType() == 3) {
                registerStatement(new Gs3DriveSetup(this, (AdcGs3DriveModule)edrive));
            } else if (edrive.getDriveType() == 4) {
                registerStatement(new Gs4DriveSetup(this, (AdcGs4DriveModule)edrive));
            } else if (edrive.getDriveType() == 5) {
                registerStatement(new Gs20DriveSetup(this, (AdcGs20DriveModule)edrive));
            }
        }
    }

    /**
     * Re-enables recording of undo history.
     */
    protected void endEditBatch() {
        // Pairs with the UndoHistory.disable call in setup.
        UndoHistory.enable();
    }

    /**
     * Checks whether the compiler runs in online mode.
     *
     * @return true if in online mode, false otherwise
     */
    public boolean isOnlineMode() {
        // Every other mode value, including the 1 checked in the constructor, counts as offline.
        return mode == 9;
    }

    /**
     * Performs a significant edit with undo history recording enabled and posts it to the history.
     */
    public void applyEdit(GuardedEdit edit) {
        // Edits that are not significant are neither performed nor posted. For significant edits,
        // history is enabled only around the edit and then disabled, so this always leaves history
        // disabled, even if it was enabled before.
        if (edit.isSignificant()) {
            UndoHistory.enable();
            edit.performEdit();
            UndoHistory.postEdit(edit);
            UndoHistory.disable();
        }
    }

    /**
     * Looks up the tag in the dictionary and returns it if found; otherwise the
     * name is parsed as an operand and its referenced tags are resolved. If it
     * can't be found it returns NULL.
     *
     */
    public AdcAbstractTag findTag(String name) {
        // An exact dictionary name is returned directly. Otherwise the name is parsed as an
        // operand. For array operands, the base, column and row index tags are checked against the
        // dictionary, and the plain-tag indexes are swapped for the dictionary's own objects. A
        // missing one is reported as UNDEFINED_TAG with the full name, and the parsed tag is still
        // returned.
        AdcAbstractTag left = tagDictionary.findTag(name);
        if (left == null) {
            AdcDataOperand leftRef = TagUtils.parseOperand(name, tagDictionary, new TagFilter(), false);
            if (leftRef == null) {
                return null;
            }
            left = leftRef.getTag();
            if (left instanceof AdcArrayTag) {
                AdcArrayTag leftTag = (AdcArrayTag) left;
                AdcAbstractTag rowBaseTag = leftTag.getArrayTagRef().getTag();
                if (tagDictionary.findTag(rowBaseTag.getTagName()) == null) {
                    addErrorKind(ErrorCode.UNDEFINED_TAG, name);
                }
                AdcDataOperand colRef = leftTag.getColTagRef();
                AdcAbstractTag colTag = colRef.getTag();
                // Only a plain AdcTag column index is resolved, and the row index is handled only
                // inside this branch. With a constant column index, neither index is replaced.
                if (colTag instanceof AdcTag) {
                    colTag = tagDictionary.findTag(colTag.getTagName());
                    if (colTag == null) {
                        addErrorKind(ErrorCode.UNDEFINED_TAG, name);
                    } else {
                        colRef.setData(colTag);
                    }
                    AdcDataOperand rowRef = leftTag.getRowTagRef();
                    if (rowRef != null) {
                        AdcAbstractTag rowTag = rowRef.getTag();
                        if (rowTag instanceof AdcTag) {
                            rowTag = tagDictionary.findTag(rowTag.getTagName());
                            if (rowTag == null) {
                                addErrorKind(ErrorCode.UNDEFINED_TAG, name);
                            } else {
                                rowRef.setData(rowTag);
                            }
                        }
                    }
                }
            }
        }

        return left;
    }

    /**
     * Copies every per-name group into one new list. Its order follows HashMap iteration and is
     * not fixed.
     */
    public List<ForceEntry> getAllForceEntries() {
        ArrayList<ForceEntry> forceList = new ArrayList<>();
        for (Vector<ForceEntry> entryGroup : forceEntriesByName.values()) {
            forceList.addAll(entryGroup);
        }
        return forceList;
    }

    /**
     * Entries are keyed by the main tag name, so an array element or bit-of-word tag is looked up
     * under its base tag's name. A tag with no entries gives null.
     */
    public Vector<ForceEntry> getForceEntries(AdcAbstractTag forceTag) {
        String key = null;

        if (forceTag instanceof AdcTag) {
            key = forceTag.getTagName();
        } else if (forceTag instanceof AdcArrayTag) {
            AdcArrayTag arrayTag = (AdcArrayTag)forceTag;
            key = arrayTag.getArrayTagRef().getTagName();
        } else if (forceTag instanceof AdcBitOfWordTag) {
            AdcBitOfWordTag bitTag = (AdcBitOfWordTag)forceTag;
            key = bitTag.getBaseTagRef().getTagName();
        }

        return forceEntriesByName.get(key);
    }

    /**
     * Only names in forcedTagNames produce statements, and each of them must have entries in
     * forceEntriesByName because its vector is iterated directly. A new statement is created per
     * entry on every call.
     */
    protected StatementSequence buildForceSet() {
        StatementSequence forceSet = new RungList();
        for (String tagName : forcedTagNames) {
            for (ForceEntry entry : forceEntriesByName.get(tagName)) {
                forceSet.getStatements().add(entry.createForceStmt());
            }
        }
        return forceSet;
    }

    /** This function allows us to enable/disable the forcing logic */
    public void setForceEnabled(boolean enable) {
        forceEnabled = enable;
    }

    /** This function returns the state of the forcing logic */
    public boolean getForceEnabled() {
        return forceEnabled;
    }

    public void setForceWriteEnabled(boolean enable) {
        forceWriteEnabled = enable;
    }

    public boolean getForceWriteEnabled() {
        return forceWriteEnabled;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setBlockContext(AbstractInstruction blockContext) {
        this.blockContext = blockContext;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getTaskNumber() {
        return taskNumber;
    }

    /**
     * Packs the task number into the upper 16 bits and the type into the lower 16 bits: number 3
     * and type 2 give 0x00030002. With both still at their initial -1, the result is -1.
     */
    public int getTaskId() {
        return ((taskNumber << 16) | taskType);
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    public RungElement getCurrentRung() {
        return currentRung;
    }

    public void setCurrentRung(RungElement currentRung) {
        this.currentRung = currentRung;
    }

    /**
     * Zero stands for "no current rung".
     */
    public int getRungNumber() {
        return (currentRung == null ? 0 : currentRung.getRungNumber());
    }

    /**
     * Returns a new {0, 0} array when no rung is set.
     */
    public int[] getRungLocation() {
        return (currentRung == null ? new int[] {0, 0} : currentRung.getRungPosition());
    }

    public void assignRungLocation(AdcRllProgram program, int rung, int pos) {
        currentRung.place(program, rung, pos);
    }

    public int[] getRungBounds() {
        return currentRung.getRungIndices();
    }

    /**
     * Returns the current block context.
     */
    public AbstractInstruction getBlockContext() {
        return blockContext;
    }

    /**
     * Gets selected module stage information
     */
    public AdcStage getStage() {
        return stage;
    }

    /**
     * Returns a live view of the handler map's values.
     */
    public Collection<InitBaseInstruction> getStatementHandlers() {
        return statementHandlers.values();
    }

    /**
     * Sums the length of the one init instruction kept per statement class, not one per statement.
     */
    public int getStatementSizeTotal() {
        int totalSize = 0;
        for (InitBaseInstruction init : statementHandlers.values()) {
            totalSize += init.getLength();
        }
        return totalSize;
    }

    /**
     * Stores the statement under its key, so a later statement with the same key replaces the
     * earlier one in statementsByName. The first statement of a class supplies the class's shared
     * init handler, and every registration of that class, including a replacing one, increments
     * its rung count. When the class yields no init handler, the statement is stored by key but
     * never counted.
     */
    public void registerStatement(CommandInstruction statement) {
        statementsByName.put(statement.getKey(), statement);
        Class<? extends CommandInstruction> cls = statement.getInstructionClass();
        InitBaseInstruction init = statementHandlers.get(cls);
        if (init == null) {
            init = statement.getInitInstruction();
            if (init == null) {
                return;
            }
            statementHandlers.put(cls, init);
        }
        init.incrementRungCount();
    }

    /**
     * Orders statements by name, then by command id. Statements equal on both collapse to one in
     * the TreeSet, which keeps the first one added. Every statement is reset as it is collected,
     * so calling this changes statement state.
     */
    public Collection<CommandInstruction> getSortedStatements() {
        // statement comparator used to order statements by name, then by command id
        final Comparator comparator = new Comparator() {
            int compareStatements(CommandInstruction sc1, CommandInstruction sc2) {
                int result = sc1.getName().compareTo(sc2.getName());
                if (result == 0) {
                    result = sc1.getCmdId() - sc2.getCmdId();
                }
                return result;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareStatements((CommandInstruction) o1, (CommandInstruction) o2);
            }
        };

        // keep the statements coming back in a determinate order
        TreeSet<CommandInstruction> stmts = new TreeSet<CommandInstruction>(comparator);
        statementsByName.values().stream()
            .peek((stmt) -> stmt.reset())
            .forEach((stmt) -> stmts.add(stmt));

        return stmts;
    }

    /**
     * Sums each registered statement's own length, unlike getStatementSizeTotal, which sums the
     * per-class init handlers.
     */
    public int getTotalStatementSize() {
        int stmtSize = 0;
        for (CommandInstruction stmt : statementsByName.values()) {
            stmtSize += stmt.getLength();
        }
        return stmtSize;
    }

    /**
     * Per-class counter starting at 1: the first statement of a class gets 1, the next gets 2, and
     * so on.
     */
    public int nextStatementIndex(CommandInstruction stmt) {
        Class<? extends CommandInstruction> stmtClass = stmt.getInstructionClass();
        Integer countSlot = statementCounts.get(stmtClass);
        int index = (countSlot == null ? 0 : countSlot.intValue());
        statementCounts.put(stmtClass, ++index);
        return index;
    }

    /**
     * Compiles one rung node and, recursively, its children into statements on rungList, and
     * stores the node's resulting enable input as its position. A dead node emits nothing and
     * keeps its old position. Each instruction yields an enable source and the children are
     * compiled next. Their results are then ORed with those sources in position order. A single
     * source may go through a loop target link, and no source falls back to the constant one
     * operand.
     */
    public void compileBlock(RungNode currentNode, RungList rungList) {
        if (!currentNode.isDead()) {
            HashMap<EnableInput, Integer> enableInputMap = new HashMap<EnableInput, Integer>();

            EnableInput enableSource;
            TreeMap<Integer, AdcInstruction> instructionMap = currentNode.getInstructions();
            for (Integer pos : instructionMap.keySet()) {
                AdcInstruction instruction = instructionMap.get(pos);

                int position = pos.intValue();
                // The map key packs rung and column: the rung number sits in the upper 16 bits and
                // the position in the lower 16. So 0x00050003 places the current rung at rung 5,
                // position 3, and whatever is built next sees that location through
                // getCurrentRung.
                getCurrentRung().place(currentNode.getProgram(), (position >> 16) & 0xFFFF, (position & 0xFFFF));

                // A pre-processable instruction emits a statement whose result lands in a new
                // main-task register, and that register becomes the enable source. Other
                // instructions supply an input object directly, without a statement.
                if (instruction.preProcessable()) {
                    enableSource = new InstructionOperand(getMainTaskRegs(), 2);
                    rungList.addStatement(this, (AbstractInstruction)getCodeFactory().createStatement(this, instruction, enableSource));
                } else {
                    enableSource = (EnableInput) getCodeFactory().createInput(this, instruction);
                }

                // Keyed by source so the OR step below can recover each instruction's packed
                // position.
                enableInputMap.put(enableSource, pos);
            }

            Iterator<RungLeaf> i = currentNode.getChildren().iterator();
            while (i.hasNext()) {
                RungLeaf child = i.next();
                // Empty children are removed before recursion so they contribute no OR input.
                if (child.isEmpty()) {
                    i.remove();
                }
            }

            currentNode.setEnabled(true);

            // now order the boolean inputs based on their instruction or group node
            // position, and then continue processing recursively
            Vector<Map.Entry<EnableInput, Integer>> enableInputs = new Vector<>(enableInputMap.entrySet());
            // Sorting by the packed value orders inputs by rung first and then by column, because
            // the rung sits in the upper bits.
            Comparator orderBoolVars = new Comparator() {
                int compareVariables(Map.Entry<EnableInput, Integer> var1, Map.Entry<EnableInput, Integer> var2) {
                    return var1.getValue() - var2.getValue();
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareVariables((Map.Entry<EnableInput, Integer>) o1, (Map.Entry<EnableInput, Integer>) o2);
                }
            };
            Collections.sort(enableInputs, orderBoolVars);

            // gather a set of inputs from this node's instructions and child nodes' instructions
            // and use the results as the enable sources for an OrBits statement
            List<EnableInput> orSources = new ArrayList<EnableInput>();

            for (Map.Entry<EnableInput, Integer> firstLast : enableInputs) {
                orSources.add(firstLast.getKey());
            }

            // Constants among the node's collected instructions are preloaded before any child is
            // compiled.
            preloadConstants(currentNode.getInstructions().values());

            // the child nodes are compiled before the ORs of this node
            for (RungLeaf leaf : currentNode.getChildren()) {
                // Each child's resulting position is appended after this node's own inputs, in
                // child order.
                RungNode child = (RungNode) leaf;
                compileBlock(child, rungList);

                // add child's position as an input for this group's ORing instruction(s)
                orSources.add(child.getPosition());
            }

            // add OrBits, possibly multiple ones, to combine the outputs of all nested nodes in the group
            EnableInput first = null, last = null;
            int totalEnables = orSources.size();

            if (totalEnables > 1) {
                int position;
                Integer posInt;

                RungResult orBits = null;
                for (EnableInput input : orSources) {
                    // An OR result holds a limited number of inputs. When one is full it is
                    // emitted, and a new one starts with the previous output as its first input,
                    // forming a chain. If a result held 4 inputs and there were 6 sources, the
                    // first would take sources 1 to 4, the second would take that output plus
                    // sources 5 and 6, and the node's value would be the second output.
                    if ((orBits == null) || orBits.isFull()) {
                        if (orBits != null) {
                            rungList.addStatement(this, orBits);
                        }
                        last = new InstructionOperand(getMainTaskRegs(), 2);
                        orBits = currentNode.createResult(this, last);
                        // chain the previous OR output into the next OR statement
                        if (first != null) {
                            orBits.addInput(first);
                        }
                        first = last;
                    }

                    // Child positions are not in the map, so they get -1, which the shifts below
                    // turn into rung 0xFFFF and position 0xFFFF.
                    posInt = (enableInputMap.containsKey(input) ? enableInputMap.get(input) : -1);
                    position = (posInt != null ? posInt.intValue() : -1);
                    getCurrentRung().place(currentNode.getProgram(), (position >> 16) & 0xFFFF, (position & 0xFFFF));
                    orBits.addInput(input);
                }

                // The last, possibly partly filled, result is always emitted after the loop.
                rungList.addStatement(this, orBits);
                // the last output becomes the enable input for the rung's storage element
            } else if (totalEnables == 1) {
                first = orSources.get(0);
                // Only a top-level node whose single input is not already a register goes through
                // a loop target link. Nested nodes and register inputs are used unchanged.
                if (currentNode.getGroup() == null && !(first instanceof InstructionOperand)) {
                    LoopTargetLink loopTarget = new LoopTargetLink(this);
                    EnableInput reference = loopTarget.resolve(first);
                    // For an internal link or a simple-coil reference, the reference itself
                    // becomes the value and the link is emitted. Otherwise an OR with the constant
                    // one as input and the original and reference as operands is emitted, and its
                    // output register becomes the value.
                    if (loopTarget.isInternal() || reference.isSimpleCoil()) {
                        // if rung is internal or simple coil, generate a LoopTarget link
                        first = reference;
                        rungList.addStatement(this, loopTarget);
                    } else { // insert dummy OR statement for all others
                        last = new InstructionOperand(getMainTaskRegs(), 2);
                        OrStatement orBits = new OrStatement(this, last);
                        orBits.addInput(getOneOperand());
                        orBits.setOperands(first, reference);
                        first = last;
                        rungList.addStatement(this, orBits);
                    }
                }
            } else { // if no inputs at this level, take the always set 1 as input
                // With no inputs at all, the node is always enabled through the shared constant
                // one.
                first = getOneOperand();
            }

            // store the resulting enable input as the node's position
            currentNode.setPosition(first);
        }
    }

    /**
     * Each constant tag operand goes through ConstNameEdit, which applyEdit skips when the tag's
     * name is already null. Entries that are not data operands, and operands whose data is not a
     * constant, are ignored.
     */
    public void preloadConstants(Collection<AdcInstruction> instructions) {
        for (AdcInstruction instruction : instructions) {
            for (Object tagOperand : instruction.getDataOperands()) {
                if (!(tagOperand instanceof AdcDataOperand)) {
                    continue;
                }
                Object tag = ((AdcDataOperand)tagOperand).getData();

                if (!(tag instanceof AdcConstTag)) {
                    continue;
                }

                applyEdit(new ConstNameEdit((AdcConstTag)tag));
            }
        }
    }

    public int getScanStringCount() {
        return scanStringCount;
    }

    /**
     * Outside a scan area the string gets a new SCANSTR value operand in the project list, plus
     * the 0-based index it was added at, so the third such string gets index 2. Inside an active
     * area the area records the string, and the count and size here stay unchanged.
     */
    public void addScanString(ScanStringStatement scanString) {
        final ScanStringArea activeArea = scanArea.getActiveArea();
        if (activeArea == null) {
            // create a new value operand for this string in the project's scan string list
            ValueOperand constVar = new ValueOperand(this, scanString.getInstruction(),
                        AdcInst_AFL.STRING_DATA_TYPE.intValue(), "SCANSTR");
            constVar.setSize(scanString.getStringSize());
            scanStrings.add(constVar);
            scanString.setStringIndex(scanStringCount);
            scanStringCount++;
            scanStringSize += scanString.getMemorySize();
        } else {
            // the string belongs to the active scan area
            activeArea.addScanString(scanString);
        }
    }

    /**
     * Project-level strings come first, then the scan area's strings. A new list is built on each
     * call.
     */
    public ArrayList<EnableInput> getScanStrings() {
        ArrayList<EnableInput> stringList = new ArrayList<EnableInput>();
        stringList.addAll(scanStrings);
        stringList.addAll(scanArea.getScanStrings());
        return stringList;
    }

    public int getScanStringTotalSize() {
        return scanStringSize + scanArea.getScanStringTotalSize();
    }

    /**
     * For example, an end address of 0x5400 with a system memory start of 0x1000 gives 0x4400; the
     * long difference is narrowed to int.
     */
    protected void setDataSize(long endAddr) {
        dataSize = (int)(endAddr - getSysMemStartAddr());
    }

    public int getDataSize() {
        return dataSize;
    }

    /**
     * These getters read and decode the CPU setting on every call without caching. Long.decode and
     * Integer.decode also accept 0x-prefixed hex.
     */
    public long getSysMemStartAddr() {
        return Long.decode(getCpuSetting(CpuSetting.SYS_MEM_START_ADDR));
    }

    public long getProjMemStartAddr() {
        return Long.decode(getCpuSetting(CpuSetting.PROJ_MEM_START_ADDR));
    }

    public int getProjMemSize() {
        return Integer.decode(getCpuSetting(CpuSetting.PROJ_MEM_SIZE));
    }

    public int getMaxDataSize() {
        return Integer.decode(getCpuSetting(CpuSetting.DATA_MAX_SIZE));
    }

    public int getCodeMaxSize() {
        return Integer.decode(getCpuSetting(CpuSetting.CODE_MAX_SIZE));
    }

    public int getConstWordMaxSize() {
        return Integer.decode(getCpuSetting(CpuSetting.CONST_WORD_MAX_MEM_SIZE));
    }

    public int getConstByteMaxSize() {
        return Integer.decode(getCpuSetting(CpuSetting.CONST_BYTE_MAX_MEM_SIZE));
    }

    public int getScanWordMaxSize() {
        return Integer.decode(getCpuSetting(CpuSetting.SCAN_WORD_MAX_MEM_SIZE));
    }

    public int getMaxFifoElems() {
        return Integer.decode(getCpuSetting(CpuSetting.MAX_NUM_FIFO_ELEMS));
    }

    /**
     * Always reads the project's current CPU module, so it needs a non-null project.
     */
    private String getCpuSetting(CpuSetting setting) {
        return lookupCpuSetting(project.getPlcConfig().getCpuModule(), setting);
    }

    public AdcProject getProject() {
        return project;
    }

    public AdcPlc getPlcConfig() {
        return project.getPlcConfig();
    }

    public CodeFactory getCodeFactory() {
        return codeFactory;
    }

    public CommandCodeMap getHelperFactory() {
        return helperFactory;
    }

    public MemoryMap getMemoryMap() {
        return memoryMap;
    }

    public ScanArea getScanArea() {
        return scanArea;
    }

    public RegisterBank getConstRegs() {
        return constRegs;
    }

    public RegisterBank getStaticRegs() {
        return staticRegs;
    }

    /**
     * Outside any scan area this returns the root R bank. Inside one it returns that scan id's
     * bank, created on first use with prefix S.
     */
    public RegisterBank getMainTaskRegs() {
        return resolveRegs(mainTaskRegs, subtaskRegs, "S");
    }

    public RegisterBank getArrayElemRegs() {
        return resolveRegs(arrayElemRegs, subtaskArrayRegs, "A");
    }

    /**
     * The current scan id picks the bank, so the same call returns different banks as the active
     * scan area changes.
     */
    private RegisterBank resolveRegs(RegisterBank rootRegs, Map<String, RegisterBank> subtaskRegs, String subtaskPrefix) {
        final String scanId = getScanArea().getCurrentScanId();
        RegisterBank regs = null;

        if (scanId == null) {
            regs = rootRegs;
        } else {
            regs = getOrCreateRegs(scanId, subtaskRegs, subtaskPrefix);
        }

        return regs;
    }

    private RegisterBank getOrCreateRegs(String scanId, Map<String, RegisterBank> subtaskRegs, String subtaskPrefix) {
        RegisterBank regs = subtaskRegs.get(scanId);
        if (regs == null) {
            regs = new RegisterBank(this, subtaskPrefix);
            subtaskRegs.put(scanId, regs);
        }
        return regs;
    }

    public TaskSchedule getTaskSchedule() {
        return taskSchedule;
    }

    /**
     * Resets whichever bank getMainTaskRegs resolves to for the current scan area, not always the
     * root bank.
     */
    public void resetMainTaskRegs() {
        getMainTaskRegs().reset();
    }

    /**
     * Created on first use in the static bank with argument 2 and value 1, then shared by every
     * caller. compileBlock uses it as the input of nodes that have no enable sources.
     */
    public InstructionOperand getOneOperand() {
        if (oneOperand == null) {
            oneOperand = new InstructionOperand(staticRegs, 2);
            oneOperand.setValue((byte) 1);
        }
        return oneOperand;
    }

    public InstructionOperand getNullOperand() {
        if (nullOperand == null) {
            nullOperand = new InstructionOperand();
        }
        return nullOperand;
    }

    /**
     * Boolean categories get a byte -1 in an operand built with argument 2; other categories get
     * an int -1 with argument 0. Each variant is built once and then reused.
     */
    public InstructionOperand getMinusOneOperand(OperandCategory category) {
        boolean isBool = category.isBoolean();
        int arrayIndex = isBool ? 0 : 1;
        if (minusOneOperands[arrayIndex] == null) {
            minusOneOperands[arrayIndex] = new InstructionOperand(staticRegs,
                    isBool ? 2 : 0);
            minusOneOperands[arrayIndex].setValue((isBool ? (byte) -1 : -1));
        }
        return minusOneOperands[arrayIndex];
    }

    public SharedState getSharedState() {
        return this.sharedState;
    }

    /**
     * Assigns addresses to all register banks in turn.
     *
     * @param address   logical start address
     * @return the address following the last register
     */
    protected long mapAddress(long address) {
        // Only the constant bank is compacted before addressing. Banks are laid out back to back:
        // constants, statics, array elements, main task, then each subtask bank and each subtask
        // array bank in scan-id order. Starting at 0x1000 with banks needing 0x40 and 0x20, the
        // statics would begin at 0x1040 and the next bank at 0x1060.
        constRegs.compact();
        address = constRegs.assignAddresses(address);
        address = staticRegs.assignAddresses(address);
        address = arrayElemRegs.assignAddresses(address);
        address = mainTaskRegs.assignAddresses(address);
        // The raw Map array and cast let both subtask maps share one loop.
        Map<String, RegisterBank>[] locals = (Map<String, RegisterBank>[])new Map[] {subtaskRegs, subtaskArrayRegs};
        for (Map<String, RegisterBank> map : locals) {
            for (Object subtaskName : map.keySet()) {
                RegisterBank regs = map.get(subtaskName);
                address = regs.assignAddresses(address);
            }
        }
        return address;
    }

    /**
     * Keeps the low 28 bits of the canonical address, so 0x30001234 becomes 0x00001234. Any
     * exception is logged and 0 is returned, so 0 can also mean the lookup failed.
     */
    public int getTagAddress(AdcAbstractTag tag) {
        try {
            return (int) (memoryMap.getCanonicalAddress(tag) & 0x0FFFFFFF);
        } catch (Exception ex) {
            ErrorLogger.log(ErrorLogger.ERROR, ex.getMessage());
        }

        return 0;
    }

    /**
     * A null index needs no check, and the tag is resolved through the memory map first. Local
     * tags are never constant, and constant tags count only when allowConstTag is set. Array tags
     * need a constant column and a row that is absent or constant. Any other tag counts as
     * constant.
     */
    public void checkIndexConst(AdcAbstractTag indexTag, boolean allowConstTag) {
        if (indexTag == null) {
            return;
        }

        AdcAbstractTag tag = getMemoryMap().resolveTag(indexTag);

        boolean isConstIndex = true;
        if (tag instanceof AdcLocalTag) {
            isConstIndex = false;
        } else if (tag instanceof AdcConstTag) {
            isConstIndex = allowConstTag;
        } else if (tag instanceof AdcArrayTag) {
            AdcArrayTag arrayTag = (AdcArrayTag) tag;
            AdcDataOperand rowIndex = arrayTag.getRowTagRef();
            AdcDataOperand colIndex = arrayTag.getColTagRef();
            isConstIndex = (rowIndex == null || (rowIndex.getData() instanceof AdcConstTag))
                    && (colIndex.getData() instanceof AdcConstTag);
        }

        if (!isConstIndex) {
            addSeverityError(ErrorCode.INDEX_NOT_CONST, CompileException.Severity.error, tag.getTagName());
        }
    }

    /**
     * A source without a tag is checked as if it had the first category of operandCategory. A
     * rejected tag reports the caller's exception when one is given, and otherwise
     * INVAL_TAG_CATEGORY with the tag's category name and tag name.
     */
    public void checkTagCategory(EnableInput source, OperandCategory operandCategory,
            CompileException exception) {
        AdcAbstractTag tag = source.getTag();
        int sourceCategory = operandCategory.categoryAt(0);
        if (tag != null) {
            sourceCategory = OperandCategory.categoryOf(tag);
        }
        if (operandCategory.accepts(sourceCategory)) {
            return;
        } else if(exception != null){
            addError(exception);
        } else {
            addSeverityError(ErrorCode.INVAL_TAG_CATEGORY, CompileException.Severity.error,
                    OperandCategory.categoryName(tag), tag.getTagName(), operandCategory);
        }
    }

    /**
     * Sources without a tag, or with any non-constant tag, pass without an error.
     */
    public void checkNotConst(EnableInput source) {
        AdcAbstractTag tag = source.getTag();
        if (tag instanceof AdcConstTag) {
            addSeverityError(ErrorCode.INVAL_CONST, CompileException.Severity.error,
                    tag.getDisplayTagName());
        }
    }

    /**
     * Prints to standard output the memory map, each root bank under a header, every subtask bank
     * and subtask array bank by scan id, and finally the scan area.
     */
    public void dumpRegisters() {
        memoryMap.dump();
        System.out.println("========== Constants ==========");
        constRegs.dump();
        System.out.println("========== Static Constants ==========");
        staticRegs.dump();
        System.out.println("========== Array Element Registers ==========");
        arrayElemRegs.dump();
        System.out.println("========== Main Task Registers ==========");
        mainTaskRegs.dump();
        Map<String, RegisterBank>[] subtaskRegsMaps = (Map<String, RegisterBank>[])new Map[]{ subtaskRegs, subtaskArrayRegs };
        String[] subtaskRegsTypes = new String[]{ "", " Array Element" };
        for (int i = 0; i < subtaskRegsMaps.length; i++) {
            Map<String, RegisterBank> map = subtaskRegsMaps[i];
            for (Object subtaskName : map.keySet()) {
                System.out.println("========== Subtask '" + subtaskName + "'" + subtaskRegsTypes[i] + " Registers ==========");
                RegisterBank regs = map.get(subtaskName);
                regs.dump();
            }
        }
        scanArea.dump();
    }

    /**
     * Compile-time view of one project force entry. It builds the operands for the forced tag, its
     * force flag and its force value once, and createForceStmt makes a new force statement from
     * them on each call.
     */
    public static class ForceEntry {
        private ProjectCompiler compiler;
        private AdcForceTagEntry forceEntry;
        private TagOperand tagOperand;
        private ValueOperand forceFlagTarget;
        private ValueOperand forceValueTarget;

        protected ForceEntry(ProjectCompiler compiler, AdcForceTagEntry forceEntry) {
            this.compiler = compiler;
            this.forceEntry = forceEntry;

            forceFlagTarget = new ValueOperand(compiler, this.forceEntry.getForceFlag(), true);

            AdcAbstractTag forceTag = this.forceEntry.getForceTag();
            boolean stringType = this.forceEntry.isString();
            boolean elementType = this.forceEntry.isArrayElem();

            // The string and array-element flags pick the operand type. Both flags give a string
            // array element, element alone gives an array element, string alone gives a string
            // tag, and neither gives a plain tag operand. The casts expect the tag to match the
            // flags.
            tagOperand = (stringType && elementType ? new StringArrayElemOperand(compiler, (AdcArrayTag)forceTag)
                : (elementType ? new ArrayElemOperand(compiler, (AdcArrayTag)forceTag)
                : (stringType ? new StringTagOperand(compiler, (AdcTag)forceTag)
                : new TagOperand(compiler, forceTag))));

            forceValueTarget = new ValueOperand(compiler, this.forceEntry.getForceValue(), true);
        }

        public AdcAbstractTag getForceTag() {
            return forceEntry.getForceTag();
        }

        public TagOperand getTagOperand() {
            return tagOperand;
        }

        public ValueOperand getForceFlagTarget() {
            return forceFlagTarget;
        }

        public ValueOperand getForceValueTarget() {
            return forceValueTarget;
        }

        public AbstractInstruction createForceStmt() {
            // Boolean is tested before string, so a boolean entry always gets a boolean force
            // statement; an entry that is neither gets a word statement.
            return (forceEntry.isBoolean() ? new BoolForceStatement(compiler,
                forceFlagTarget, forceValueTarget, tagOperand)
                    : (forceEntry.isString() ? new StringForceStatement(compiler,
                forceFlagTarget, forceValueTarget, tagOperand)
                    : new WordForceStatement(compiler,
                forceFlagTarget, forceValueTarget, tagOperand)));
        }

        /**
         * Delegates to the project entry, so the used flag is shared with it.
         */
        public boolean isUsed() {
            return forceEntry.isUsed();
        }

        public void setUsed(boolean used) {
            forceEntry.setUsed(used);
        }
    }

    /**
     * Project edit whose undo and redo are skipped when the compiler runs in online mode.
     */
    public static abstract class GuardedEdit extends ProjectEdit {
        /**
         * Defaults to true. Subclasses lower it when the edit would change nothing, and applyEdit
         * then skips the edit entirely.
         */
        protected boolean significant = true;
        private boolean skipUndoRedo;

        protected GuardedEdit(ProjectCompiler compiler) {
            // Captured once at construction from the compiler's mode.
            skipUndoRedo = compiler.isOnlineMode();
        }

        @Override
        public boolean isSignificant() {
            return significant;
        }

        @Override
        public void undo() {
            if (!skipUndoRedo) {
                super.undo();
            }
        }

        @Override
        public void redo() {
            if (!skipUndoRedo) {
                super.redo();
            }
        }
    }

    /**
     * Edit that rebuilds the project's force entries from its forceable tags.
     */
    private static class ForceTagSetupEdit extends GuardedEdit {
        /**
         * Project force entry lists from before and after this edit; undo and redo install one or
         * the other in ProjectContext.
         */
        private Vector<AdcForceTagEntry> oldForceEntries;
        private Vector<AdcForceTagEntry> newForceEntries;

        /**
         * Builds the new entry list while being constructed. A forceable tag reuses the old entry
         * with the same system id when the comparator finds the tags equal, and that entry's
         * initial force state and value are updated; otherwise the tag gets a new entry. It also
         * fills the compiler's forceEntriesByName, and its forcedTagNames with the names of the
         * entries forced from the start. The edit becomes significant when any new entry
         * is created or the list size changes, for example when a forceable tag was removed.
         */
        protected ForceTagSetupEdit(ProjectCompiler compiler) {
            super(compiler);

            // initially assume this edit won't affect anything
            significant = false;

            // previous force entries and their system ids
            oldForceEntries = project.getForceData();
            // System ids sit at the same indices as oldForceEntries, so indexOf gives the position
            // of the matching old entry.
            Vector<String> usedSystemIds = new Vector<String>();
            for (AdcForceTagEntry forceEntry : oldForceEntries) {
                usedSystemIds.add(forceEntry.getForceTag().getSystemId());
            }

            String systemId;
            int usedIndex, tagCount = 0;
            AdcForceTagEntry forceEntry, usedEntry;
            AdcForceTagEntry.ForceTagComparator tagComp = new AdcForceTagEntry.ForceTagComparator();
            newForceEntries = new Vector<AdcForceTagEntry>();
            Vector<ForceEntry> forceEntries;
            for (AdcTag tag : project.getTags()) {

                boolean isForceableTag = false;
                Boolean isForceable = tag.isForceable();
                // A null forceable flag counts as not forceable.
                if ((isForceable != null && isForceable)) {
                    isForceableTag = true;
                }

                if (isForceableTag) {
                    if (TagUtils.isArrayTag(tag)) {
                        // Forceable array tags are reported but still get entries below.
                        compiler.addErrorKind(ErrorCode.ARRAY_FORCE_TAG, tag.getTagName());
                    }
                    // Tested before the increment, so the error is added exactly once, when the
                    // 65th forceable tag is reached, and later tags are still processed.
                    if (tagCount == 64) {
                        compiler.addErrorKind(ErrorCode.TOO_MANY_FORCE_TAGS, 64);
                    }
                    tagCount++;

                    // look for an existing force entry for this tag
                    systemId = tag.getSystemId();
                    usedIndex = usedSystemIds.indexOf(systemId);
                    usedEntry = (usedIndex >= 0 ? oldForceEntries.get(usedIndex) : null);
                    // if it still matches, reuse the existing force entry, otherwise create a new one
                    if (usedEntry != null && tagComp.compare(tag, (AdcTag) usedEntry.getForceTag()) == 0) {
                        forceEntry = usedEntry;
                        forceEntry.update(tag.getInitForced(), tag.getInitForceValue());
                    } else {
                        forceEntry = new AdcForceTagEntry(tag);
                        significant = true;
                    }

                    // add this force entry to the new list
                    newForceEntries.add(forceEntry);

                    // Several entries can share one main tag name, so each name maps to a vector
                    // of entries.
                    String key = forceEntry.getMainTagName();
                    forceEntries = compiler.forceEntriesByName.get(key);
                    if (forceEntries == null) {
                        forceEntries = new Vector<ForceEntry>();
                        compiler.forceEntriesByName.put(key, forceEntries);
                    }
                    forceEntries.add(new ForceEntry(compiler, forceEntry));
                    if (forceEntry.isEnabled()) {
                        compiler.forcedTagNames.add(key);
                    }
                }
            }

            if (newForceEntries.size() != oldForceEntries.size()) {
                significant = true;
            }
        }

        @Override
        public void undo() {
            // reset the force entry list to the before edit configuration
            project.setForceData(oldForceEntries);
            super.undo();
        }

        @Override
        public void redo() {
            // install the new force entry list
            project.setForceData(newForceEntries);
            super.redo();
        }
    }

    /**
     * Edit that clears the name of a constant tag; undo restores the old name.
     */
    private class ConstNameEdit extends ProjectCompiler.GuardedEdit {
        private AdcConstTag constTag;
        private String oldName;

        /**
         * Declared as an inner class so it can pass the enclosing compiler to GuardedEdit. The
         * edit is significant only when the tag currently has a name.
         */
        public ConstNameEdit(AdcConstTag constTag) {
            super(ProjectCompiler.this);
            this.constTag = constTag;
            oldName = constTag.getTagName();
            significant = (oldName != null);
        }

       /**
        * This method restores the name changed by the redo() method
        */
        @Override
        public void undo() {
            constTag.setTagName(oldName);
            super.undo();
        }

       /**
        * This method clears the name from the constant tag
        */
        @Override
        public void redo() {
            constTag.setTagName(null);
            super.redo();
        }
    }

    /**
     * Value statement kinds built by reflection; each constant names the ValueStatement class to
     * instantiate.
     */
    public static enum StatementKind {
        DWORD(DwordValueStatement.class),
        ARRAY(ArrayValueStatement.class),
        BYTE(ByteValueStatement.class);

        private Class<? extends ValueStatement> stmtCls;

        private StatementKind(Class<? extends ValueStatement> stmtCls) {
            this.stmtCls = stmtCls;
        }

        /**
         * Requires a public constructor taking (ProjectCompiler, long, int); reflection unboxes
         * the value and the index. Any reflection failure, including an exception thrown inside
         * the constructor, yields null, so callers must handle null.
         */
        public ValueStatement createStatement(ProjectCompiler compiler, Long value, Integer index) {
            ValueStatement stmt = null;
            try {
                Constructor<? extends ValueStatement> stmtConstructor =
                    stmtCls.getConstructor(new Class[]{ ProjectCompiler.class, Long.TYPE, Integer.TYPE });
                stmt = stmtConstructor.newInstance(new Object[]{ compiler, value, index });
            } catch (InstantiationException | IllegalAccessException
                    | InvocationTargetException | NoSuchMethodException ex) {
                // do nothing
            }
            return stmt;
        }
    }

    /**
     * Functional interface implemented by classes that create setup commands.
     *
     */
    interface SetupFactory {
        /**
         * Creates a setup statement from an abstract hardware system module.
         *
         * @param compiler      the {@code ProjectCompiler} context
         * @param module        the abstract hardware module
         * @param groupNumber   the group number containing the hardware module
         * @param baseNumber    the base number containing the hardware module
         * @param moduleNumber  the module number (slot) containing the hardware module
         *
         * @return the setup statement
         */
        CommandInstruction createSetupStmt(ProjectCompiler compiler, AdcModule module, int groupNumber, int baseNumber, int moduleNumber);
    }

    /**
     * CPU settings read from the UI label files, first for the specific CPU part number
     * and otherwise from {@code common/conf/AdcSystem}.
     *
     */
    enum CpuSetting {
        /**
         * Constant names are used as the label lookup keys, so renaming one changes which setting
         * is read.
         */
        SYS_MEM_START_ADDR,
        PROJ_MEM_START_ADDR,
        PROJ_MEM_SIZE,
        CODE_MAX_SIZE,
        DATA_MAX_SIZE,
        CONST_WORD_MAX_MEM_SIZE,
        CONST_BYTE_MAX_MEM_SIZE,
        CONST_STR_MAX_SIZE,
        SCAN_WORD_MAX_MEM_SIZE,
        MAX_NUM_FIFO_ELEMS,
        DEFAULT_SRAM_SIZE_INDEX
    }
}
