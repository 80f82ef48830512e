package app.client.android.base.routing;

/**
 * Routes the reading views open by id: an article's source is a publication, opened on its page
 * (details and issues) by its cid.
 */
public final class RouteFactory {

    private RouteFactory() {
    }

    public static Route create(String cid) {
        return new Route(cid);
    }

    public static final class Route {
        public final String cid;

        Route(String cid) {
            this.cid = cid;
        }
    }
}
