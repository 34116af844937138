/*
 * One compile run of a project.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import java.util.List;

public class ProjectCompileContext extends ProjectCompiler {
    public ProjectCompileContext() {
    }

    public ProjectCompileContext(AdcProject adcProject, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public Object compile(List<AdcTask> list) {
        throw new UnsupportedOperationException("gap");
    }
}
