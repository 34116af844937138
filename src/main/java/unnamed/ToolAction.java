/*
 * SHELL Ladder tool action base; static getInstance(); nested ActionAdapter registered with AppContext
 */
package unnamed;

public abstract class ToolAction {
}
