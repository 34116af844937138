/*
 * Abstract model of the ladder rows behind the views, with subclasses supplying the row count,
 * per-row data, column count and the application program object. It also keeps a program-source
 * reference and a monitor-mode flag. A "columnChange" property channel reports the current column
 * count to registered listeners.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class RungTableModel
   {
   public abstract int getRowCount();

   public abstract void updateColumnCount();

   public abstract int getColumnCount();

   /**
    * ColumnHeader asks for row -1 and casts the result to String for its comment, so
    * implementations need to handle that index.
    */
   public abstract Object getRowData(int rowIndex);

   public abstract Object getProgram(); // obtain the application-specific program object

   protected Object programSource;      // source object of the program

   /**
    * Returns the program source
    * @return the object
    */
   public Object getProgramSource()
      {
      return programSource;
      }

    /**
    * Sets the program source
    * @param o the object
    */
   public void setProgramSource(Object o)
      {
      programSource = o;
      }

   public abstract boolean isRowEnabled(int index);

   public abstract boolean isMainRow(int reference);

   public abstract int getDrawingStartRow(int index);

   // //////////////////////////////////////////////////////////
   private boolean monitorMode;

   /**
    * true if monitoring is enabled
    */
   public boolean isMonitorMode()
      { return monitorMode; }

   /**
    * sets the model for a monitoring mode
    * @param b the value (true if monitor)
    */
   public void setMonitorMode(boolean b)
      {
      monitorMode = b;
      }

   /**
    * returns true if the given row can be monitored
    */
   public abstract boolean canMonitor(int row);

   /**
    * Defaults to false; ColumnHeader adds its mouse handling only when this returns true.
    */
   public boolean isMutable()
      {
      return false;
      }

   // //////////////////////////////////////////////////////////
   /**
    * The value of property "columnChange" is the new number of columns.
    *
    * Listeners are registered for "columnChange".
    */
   private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
///////////////////////////////////////////////////////////////////////////
   public void addColumnChangeListener(PropertyChangeListener listener)
      {
      propertyChangeSupport.addPropertyChangeListener("columnChange", listener);
      }
   ///////////////////////////////////////////////////////
   protected void fireColumnChange()
      {
      // The old value is null, so PropertyChangeSupport always delivers the event, even when the
      // column count has not changed.
      propertyChangeSupport.firePropertyChange("columnChange", null, Integer.valueOf(getColumnCount()));
      }
   }
