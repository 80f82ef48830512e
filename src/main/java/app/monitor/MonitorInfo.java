package app.monitor;

/**
 * The monitor a monitor feed pages through: its numeric id (the number after "_" in the section
 * id) and the section's title.
 */
public final class MonitorInfo {
    public final long id;
    public final String title;

    public MonitorInfo(long id, String title) {
        this.id = id;
        this.title = title;
    }
}
