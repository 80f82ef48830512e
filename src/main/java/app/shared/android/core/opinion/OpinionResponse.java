package app.shared.android.core.opinion;

/**
 * An opinion as the server answered it; value is the opinion object the flow page shows.
 */
public class OpinionResponse {
    public final Object value;

    public OpinionResponse(Object value) {
        this.value = value;
    }
}
