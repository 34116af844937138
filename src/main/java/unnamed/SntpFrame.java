/*
 * Singleton tool frame that shows an NtpSettingsPanel for the current PLC's SNTP service. It
 * listens for document events: on OPENED it builds and adds the panel, and on CLOSED it removes
 * and destructs it. The panel is held in a static field, so at most one exists at a time.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.DocumentEvent2.DocumentAction;
import unnamed.ProjectEvents.StateEvent;

/**	This frame is used to configure the SNTP (Network Time Service) settings for this controller.
 */
@SuppressWarnings("serial")
public class SntpFrame extends ToolFrame implements ViewListener
{
	private static SntpFrame instance;
	/**
	 * Shared by the singleton; null while no project is open or after unloading.
	 */
	private static NtpSettingsPanel      sntpPanel  = null;

	/**	Return an instance of this form. 
	 */
	public synchronized static SntpFrame getInstance()
	{
		// Created lazily; synchronized so concurrent callers get the same instance.
		if (instance == null)
		{
			instance = new SntpFrame();
		}
		return instance;
	}

	/** Creates the frame and registers it for document view events.
	 */
	private SntpFrame()
	{
		super("SNTP", "Network Time Service", "Time Service");
		setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/network_time.png")));
		EventBus.addListener(DocumentEvent2.class, this);
	}
	
	public static ActionBase createAction()
	{
		return new ActionBase()
		{
			{
				String s = "Network Time Service";
				setName(s);
				setIcon(new ImageIcon(ResourceLoader.getResource("apps/images/network_time.png")));
		        putValue("SHORTNAME", s);
		        putValue(Action.SHORT_DESCRIPTION, s);
			}
			@Override
			public void performAction(ActionEvent e)
			{
				SntpFrame.getInstance().showFrame();					
			}
		};
	}

	/** Loads the SNTP settings panel when a project is open.
	 */
	@Override
	protected void showContent()
	{
		// Without an open project the frame stays empty.
		if(ProjectManager.getProject() != null)
		{
			sntpPanel = new NtpSettingsPanel(PlcManager.getPlc().getSntpService());
			sntpPanel.loadSettings();
			getContentPane().add(sntpPanel);
		}
	}

	/**	Unload the content from the form.
	 */
	@Override
	protected void hideContent()
	{
		super.hideContent();
		// Skips destruct when nothing was loaded, for example on a CLOSED event with no project
		// open.
		if (sntpPanel != null)
		{
			sntpPanel.destruct();
			sntpPanel = null;
		}
	}

	@Override
	public void viewChanged(StateEvent<?> event)
	{
		Enum<?> flag = (Enum<?>) event.getState();
		// Other document states are ignored.
		if(flag == DocumentAction.OPENED)
		{
			showContent();
			validate();
		}
		else if(flag == DocumentAction.CLOSED)
		{
			hideContent();
			getContentPane().repaint();
		}
	}
}
