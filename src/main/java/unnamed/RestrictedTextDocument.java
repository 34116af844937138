/*
 * Document that accepts new text only when LimitedDocument's own check passes, readOnly is off,
 * and, with canonicalOnly set, StreamUtils.canonicalize leaves the text unchanged.
 */
package unnamed;

public class RestrictedTextDocument extends LimitedDocument {

    /**
     * Read by the constructors, so changing it affects only documents created afterwards.
     */
    public static int defaultSize = 32;
	private boolean readOnly;
	private boolean canonicalOnly;
	
    public RestrictedTextDocument() {
		this(defaultSize);
    }

    public RestrictedTextDocument(int length) {
        super(length, true);
    }

	public RestrictedTextDocument(boolean canonicalOnly) {
		this(defaultSize);
		this.canonicalOnly = canonicalOnly;
	}

	@Override
	protected boolean isValid(String newValue) {
		boolean valid = super.isValid(newValue);
		if( !valid || readOnly ) {
			valid = false;
		} else if( canonicalOnly && (!StreamUtils.canonicalize(newValue).equals(newValue)) ) {
			valid = false;
		}
		
		return valid;
	}
}
