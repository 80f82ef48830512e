package app.shared.android.core.image.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers the flow page's image requests from the images it was given (id to address); after
 * release it answers none.
 */
public class ImageServer {
    private final Map<String, String> images = new HashMap<>();
    private boolean released;

    public synchronized void put(String id, String url) {
        if (!released) {
            images.put(id, url);
        }
    }

    public synchronized String get(String id) {
        return images.get(id);
    }

    public synchronized void release() {
        released = true;
        images.clear();
    }
}
