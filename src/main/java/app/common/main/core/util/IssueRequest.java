package app.common.main.core.util;

import com.evsanor.pressreader.android.core.Service;

/** A request, posted on the event bus, to fetch an issue the reader now has (after a purchase). */
public final class IssueRequest {

    private IssueRequest() {
    }

    public static final class Params {
        public final Service service;
        public final String publication;
        public final boolean forceDownload;

        public Params(Service service, String publication, boolean forceDownload) {
            this.service = service;
            this.publication = publication;
            this.forceDownload = forceDownload;
        }
    }
}
