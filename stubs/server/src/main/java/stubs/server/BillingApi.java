/*
 * Stand-in for the app's server: the account's saved billing details (XML commands).
 * get-billing-info answers <billing-info> with the saved fields (card-holder, card-number masked to
 * its first and last four digits, card-type, street, city, state, zip, country, expire-year,
 * expire-month; never the CVV), empty when none is saved. update-billing-info (<billing-info> with
 * those fields and cvv) verifies the card (digits passing the Luhn check, an expiry not passed) and
 * saves it, answering <status>ok</status>, or a refusal with <errors><error code="606">..</error>
 * </errors>. Saving a card pays nothing: whether a charge goes through stays the billing's
 * (Store.paidBilling). Data: Store's billing details block.
 */
package stubs.server;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.Map;

final class BillingApi {

    private final Store store;

    BillingApi(Store store) {
        this.store = store;
    }

    void handle(String command, Store.Session session, Element root, StringBuilder out) {
        if ("update-billing-info".equals(command)) {
            update(session, root, out);
        } else {
            get(session, out);
        }
    }

    void get(Store.Session session, StringBuilder out) {
        out.append("<billing-info>");
        Map<String, String> saved = store.billingDetails.get(session.account.id);
        if (saved != null) {
            for (Map.Entry<String, String> field : saved.entrySet()) {
                String value = "card-number".equals(field.getKey()) ? mask(field.getValue()) : field.getValue();
                out.append(XmlCommands.element(field.getKey(), value));
            }
        }
        out.append("</billing-info>");
    }

    void update(Store.Session session, Element root, StringBuilder out) {
        Map<String, String> fields = new LinkedHashMap<>();
        NodeList infos = root.getElementsByTagName("billing-info");
        if (infos.getLength() > 0) {
            for (Node node = infos.item(0).getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    fields.put(node.getNodeName(), node.getTextContent().trim());
                }
            }
        }
        String number = fields.getOrDefault("card-number", "").replace("-", "").replace(" ", "");
        String error = null;
        if (!luhn(number)) {
            error = "The card could not be verified.";
        } else if (expired(fields.get("expire-year"), fields.get("expire-month"))) {
            error = "The card has expired.";
        }
        if (error != null) {
            out.append(XmlCommands.element("status", "error"))
                    .append("<errors><error code=\"606\">").append(XmlCommands.escape(error)).append("</error></errors>");
            return;
        }
        fields.put("card-number", number);
        fields.remove("cvv");
        store.billingDetails.put(session.account.id, fields);
        out.append(XmlCommands.element("status", "ok")).append("<errors/>");
    }

    private static String mask(String number) {
        return number.length() < 8 ? number : number.substring(0, 4) + "********" + number.substring(number.length() - 4);
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static boolean expired(String year, String month) {
        try {
            return YearMonth.of(Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.now(ZoneOffset.UTC));
        } catch (RuntimeException e) {
            return true;
        }
    }
}
