/*
 * Deletes a tag from the project and restores it at its former position on undo. Construction
 * records the tag's Modbus start address and the project's Modbus addressing. It can also obtain
 * an undoable edit that clears the tag's I/O address. redo records the tag index, deletes the tag,
 * frees its Modbus range and applies the I/O edit. undo reverses each step before re-inserting the
 * tag. The optional listener and the retentive-variable event are notified in both directions.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcModbusAddress;
import com.renlalio.common.model.tag.AdcTag;

import unnamed.ProjectEvents.VariableEvent;
import unnamed.ProjectEvents.VariableEvent.VariableAction;

/**
 * A reversible operation to delete {@link AdcTag AdcTag} objects.
 */
public class TagDeleteEdit extends TagEdit {

	ListenerCallbacks tagListener;
	AdcModbusAddress modbusAddressing;
	int modbusStartAddr;
	/**
	 * Null until the first redo records the tag's position; undo re-inserts at the index saved by
	 * the most recent redo.
	 */
	Integer tagIndex;
	AsyncUndoableEdit ioAddressEdit;

	/**
	 * Constructs an edit object for deleting a tag definition.
	 *
	 * @param tag The tag that will be deleted by this edit.
	 * @param tagListener The tag listener to notify of the deletion. Optional,
	 *            may be {@code null}.
	 */
	public TagDeleteEdit(AdcTag tag, ListenerCallbacks tagListener) {
		this(tag, tagListener, true);
	}

	/**
	 * Constructs an edit object for deleting a tag definition.
	 *
	 * @param tag The tag that will be deleted by this edit.
	 * @param tagListener The tag listener to notify of the deletion. Optional,
	 *            may be {@code null}.
	 * @param clearIoAddress If true, the tag's I/O address is cleared along with the deletion.
	 */
	public TagDeleteEdit(AdcTag tag, ListenerCallbacks tagListener, boolean clearIoAddress) {
		// The flag passed to TagEdit is true only for array or string tags whose system id is not
		// the last one allocated.
		super(tag, (TagUtils.isArrayTag(tag) || TagUtils.isStringTag((AdcAbstractTag)tag))
			&& !ProjectManager.getProject().getSysIdAllocator().hasLastSystemId(tag));

		this.tagListener = tagListener;
		modbusAddressing = ProjectManager.getProject().getModbusAddrOption();

		modbusStartAddr = this.tag.getModbusStartAddr();
		String ioAddr = this.tag.getIOAddress();

		// The I/O edit is obtained only for non-placeholder tags with a non-empty address when
		// clearing is requested; it sets the address to an empty string.
		if (!this.tag.isIOPlaceholder() && ioAddr.length() > 0 && clearIoAddress) {
			// save undoable edit that can reinstate I/O address
			ioAddressEdit = this.tag.getSetIOAddressUndoEdit("", true);
		}
	}

	@Override
	public void undo() {
		// A start address of 0 or less means the tag had no explicit Modbus range to reclaim.
		if (modbusStartAddr > 0) {
			// The range is allocated again before the tag is re-inserted, reversing the
			// deallocation in redo.
			modbusAddressing.allocateExplicitRange(tag.getDataType(), tag.getModbusStartAddr(), tag.getModbusLastAddr());
		}
		// An edit that reports itself insignificant is skipped in both directions.
		if (ioAddressEdit != null && ioAddressEdit.isSignificant()) {
			ioAddressEdit.undo();
		}
		ProjectManager.getTagManager().insertTag(tag, tagIndex);
		super.undo();
		if (tagListener != null) {
			tagListener.onCreated(new TagEvent(this, tag, tagIndex));
		}

		if (tag.isRetentiveMode()) {
			EventBus.post(new VariableEvent(this, VariableAction.RETENTIVE_CHANGED));
		}
	}

	@Override
	public void redo() {
		// The index must be read before deletion, because afterwards the tag can no longer be
		// found in the project.
		tagIndex = ProjectManager.getProject().findTagIndex(tag);
		ProjectManager.getTagManager().removeTag(tag);

		if (modbusStartAddr > 0) {
			modbusAddressing.deallocateExplicitRange(tag.getDataType(), tag.getModbusStartAddr(), tag.getModbusLastAddr());
		}
		if (ioAddressEdit != null && ioAddressEdit.isSignificant()) {
			ioAddressEdit.redo();
		}

		super.redo();
		if (tagListener != null) {
			tagListener.onDestroyed(new TagEvent(this, tag, tagIndex));
		}

		// The retentive event is published in both directions, since removing or restoring such a
		// tag changes the retentive set.
		if (tag.isRetentiveMode()) {
			EventBus.post(new VariableEvent(this, VariableAction.RETENTIVE_CHANGED));
		}
	}

	@Override
	public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "DELETE_TAG");
	}
}
