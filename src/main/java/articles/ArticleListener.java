/*
 * Reachability listener that calls the presenter's onServiceReachable on each accept; the value is
 * cast to a List but its contents are not used.
 */
package articles;

import java.util.List;

import app.common.ServiceReachability;

public final class ArticleListener implements ServiceReachability.Listener {
    public final ArticlePresenter presenter;

    public ArticleListener(ArticlePresenter articlePresenter) {
        this.presenter = articlePresenter;
    }

    @Override // app.common.ServiceReachability.Listener
    public final void accept(Object obj) {
        List list = (List) obj;
        this.presenter.onServiceReachable();
    }
}
