/*
 * Adds a tag to the project's tag name dictionary as an undoable edit, together with its explicit
 * Modbus address range. Redo allocates the range and assigns a system id. It finishes the edit and
 * notifies the listener only if the dictionary accepts the tag. Undo frees the range, records the
 * tag's index, removes the tag, clears its id and sends the destroyed callback.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;
import javax.swing.undo.CannotRedoException;

public class AddTagEdit extends TagEdit {
  private ListenerCallbacks tagListener;

  public AddTagEdit(AdcTag t, ListenerCallbacks tagListener) {
    this(t, tagListener, false);
  }


  public AddTagEdit(AdcTag t, ListenerCallbacks tagListener, boolean forceRetentive) {
    // retentive array tags are always handled as retentive
    super(t, forceRetentive || (t.isRetentiveMode() && t.isArrayTag()));
    this.tagListener = tagListener;

    // reset the use count whenever the tag is (re-)added
    t.basicSetUseCount(0);
  }

  @Override
  public void undo() {
    // A start address of zero or below means no explicit Modbus range was set, so nothing is
    // freed.
    if (tag.getModbusStartAddr() > 0) {
      ProjectManager.getProject().getModbusAddrOption().deallocateExplicitRange(tag.getDataType(), tag.getModbusStartAddr(), tag.getModbusLastAddr());
    }

    TagNameDictionary tagNameDictionary = AdcSystem.getTagnameDictionary();
    // The index is read before removeTag so that the destroyed event carries the position the tag
    // held.
    int tagIndex = tagNameDictionary.getProject().findTagIndex(tag);
    tagNameDictionary.removeTag(tag);
    tag.getTagSystemId().clear();
    super.undo();
    if (tagListener != null) {
      tagListener.onDestroyed(new TagEvent(this, tag, tagIndex));
    }
    if (tag.isRetentiveMode()) {
      EventBus.post(new ProjectEvents.VariableEvent(this, ProjectEvents.VariableEvent.VariableAction.RETENTIVE_CHANGED));
    }
  }

  @Override
  public void redo() {
    if (tag.getModbusStartAddr() > 0) {
      ProjectManager.getProject().getModbusAddrOption().allocateExplicitRange(tag.getDataType(), tag.getModbusStartAddr(), tag.getModbusLastAddr());
    }

    tag.getTagSystemId().setId();
    // The index lookup, the listener callback and the retentive event run only when the dictionary
    // accepts the tag.
    if (AdcSystem.getTagnameDictionary().addTag(tag)) {
      int tagIndex = ProjectManager.getProject().findTagIndex(tag);
      super.redo();
      if (tagListener != null) {
        tagListener.onCreated(new TagEvent(this, tag, tagIndex));
      }
      if (tag.isRetentiveMode()) {
        EventBus.post(new ProjectEvents.VariableEvent(this, ProjectEvents.VariableEvent.VariableAction.RETENTIVE_CHANGED));
      }
    } else {
      if (tag.getModbusStartAddr() > 0) {
        ProjectManager.getProject().getModbusAddrOption().deallocateExplicitRange(tag.getDataType(), tag.getModbusStartAddr(), tag.getModbusLastAddr());
      }
      tag.getTagSystemId().clear();
      throw new CannotRedoException();
    }
  }

  @Override
  public String getPresentationName() {
    return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_TAG");
  }
}
