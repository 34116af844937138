/*
 * Wraps the native USB routines of the borgpc library behind one instance, which is created when
 * the class loads. Each public method forwards to its native counterpart and returns that result
 * unchanged. Only setTimeouts stays in Java, storing values for later transfers. If loading the
 * library throws, the error is logged and instance stays null, so getInstance then returns null.
 */
package com.renlalio.core.comm;

import unnamed.LegacyLogger;

public class AdcUsbWinWrapper  {
    /**
     * Passed as the timeout argument of every transfer until setTimeouts replaces it.
     */
    private int ioTimeout = 10000;
    private int controlTimeout = 10000;
    public static AdcUsbWinWrapper instance;
    
    static {
    	try {
			System.loadLibrary("borgpc");
			instance = new AdcUsbWinWrapper();
		} catch (Throwable e) {
			LegacyLogger.log(e);
		}
    }
	
	private native static int usbIf_init(int[] devices);
	private native static int usbIf_open(int deviceAddr);
	private native static int usbIf_close(int deviceAddr);
	private native static int usbIf_io(int deviceAddr, int endpoint, int ioLen, byte[] data, int dataLength, int timeout);
	
	public static AdcUsbWinWrapper getInstance() {
		return instance;
	}

    private AdcUsbWinWrapper() {
    }

    public int init(int[] devices) {
        return usbIf_init(devices);
    }

    /**
     * @param devAddr USB device address
     * @return the native result
     */
    public int open(int devAddr) {
        return usbIf_open(devAddr);
    }

    /**
     * @param devAddr USB device address
     * @return the native result
     */
    public int close(int devAddr) {
        return usbIf_close(devAddr);
    }

    /**
     * Sets USB transfer time out values.
     *
     * @param devAddr        The USB device address.
     * @param ioTimeout      IO transfer timeout.
     * @param controlTimeout USB control transfer timeout.
     * @return 0
     */
    public int setTimeouts(int devAddr, int ioTimeout, int controlTimeout) {
        // The values are kept per instance, not per device address, so they apply to later
        // transfers on every device.
        this.ioTimeout = ioTimeout;
        this.controlTimeout = controlTimeout;
        return 0;
    }


    /**
     * Reads and writes USB data on the specified USB device using the IO timeout.
     *
     * @param devAddr       The USB device address.
     * @param endpoint      The USB device endpoint.
     * @param ioLength      The length to read or write.
     * @param data          The data buffer.
     * @return the native result
     */
    public int transfer(int devAddr, int endpoint, int ioLength, byte [] data) {
        // The native call receives both the requested ioLength and the full buffer length; a null
        // data array throws NullPointerException here, before the native call.
        return usbIf_io(devAddr, endpoint, ioLength, data, data.length, ioTimeout);
    }
}
