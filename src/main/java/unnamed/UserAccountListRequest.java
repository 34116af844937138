/*
 * Asks the PLC for its user account list and reports the result to a PropertyChangeListener.
 * Results come as AccountList events carrying the list, or null when there is none. run sends a
 * RETRIEVE_USERS request with this object as the reply handler, and handleReply turns the reply
 * status into events.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.system.SystemTypes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 *
 * UserAccountListRequest.java
 *
 * Modular request for retrieving user accounts list.
 */
public class UserAccountListRequest implements ReplyHandler, Runnable
{
	AdcProjectLink link;
	PropertyChangeListener listener;
	/**
	 * The two-argument constructor sets this to true.
	 */
	boolean suspendOnError;

	public UserAccountListRequest(AdcProjectLink link, PropertyChangeListener listener) {
		this(link, listener, true);
	}

	public UserAccountListRequest(AdcProjectLink link, PropertyChangeListener listener, boolean suspendOnError)
	{
		this.link = link;
		this.listener = listener;
		this.suspendOnError = suspendOnError;
	}

	@Override
	public void run()
	{
		if (link == null) {
			// With no link, no request is sent and the listener receives an empty AccountList
			// result at once.
			tell("AccountList", null);
		}
		else {
			new PlcController().sendRequest(new Request(link, SystemTypes.SystemCommand.RETRIEVE_USERS, null, this));
		}
	}

	@Override
	public void handleReply(Object sender, Reply reply)
	{
		int status = reply.getStatus();

		if (status == 0)
		{
			// A status of 0 casts the reply data to AdcUserAccountList and sends it as the new
			// value.
			tell("AccountList", (AdcUserAccountList) reply.getData());
		}
		else if (status == 8) 
		{
			// Statuses 8 and 601 report a null list without showing any message.
			tell("AccountList", null);
		}
		else if (status == 601) {
			tell("AccountList", null);
		}
		else 
		{
			// Suspend and Resume events bracket the error message so the listener can hold off its
			// own updates while it is shown.
			if (suspendOnError) 
			{
				// Suspend the property change listeners while the error is shown.
				tell("Suspend", null);
				Dialogs.showMessage(SwingUiHelper.activeWindow(),
					ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "RETRIEVE_USERS_ERROR"),
					ResourceLoader.getString("apps/uilabels/AdcPlcConnect", "ERROR"));
				tell("Resume", null);
			}

			// Clear the account list
			tell("AccountList", null);
		}
	}

	/**
	 * Sends the listener, when there is one, a change of the named property to newValue.
	 */
	private void tell(String propertyName, Object newValue)
	{
		if (listener != null) {
			listener.propertyChange(new PropertyChangeEvent(this, propertyName, null, newValue));
		}
	}
}
