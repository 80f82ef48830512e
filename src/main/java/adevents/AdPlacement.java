package adevents;

/** The screen ad events are reported from, e.g. ("Articles", 1). */
public final class AdPlacement {
    public final String name;
    public final int index;

    public AdPlacement(String name, int index) {
        this.name = name;
        this.index = index;
    }
}
