/*
 * Thin forwarding layer: every method looks up the PlcTestLauncher for the shared
 * OperationMessageQueue and passes link, config and listener on unchanged, with no null checks and
 * no result handling. The HS and AMC sets mirror each other. Start calls the launcher's start
 * method, fetch returns a worker from its create method, stop calls the mode two or twelve method,
 * and resume calls the mode three or thirteen method.
 */
package unnamed;

import com.renlalio.common.model.plc.amc.AdcAmcTestConfig;
import com.renlalio.common.model.plc.amc.AdcAmcTestDataListener;
import com.renlalio.common.model.plc.hsio.AdcHsTestConfig;
import com.renlalio.common.model.plc.hsio.AdcHsTestDataListener;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.CommDispatcher;
import com.renlalio.core.comm.OperationMessageQueue;

/**
 * Forwards HSIO and AMC test requests to the test launcher of the
 * operation queue.
 */
public class HsAmcTestService
{

    public void startHsTest(AdcProjectLink link, AdcHsTestConfig config,
                        AdcHsTestDataListener listener)
    {
        CommDispatcher queue = OperationMessageQueue.getInstance();
        PlcTestLauncher manager = PlcTestLauncher.getInstance(queue);
        manager.startHsTest(link, config, listener);
    }

    /**
     * Returns the PollCycleWorker from the launcher's createHsTest rather than calling a start
     * method.
     */
    public PollCycleWorker fetchHsTestResult(AdcProjectLink link,
                                               AdcHsTestConfig config,
                                               AdcHsTestDataListener listener)
    {
        CommDispatcher queue = OperationMessageQueue.getInstance();
        PlcTestLauncher manager = PlcTestLauncher.getInstance(queue);
        return manager.createHsTest(link, config, listener);
    }

    public void stopHsTest(AdcProjectLink link, AdcHsTestConfig config,
                        AdcHsTestDataListener listener)
    {
        CommDispatcher queue = OperationMessageQueue.getInstance();
        PlcTestLauncher manager = PlcTestLauncher.getInstance(queue);
        // The stop request goes through the launcher's mode-two call with the same config and
        // listener.
        manager.startHsModeTwo(link, config, listener);
    }

    public void resumeHsTest(AdcProjectLink link, AdcHsTestConfig config,
                        AdcHsTestDataListener listener)
    {
        CommDispatcher queue = OperationMessageQueue.getInstance();
        PlcTestLauncher manager = PlcTestLauncher.getInstance(queue);
        // Resuming goes through the launcher's mode-three call.
        manager.startHsModeThree(link, config, listener);
    }

    public void startAmcTest(AdcProjectLink link, AdcAmcTestConfig config,
                        AdcAmcTestDataListener listener)
    {
        CommDispatcher queue = OperationMessageQueue.getInstance();
        PlcTestLauncher manager = PlcTestLauncher.getInstance(queue);
        manager.startAmcTest(link, config, listener);
    }

    public PollCycleWorker fetchAmcTestResult(AdcProjectLink link,
                                               AdcAmcTestConfig config,
                                               AdcAmcTestDataListener listener)
    {
        CommDispatcher queue = OperationMessageQueue.getInstance();
        PlcTestLauncher manager = PlcTestLauncher.getInstance(queue);
        // Returns the PollCycleWorker from createAmcTest, mirroring fetchHsTestResult.
        return manager.createAmcTest(link, config, listener);
    }

    public void stopAmcTest(AdcProjectLink link, AdcAmcTestConfig config,
                        AdcAmcTestDataListener listener)
    {
        CommDispatcher queue = OperationMessageQueue.getInstance();
        PlcTestLauncher manager = PlcTestLauncher.getInstance(queue);
        // The AMC stop goes through the launcher's mode-twelve call.
        manager.startAmcModeTwelve(link, config, listener);
    }

    public void resumeAmcTest(AdcProjectLink link, AdcAmcTestConfig config,
                        AdcAmcTestDataListener listener)
    {
        CommDispatcher queue = OperationMessageQueue.getInstance();
        PlcTestLauncher manager = PlcTestLauncher.getInstance(queue);
        // The AMC resume goes through the launcher's mode-thirteen call.
        manager.startAmcModeThirteen(link, config, listener);
    }
}
