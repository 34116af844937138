/*
 * Configuration panel for a communication module's Ethernet ports. The constructor splits the
 * ports into one external and one remote port and builds a tab for each; the remote tab is built
 * only when a remote port exists. Edits, verification and change collection go to the Ethernet tab
 * first, then to the remote tab when it is present.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcExternalCommModule;
import com.renlalio.common.model.plc.AdcModule;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class EthernetPortsPanel extends AbstractConfigPanel
{
  private JTabbedPane tabbedPane;
  private EthernetPortTab ethernetPanel;
  private EthernetPortTab remotePanel;

  public EthernetPortsPanel(AdcExternalCommModule module, AdcEthernetPort[] ports, ModuleEditorDialog.ModuleDialogListener dialogListener, ItemListener frameListener)
  {
    AdcEthernetPort externalPort = null;
    AdcEthernetPort remotePort = null;
    // When several ports are of the same kind, the last one in the array wins; any port that is
    // not external is taken as the remote port.
    for (AdcEthernetPort port : ports)
    {
      if (port.isExternal())
      {
        externalPort = port;
      }
      else
      {
        remotePort = port;
      }
    }
    layoutPorts(module, dialogListener, frameListener, externalPort, remotePort);
  }

  /**
   * Plural only when a remote tab was built, giving Ethernet Ports.
   */
  String getTitle()
  {
    return "Ethernet Port" + (this.remotePanel == null ? "" : "s");
  }

  @Override
  public Map<EditValue, AbstractMap.SimpleEntry<String, List<String>>> getValueEditors()
  {
    return mergeEdits(this.ethernetPanel, this.remotePanel);
  }

  @Override
  public boolean validateModule(AdcModule module)
  {
    // The remote tab is verified only if the Ethernet tab passes, so remote errors are not
    // reported while the Ethernet tab fails.
    return (this.ethernetPanel.validateModule(module)) && ((this.remotePanel == null) || (this.remotePanel.validateModule(module)));
  }

  @Override
  public void applyConfig(ModuleEditorDialog.TagNameEdit tagNameEdit, HashMap<Object, HashMap<String, Object>> modifiedValues)
  {
    this.ethernetPanel.applyConfig(tagNameEdit, modifiedValues);
    if (this.remotePanel != null)
    {
      this.remotePanel.applyConfig(tagNameEdit, modifiedValues);
    }
  }

  private void layoutPorts(AdcExternalCommModule module, ModuleEditorDialog.ModuleDialogListener dialogListener, ItemListener frameListener, AdcEthernetPort externalPort, AdcEthernetPort remotePort)
  {
    setLayout(new GridBagLayout());

    JPanel topPanel = new JPanel(new GridBagLayout());
    add(topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    this.tabbedPane = new JTabbedPane(JTabbedPane.TOP);
    this.tabbedPane.setAlignmentY(Component.TOP_ALIGNMENT);
    topPanel.add(this.tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));

    // The Ethernet tab is always built, at index 0, even when no external port was found.
    EthernetPortTab ethernetPanel = new EthernetPortTab(module, externalPort, dialogListener);
    this.ethernetPanel = ethernetPanel;
    this.tabbedPane.addTab("Ethernet", new ImageIcon(EthernetPortsPanel.class.getResource("/apps/images/magenta_square.png")), ethernetPanel, null);
    this.tabbedPane.setEnabledAt(0, true);

    // The remote tab is built with a reference to the Ethernet tab, and the Ethernet tab is then
    // linked back to it, so each tab can reach the other.
    if (remotePort != null)
    {
      EthernetPortTab remotePanel = new EthernetPortTab(module, remotePort, ethernetPanel, dialogListener, frameListener);
      this.remotePanel = remotePanel;
      this.tabbedPane.addTab("Remote", new ImageIcon(EthernetPortsPanel.class.getResource("/apps/images/green_square.png")), remotePanel, null);
      this.tabbedPane.setEnabledAt(1, true);
      ethernetPanel.linkRemotePanel(remotePanel);
    }
  }
}
