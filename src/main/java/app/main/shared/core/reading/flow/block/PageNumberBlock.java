package app.main.shared.core.reading.flow.block;

/**
 * The marker where a page of the issue starts in its text flow (view type 1); the flow finds the
 * reader's page by it.
 */
public class PageNumberBlock implements FlowBlock {

    public final int pageNumber;

    public PageNumberBlock(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public int getType() {
        return 1;
    }

    // One marker per page, so the page keeps the row.
    @Override
    public long getItemId() {
        return -1000L - pageNumber;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
