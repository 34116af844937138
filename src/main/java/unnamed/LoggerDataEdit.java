/*
 * Swaps the project's logger data between the value it held when the edit was built and a new
 * value. Undo and redo each set one of the two, then refresh the data logger frame so it shows the
 * current log.
 */
package unnamed;

import com.renlalio.common.model.logger.AdcPlcLoggerData;

public class LoggerDataEdit
    extends SyncCheckedEdit
{
    private AdcPlcLoggerData oldLoggerData;
    private AdcPlcLoggerData newLoggerData;

    public LoggerDataEdit(AdcPlcLoggerData loggerData, boolean saveForSync)
    {
        super(saveForSync);
        newLoggerData = loggerData;
        oldLoggerData = project.getLoggerData();
    }

    @Override
    public boolean isSignificant()
    {
        // Both null is not significant, new null with old set is significant, and otherwise the
        // edit counts only if equals reports a difference.
        return newLoggerData == null ? oldLoggerData != null : !newLoggerData.equals(oldLoggerData);
    }

    @Override
    public void undo()
    {
        // The logger data is set before showLog runs, so the frame shows the restored data.
        project.setLoggerData(oldLoggerData);
        
        ((DataLoggerFrame)DataLoggerFrame.getInstance()).showLog();
        
        super.undo();
    }

    @Override
    public void redo()
    {
        project.setLoggerData(newLoggerData);
        
        ((DataLoggerFrame)DataLoggerFrame.getInstance()).showLog();
        
        super.redo();
    }

    @Override
    public String getPresentationName()
    {
        return ResourceLoader.getString(
                "apps/uilabels/AdcUndoEdits",
            "LOGGER_DATA");
    }
}
