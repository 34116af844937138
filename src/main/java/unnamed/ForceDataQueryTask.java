/*
 * Asks the PD link which forceable tags are currently forced and writes the answers back onto the
 * tag objects. queryForceData clears the flag on each forceable AdcTag, indexes those tags by
 * system ID in forcedTagMap, sends one QUERY_FORCE_DATA request carrying the IDs and blocks;
 * handleReply sets each tag's flag from the returned map and then wakes the waiting caller. The
 * map is shared by the two calls, and reset releases it afterwards.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p/>
 * queries the system for the current forced state data of tags. It sends a request to the pd which responds with
 * a <code>Map</code> containing the value of the forced data for each of the tag IDs.
 * <p/>
 */
public class ForceDataQueryTask extends PollingWorker
{


  private HashMap<Long, AdcTag> forcedTagMap = new HashMap<Long, AdcTag>();


  public ForceDataQueryTask(CommDispatcher comm, Object owner)
  {
    super(comm, owner, null, "Query Force Data");
  }


  public void queryForceData(Collection<? extends AdcAbstractTag> tags)
  {
    if ( getComm() != null && !tags.isEmpty() )
    {
      for ( Iterator<? extends AdcAbstractTag> itr = tags.iterator(); itr.hasNext(); )
      {
        AdcAbstractTag entry = itr.next();
        if ( entry instanceof AdcTag )
        {
          AdcTag tag = (AdcTag) entry;
          Boolean forceable = tag.isForceable();

          // isForceable returns a Boolean, so null counts as not forceable; each forceable tag
          // starts unforced, so a tag missing from the reply stays false.
          if ( ( forceable != null ) && forceable )
          {
            tag.setForced(false);
            // Keyed by the long system ID, the same key the reply map uses; a repeated ID replaces
            // the earlier tag.
            forcedTagMap.put(tag.getTagSystemId().getLongValue(), tag);
          }
        }
      }

      Request req = new Request(getOwner(), SystemTypes.SystemCommand.QUERY_FORCE_DATA, forcedTagMap.keySet(), this);
      // send request to PD
      getComm().getChannel().send(req);
      // Blocks until handleReply calls notifyWaiter, so the flags are settled when this method
      // returns.
      waitForNotify();
    }

    // Runs even when there is no comm or the collection is empty.
    reset();
  }


  @Override
  public void reset()
  {
    super.reset();
    forcedTagMap = null;
  }


  @Override
  public void handleReply(Object replyTo, Reply reply)
  {
    // On a non-zero result code the tags keep the false set before sending, but the waiter is
    // still woken below.
    if ( reply.getStatus() == 0 )
    {
      //noinspection unchecked
      Map<Long, Boolean> forcedTagResults = (Map<Long, Boolean>) reply.getData();
      for ( Iterator<Long> tagItr = forcedTagResults.keySet().iterator(); tagItr.hasNext(); )
      {
        Long tagId = tagItr.next();

        AdcTag tag = forcedTagMap.get(tagId);
        tag.setForced(forcedTagResults.get(tagId));
      }
    }

    notifyWaiter();
  }
}
