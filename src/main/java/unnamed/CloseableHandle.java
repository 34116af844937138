package unnamed;

import java.io.Closeable;

/**
 * A handle that can be closed.
 */
interface	CloseableHandle 
	extends Closeable {

}
