package app.reader.client.main.core.services;

/** What the older reader screens report: the page (screen path) shown. */
public interface Analytics {
    void trackPage(String path);
}
