/*
 * Records, for each controller and module model, the minimum firmware version at which each group
 * of optional features becomes available, and checks a project against that table. Each test
 * method inspects the PLC configuration or ladder instructions and marks every feature it finds at
 * a module location in featureLocations. validate then reports each marked feature whose module's
 * configured firmware is too old, and raises the configured versions to what the marked features
 * need. featuresFor runs only the instruction-based tests for one task. All work runs on one
 * shared instance whose fields hold per-call state, so callers must not run two of these calls at
 * once.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.instruction.AdcInst_AIN;
import com.renlalio.common.model.instruction.AdcInst_CPS;
import com.renlalio.common.model.instruction.AdcInst_MAP;
import com.renlalio.common.model.instruction.AdcInst_PLS;
import com.renlalio.common.model.instruction.AdcInst_PST;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.HsModelIfc.HsInputNameInstruction;
import com.renlalio.common.model.instruction.HsModelIfc.HsModuleNameInstruction;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcCpuModule.RemoteInterface;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcEthernetPort.ConfigurationMode;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine.AmcModuleDef;
import com.renlalio.common.model.plc.AdcModuleDefine.ModelDef;
import com.renlalio.common.model.plc.AdcModuleDefine.P1ModelDef;
import com.renlalio.common.model.plc.AdcModuleDefine.P2ModelDef;
import com.renlalio.common.model.plc.AdcModuleDefine.P3ModelDef;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcModuleKey.Location;
import com.renlalio.common.model.plc.AdcP1Module;
import com.renlalio.common.model.plc.AdcP2ModelObject;
import com.renlalio.common.model.plc.AdcP2Module;
import com.renlalio.common.model.plc.AdcP3ModelObject;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.plc.AdcSerialInterfaceModule;
import com.renlalio.common.model.plc.HybridHsInputModule;
import com.renlalio.common.model.plc.InternetServiceSMTP;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.p1.AdcModule_P1_540;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;

import unnamed.CompileException.ErrorCode;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import static com.renlalio.common.model.plc.AdcModuleKey.CpuModuleKey;

/**
 * Static facade over a single private instance; the instance constructor fills the version tables,
 * which every other call then only reads.
 */
public class FeatureRegistry {

    /**
     * Returns every feature marked at every location while scanning this task's ladder program; a
     * feature found at two locations appears twice, and an empty list means nothing was marked.
     */
    public static List<Feature> featuresFor(AdcTask task) {
        return instance.collectFeatures(task);
    }

    /**
     * Reports each feature the project uses beyond its module's configured firmware through
     * onError, then raises module config versions as a side effect; the location passed is null
     * when no version of that model supports the feature.
     */
    public static void validate(AdcProject project, BiConsumer< Feature, AdcModuleKey.Location> onError) {
        instance.scan(project, onError);
    }

    public static AdcVersionId getFirstVersion(int targetType) {
        SortedSet< AdcVersionId> versions = instance.versionsById.get(targetType);
        return versions == null ? null : versions.first();
    }

    /**
     * Highest registered version for the model id, or null when the id was never registered; for
     * P3_HSI this gives 3.0.0.0.
     */
    public static AdcVersionId getLastVersion(int targetType) {
        SortedSet< AdcVersionId> versions = instance.versionsById.get(targetType);
        return versions == null ? null : versions.last();
    }

    /**
     * Builds a table with one column per FeatureGroup in enum order and one row per registered
     * model, in registration order, with the version placed under each group the model supports.
     */
    public static String toCsv() {
        String lineSeparator = System.lineSeparator();
        // Seed for the fold below: it acts as if the INITIAL column was the last one written, so a
        // model's first group is padded relative to ordinal 0.
        SimpleEntry<Entry<FeatureGroup, AdcVersionId>, String> init = new SimpleEntry<>(new SimpleEntry<>(FeatureGroup.INITIAL, null), "");
        return "Module,"
               + Stream.of(FeatureGroup.values())
                       .map(group -> group.toString())
                       .collect(Collectors.joining(","))
               + lineSeparator
               + instance.versionsByModel.entrySet()
                                         .stream()
                                         .map(modelEntry
                                                 -> modelEntry.getKey()
                                                + ","
                                                + modelEntry.getValue()
                                                            .entrySet()
                                                            .stream()
                                                            .map(item -> new SimpleEntry<>(item, ""))
                                                            .reduce(init, (acc, item)
                                                                    -> new SimpleEntry<>(item.getKey(),
                                                            acc.getValue()
                                                            + IntStream.range(
                                                                    acc.getKey()
                                                                       .getKey()
                                                                       .ordinal(),
                                                                    item.getKey()
                                                                        .getKey()
                                                                        .ordinal())
                                                              .mapToObj(a -> ",")
                                                              .collect(Collectors.joining())
                                                            + item.getKey()
                                                                  .getValue()
                                                    ))
                                                            .getValue())
                                         .collect(Collectors.joining(lineSeparator));
    }

