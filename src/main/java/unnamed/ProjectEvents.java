/*
 * Defines the event objects passed around the project: each pairs an untyped data payload with an
 * optional state value, usually a constant from the subclass's own enum. Several subclasses keep
 * the most recent state in a static field shared by every instance of that class. Their
 * constructors pass that field in as the previous state, so isStateChanged compares the new state
 * with the one last recorded. That field only moves forward when saveState is called on an event,
 * so a caller must build the event, read isStateChanged, then call saveState; skipping saveState
 * makes the next event compare against an older value. Subclasses without a saved state leave
 * previousState null.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.security.AdcUserAccount;

public class ProjectEvents
{
    /**
     * Base for all events: data is the payload, state the current value and previousState the
     * value it is compared with. The fields are package-private, so subclasses in this package
     * read and write them directly.
     */
    public static abstract class StateEvent<E>
    {
        Object data;
        E previousState;
        E state;

        /**
         * Leaves both states null, so isStateChanged returns false for events built only with this
         * constructor.
         */
        StateEvent(Object data)
        {
            this.data = data;
        }

        /**
         * previousState stays null, so isStateChanged is true for any non-null state; for example,
         * new ConfigEvent(x, IO_CONFIG) reports a change every time.
         */
        StateEvent(Object data, E state)
        {
            this(data);
            this.state = state;
        }

        /**
         * Subclasses pass their static last-state field here; the value is read once at
         * construction, so a later saveState does not alter this event's previousState.
         */
        StateEvent(Object data, E previousState, E state)
        {
            this(data);
            this.previousState = previousState;
            this.state = state;
        }

        public Object getData()
        {
            return data;
        }

        public E getState()
        {
            return state;
        }

        /**
         * Compares references, which for enum constants is the same as equality; two nulls count
         * as unchanged.
         */
        public boolean isStateChanged()
        {
            return state != previousState;
        }

        // Remembers the current state as the last known one; nothing to remember by default.
        void saveState() {}
    }

    /**
     * The only constructor is private, so instances can be created only inside this class, and
     * each starts with null data and null state.
     */
    public static class ProgramEvent extends StateEvent<ProgramEvent.ProgramStage>
    {
        public enum ProgramStage
        {
            SETUP,
            FBLOCK,
            IMM_TASK,
            INIT_TASK,
            INSTRUCTION,
            LIBRARY,
            PID_TASK,
            TASK,
            SUBTASK,
            STAGE,
            STAGE_INSTRUCTION,
            LADDER,
            RUNG_COMMENT
        }
    
        /**
         * Shared by every ProgramEvent; written only by saveState and readable without an instance
         * through getLastProgramStage.
         */
        private static ProgramStage lastProgramStage;

        /**
         * Uses the one-argument base constructor, so unlike the sibling classes the previous state
         * is not taken from lastProgramStage.
         */
        private ProgramEvent()
        {
            super(null);
        }

        public static ProgramStage getLastProgramStage()
        {
            return lastProgramStage;
        }

        @Override
        void saveState()
        {
            lastProgramStage = state;
        }
    }

    public static class ComponentEvent2 extends StateEvent<ComponentEvent2.ComponentType>
    {
        public enum ComponentType
        {
            IO,
            TASK,
            SUBTASK,
            LADDER,
            RUNG_COMMENT,
            STAGE,
            SIMULATOR,
            PROGRAM,
            TAG_DB,
            WEB,
            DEBUG,
            DATA_SPACE
        }

        /**
         * Last saved component type for all instances; getLastComponentType returns null until the
         * first saveState.
         */
        private static ComponentType lastComponentType;

        public static ComponentType getLastComponentType()
        {
            return lastComponentType;
        }

        /**
         * Example: after an IO event has been saved, new ComponentEvent2(d, IO) gets previousState
         * IO and isStateChanged false, while new ComponentEvent2(d, WEB) reports true.
         */
        public ComponentEvent2(Object data, ComponentType type)
        {
            super(data, lastComponentType, type);
        }

        /**
         * Overwrites the shared value, which affects the previous state of every event constructed
         * afterwards but not of those already built.
         */
        @Override
        void saveState()
        {
            lastComponentType = state;
        }
    }

    public static class DocumentEvent2 extends StateEvent<DocumentEvent2.DocumentAction>
    {
        public enum DocumentAction
        {
            OPENED,
            CLOSED,
            RENAMED,
            SAVED,
            EDITED,
            VALIDATED,
            SECURITY,
            DOWNLOADED
        }

        /**
         * No static getter exposes this value; it only seeds the previous state of new
         * DocumentEvent2 instances.
         */
        private static DocumentAction lastDocumentAction;

        public DocumentEvent2(Object data, DocumentAction action)
        {
            super(data, lastDocumentAction, action);
        }

        @Override
        void saveState()
        {
            lastDocumentAction = state;
        }
    }

    public static class ItemEvent2 extends StateEvent<ItemEvent2.ItemAction>
    {
        public enum ItemAction
        {
            ADDED,
            OPENED,
            CLOSED,
            RESTORED,
            RENAMED,
            EDITED,
            ON,
            OFF,
            ENABLED,
            DISABLED,
            SCAN_STATE,
            LOCATION
        }

        /**
         * Shared last action; it starts null, so the first ItemEvent2 reports a change for any
         * non-null action.
         */
        private static ItemAction lastItemAction;

        public ItemEvent2(Object data, ItemAction action)
        {
            super(data, lastItemAction, action);
        }

        @Override
        void saveState()
        {
            lastItemAction = state;
        }
    }

    public static class FloatEvent extends StateEvent<Object>
    {
        private Float floatValue;

        private FloatEvent()
        {
            super(null);
        }

        public Float getFloatValue()
        {
            return floatValue;
        }
    }

    /**
     * Carries a Boolean beside the payload; no state is set, so isStateChanged is false.
     */
    public static class FlagEvent extends StateEvent<Object>
    {
        private Boolean flag;

        public FlagEvent(Object data, Boolean flag)
        {
            super(data);
            this.flag = flag;
        }

        public Boolean getFlag()
        {
            return flag;
        }
    }

    /**
     * Like FlagEvent, keeps no state; its Integer sits in its own field rather than in data.
     */
    public static class IntegerEvent extends StateEvent<Object>
    {
        private Integer intValue;

        public IntegerEvent(Object data, Integer intValue)
        {
            super(data);
            this.intValue = intValue;
        }
    }

    public static class ConfigEvent extends StateEvent<ConfigEvent.ConfigType>
    {
        public enum ConfigType
        {
            SYS_TOOLS,
            IO_CONFIG,
            PROPERTY,
            LEGACY_PORT,
            USER_DEFINED_PORT,
            PX_CONFIG
        }

        public ConfigEvent(Object data, ConfigType type)
        {
            super(data, type);
        }
    }

    /**
     * Packs group, location and module into an Object[] payload in that order; the getters below
     * read by fixed index, so both constructors must keep this order.
     */
    public static class ModuleEvent extends StateEvent<ModuleEvent.ModuleAction>
    {
        public enum ModuleAction
        {
            ADDED,
            DELETED,
            EDITED,
            CPU_ADDED,
            IDENTIFIED,
            REPLACED,
            REVISION_CHANGED
        }

        /**
         * Set only by the REPLACED constructor; null for events built with an explicit action.
         */
        private AdcModuleKey.Location originalLocation;

        public ModuleEvent(AdcBaseGroup group, AdcModuleKey.Location location, AdcModule module, ModuleAction action)
        {
            super(new Object[] { group, location, module }, action);
        }

        /**
         * The parameter order differs from the other constructor, but the array is still built as
         * group, location, module, and the action is fixed to REPLACED. Example: location L2 with
         * originalLocation L1 gives getLocation() == L2 and getOriginalLocation() == L1.
         */
        public ModuleEvent(AdcModuleKey.Location location, AdcBaseGroup group, AdcModule module, AdcModuleKey.Location originalLocation)
        {
            super(new Object[] { group, location, module }, ModuleAction.REPLACED);
            this.originalLocation = originalLocation;
        }

        public AdcBaseGroup getGroup()
        {
            // The cast to Object[] relies on the payload built by the constructors above.
            return (AdcBaseGroup) ((Object[]) data)[0];
        }

        public AdcModuleKey.Location getLocation()
        {
            return (AdcModuleKey.Location) ((Object[]) data)[1];
        }

        public AdcModuleKey.Location getOriginalLocation()
        {
            return originalLocation;
        }

        public AdcModule getModule()
        {
            return (AdcModule) ((Object[]) data)[2];
        }
    }

    public static class ModuleChangeEvent extends StateEvent<ModuleChangeEvent.ModuleChangeKind>
    {
        public enum ModuleChangeKind
        {
            ADDED,
            DELETED,
            EDITED,
            REPLACED,
            REVISION_CHANGED
        }

        public ModuleChangeEvent(Object data, ModuleChangeKind state)
        {
            super(data, state);
        }

        /**
         * Casts the whole payload, so this works only when data was given as an AdcModule; any
         * other payload throws ClassCastException.
         */
        public AdcModule getModule()
        {
            return (AdcModule) data;
        }
    }

    public static class NetworkChangeEvent extends StateEvent<NetworkChangeEvent.NetworkChangeKind>
    {
        public enum NetworkChangeKind
        {
            ADDED,
            DELETED,
            EDITED
        }

        public NetworkChangeEvent(Object data, NetworkChangeKind kind)
        {
            super(data, kind);
        }
    }

    public static class ProgramChangeEvent extends StateEvent<ProgramChangeEvent.ProgramChangeKind>
    {
        public enum ProgramChangeKind
        {
            ADDED,
            DELETED,
            EDITED
        }

        public ProgramChangeEvent(Object data, ProgramChangeKind state)
        {
            super(data, state);
        }
    }

    public static class GroupChangeEvent extends StateEvent<GroupChangeEvent.GroupChangeKind>
    {
        public enum GroupChangeKind
        {
            ADDED,
            DELETED,
            EDITED
        }

        public GroupChangeEvent(Object data, GroupChangeKind kind)
        {
            super(data, kind);
        }
    }

    public static class SymbolChangeEvent extends StateEvent<SymbolChangeEvent.SymbolChangeKind>
    {
        public enum SymbolChangeKind
        {
            ADDED,
            DELETED,
            EDITED
        }

        public SymbolChangeEvent(Object data, SymbolChangeKind kind)
        {
            super(data, kind);
        }
    }

    public static class ScriptChangeEvent extends StateEvent<ScriptChangeEvent.ScriptChangeKind>
    {
        public enum ScriptChangeKind
        {
            ADDED,
            DELETED,
            EDITED
        }

        public ScriptChangeEvent(Object data, ScriptChangeKind state)
        {
            super(data, state);
        }
    }

    public static class ReportChangeEvent extends StateEvent<ReportChangeEvent.ReportChangeKind>
    {
        public enum ReportChangeKind
        {
            ADDED,
            DELETED,
            EDITED
        }

        public ReportChangeEvent(Object data, ReportChangeKind kind)
        {
            super(data, kind);
        }
    }

    public static class AlarmChangeEvent extends StateEvent<AlarmChangeEvent.AlarmChangeKind>
    {
        public enum AlarmChangeKind
        {
            ADDED,
            DELETED,
            EDITED
        }

        public AlarmChangeEvent(Object data, AlarmChangeKind state)
        {
            super(data, state);
        }
    }

    public static class ResourceChangeEvent extends StateEvent<ResourceChangeEvent.ResourceChangeKind>
    {
        public enum ResourceChangeKind
        {
            ADDED,
            DELETED,
            EDITED
        }

        public ResourceChangeEvent(Object data, ResourceChangeKind kind)
        {
            super(data, kind);
        }
    }

    /**
     * saveState copies this event's count into the static lastCount shared by every CounterEvent;
     * isStateChanged does not look at either value.
     */
    public static class CounterEvent extends StateEvent<Object>
    {
        private static Integer lastCount;
        private Integer count;

        public CounterEvent(Object data)
        {
            super(data);
        }

        @Override
        void saveState()
        {
            lastCount = count;
        }
    }

    public static class JobResultEvent extends StateEvent<JobResultEvent.JobResult>
    {
        public enum JobResult
        {
            COMPLETED,
            FAILED
        }

        public JobResultEvent(Object data, JobResult state)
        {
            super(data, state);
        }
    }

    public static class BaseGroupChangeEvent extends StateEvent<BaseGroupChangeEvent.BaseGroupChangeKind>
    {
        public enum BaseGroupChangeKind
        {
            ADDED,
            DELETED,
            EDITED
        }

        public BaseGroupChangeEvent(AdcBaseGroup group, BaseGroupChangeKind state)
        {
            super(group, state);
        }
    }

    public static class UserEvent extends StateEvent<UserEvent.UserAction>
    {
        public enum UserAction
        {
            ADDED,
            DELETED,
            EDITED,
            ON,
            OFF
        }

        private AdcUserAccount userAccount;

        public UserEvent(Object data, UserAction action)
        {
            super(data, action);
        }

        /**
         * Takes an account instead of an action, so state stays null and isStateChanged returns
         * false.
         */
        public UserEvent(Object data, AdcUserAccount userAccount)
        {
            super(data);
            this.userAccount = userAccount;
        }
    }

    public static class EditorEvent extends StateEvent<EditorEvent.EditorAction>
    {
        public enum EditorAction
        {
            ADDED,
            OPENED,
            CLOSED,
            EDITED,
            ON,
            OFF,
            READ_ONLY,
            READ_WRITE,
            RENAMED,
            MODIFIED,
            ENABLED,
            DISABLED,
            VALIDATED
        }

        /**
         * Shared across all editors: each new EditorEvent's previous state is whatever action any
         * EditorEvent saved last.
         */
        private static EditorAction lastEditorAction;

        public EditorEvent(Object data, EditorAction action)
        {
            super(data, lastEditorAction, action);
        }

        @Override
        void saveState()
        {
            lastEditorAction = state;
        }
    }

    public static class VariableEvent extends StateEvent<VariableEvent.VariableAction>
    {
        public enum VariableAction
        {
            ADDED,
            DELETED,
            RENAMED,
            RETENTIVE_CHANGED
        }

        public VariableEvent(Object data, VariableAction action)
        {
            super(data, action);
        }
    }

    public static class BaseGroupEvent extends StateEvent<Object>
    {
        public BaseGroupEvent(AdcBaseGroup group)
        {
            super(group);
        }
    }

    public static class ControllerEvent extends StateEvent<ControllerEvent.ControllerState>
    {
        public enum ControllerState
        {
            INITIALIZED,
            STOPPED,
            RUNNING,
            DEBUGGING
        }

        public ControllerEvent(Object data, ControllerState state)
        {
            super(data, state);
        }
    }

    public static class ValidationEvent2 extends StateEvent<ValidationEvent2.ValidationAspect>
    {
        public enum ValidationAspect
        {
            VALIDATED,
            STYLE
        }

        public ValidationEvent2(Object data, ValidationAspect validationAspect)
        {
            super(data, validationAspect);
        }
    }

    public static class SyncEvent extends StateEvent<SyncEvent.SyncState>
    {
        public enum SyncState
        {
            IN_SYNC,
            OUT_OF_SYNC
        }

        /**
         * Readable through getLastSyncState; it is null until some SyncEvent is saved, so the
         * first IN_SYNC or OUT_OF_SYNC event reports a change.
         */
        private static SyncState lastSyncState;

        public static SyncState getLastSyncState()
        {
            return lastSyncState;
        }

        public SyncEvent(Object data, SyncState state)
        {
            super(data, lastSyncState, state);
        }

        @Override
        void saveState()
        {
            lastSyncState = state;
        }
    }

    public static class NoticeEvent extends StateEvent<Object>
    {
        public NoticeEvent(Object data)
        {
            super(data);
        }
    }

    public static class SignalEvent extends StateEvent<Object>
    {
        public SignalEvent(Object data)
        {
            super(data);
        }
    }

    /**
     * Holds a row and column range in boxed fields, so any of the four bounds may be null.
     */
    public static class SelectionEvent extends StateEvent<Object>
    {
        private Integer startRow;
        private Integer startColumn;
        private Integer endRow;
        private Integer endColumn;

        /**
         * All bounds stay null, so both row getters return -1.
         */
        public SelectionEvent()
        {
            super(null);
        }

        public SelectionEvent(Object data, Integer startRow, Integer startColumn, Integer endRow, Integer endColumn)
        {
            super(data);
            this.startRow = startRow;
            this.startColumn = startColumn;
            this.endRow = endRow;
            this.endColumn = endColumn;
        }

        /**
         * Unboxes to int, with -1 meaning no row; for example, a selection built without bounds
         * gives getStartRow() == -1.
         */
        public int getStartRow()
        {
            return startRow != null ? startRow : -1;
        }

        public int getEndRow()
        {
            return endRow != null ? endRow : -1;
        }

        public int getEndColumn()
        {
            return endColumn != null ? endColumn : -1;
        }
    }

    public static class PingEvent extends StateEvent<Object>
    {
        public PingEvent(Object data)
        {
            super(data);
        }
    }
}
