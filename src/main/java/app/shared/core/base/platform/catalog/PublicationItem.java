package app.shared.core.base.platform.catalog;

import app.common.Schedule;

/** How the library cells date an item of a title. */
public final class PublicationItem {

    private PublicationItem() {
    }

    /**
     * Whether the title's issues go by their full date; monthly and irregular titles go by month
     * and year (app.common.Schedule). No schedule counts as daily, as the catalogue reads it.
     */
    public static boolean isLocalType(Schedule type) {
        return type != Schedule.Monthly && type != Schedule.Irregular;
    }
}
