/*
 * Base for download states; its Downloading subtype always reports zero progress.
 */
package downloadstate;

public abstract class DownloadState {

    public static final class Downloading extends DownloadState {

        // Progress is always 0, so every instance equals every other one.
        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                return obj instanceof Downloading;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Every instance hashes to the same value, consistent with equals.
            return Integer.hashCode(0);
        }

        @Override
        public final String toString() {
            return "Downloading(progress=0)";
        }
    }
}
