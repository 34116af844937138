/*
 * SHELL getTagModel(), lock/unlock of project model
 */
package unnamed;

public class ModelProvider {
}
