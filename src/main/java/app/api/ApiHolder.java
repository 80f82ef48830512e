package app.api;

import com.evsanor.pressreader.android.core.net.AuthService;

/** What the app keeps from the server it talks to; a switch to another server drops it. */
public final class ApiHolder {
    private static final ApiHolder INSTANCE = new ApiHolder();

    public static ApiHolder getInstance() {
        return INSTANCE;
    }

    /** The services' tickets were issued by the server left, so they are asked for again. */
    public void clear() {
        AuthService.clearTickets();
    }
}
