/*
 * Parses the program's command line. Options are written --name or --name=value, the name being
 * the Option constant in lower case with '-' for '_' (--app-version, --config-versions=FILE,
 * --proj-version=FILE, --pac-ip-addr=ADDR, --pac-usb-ip=ID, --pac-proj-dest=DIR,
 * --firmware-update[=VALUE], --runtime-xfer). The one other argument is the project file.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

public class LaunchArgs {

    /** The options the program reads from its command line. */
    public enum Option {
        APP_VERSION,
        CONFIG_VERSIONS,
        PROJ_VERSION,
        PAC_IP_ADDR,
        PAC_USB_IP,
        PAC_PROJ_DEST,
        FIRMWARE_UPDATE,
        RUNTIME_XFER
    }

    private static final String PREFIX = "--";

    private final Map<Option, String> values = new EnumMap<>(Option.class);
    private String fileName;

    /**
     * Parses args.
     * @throws IllegalArgumentException for an unknown option or a second file name
     */
    public LaunchArgs(String[] args) {
        for (String arg : args) {
            if (arg.startsWith(PREFIX)) {
                int eq = arg.indexOf('=');
                String name = eq < 0 ? arg.substring(PREFIX.length()) : arg.substring(PREFIX.length(), eq);
                Option option = forArgName(name);
                if (option == null) {
                    throw new IllegalArgumentException("Unknown option: " + arg);
                }
                values.put(option, eq < 0 ? "" : arg.substring(eq + 1));
            } else if (fileName == null) {
                fileName = arg;
            } else {
                throw new IllegalArgumentException("More than one project file: " + fileName + ", " + arg);
            }
        }
    }

    /** The option's value: "" when given without one, null when not given. */
    public String getValue(Option option) {
        return values.get(option);
    }

    /** Whether the option was given. */
    public boolean isSet(Option option) {
        return values.containsKey(option);
    }

    /** The project file named on the command line, or null. */
    public String getFileName() {
        return fileName;
    }

    /** The option written as name (the constant in lower case, '-' for '_'), or null. */
    private static Option forArgName(String name) {
        for (Option option : Option.values()) {
            if (option.name().toLowerCase().replace('_', '-').equals(name)) {
                return option;
            }
        }
        return null;
    }

    /** value, or null when it is null or empty. */
    public static String valueOrNull(String value) {
        return (value == null || value.isEmpty()) ? null : value;
    }
}
