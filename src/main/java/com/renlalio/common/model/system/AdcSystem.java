/*
 * Application-wide context, static members only: the directories the program reads and writes
 * (install, work, HMI output, simulator), the run modes and limits read from system properties,
 * the product code, the project being edited, the tag dictionary installed for tag lookups and
 * the version of the project being read. Directories and modes are settings: each one reads a
 * system property and falls back to a default under the install or work directory.
 */
package com.renlalio.common.model.system;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;

import unnamed.AppVersion;
import unnamed.ProjectManager;
import unnamed.TagNameDictionary;

public class AdcSystem {

	/** Local ports the program claims for its own servers and the simulator. */
	public enum PortType {
		PROGRAM,
		PROVISION,
		PROVISION_BACKEND,
		PROVISION_CLIENT
	}

	/** Context paths of the built-in web server. */
	public enum Endpoint {
		PROVISION("/provision/"),
		DESIGN("/design/"),
		API("/api/"),
		LOCAL("/local/");

		private final String path;

		Endpoint(String path) {
			this.path = System.getProperty("app.endpoint." + name().toLowerCase(), path);
		}

		public String getPath() {
			return path;
		}
	}

	/** Product code of this build; the leading digits identify the product. */
	public static String productCode = System.getProperty("app.product.code", "0");

	/** Ports that PLC protocols use on the CPU itself and that a device may not take. */
	private static final Set<Integer> reservedPorts = Collections.unmodifiableSet(
			new HashSet<>(Arrays.asList(20, 21, 80, 443, 502, 2222, 44818)));

	private static TagNameDictionary tagnameDictionary;
	private static AdcVersionId projectVersion;
	private static AdcProjectLink activeLink;
	private static boolean saveHmiDesc = true;

	private AdcSystem() {
	}

	// ---------------------------------------------------------------------------------------
	// Current project, tag dictionary, link, versions
	// ---------------------------------------------------------------------------------------

	/** The project open in the program; ProjectManager keeps it. */
	public static AdcProject getCurrentProject() {
		return ProjectManager.getProject();
	}

	/**
	 * The dictionary tag lookups use while a project, task or import is being read; else that of
	 * the open project.
	 */
	public static TagNameDictionary getTagnameDictionary() {
		AdcProject project = getCurrentProject();
		return tagnameDictionary != null || project == null ? tagnameDictionary : project.getTagnameDictionary();
	}

	public static void setTagnameDictionary(TagNameDictionary dictionary) {
		tagnameDictionary = dictionary;
	}

	/** Version of the project being read; null when none is being read. */
	public static void setProjectVersion(AdcVersionId version) {
		projectVersion = version;
	}

	/** Version of the project being read, else the version this program writes. */
	public static AdcVersionId getVersionId() {
		AdcVersionId version = projectVersion;
		return version != null ? version : AppVersion.PROJECT_VERSION;
	}

	public static AdcProjectLink getActiveLink() {
		return activeLink;
	}

	public static void setActiveLink(AdcProjectLink link) {
		activeLink = link;
	}

	public static boolean isSaveHmiDesc() {
		return saveHmiDesc;
	}

	public static void setSaveHmiDesc(boolean save) {
		saveHmiDesc = save;
	}

	public static boolean isReservedPort(Integer port) {
		return port != null && reservedPorts.contains(port);
	}

	public static String getBrandName() {
		return System.getProperty("app.brand", "ADC");
	}

	// ---------------------------------------------------------------------------------------
	// Modes
	// ---------------------------------------------------------------------------------------

	private static boolean flag(String name) {
		return Boolean.getBoolean("app." + name);
	}

	/** Raises the device-count limits of the CPUs. */
	public static boolean isUnrestricted() {
		return flag("unrestricted");
	}

	public static boolean isDebugMode() {
		return flag("debug");
	}

	public static boolean isDeveloperMode() {
		return flag("developer");
	}

	/** CPUs allow up to 99 devices of a kind instead of the standard counts. */
	public static boolean isExtendedMode() {
		return flag("extended");
	}

	public static boolean isPsLoaderEnabled() {
		return flag("psloader");
	}

	public static boolean isTraceEnabled() {
		return flag("trace");
	}

	public static boolean isVersionCheckDisabled() {
		return flag("noversioncheck");
	}

	public static boolean isTestFeaturesEnabled() {
		return flag("testfeatures");
	}

	/** This build is a test build of the software. */
	public static boolean isTestSoftware() {
		return flag("testsoftware");
	}

	/** The user interface runs under automated test. */
	public static boolean isTestMode() {
		return flag("testmode");
	}

	// ---------------------------------------------------------------------------------------
	// Limits
	// ---------------------------------------------------------------------------------------

	private static int limit(String name, int def) {
		return Integer.getInteger("app." + name, def);
	}

	/**
	 * Most elements a rung grows to (two a column): more than the grid's column count, so columns
	 * can go in.
	 */
	public static int getMaxRungElements() {
		return limit("rung.maxelements", 40);
	}

	/** Rungs a converted program has at least. */
	public static int getMinRungCount() {
		return limit("rung.mincount", 1);
	}

	public static int getMaxCommentLength() {
		return limit("comment.maxlength", 1024);
	}

	public static int getMaxTextLength() {
		return limit("text.maxlength", 256);
	}

	public static int getTagNameDisplayLength() {
		return limit("tagname.displaylength", 16);
	}

	/** Age limit of trend chart items, in items. */
	public static int getTrendMaxItemAge() {
		return limit("trend.maxitemage", 3600);
	}

	private static String systemValue(char letter) {
		return System.getProperty("app.system.value." + letter);
	}