    /**
     * Named sets of features released together; a model's registration maps a group to the first
     * firmware that supports every feature in it.
     */
    enum FeatureGroup {
        /**
         * The only legacy group; it lists no features, so it never satisfies a feature lookup and
         * only contributes a version to the model's version set and the CSV.
         */
        INITIAL(true),
        BASE,
        MOBILE_BUF_CLR(Feature.MOBILE, Feature.BUF_CLR),
        SER_EIP(Feature.SCM, Feature.DUPLEX, Feature.EIP),
        REMOTE(Feature.REMOTE),
        INETSVC(Feature.DNS, Feature.MAIL, Feature.SNTP),
        LONG_BASE_HSC_P1_RX(Feature.EXTENDED_SLOTS, Feature.HSC, Feature.P1_RX),
        PLS_PST(Feature.PLS_PST),
        AMC_CONFIG_CHG(Feature.AMC_CONFIG_CHG);

        /**
         * Set only by the boolean constructor; the varargs constructor leaves it false.
         */
        private boolean legacy;
        private List<Feature> features;

        FeatureGroup(boolean legacy) {
            this.legacy = legacy;
            features = Collections.emptyList();
        }

        /**
         * Membership test used when looking up the version a model needs for a feature; INITIAL
         * and BASE hold empty lists, so they never match.
         */
        private boolean supports(Feature feature) {
            return features.contains(feature);
        }

        FeatureGroup(Feature... features) {
            this.features = Stream.of(features).collect(Collectors.toList());
        }

        /**
         * Every feature belonging to at least one group, built after all constants exist;
         * validation uses it to tell features that some group covers from ones no group covers.
         */
        private static Set<Feature> allFeatures = Stream.of(values())
                                                        .flatMap(group -> group.features.stream())
                                                        .collect(Collectors.toCollection(HashSet::new));

        @Override
        public String toString() {
            // INITIAL prints "Legacy", BASE "Base", and the others join their feature
            // descriptions, e.g. MOBILE_BUF_CLR prints "Mobile/AIN Buffer".
            return legacy ? "Legacy"
                    : features.isEmpty() ? "Base"
                            : features.stream()
                                      .map(Object::toString)
                                      .collect(Collectors.joining("/"));
        }
    }

    /**
     * Optional capabilities a project can use. Each has an enabled flag, an optional test that
     * marks where the capability is used, a description, an optional message template with one %s
     * for the module, and the instruction classes whose presence signals it.
     */
    public enum Feature {
        MOBILE(true, j -> j.testMobile(), "Mobile",
                "The Mobile function is only available on newer firmware.\n"
                + "Please upgrade the firmware or disable the function on the CPU module.", new Class< ?>[0]),
        /**
         * Uses the ConfigError constructor, so template stays null and describe returns an empty
         * string whenever it can resolve a module.
         */
        BUF_CLR(true, j -> j.testBufferClearing(), "AIN Buffer", ErrorCode.AIN_BUFFER_OPTION_NOT_ALLOWED, AdcInst_AIN.class),
        REMOTE(true, j -> j.testRemote(), "P2 Remote", "Remote devices are only suuported by P2000 CPU with newer firmware.\n"
                                                       + "Please upgrade the CPU firmware.", new Class< ?>[0]),
        SCM(true, j -> j.testScm(), "SCM", "SCM modles are only supported by newer firmware.\n"
                                           + "Please upgrade the firmware on %s.", new Class< ?>[0]),
        DUPLEX(true, j -> j.testDuplex(), "P3 Duplex", "Full duplex and RTS modes are only supported in P3000 with newer firmware.\n"
                                                       + "Please upgrade the firmware on %s.", new Class< ?>[0]),
        EIP(true, j -> j.testEip(), "EIP", "EtherNet/IP feature is only supported by CPU with newer firmware.\n"
                                           + "Please upgrade the CPU firmware.", new Class< ?>[0]),
        PORT2(false, j -> j.testPort2(), "Port 2 Open", "Setting the IP Address on the Remote Ethernet port is only available on newer firmware.\n"
                                                        + "Please upgrade the firmware or set the Remote Port to Default on the CPU module.", new Class< ?>[0]),
        DNS(true, j -> j.testDns(), "DNS", "DNS setting is only available on newer firmware.\n"
                                           + "Please upgrade the firmware or remove the DNS setting on the CPU module.", new Class< ?>[0]),
        MAIL(true, j -> j.testMail(), "Mail", "Mail accounts are only available on newer firmware.\n"
                                              + "Please upgrade the CPU firmware or remove the mail accounts.", new Class< ?>[0]),
        SNTP(true, j -> j.testSntp(), "SNTP", "Network Time Service is only available on newer firmware.\n"
                                              + "Please upgrade the CPU firmware or disable network time service.", new Class< ?>[0]),
        CPS(false, j -> j.testCps(), "CPS", "CPS instructions are only supported by newer firmware.\n"
                                            + "Please upgrade the firmware on %s.", AdcInst_CPS.class),
        PLS_PST(true, j -> j.testPlsPst(), "PLS & PST", "PLS and PST instructions are only supported by newer firmware.\n"
                                                        + "Please upgrade the firmware on %s.", AdcInst_PLS.class, AdcInst_PST.class),
        EXTENDED_SLOTS(true, j -> j.testExtendedSlots(), "Extended Slots", "The number of modules of nine or more is only supported by newer firmware.\n"
                                                                           + "Please upgrade the CPU firmware or reduce the number of modules.", new Class< ?>[0]),
        /**
         * Description-only features have no tester, so runTest does nothing for them and they are
         * never marked.
         */
        PX(true, "Protos X"),
        AMC(true, "Advanced Motion Controller"),
        HSC(true, j -> j.testHsc(), "High Speed Counter Module", "HSC module is only supported by newer firmware.\n"
                                                                 + "Please upgrade the firmware on %s or remove the HSC module.", new Class< ?>[0]),
        P2W4(true, "P2000 Wave 4"),
        P1_RX(true, j -> j.testP1Rx(), "P1 Remote Slave", "P1000 remote slave is only supported by newer CPU firmware.\n"
                                                          + "Please upgrade the CPU firmware.", new Class< ?>[0]),
        PROVISION(false, "ProVision HMI"),
        INSTICON(false, "Ladder Contact Icons"),
        UDS(true, "User Defined Structures"),
        ALARMS(false, "Alarms"),
        /**
         * Enabled only when the os.name system property contains "Windows", evaluated once at
         * class initialization.
         */
        SIMULATOR(System.getProperty("os.name").contains("Windows"), "Virtual PLC Simulator"),
        MQTT(false, "Message Queue Telemetry Transport"),
        PROFIRE(false, "ProFire"),
        GS20(true, "GS20 Drives"),
        AMC_CONFIG_CHG(true, j -> j.testAmcConfigChange(), "AMC Config Change", "AMC Configuration Parameters have been re-defined.\n"
                                                                                + "Please update the Firmware on %s", new Class< ?>[0]),
        AMC_WAVE2(false, j -> j.testAmcWave2(), "AMC Wave 2", "The MAP instruction is only supported  by newer firmware.\n"
                                                              + "Please upgrade the firmware on %s.", AdcInst_MAP.class),
        RECIPES(false, "Recipes");

