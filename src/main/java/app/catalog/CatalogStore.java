package app.catalog;

import java.util.List;

import events.EventBus;

/**
 * Background steps of storing a catalogue.
 */
public final class CatalogStore {
    private CatalogStore() {
    }

    /**
     * Runs after the custom categories were written: tells the screens which publications the
     * catalogue's custom categories hold.
     */
    public static final class SaveTask implements Runnable {
        public final CatalogManager catalog;
        public final List<ServiceCatalog.Publication> publications;

        public SaveTask(CatalogManager catalog, List<ServiceCatalog.Publication> publications) {
            this.catalog = catalog;
            this.publications = publications;
        }

        @Override
        public void run() {
            EventBus.post(new ServiceCatalog.CustomCatalogLoadedEvent(catalog, publications));
        }
    }
}
