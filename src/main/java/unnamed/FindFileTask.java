/*
 * Looks up one file on the target through a FIND_FILE request and tells a listener when the answer
 * arrives. run sends the request with this object as the reply handler. handleReply then stores
 * the first integer of the reply and fires a FindFile property change whose new value is the
 * transaction id. After that event, getFindResult returns the stored value.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 *  Sends a FIND_FILE command for the given file name and reports
 *  the reply to a listener through a PropertyChangeEvent.
 */
public class FindFileTask implements ReplyHandler, Runnable {
	private String fileName;
	private AdcProjectLink project;
	/**
	 * Stays 0 until a reply carries at least one value.
	 */
	private int findResult;
	private PropertyChangeListener listener;

	/**
	 * Initializes the task with the project link, the name of the file
	 * to find and the listener to notify.
	 */
	public FindFileTask(AdcProjectLink project, String fileName, PropertyChangeListener listener) {
		this.project = project;
		this.fileName = fileName;
		this.listener = listener;
	}

	/**
	 * Performs the remote call to find the location of the file.
	 */
	@Override
	public void run() {
		// Without a project no request is sent; the listener gets a FindFile event with a null new
		// value right away.
		if (project == null) {
			PropertyChangeEvent event = new PropertyChangeEvent(
					this, "FindFile", null, null);

			listener.propertyChange(event);
		}
		else {
			PlcController request = new PlcController();
			Vector <Object> params = new Vector<Object>();
			// The file name is the only parameter sent with the command.
			params.add(fileName);
			request.sendRequest(new Request(project, SystemCommand.FIND_FILE, params, this));
		}
	}

	/**
	 *  Callback to handle the result of the FIND_FILE command.
	 *  Stores the first reply value as the find result and passes the
	 *  reply's transaction id to the caller via a PropertyChangeEvent.
	 */
	@Override
	public void handleReply(Object key, Reply reply) {
		int transId = reply.getRequestId();
		Vector<Integer> result = (Vector<Integer>) reply.getData();

		// A null or empty reply leaves findResult at its previous value, but the listener is still
		// notified.
		if (result != null && !result.isEmpty()) {
			findResult = result.get(0);
		}

		PropertyChangeEvent event = new PropertyChangeEvent(
				this, "FindFile", null, transId);

		listener.propertyChange(event);
	}

	public int getFindResult() {
		return findResult;
	}
}
