/*
 * Shared File menu and toolbar action that creates a new project: the user picks the CPU, and the
 * project starts with that CPU in its base.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleDefine.PlcModelDef;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.InternetServiceSNTP;
import com.renlalio.common.model.project.AdcProject;

@SuppressWarnings("serial")
public class NewProjectAction extends ActionBase {

    /** The CPU the user chose for a new configuration. */
    public static class CpuChoice {

        private final PlcModelDef model;

        public CpuChoice(PlcModelDef model) {
            this.model = model;
        }

        /** A new CPU module of the chosen kind. */
        public AdcCpuModule createCpuModule() {
            return (AdcCpuModule) model.createModelObject();
        }

        /** A new base that takes the chosen CPU: the base model of the CPU's own platform. */
        public AdcBaseChassis createBase() {
            return model.createBase();
        }

        /** The base model of the platform of a CPU model, or null when the catalog has none. */
        static PlcModelDef baseModel(PlcModelDef cpu) {
            return cpu.getBaseModel();
        }
    }

    private static NewProjectAction instance = null;

    public static synchronized NewProjectAction getInstance() {
        if (instance == null) {
            instance = new NewProjectAction();
        }
        return instance;
    }

    private NewProjectAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "NEW_PROJECT_MI"), ResourceLoader.getIcon("apps/images/new_project.png"));
    }

    @Override
    public void performAction(ActionEvent e) {
        createProject(e);
    }

    /**
     * Creates a new project and opens it: an open project is closed first (the user may save it
     * or cancel), then the user picks the CPU, which goes into slot 0 of the first base of the
     * local group. The new project is opened as a project read from file is.
     */
    public void createProject(ActionEvent e) {
        if (ProjectManager.getProject() != null) {
            CloseProjectAction.getInstance().confirmAndClose(e);
            if (ProjectManager.getProject() != null) {
                return;
            }
        }
        CpuChoice choice = chooseCpu(SwingUiHelper.getMainFrame());
        if (choice == null) {
            return;
        }
        AdcProject project = newProject(choice);
        project.open();

        AppContext.setCurrentProject(project);
        EventBus.post(new ProjectEvents.DocumentEvent2(project, ProjectEvents.DocumentEvent2.DocumentAction.OPENED));
        PlcManager.loadProject(project, PlcManager.getProjectLink());
    }

    /** The new, not yet opened, project of the chosen CPU. */
    static AdcProject newProject(CpuChoice choice) {
        AdcPlc plc = new AdcPlc();
        AdcBaseGroup localBaseGroup = new AdcLocalBaseGroup();
        plc.setLocalBaseGroup(localBaseGroup);
        AdcBaseChassis base = choice.createBase();
        localBaseGroup.setBaseChassis(1, base);
        base.addModule(0, choice.createCpuModule());
        // The CPU's own time service, which the Services menu edits.
        plc.setSntpService(new InternetServiceSNTP());
        // As a project opened: at least one internal EtherNet/IP server must exist.
        AdcEthernetIPServer server = new AdcEthernetIPServer();
        server.init();
        plc.addInternalServer(server);

        AdcProject project = new AdcProject();
        project.setPlcConfig(plc);
        // Not savable until Save As gives it a file of its own.
        project.setPathName(ProjectTransferService.untitledPathName());
        project.setSavable(false);
        project.setProjectKey(UUID.randomUUID().toString());
        project.setMagicNum(AdcProject.nextMagicInt());
        project.addDefaultTask();
        // A new project starts with the system tags of the install's data.
        project.setTags(new ProjectFileManager().loadSystemTags());
        return project;
    }

    /**
     * Asks the user for the CPU of a new configuration, among the CPU models that can be built;
     * null when the user cancels.
     */
    public CpuChoice chooseCpu(Window owner) {
        List<PlcModelDef> cpus = offeredCpus();
        String[] labels = cpus.stream().map(PlcModelDef::getPartNumber).toArray(String[]::new);
        if (labels.length == 0) {
            return null;
        }
        Object picked = JOptionPane.showInputDialog(owner, "Select the CPU of the project:", "Select CPU",
                JOptionPane.QUESTION_MESSAGE, null, labels, labels[0]);
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(picked)) {
                return new CpuChoice(cpus.get(i));
            }
        }
        return null;
    }

    /** The CPU models that can be built, in the order the chooser lists them. */
    static List<PlcModelDef> offeredCpus() {
        List<PlcModelDef> cpus = new ArrayList<>();
        Stream.of(AdcModuleDefine.P3ModelDef.values(), AdcModuleDefine.P2ModelDef.values(),
                AdcModuleDefine.P1ModelDef.values()).flatMap(Stream::of)
                .filter(def -> def.getFormType() == PlcModelDef.FormType.CPU && def.isAvailable()
                        && CpuChoice.baseModel(def) != null)
                .forEach(cpus::add);
        return cpus;
    }
}
