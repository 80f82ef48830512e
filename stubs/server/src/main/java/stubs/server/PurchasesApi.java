/*
 * Stand-in for the app's server: buying the service's products (XML commands). get-bundles lists
 * the products for sale as <bundles><bundle product-id product-name is-subscription bundle-price
 * currency status="1" .../></bundles><bundle-groups/>; purchase-bundle (<product-id>,
 * <confirmed>1, optional <promocode>) buys one for the token's account and answers <status>
 * ("ok", or why not) with <full-price>, <discount>, <adjusted-price> and <price>. A promo code
 * starts the account's one free trial of a subscription with trial days, if the account may have
 * it (offered one by a test, signed in, no trial before); anything else is charged to the account's billing, which
 * declines unless a test marked the account paid. get-active-user-bundles lists what the account
 * bought. Data: Store's products block, subscriptions, orders and receipts.
 */
package stubs.server;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class PurchasesApi {

    private final Store store;

    PurchasesApi(Store store) {
        this.store = store;
    }

    void bundles(StringBuilder out) {
        out.append("<bundles>");
        for (Store.Product product : store.products().values()) {
            // id: the number the payment screens buy it by; price: the price as they show it.
            out.append("<bundle id=\"").append(store.productNumber(product)).append("\" price=\"").append(product.price)
                    .append("\" product-id=\"").append(XmlCommands.escape(product.id))
                    .append("\" product-name=\"").append(XmlCommands.escape(product.name))
                    .append("\" product-type=\"Undefined\" content-type=\"0\"")
                    .append(" issue-date-from=\"0\" issue-date-from-type=\"day\" issue-date-to=\"")
                    .append(product.subscription ? 30 : 0).append("\" issue-date-to-type=\"day\"")
                    .append(" is-subscription=\"").append(product.subscription ? 1 : 0)
                    .append("\" is-renewable=\"").append(product.subscription ? 1 : 0)
                    .append("\" bundle-start-date=\"").append(java.time.LocalDate.now(java.time.ZoneOffset.UTC))
                    .append("\" currency=\"USD\" bundle-price=\"").append(product.price)
                    .append("\" status=\"1\"><cids><item cid=\"").append(product.publication.cid)
                    .append("\"/></cids></bundle>");
        }
        out.append("</bundles><bundle-groups/>");
    }

    void purchase(Store.Session session, Element root, StringBuilder out) {
        Store.Account account = session.account;
        Store.Product product = store.product(child(root, "product-id"));
        String promo = child(root, "promocode");
        String status;
        String charged = "0.00";
        if (product == null) {
            status = "Unknown product";
        } else if (!"1".equals(child(root, "confirmed"))) {
            status = "Not confirmed";
        } else if (!promo.isEmpty()) {
            if (!Store.TRIAL_PROMO_CODE.equals(promo) || !product.subscription || product.trialDays == 0) {
                status = "Invalid promo code";
            } else if (!store.trialEligible(account)) {
                status = "Not eligible for a trial";
            } else {
                account.trialUsed = true;
                store.subscribe(account, product.publication, product.name + " (trial)", System.currentTimeMillis());
                store.receipts.add(account.id + ":" + product.id + ":trial");
                status = "ok";
            }
        } else if (!store.paidBilling.contains(account.id)) {
            status = "Payment declined";
        } else {
            if (product.subscription) {
                store.subscribe(account, product.publication, product.name, System.currentTimeMillis());
            } else {
                store.orders.computeIfAbsent(account.id, id -> new java.util.ArrayList<>()).add(product.publication.latest().id);
            }
            store.receipts.add(account.id + ":" + product.id + ":" + product.price);
            charged = product.price;
            status = "ok";
        }
        String full = product == null ? "0.00" : product.price;
        out.append(XmlCommands.element("status", status))
                .append(XmlCommands.element("full-price", full))
                .append(XmlCommands.element("discount", "ok".equals(status) && !promo.isEmpty() ? full : "0.00"))
                .append(XmlCommands.element("adjusted-price", charged))
                .append(XmlCommands.element("price", charged));
    }

    /**
     * get-active-user-bundles: the products the account bought (Store's receipts), a subscription
     * only while the store holds one to its title, with the title as the bundle's item.
     */
    void userBundles(Store.Session session, StringBuilder out) {
        out.append("<user-bundles>");
        for (int i = 0; i < store.receipts.size(); i++) {
            String[] receipt = store.receipts.get(i).split(":");
            Store.Product product = store.product(receipt[1]);
            if (product == null || !receipt[0].equals(String.valueOf(session.account.id))) {
                continue;
            }
            Store.Subscription running = null;
            for (Store.Subscription subscription : store.subscriptionsOf(session.account)) {
                if (subscription.publication == product.publication) {
                    running = subscription;
                }
            }
            if (product.subscription && running == null) {
                continue;
            }
            out.append("<user-bundle user-product-id=\"").append(i + 1).append("\" product-id=\"").append(store.productNumber(product))
                    .append("\" product-name=\"").append(XmlCommands.escape(product.name))
                    .append("\" is-subscription=\"").append(product.subscription ? 1 : 0)
                    .append("\" is-auto-renewable=\"").append(product.subscription ? 1 : 0)
                    .append("\" formatted-bundle-price=\"$").append(product.price)
                    .append("\" issue-date-to=\"").append(product.subscription ? 30 : 0).append("\" issue-date-to-type=\"day\"")
                    .append(" status-name=\"").append(product.subscription && running.cancelled ? "Canceled" : "Active")
                    .append("\"><bundle-items><item publication-cid=\"").append(product.publication.cid)
                    .append("\" publication-name=\"").append(XmlCommands.escape(product.publication.name))
                    .append("\"/></bundle-items></user-bundle>");
        }
        out.append("</user-bundles>");
    }

    private static String child(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }
}
