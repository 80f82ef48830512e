package app.issue;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a parsed resource list (one entry element each: where the file lies on the
 * server, where it goes on the device and the link it stands for), and the file URLs they name.
 * The element listeners fill one ParseState per parse.
 */
public final class Holder {

    /** One entry element as read so far. */
    public static final class Entry {
        public String baseUrl = "";
        public String relativePath;
        public String link;
        public String filePath;
    }

    /** The entry the parser is in; reset gives the next element a fresh one. */
    public static final class ParseState {
        public Entry entry = new Entry();

        public void reset() {
            Entry next = new Entry();
            // Entries of one list share the base URL that came before them.
            next.baseUrl = entry.baseUrl;
            entry = next;
        }
    }

    public static final List<Entry> entries = new ArrayList<>();
    public static final List<String> urls = new ArrayList<>();

    public static synchronized void addEntry(Entry entry) {
        entries.add(entry);
    }

    /** A file's full URL, in the order the list names them. */
    public static synchronized void handleUrl(String url) {
        urls.add(url);
    }
}
