package app.core.common.base;

/**
 * An older window that shows the catalogue; the navigation bar marks its Publications entry while
 * one is in front.
 */
public interface PublicationsActivity {
}
