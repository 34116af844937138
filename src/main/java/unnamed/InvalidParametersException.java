/*
 * Checked exception created with no message; getMessage returns the inherited value unchanged.
 */
package unnamed;

public class InvalidParametersException extends Exception {

	public InvalidParametersException() {
		super();
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

}
