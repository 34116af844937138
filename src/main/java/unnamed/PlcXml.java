/*
 * Loads PLC project objects from XML files, and saves an AdcPlc, through the PLC mapping of
 * XmlStore. Each loader builds a store for the same mapping, reads the file and casts the result
 * to the expected type. A missing store or an unreadable file gives null, and a failed read logs
 * the file name. Only loadPlc keeps the reader's last error text for getMessage, and loadPxSystem
 * reads a list of groups instead of a single object.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCustomProtocolClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcInternalServerModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.InternetService;
import com.renlalio.common.model.plc.PeerSync;
import com.renlalio.common.model.plc.px.PxSystem;
import com.renlalio.core.xml.XmlStore;

import java.util.ArrayList;

public class PlcXml {

  /**
   * Set only when loadPlc fails to read. Successful loads leave the earlier text in place, and it
   * is null when the store reported no error.
   */
  private String message;

  public String getMessage() {
    return message;
  }

  public AdcPlc loadPlc(String filename) {
    // Load file
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.PLC_MAPPING);
    if (xmlSvc == null) {
      return null;
    }

    // The cast expects the file to hold an AdcPlc; a non-null object of another type throws
    // ClassCastException here.
    AdcPlc plc = (AdcPlc) xmlSvc.readFile(filename);

    if (plc == null) {
      Throwable t = xmlSvc.getLastError();
      this.message = (t != null ? t.getMessage() : null);
      ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshall " + filename);
    } else {
      return plc;
    }

    return null;
  }

  public int savePlc(AdcPlc plc, String filename) {
    // A null plc counts as saved: nothing is written and 0 is returned.
    if (plc == null) {
      return 0;
    }

    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.PLC_MAPPING);
    if (xmlSvc == null) {
      return 1;
    }

    // Write file
    if (!xmlSvc.writeFile(plc, filename)) {
      ErrorLogger.log(ErrorLogger.ERROR, "Cannot marshal " + filename);
      return 1;
    }

    return 0;
  }

  public int checkPlcName(String filename) {
    // Make sure filename meets requirements
    if (StreamUtils.checkFileName(filename) != 0) {
      return 1;
    } else {
      return 0;
    }
  }

  /**
   * Same steps as loadPlc, but no error message is recorded.
   */
  public AdcGsDriveModule loadGsDriveModule(String filename) {
    // Load file
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.PLC_MAPPING);
    if (xmlSvc == null) {
      return null;
    }

    AdcGsDriveModule gsDriveModule = (AdcGsDriveModule) xmlSvc.readFile(filename);

    if (gsDriveModule == null) {
      ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshall " + filename);
    } else {
      return gsDriveModule;
    }

    return null;
  }

  public AdcEthernetIPDevice loadEthernetIpDevice(String filename) {
    // Stays null unless a store exists and the read succeeds.
    AdcEthernetIPDevice module = null;

    // Load file
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.PLC_MAPPING);
    if (xmlSvc != null) {
      AdcEthernetIPDevice adaptor = (AdcEthernetIPDevice) xmlSvc.readFile(filename);

      if (adaptor == null) {
        ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshall " + filename);
      } else {
        module = adaptor;
      }
    }

    return module;
  }

  public AdcCustomProtocolClient loadCustomProtocolClient(String filename) {
    // Same null-unless-read pattern as loadEthernetIpDevice, for a custom protocol client.
    AdcCustomProtocolClient module = null;

    // Load file
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.PLC_MAPPING);
    if (xmlSvc != null) {
      AdcCustomProtocolClient client =
          (AdcCustomProtocolClient) xmlSvc.readFile(filename);

      if (client == null) {
        ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshall " + filename);
      } else {
        module = client;
      }
    }

    return module;
  }

  public PeerSync loadPeerSync(String filename) {
    // Same pattern, for a peer sync group.
    PeerSync peerSyncGroup = null;

    // Load file
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.PLC_MAPPING);
    if (xmlSvc != null) {
      PeerSync group = (PeerSync) xmlSvc.readFile(filename);

      if (group == null) {
        ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshall " + filename);
      } else {
        peerSyncGroup = group;
      }
    }

    return peerSyncGroup;
  }

  public InternetService loadInternetService(String filename) {
    // Same pattern, for an internet service.
    InternetService internetService = null;

    // Load file
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.PLC_MAPPING);
    if (xmlSvc != null) {
      InternetService service = (InternetService) xmlSvc.readFile(filename);

      if (service == null) {
        ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshall " + filename);
      } else {
        internetService = service;
      }
    }

    return internetService;
  }

  public AdcInternalServerModule loadInternalServerModule(String filename) {
    AdcInternalServerModule module = null;

    // Load file
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.PLC_MAPPING);
    if (xmlSvc != null) {
      AdcInternalServerModule internalServer =
          (AdcInternalServerModule) xmlSvc.readFile(filename);

      if (internalServer == null) {
        ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshall " + filename);
      } else {
        module = internalServer;
      }
    }

    return module;
  }

  public PxSystem loadPxSystem(String filename) {
    // Load file
    XmlStore xmlSvc =
        XmlStore.forMapping(XmlStore.MAPPING_DIR + XmlStore.PLC_MAPPING);
    if (xmlSvc != null) {
      // readList builds the list with ArrayList::new and takes AdcBaseGroup.class as the element
      // type.
      ArrayList<? extends AdcBaseGroup> pxDevices =
          xmlSvc.readList(filename, ArrayList::new, AdcBaseGroup.class);

      if (pxDevices == null) {
        ErrorLogger.log(ErrorLogger.ERROR, "Cannot unmarshall " + filename);
      } else {
        PxSystem system = new PxSystem();
        // The groups read are added to a new PxSystem, which is returned only when the list was
        // read.
        system.addAll(pxDevices);
        return system;
      }
    }

    return null;
  }
}
