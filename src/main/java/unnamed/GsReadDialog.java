/*
 * Drives a modal dialog that finds one GS drive module by node number and reads its device map,
 * showing discovery and read progress in two bars. The constructor copies the module's identity
 * and picks the network routes to try, and opening the window starts the first route through the
 * shared request. Replies come in through handleReply and are passed to handleMessage on the Swing
 * event thread. handleMessage moves through the route list, then the discovery task, then the
 * configuration read, until it stores a device map or reports an error. showStatusAndFinish ends
 * every failure path, either by closing the dialog or by enabling Retry and Close.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.RouteKind;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GsReadDialog extends BaseDialog implements ReplyHandler, ActionListener {
	
	private JButton retryButton;
	private JButton closeButton;
	private ProgressCellEditor discoverStatus;
	private ProgressCellEditor readConfigStatus;
	/**
	 * Node, drive type, model type and part number are copied from the module once, at
	 * construction; partNumber is later compared with the discovered drive to catch a type
	 * mismatch.
	 */
	private int nodeNumber;
	private int driveType;
	private int modelType;
	private String partNumber;
	
	/**
	 * Walks routes in order; after startRoute(next()) the cursor sits just past the route in use,
	 * so previous() returns that route. Set to null once a retrieved configuration is handled,
	 * which makes later steps use the drive's own route.
	 */
	private ListIterator<RouteKind> routeIterator;
	private List<RouteKind> routes;
	
	/**
	 * Read progress in percent, raised by 10 for each progress reply and capped at 100.
	 */
	private int progress;
	
	/**
	 * Filled only when a device map reply arrives; set back to null when the user presses Close.
	 */
	private Map<Integer, Integer> deviceMap;
	
	/**
	 * One request object is reused for every route attempt and for the configuration retrieval;
	 * the discovery task also holds it.
	 */
	private Request request = new Request();
	/**
	 * Field initializers run in order, so request already exists when this task is built; the task
	 * is started at most once and then set to null.
	 */
	private IoConfigReader.IoDiscoveryTask discoveryTask = new IoConfigReader.IoDiscoveryTask(SystemGroup.GS, request, this);

	public GsReadDialog(Window owner, AdcGsDriveModule module) {
		super(owner);
		
		nodeNumber = module.getNodeNumber();
		driveType = module.getDriveType();
		modelType = module.getModelType();
		partNumber = module.getPartNumber();

		AdcProjectLink link = PlcManager.getProjectLink();
		request.setTarget(link);
		
		// Only the CPU route unless the project version allows all routes.
		routes = (SystemGroup.meetsAccessLevel(link.getProjectVersion())) ?
				Arrays.asList(RouteKind.values()) :
					Arrays.asList(RouteKind.cpu);
		
		initUi();
		// The first route starts only after the window opens, so the buttons and progress bars
		// built by initUi already exist when startRoute updates them.
		addWindowListener(new WindowAdapter() {			
			@Override
			public void windowOpened(WindowEvent e) {
				routeIterator = routes.listIterator();
				startRoute(routeIterator.next());
			}
		});
	}
	
	/**
	 * @return Returns the device map that was read, or null if none was read.
	 */
	public Map<Integer, Integer> getDeviceMap() {
		// Meant to be read after the modal dialog closes; it is null if the user pressed Close or
		// no map was received.
		return deviceMap;
	}
	
	/**
	 * Begins the read process with a particular network route.
	 * @param route the route to read over
	 */
	public void startRoute(RouteKind route) {
		
		// Both buttons stay disabled and the wait cursor stays on until showStatusAndFinish is
		// called with a discovery value above zero.
		retryButton.setEnabled(false);
		closeButton.setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		readConfigStatus.setIndeterminate(false);
		progress = 0;
		readConfigStatus.updateDisplay(0);
	
		// A route attempt sends only the node number and the route.
		Vector<Object> parameters = new Vector<Object>();
		parameters.add(Integer.valueOf(nodeNumber));
		parameters.add(route);
		request.setCommand(SystemCommand.NOP);
		request.setData(parameters);
		request.setReplyHandler(this);
		
		DriveModuleFacade dmf = new DriveModuleFacade();
		dmf.addListener(request);
	}
	
	private void initUi() {

		setTitle(ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "GS_READ_CONFIG_TITLE"));
		setModal(true);
		setResizable(false);

		//
		// Buttons
		//
		retryButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTransfer","RETRY_GS_READ"));
		retryButton.addActionListener(this);
		
		addButton(retryButton);
		
		closeButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcPlcTransfer","CLOSE"));
		closeButton.addActionListener(this);
		
		addButton(closeButton);
		setDefaultButton(closeButton);
		setCancelButton(closeButton);
		
		//
		// Drive Info Panel
		//
		SplitPanel infoPanel = new SplitPanel();
		infoPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "GS_DRIVE_INFO")));
		
		JPanel statusPanel = createProgressPanel();
		statusPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "GS_READ_CONFIG")));
		getContentPane().add(statusPanel, BorderLayout.CENTER);
		
		pack();
	}
	
	private JPanel createProgressPanel() {
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		discoverStatus = new ProgressCellEditor();
		discoverStatus.setIndeterminate(true);
		discoverStatus.setLabel(ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "GS_DISCOVER_STATUS"));
		discoverStatus.setUnit("%");
		panel.add(discoverStatus.getLabelComponent(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 25, 6, 22), 0, 0));
		panel.add(discoverStatus.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 25, 6, 22), 0, 0));
		
		readConfigStatus = new ProgressCellEditor();
		readConfigStatus.setLabel(ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", "GS_READ_CONFIG_STATUS"));
		readConfigStatus.setUnit("%");
		panel.add(readConfigStatus.getLabelComponent(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 25, 6, 22), 0, 0));
		panel.add(readConfigStatus.getPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, new Insets(5, 25, 6, 22), 0, 0));
		
		return panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == closeButton) {
			
			// Clearing the map makes getDeviceMap return null, so a cancelled dialog is not taken
			// as a successful read.
			deviceMap = null;
			dispose();
		}
		else if (e.getSource() == retryButton) {
			
			// Retry always starts again from the first route, not from where the last attempt
			// stopped.
			routeIterator = routes.listIterator();
			startRoute(routeIterator.next());
		}
	}

	@Override
	public void handleReply(Object source, Reply reply) {
		
		// Replies can arrive off the event thread; queuing handleMessage keeps every UI update and
		// field change on the Swing thread.
		SwingUtilities.invokeLater(() -> handleMessage(reply.getStatus(), reply.getData()));
	}
	
	private void handleMessage(int code, Object payload) {
		
		// The discovery bar is set to full whatever the payload holds; a non-drive payload then
		// reports a discovery failure.
		if (code == 711) { // drive module discovered
			
			discoverStatus.updateDisplay(100);
			discoverStatus.setIndeterminate(false);
			
			if (payload instanceof AdcGsDriveModule) {

				AdcGsDriveModule drive = (AdcGsDriveModule) payload;
				String pn = drive.getPartNumber();
				if (partNumber.equals(pn)) {
					readConfigStatus.setIndeterminate(true);
					
					// Device map discovery needs the drive's node, type, model and route.
					Vector<Object> parameters = new Vector<Object>();
					parameters.add(Integer.valueOf(nodeNumber));
					parameters.add(Integer.valueOf(driveType));
					parameters.add(Integer.valueOf(modelType));
					// previous() both returns the current route and moves the iterator back one
					// step. When routeIterator is null, the drive came from a retrieved
					// configuration and supplies its own route.
					parameters.add(routeIterator == null ? drive.getRoute() : routeIterator.previous());
					
					Request readRequest = new Request(PlcManager.getProjectLink(), 
							SystemCommand.NOP, parameters, this);
					
					// removeListener starts the device map read (GsDriveLoader.runIndexedTask).
					DriveModuleFacade dmf = new DriveModuleFacade();
					dmf.removeListener(readRequest);
				}
				else { // part number mismatch check
					
					showStatusAndFinish(0, 0, "GS_READ_CONFIG", "GS_TYPE_MISMATCH", partNumber, pn);
				}
			}
			else { // no drive module in the reply
				
				showStatusAndFinish(0, 0, "GS_DISCOVER_ERROR", "GS_DISCOVER_FAILED");
			}
		}
		else if (code == 713) { // device map discovery progress
			
			// Example: after 12 progress replies the sum would reach 120, so it is capped and the
			// bar shows 100.
			progress += 10;
			progress = progress > 100 ? 100 : progress;
			readConfigStatus.updateDisplay(progress);
		}
		else if (code == 714) { // device map received
			
			// The reply map is copied into a new map; every key and value must be an Integer, or
			// the cast throws.
			deviceMap = new HashMap<Integer, Integer>();
			Map<?,?> map = (Map<?,?>) payload;
			for (Object key : map.keySet()) {
				
				deviceMap.put((Integer) key, (Integer) map.get(key));
			}
			
			dispose();
		}
		else if (code == 715
				|| (code == 710
				&& routeIterator.previous() == RouteKind.scan)) { // try the next route
			
			// For code 710 the condition above already called previous(), which moved the cursor
			// back one step; next() moves it forward again so hasNext() sees the real position.
			// Code 715 never ran previous().
			if (code != 715) {

				routeIterator.next();
			}
			if (routeIterator != null && routeIterator.hasNext()) {
				
				startRoute(routeIterator.next());
			}
			else if (discoveryTask != null) { // move to next step
				
				// When every route has been tried, the discovery task runs once on its own thread.
				// A later "try next route" reply then reaches the final error branch. Example:
				// with routes holding only cpu, the first 715 starts the task and the second one
				// fails discovery.
				new Thread(discoveryTask, "Device Map Discovery").start();
				discoveryTask = null;
			}
			else {
				
				showStatusAndFinish(0, 0, "GS_DISCOVER_ERROR", "GS_DISCOVER_FAILED", nodeNumber);
			}
		}
		else if (code == 712) { // read failed
			
			// This is the only call that passes a discovery value above zero, so the dialog stays
			// open with Retry and Close enabled.
			showStatusAndFinish(100, 0, "GS_READ_ERROR", "GS_READ_FAILED");
		}
		else if (code == 660) {
			
			// The payload must be a String array with at least two entries; they are shown as the
			// message and title before the dialog closes.
			String[] messages = (String[]) payload;			
			PlcManager.notifyPlcChanged(null);
			Dialogs.showMessage(this, messages[0], messages[1]);
			
			dispose();
		}
		else if (code == 661) { // retrieve the IO configuration
			
			// The shared request is switched from a route probe to a GS configuration retrieval.
			request.setCommand(SystemCommand.RETRIEVE_IO_CONFIG);
			request.setData(SystemGroup.GS);
			request.setReplyHandler(this);
			
			new PlcController().sendRequest(request);
		}
		else if (code == 0) { // retrieve config complete
			
			// Later steps then use the drive's own route instead of the route list.
			routeIterator = null;
			
			AdcPlc plc = (AdcPlc) payload;
			AdcGsDriveModule dm = plc.getEdrive(nodeNumber);
			
			// no usable drive module at this node
			code = (dm == null || dm.hasDuplicates() || dm.getModuleId() == 0)
					? 715
							: 711;
			// A missing drive, one with duplicates, or a module id of zero is treated as "try the
			// next route" (715); otherwise the drive is handled as discovered (711), and the same
			// handler runs again with the new code.
			handleMessage(code, dm);
		}
		else if (code == 13
				|| code == 658
				|| code == 656) {
			
			// ignored
		}
		else {
			
			// Any reply code not handled above ends the read with a discovery error for this node.
			showStatusAndFinish(0, 0, "GS_DISCOVER_ERROR", "GS_DISCOVER_FAILED", nodeNumber);
		}
	}
	
	/**
	 * Shows discovery and read status.  If discovery progress is above zero, enables buttons
	 * and resets cursor... otherwise, closes dialog.
	 * @param discover discovery progress
	 * @param read read progress
	 * @param titleKey
	 * @param messageKey
	 * @param args
	 */
	private void showStatusAndFinish(int discover, int read, String titleKey, String messageKey, Object...args) {
		
		discoverStatus.setIndeterminate(false);
		discoverStatus.updateDisplay(discover);
		readConfigStatus.setIndeterminate(false);
		readConfigStatus.updateDisplay(read);
		
		Dialogs.showMessage(GsReadDialog.this,
				ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", messageKey, args),
				ResourceLoader.getString("apps/uilabels/AdcPlcTransfer", titleKey));
		
		// Callers pass either 0 or 100 for discovery. Only the read-failure path passes 100, which
		// keeps the dialog open for a retry; every other path closes it.
		if (discover > 0) {
			
			setCursor(Cursor.getDefaultCursor());
			closeButton.setEnabled(true);
			retryButton.setEnabled(true);
		}
		else {
			dispose();
		}
	}
}
