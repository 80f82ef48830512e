package app.core.base.common.localstore;

/** A page of the store screen's flipper, told when it comes back on top or the screen pauses. */
public interface LocalStorePage {

    /** False once the services the page was opened with no longer give access to it. */
    boolean isAccessible();

    void onActivated();

    void onPaused();
}
