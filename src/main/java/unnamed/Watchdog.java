/*
 * Timeout watchdog of a device: once started it calls its callback with the device's index when
 * it is not reset within the timeout, and then stops. Each reset starts the timeout anew.
 */
package unnamed;

import java.util.function.IntConsumer;

public class Watchdog implements Runnable {

    private final IntConsumer callback;
    private long timeoutMillis;
    private int index;
    private long deadline;
    private boolean running;

    /**
     * @param callback told the index when the timeout passes without a reset
     * @param timeoutMillis the timeout in milliseconds
     * @param index the index passed to the callback
     */
    public Watchdog(IntConsumer callback, int timeoutMillis, int index) {
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
        this.index = index;
    }

    /** Starts watching; the timeout runs from now. */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        deadline = System.currentTimeMillis() + timeoutMillis;
        Thread thread = new Thread(this, "Watchdog");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the timeout anew. */
    public synchronized void reset() {
        deadline = System.currentTimeMillis() + timeoutMillis;
        notifyAll();
    }

    /** Stops watching without calling the callback. */
    public synchronized void stop() {
        running = false;
        notifyAll();
    }

    /** Sets the timeout in milliseconds; it applies from the next reset. */
    public synchronized void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public synchronized void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void run() {
        int expiredIndex;
        synchronized (this) {
            long now = System.currentTimeMillis();
            while (running && now < deadline) {
                try {
                    wait(deadline - now);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                now = System.currentTimeMillis();
            }
            if (!running) {
                return;
            }
            running = false;
            expiredIndex = index;
        }
        callback.accept(expiredIndex);
    }
}
