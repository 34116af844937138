/*
 * Lists the supporting web files a gadget needs, with one enum constant per group. Each constant
 * holds a function from a gadget to relative URLs, which ResourceManager.loadSupportResource
 * registers and loads. The per-gadget groups read subfolders of the gadget's folder under the
 * resource folder's tagcode directory, while COMMON gathers shared files chosen by gadget type and
 * options. Each URL is made relative by cutting the path at a marker folder name and switching to
 * forward slashes.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import unnamed.GadgetPalette.GadgetType;

public enum SupportResource {

	/**
	 * Lists the .css files directly inside the gadget's css folder, and a missing folder gives an
	 * empty array. Each URL starts at the first 'tagcode', so 'C:\r\tagcode\pump\css\a.css'
	 * becomes 'tagcode/pump/css/a.css'.
	 */
	CSS(gadget -> {

		File cssDir = new File(getBaseFolder(gadget) + "/css");
		File[] files = new File[] {};

		if (cssDir.exists()) {
			files = cssDir.listFiles(gadget.new ExtensionFilter(".css"));
		}

		String[] urls = new String[files.length];
		int i = 0;

		for (File file : files) {
			String filePath = file.getPath();
			urls[i++] = filePath.substring(filePath.indexOf("tagcode"), filePath.length()).replace("\\", "/");
		}

		return urls;
	}),

	/**
	 * Same as CSS, for the .js, .svg and .html files in support_js.
	 */
	JS_SUP(gadget -> {

		File supp = new File(getBaseFolder(gadget) + "/support_js/");
		File[] files = new File[] {};

		if (supp.exists()) {
			files = supp.listFiles(gadget.new ExtensionFilter(".js", ".svg", ".html"));
		}

		String[] urls = new String[files.length];
		int i = 0;

		for (File file : files) {
			String filePath = file.getPath();
			urls[i++] = filePath.substring(filePath.indexOf("tagcode"), filePath.length()).replace("\\", "/");
		}

		return urls;
	}),

	/**
	 * Unlike the other groups, this can return null when object_js is missing or has no .js files,
	 * and loadSupportResource then loads nothing and keeps any earlier registration.
	 */
	JS_OBJ(gadget -> {
		return listJsFiles(gadget, new File(getBaseFolder(gadget) + "/object_js"));
	}),

	/**
	 * Library files are added only for the listed meter and analog clock types and audio only when
	 * the gadget's audibility option is on. All js files are taken for linear and radial meters
	 * but only JsFileFilter matches otherwise. Fonts are added only for the digital and marquee
	 * types, while the resource css folder and tagcode/common are always included.
	 */
	COMMON(gadget -> {

		Collection<File> files = null;
		File[] amcommercialFiles = new File[] {};
		File[] cssFiles = new File[] {};
		File[] jsFiles = new File[] {};
		File[] commonFiles = new File[] {};
		File[] fontFiles = new File[] {};
		File[] audioCommercialFiles = new File[] {};
		String gadgetName = gadget.constraints.getName();
		// These gadget types also need the amcommercial library files
		if (gadgetName.equals(GadgetType.METER_GRAPH_ANALOG.getName())
				|| gadgetName.equals(GadgetType.METER_GRAPH_PID_BAR.getName())
				|| gadgetName.equals(GadgetType.METER_GRAPH_PID_LINE.getName())
				|| gadgetName.equals(GadgetType.METER_GRAPH_PIE_CHART.getName())
				|| gadgetName.equals(GadgetType.METER_GRAPH_BAR_CHART.getName())
				|| gadgetName.equals(GadgetType.METER_GRAPH_LINE.getName())
				|| gadgetName.equals(GadgetType.CLOCK_ANALOG.getName())) {

			// Walked recursively, so nested files are included, and each is made absolute before
			// its URL is trimmed.
			File amcommercial = new File(AdcSystem.getResourceDirectory() + File.separator + "amcommercial" + File.separator);
			if (amcommercial.exists()) {
				files = FileUtils.listFiles(amcommercial, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
				amcommercialFiles = new File[files.size()];
				int i = 0;
				for (Iterator<File> it = files.iterator(); it.hasNext(); i++) {
					amcommercialFiles[i]  = it.next().getAbsoluteFile();
				}
			}
		}

		File css = new File(AdcSystem.getResourceDirectory() + File.separator + "css" + File.separator);
		if(css.exists()) {
			cssFiles = css.listFiles();
		}

		File audio = new File(AdcSystem.getResourceDirectory() + File.separator  + "audio" + File.separator);
		if(audio.exists() && gadget.gadgetData.getAudibiltyOption()) {
			audioCommercialFiles = audio.listFiles();
		}

		File js = new File(AdcSystem.getResourceDirectory() + File.separator + "js" + File.separator);
		if(js.exists()) {
			if(gadgetName.equals(GadgetType.METER_GRAPH_LINEAR.getName()) || gadgetName.equals(GadgetType.METER_GRAPH_RADIAL.getName()))
				 jsFiles = js.listFiles();
			else
				jsFiles = js.listFiles(new JsFileFilter());
		}

		if (gadgetName.equals(GadgetType.CLOCK_DIGITAL_1.getName()) || gadgetName.equals(GadgetType.METER_GRAPH_DIGITAL.getName()) || gadgetName.equals(GadgetType.INDICATORS_MARQUEE.getName())) {
			File fontsDir = new File(AdcSystem.getResourceDirectory() + File.separator + "fonts" + File.separator);
			if (fontsDir.exists()) {
				files = FileUtils.listFiles(fontsDir, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
				fontFiles = new File[files.size()];
				int i = 0;
				for (Iterator<File> it = files.iterator(); it.hasNext(); i++) {
					fontFiles[i]  = it.next().getAbsoluteFile();
				}
			}
		}

		File common = new File(AdcSystem.getResourceDirectory() + File.separator + "tagcode" + File.separator + "common" + File.separator);
		if(common.exists()) {
			commonFiles = common.listFiles();
		}

		// Sized from all six lists; the loops below fill it in a fixed order: fonts, library,
		// audio, css, js, common.
		String[] urls = new String[amcommercialFiles.length + cssFiles.length + jsFiles.length + commonFiles.length + fontFiles.length + audioCommercialFiles.length];
		int i = 0;

		for (File file : fontFiles) {
			String filePath = file.getPath();
			// Each group cuts its path at the first occurrence of its folder name, so
			// '...\fonts\a.ttf' becomes 'fonts/a.ttf'.
			urls[i++] = filePath.substring(filePath.indexOf("fonts"), filePath.length()).replace("\\", "/");
		}

		for (File file : amcommercialFiles) {
			String filePath = file.getPath();
			urls[i++] = filePath.substring(filePath.indexOf("amcommercial"), filePath.length()).replace("\\", "/");
		}

		for (File file : audioCommercialFiles) {
			String filePath = file.getPath();
			urls[i++] = filePath.substring(filePath.indexOf("audio"), filePath.length()).replace("\\", "/");
		}

		for (File file : cssFiles) {
			String filePath = file.getPath();
			urls[i++] = filePath.substring(filePath.indexOf("css"), filePath.length()).replace("\\", "/");
		}

		for (File file : jsFiles) {
			String filePath = file.getPath();
			urls[i++] = filePath.substring(filePath.indexOf("js"), filePath.length()).replace("\\", "/");
		}

		for (File file : commonFiles) {
			String filePath = file.getPath();
			urls[i++] = filePath.substring(filePath.indexOf("tagcode"), filePath.length()).replace("\\", "/");
		}

		return urls;
	});

	/**
	 * Prebuilt groupings for getSupportUrlList; ALL puts COMMON first, so shared URLs come before
	 * the gadget-specific ones.
	 */
	public static SupportResource[] ONLY_NON_COMMON = new SupportResource[] { CSS, JS_SUP, JS_OBJ };
	public static SupportResource[] ONLY_COMMON = new SupportResource[] { COMMON };
	public static SupportResource[] ALL = new SupportResource[] { COMMON, CSS, JS_SUP, JS_OBJ };

	/**
	 * The resource folder's tagcode directory with a trailing separator, computed once when the
	 * class loads.
	 */
	private static String SUPPORT_FILE_FOLDER_BASE = new File(AdcSystem.getResourceDirectory(), "tagcode").getPath()
			+ File.separator;

	private Function<HmiGadget, String[]> urlGetter;

	private SupportResource(Function<HmiGadget, String[]> urlGetter) {
		this.urlGetter = urlGetter;
	}

	public String[] getUrls(HmiGadget gadget) {
		return urlGetter.apply(gadget);
	}

	/**
	 * Rocker and flat-knob foreground options use another gadget type's support folder; all other
	 * gadgets use their own type's folder.
	 */
	private static String getBaseFolder(HmiGadget gadget) {

		String foregroundOption = gadget.getGadgetData().getForegroundOption();

		if ("Red Rocker Switch".equals(foregroundOption) || "Green Rocker Switch".equals(foregroundOption)) {
			return SUPPORT_FILE_FOLDER_BASE + GadgetType.BUTTON_ROCKER.getSupportFileFolder();
		} else if ("Flat Knob Toggle".equals(foregroundOption)) {
			return SUPPORT_FILE_FOLDER_BASE + GadgetType.BUTTON_TOGGLE_NO.getSupportFileFolder();
		} else {
			return SUPPORT_FILE_FOLDER_BASE + gadget.constraints.getSupportFileFolder();
		}
	}

	/**
	 * Returns null rather than an empty array when the folder is missing, cannot be listed or
	 * holds no .js files.
	 */
	private static String[] listJsFiles(HmiGadget gadget, File folder) {

		File[] files = folder.listFiles(gadget.new ExtensionFilter(".js"));

		if (files != null && files.length > 0) {

			String[] urls = new String[files.length];

			for (int i = 0; i < files.length; i++) {
				String filePath = files[i].getPath();
				urls[i] = filePath.substring(filePath.indexOf("tagcode"), filePath.length()).replace("\\", "/");
			}

			return urls;

		} else {

			return null;
		}
	}
}
