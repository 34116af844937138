/*
 * Immutable record of one visual state of a styled gadget: a key name, a display label, and the
 * image paths for its lit and unlit looks. StyleData indexes these records by state name.
 */
package unnamed;

public class GadgetStyleState{
	private final String stateName;
	private final String litStateURL;
	private final String unlitStateURL;
	private final String stateLabel;

	/**
	 * The parameter order puts the label second and the lit path before the unlit one, which
	 * differs from the field order above.
	 */
	public GadgetStyleState(final String stateName, final String stateLabel, final String litStateURL,
			final String unlitStateURL) {
		this.stateName = stateName;
		this.stateLabel = stateLabel;
		this.unlitStateURL = unlitStateURL;
		this.litStateURL = litStateURL;
	}

	public String getStateName() {
		return stateName;
	}

	public String getUnlitStateURL() {
		return unlitStateURL;
	}

	public String getLitStateURL() {
		return litStateURL;
	}

	@Override
	public String toString() {
		return "GadgetStyleState [stateName=" + stateName + ", litStateURL=" + litStateURL + ", unlitStateURL="
				+ unlitStateURL + "]";
	}

	public String getStateLabel() {
		return stateLabel;
	}
}
