package app.core.shared.common.platform.download;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Which parts of a library item its download left on the device, read live from the item's
 * flags: bit 8 is the layout (the file hasLayout checks). The cover cells check that the
 * files of those parts are still there (a cleaner or a removed card may have taken them) and have
 * the item fetched again if not. The downloader records no other part in the flags, so no other
 * part is asked for.
 */
public class LibraryItemStatus {

    private static final int FLAG_LAYOUT = 8;

    private final AtomicInteger flags;

    public LibraryItemStatus(AtomicInteger flags) {
        this.flags = flags;
    }

    public boolean needsContent() {
        return false;
    }

    public boolean needsLayout() {
        return (flags.get() & FLAG_LAYOUT) != 0;
    }

    public boolean needsText() {
        return false;
    }

    public boolean needsImages() {
        return false;
    }

    public boolean needsExtras() {
        return false;
    }
}
