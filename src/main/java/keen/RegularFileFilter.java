/*
 * File filter that accepts only paths that exist as regular files, not directories.
 */
package keen;

import java.io.File;
import java.io.FileFilter;

public final class RegularFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.isFile();
    }
}
