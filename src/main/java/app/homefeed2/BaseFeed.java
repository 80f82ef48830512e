/*
 * Token-based paging state shared by feeds: exhausted marks that the last page was reached, and
 * resetting paging puts pageToken back to "0".
 */
package app.homefeed2;

import com.evsanor.pressreader.android.core.Service;

public abstract class BaseFeed extends FeedDataSource {
    public boolean exhausted;
    public String pageToken = "0";

    public BaseFeed(Service service) {
        super(service);
    }

    @Override
    public final boolean isComplete() {
        return exhausted;
    }

    @Override
    public final void resetPaging() {
        pageToken = "0";
    }
}
