/*
 * Writes the entries of a force tag list to the PD, one MODIFY_FORCE_DATA_ENTRY request per entry,
 * and reports the overall outcome to a VectorListener. The constructor copies the entries into a
 * list of its own. run sends one request for each non-null entry whose force tag is a non-constant
 * tag or an array tag, filling the shared fields
 * tagIds, forceValue and enabledFlag just before each request is built. handleReply counts replies
 * in arrival order and collects the force tags of failed entries. Once as many replies as entries
 * have come back, the monitor gets code 0 with no tags, or 500 with the failed ones.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.monitor.VectorListener;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcForceTagList;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public class ForceTagWriteTask
        extends TagWriter
{


  private AdcForceTagList forceTagList;
  /**
   * Slot 0 holds the system ID of the tag being forced; for an array element, slots 1 and 2 hold
   * the row and column, each either a tag system ID or a literal index.
   */
  private long[] tagIds = new long[3];
  private Object forceValue = null;
  /**
   * 1 when the current entry is enabled, else 0; sent as an Integer.
   */
  private int enabledFlag;
  /**
   * Entries sent in the run, in send order; replies are matched against this list, and handleReply
   * compares its reply count against its size.
   */
  private Vector<AdcForceTagEntry> sentEntries = new Vector<AdcForceTagEntry>();
  /**
   * Counts replies received and serves as the position of the entry each reply is matched to.
   */
  private int replyIndex = 0;
  /**
   * Force tags whose reply carried a non-zero result code.
   */
  private Vector<AdcAbstractTag> failedTags = new Vector<AdcAbstractTag>();


  // constructors

  public ForceTagWriteTask()
  {
  }


  public ForceTagWriteTask(CommDispatcher comm, Object owner, AdcForceTagList tagList, VectorListener monitor)
  {
    super(comm, owner, monitor);

    // The entries are copied into a new list, so later additions to or removals from the caller's
    // list do not affect this task.
    forceTagList = new AdcForceTagList();

    for ( int i = 0; i < tagList.sizeOfTags(); i++ )
    {
      AdcForceTagEntry nextItem = null;
      nextItem = tagList.getTag(i);
      forceTagList.addTag(nextItem);
    }
  }


  /**
   * Sends one force data entry command for each non-null entry
   * of the force tag list.
   */
  @Override
  public void run()
  {
    if ( getComm() == null )
    {
      reset();
      return;
    }

    Channel pdLink = getComm().getChannel();
    Request req = null;
    // Works on a clone of the entry vector, so null entries and entries that send no request can be
    // stripped without altering forceTagList.
    Vector<AdcForceTagEntry> tags = (Vector<AdcForceTagEntry>) forceTagList.getTags().clone();
    tags.removeAll(Arrays.asList(new Object[]{ null }));
    for ( Iterator<AdcForceTagEntry> it = tags.iterator(); it.hasNext(); )
    {
      AdcAbstractTag t = it.next().getForceTag();
      if ( (t instanceof AdcConstTag) || !((t instanceof AdcTag) || (t instanceof AdcArrayTag)) )
      {
        it.remove();
      }
    }
    // Set before any request goes out, so handleReply knows how many replies to wait for.
    sentEntries = tags;
    for ( AdcForceTagEntry fte : tags )
    {
      AdcAbstractTag tag = fte.getForceTag();
      AdcConstTag cTag = null;
      if ( fte.isEnabled() )
      {
        enabledFlag = 1;
      }
      else
      {
        enabledFlag = 0;
      }
      cTag = fte.getForceValue();
      if ( tag instanceof AdcTag )
      {
        // get a list of sysIds for the forcing of a Tag
        storeTagForce((AdcTag) tag, cTag);
        // storeTagForce has to run first, because the builder reads tagIds[0], enabledFlag and
        // forceValue from the fields it fills.
        req = buildTagEntryCommand();
      }

      else if ( tag instanceof AdcArrayTag )
      {
        // get a list of IDs for the forcing of an Array Tag
        storeArrayForce((AdcArrayTag) tag, cTag);
        req = buildArrayEntryCommand();
      }

      // run does not wait here; replies are tallied by handleReply as they come back.
      pdLink.send(req);
    }


    reset();
  }


  private Request buildTagEntryCommand()
  {
    Request req = new Request();
    req.setCommand(SystemTypes.SystemCommand.MODIFY_FORCE_DATA_ENTRY);

    Vector<Object> param = new Vector<Object>();
    // The parameters are the tag's system ID, then the enabled flag, then the force value, in that
    // order.
    long[] idArray = { tagIds[ 0 ] };
    param.add(new Long(idArray[ 0 ]));

    param.add(new Integer(enabledFlag));
    param.add(forceValue);
    req.setData(param);
    req.setTarget(getOwner());
    req.setReplyHandler(this);
    return req;
  }


  private Request buildArrayEntryCommand()
  {
    Request req = new Request();
    req.setCommand(SystemTypes.SystemCommand.MODIFY_FORCE_DATA_ENTRY);

    Vector<Object> param = new Vector<Object>();
    // Uses the same layout as a single-tag entry: slot 0, which holds the array element's ID, then
    // the flag and the value.
    long[] idArray = tagIds;

    param.add(new Long(idArray[ 0 ]));

    param.add(new Integer(enabledFlag));
    param.add(forceValue);
    req.setData(param);
    req.setTarget(getOwner());
    req.setReplyHandler(this);
    return req;
  }


  private void storeTagForce(AdcTag tag, AdcConstTag cValue)
  {
    tagIds[ 0 ] = tag.getTagSystemId().getLongValue();
    // The constant is converted by TagUtils.toPrimitiveValue before it is stored.
    forceValue = TagUtils.toPrimitiveValue(cValue.getConstValue());
  }


  private void storeArrayForce(AdcArrayTag tag, AdcConstTag cValue)
  {
    // The row and column operands may each be a tag, a constant or absent; an absent operand, or
    // one of any other kind, leaves index 0.
    AdcTag aTag = (AdcTag) tag.getArrayTagRef().getData();
    AdcTag rowIndexTag = null;
    int rowIndexValue = 0;
    AdcDataOperand dOp = tag.getRowTagRef();
    if ( dOp != null )
    {
      AdcAbstractTag t = (AdcAbstractTag) dOp.getData();
      if ( t instanceof AdcTag )
      {
        rowIndexTag = (AdcTag) t;
      }

      else if ( t instanceof AdcConstTag )
      {
        rowIndexValue = ((AdcConstTag) t).getIntValue();
      }
    }

    AdcTag colIndexTag = null;
    int colIndexValue = 0;
    dOp = tag.getColTagRef();
    if ( dOp != null )
    {
      AdcAbstractTag t = (AdcAbstractTag) dOp.getData();
      if ( t instanceof AdcTag )
      {
        colIndexTag = (AdcTag) t;
      }

      else if ( t instanceof AdcConstTag )
      {
        colIndexValue = ((AdcConstTag) t).getIntValue();
      }
    }

    forceValue = TagUtils.toPrimitiveValue(cValue.getConstValue());

    // store tag id list; slot 0 is the element's own id, as ForceFileWriter names a forced element:
    // the array's id with the constant column and row indexes (an index given by a tag counts as 0)
    tagIds[ 0 ] = SramAddress.elementId(aTag.getTagSystemId().getLongValue(), new int[] { colIndexValue, rowIndexValue });

    // Example: a row given by the constant 4 gives tagIds[1] = 4, while a row given by a tag gives
    // that tag's system ID.
    tagIds[ 1 ] = (rowIndexTag != null) ? rowIndexTag.getTagSystemId().getLongValue() : (long) rowIndexValue;

    tagIds[ 2 ] = (colIndexTag != null) ? colIndexTag.getTagSystemId().getLongValue() : (long) colIndexValue;
  }


  @Override
  public void handleReply(Object replyTo, Reply reply)
  {
    int status = reply.getStatus();
    // A reply is matched to its entry by position only, so this relies on replies arriving in send
    // order.
    AdcForceTagEntry tagEntry = sentEntries.get(replyIndex);
    if ( status != 0 )
    {
      failedTags.add(tagEntry.getForceTag());
    }
    replyIndex++;
    // Fires once, when the reply count reaches the entry count; without a monitor nothing is
    // reported.
    if ( (replyIndex == sentEntries.size()) && (getMonitor() != null) )
    {
      if ( failedTags.isEmpty() )
      {
        ((VectorListener) getMonitor()).onTagVector(getOwner(), 0, null);
      }

      else
      {
        ((VectorListener) getMonitor()).onTagVector(getOwner(), 500, failedTags);
      }
    }
  }
}
