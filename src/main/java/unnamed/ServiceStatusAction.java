/*
 * Shared Setup menu action that shows the status of the services of the CPU.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JOptionPane;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.InternetService;
import com.renlalio.common.model.plc.InternetServiceSMTP;
import com.renlalio.common.model.plc.InternetServiceSNTP;

@SuppressWarnings("serial")
public class ServiceStatusAction extends ActionBase {

    private static ServiceStatusAction instance = null;

    public static synchronized ServiceStatusAction getAction() {
        if (instance == null) {
            instance = new ServiceStatusAction();
        }
        return instance;
    }

    private ServiceStatusAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "SERVICE_STATUS_MI"));
    }

    /** Lists each service of the PLC: whether it runs and the server it uses. */
    @Override
    public void performAction(ActionEvent e) {
        AdcPlc plc = PlcManager.getPlc();
        StringBuilder text = new StringBuilder();
        List<InternetService> services = new ArrayList<>();
        if (plc != null) {
            services.addAll(plc.getInternetServices());
            Optional.ofNullable(plc.getSntpService()).ifPresent(services::add);
        }
        for (InternetService service : services) {
            boolean enabled = !(service instanceof InternetServiceSNTP) || ((InternetServiceSNTP) service).getEnabled();
            text.append(service.getServiceTitle());
            if (service.getDeviceName() != null && !service.getDeviceName().isEmpty()) {
                text.append(" (").append(service.getDeviceName()).append(")");
            }
            text.append(": ").append(enabled ? "enabled" : "disabled");
            if (enabled) {
                text.append(", server ").append(service.getAddressType() == 0 ? service.getIpAddress()
                        : service instanceof InternetServiceSMTP ? ((InternetServiceSMTP) service).getServerURI() : "by name");
            }
            text.append('\n');
        }
        JOptionPane.showMessageDialog(SwingUiHelper.getMainFrame(),
                (text.length() > 0) ? text.toString() : "No services are configured.", (String) getValue(NAME),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
