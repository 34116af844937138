/*
 * Version registry of the application: the running software version, the project format version
 * it writes, the versions at which features and file formats were introduced, the product name and
 * the licence key code entered at startup. The running version is the build's own, which the build
 * writes into apps/version.properties, so a jar and the class folders report the same.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.project.AdcProjectLink;

public final class AppVersion {

    private static final String DEFAULT_VERSION = "1.0.0.0";
    private static final String DEFAULT_PRODUCT_NAME = "PLC Programming Software";

    private static final AdcVersionId CURRENT = readCurrentVersion();

    /** Format version of the projects this software writes. */
    public static final AdcVersionId PROJECT_VERSION = CURRENT;

    // Versions at which features and formats were introduced. The code does not show their
    // values; each is set to the first release, so the running software is at or above all of
    // them and older projects and devices fall below them.
    private static final AdcVersionId FIRST_RELEASE = new AdcVersionId(1, 0, 0, 0);
    public static final AdcVersionId minSupportedVersion = FIRST_RELEASE;
    public static final AdcVersionId VERSION_THRESHOLD = FIRST_RELEASE;
    public static final AdcVersionId FIXED_SLOT_INFO_ID_VERSION = FIRST_RELEASE;
    public static final AdcVersionId RECORD_FORMAT_VERSION = FIRST_RELEASE;
    public static final AdcVersionId JAXB_VERSION = FIRST_RELEASE;
    public static final AdcVersionId SCAN_SUPPORT = FIRST_RELEASE;
    public static final AdcVersionId ADPRO_VERSION = FIRST_RELEASE;
    public static final AdcVersionId RACK_DEVICES_VERSION = FIRST_RELEASE;
    public static final AdcVersionId SYSTEM_TAG_DB_VERSION = FIRST_RELEASE;
    public static final AdcVersionId TAG_TYPE_UPGRADE_VERSION = FIRST_RELEASE;
    public static final AdcVersionId SWR_TAG_LIMIT_VERSION = FIRST_RELEASE;
    public static final AdcVersionId IO_UPDATE_RATE_VERSION = FIRST_RELEASE;
    public static final AdcVersionId WEB_SERVER_VERSION = FIRST_RELEASE;
    // Not a threshold: the accounts file carries it as the project's version (UserAccountXml), so
    // a CPU holding the project finds it Up to Date.
    public static final AdcVersionId USER_ACCOUNT_VERSION = PROJECT_VERSION;
    public static final AdcVersionId GS_DRIVE_DISCOVERY = FIRST_RELEASE;
    public static final AdcVersionId AUTO_DISCOVERY_VERSION = FIRST_RELEASE;
    public static final AdcVersionId REQUIRED_VERSION = FIRST_RELEASE;
    public static final AdcVersionId firmwareIdLimit = FIRST_RELEASE;
    public static final AdcVersionId SLOT_ZERO_CHASSIS = FIRST_RELEASE;
    /** Newest CPU software (IMM) version this software can connect to. */
    public static final AdcVersionId IMM_VERSION = CURRENT;

    private static String keyCode;

    private AppVersion() {
    }

    private static AdcVersionId readCurrentVersion() {
        java.util.Properties build = new java.util.Properties();
        try (java.io.InputStream in = ResourceLoader.getResourceStream("apps/version.properties")) {
            if (in != null) {
                build.load(in);
            }
            return new AdcVersionId(build.getProperty("version", DEFAULT_VERSION));
        } catch (java.io.IOException | RuntimeException e) {
            // no resource or not a version number: use the default
            return new AdcVersionId(DEFAULT_VERSION);
        }
    }

    /** The version of the running software. */
    public static AdcVersionId current() {
        return CURRENT;
    }

    /** The running version as shown to the user, e.g. "1.0.0 (0)". */
    public static String getVersionString() {
        return CURRENT.getPresentationString();
    }

    public static String getProductName() {
        Package pkg = AppVersion.class.getPackage();
        String title = pkg != null ? pkg.getImplementationTitle() : null;
        return title != null ? title : DEFAULT_PRODUCT_NAME;
    }

    /** Whether this software can open a project of the given version. */
    public static boolean isSupported(AdcVersionId projectVersion) {
        return projectVersion != null && projectVersion.compareTo(PROJECT_VERSION) <= 0;
    }

    /** Firmware version of the connected CPU. */
    public static AdcVersionId getCpuFirmwareVersion() {
        AdcProjectLink link = PlcManager.getProjectLink();
        return link != null ? new AdcVersionId(link.getFirmwareId()) : new AdcVersionId();
    }

    /** Firmware version of the connected I/O modules. */
    public static AdcVersionId getIoFirmwareVersion() {
        AdcProjectLink link = PlcManager.getProjectLink();
        return link != null ? new AdcVersionId(link.getImmVersion()) : new AdcVersionId();
    }

    /** Stores a key code; only a code that BcdUtils accepts is kept. */
    public static void setKeyCode(String code) {
        if (BcdUtils.isValidKeyCode(code)) {
            keyCode = code;
        }
    }

    /** The licence key entered at startup, or null when none was accepted. */
    public static String getLicenseKey() {
        return keyCode;
    }
}
