package app.core.common.base;

/**
 * An older window that shows the downloaded issues; the navigation bar marks its Downloaded entry
 * while one is in front, and takes it out of edit mode before leaving it.
 */
public interface DownloadedActivity {
    void setEditMode(boolean editMode);
}
