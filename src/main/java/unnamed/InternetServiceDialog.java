/*
 * Shows a modal dialog for an SMTP internet service. An SmtpServicePanel sits in the center,
 * OK/Cancel/Help sit at the bottom right, and hidden auto-verify radio buttons sit at the top. The
 * constructor builds the controls, attaches and binds them in init, loads the panel's settings,
 * and then selects the service's stored option. OK checks the panel, records a changed verify
 * option as an undoable do/undo pair, saves the panel and closes. Cancel closes without saving.
 */
package unnamed;

import com.renlalio.common.model.plc.InternetService;
import com.renlalio.common.model.plc.InternetServiceSMTP;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class InternetServiceDialog
    extends BaseDialog
{

    //===============================================================================
    private ServicePanel servicePanel;

    private JButton cancelButton;
    private JButton helpButton;
    private JButton okButton;
    private InternetService service;
    private RadioValueGroup verifyGroup;
    private JRadioButton automaticVerifyBox;
    private JRadioButton noVerifyBox;
    private JPanel verifyOptionsPanel;


    //CONSTRUCTOR---------------------------------------------------------------
    public InternetServiceDialog(Window owner, InternetService service, String name)
    {
        super(owner, name, true, false);
        this.service = service;
        // buildControls must run before init, which uses okButton, cancelButton and the radio
        // buttons. init must run before loadSettings, because init creates servicePanel.
        buildControls();
        init();
        servicePanel.loadSettings();
        // Selected only after init has bound 0 and 1 to the buttons, so the value maps to the
        // right button.
        verifyGroup.setValue(Integer.valueOf(this.service.getAutoVerifyOption()));
        HelpBrowser.bindHelpButton(getRootPane(), helpButton, "MAIL_ACC");
        // The verify options are hidden but stay bound. Their value is still written back on OK
        // when the group reports a change.
        verifyOptionsPanel.setVisible(false);
        pack();
    }


    //FUNCTION------------------------------------------------------------------
    private void init()
    {
        setDefaultButton(okButton);
        // OK is disabled whenever the PLC state read here equals 2.
        okButton.setEnabled(PlcManager.getPlcStateOrInit() != 2);
        setCancelButton(cancelButton);

        // The service must be an InternetServiceSMTP; any other type makes this cast throw, and
        // the dialog is never built.
        servicePanel = new SmtpServicePanel((InternetServiceSMTP)service);
        getContentPane().add((SmtpServicePanel)servicePanel,BorderLayout.CENTER);

        // Binds the buttons by position: automaticVerifyBox maps to 0 and noVerifyBox to 1.
        verifyGroup.setItems(
                Arrays.asList(new JRadioButton[] { automaticVerifyBox,
                                                   noVerifyBox }),
                Arrays.asList(new Integer[] { Integer.valueOf(0),
                                              Integer.valueOf(1) }));
    }



    //FUNCTION------------------------------------------------------------------
    private void buildControls()
    {
        verifyGroup = new RadioValueGroup();
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        verifyOptionsPanel = new JPanel(new GridLayout(0, 1, 0, 5));
        automaticVerifyBox = new JRadioButton("Automatic Module Verification");
        noVerifyBox = new JRadioButton("No Verification and Enable Hot Swap");
        JPanel buttonsPanel = new JPanel(new GridLayout(1, 0, 5, 0));
        okButton = new JButton("OK");
        buttonsPanel.add(okButton);
        okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    applyAndClose(evt);
                }
            });
        cancelButton = new JButton("Cancel");
        buttonsPanel.add(cancelButton);
        helpButton = new JButton("Help");
        buttonsPanel.add(helpButton);

        cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                   dispose();
                }
            });

        panel.add(buttonsPanel, BorderLayout.EAST);
        getContentPane().add(panel, BorderLayout.SOUTH);

        verifyGroup.add(automaticVerifyBox);
        automaticVerifyBox.setBorder(null);
        automaticVerifyBox.setMargin(new Insets(0, 0, 0, 0));
        verifyGroup.add(noVerifyBox);
        noVerifyBox.setBorder(null);
        noVerifyBox.setMargin(new Insets(0, 0, 0, 0));
        verifyOptionsPanel.add(automaticVerifyBox);
        verifyOptionsPanel.add(noVerifyBox);
        getContentPane().add(verifyOptionsPanel, BorderLayout.NORTH);

    }



    //ACTION--------------------------------------------------------------------
    private void applyAndClose(ActionEvent evt)
    {
        // Nothing is written when the panel's check fails; the dialog simply stays open.
        if(servicePanel.verify())
        {
            if(verifyGroup.isModified())
            {
                int newVerifyOption = ((Integer)verifyGroup.getValue()).intValue();
                // Read before the change so the undo action restores it. For example, with old 1
                // and new 0, do sets 0 and undo sets 1.
                int oldVerifyOption = service.getAutoVerifyOption();
                UndoHistory.performActions
                (
                    () -> service.setAutoVerifyOption(newVerifyOption),
                    () -> service.setAutoVerifyOption(oldVerifyOption)
                );
            }

            // Saved after any verify-option change is recorded, and only on the verified path.
            servicePanel.saveSettings();
            setAccepted(true);
            dispose();
        }
    }

}
