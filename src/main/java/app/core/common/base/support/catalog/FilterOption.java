package app.core.common.base.support.catalog;

import app.catalog.Category;

/**
 * A category or region offered to narrow a store list, with the key links and intents name it by
 * (its slug) and the title the list shows.
 */
public class FilterOption extends Category {
    public final String key;
    public final String title;

    public FilterOption(Category category) {
        super(category.id, category.name);
        parent = category.parent;
        depth = category.depth;
        displayName = category.displayName;
        slug = category.slug;
        order = category.order;
        setServiceId(category.getServiceId());
        key = category.slug != null ? category.slug : category.name;
        title = category.displayName != null ? category.displayName : category.name;
    }
}
