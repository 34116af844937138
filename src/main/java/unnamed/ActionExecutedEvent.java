package unnamed;

import java.util.EventObject;

/**
 * Notifies the listener that a specific action has executed
 */
public class ActionExecutedEvent extends EventObject
{

  /**
   * Creates the action execution notice event
   *
   * @param source the source of the notice
   */
  public ActionExecutedEvent(Object source)
  {
    // Create the event
    super(source);
  }
}
