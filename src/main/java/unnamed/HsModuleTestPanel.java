/*
 * Test tab of a high-speed output module: Start Test polls the module (ModuleTestPanel's test),
 * and the tab shows what each poll reports: the position and velocity feedback of channels 1 and
 * 2, the state of inputs P1 to P6 and of outputs P1A to P6, and the module's error. An output's
 * button switches that output on or off in the module while the test runs.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcHighSpeedIoModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.hsio.AdcHsTestData;

import java.awt.GridLayout;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class HsModuleTestPanel extends ModuleTestPanel {

	private final Map<InputPin, JLabel> inputs = new EnumMap<InputPin, JLabel>(InputPin.class);
	private final Map<OutputPin, JToggleButton> outputs = new EnumMap<OutputPin, JToggleButton>(OutputPin.class);
	/** Channel 1 position and velocity, then channel 2's. */
	private final JLabel[] feedback = { new JLabel(), new JLabel(), new JLabel(), new JLabel() };
	private final JLabel error = new JLabel();
	private final JToggleButton run = new JToggleButton("Start Test");

	public HsModuleTestPanel(final AdcHighSpeedIoModule module) {
		super((AdcModule) module);
		JPanel grid = new JPanel(new GridLayout(0, 4, 8, 4));
		String[] feedbackNames = { "Channel 1 position", "Channel 1 velocity", "Channel 2 position", "Channel 2 velocity" };
		for (int i = 0; i < feedback.length; i++) {
			grid.add(new JLabel(feedbackNames[i]));
			grid.add(feedback[i]);
		}
		for (InputPin pin : InputPin.values()) {
			inputs.put(pin, new JLabel(unknownStatusLabel));
			grid.add(new JLabel("Input " + pin));
			grid.add(inputs.get(pin));
		}
		for (OutputPin pin : OutputPin.values()) {
			JToggleButton output = new JToggleButton(offStatusLabel);
			output.addActionListener(event -> sendChannelIds(outputChange(pin, output.isSelected())));
			outputs.put(pin, output);
			grid.add(new JLabel("Output " + pin));
			grid.add(output);
		}
		grid.add(new JLabel("Module error"));
		grid.add(error);
		run.addActionListener(event -> {
			if (run.isSelected()) {
				startTest();
			} else {
				stopTest();
			}
			run.setText(run.isSelected() ? "Stop Test" : "Start Test");
		});
		add(run);
		add(grid);
	}

	/** The values of a poll that switches one output: 1 on, 0 off, 2 for the others (unchanged). */
	private static Vector<Integer> outputChange(OutputPin pin, boolean on) {
		Vector<Integer> values = new Vector<Integer>();
		for (OutputPin each : OutputPin.values()) {
			values.add(each == pin ? (on ? 1 : 0) : 2);
		}
		return values;
	}

	/** A tab chosen shows the polls while the PLC is online and stopped. */
	@Override
	public void activate() {
		updateOnlineFlag();
	}

	/** A tab left (or the connection lost) ends its test. */
	@Override
	public void deactivate() {
		if (isRunning()) {
			stopTest();
		}
		run.setSelected(false);
		run.setText("Start Test");
	}

	@Override
	protected void setChannel1Position(int position) {
		feedback[0].setText(String.valueOf(position));
	}

	@Override
	protected void setChannel1Velocity(int velocity) {
		feedback[1].setText(String.valueOf(velocity));
	}

	@Override
	protected void setChannel2Position(int position) {
		feedback[2].setText(String.valueOf(position));
	}

	@Override
	protected void setChannel2Velocity(int velocity) {
		feedback[3].setText(String.valueOf(velocity));
	}

	@Override
	protected void setInputState(InputPin pin, Boolean state) {
		inputs.get(pin).setText(state == null ? unknownStatusLabel : state ? onStatusLabel : offStatusLabel);
	}

	@Override
	protected void setOutputState(OutputPin pin, Boolean state) {
		JToggleButton output = outputs.get(pin);
		output.setSelected(Boolean.TRUE.equals(state));
		output.setText(state == null ? unknownStatusLabel : state ? onStatusLabel : offStatusLabel);
	}

	@Override
	protected void onErrorChanged(AdcHsTestData data) {
		error.setText(data.getModuleErrorCode() == 0 ? "None" : "Error " + data.getModuleErrorCode());
	}

	@Override
	protected void showError(ModuleError moduleError) {
		error.setText(moduleError == ModuleError.ErrorMissingHSO ? "The module does not answer" : "Not a high-speed output module");
	}
}
