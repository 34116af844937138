/*
 * A project-tree unit whose context is the project.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

public interface ProjectUnit {
    AdcProject getContext();
}
