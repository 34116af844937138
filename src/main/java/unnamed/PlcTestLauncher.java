/*
 * Hands out one shared launcher that starts HSIO and AMC test work for a project link. Each call
 * builds a task from the current dispatcher, the test configuration and a data listener.
 * Configuration and channel tasks run on a new thread per call. Poll tasks are started through
 * their own start method, bound to the MonitorMessageQueue dispatcher, and returned so the caller
 * can hold and stop them. The methods are synchronized, which serializes only the creation and
 * launch of tasks, not the work they do.
 */
package unnamed;

import com.renlalio.common.model.plc.amc.AdcAmcTestConfig;
import com.renlalio.common.model.plc.amc.AdcAmcTestDataListener;
import com.renlalio.common.model.plc.hsio.AdcHsTestConfig;
import com.renlalio.common.model.plc.hsio.AdcHsTestDataListener;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.CommDispatcher;
import com.renlalio.core.comm.MonitorMessageQueue;

/**
 * Starts HSIO and AMC test operations on a PLC.
 */
public class PlcTestLauncher extends ListenerRegistry {
    private static PlcTestLauncher instance = null;
    private PlcTestLauncher() {
    }

    /**
     * The instance is created once; each call swaps in the given dispatcher, which the later start
     * calls pass to their tasks.
     */
    public static synchronized PlcTestLauncher getInstance(CommDispatcher comm) {
        if (instance == null) {
            instance = new PlcTestLauncher();
        }
        instance.setComm(comm);
        return instance;
    }

    /**
     * Starts HSIO test configuring task.
     *
     * @param target the project link
     * @param testConfig HSIO test configuration data
     * @param testDataListener callback receiving HSIO test data
     */
    public synchronized void startHsTest(final AdcProjectLink target,
            final AdcHsTestConfig testConfig, final AdcHsTestDataListener testDataListener) {
        // The task runs on a new thread and no reference to it is kept, so this method returns
        // before configuration happens and gives no handle to stop it.
        TestConfigTask task =
            new TestConfigTask(getComm(), target, testConfig, testDataListener);
        new Thread(task).start();
    }

    /**
     * Creates and starts HSIO test polling task.
     *
     * @param target the project link
     * @param testConfig HSIO test configuration data
     * @param testDataListener callback receiving HSIO test data
     */
    public synchronized PollCycleWorker createHsTest(final AdcProjectLink target,
            final AdcHsTestConfig testConfig, final AdcHsTestDataListener testDataListener) {
        // Poll tasks use the MonitorMessageQueue dispatcher, not the one set through getInstance.
        CommDispatcher comm = MonitorMessageQueue.getInstance();
        HsTestPollTask task =
            new HsTestPollTask(comm, target, testConfig, testDataListener);
        // The task is started before it is returned, and from then on the caller owns the returned
        // worker.
        task.start();
        return task;
    }

    /**
     * Constructs HSIO mode 2 test command and lets execute it.
     *
     * @param target the project link
     * @param testConfig HSIO test configuration data
     * @param testDataListener callback receiving HSIO test data
     */
    public synchronized void startHsModeTwo(final AdcProjectLink target,
            final AdcHsTestConfig testConfig, final AdcHsTestDataListener testDataListener) {
        // The mode number 2 is passed to the task unchanged, together with the HSIO configuration
        // and listener.
        TestChannelTask task =
            new TestChannelTask(getComm(), target, testConfig, 2, testDataListener);
        new Thread(task).start();
    }

    /**
     * Constructs HSIO mode 3 test command and lets execute it.
     *
     * @param target the project link
     * @param testConfig HSIO test configuration data
     * @param testDataListener callback receiving HSIO test data
     */
    public synchronized void startHsModeThree(final AdcProjectLink target,
            final AdcHsTestConfig testConfig, final AdcHsTestDataListener testDataListener) {
        // Same flow as startHsModeTwo, differing only in the mode number passed.
        TestChannelTask task =
            new TestChannelTask(getComm(), target, testConfig, 3, testDataListener);
        new Thread(task).start();
    }

    /**
     * Starts AMC test configuring task.
     *
     * @param target the project link
     * @param testConfig AMC test configuration data
     * @param testDataListener callback receiving AMC test data
     */
    public synchronized void startAmcTest(final AdcProjectLink target,
            final AdcAmcTestConfig testConfig, final AdcAmcTestDataListener testDataListener) {
        // Same flow as startHsTest, with the AMC configuration and listener in place of the HSIO
        // ones.
        TestConfigTask task =
            new TestConfigTask(getComm(), target, testConfig, testDataListener);
        new Thread(task).start();
    }

    /**
     * Creates and starts AMC test polling task.
     *
     * @param target the project link
     * @param testConfig AMC test configuration data
     * @param testDataListener callback receiving AMC test data
     */
    public synchronized PollCycleWorker createAmcTest(final AdcProjectLink target,
            final AdcAmcTestConfig testConfig, final AdcAmcTestDataListener testDataListener) {
        // As in createHsTest, this uses the queue's dispatcher instead of the one set in
        // getInstance.
        CommDispatcher comm = MonitorMessageQueue.getInstance();
        AmcTestPollTask task =
            new AmcTestPollTask(comm, target, testConfig, testDataListener);
        task.start();
        return task;
    }

    /**
     * Constructs AMC mode 12 test command and lets execute it.
     *
     * @param target the project link
     * @param testConfig AMC test configuration data
     * @param testDataListener callback receiving AMC test data
     */
    public synchronized void startAmcModeTwelve(final AdcProjectLink target,
            final AdcAmcTestConfig testConfig, final AdcAmcTestDataListener testDataListener) {
        // The AMC channel modes 12 and 13 use the same task type as the HSIO modes 2 and 3 and
        // differ only in the number and configuration passed.
        TestChannelTask task =
            new TestChannelTask(getComm(), target, testConfig, 12, testDataListener);
        new Thread(task).start();
    }

    /**
     * Constructs AMC mode 13 test command and lets execute it.
     *
     * @param target the project link
     * @param testConfig AMC test configuration data
     * @param testDataListener callback receiving AMC test data
     */
    public synchronized void startAmcModeThirteen(final AdcProjectLink target,
            final AdcAmcTestConfig testConfig, final AdcAmcTestDataListener testDataListener) {
        TestChannelTask task =
            new TestChannelTask(getComm(), target, testConfig, 13, testDataListener);
        new Thread(task).start();
    }
}
