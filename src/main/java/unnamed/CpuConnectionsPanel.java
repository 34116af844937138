/*
 * Shows discovered and stored CPU connections in a table backed by the shared ConnectionFileIO
 * model, and lets the user add, edit, delete, import, probe, blink, re-address and connect to
 * them. reload clears the model, starts two background discovery searches whose results are added
 * on the Swing thread, and probes every stored link on its own thread. ConnectionTracker keeps the
 * poll counts. refreshButtons derives every button's state from the selected links' source and
 * status. OnlineState is watched only while the panel is displayed, and going offline triggers a
 * reload.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.MulticastComm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class CpuConnectionsPanel extends BaseLinkPanel<AdcProjectLink> 
	implements PropertyChangeListener
{
	private JButton editButton;
	private JButton deleteButton;	
	private JButton startButton;
	private JButton stopButton;
	private JButton changeIpButton;
	
	private PlcConnectListener parentListener;

	private DeviceFinder connectionService;

	/**
	 * Builds a two-line centred HTML label, e.g. "Start" and "CPU Display" give "Start Blinking"
	 * above "CPU Display".
	 */
	private static String blinkLabel(String prefix, String device)
	{
		return "<html><center>" + prefix + " Blinking<br>" + device;
	}

	public CpuConnectionsPanel(PlcConnectListener listener)
	{
		super("CPU Connections");

		connectionService = DeviceFinder.getInstance();
		parentListener = listener;

		final ConnectionFileIO model = model();
		final EditableTable table = getTable();
		table.setDefaultRenderer(String.class, new DefaultTableCellRenderer()
		{
			private Color usbColor = new Color(255, 255, 200);
			private Color vpnColor = new Color(0xff, 0xe6, 0xe6);
			private Color defaultBackground = CpuConnectionsPanel.this.getBackground();
			private Color errorColor = new Color(230, 0, 0);

			public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
			{
				// Rows are view indexes, so they are converted before reading the model, which
				// keeps colours right when the table is sorted.
				int modelIndex = table.convertRowIndexToModel(row);
				AdcProjectLink link = model.getLink(modelIndex);
				setForeground(model.isFailed(modelIndex) ? errorColor : Color.black);
				// Selected rows use the panel background. Otherwise USB links (port type 0) are
				// pale yellow, links with source 1 or 2 are pale red, and the rest use the panel
				// background. Failed links always get red text.
				setBackground(isSelected ? defaultBackground :
					link.getPortType() == 0 ?
					usbColor : (link.getLinkSource() == 1 || link
					.getLinkSource() == 2) ?
					vpnColor :
					defaultBackground);
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		});
		table.addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseMoved(MouseEvent e)
			{
				String tooltip = null;
				Point p = e.getPoint();
				int row = table.rowAtPoint(p);
				if (row >= 0)
				{
					int column = table.columnAtPoint(p);
					int modelIndex = table.convertRowIndexToModel(row);
					AdcProjectLink link = model.getLink(modelIndex);
					int[] route = link.getRoute();
					// A tooltip appears only over column 0 of a USB link with a non-empty part
					// number and a non-zero first route entry, e.g. route {4, ...} gives "Group
					// 4".
					if (column == 0
						&& link.getPortType() == 0
						&& !link.getPartNumber().isEmpty() && route[0] != 0)
					{
						tooltip = "Group " + route[0];
					}
					table.setToolTipText(tooltip);
				}
			}
		});
	}

	public void addNotify()
	{
		super.addNotify();
		// The OnlineState subscription lasts only from addNotify to removeNotify, so a panel that
		// is not displayed does not reload.
		OnlineState.AddPropertyChangeListener(this);
	}

	public void removeNotify()
	{
		super.removeNotify();
		OnlineState.RemovePropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		String name = e.getPropertyName();
		// Only a change to offline reloads the list.
		if (name.equals("Online") && e.getNewValue().equals(new Boolean(false)))
		{
			refreshDevices();
		}
	}

	ConnectionTracker createTracker()
	{
		return new ConnectionTracker();
	}

	Dimension getDialogSize()
	{
		return new Dimension(700, 350);
	}

	int[] getColumnWidths()
	{
		return new int[] {0, 15, 60, 30, 30, 25};
	}

	int getDefaultSortColumn()
	{
		return 4;
	}

	ConnectionFileIO sharedModel()
	{
		return ConnectionFileIO.getInstance();
	}

	ConnectionFileIO model()
	{
		return (ConnectionFileIO) getTable().getModel();
	}
		
	void updateButtonStates()
	{
		List selection = getSelectedRows();

		boolean connect = false;
		boolean edit = false;
		boolean delete = false;
		boolean start = false;
		boolean changeIp = false;
		String device = "CPU";

		// Delete needs every selected link to have source 1 or 2, e.g. selecting one source-1 and
		// one source-0 link leaves it off. Edit additionally needs exactly one selected row.
		if (!selection.isEmpty())
		{
			delete = true;
		
			ConnectionFileIO model = model();
			Iterator it = selection.iterator();
			while (it.hasNext())
			{
				int index = ((Integer) it.next()).intValue();
				if (model.getLink(index).getLinkSource() != 1 
					&& model.getLink(index).getLinkSource() != 2)
				{
					/* selection includes non-VPN link */
					delete = false;
					break;
				}
			}
			
			if (selection.size() == 1)
			{
				edit = delete;
				
				AdcProjectLink link = model.getLink(((Integer) selection.get(0)).intValue());
				int status = link.getStatus();
				// Connect is offered for status 0 or 9 and blinking for status 0 or 3; the blink
				// labels name the display or the run light according to hasDisplay.
				connect = status == 0 ||
					status == 9; 
				start = (status == 0 || 
					status == 3);

				if (start)
				{
					device = link.hasDisplay() ? "CPU Display" : "CPU Run Light";
				}

				AdcProjectLink onlinePlc = model.getOnlineLink();
				// IP change is allowed for status 0, or for status 1 when an online link exists
				// and this link's extended port MAC for the online link's originator equals the
				// online link's MAC.
				changeIp = status == 0 || 
					(status == 1 && onlinePlc != null
					 && link.getExtendedPortMacAddress(onlinePlc.getOriginator()).equals(
						onlinePlc.getMacAddress()));
			}
		}

		editButton.setEnabled(edit);
		deleteButton.setEnabled(delete);
		
		startButton.setEnabled(start);
		startButton.setText(blinkLabel("Start", device));
		stopButton.setEnabled(start);
		stopButton.setText(blinkLabel("Stop", device));

		changeIpButton.setEnabled(changeIp);

		getAddButton().setEnabled(connect);		
	}

	// add item to table and start a worker thread
	// to find out the status of this link
	private void probeLink(AdcProjectLink link)
	{
		// The probe copies only addressing fields, so it carries none of the stored link's status
		// or details until updateFrom fills them.
		final AdcProjectLink probe = new AdcProjectLink();
		probe.setPortType(link.getPortType());
		probe.setLinkSource(link.getLinkSource());
		probe.setAccessIpAddress(link.getAccessIpAddress());
		probe.setPortNumber(link.getPortNumber());
		probe.setCompany(link.getCompany());
		probe.setAgent(link.getAgent());

		probe.setStatus(7);
		
		final ConnectionFileIO model = model();
		model.putLink(probe);
		
		final ConnectionTracker tracker = (ConnectionTracker) getDiscoveryTimer();
		tracker.registerLink(probe);
		
		new Thread(() ->
		{
			List links = connectionService.findLinksWithTimer(probe, getDiscoveryTimer(), true, false, null);
			// The result is applied on the Swing thread, as deleteLinks and the table use the probe
			// and the rows there. Status 8 is set by deleteLinks, so when a probe is deleted
			// during its search its result is dropped and it is not put back in the model; so is
			// the result of a probe from an earlier refresh whose row was deleted since.
			SwingUtilities.invokeLater(() ->
			{
				if (probe.getStatus() != 8 && model.findLink(probe) >= 0)
				{
					if (!links.isEmpty())
					{
						AdcProjectLink result = (AdcProjectLink) links.get(0);
						probe.updateFrom(result);
					}
					else
					{
						// With nothing found, source-2 links get status 9, which still allows
						// Connect, and all others get status 2.
						if (probe.getLinkSource() == 2)
						{						
							probe.setStatus(9);
						}
						else
						{
							probe.setStatus(2);
						}
					}
					
					tracker.updateLinks(Arrays.asList(new AdcProjectLink[] { probe } ));
				
					// Buttons are refreshed only when the probed row is selected.
					int modelIndex = model.putLink(probe);
					if (getSelectedRows().contains(modelIndex))
					{
						updateButtonStates();
					}
				}
			});
		}).start();
	}

	void refreshDevices()
	{
		stopRefresh();

		ConnectionFileIO model = model();
		model.clear();

		startButton.setEnabled(false);
		stopButton.setEnabled(false);
		changeIpButton.setEnabled(false);
		getAddButton().setEnabled(false);
		
		// Replies can arrive from both search threads; non-null links are added on the Swing
		// thread and null data is skipped.
		ReplyHandler findHandler = (context, reply) -> 
		{
			synchronized (this)
			{
				AdcProjectLink result = (AdcProjectLink) reply.getData();
				if (result != null)
				{
					SwingUtilities.invokeLater(() ->
					{
						model.putLink(result);
					});
				}
			}
		};
		
		ConnectionTracker tracker = (ConnectionTracker) getDiscoveryTimer();
		// refreshMaxCount runs before each search, so the tracker's maximum covers at least the
		// multicast discovery wait.
		tracker.refreshMaxCount();
		new Thread(() ->
		{
			connectionService.findLinksWithTimer(null, getDiscoveryTimer(), false, true, findHandler);
		}).start();

		updateButtonStates();

		Iterator it = model.getStoredLinks().iterator();
		while (it.hasNext())
		{
			AdcProjectLink link = (AdcProjectLink) it.next();
			probeLink(link);
		}
		
		tracker.refreshMaxCount();
		new Thread(() ->
		{
			connectionService.findLinksWithTimer(null, getDiscoveryTimer(), false, false, findHandler);
		}).start();
		// The tracker starts only after the stored links are registered, so their counts are
		// included.
		tracker.start();
	}

	private void importLinks()
	{
		Vector v = ImportConnectionsAction.getInstance().importConnections(this);
		if (v != null && !v.isEmpty())
		{
			updateButtonStates();
			Iterator it = v.iterator();
			while (it.hasNext())
			{
				AdcProjectLink link = (AdcProjectLink) it.next();
				probeLink(link);
			}
			getDiscoveryTimer().start();
		}
	}

	private void editLink(String name, int index)
	{
		// Add passes -1 and Edit passes the selected row. The edited link is read after setVisible
		// returns, and a null result leaves the table unchanged.
		VpnLinkDialog dlg = new VpnLinkDialog(this, model(), name, index);
		dlg.setVisible(true);

		AdcProjectLink link = dlg.getEditedLink();
		if (link != null)
		{
			ConnectionFileIO model = model();
			int modelIndex = model.putLink(link);
			model.save();
			// select the edited row
			EditableTable table = getTable();
			// addLink returns a model index, which must be mapped to a view index before selecting
			// because the table may be sorted.
			int rowIndex = table.convertRowIndexToView(modelIndex);
			table.setRowSelectionInterval(rowIndex, rowIndex);
			table.scrollRectToVisible(table.getCellRect(rowIndex, 0, true));
			updateButtonStates();
			probeLink(link);
			getDiscoveryTimer().start();
		}
	}

	void applyToProject()
	{
		int index = getSelectedRow();
		if (index >= 0)
		{
			// The link is cloned, so later reloads or probes of the table row do not change the
			// object given to the connector.
			final AdcProjectLink selectedLink = model().getLink(index).clone();
			PlcConnectListener myListener = new PlcConnectListener()
			{
				public void handlePlcConnect(Window source, Object context,
					int result)
				{
					// For result 8 the message is chosen by link kind: USB first, then source 2,
					// then everything else.
					if (result == 8)
					{
						String message = null;
						if (selectedLink.getPortType() == 0)
						{
							message = "Failed to connect due to USB problem";
						}
						else if (selectedLink.getLinkSource() == 2)
						{
							message = 
								"Failed to connect due to VPN problem or incorrect IP setup";
						}
						else
						{
							message = 
								"Failed to connect due to network problems or incorrect IP setup";
						}
						JOptionPane.showMessageDialog(CpuConnectionsPanel.this,
							message, "Error", JOptionPane.ERROR_MESSAGE);
					}
					else if (result == 0 || result == 2 || result == 802)
					{
						// Results 0, 2 and 802 stop tracking and store this link in
						// ConnectLastPlcAction. Every result is then forwarded to the parent
						// listener.
						CpuConnectionsPanel.this.stopRefresh();
						ConnectLastPlcAction action = ConnectLastPlcAction.getInstance();
						action.setProjectLink(selectedLink);
					}

					if (parentListener != null)
					{
						parentListener.handlePlcConnect(source, context, result);
					}
				}

				public void retryConnection(Window source, Object context,
					int result)
				{
					if (parentListener != null)
					{
						parentListener.retryConnection(source, context, result);
					}
				}
			};

			PlcConnector.connectPlc(this, selectedLink, myListener, true);
			// The dialog closes right after the connection starts, without waiting for the result.
			closeDialog(true);
		}
	}

	public void dispose()
	{
		super.dispose();
		ConnectionFileIO model = model();
		// The model is a shared singleton, so its rows are cleared on dispose, which the table
		// hears and drops its selection, and the table is detached from it.
		model.clear();
		model.removeTableModelListener(getTable());
	}

	void setIdentifying(boolean blink)
	{
		int index = getSelectedRow();
		BlinkConnectTask task = new BlinkConnectTask(this, model()
			.getLink(index), blink);
		new Thread(task).start();
	}
	
	void editNetworkSettings()
	{
		int index = getSelectedRow();
		ConnectionFileIO model = model();
		AdcProjectLink link = model.getLink(index);
		
		// don't deal with changes to monitored online status while the dialog is open
		OnlineState.RemovePropertyChangeListener(this);
		
		IpConfigDialog configDialog = new IpConfigDialog(link, model.getOnlineLink());
		configDialog.setVisible(true);
		if (configDialog.isConfigChanged())
		{
			// reload runs while the online listener is detached, so an Online event during the
			// dialog cannot trigger a second reload.
			refreshDevices();
		}

		// reenable monitoring of online state
		OnlineState.AddPropertyChangeListener(this);
	}

	String getAddButtonText()
	{
		return "Connect";
	}

	String getFootnote()
	{
		return "* in the CPU Source column indicates a connection " +
			"through a non-CPU module";
	}

	String getTitleKey()
	{
		return "CHOOSE_PAC";
	}

	private void deleteLinks()
	{
		List selectedRows = getSelectedRows();
		Vector v = model().getLinks(selectedRows);		
		Iterator it = v.iterator();
		while (it.hasNext())
		{
			AdcProjectLink link = (AdcProjectLink) it.next();
			// Deleted links are only marked with status 8 and passed to the tracker; any probe
			// thread that later sees status 8 drops its result.
			link.setStatus(8);
		}
		ConnectionTracker tracker = (ConnectionTracker) getDiscoveryTimer();
		tracker.updateLinks(v);
	}

	void addButtons()
	{
		super.addButtons();
		
		String addConnection = "Add Connection";
		JButton addButton = new JButton(addConnection);
		addButton.addActionListener(e -> editLink(addConnection, -1));
		
		String editConnection = "Edit Connection";
		editButton = new JButton(editConnection);
		editButton.addActionListener(e -> editLink(editConnection, getSelectedRow()));

		deleteButton = new JButton("Delete Connections");
		deleteButton.addActionListener(e -> deleteLinks());

		JButton importButton = new JButton("Import Connections");
		importButton.addActionListener(e -> importLinks());
		
		JButton exportButton = new JButton("Export Connections");
		exportButton.addActionListener(e ->
			ExportConnectionsAction.getInstance().exportConnections(
				CpuConnectionsPanel.this));

		// The blink buttons start out labelled for "CPU"; refreshButtons relabels them for the
		// selected link.
		startButton = createButton(blinkLabel("Start", "CPU"), true);
		SwingUiHelper.syncForegroundWithEnabled(startButton);
		
		stopButton = createButton(blinkLabel("Stop", "CPU"), false);
		SwingUiHelper.syncForegroundWithEnabled(stopButton);
		
		changeIpButton = createMultiLineButton("<html><center>Change CPU<br>IP / Name");
		SwingUiHelper.syncForegroundWithEnabled(changeIpButton);

		addToPanel(addButton, editButton, deleteButton, importButton, exportButton,
			startButton, stopButton, changeIpButton);
	}

	@Override
	AbstractTableModel createTableModel() 
	{
		return sharedModel();
	}

	BaseLinkPanel<AdcProjectLink>.LinkTask createRefreshTask()
	{
		return createTracker();
	}

	private class ConnectionTracker extends BaseLinkPanel<AdcProjectLink>.LinkTask
	{
		private int retryLimit;

		private ConnectionTracker()
		{
			super();
			// Each link is allowed the poll count times the try count, e.g. 3 polls and 4 tries
			// give 12.
			retryLimit = GridSettings.getPollCount() * AdcProjectLink.GetTryCount();
		}

		public synchronized void refreshMaxCount()
		{
			int typicalTime = MulticastComm.getDiscoverWaitSeconds();
			// discoverCount only grows. For example, with a value of 5 and a wait of 10 seconds it
			// becomes 10, and maxCount rises to 10 if it was lower. A smaller wait leaves both
			// unchanged.
			if (typicalTime > discoverCount)
			{
				discoverCount = typicalTime;
				if (discoverCount > maxCount)
				{
					maxCount = discoverCount;
				}
			}
		}


		@Override
		public synchronized void updateLinks(List<? extends AdcProjectLink> links)
		{
			super.updateLinks(links);
			// Links marked deleted (status 8) leave the table and the stored connections.
			ConnectionFileIO model = model();
			if (model.rows.removeIf(link -> link.getStatus() == 8))
			{
				model.fireTableDataChanged();
				model.save();
			}
		}

		public synchronized void registerLink(AdcProjectLink link)
		{
			// Registering the same link again replaces its count with retryLimit.
			linkCounts.put(link, retryLimit);
			// keep the maximum count at least as large as this link's count
			if (retryLimit > maxCount)
			{
				maxCount = retryLimit;
			}
		}
	}
}
