/*
 * Writes one JSON file describing the PLC's HMI modules for a project: a root object whose project
 * member holds the id and an hmi array with each module's HMI data builder. Returns a one-element
 * vector with the file, or null after recording the exception message and logging it.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Vector;

public class ProvisionFileWriter extends FileGenerator {
    private static Gson gson = new Gson();

    private AdcPlc plc;
    private int projectId;

    public ProvisionFileWriter(String name, File outputFolder, AdcPlc plc, int projectId) {
        super(name, outputFolder, "provision_files");
        this.plc = plc;
        this.projectId = projectId;
    }

    @Override
    public Vector<File> generate() {
        File file = new File(getOutputFile(), getFileName());
        try (DataOutputStream stream = new DataOutputStream(new FileOutputStream(file))) {
            JsonObject project = new JsonObject();
            project.addProperty("id", projectId);
            // Each module's config data must be HmiConfigData or the cast throws and generation
            // fails.
            project.add("hmi", plc.getHmiModules().stream()
                    .map(module -> ((HmiModule.HmiConfigData) module.getConfigData()).getHmiDataBuilder())
                    .reduce(new JsonArray(), (array, moduleConfiguration) -> {
                        array.add(moduleConfiguration);
                        return array;
                    }, (array1, array2) -> array1));
            JsonObject root = new JsonObject();
            root.add("project", project);
            stream.write(gson.toJson(root).getBytes());
            stream.flush();
            stream.close();
            return new Vector<>(Arrays.asList(file));
        } catch (Exception e) {
            setMessage(e.getMessage());
            LegacyLogger.log(e);
        }
        return null;
    }
}
