package unnamed;

import java.util.List;

/**
 * The interface for a class of objects that can be validated
 */
public interface Validatable {
    /**
     * Return true if the component is valid
     *
     * @return whether or not the component is valid
     */
    boolean isValid();

    /**
     * Checks the validity of the object.
     *
     * @return true if valid
     */
    public boolean verify();

    /**
     * Clear any errors that were collected as a result of calling verify().
     */
    public void clearErrors();

    /**
     * Return the list of errors from the last call to verify().
     *
     * @return the list of errors
     */
    public List<ConfigItem> getErrors();

}
