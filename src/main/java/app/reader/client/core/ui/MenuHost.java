package app.reader.client.core.ui;

/**
 * What shows a screen's popup menu; the screen fills it and closes it once an item is picked.
 */
public interface MenuHost {
    void dismiss();
}
