/*
 * Looks up the program's resources on the classpath: label strings from the property bundles
 * (apps/uilabels/<Bundle>.properties and the like, with MessageFormat arguments), images, icons,
 * URLs and streams by their classpath path; and a stream of a file by its path.
 */
package unnamed;

import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class ResourceLoader {

    private ResourceLoader() {
    }

    /**
     * The string under key in the bundle (a classpath path such as "apps/uilabels/AdcSearch"),
     * formatted with MessageFormat when arguments are given.
     */
    public static String getString(String bundle, String key, Object... args) {
        String text = ResourceBundle.getBundle(bundle.replace('/', '.')).getString(key);
        if (args == null || args.length == 0) {
            return text;
        }
        return MessageFormat.format(text, args);
    }

    /** A plain MessageFormat of pattern with args. */
    public static String format(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }

    /** URL of the classpath resource at path, or null when there is none. */
    public static URL getResource(String path) {
        return getClassLoader().getResource(stripSlash(path));
    }

    /** Stream of the classpath resource at path, or null when there is none. */
    public static InputStream getResourceStream(String path) {
        return getClassLoader().getResourceAsStream(stripSlash(path));
    }

    /** Stream of the file at path, such as the install's data files. */
    public static InputStream openStream(String path) throws java.io.IOException {
        return new java.io.FileInputStream(path);
    }

    /**
     * Image at the classpath path, fully loaded (callers read its size at once); a path that is
     * no classpath resource is read as a file. Null when neither exists.
     */
    public static Image loadImage(String path) {
        if (path == null) {
            return null;
        }
        URL url = getResource(path);
        if (url != null) {
            return new javax.swing.ImageIcon(url).getImage();
        }
        if (new File(path).isFile()) {
            return new javax.swing.ImageIcon(path).getImage();
        }
        return null;
    }

    /** Icon of the image at the classpath path, or null when there is none. */
    public static ImageIcon getIcon(String path) {
        URL url = getResource(path);
        return url == null ? null : new ImageIcon(url);
    }

    /** The layers of a layered gadget picture: here the one image at path. */
    public static List<Image> loadImageLayers(String path) {
        Image image = loadImage(path);
        return image == null ? Collections.<Image>emptyList() : Collections.singletonList(image);
    }

    private static ClassLoader getClassLoader() {
        ClassLoader loader = ResourceLoader.class.getClassLoader();
        return loader != null ? loader : ClassLoader.getSystemClassLoader();
    }

    private static String stripSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
