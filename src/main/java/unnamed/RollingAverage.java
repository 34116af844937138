/*
 * Keeps the last 100 int samples in a ring buffer with a running sum, so average costs no loop.
 * Each addSample subtracts the value it overwrites, and average divides by the number of filled
 * slots; for example, samples 10 and 20 give 15.
 */
package unnamed;

/**
 * Util that keeps a rolling average of the latest 100 samples. For debugging purposes.
 */
public class RollingAverage {

	static private int[] samples = new int[100];
	static private int sum = 0;
	static private int cursor = 0;
	static private int count = 0;
	
	
	public static void addSample(int stamp) {
		synchronized (samples) {
			int index = cursor % samples.length;
			sum = sum - samples[index];
			samples[index] = stamp;
			sum = sum + stamp;
			// The cursor stays between 1 and 100, so the modulo always wraps it back to slot 0.
			cursor = index + 1;
			if (count < samples.length) {
				count++;
			}
		} // sync
	} // addSample
	
	public static int average() {
		synchronized (samples) {
			if (count != 0) {
				return sum/(count);
			} else {
				return 0;
			}
		} // sync
	}
	
	
}
