/*
 * Keeps a process-wide registry of gadget resource files. For each gadget UUID and resource kind
 * it creates one key, maps that key to the file path or paths resolved from the gadget, and tracks
 * which keys refer to each path. Loading a resource registers its paths, records a File for each
 * one and, for deployed images, copies the file to the deploy folders. Unloading drops the key's
 * references, and once a path has no references left its File and any cached Image are released.
 * Images are decoded lazily in getImage from registered paths, sketches are cached per gadget
 * type, and all state sits in unsynchronized static maps that clearResources empties at once.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FileUtils;
import unnamed.GadgetPalette.GadgetType;

public class ResourceManager {

	/**
	 * Returned instead of null when a gadget has no support URLs, so callers can loop without a
	 * null check; the one array is shared by every such call.
	 */
	private static final String[] EMPTY_URLS = new String[] {};

	/**
	 * Gadget UUID to the key created for each image kind; findResource reuses these so that load
	 * and unload work on the same key object.
	 */
	private static Map<String, Map<ImageSource, EnumKey.OpKey>> imageResourcesByGadget = new TreeMap<String, Map<ImageSource, EnumKey.OpKey>>();
	/**
	 * Gadget UUID to the key created for each support kind, used the same way as the image map.
	 */
	private static Map<String, Map<SupportResource, EnumKey.OsKey>> supportResourcesByGadget = new TreeMap<String, Map<SupportResource, EnumKey.OsKey>>();

	/**
	 * Current path per image key; only paths present as values here are decoded by getImage.
	 */
	private static Map<EnumKey.OpKey, String> imageUrls = new TreeMap<EnumKey.OpKey, String>();
	/**
	 * Support paths per key, stored with forward slashes by loadSupportResource.
	 */
	private static Map<EnumKey.OsKey, String[]> supportUrls = new TreeMap<EnumKey.OsKey, String[]>();

	/**
	 * Every key currently registered to a path; when a path's list becomes empty, its File and
	 * cached Image are released.
	 */
	private static Map<String, List<EnumKey<?>>> referencesByUrl = new TreeMap<String, List<EnumKey<?>>>();

	/**
	 * Loaded files keyed by File.getPath(), so keys carry the platform separator that File
	 * produces.
	 */
	private static Map<String, File> files = new TreeMap<String, File>();

	/**
	 * Decoded images keyed by the backslash form of the path that normalizePath gives.
	 */
	private static Map<String, Image> images = new TreeMap<String, Image>();

	/**
	 * Sketch images keyed by the sketch URL exactly as GadgetType returns it; only clearResources
	 * empties this map.
	 */
	private static Map<String, Image> sketches = new TreeMap<String, Image>();

	public static String getImageUrl(HmiGadget gadget, ImageSource imageSource) {
		return getImageUrl(gadget.getUuidString(), imageSource);
	}

	public static String getImageUrl(String gadgetUuid, ImageSource imageSource) {
		// findResource creates and stores a key when none exists, so even looking up an unknown
		// gadget adds an entry; the result is null when no path is registered.
		return imageUrls.get(findResource(gadgetUuid, imageSource));
	}

	public static String[] getSupportUrls(HmiGadget gadget, SupportResource supportResource) {
		return getSupportUrls(gadget.getUuidString(), supportResource);
	}

	public static String[] getSupportUrls(String gadgetUuid, SupportResource supportResource) {
		// As with images, the lookup may create an empty key first; a missing entry becomes
		// EMPTY_URLS.
		String[] urls = supportUrls.get(findResource(gadgetUuid, supportResource));
		return urls != null ? urls : EMPTY_URLS;
	}

	public static List<String> getSupportUrlList(HmiGadget gadget, SupportResource[] supportResources) {
		// URLs are appended in the order of the given array, so {COMMON, CSS} yields all COMMON
		// URLs followed by all CSS URLs.
		List<String> urlList = new ArrayList<>();
		for (SupportResource res : supportResources) {
			urlList.addAll(Arrays.asList(getSupportUrls(gadget.getUuidString(), res)));
		}
		return urlList;
	}

	/**
	 * Tries the URL as given, then its backslash form, so 'a/b.png' also finds a file stored under
	 * 'a\b.png'; null when neither form is loaded.
	 */
	public static File getFile(String url) {

		if (files.containsKey(url))
			return files.get(url);

		url = normalizePath(url);
		return url != null ? files.get(url) : null;
	}

	/**
	 * Three cases: a registered path not yet decoded is decoded and cached, a URL that matches a
	 * sketch key returns that sketch, and otherwise the cached image or null is returned.
	 */
	public static Image getImage(String url) {

		String normalizedUrl = normalizePath(url);

		// Requiring registration in imageUrls keeps the cache to paths that unregisterImageUrl can
		// later flush.
		if (!isImageLoaded(normalizedUrl) && imageUrls.containsValue(normalizedUrl)) {

			Image image = createImageFromUrl(normalizedUrl);
			images.put(normalizedUrl, image);

		} else if (sketches.containsKey(url)) {

			// Checked with the raw URL because getSketchImage stores sketches without normalizing.
			return sketches.get(url);

		} else if (normalizedUrl != null && normalizedUrl.length() > 0) {
			// Reached when the image is already cached or the path is unregistered; only the
			// unregistered case is logged.
			if (!imageUrls.containsValue(normalizedUrl)) {
				log("Tried to get image for URL that isn't registered [" + normalizedUrl + "]");
			}
		}

		return images.get(normalizedUrl);
	}

	/**
	 * Loads a type's sketch on the first request and returns the cached one afterwards; a null or
	 * empty sketch URL skips loading.
	 */
	public static Image getSketchImage(GadgetType gadgetType) {

		String url = gadgetType.getSketchImage();

		if (url != null && url.length() > 0 && !sketches.containsKey(url)) {
			log("Loading sketch image for [" + gadgetType.getName() + "]");
			sketches.put(url, ResourceLoader.loadImage(url));
		}

		return sketches.get(url);
	}

	/**
	 * Pipe-like gadgets copy to both the images and support deploy folders, themed ones to images
	 * only, and all others to support only. The URL must already be in the file map, because
	 * getFile has to find it.
	 */
	private static void exportFile(HmiGadget gadget, String url) {

		File sourceFile = null;
		String fileName;

		if (url != null) {

			sourceFile = getFile(url);
			fileName = sourceFile.getName();

			boolean isImage = gadget.isPipeLike() || gadget.hasThemeOption();
			boolean isSupport = gadget.isPipeLike() || !gadget.hasThemeOption();

			if (isImage) {
				copyIfChanged(sourceFile, new File(AdcSystem.getDeployFolder(), "images/" + fileName));
			}

			if (isSupport) {
				copyIfChanged(sourceFile, new File(AdcSystem.getSupportDeployFolder(), fileName));
			}
		}
	}

	/**
	 * Skips a missing source and copying a file onto itself; copy errors are logged and not
	 * rethrown, so a failed deploy does not stop loading.
	 */
	private static void copyIfChanged(File sourceFile, File targetFile) {

		try {

			if (sourceFile.exists() && !sourceFile.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
				FileUtils.copyFile(sourceFile, targetFile);
			}

		} catch (IOException e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * The reason only feeds the log message.
	 */
	public static void clearResources(String reason) {

		referencesByUrl.clear();
		images.clear();
		sketches.clear();
		files.clear();
		imageUrls.clear();
		supportUrls.clear();
		imageResourcesByGadget.clear();
		supportResourcesByGadget.clear();

		log("Resources cleared due to [" + reason + "]");
	}

	/**
	 * Resolves one image path for the gadget and registers it under the gadget's key. A key
	 * already on the same path returns early. A key on another path unregisters the old one first,
	 * so its count drops and the old file and image are released at zero. A null resolved URL
	 * leaves any existing registration untouched.
	 */
	public static void loadImageResource(HmiGadget gadget, ImageSource imageSource) {

		String url = imageSource.resolveUrl(gadget);

		if (url != null) {

			EnumKey.OpKey key = (EnumKey.OpKey) findResource(gadget.getUuidString(), imageSource);
			File file = new File(url);
			String filePath = file.getPath();

			if (imageUrls.containsKey(key)) {

				String existing = imageUrls.get(key);

				// Both sides are in File.getPath() form, the form that was registered, so an
				// unchanged path is recognised.
				if (existing.equals(filePath)) {
					// No change
					return;
				} else {

					// Unregister existing URL
					unregisterImageUrl(existing, key);
				}
			}

			// Log
			log("	Loading [" + imageSource + "] for [" + gadget.getType().getName() + "]");

			// Register URL
			registerImageUrl(filePath, key);

			// Load file
			if (!isLoaded(filePath))
				loadFile(file);

			// Make available to system
			if (imageSource.isDeployed()) {
				// Runs after loadFile so that getFile inside exportFile finds the File just
				// recorded.
				exportFile(gadget, filePath);
			}
		}
	}

	public static void loadImageResources(HmiGadget gadget, ImageSource[] imageSources) {
		for (ImageSource res : imageSources) {
			loadImageResource(gadget, res);
		}
	}

	/**
	 * Unregisters the key's path, removes this kind from the map stored under key.name, and
	 * removes that map once it holds no kinds.
	 */
	public static void unloadImageResource(HmiGadget gadget, ImageSource imageSource) {

		EnumKey.OpKey key = (EnumKey.OpKey) findResource(gadget.getUuidString(), imageSource);

		if (imageUrls.containsKey(key))
			unregisterImageUrl(imageUrls.get(key), key);

		imageResourcesByGadget.get(key.name).remove(imageSource);

		if (imageResourcesByGadget.get(key.name).size() == 0)
			imageResourcesByGadget.remove(key.name);
	}

	/**
	 * Resolves every file for one support kind, records each as a loaded File, then registers the
	 * whole list under the gadget's key. A null list from the resource keeps any earlier
	 * registration, while an empty array registers an empty list.
	 */
	public static void loadSupportResource(HmiGadget gadget, SupportResource supportResource) {

		String[] urls = supportResource.getUrls(gadget);

		if (urls != null) {

			String[] filePaths = new String[urls.length];
			EnumKey.OsKey key = (EnumKey.OsKey) findResource(gadget.getUuidString(), supportResource);

			if (supportUrls.containsKey(key)) {

				String[] existing = supportUrls.get(key);

				if (existing.equals(urls)) {
					// No change
					return;
				} else {

					// Unregister existing URL
					unregisterSupportUrls(existing, key);
				}
			}
			int i = 0;
			for (String url : urls) {

				File file = new File(url);
				String filePath = file.getPath();
				// Registered paths use forward slashes on every platform, while the file map keeps
				// the File.getPath() form.
				filePaths[i] = filePath.replace("\\", "/");

				// Log
				log("	Loading [" + supportResource + "] for [" + gadget.getType().getName() + "]");

				// Load file
				if (!isLoaded(filePath))
					loadFile(file);

				i++;
			}

			// Register URL
			registerSupportUrls(filePaths, key);
		}
	}

	/**
	 * Mirrors unloadImageResource for support keys.
	 */
	public static void unloadSupportResource(HmiGadget gadget, SupportResource supportResource) {

		EnumKey.OsKey key = (EnumKey.OsKey) findResource(gadget.getUuidString(), supportResource);

		if (supportUrls.containsKey(key))
			unregisterSupportUrls(supportUrls.get(key), key);

		supportResourcesByGadget.get(key.name).remove(supportResource);

		if (supportResourcesByGadget.get(key.name).size() == 0)
			supportResourcesByGadget.remove(key.name);
	}

	/**
	 * Loads every image kind, then every support kind. The stack index 2 is the caller of this
	 * method: 0 is getStackTrace and 1 is this method.
	 */
	public static void loadAllResources(HmiGadget gadget) {

		log("Loading all resources for gadget [" + gadget.getUuidString() + "] from "
				+ Thread.currentThread().getStackTrace()[2].getMethodName());

		for (ImageSource res : ImageSource.values()) {
			loadImageResource(gadget, res);
		}

		for (SupportResource res : SupportResource.values()) {
			loadSupportResource(gadget, res);
		}
	}

	/**
	 * Each unload goes through findResource, so kinds that were never loaded get a key created
	 * before it is removed again.
	 */
	public static void unloadAllResources(HmiGadget gadget) {

		log("Unloading all resources for gadget [" + gadget.getUuidString() + "]");

		for (ImageSource res : ImageSource.values()) {
			unloadImageResource(gadget, res);
		}

		for (SupportResource res : SupportResource.values()) {
			unloadSupportResource(gadget, res);
		}
	}

	/**
	 * Adds the key to the path's reference list only once, so registering the same key again does
	 * not raise the count.
	 */
	private static void registerImageUrl(String url, EnumKey.OpKey key) {

		imageUrls.put(key, url);

		if (!referencesByUrl.containsKey(url))
			referencesByUrl.put(url, new ArrayList<>());

		if (!referencesByUrl.get(url).contains(key))
			referencesByUrl.get(url).add(key);
	}

	/**
	 * Two gadgets sharing 'x.png' give it two references, and only unregistering the second one
	 * removes the file entry and flushes its cached image.
	 */
	private static void unregisterImageUrl(String url, EnumKey.OpKey key) {

		imageUrls.remove(key);

		if (referencesByUrl.containsKey(url)) {

			referencesByUrl.get(url).remove(key);

			if (referencesByUrl.get(url).size() == 0) {
				referencesByUrl.remove(url);

				unloadFile(url);
				flushImage(url);
			}
		}
	}

	/**
	 * Same as registerImageUrl for each path; a path listed twice in the array adds the key only
	 * once.
	 */
	private static void registerSupportUrls(String[] urls, EnumKey.OsKey key) {

		supportUrls.put(key, urls);

		for (String url : urls) {

			if (!referencesByUrl.containsKey(url))
				referencesByUrl.put(url, new ArrayList<>());

			if (!referencesByUrl.get(url).contains(key))
				referencesByUrl.get(url).add(key);
		}
	}

	/**
	 * Releases each path separately, so one path can be freed while another stays referenced by
	 * other keys.
	 */
	private static void unregisterSupportUrls(String[] urls, EnumKey.OsKey key) {

		supportUrls.remove(key);

		for (String url : urls) {

			if (referencesByUrl.containsKey(url)) {

				referencesByUrl.get(url).remove(key);

				if (referencesByUrl.get(url).size() == 0) {
					referencesByUrl.remove(url);

					unloadFile(url);
					flushImage(url);
				}
			}
		}
	}

	/**
	 * Null is never loaded; otherwise the path as given is checked first, then its backslash form,
	 * as in getFile.
	 */
	public static boolean isLoaded(String url) {

		if (url == null)
			return false;

		if (files.containsKey(url))
			return true;

		url = normalizePath(url);
		return url != null && files.containsKey(url);
	}

	private static String normalizePath(String url) {
		// The replacement string yields one backslash, so 'img/a.png' becomes 'img\a.png'; null
		// passes through.
		return url != null ? url.replaceAll("/", "\\\\") : null;
	}

	private static boolean isImageLoaded(String url) {
		return images.containsKey(url);
	}

	/**
	 * The key is the File's own getPath(), the same form loadImageResource registers for images.
	 */
	private static void loadFile(File file) {

		if (file != null) {
			files.put(file.getPath(), file);
			log("Loaded file resource [" + file.getPath() + "]");
		}
	}

	/**
	 * Logs only when the path was present. The path is looked up in File.getPath() form, the key
	 * loadFile stores.
	 */
	private static void unloadFile(String url) {

		url = new File(url).getPath();
		if (files.containsKey(url)) {
			files.remove(url);
			log("Unloaded file resource [" + url + "]");
		}
	}

	private static Image createImageFromUrl(String url) {

		// Only paths ending in .gif, in any case, go through frame extraction; every other path,
		// and null, is loaded directly by the toolkit.
		boolean useDefault = (url == null || !url.toLowerCase().endsWith(".gif"));
		return createImage(url, useDefault);
	}

	/**
	 * For a GIF with more than one frame, the chosen frame is drawn into a premultiplied ARGB
	 * image, written as PNG to the temp folder and loaded from there. If useDefault is set, or no
	 * frame was read, the toolkit loads the URL itself; a write failure also falls back to the
	 * URL.
	 */
	private static Image createImage(String url, boolean useDefault) {

		Image image = null;
		BufferedImage biOriginal = (!useDefault && url != null) ? readFirstGifFrame(url) : null;

		if (biOriginal != null) {

			BufferedImage biRGB = new BufferedImage(biOriginal.getWidth(null), biOriginal.getHeight(null),
					BufferedImage.TYPE_INT_ARGB_PRE);
			biRGB.getGraphics().drawImage(biOriginal, 0, 0, null);

			File pngFile = null;

			try {
				// The path must be in the file map, as readFirstGifFrame already needed; the PNG
				// keeps the loaded file's name, .gif extension included.
				String pngFileStr = files.get(url).getName();
				pngFile = new File(AdcSystem.getTempFolder() + File.separator + pngFileStr);
				ImageIO.write(biRGB, "png", pngFile);
				image = Toolkit.getDefaultToolkit().createImage(pngFile.getAbsolutePath());
			} catch (IOException e) {
				image = Toolkit.getDefaultToolkit().getImage(url);
			} finally {
				if (pngFile != null) {
					// Deleted only at JVM exit, since the toolkit may read the image lazily from
					// this file.
					pngFile.deleteOnExit();
				}
			}
		} else {
			image = Toolkit.getDefaultToolkit().createImage(url);
		}

		return image;
	}

	private static BufferedImage readFirstGifFrame(String url) {

		// Null for a single-frame GIF or on a read error, which makes createImage load the
		// original file; getNumImages(true) scans the whole stream to count frames.
		BufferedImage result = null;
		File f = files.get(url);
		ImageReader reader = ImageIO.getImageReadersByFormatName("GIF").next();

		try (ImageInputStream in = ImageIO.createImageInputStream(f)) {

			reader.setInput(in);

			// There's more than 1 frame, get the second frame.
			if (reader.getNumImages(true) > 1)
				result = reader.read(1);

		} catch (IOException e) {
			ErrorLogger.log(e);
		} finally {
			reader.dispose();
		}

		return result;
	}

	/**
	 * Flushes the image's pixel resources before dropping it from the cache.
	 */
	private static void flushImage(String url) {

		if (images.containsKey(url)) {
			images.get(url).flush();
			images.remove(url);
			log("Unloaded image resource [" + url + "]");
		}
	}

	/**
	 * Returns this gadget's existing key for the kind, or creates and stores one, so repeated
	 * calls give the same object; any other enum type yields null.
	 */
	private static EnumKey<?> findResource(String gadgetUuid, Enum<?> resource) {

		if (resource instanceof ImageSource) {

			if (imageResourcesByGadget.containsKey(gadgetUuid)
					&& imageResourcesByGadget.get(gadgetUuid).containsKey(resource)) {
				return imageResourcesByGadget.get(gadgetUuid).get(resource);
			} else {
				return createResource(gadgetUuid, resource);
			}

		} else if (resource instanceof SupportResource) {

			if (supportResourcesByGadget.containsKey(gadgetUuid)
					&& supportResourcesByGadget.get(gadgetUuid).containsKey(resource)) {
				return supportResourcesByGadget.get(gadgetUuid).get(resource);
			} else {
				return createResource(gadgetUuid, resource);
			}
		}

		return null;
	}

	/**
	 * Builds the key type that matches the enum and stores it under the gadget UUID, creating the
	 * gadget's map on first use.
	 */
	private static EnumKey<?> createResource(String gadgetUuid, Enum<?> resource) {

		EnumKey<?> key = null;

		if (resource instanceof ImageSource) {

			key = new EnumKey.OpKey(gadgetUuid, (ImageSource) resource);

			if (!imageResourcesByGadget.containsKey(gadgetUuid))
				imageResourcesByGadget.put(gadgetUuid, new TreeMap<>());

			imageResourcesByGadget.get(gadgetUuid).put((ImageSource) resource, (EnumKey.OpKey) key);
		}

		if (resource instanceof SupportResource) {

			key = new EnumKey.OsKey(gadgetUuid, (SupportResource) resource);

			if (!supportResourcesByGadget.containsKey(gadgetUuid))
				supportResourcesByGadget.put(gadgetUuid, new TreeMap<>());

			supportResourcesByGadget.get(gadgetUuid).put((SupportResource) resource, (EnumKey.OsKey) key);
		}

		return key;
	}

	private static void log(String message) {
		// Logging is disabled.
	}

	public static void printSummary() {

		// Support URLs are counted per path across all keys, so a file used by two gadgets counts
		// twice, while image URLs count one per key.
		StringBuffer data = new StringBuffer();

		int urlCount = 0;

		for (EnumKey.OsKey k : supportUrls.keySet())
			urlCount += supportUrls.get(k).length;

		data.append("\n========================================");
		data.append("\n Resource Manager - Summary");
		data.append("\n========================================");
		data.append("\nRegistered image gadgets:\t" + imageResourcesByGadget.size());
		data.append("\nRegistered support gadgets:\t" + supportResourcesByGadget.size());
		data.append("\nRegistered image URLs:\t\t\t" + imageUrls.size());
		data.append("\nRegistered support URLs:\t" + urlCount);
		data.append("\nFiles:\t\t\t\t" + files.size());
		data.append("\nImages:\t\t\t\t" + images.size());
		data.append("\nSketches:\t\t\t" + sketches.size());
		data.append("\n========================================");

		System.out.println(data.toString());
	}

	public static void printImageDetails() {

		StringBuffer data = new StringBuffer();

		data.append("\n========================================");
		data.append("\n Resource Manager - Image Details");
		data.append("\n========================================");

		for (String key : imageResourcesByGadget.keySet()) {

			data.append("\nGadget [" + key + "] - registered resources: " + imageResourcesByGadget.get(key).size());

			for (Enum<?> k : imageResourcesByGadget.get(key).keySet()) {

				if (k instanceof ImageSource) {
					// getImageUrl finds the key already present here, so findResource adds nothing
					// to the map being iterated.
					data.append("\n\t{" + k + "} -> '" + getImageUrl(key, (ImageSource) k) + "'");
				}
			}

			data.append("\n");
		}

		data.append("\n========================================");

		System.out.println(data.toString());
	}

	public static void printSupportDetails() {

		StringBuffer data = new StringBuffer();

		data.append("\n========================================");
		data.append("\n Resource Manager - Support Details");
		data.append("\n========================================");

		for (String key : supportResourcesByGadget.keySet()) {

			data.append("\nGadget [" + key + "] - registered resources: " + supportResourcesByGadget.get(key).size());

			for (Enum<?> k : supportResourcesByGadget.get(key).keySet()) {

				if (k instanceof SupportResource) {
					// As with images, the key exists, so this lookup does not change the map under
					// iteration.
					String[] urls = getSupportUrls(key, (SupportResource) k);
					data.append("\n\t{" + k + "} ->");
					for (String url : urls) {
						data.append("\n\t\t'" + url + "'");
					}
				}
			}

			data.append("\n");
		}

		data.append("\n========================================");

		System.out.println(data.toString());
	}

	/**
	 * Prints each path with the number of keys that still reference it.
	 */
	public static void printUsage() {

		StringBuffer data = new StringBuffer();

		data.append("\n========================================");
		data.append("\n Resource Manager - Usage");
		data.append("\n========================================");

		for (String url : referencesByUrl.keySet()) {
			data.append("\n" + referencesByUrl.get(url).size() + " references to [" + url + "]");
		}

		data.append("\n========================================");

		System.out.println(data.toString());
	}

	/**
	 * Prints each file key next to its absolute path.
	 */
	public static void printFiles() {

		StringBuffer data = new StringBuffer();

		data.append("\n========================================");
		data.append("\n Resource Manager - Files");
		data.append("\n========================================");

		for (String key : files.keySet()) {
			data.append("\n[" + key + "] -> " + files.get(key).getAbsolutePath());
		}

		data.append("\n========================================");

		System.out.println(data.toString());
	}

	/**
	 * Prints the decoded image cache by normalized path.
	 */
	public static void printImages() {

		StringBuffer data = new StringBuffer();

		data.append("\n========================================");
		data.append("\n Resource Manager - Images");
		data.append("\n========================================");

		for (String key : images.keySet()) {
			data.append("\n[" + key + "] -> " + images.get(key));
		}

		data.append("\n========================================");

		System.out.println(data.toString());
	}

	/**
	 * Prints the sketch cache by raw sketch URL.
	 */
	public static void printSketches() {

		StringBuffer data = new StringBuffer();

		data.append("\n========================================");
		data.append("\n Resource Manager - Sketches");
		data.append("\n========================================");

		for (String key : sketches.keySet()) {
			data.append("\n[" + key + "] -> " + sketches.get(key));
		}

		data.append("\n========================================");

		System.out.println(data.toString());
	}
}
