package unnamed;

/**
 * @noinspection unused*/
public interface EditListener {

    /**
     * Executed for async edit completion.*/
    void onEditPerformed(AsyncUndoableEdit edit, boolean result);

}
