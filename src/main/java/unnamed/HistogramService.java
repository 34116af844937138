/*
 * Validates the link, and for capture the pool type, then hands each histogram call to the
 * HistogramDataManager obtained for the shared OperationMessageQueue and returns its result
 * unchanged. The value for an invalid request differs per method: startHistogramCapture and
 * queryHistogramData return -1, the other three return 1. Callers must therefore check each
 * method's own error value rather than a common one.
 */
package unnamed;

import com.renlalio.common.model.histogram.AdcHistogramDataListener;
import com.renlalio.common.model.histogram.AdcPlcHistogramData;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.CommDispatcher;
import com.renlalio.core.comm.OperationMessageQueue;

/**
 * Forwards histogram requests to the histogram data manager of the
 * operation queue.
 */
public class HistogramService
{

	/**
	 * Registers a PLC histogram.
	 *
	 * @param aLink the link
	 * @param aPool the histogram data
	 * @param aListener the listener
	 * @param anUnixClient passed on to the manager
	 * @return the result, -1 for an invalid request
	 */
	public int startHistogramCapture(AdcProjectLink aLink,
	                                      Object aPool,
	                                      AdcHistogramDataListener aListener,
	                                      boolean anUnixClient)
	{
		// Do we have a valid request?
		if (aLink == null || aPool == null)
		{
			// Both link and data are required; a null listener is passed through to the manager.
			return -1;
		}
		CommDispatcher queue = OperationMessageQueue.getInstance();
		int result;
		HistogramDataManager manager = null;
		// Only AdcPlcHistogramData is accepted. Any other pool type returns -1 without obtaining
		// the manager.
		if (aPool instanceof AdcPlcHistogramData)
		{
			manager = HistogramDataManager.getInstance(queue);
			result = manager.registerHistogram(aLink, (AdcPlcHistogramData)aPool, aListener, anUnixClient);
		}
		else
		{
			result = -1;
		}
		return result;
	}
	
	/**
	 * Unregisters a histogram.
	 *
	 * @return the result, 1 for an invalid request
	 */
	public int stopHistogramCapture(AdcProjectLink aLink, int aPoolId)
	{
		// The preset 1 is what a null link returns; otherwise the manager's value replaces it.
		int result = 1;
		// Do we have a valid request?
		if (aLink == null)
		{
			return result;
		}
		CommDispatcher queue = OperationMessageQueue.getInstance();
		HistogramDataManager manager = HistogramDataManager.getInstance(queue);
		result = manager.unregisterHistogram(aLink, aPoolId);
		
		return result;
	}

	/**
	 * Starts a histogram.
	 *
	 * @return the result, 1 for an invalid request
	 */
	public int subscribeHistogramData(AdcProjectLink aLink, int aPoolId,
	                                     AdcHistogramDataListener aListener)
	{
		// Do we have a valid request?
		if (aLink == null)
		{
			return 1;
		}

		CommDispatcher queue = OperationMessageQueue.getInstance();
		HistogramDataManager manager = HistogramDataManager.getInstance(queue);
		// The listener is passed through without a null check; only the link is validated.
		int result = manager.startHistogram(aLink, aPoolId, aListener);

		return result;
	}

	/**
	 * Stops a histogram.
	 *
	 * @return the result, 1 for an invalid request
	 */
	public int unsubscribeHistogramData(AdcProjectLink aLink, int aPoolId,
	                            AdcHistogramDataListener aListener)
	{
		// Do we have a valid request?
		if (aLink == null)
		{
			return 1;
		}
		CommDispatcher queue = OperationMessageQueue.getInstance();

		HistogramDataManager manager = HistogramDataManager.getInstance(queue);
		// Same checks as subscribing: only a null link is rejected, and the manager's stop result
		// is returned as is.
		int result = manager.stopHistogram(aLink, aPoolId, aListener);

		return result;
	}

	/**
	 * Reads the histogram samples.
	 *
	 * @return the result, -1 for an invalid request
	 */
	public int queryHistogramData(AdcProjectLink aLink, int aPoolId,
		                       AdcHistogramDataListener aListener)

	{
		// The preset -1 is returned for a null link; otherwise readSamples decides the value.
		int status = -1;
		// Do we have a valid request?
		if (aLink == null)
		{
			return status;
		}
		CommDispatcher queue = OperationMessageQueue.getInstance();
		HistogramDataManager manager = HistogramDataManager.getInstance(queue);
		status = manager.readSamples(aLink, aPoolId, aListener);

		return status;
	}
}
