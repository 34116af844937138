/*
 * Accepts the JavaScript files (*.js) of a folder.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public class JsFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".js");
    }
}