        /**
         * Maps each instruction class to its feature, using only enabled features; currently that
         * means AdcInst_AIN to BUF_CLR and AdcInst_PLS and AdcInst_PST to PLS_PST. A class listed
         * by two enabled features would make toMap throw IllegalStateException.
         */
        public static Map<Class< ?>, Feature> featureClasses() {
            return Stream.of(values())
                         .filter(item -> item.enabled && !item.instClz.isEmpty())
                         .flatMap(item -> item.instClz.stream()
                                                      .map(clz -> new SimpleEntry<>(clz, item)))
                         .collect(Collectors.toMap(Entry::getKey, Entry::getValue));
        }

        /**
         * Constructor for features with a firmware message template; their error type is always
         * INVAL_CONFIG_VERSION.
         */
        Feature(boolean enabled, Consumer<FeatureRegistry> tester, String description, String fwVersionFormat, Class< ?>... instClz) {
            this.enabled = enabled;
            this.tester = tester;
            this.description = description;
            this.template = fwVersionFormat;
            this.exType = ErrorCode.INVAL_CONFIG_VERSION;
            this.instClz = Arrays.asList(instClz);
        }

        /**
         * Constructor for features reported with a specific ConfigError; template stays null.
         */
        Feature(boolean enabled, Consumer<FeatureRegistry> tester, String description, ErrorCode exType, Class< ?>... instClz) {
            this.enabled = enabled;
            this.tester = tester;
            this.description = description;
            this.exType = exType;
            this.instClz = Arrays.asList(instClz);
        }

        /**
         * Constructor for description-only features: no tester, no template and no exType, and an
         * empty instruction class list so featureClasses skips them.
         */
        Feature(boolean enabled, String description) {
            this.enabled = enabled;
            this.description = description;
            this.instClz = Collections.emptyList();
        }

        public ErrorCode getExType() {
            return exType;
        }

        /**
         * Builds the user message for a reported feature, naming the module at the location; the
         * chosen phrase fills the template's %s, and templates without %s ignore it.
         */
        public String describe(AdcPlc plc, Location location) {
            // A null location, which scan passes when no registered version supports the feature,
            // skips the module lookup entirely.
            AdcModule module = location != null ? plc.getAdminModule(location.getGroup(), location.getBase(), location.getSlot()) : null;
            // No module gives the "not allowed" text. Otherwise the CPU is "the CPU", a remote
            // slave is named by group, an AMC module by part number and node (its location group),
            // and anything else by part number and the location's string form; e.g. a remote slave
            // at group 2 gives "the remote slave at group 2".
            return module == null ? "Feature '" + description + "' is not allowed to be transferred."
                : template == null ? ""
                : String.format(template,
                        module instanceof AdcCpuModule ? "the CPU"
                                : module instanceof AdcRemoteSlaveModule ? "the remote slave at group " + location.getGroup()
                                        : module instanceof AdcAmcModule ? "the " + module.getPartNumber() + " module at node " + location.getGroup()
                                                : "the " + module.getPartNumber() + " module at " + location.toString());
        }

