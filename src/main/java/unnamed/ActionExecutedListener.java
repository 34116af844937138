package unnamed;

import java.util.EventListener;

/**
 * Notifies the listener that an action has executed
 */
public interface ActionExecutedListener extends EventListener
{

  /**
   * Notifies the listener that the action executed
   *
   * @param event the action execution event
   */
  public void actionExecuted(ActionExecutedEvent event);
}
