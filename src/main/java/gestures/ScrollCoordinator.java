package gestures;

/** Something that follows a scroll position, e.g. a toolbar that turns opaque past the header. */
public interface ScrollCoordinator {
    void onScrollChanged(int scrollY);
}
