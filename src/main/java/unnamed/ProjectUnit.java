/*
 * A project-tree unit whose context is the project.
 */
package unnamed;


public interface ProjectUnit {
    Object getContext();
}
