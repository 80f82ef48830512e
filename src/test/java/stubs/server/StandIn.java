package stubs.server;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;

import java.io.IOException;

/** Test helper: the server stand-in on loopback, with the app's server setting pointed at it. */
public final class StandIn {

    private static NetworkClient previous;

    private StandIn() {
    }

    public static AppServer start() throws IOException {
        AppServer server = new AppServer().start(0);
        ApiRequest.servers.put("Productive", server.url());
        ApiRequest.serverMode = "Productive";
        previous = ApiRequest.client;
        ApiRequest.client = new LoopbackNetworkClient(server, previous);
        return server;
    }

    /** Puts the app's own network client back and stops the server. */
    public static void stop(AppServer server) {
        ApiRequest.client = previous;
        server.stop();
    }
}
