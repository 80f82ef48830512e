package app.shared.main.common.mylibrary;

/** The order a library row of the store lists its items in. */
public class LibrarySort {

    public enum Type {
        /** The item the reader got last comes first. */
        OrderDate
    }

    public final Type type;

    public LibrarySort(Type type) {
        this.type = type;
    }
}
