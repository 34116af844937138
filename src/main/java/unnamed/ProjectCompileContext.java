/*
 * One compile run of a project in a given mode, producing a CompileContext.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;

import java.util.List;

public class ProjectCompileContext extends ProjectCompiler {

    public ProjectCompileContext(AdcProject project, int mode) {
        super(project, mode);
    }

    /**
     * Compiles the tasks and returns the result.
     */
    public CompileContext compile(List<AdcTask> tasks) {
        throw new UnsupportedOperationException("gap");
    }
}
