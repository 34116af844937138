/*
 * General tab of the PLC overview: one row per module of the project's PLC with its part number
 * and the module's description, the CPU first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;

public class GeneralTab extends HierarchicalTablePanel {

    public GeneralTab() {
        super("GeneralTab", "General");
    }

    @Override
    List<String> getHeaders() {
        return Arrays.asList("Part Number", "Module Type");
    }

    @Override
    Runnable createRefreshTask() {
        return () -> {
            final List<List<String>> rows = new ArrayList<List<String>>();
            final AdcPlc plc = PlcManager.getPlc();
            if (plc != null) {
                if (plc.getCpuModule() != null) {
                    rows.add(Arrays.asList(plc.getCpuModule().getPartNumber(), "CPU"));
                }
                plc.applyOnModules(AdcModule.class, module -> {
                    // The CPU's EtherNet/IP server has no part number, so no description and no row.
                    String partNumber = module.getPartNumber();
                    if (module != plc.getCpuModule() && partNumber != null && !partNumber.isEmpty()) {
                        rows.add(Arrays.asList(partNumber, module.getDescription()));
                    }
                });
            }
            setData(rows);
        };
    }
}
