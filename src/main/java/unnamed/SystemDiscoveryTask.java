/*
 * Fetches the IO configuration into ioConfig, first running system discovery and polling it to
 * completion when the target version is older than AUTO_DISCOVERY_VERSION.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;

public class SystemDiscoveryTask extends ProtocolTask {

  private boolean needsDiscovery = false;
  private SystemGroup ioConfig;

  public SystemDiscoveryTask(Object model, ReplyHandler rh, SystemGroup ioConfig) {
    super(model, rh, true);

    this.needsDiscovery = (AppVersion.getCpuFirmwareVersion().compareTo(AppVersion.AUTO_DISCOVERY_VERSION) < 0);
    this.ioConfig = ioConfig;
  }

  @Override
  public void run() {
    if (needsDiscovery) {
      sendRequest(SystemCommand.START_SYSTEM_DISCOVERY, null);

      int replyCode = getReplyCode();
      if (replyCode != 0) {
        reportResult();
        finish();
        return;
      }

      // Polls up to getPollCount times, getPollDelay seconds apart; reply data of 0 means
      // discovery has finished.
      int delay = getPollIntervalSeconds();
      int maxTries = getMaxRetries();

      for (int tries = 0; tries < maxTries; ++tries) {
        sendRequest(SystemCommand.GET_SYSTEM_DISCOVERY_STATUS, null);

        replyCode = getReplyCode();

        if (replyCode == 0) {
          Integer doneInt = (Integer) getReplyData();

          if (doneInt == 0) {
            sendRequest(SystemCommand.RETRIEVE_IO_CONFIG, ioConfig);
            // This path, like a failed start above, reports and finishes here.
            reportResult();
            finish();
            return;
          }
        }

        try {
          Thread.sleep(delay * 1000);
        } catch (Exception e) {
        }
      }

      // Reply code 904 records that polling ran out of tries.
      setReplyCode(904);
    } else {
      sendRequest(SystemCommand.RETRIEVE_IO_CONFIG, ioConfig);
    }

    reportResult();

    finish();
  }

  @Override
  public synchronized void handleReply(Object link, Reply reply) {
    // These reply codes are ignored
    switch (reply.getStatus()) {
      case 656:
      case 657:
      case 658:
      case 659: {
        break;
      }
      default: {
        super.handleReply(link, reply);
      }
    }

  }
}
