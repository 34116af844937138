/*
 * Builds the FIRMWARE_DOWNLOAD_DONE request carrying module slot, firmware info, revision and
 * label. It passes the reply's result to the owning ModuleTransferTask before signalling it.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

public class FirmwareDownloadTask extends BaseRequest {
   private ModuleTransferTask owner = null;
   private AdcModuleFwInfo firmwareInfo = null;
   private int moduleSlot;
   private int revision;
   private String label;

   public FirmwareDownloadTask(ModuleTransferTask owner, CommDispatcher dispatcher, Object target, AdcModuleFwInfo firmwareInfo, int moduleSlot, int revision, String label) {
      super(dispatcher, target);
      this.owner = owner;
      this.firmwareInfo = firmwareInfo;
      this.moduleSlot = moduleSlot;
      this.revision = revision;
      this.label = label;
   }

   @Override
   public Request buildRequest() {
      Request request = new Request();
      request.setTarget(getTarget());
      request.setCommand(SystemCommand.FIRMWARE_DOWNLOAD_DONE);
      Vector<Object> vector = new Vector<>();
      vector.add(Integer.valueOf(moduleSlot));
      // Here the firmware info object sits between slot and revision, while the project requests
      // send only slot, revision and label.
      vector.add(firmwareInfo);
      vector.add(Integer.valueOf(this.revision));
      vector.add(this.label);
      request.setData(vector);
      // Replies come back to handleReply below.
      request.setReplyHandler(this);
      return request;
   }

   @Override
   public void handleReply(Object source, Reply reply) {
      // The result is stored before signal, so the owner reads it after its await returns.
      owner.setResult(reply.getStatus());
      owner.signal();
   }
}
