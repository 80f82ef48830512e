package app.links;

/**
 * Turns a link source into the numeric id kept beside it on the article (Article2.linkSourceId).
 * The id is only compared, never decoded, so any stable 64-bit hash of the text serves.
 */
public final class LinkHashes {
    private LinkHashes() {
    }

    public static long hash(String text) {
        if (text == null) {
            return 0L;
        }
        // 64-bit FNV-1a over the UTF-16 chars: stable across runs and processes, unlike identity
        // hashes, and wider than String.hashCode so distinct sources rarely share an id.
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < text.length(); i++) {
            h ^= text.charAt(i);
            h *= 0x100000001b3L;
        }
        return h;
    }
}
