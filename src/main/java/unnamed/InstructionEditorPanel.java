/*
 * Provides the lower part of an instruction editor dialog. It holds a comment text area that can
 * be shown or hidden, a Monitor button, and an OK/Cancel/Help row. After construction,
 * bindToEditor wires the buttons to an InstructionDialog's actions. The EditableValue value methods
 * all pass straight through to the comment text area. Whether the comment is shown is kept in a
 * static flag, so every panel made later opens with the last choice.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.renlalio.apps.pac.editor.instruction.InstructionDialog;

public class InstructionEditorPanel extends JPanel implements EditableValue
{
    /**
     * Static, so toggling the checkbox in one panel sets the starting state of every panel built
     * afterwards.
     */
    private static boolean showComment = false;

    private JButton cancelButton,okButton,helpButton,monitorButton;
    private JScrollPane commentScroll;
    private EditableTextArea valueArea;
    private JCheckBox commentCheckBox;

    /**
     * CTOR.
     */
    public InstructionEditorPanel()
    {
        this( true );
    }

    /**
     * CTOR.
     */
    public InstructionEditorPanel( boolean initPow )
    {
        super();

        initComponents();

        this.commentCheckBox.setSelected( this.showComment );
        // When initPow is false, both the checkbox and the comment area stay hidden, whatever
        // showComment holds.
        this.commentCheckBox.setVisible( initPow );
        this.commentScroll.setVisible( initPow && this.showComment );

        // State 2 is the debug mode.
        if (PlcManager.getPlcStateOrInit() == 2)
        {
            this.okButton.setEnabled( false );
            this.okButton.setToolTipText( "Disabled in debug mode" );
        }
    }

    /**
     * Bind the buttons in this panel to the instruction dialog.
     */
    public void bindToEditor( InstructionDialog dialog )
    {
        // Must be called after construction. Until it is, the OK, Cancel and Monitor buttons have
        // no listeners.
        this.okButton.addActionListener( dialog.getOkAction() );
        this.cancelButton.addActionListener( dialog.getCancelAction() );
        this.monitorButton.addActionListener( dialog.getMonitorAction() );

        // Don't allow monitoring if the instruction hasn't been added yet.
        boolean valid = dialog.getInstruction().isValid();
        this.monitorButton.setEnabled( valid );

        if (!valid)
            this.monitorButton.setToolTipText( "Disabled in new instruction" );

        // Bind the default cancel and ok buttons.
        dialog.setDefaultButton( this.okButton );
        dialog.setCancelButton( this.cancelButton );

        // bind the help button
        HelpBrowser.bindHelpButton(
            dialog.getRootPane(), this.helpButton, dialog.getInstruction() );
    }

    /**
     * Hides the monitor button.
     */
    public void hideMonitorButton()
    {
        this.monitorButton.setVisible(false);

        // The panel may not be in a window yet. In that case the button is only hidden, and no
        // repack happens.
        Window win = SwingUtilities.getWindowAncestor(this);
        if (win != null)
            win.pack();
    }

    @Override
    public Object getValue()
    {
        return this.valueArea.getValue();
    }

    @Override
    public Object getDefaultValue()
    {
        return this.valueArea.getDefaultValue();
    }

    @Override
    public void setDefaultValue( Object obj )
    {
        this.valueArea.setDefaultValue( obj );
    }

    @Override
    public void setValue( Object val )
    {
        this.valueArea.setValue( val );
    }

    @Override
    public boolean isModified()
    {
        // Change is taken from the text area's modified flag, not from comparing the value with
        // the default.
        return this.valueArea.isModified();
    }

    @Override
    public void addValueListener( ValueListener listener )
    {
        // Passes the listener to the text area's binding. No listener list is kept in this panel.
        this.valueArea.addValueListener( listener );
    }

    /**
     * Does nothing. Action listeners are not kept by this panel.
     */
    @Override
    public void addActionListener( ActionListener listener )
    {
    }

    /**
     * Does nothing, so the comment text is never reset through this call.
     */
    @Override
    public void clear()
    {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        commentCheckBox = new JCheckBox();
        JPanel buttonPanel = new JPanel();
        cancelButton = new JButton();
        okButton = new JButton();
        helpButton = new JButton();
        commentScroll = new JScrollPane();
        valueArea = new EditableTextArea( true );
        monitorButton = new javax.swing.JButton();

        setAlignmentX(Component.LEFT_ALIGNMENT);
        commentCheckBox.setText("Show Instruction Comment");

        commentCheckBox.setBorder(null);

        // One row with as many columns as buttons, spaced 5 pixels apart. Buttons appear in the
        // order they are added: OK, Cancel, Help.
        buttonPanel.setLayout(new GridLayout(1, 0, 5, 0));

        cancelButton.setText("Cancel");

        okButton.setText("OK");

        buttonPanel.add(okButton);

        buttonPanel.add(cancelButton);

        helpButton.setText("Help");

        buttonPanel.add(helpButton);

        commentCheckBox.setMargin(new Insets(0, 0, 0, 0));

        commentCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onCommentToggled(evt);
            }
        });

        valueArea.setColumns(20);

        valueArea.setLineWrap(true);

        valueArea.setRows(5);

        commentScroll.setViewportView(valueArea);

        setLayout(new GridBagLayout());

        add(commentCheckBox, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

        // The comment area is the only cell with weight in both directions, so it takes all extra
        // space when the window is resized.
        add(commentScroll, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        monitorButton.setText("Monitor");
        // The bottom row puts Monitor at the left of column 0, and the button row at the right of
        // column 1.
        add(monitorButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));

        add(buttonPanel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));

    }

    private void onCommentToggled(ActionEvent evt)
    {
        // Writes the static flag, so the choice carries over to panels created later.
        this.showComment = ((JCheckBox) evt.getSource()).isSelected();

        this.commentScroll.setVisible(this.showComment);

        // Repacks the whole window so it grows or shrinks around the comment area when it appears
        // or disappears.
        SwingUtilities.getWindowAncestor(this).pack();
    }

    /**
     * @return Returns the help button.
     */
    public JButton getHelpButton()
    {
        return this.helpButton;
    }
}
