/*
 * Stand-in for the app's server: the client side of pointing the app at it. Sign-in commands set
 * ApiRequest.secure, which turns http:// into https://; the stand-in speaks plain HTTP only, so
 * this NetworkClient sends requests for its own address over HTTP and everything else unchanged.
 * Install it with ApiRequest.client = new LoopbackNetworkClient(server, ApiRequest.client).
 */
package stubs.server;

import com.evsanor.pressreader.android.core.net.NetworkClient;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class LoopbackNetworkClient implements NetworkClient {

    private final String secureBase;
    private final String plainBase;
    private final NetworkClient delegate;

    public LoopbackNetworkClient(AppServer server, NetworkClient delegate) {
        this.plainBase = "http://127.0.0.1:" + server.port() + "/";
        this.secureBase = "https://127.0.0.1:" + server.port() + "/";
        this.delegate = delegate;
    }

    @Override
    public HttpURLConnection open(String url) throws IOException {
        if (url.startsWith(secureBase)) {
            url = plainBase + url.substring(secureBase.length());
        }
        return delegate.open(url);
    }
}
