package app.shared.common.base.mylibrary;

/** The order a library section lists its items in. */
public class SortOrder {

    public enum Field {
        /** The item the reader got last comes first (the library's ids grow as items join it). */
        OrderDate
    }

    public final Field field;

    public SortOrder(Field field) {
        this.field = field;
    }
}
