/*
 * Stand-in for the app's server: store purchases the app reports (XML command
 * process-inapp-purchases, body <purchases><purchase><product-id/><token/><purchase-time/>
 * </purchase>..</purchases>). Each purchase is recorded once per purchase token on the token's
 * account (Store's reported purchases block); the stand-in cannot ask the store whether a token is
 * real, so a report grants no access. Answer: <processed>n</processed>, the purchases newly recorded.
 */
package stubs.server;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class StorePurchasesApi {

    private final Store store;

    StorePurchasesApi(Store store) {
        this.store = store;
    }

    void process(Store.Session session, Element root, StringBuilder out) {
        NodeList purchases = root.getElementsByTagName("purchase");
        int recorded = 0;
        for (int i = 0; i < purchases.getLength(); i++) {
            Element purchase = (Element) purchases.item(i);
            String token = child(purchase, "token");
            if (token.isEmpty() || store.reportedPurchase(token) != null) {
                continue;
            }
            long time;
            try {
                time = Long.parseLong(child(purchase, "purchase-time"));
            } catch (NumberFormatException e) {
                time = 0;
            }
            store.reportPurchase(session.account, child(purchase, "product-id"), token, time);
            recorded++;
        }
        out.append(XmlCommands.element("processed", String.valueOf(recorded)));
    }

    private static String child(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
