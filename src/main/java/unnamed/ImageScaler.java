/*
 * Resizes one image at a time into the HMI images directory by launching ImageMagick's convert
 * command. Callers first store the image name, the target size and optionally the source flag in
 * static fields, then call scaleImage. scaleImage may enlarge the target to a size recorded by
 * HMIDataManager, probes the existing output with identify, and starts convert unless the output
 * already has the target size. All settings are shared statics, so the setter calls and scaleImage
 * must run as one uninterrupted sequence.
 */
package unnamed;

import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * <p>
 * Helper class that uses ImageMagick to resize images.
 * </p>
 */
public class ImageScaler {
	/**
	 * Shared by every scaleImage call; its command is replaced on each run.
	 */
	private static ProcessBuilder processBuilder = new ProcessBuilder();
	private static final String magickPath = AdcSystem.getMagickPath();
	private static String imageName = null;
	private static int targetWidth = 0;
	private static int targetHeight = 0;
	private static boolean useImagesDirectory = false;
	/** Names of deleted images whose scaled copies flush removes. */
	private static final Set<String> evicted = new LinkedHashSet<>();

	private static final String[] virtualPixelArgs = new String[] { "-virtual-pixel", "none" };
	private static final String[] backgroundArgs = new String[] { "-background", "none" };
	private static final String[] layerArgs = new String[] { "-layers", "flatten" };
	private static final String[] densityArgs = new String[] { "-density", "1200" };

	/**
	 * <p>
	 * Mutator to assign values for image and target size. This method should
	 * always be called to prepare a scale operation.
	 * </p>
	 * 
	 * @param imageName
	 *            the image to scale
	 * @param width
	 *            the final width
	 * @param height
	 *            the final height
	 */
	public static void setImageAndSize(String imageName, int width, int height) {
		ImageScaler.imageName = imageName;
		ImageScaler.targetWidth = width;
		ImageScaler.targetHeight = height;
	}

	/**
	 * <p>
	 * Mutator for the image name
	 * </p>
	 * 
	 * @param imageName
	 *            The name of the image to be scaled
	 */
	public static void setImageName(String imageName) {
		ImageScaler.imageName = imageName;
	}

	/**
	 * <p>
	 * Mutator for the useImagesDirectory flag which controls where the source
	 * image is read from.
	 * </p>
	 * 
	 * @param enable
	 *            True to read the image from the images directory.
	 */
	public static void setUseImagesDirectory(boolean enable) {
		ImageScaler.useImagesDirectory = enable;
	}

	/**
	 * <p>
	 * Scales the stored image to the target size, unless the converted image
	 * already has that size. The settings are reset afterwards.
	 * </p>
	 */

	public static void scaleImage() {
		Process process = null;
		File input;
		File output_file;
		if (ImageScaler.useImagesDirectory) {
			// With this flag set, the source resolves to the HMI images directory, the same file
			// as the output, so the image is resized in place.
			input = new File(AdcSystem.getHmiOutputDirectory(), File.separator + "images/" + imageName);
		} else {
			input = new File(AdcSystem.getImageSourceDirectory(), imageName);
		}
		output_file = new File(AdcSystem.getHmiOutputDirectory(), "images/" + imageName);

		processBuilder.redirectErrorStream(true);
		processBuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD);

