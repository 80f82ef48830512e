package app.core.common.base.navigation;

/** A window that reloads in place when its own navigation entry is tapped again. */
public interface Refreshable {
    void refresh();
}
