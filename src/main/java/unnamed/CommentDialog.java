/*
 * Modal dialog that shows a rung's current comment in a wrapped, length-limited text area and
 * returns the edited text. The caller shows it with setVisible(true) and then reads getComment,
 * which holds the text after OK and null otherwise. The rung is only read here; writing the
 * comment back is left to the caller.
 */
package unnamed;

import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * This is used to Add or Modify a Comment for an ADC rung.
 */
public class CommentDialog extends BaseDialog implements ActionListener
{
	private JTextArea commentArea;
	private JButton okButton, cancelButton;
	private RllRung rung;
	private String comment;

	public CommentDialog(Frame parent, RllRung rung)
	{
		super(parent);
		setModal(true);
		this.rung = rung;

		setTitle(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "CURR_RUNGCOMMENT_TITLE"));
		
		// The width follows the docking workspace; the height is fixed at 150 and resizing is
		// turned off.
		int dialogWidth = MainWindow.getInstance().getDockingManager().getWorkspace().getWidth();
		
		setSize(new Dimension(dialogWidth, 150));
		setResizable(false);
		init();
	}


	private void init()
	{
		okButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "OK"));
		okButton.addActionListener(this);
		
		// disable OK button when in debug mode
		if (PlcManager.getPlcStateOrInit() == 2)
		{
			// With OK disabled, neither button can yield a comment, so getComment returns null.
			okButton.setEnabled(false);
			okButton.setToolTipText("Disabled in debug mode");
		}
		
		cancelButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "CANCEL"));
		cancelButton.addActionListener(this);

		commentArea = new JTextArea(3, 60);
		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		Font font = new Font("SansSerif", Font.PLAIN, 12);
		commentArea.setFont(font);

		// limit number of characters
		int maxCommentLength = AdcSystem.getMaxCommentLength();
		// The cap comes from AdcSystem.getMaxCommentLength.
		LimitedDocument document = new LimitedDocument(maxCommentLength, true);
		commentArea.setDocument(document);

		JScrollPane spane = new JScrollPane(commentArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// layout panel inside dialog so that textarea resizes to full width of dialog
		JLabel commentLabel = new JLabel(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "COMMENT"));
		commentLabel.setHorizontalAlignment(SwingConstants.LEADING);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(commentLabel, BorderLayout.NORTH);		
		panel.add(spane, BorderLayout.CENTER);

		getContentPane().add(panel, BorderLayout.CENTER);
		
		addButton(okButton);
		setDefaultButton(okButton);

		addButton(cancelButton);
		setCancelButton(cancelButton);

		commentArea.setText(rung.getComment());
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		// Cleared on every button press so that only OK leaves a value; Cancel yields null, and
		// dispose ends the caller's modal wait.
		comment = null;
		if (ev.getSource() == okButton)
		{
			comment = commentArea.getText();
		}
		dispose();
	}

	public String getComment()
	{
		return comment;
	}

}