        public boolean isEnabled() {
            return enabled;
        }

        private boolean enabled;
        private Consumer<FeatureRegistry> tester;
        private String description, template;
        private List< Class< ?>> instClz;
        private ErrorCode exType;

        /**
         * Features built with the description-only constructor have a null tester and are skipped
         * here.
         */
        private void runTest(FeatureRegistry registry) {
            if (tester == null) return;
            tester.accept(registry);
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * Built during class initialization, after the enum constants it registers against already
     * exist.
     */
    private static final FeatureRegistry instance = new FeatureRegistry();

    /**
     * Each call registers one model as alternating group and version-string pairs. requiredVersion
     * picks the first listed group that contains a feature, and toCsv expects the groups in enum
     * order.
     */
    private FeatureRegistry() {
        register(P3ModelDef.P3_550,
                FeatureGroup.INITIAL, "1.0.8.16",
                FeatureGroup.BASE, "1.1.0.1",
                FeatureGroup.MOBILE_BUF_CLR, "1.1.0.1",
                FeatureGroup.SER_EIP, "1.1.0.2",
                FeatureGroup.INETSVC, "1.1.0.5",
                FeatureGroup.LONG_BASE_HSC_P1_RX, "1.1.0.6");

        register(P3ModelDef.P3_550E,
                FeatureGroup.BASE, "1.1.0.2",
                FeatureGroup.INETSVC, "1.1.0.5",
                FeatureGroup.LONG_BASE_HSC_P1_RX, "1.1.0.6");

        register(P3ModelDef.P3_530,
                FeatureGroup.BASE, "1.1.0.1",
                FeatureGroup.MOBILE_BUF_CLR, "1.1.0.1",
                FeatureGroup.SER_EIP, "1.1.0.2",
                FeatureGroup.INETSVC, "1.1.0.5",
                FeatureGroup.LONG_BASE_HSC_P1_RX, "1.1.0.6");

        register(P3ModelDef.P3_RS,
                FeatureGroup.INITIAL, "1.0.8.16",
                FeatureGroup.BASE, "1.1.0.1",
                FeatureGroup.MOBILE_BUF_CLR, "1.1.0.1",
                FeatureGroup.SER_EIP, "1.1.0.2",
                FeatureGroup.INETSVC, "1.1.0.5",
                FeatureGroup.LONG_BASE_HSC_P1_RX, "1.1.0.6");
        register(P3ModelDef.P3_RX,
                FeatureGroup.BASE, "1.1.0.1",
                FeatureGroup.MOBILE_BUF_CLR, "1.1.0.1",
                FeatureGroup.SER_EIP, "1.1.0.2",
                FeatureGroup.LONG_BASE_HSC_P1_RX, "1.1.0.6");
        register(P3ModelDef.P3_ESCM, FeatureGroup.BASE, "1.0.0.1");
        register(P3ModelDef.P3_HSO, FeatureGroup.BASE, "2.0.0.0");
        register(P3ModelDef.P3_HSI, FeatureGroup.BASE, "2.0.0.0",
                FeatureGroup.PLS_PST, "3.0.0.0");
        register(P3ModelDef.P3_SCM, FeatureGroup.BASE, "1.0.0.0");

        register(P2ModelDef.P2_550,
                FeatureGroup.BASE, "1.1.0.1",
                FeatureGroup.SER_EIP, "1.1.0.2",
                FeatureGroup.REMOTE, "1.1.0.3",
                FeatureGroup.INETSVC, "1.1.0.5",
                FeatureGroup.LONG_BASE_HSC_P1_RX, "1.1.0.6");

        register(P2ModelDef.P2_RS,
                FeatureGroup.BASE, "1.1.0.1",
                FeatureGroup.SER_EIP, "1.1.0.2",
                FeatureGroup.LONG_BASE_HSC_P1_RX, "1.1.0.6");
        register(P2ModelDef.P2_RX,
                FeatureGroup.BASE, "1.1.0.1",
                FeatureGroup.SER_EIP, "1.1.0.2",
                FeatureGroup.LONG_BASE_HSC_P1_RX, "1.1.0.6");
        register(P2ModelDef.P2_HSO, FeatureGroup.BASE, "2.0.0.0");
        register(P2ModelDef.P2_HSI, FeatureGroup.BASE, "2.0.0.0",
                FeatureGroup.PLS_PST, "3.0.0.0");
        register(P2ModelDef.P2_SCM, FeatureGroup.BASE, "1.0.0.0");

        register(P1ModelDef.P1_540,
                FeatureGroup.BASE, "1.1.0.3",
                FeatureGroup.INETSVC, "1.1.0.5",
                FeatureGroup.LONG_BASE_HSC_P1_RX, "1.1.0.6");
        register(P1ModelDef.P1_550, FeatureGroup.BASE, "1.1.0.6");
        register(P1ModelDef.P1_RX, FeatureGroup.BASE, "1.1.0.7");

        register(AmcModuleDef.AMC1, FeatureGroup.BASE, "1.0.0.0", FeatureGroup.AMC_CONFIG_CHG, "1.0.0.1");
        register(AmcModuleDef.AMC2, FeatureGroup.BASE, "1.0.0.0", FeatureGroup.AMC_CONFIG_CHG, "1.0.0.1");
        register(AmcModuleDef.AMC3, FeatureGroup.BASE, "1.0.0.0", FeatureGroup.AMC_CONFIG_CHG, "1.0.0.1");
        register(AmcModuleDef.AMC4, FeatureGroup.BASE, "1.0.0.0", FeatureGroup.AMC_CONFIG_CHG, "1.0.0.1");
    }

    /**
     * One-element list with the CPU module's location; tests for CPU-wide features return it as
     * the place to mark.
     */
    private final List<Location> cpuLocations = Arrays.asList(CpuModuleKey().getLocation());

    /**
     * Per model, group-to-version entries in registration order; that order decides which group
     * requiredVersion finds first and the CSV row layout.
     */
    private final Map<ModelDef, Map<FeatureGroup, AdcVersionId>> versionsByModel = new LinkedHashMap<>();
    private final Map<Integer, SortedSet<AdcVersionId>> versionsById = new HashMap<>();

    /**
     * params must alternate FeatureGroup and version string; an odd count or a swapped pair fails
     * with an array index or cast exception while the registry is being built. Registering the
     * same model again replaces its group map but adds to its version set.
     */
    private void register(ModelDef modelDef, Object... params) {
        Map<FeatureGroup, AdcVersionId> map = new LinkedHashMap<>();
        // Steps by two because each group is followed by its version string.
        for (int i = 0; i < params.length; i += 2) {
            AdcVersionId version = new AdcVersionId((String)params[i + 1]);
            map.put((FeatureGroup)params[i], version);
            int key = modelDef.getId();
            SortedSet<AdcVersionId> versions = versionsById.get(key);
            if (versions == null) {
                versions = new TreeSet<>();
                versionsById.put(key, versions);
            }
            versions.add(version);
        }
        versionsByModel.put(modelDef, map);
    }

    private AdcVersionId requiredVersion(AdcModule module, Feature feature) {
        Map<FeatureGroup, AdcVersionId> moduleVersionRegistry = versionsByModel.get(module.getModelDef());
        return moduleVersionRegistry != null ? moduleVersionRegistry.entrySet().stream()
                .filter(entry -> entry.getKey().supports(feature))
                .map(Entry::getValue)
                .findFirst()
                .orElse(null)
            : null;
    }

    private AdcVersionId requiredVersionFor(AdcModule module, Set<Feature> features) {
        Map<FeatureGroup, AdcVersionId> moduleVersionRegistry = versionsByModel.get(module.getModelDef());
        // Null when the model is unregistered or has no BASE entry; it is then the result for
        // unmarked modules too.
        AdcVersionId lastVersion = moduleVersionRegistry != null ? moduleVersionRegistry.get(FeatureGroup.BASE) : null;
        // Sorting in reverse and taking the first keeps the highest required version; features
        // whose group the model lacks give null and are dropped.
        return features != null ? features.stream()
                .map(feature -> requiredVersion(module, feature))
                .filter(a -> a != null)
                .sorted((a, b) -> b.compareTo(a))
                .findFirst()
                .orElse(lastVersion)
            : lastVersion;
    }

    /**
     * Instructions of each task grouped by rung, set only for the length of a featuresFor or
     * validate call and read by the instruction-based tests.
     */
    private Map<AdcTask, Map<RllRung, List<AdcInstruction>>> taskInstructions;
    /**
     * Which features each test marked at each location; cleared at the start and end of every
     * call, so it is empty between calls.
     */
    private final Map<Location, Set< Feature>> featureLocations = new HashMap<>();

    /**
     * Runs only the tests of enabled features with instruction classes; project is not set here,
     * so these tests see it as null.
     */
    private List<Feature> collectFeatures(AdcTask task) {
        taskInstructions = new HashMap<>();
        // The values of this map hold a feature once per instruction class, so PLS_PST runs its
        // test twice; marks go into sets, so the repeat adds nothing.
        Map<Class< ?>, Feature> featureClasses = Feature.featureClasses();
        // Casts the task's program to a ladder program; a task holding any other program type
        // throws ClassCastException.
        AdcRllLadderProgram program = (AdcRllLadderProgram)task.getProgram();
        Map<RllRung, List<AdcInstruction>> instructions = program.getInstructions(false,
                featureClasses.keySet().toArray(new Class< ?>[0]));
        taskInstructions.put(task, instructions);

        featureLocations.clear();
        // Each test reads taskInstructions and writes into featureLocations, which is why both are
        // filled before this line.
        featureClasses.values().stream().forEach(feature -> feature.runTest(this));
        // Every feature marked at any location, once per location
        List<Feature> allFeatures = featureLocations.values().stream().flatMap(a -> a.stream()).collect(Collectors.toList());

        // Reset after copying the results so the next call starts with no leftover marks or
        // instructions.
        taskInstructions = null;
        featureLocations.clear();

        return allFeatures;
    }

    /**
     * Three phases: every feature test marks usages, usages are compared with each module's
     * configured firmware and reported, then module config versions are raised to what they need.
     * Reporting runs before raising so errors reflect the user's own settings.
     */
    private void scan(AdcProject prj, BiConsumer<Feature, Location> onError) {
        this.project = prj;
        // Fetches the project-wide instructions for the enabled features' instruction classes, for
        // the instruction-based tests.
        taskInstructions = prj.getInstructions(false,
                Feature.featureClasses().keySet().toArray(new Class< ?>[0]));
        featureLocations.clear();
        // Unlike featuresFor, this runs every feature's test, disabled ones included; only
        // description-only features, having no tester, mark nothing.
        Stream.of(Feature.values()).forEach(feature -> feature.runTest(this));

        AdcPlc plc = prj.getPlcConfig();
        // Check module FW versions against the required ones for modules defined as hw config
        Stream.of(Feature.values()).forEach(feature -> {
            // Walks every location where this feature was marked at least once.
            featureLocations.keySet()
                            .stream()
                            .filter(location -> featureLocations.get(location)
                                                                .contains(feature))
                            // There is at least one case when this feature is needed
                            .forEach(location -> {
                                // Resolves the module at the marked location; its config version
                                // decides whether there is anything to check.
                                AdcModule containingModule = plc.getAdminModule(location.getGroup(), location.getBase(), location.getSlot());
                                AdcVersionId configVersion = containingModule.getConfigVersion();
                                // Modules without a configured version are skipped here; the
                                // adjustment phase gives them one.
                                if (configVersion != null) {
                                    AdcVersionId requiredVersion = requiredVersion(containingModule, feature);
                                    // When the model has a version for the feature, an older
                                    // configured version is reported at the location. When it has
                                    // none, the feature is reported with a null location only if
                                    // no group lists it at all, e.g. CPS is reported wherever it
                                    // is marked, while HSC on a model lacking that group passes.
                                    if (requiredVersion == null ? !FeatureGroup.allFeatures.contains(feature)
                                            : configVersion.compareTo(requiredVersion) < 0)
                                        onError.accept(feature, requiredVersion == null ? null : location);
                                }
                            });
        });

        // Adjust module FW versions for all modules defined as hw config
        plc.getBaseGroups().forEach(group -> group.getChassis().forEach(chassis -> {
            // Visits every slot of every chassis in every base group so that unmarked modules can
            // still receive their BASE version.
            chassis.getSlots().stream().forEach(moduleSlot -> {
                int groupPort = group.getGroupNumber();
                int basePort = chassis.getBaseNumber();
                int slotPosition = moduleSlot.getSlotNumber();
                // Looks up the module by the group, base and slot numbers of this slot; empty
                // slots give null and are skipped.
                AdcModule adminModule = plc.getAdminModule(groupPort, basePort, slotPosition);
                Map<FeatureGroup, AdcVersionId> moduleVersionRegistry;
                // Only modules whose model is registered with at least one group are adjusted.
                if (adminModule != null
                    && (moduleVersionRegistry = versionsByModel.get(adminModule.getModelDef())) != null
                    && !moduleVersionRegistry.isEmpty()) {

                    // Looks up the marks with a freshly built Location, so it only finds them when
                    // Location equality compares by value; with no marks the BASE version is used.
                    AdcVersionId requiredVersion = requiredVersionFor(adminModule, featureLocations.get(new Location(groupPort, basePort, slotPosition)));
                    AdcVersionId configVersion = adminModule.getConfigVersion();
                    if (requiredVersion != null && (configVersion == null || requiredVersion.compareTo(configVersion) > 0)) {
                        adminModule.setConfigVersion(requiredVersion);
                    }
                }
            });
        }));

        // Clears the per-call state so a later featuresFor call does not see this project.
        this.project = null;
        taskInstructions = null;
        featureLocations.clear();
    }

    /**
     * Shared marking step for all tests: when the candidate is a clz instance that passes the
     * condition, desc is added to the feature set of every location the finder returns.
     */
    private <T> void markFeature(Predicate< T> condition, Class<T> clz, Object candidate, Function<T, List<Location>> srcFinder, Feature desc) {
        T object;
        // The type check runs before the cast, so candidates of other types, including nulls, are
        // ignored without error.
        if (clz.isInstance(candidate) && condition.test((object = clz.cast(candidate)))) {
            try {
                // A finder that throws, or returns null, makes this step fail; the exception is
                // logged and no location is marked for this candidate.
                srcFinder.apply(object).forEach(location -> {
                    Set<Feature> features = featureLocations.get(location);
                    if (features == null) {
                        features = new HashSet<>();
                        featureLocations.put(location, features);
                    }
                    features.add(desc);
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    // Inspection functions

    private void testMobile() {
        // Marks the CPU when its Ethernet is available and the Mobile option is on.
        markFeature(m -> m.isEthernetAvailable() && m.getEnetPort().getMobileOption(), AdcCpuModule.class, project.getPlcConfig()
                                                                                  .getCpuModule(), m -> cpuLocations, Feature.MOBILE);
    }

    /**
     * Marks each AIN instruction with buffer clearing turned off at the location of the module
     * that owns its named port.
     */
    private void testBufferClearing() {
        // Null when no project is set, as in featuresFor; the finder then returns null, so marking
        // fails inside markFeature and is logged.
        ModuleRefresher matcher = project != null ? ModuleRefresher.of(project) : null;
        taskInstructions.values()
                        .stream()
                        .flatMap(a -> a.values().stream())
                        .flatMap(a -> a.stream())
                        .forEach(a -> markFeature(AdcInst_AIN::getNoBufferClearing, AdcInst_AIN.class, a, c -> matcher != null ? Arrays.asList(
                                matcher.findPort(c.getPortName()).getKey().getLocation()) : null,
                                Feature.BUF_CLR));
    }

    /**
     * Marks the CPU when it is a P2 model and the PLC has remote base groups, drives or a Protos X
     * system.
     */
    private void testRemote() {
        markFeature(m -> (m.getCpuModule() instanceof AdcP2ModelObject)
                && (!m.getRemoteBaseGroups().isEmpty() || !m.getEdrives().isEmpty()
                        || !m.getPxSystem().isEmpty()), AdcPlc.class, project.getPlcConfig(), m -> cpuLocations, Feature.REMOTE);
    }

    /**
     * Marks each base group whose head module is a P3 model and holds serial interface modules, at
     * that group's base 1, slot 0, and then marks the CPU if any group was marked.
     */
    private void testScm() {
        boolean hasSerial = project.getPlcConfig().getBaseGroups().stream().map(groupModule -> {
            // One-element array so the condition lambda can count modules; the count is reread
            // after marking to yield this group's result.
            int[] count = new int[] { 0 };
            markFeature(a -> {
                if (a.getHeadModule() instanceof AdcP3ModelObject) {
                    a.applyOnModules(AdcSerialInterfaceModule.class, m -> ++count[0]);
                }
                return count[0] > 0;
            }, AdcBaseGroup.class, groupModule, c -> Arrays.asList(
                    new Location(c.getGroupNumber(), 1, 0)), Feature.SCM);
            return count[0] > 0;
        }).reduce(false, (a, b) -> a || b);
        // Marks the CPU once when any group had serial modules; the Boolean passes itself as the
        // condition. The reduce above does not short-circuit, so every group was already visited
        // and marked.
        markFeature(a -> a, Boolean.class, hasSerial, m -> cpuLocations, Feature.SCM);
    }

    /**
     * Marks a P3-headed base group, at base 1, slot 0, when any hub serial port of type 0 uses a
     * nonzero duplex or RTS mode.
     */
    private void testDuplex() {
        project.getPlcConfig().getBaseGroups().forEach(
                groupModule -> markFeature(group -> group.getHeadModule() instanceof AdcP3ModelObject
                                                   && Stream.of(group.getHubModule().getSerialPorts()).anyMatch(
                                                            serialPort -> serialPort.getPortType() == 0
                                                                          && (serialPort.getDuplexMode() > 0
                                                                              || serialPort.getRtsMode() > 0)),
                        AdcBaseGroup.class,
                        groupModule,
                        c -> Arrays.asList(new Location(c.getGroupNumber(), 1, 0)),
                        Feature.DUPLEX));
    }

    /**
     * Marks the CPU when EtherNet/IP devices are configured or the built-in EtherNet/IP server is
     * enabled.
     */
    private void testEip() {
        markFeature(m -> !m.getEipDevices().isEmpty() || m.getInternalServer(AdcEthernetIPServer.class).getEnable(),
                AdcPlc.class, project.getPlcConfig(), m -> cpuLocations, Feature.EIP);
    }

    /**
     * Marks the CPU when it has a user-defined remote port and some non-external Ethernet port is
     * set to user-defined settings.
     */
    private void testPort2() {
        markFeature(m -> m.hasUserDefinedRemotePort()
                         && Stream.of(m.getEthernetPorts())
                                  .anyMatch(a -> !a.isExternal() && a.getConfigModeEnum()
                                                                     == ConfigurationMode.USER_DEFINED_CONFIG_SETTINGS), AdcCpuModule.class,
                project.getPlcConfig().getCpuModule(),
                m -> cpuLocations, Feature.PORT2);
    }

    /**
     * Marks the CPU when its Ethernet port uses static DNS.
     */
    private void testDns() {
        markFeature(m -> m.getEnetPort().isDnsStatic(), AdcCpuModule.class, project.getPlcConfig().getCpuModule(),
                m -> cpuLocations, Feature.DNS);
    }

    /**
     * Marks the CPU when any configured internet service is an SMTP service.
     */
    private void testMail() {
        markFeature(plc -> plc.getInternetServices().stream().anyMatch(service -> service instanceof InternetServiceSMTP),
                AdcPlc.class, project.getPlcConfig(), m -> cpuLocations, Feature.MAIL);
    }

    /**
     * Marks the CPU when the network time service is enabled.
     */
    private void testSntp() {
        markFeature(plc -> plc.getSntpService().getEnabled(), AdcPlc.class, project.getPlcConfig(),
                m -> cpuLocations, Feature.SNTP);
    }

    /**
     * Marks every CPS instruction, without further condition, at the location of the module owning
     * its named port.
     */
    private void testCps() {
        ModuleRefresher matcher = project != null ? ModuleRefresher.of(project) : null;

        taskInstructions.values()
                        .stream()
                        .flatMap(a -> a.values().stream())
                        .flatMap(a -> a.stream())
                        .forEach(a -> markFeature(c -> true, AdcInst_CPS.class, a,
                                c -> matcher != null ? Arrays.asList(matcher.findPort(c.getPortName()).getKey()
                                        .getLocation())
                                    : null,
                                Feature.CPS));
    }

    /**
     * Marks each PLS or PST instruction at the location of the high-speed module serving its
     * channel, found by channel name.
     */
    private void testPlsPst() {
        AdcPlc plc = project != null ? project.getPlcConfig() : null;
        // With no project, as in featuresFor, the finder returns null and marking fails inside
        // markFeature and is logged.
        ModuleRefresher matcher = project != null ? ModuleRefresher.of(project) : null;

        taskInstructions.values()
                        .stream()
                        .flatMap(a -> a.values().stream())
                        .flatMap(a -> a.stream())
                        .forEach(a -> markFeature(c -> (c instanceof AdcInst_PLS || c instanceof AdcInst_PST),
                                AdcInstruction.class, a, c -> matcher != null ? 
                                                        Arrays.asList(new Location(plc.getHsModuleLocation(matcher.findModule(((HsInputNameInstruction)c).getChannelName())))) 
                                                        : null,
                                Feature.PLS_PST));
    }

    /**
     * Marks each MAP instruction at the location of the AMC module it names.
     */
    private void testAmcWave2() {
        AdcPlc plc = project != null ? project.getPlcConfig() : null;
        
        taskInstructions.values()
            .stream()
            .flatMap(a -> a.values().stream())
            .flatMap(a -> a.stream())
            .forEach(a -> markFeature(c -> (c instanceof AdcInst_MAP), 
                AdcInstruction.class, a, c -> project != null ? 
                                        Arrays.asList(new Location(plc.getHsModuleLocation(plc.getAmcModule(((HsModuleNameInstruction)c).getModuleName())))) 
                                        : null,
                Feature.AMC_WAVE2));        
    }

    /**
     * Marks every AMC module at its node number, base 1, slot 1, so each one needs the
     * AMC_CONFIG_CHG version of its model.
     */
    private void testAmcConfigChange() {
        project.getPlcConfig().getAmcModules().forEach(m -> {
            markFeature(a -> true,
                    AdcAmcModule.class, m,
                    c -> Arrays.asList(new Location(m.getNodeNumber(), 1, 1)), Feature.AMC_CONFIG_CHG);
        });
    }

    /**
     * Marks a base group, at base 1, slot 0, when any slot in any of its chassis holds a hybrid
     * high-speed input module.
     */
    private void testHsc() {
        project.getPlcConfig()
               .getBaseGroups()
               .forEach(group -> markFeature(
                       g -> g.getChassis()
                             .stream()
                             .anyMatch(b -> b.getSlots()
                                             .stream()
                                             .anyMatch(slot -> slot.getAdminModule() instanceof HybridHsInputModule)),
                       AdcBaseGroup.class,
                       group,
                       c -> Arrays.asList(new Location(c.getGroupNumber(), 1, 0)),
                       Feature.HSC));
    }

    /**
     * Marks the CPU when base 1 of the local group starts with a P1_540 in module position 0 and
     * holds more than nine modules.
     */
    private void testExtendedSlots() {
        markFeature(chassis -> chassis.getAdminModule(0) instanceof AdcModule_P1_540
                               && chassis.getNumModules() > 9,
                AdcBaseChassis.class,
                project.getPlcConfig().getLocalBaseGroup().getBaseChassis(1),
                m -> cpuLocations,
                Feature.EXTENDED_SLOTS);
    }

    /**
     * Marks the CPU when it is a remote-capable P1 or P2 CPU and some remote base group has a P1
     * hub module.
     */
    private void testP1Rx() {
        markFeature(plc -> Stream.of(plc.getCpuModule()).allMatch(m -> m instanceof RemoteInterface && (m instanceof AdcP1Module || m instanceof AdcP2Module)) &&
                            plc.getRemoteBaseGroups().stream().anyMatch(g -> g.getHubModule() instanceof AdcP1Module),
                    AdcPlc.class,
                    project.getPlcConfig(),
                    m -> cpuLocations,
                    Feature.P1_RX);
    }

    /**
     * Set only during validate and null otherwise; the tests read the PLC configuration through
     * it.
     */
    private AdcProject project;
}
