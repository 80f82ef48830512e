package app.providers;

import org.xml.sax.helpers.AttributesImpl;

import java.util.Map;

import app.api.SubscriptionXmlListener;
import app.common.SubscriptionState;
import xml.XmlNode;

/**
 * Reads the subscription state off a get-user-profile answer's account-status element, the same
 * way the streaming profile fetch does.
 */
public final class ProfileMapper implements Transformer<SubscriptionState> {

    @Override
    public SubscriptionState transform(XmlNode data) {
        SubscriptionState state = new SubscriptionState();
        AttributesImpl attributes = new AttributesImpl();
        for (Map.Entry<String, String> entry : data.child("account-status").getAttributes().entrySet()) {
            attributes.addAttribute("", entry.getKey(), entry.getKey(), "CDATA", entry.getValue());
        }
        new SubscriptionXmlListener(state).start(attributes);
        return state;
    }
}
