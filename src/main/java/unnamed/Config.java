/*
 * Reads the program's configuration bundles (core/conf/*.properties on the class path), such as
 * the communication ports, timeouts and payload limits in core/conf/AdcPlcComm. A bundle is read
 * once and kept. A missing bundle or key is an error, unless the caller gives a default.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

public final class Config {

    private static final Map<String, Properties> bundles = new HashMap<>();

    private Config() {
    }

    private static synchronized Properties bundle(String name) {
        String path = name.replace('\\', '/');
        Properties properties = bundles.get(path);
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = Config.class.getClassLoader().getResourceAsStream(path + ".properties")) {
                if (in == null) {
                    throw new MissingResourceException("No configuration bundle " + path, path, "");
                }
                properties.load(in);
            } catch (IOException e) {
                throw new MissingResourceException("Cannot read configuration bundle " + path, path, "");
            }
            bundles.put(path, properties);
        }
        return properties;
    }

    /** The value of a key; MissingResourceException when the bundle or key is missing. */
    public static String getString(String bundle, String key) {
        String value = bundle(bundle).getProperty(key);
        if (value == null) {
            throw new MissingResourceException("No key " + key + " in " + bundle, bundle, key);
        }
        return value.trim();
    }

    public static int getInt(String bundle, String key) {
        return Integer.parseInt(getString(bundle, key));
    }

    /** The value of a key as a number, or the default when the key is missing or not a number. */
    public static int getInt(String bundle, String key, int defaultValue) {
        try {
            return getInt(bundle, key);
        } catch (MissingResourceException | NumberFormatException e) {
            return defaultValue;
        }
    }

    /** True when the value of the key is "true" (in any case). */
    public static boolean getBoolean(String bundle, String key) {
        return Boolean.parseBoolean(getString(bundle, key));
    }
}
