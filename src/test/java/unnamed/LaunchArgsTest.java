/*
 * Checks the command-line rules of LaunchArgs for each option that AdcSplashScreen.main reads.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LaunchArgsTest {

    @Test
    void optionWithoutValueIsEmpty() {
        LaunchArgs args = new LaunchArgs(new String[] {"--app-version"});
        assertEquals("", args.getValue(LaunchArgs.Option.APP_VERSION));
        assertNull(args.getValue(LaunchArgs.Option.CONFIG_VERSIONS));
    }

    @Test
    void configVersionsTakesFile() {
        LaunchArgs args = new LaunchArgs(new String[] {"--config-versions=out.txt"});
        assertEquals("out.txt", args.getValue(LaunchArgs.Option.CONFIG_VERSIONS));
    }

    @Test
    void projectVersionEmptyValueIsNull() {
        LaunchArgs args = new LaunchArgs(new String[] {"--proj-version="});
        assertNull(LaunchArgs.valueOrNull(args.getValue(LaunchArgs.Option.PROJ_VERSION)));
        args = new LaunchArgs(new String[] {"--proj-version=a.adpro"});
        assertEquals("a.adpro", LaunchArgs.valueOrNull(args.getValue(LaunchArgs.Option.PROJ_VERSION)));
    }

    @Test
    void updateFromDeviceOptions() {
        LaunchArgs args = new LaunchArgs(new String[] {
            "--pac-ip-addr=192.168.1.5", "--pac-usb-ip=usb0", "--pac-proj-dest=cache",
            "--firmware-update=fw", "--runtime-xfer", "project.adpro"});
        assertEquals("192.168.1.5", args.getValue(LaunchArgs.Option.PAC_IP_ADDR));
        assertEquals("usb0", args.getValue(LaunchArgs.Option.PAC_USB_IP));
        assertEquals("cache", args.getValue(LaunchArgs.Option.PAC_PROJ_DEST));
        assertEquals("fw", args.getValue(LaunchArgs.Option.FIRMWARE_UPDATE));
        assertTrue(args.isSet(LaunchArgs.Option.RUNTIME_XFER));
        assertEquals("project.adpro", args.getFileName());
    }

    @Test
    void absentOptionIsNotSet() {
        LaunchArgs args = new LaunchArgs(new String[] {"project.adpro"});
        assertFalse(args.isSet(LaunchArgs.Option.FIRMWARE_UPDATE));
        assertNull(args.getValue(LaunchArgs.Option.PAC_IP_ADDR));
    }

    @Test
    void mistypedOptionIsRefused() {
        assertThrows(IllegalArgumentException.class,
                () -> new LaunchArgs(new String[] {"--app-verison"}));
    }
}
