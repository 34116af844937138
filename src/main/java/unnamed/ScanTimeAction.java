/*
 * Provides the shared action that opens a modal dialog showing the CPU's average scan time.
 * Opening the dialog, or pressing Update, sends a ScanTimeRequest through the operation message
 * queue on a new thread, and handleReply writes the decoded value into the field. The dialog and
 * field are instance fields shared with the inner request class. Each opening replaces them and
 * adds its own online listener, which the dialog's dispose override removes.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.OperationMessageQueue;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.OptionalInt;
import java.util.Vector;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ScanTimeAction extends ActionBase {

   private static ScanTimeAction instance = null;
   private BaseDialog dialog;
   private JTextField scanTimeField;

   /**
    * Singleton for ScanTime
    *
    * @return ScanTimeAction
    */
   public static synchronized ScanTimeAction getInstance() {
      if (instance == null) {
         instance = new ScanTimeAction();
      }

      return instance;
   }

   /**
    * Default contructor
    */
   protected ScanTimeAction() {
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "GET_SCAN_TIME_MI"));
      OnlineState.AddPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("Online")) {
               // The menu action follows the online state directly, so it is enabled exactly while
               // the CPU is online.
               setEnabled(evt.getNewValue().equals(Boolean.TRUE));
            }
         }
      });
      setEnabled(OnlineState.isOnline());
   }

   @Override
   public void performAction(ActionEvent aEvent) {

      final PropertyChangeListener onlineListener;
      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.add(new JLabel("Average CPU Scan Time (Click Update to get value from CPU)"), BorderLayout.NORTH);
      // The field is rebuilt on every opening. Replies always write to the most recently created
      // field.
      scanTimeField = new JTextField(16);
      scanTimeField.setHorizontalAlignment(JTextField.CENTER);
      scanTimeField.setEditable(false);
      JPanel timePanel = new JPanel();
      timePanel.add(scanTimeField);
      timePanel.add(new JLabel("msec"));
      mainPanel.add(timePanel, BorderLayout.WEST);
      JButton update = new JButton("Update");
      update.setEnabled(OnlineState.isOnline());
      // Each request shows a wait cursor first. handleReply restores it, but only when a reply
      // arrives.
      update.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            dialog.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            (new Thread(new ScanTimeRequest())).start();
         }
      });

      JButton close = new JButton("Close");
      close.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            dialog.dispose();
         }
      });
      JButton help = new JButton("Help");
      HelpBrowser.bindHelpButton(mainPanel, help, "GET_SCAN_TIME");
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
      panel.add(update);
      panel.add(close);
      panel.add(help);
      mainPanel.add(panel, BorderLayout.SOUTH);

      // This listener is separate from the constructor's listener and only toggles this dialog's
      // Update button. It is stored in a final local so that dispose can unregister it.
      onlineListener = new java.beans.PropertyChangeListener() {
         public void propertyChange(java.beans.PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("Online")) {
               update.setEnabled(evt.getNewValue().equals(true));
            }
         }
      };
      OnlineState.AddPropertyChangeListener(onlineListener);

      dialog = new BaseDialog(SwingUiHelper.getMainFrame(), "Get Scan Time", true) {
         public void dispose() {
            super.dispose();
            // cleanup on close
            OnlineState.RemovePropertyChangeListener(onlineListener);
         }
      };
      dialog.setResizable(false);
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      dialog.setCancelButton(close);
      dialog.setDefaultButton(close);
      dialog.addWindowListener(new WindowAdapter() {
         // A first request is sent automatically once the window opens, so a value appears without
         // pressing Update.
         public void windowOpened(WindowEvent e) {
            dialog.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            (new Thread(new ScanTimeRequest())).start();
         }
      });
      dialog.getContentPane().add(mainPanel);
      dialog.pack();
      // The dialog is modal, so this call blocks until it is disposed.
      dialog.setVisible(true);
   }

   private class ScanTimeRequest extends BaseRequest {

      public ScanTimeRequest() {
         // The queue receives the project link current at construction, and createRequest fetches
         // the link again when it builds the request.
         super(OperationMessageQueue.getInstance(), PlcManager.getProjectLink());
      }

      @Override
      public Request buildRequest() {
         Request request = new Request();
         request.setTarget(PlcManager.getProjectLink());
         request.setCommand(SystemTypes.SystemCommand.GET_SYSTEM_ID_DATA);
         // The parameter vector holds a count of 1, followed by an array with the one system id to
         // read.
         Vector cmdParams = new Vector();
         cmdParams.add(new Integer(1));
         long[] offsets = new long[1];
         // system id of the register holding the scan time
         offsets[0] = AdcTagDefine.TagDataType.getEnum("SWR-001503").getSysId("SWR-001503");
         cmdParams.add(offsets);
         request.setData(cmdParams);
         request.setReplyHandler(this);
         return request;
      }

      @Override
      public void handleReply(Object source, Reply reply) {
         dialog.setCursor(Cursor.getDefaultCursor());
         if (reply.getStatus() == 0) {

            // Element 1 of the reply vector holds the raw bytes. Bytes 2 to 5 are combined
            // big-endian, and any bytes beyond index 5 are ignored.
            Vector returnValue = (Vector) reply.getData();
            byte[] dataBytes = (byte[]) returnValue.get(1);

            int limit = Math.min(dataBytes.length, 6);
            int scanTimeInt = 0;

            if (limit > 2) {
               // Each byte is masked to 0–255 before shifting. For example, bytes 2..5 of 00 00 01
               // 2C give 300, which is displayed as "30.0".
               OptionalInt optionalTime = IntStream.range(2, limit).map(k -> (int) dataBytes[k] & 0xFF)
                  .reduce((a, b) -> a << 8 | b);
               scanTimeInt = optionalTime.getAsInt();
            }

            // The value is divided by 10 to convert to milliseconds. If the reply has three bytes
            // or fewer, nothing is decoded and "0.0" is shown.
            scanTimeField.setText(String.valueOf(scanTimeInt / 10.0));
         } else {
            JOptionPane.showMessageDialog(dialog,
               "Cannot retrieve scan time from CPU",
               "Error",
               JOptionPane.ERROR_MESSAGE);
         }
      }
   }
}
