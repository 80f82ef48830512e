/*
 * Orders File objects by absolute path, ignoring case, so "A/x" and "a/x" compare equal. Passing a
 * non-File argument throws ClassCastException.
 */
package keen;

import java.io.File;
import java.util.Comparator;

public final class PathComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        File file = (File) obj;
        File file2 = (File) obj2;
        return file.getAbsolutePath().compareToIgnoreCase(file2.getAbsolutePath());
    }
}
