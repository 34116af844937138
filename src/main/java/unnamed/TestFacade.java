/*
 * Controls HS and AMC tests on a linked device. Each call passes the same link, configuration and
 * listener to a newly created HsAmcTestService. The create methods return the PollCycleWorker that
 * the service produces. Start, stop and reset return nothing, so any data reaches the caller only
 * through the listener it supplied. Since every call builds its own service, the facade keeps
 * nothing between calls.
 */
package unnamed;

import com.renlalio.common.model.plc.amc.AdcAmcTestConfig;
import com.renlalio.common.model.plc.amc.AdcAmcTestDataListener;
import com.renlalio.common.model.plc.hsio.AdcHsTestConfig;
import com.renlalio.common.model.plc.hsio.AdcHsTestDataListener;
import com.renlalio.common.model.project.AdcProjectLink;

public class TestFacade {

	/**
	 * Runs the HS test.
	 *
	 * @param projectLink  the project link
	 * @param config  the HS test configuration
	 * @param listener  the HS test data listener
	 */
	public void runHsTest(AdcProjectLink projectLink, AdcHsTestConfig config, AdcHsTestDataListener listener) {
		new HsAmcTestService().startHsTest(projectLink, config, listener);
	}


	/**
	 * Creates the HS test.
	 *
	 * @param projectLink  the project link
	 * @param config  the HS test configuration
	 * @param listener  the HS test data listener
	 *
	 * @return  the created HS test object
	 */
	public PollCycleWorker createHsTest(AdcProjectLink projectLink, AdcHsTestConfig config, AdcHsTestDataListener listener) {
		// The returned worker comes straight from fetchHsTestResult.
		return new HsAmcTestService().fetchHsTestResult(projectLink, config, listener);
	}


	/**
	 * Stops the HS test.
	 *
	 * @param projectLink  the project link
	 * @param config  the HS test configuration
	 * @param listener  the HS test data listener
	 */
	public void stopHsTest(AdcProjectLink projectLink, AdcHsTestConfig config, AdcHsTestDataListener listener) {
		new HsAmcTestService().stopHsTest(projectLink, config, listener);
	}


	/**
	 * Resets the HS test.
	 *
	 * @param projectLink  the project link
	 * @param config  the HS test configuration
	 * @param listener  the HS test data listener
	 */
	public void resetHsTest(AdcProjectLink projectLink, AdcHsTestConfig config, AdcHsTestDataListener listener) {
		// The reset is carried out by the service's resumeHsTest, with no other step.
		new HsAmcTestService().resumeHsTest(projectLink, config, listener);
	}


	/**
	 * Runs AMC test.
	 *
	 * @param projectLink  the project link
	 * @param config  the AMC test configuration
	 * @param listener  the AMC test data listener
	 */
	public void runAmcTest(AdcProjectLink projectLink, AdcAmcTestConfig config, AdcAmcTestDataListener listener) {
		new HsAmcTestService().startAmcTest(projectLink, config, listener);
	}


	/**
	 * Creates the AMC test.
	 *
	 * @param projectLink  the project link
	 * @param config  the AMC test configuration
	 * @param listener  the AMC test data listener
	 *
	 * @return  the AMC test object
	 */
	public PollCycleWorker createAmcTest(AdcProjectLink projectLink, AdcAmcTestConfig config, AdcAmcTestDataListener listener) {
		// The returned worker comes straight from fetchAmcTestResult.
		return new HsAmcTestService().fetchAmcTestResult(projectLink, config, listener);
	}


	/**
	 * Stops the AMC test.
	 *
	 * @param projectLink  the project link
	 * @param config  the AMC test configuration
	 * @param listener  the AMC test data listener
	 */
	public void stopAmcTest(AdcProjectLink projectLink, AdcAmcTestConfig config, AdcAmcTestDataListener listener) {
		new HsAmcTestService().stopAmcTest(projectLink, config, listener);
	}


	/**
	 * Resets AMC test.
	 *
	 * @param projectLink  the project link
	 * @param config  the AMC test configuration
	 * @param listener  the AMC test data listener
	 */
	public void resetAmcTest(AdcProjectLink projectLink, AdcAmcTestConfig config, AdcAmcTestDataListener listener) {
		// The reset is carried out by the service's resumeAmcTest, with no other step.
		new HsAmcTestService().resumeAmcTest(projectLink, config, listener);
	}

}
