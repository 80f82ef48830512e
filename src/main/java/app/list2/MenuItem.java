package app.list2;

/**
 * A row of a tools popup: an icon and a title. A row that needs a connection is shown disabled
 * while offline (enabled says whether it can be picked now).
 */
public class MenuItem extends ListItem {

    public boolean requiresConnection;

    public MenuItem(int itemId, int iconRes, String title, String subtitle, OnItemSelectedListener selectionListener) {
        super(0, itemId, title, subtitle, selectionListener);
        this.iconRes = iconRes;
    }
}
