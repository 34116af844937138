/*
 * Builds the PROJECT_UPLOAD_DONE request for a target and hands the reply's result back to the
 * owning task, releasing the owner's await.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class ProjectUploadTask extends BaseRequest {
   private TaskBase owner = null;
   private int moduleSlot;
   private int revision;
   private String label;

   public ProjectUploadTask(TaskBase owner, CommDispatcher dispatcher, Object target, int moduleSlot, int revision, String label) {
      super(dispatcher, target);
      this.owner = owner;
      this.moduleSlot = moduleSlot;
      this.revision = revision;
      this.label = label;
   }

   @Override
   public Request buildRequest() {
      Request request = new Request();
      request.setTarget(getTarget());
      request.setCommand(SystemCommand.PROJECT_UPLOAD_DONE);
      Vector<Object> vector = new Vector<>();
      vector.add(new Integer(moduleSlot));
      vector.add(new Integer(this.revision));
      // Parameters go in the order slot, revision, label.
      vector.add(this.label);
      request.setData(vector);
      // Replies come back to handleReply below.
      request.setReplyHandler(this);
      return request;
   }

   @Override
   public void handleReply(Object source, Reply reply) {
      // The result is set before signal, so a thread leaving await sees it.
      owner.setResult(reply.getStatus());
      owner.signal();
   }
}
