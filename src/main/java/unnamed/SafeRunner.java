/*
 * Runs a piece of work whose failure must not break the caller: call returns the work's result,
 * or null after logging the exception it threw. Also holds the project steps that loading a
 * project from a CPU and renaming a task call on (retentive values, task callers).
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;

import com.renlalio.common.model.instruction.AdcInst_CALL;
import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcArray;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcNumber;
import com.renlalio.common.model.tag.AdcTag;

public class SafeRunner {

    private SafeRunner() {
    }

    /** The result of work, or null when it throws (the exception is logged). */
    public static <T> T call(Callable<T> work) {
        try {
            return work.call();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Loads the retentive values read from the CPU into the project: the initial values of its
     * retentive tags (each element by the id it was read under, most significant byte first, a
     * string up to its first zero byte) and its SRAM data, which the project's next transfer
     * writes to the CPU (program.ram). showResult is set where the transfer dialog shows the copy
     * as one of its stages.
     */
    public static void loadRetentive(AdcProject project, Vector<AdcPlcSramData> values, boolean showResult) {
        project.setSramData(values);
        Map<Long, byte[]> read = new HashMap<>();
        values.forEach(value -> read.put(value.getSystemId(), value.getData()));
        for (AdcTag tag : project.getTags()) {
            AdcDataType init = tag.getInitValue();
            if (!tag.isRetentiveMode() || init == null) {
                continue;
            }
            AdcDataType copied = init instanceof AdcArray ? ((AdcArray) init).createCopy((AdcArray) init) : (AdcDataType) init.clone();
            boolean[] found = { false };
            copied.apply((element, index) -> {
                byte[] bytes = read.get(SramAddress.elementId(tag.getTagSystemId().getLongValue(), index));
                if (bytes != null) {
                    found[0] = true;
                    int bits = 0;
                    for (byte b : bytes) {
                        bits = bits << 8 | (b & 0xFF);
                    }
                    if (element instanceof AdcNumber) {
                        ((AdcNumber) element).setBitPattern(bits);
                    } else {
                        element.setValue(new String(bytes, StandardCharsets.ISO_8859_1).split("\0", 2)[0]);
                    }
                }
            });
            if (found[0]) {
                tag.setInitValue(copied);
            }
        }
    }

    /** The tasks whose CALL instructions call the task named taskName, with those instructions. */
    public static Map<AdcTask, List<AdcInst_CALL>> findCallers(String taskName) {
        Map<AdcTask, List<AdcInst_CALL>> callers = new java.util.LinkedHashMap<>();
        AdcProject project = ProjectManager.getProject();
        if (project == null) {
            return callers;
        }
        for (AdcTask task : project.getAllTasksOrdered()) {
            List<AdcInst_CALL> calls = new java.util.ArrayList<>();
            task.getProgram().getRungs().forEach(rung -> rung.getInstructions().stream()
                    .filter(i -> i instanceof AdcInst_CALL && taskName.equals(((AdcInst_CALL) i).getSubtaskName()))
                    .forEach(i -> calls.add((AdcInst_CALL) i)));
            if (!calls.isEmpty()) {
                callers.put(task, calls);
            }
        }
        return callers;
    }

    /** Points the given CALL instructions at the task named taskName. */
    public static void renameCalls(String taskName, Map<AdcTask, List<AdcInst_CALL>> callers) {
        callers.values().forEach(calls -> calls.forEach(call -> call.setSubtaskName(taskName)));
    }
}