	public static String getSystemValueA() {
		return systemValue('A');
	}

	public static String getSystemValueB() {
		return systemValue('B');
	}

	public static String getSystemValueC() {
		return systemValue('C');
	}

	public static String getSystemValueD() {
		return systemValue('D');
	}

	public static String getSystemValueE() {
		return systemValue('E');
	}

	public static String getSystemValueF() {
		return systemValue('F');
	}

	public static String getSystemValueG() {
		return systemValue('G');
	}

	public static String getSystemValueH() {
		return systemValue('H');
	}

	public static String getSystemValueI() {
		return systemValue('I');
	}

	public static String getSystemValueJ() {
		return systemValue('J');
	}

	// ---------------------------------------------------------------------------------------
	// Directories
	// ---------------------------------------------------------------------------------------

	private static String dir(String property, String parent, String child) {
		String value = System.getProperty(property);
		return value != null ? value : new File(parent, child).getPath();
	}

	/** Install directory: program files, stock images, bundled data. */
	public static String getInstallDirectory() {
		return System.getProperty("app.install.dir", System.getProperty("user.dir"));
	}

	/** The user's work directory: generated files, HMI output. */
	public static String getWorkDirectory() {
		String work = dir("app.work.dir", System.getProperty("user.home"), "PlcWork");
		// The generated files go in folders made one level at a time below it.
		new File(work).mkdirs();
		return work;
	}

	/** Per-user application data outside the work directory. */
	public static String getAppDataDirectory() {
		return dir("app.data.home", System.getProperty("user.home"), ".plcapp");
	}

	/** Where generated export files go when no output folder is given. */
	public static String getDefaultDirectory() {
		return getWorkDirectory();
	}

	/** Prefix of the names of text resources read from the class path. */
	public static String Xx() {
		return System.getProperty("app.resource.prefix", "");
	}

	/** Browser engine user-data directory. */
	public static String XH() {
		return dir("app.browser.dir", getAppDataDirectory(), "browser");
	}

	public static String getResourceDirectory() {
		return dir("app.resource.dir", getInstallDirectory(), "resources");
	}

	public static String getHelpDirectory() {
		return dir("app.help.dir", getInstallDirectory(), "help");
	}

	public static String getLibraryDir() {
		return dir("app.library.dir", getInstallDirectory(), "lib");
	}

	/** System data of the install, ending in a separator so a file name can follow. */
	public static String getSystemDataPath() {
		return dir("app.systemdata.dir", getInstallDirectory(), "data") + File.separator;
	}

	public static String getDataDirectory() {
		return dir("app.data.dir", getWorkDirectory(), "data");
	}

	/** Images the HMI gadgets use. */
	public static String getImageDirectory() {
		return dir("app.image.dir", getInstallDirectory(), "images");
	}

	public static String getImageLibraryDirectory() {
		return dir("app.imagelibrary.dir", getHmiOutputDirectory(), "library");
	}

	/** Original (unscaled) images of the project's gadgets. */
	public static String getImageSourceDirectory() {
		return dir("app.imagesource.dir", getWorkDirectory(), "image_source");
	}

	/** Root of the editor's image folders; callers append the folder name. */
	public static String getRootDirectory() {
		return getInstallDirectory();
	}

	/** HMI runtime files of the install (system images). */
	public static String getRuntimeDirectory() {
		return dir("app.runtime.dir", getInstallDirectory(), "runtime");
	}

	/** HMI project output: pages, images and support files of the project. */
	public static String getHmiOutputDirectory() {
		return dir("app.hmi.dir", getWorkDirectory(), "hmi");
	}

	/** Sources packed into the provisioning archive. */
	public static String getProvisionSource() {
		return getHmiOutputDirectory();
	}

	public static String getDeployFolder() {
		return dir("app.deploy.dir", getHmiOutputDirectory(), "deploy");
	}

	public static String getSupportDeployFolder() {
		return dir("app.supportdeploy.dir", getDeployFolder(), "support");
	}

	public static String getTempFolder() {
		return System.getProperty("java.io.tmpdir");
	}

	public static String getMagickPath() {
		return dir("app.magick.path", getInstallDirectory(), "magick");
	}

	public static String getConverterPath() {
		return dir("app.converter.path", getInstallDirectory(), "convert");
	}

	// ---------------------------------------------------------------------------------------
	// Simulator directories
	// ---------------------------------------------------------------------------------------

	private static String simulatorDirectory() {
		return new File(getWorkDirectory(), "simulator").getPath();
	}

	public static String getMountPath() {
		return dir("app.simulator.mount", simulatorDirectory(), "mount");
	}

	public static String getUsbPath() {
		return dir("app.simulator.usb", simulatorDirectory(), "usb");
	}

	public static String getLogPath() {
		return dir("app.simulator.log", simulatorDirectory(), "log");
	}

	public static String getProjectPath() {
		return dir("app.simulator.project", simulatorDirectory(), "project");
	}

	public static String getCachePath() {
		return dir("app.simulator.cache", simulatorDirectory(), "cache");
	}

	public static String getConfigPath() {
		return dir("app.simulator.config", simulatorDirectory(), "config");
	}

	public static String getBundledConfigPath() {
		return dir("app.simulator.bundledconfig", getInstallDirectory(), "simulator" + File.separator + "config");
	}

	public static String getBundledDataPath() {
		return dir("app.simulator.bundleddata", getInstallDirectory(), "simulator" + File.separator + "data");
	}

	public static String getDebugPath() {
		return dir("app.simulator.debug", simulatorDirectory(), "debug");
	}
}
