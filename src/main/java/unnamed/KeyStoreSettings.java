/*
 * Settings of the program's key store, kept in "<appName>.keystore.properties" in the key store's
 * folder. A setting asked for that does not exist yet (such as the key store password) is made
 * as a random value and saved, so the key store opens again with it later.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

public final class KeyStoreSettings {

    private static final int RANDOM_VALUE_BYTES = 24;

    private static KeyStoreSettings instance;

    private final Properties properties = new Properties();
    private File file;

    private KeyStoreSettings() {
    }

    public static synchronized KeyStoreSettings getInstance() {
        if (instance == null) {
            instance = new KeyStoreSettings();
        }
        return instance;
    }

    /** Reads the settings of the application from the folder; a missing file means none yet. */
    public synchronized void load(String basePath, String appName) throws IOException {
        file = new File(basePath, appName + ".keystore.properties");
        properties.clear();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
    }

    /** The value of a setting, made and saved first when it does not exist. */
    public synchronized String getValue(String key) throws IOException {
        String value = properties.getProperty(key);
        if (value == null) {
            byte[] random = new byte[RANDOM_VALUE_BYTES];
            new SecureRandom().nextBytes(random);
            value = Base64.getEncoder().encodeToString(random);
            properties.setProperty(key, value);
            save();
        }
        return value;
    }

    private void save() throws IOException {
        if (file == null) {
            return;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Key store settings");
        }
    }
}
