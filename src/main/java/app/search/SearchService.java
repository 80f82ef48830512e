package app.search;

import mirovik.MirovikController;

/** Content search; hot-spot sessions (the hot-spot controller) scope what it searches. */
public final class SearchService {
    public final MirovikController hotspotController;

    public SearchService(MirovikController hotspotController) {
        this.hotspotController = hotspotController;
    }
}
