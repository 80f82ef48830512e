package app.core.main.common.data.command;

import android.sax.Element;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

/**
 * An XML command of the app's server as the payment screens write it: listeners go on
 * rootElement, the body is built for the service, then execute sends it.
 */
public class XmlCommand extends ApiRequest {

    public final Element rootElement = root;
    /** The body buildRequest made, as sent. */
    public String request;

    public XmlCommand(String command, boolean buildTree, boolean secure) {
        super(command, buildTree);
        this.secure = secure;
    }

    /** The command's body for the service; execute sends it. */
    public String buildRequest(Service service, String body) {
        this.body = body;
        this.request = body;
        return body;
    }
}
