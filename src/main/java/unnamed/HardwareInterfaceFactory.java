package unnamed;

import java.lang.reflect.InvocationTargetException;

public class HardwareInterfaceFactory {

    // Instance of the hardware interface
    private static HardwareInterface instance = null;

    /**
     * Create an instance of the hardware interface
     *
     * @return A hardware interface specific to the target operating system, or null if it cannot be created
     */
    private static HardwareInterface createHardwareInterface() {
        HardwareInterface hardwareInterface = null;

        try {
            Class hardwareImplementationClass;

            if (OsDetector.isDesktop()) {
                hardwareImplementationClass = Class.forName("unnamed.add");
            }
            else {
                hardwareImplementationClass = Class.forName("com.renlalio.productivity.common.hardware.linux.AdcLinuxInterface");
            }
            hardwareInterface = (HardwareInterface) hardwareImplementationClass.getConstructor().newInstance();
        }
        catch (InstantiationException | IllegalAccessException | IllegalArgumentException |
                InvocationTargetException | NoSuchMethodException | SecurityException |
                ClassNotFoundException e) {
            // no hardware interface available
        }

        return hardwareInterface;
    }

    /**
     * Get the instance of the target-specific hardware interface.
     *
     * @return The target-specific hardware interface
     */
    public static HardwareInterface getHardwareInterface() {
        if (instance == null) {
            instance = createHardwareInterface();
        }
        return instance;
    }
}
