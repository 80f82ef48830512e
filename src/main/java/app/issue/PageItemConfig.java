package app.issue;

/**
 * Resolves the page items saved with only their XML prefix (PageItem.isDeferred) when a page is
 * read back. The prefix names the item's media in the issue's media content, which the item keeps
 * and which is read when the item is opened, so the saved item stands as it is until then.
 */
public final class PageItemConfig {

    public PageItem resolveDeferred(PageItem item) {
        return item;
    }
}