		try {

			//get image dimensions
			Dimension imageDimensions = HMIDataManager.getInstance().getImageUsageInfo(imageName);
			//use the recorded usage size if it is larger than the requested size
			if ((imageDimensions != null) && (imageDimensions.width * imageDimensions.height) > (ImageScaler.targetWidth * ImageScaler.targetHeight)){
				// The larger area wins. For example, a request of 100x50 (area 5000) against a
				// recorded usage of 200x100 (area 20000) becomes 200x100.
				ImageScaler.targetWidth = imageDimensions.width;
				ImageScaler.targetHeight = imageDimensions.height;
			}
			
			//if target width and height are 0, return	
			if(ImageScaler.targetWidth == 0 && ImageScaler.targetHeight == 0) {
				// The finally block still runs, so the settings are reset even on this early
				// return.
				return;
			}
			
			//size and frame count of the already converted image
			int[] size = identifyImageSize();
			
			// size holds the width, height and frame count of the existing output. A missing
			// output yields 0, 0, 0 and so takes the branch without layer flattening.
			if (size[2] == 1) { // use magick CLI to handle the -layers flatten command parameter
				// The trailing ! in the geometry forces exactly the given width and height,
				// ignoring aspect ratio, as in "200x100!".
				processBuilder.command(magickPath, "convert", "-scale",ImageScaler.targetWidth + "x" + ImageScaler.targetHeight + "!",
						input.getAbsolutePath(), 
						ImageScaler.virtualPixelArgs[0], ImageScaler.virtualPixelArgs[1],
						ImageScaler.backgroundArgs[0], ImageScaler.backgroundArgs[1], // transparent background
						ImageScaler.layerArgs[0], ImageScaler.layerArgs[1], // flatten layers
						ImageScaler.densityArgs[0], ImageScaler.densityArgs[1], // density for vector graphics
						output_file.getAbsolutePath());

			} else {
				processBuilder.command(magickPath, "convert", "-scale",ImageScaler.targetWidth + "x" + ImageScaler.targetHeight + "!",
						input.getAbsolutePath(), 
						ImageScaler.virtualPixelArgs[0], ImageScaler.virtualPixelArgs[1],
						ImageScaler.backgroundArgs[0], ImageScaler.backgroundArgs[1], // transparent background
						ImageScaler.densityArgs[0], ImageScaler.densityArgs[1], // density for vector graphics
						output_file.getAbsolutePath());
			}						
			// completion check, currently always true
			isConversionComplete();
			
			//make sure image directory exists before executing
			File destinationPath = new File(AdcSystem.getHmiOutputDirectory() + "/images");
			if (!destinationPath.exists()) {
				// The directory is created before convert starts, because convert writes the
				// output file into it.
				Files.createDirectories(Paths.get(destinationPath.getPath()));
			}
			
			//scale if image size and width not equal to target size
			if(!(size[0] ==0 && size[1] == 0) && (size[0] == ImageScaler.targetWidth && size[1] == ImageScaler.targetHeight)) {
				// Conversion is skipped only when a real output exists and already matches, for
				// example an existing 200x100 against a 200x100 target. A 0x0 probe never counts
				// as a match.
				return;
			}
			else {
				// Starts convert, discards its output and waits for it, so the output file is
				// complete when scaleImage returns.
				process = processBuilder.start();
				process.getOutputStream().close();
				//print the command
				String migicCmd = "";
				for (String s : processBuilder.command()) {
					migicCmd += s + " ";
				}
				System.out.println(migicCmd);
				process.waitFor();
			}

		} catch (Exception e) {
			if (process != null) {
				process.destroy();
			}
			LegacyLogger.log("Error rotating image " + e.getMessage());
		} finally {
			// Clears every setting, so the next scaleImage needs a fresh setImageAndSize.
			imageName = null;
			targetWidth = 0;
			targetHeight = 0;
			useImagesDirectory = false;
		}
	}

	private static boolean isConversionComplete() {
		// do nothing for now
		return true;
	}

	private static int[] identifyImageSize() {
		int returnWidth = 0;
		int returnHeight = 0;
		int returnN = 0;
		String output = null;

		// Reads the converted file, not the source, and depends on imageName still being set. It
		// must therefore be called before scaleImage's finally block runs.
		File input = new File(AdcSystem.getHmiOutputDirectory(), "images/" + imageName);

		if (input.exists()) {
			// identify prints the width, height and frame count separated by spaces, for example
			// "64 32 1".
			ProcessBuilder identifyBuilder = new ProcessBuilder(magickPath, "identify", "-format", "%w %h %n", input.getAbsolutePath());
			Process process = null;
			try {
				process = identifyBuilder.start();
				process.getOutputStream().close();

				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				StringBuilder builder = new StringBuilder();
				String line = null;

				String x = "";
				for (final String s : identifyBuilder.command()) {
					x += s + " ";
				}

				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				output = builder.toString();
				reader.close();
				process.getErrorStream().close();
				process.waitFor();

				String [] splitOutput = output.split(" ");

				// Values parsed before an exception are kept and the rest stay 0; the exception is
				// only logged.
				returnWidth = Integer.valueOf(splitOutput[0]);
				returnHeight = Integer.valueOf(splitOutput[1]);
				returnN = Integer.valueOf(splitOutput[2]);


			} catch (Exception e) {
				LegacyLogger.log("Error identifying image " + e.getMessage());
			} finally {
				if (process != null) {
					process.destroy();
				}
			}

		}
		return new int[] {returnWidth, returnHeight, returnN};
	}

	/** Drops what the scaler keeps of the named image, once the image is deleted. */
	public static void evict(String imageName) {
		evicted.add(imageName);
	}

	/** Writes out or clears what the scaler keeps after images were evicted. */
	public static void flush() {
		for (String name : evicted) {
			new File(AdcSystem.getHmiOutputDirectory(), "images/" + name).delete();
		}
		evicted.clear();
	}
}
