/*
 * Stand-in for the app's server: the XML commands. ApiRequest posts
 * `<request command="get-config" service="arkansas" token="..">body</request>` to <url>/<command>;
 * the answer is a `<response>` document whose children the app's SAX listeners read, or
 * `<response><error code="N">text</error></response>` (201: the account's device limit).
 * Every answer is built from the Store; registrations, unregistrations and sign-ups change it.
 */
package stubs.server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

final class XmlCommands {

    /** The error codes the stand-in answers with. */
    static final int UNKNOWN_COMMAND = 1;
    static final int BAD_REQUEST = 2;
    static final int NOT_AUTHORIZED = 100;
    static final int BAD_CREDENTIALS = 102;
    static final int ACCOUNT_EXISTS = 103;
    static final int DEVICE_LIMIT = 201;

    private final AppServer server;
    private final Store store;

    XmlCommands(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** A command's failure, answered as an error element. */
    private static final class Failure extends RuntimeException {
        final int code;
        // Elements answered beside the error (a full account's devices).
        String details = "";

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    AppServer.Response handle(AppServer.Request request) {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(request.body)));
            root = document.getDocumentElement();
        } catch (Exception e) {
            return answer(error(BAD_REQUEST, "Malformed request: " + e.getMessage()));
        }
        String command = root.getAttribute("command");
        if (command.isEmpty()) {
            command = request.path;
        }
        Store.Session session = store.session(emptyToNull(root.getAttribute("token")));
        StringBuilder out = new StringBuilder();
        try {
            switch (command) {
                case "get-config" -> getConfig(out);
                case "universal-register" -> register(root, out);
                case "sign-up", "register-account" -> signUp(root, out);
                case "unregister" -> unregister(root, session, out);
                case "get-activations" -> getActivations(requireSession(session), out);
                case "get-images-url" -> out.append(element("images-url", server.url() + "/images/"));
                case "get-thumbnail-urls" -> out.append(element("thumbnail-url", server.url() + "/thumbnails"));
                case "get-titles" -> CatalogApi.titles(store, session, out);
                case "get-titles-view" -> getTitles(out);
                case "get-latest-issues" -> getLatestIssues(root, out);
                case "get-issue-dates" -> getIssueDates(root, out);
                case "get-multiple-issue-dates" -> getMultipleIssueDates(root, out);
                case "get-user-profile" -> getUserProfile(requireSession(session), out);
                // No ads.
                case "get-bundles" -> new PurchasesApi(store).bundles(out);
                case "purchase-bundle" -> new PurchasesApi(store).purchase(requireSession(session), root, out);
                case "get-billing-info", "update-billing-info" -> new BillingApi(store).handle(command, requireSession(session), root, out);
                case "get-active-user-bundles" -> new PurchasesApi(store).userBundles(requireSession(session), out);
                case "get-ad-splash-screen", "get-ad-plastic-bag" -> out.append("<ads/>");
                case "process-inapp-purchases" -> new StorePurchasesApi(store).process(requireSession(session), root, out);
                default -> throw new Failure(UNKNOWN_COMMAND, "Unknown command " + command);
            }
        } catch (Failure f) {
            return answer(error(f.code, f.getMessage()) + f.details);
        }
        return answer(out.toString());
    }

    private static AppServer.Response answer(String content) {
        return new AppServer.Response(200, "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><response>" + content + "</response>");
    }

    private static String error(int code, String text) {
        return "<error code=\"" + code + "\">" + escape(text) + "</error>";
    }

    private static Store.Session requireSession(Store.Session session) {
        if (session == null) {
            throw new Failure(NOT_AUTHORIZED, "Not authorized");
        }
        return session;
    }

    // get-config: the service's settings as <string name="..">value</string>.
    private void getConfig(StringBuilder out) {
        for (Map.Entry<String, String> entry : store.config.entrySet()) {
            out.append("<string name=\"").append(escape(entry.getKey())).append("\">")
                    .append(escape(entry.getValue())).append("</string>");
        }
    }

    /**
     * universal-register: without a user name the device registers on its own (an anonymous
     * account per client number); with one, the user name and password (activation-number) must
     * match an account, which then gains this device unless it already holds DEVICE_LIMIT others; a
     * user name that is a key an external provider issued (Store.providerKeys) signs in its account.
     * With credentials but no service-name it is the sign-in's lookup: the credentials are checked
     * and the account's service named, and the device is activated only by the registration that
     * names the service.
     */
    private void register(Element root, StringBuilder out) {
        Element auth = child(root, "authentication");
        String serviceName = orDefault(text(root, "service-name"), Store.SERVICE_NAME);
        String userName = auth == null ? null : text(auth, "user-name");
        String password = auth == null ? null : text(auth, "activation-number");
        String clientNumber = auth == null ? null : text(auth, "client-number");
        String deviceName = orDefault(auth == null ? null : text(auth, "device-username"), "Android device");
        if (clientNumber == null) {
            clientNumber = String.valueOf(store.nextId());
        }
        Store.Account account;
        if (userName == null) {
            account = store.deviceAccounts.get(clientNumber);
            if (account == null) {
                account = new Store.Account(store.nextId(), null, null, true);
                store.deviceAccounts.put(clientNumber, account);
            }
        } else if (store.providerKeys.containsKey(userName)) { // a provider's key signs in its account
            account = store.accounts.get(store.providerKeys.get(userName));
        } else {
            account = store.accounts.get(userName.toLowerCase(Locale.ROOT));
            if (account == null || !account.password.equals(password)) {
                throw new Failure(BAD_CREDENTIALS, "Invalid user name or password");
            }
        }
        if (userName != null && text(root, "service-name") == null) {
            out.append("<service-name display-name=\"Arkansas Reader\">").append(escape(account.service)).append("</service-name>");
            return;
        }
        activate(account, clientNumber, deviceName);
        Store.Session session = store.newSession(account, clientNumber);
        serviceAnswer(out, serviceName, account, session);
    }

    private void activate(Store.Account account, String clientNumber, String deviceName) {
        long now = System.currentTimeMillis() / 1000L;
        Store.Device device = account.devices.get(clientNumber);
        if (device == null) {
            if (!account.anonymous && account.devices.size() >= Store.DEVICE_LIMIT) {
                Failure full = new Failure(DEVICE_LIMIT, "This account is already used on " + Store.DEVICE_LIMIT
                        + " devices. Remove one to use it here.");
                // The devices holding the slots, with the activation numbers that free them.
                StringBuilder holders = new StringBuilder();
                activations(account, holders);
                full.details = holders.toString();
                throw full;
            }
            account.devices.put(clientNumber, new Store.Device(clientNumber, deviceName, now));
            store.activationNumbers.put(account.id + "/" + clientNumber, String.valueOf(store.nextId()));
        } else {
            device.lastActiveAt = now;
        }
    }

    // The fields DeviceAuthorizationManager reads from a registration answer.
    private void serviceAnswer(StringBuilder out, String serviceName, Store.Account account, Store.Session session) {
        out.append("<service-name display-name=\"Arkansas Reader\">").append(escape(serviceName)).append("</service-name>")
                .append(element("service-id", String.valueOf(store.serviceId(serviceName))))
                .append(element("service-url", server.url()))
                .append(element("token", session.token))
                .append(element("account-id", String.valueOf(account.id)))
                .append(element("user-id", String.valueOf(account.id)))
                .append(element("client-number", session.clientNumber))
                .append(element("internal-name", serviceName));
        out.append(element("activation-number", store.activationNumber(account, session.clientNumber)));
        if (!account.anonymous) {
            out.append(element("user-name", account.userName));
        }
        // A user's account with no password of its own (an external identity signed it in) lacks
        // profile data: the app is asked to complete it.
        if (!account.anonymous && account.password == null) {
            out.append(element("needs-profile-update", "true"));
        }
    }

    /**
     * sign-up / register-account: a new account from the form fields (email or user-name, and
     * password), signed in on the device that sent it.
     */
    private void signUp(Element root, StringBuilder out) {
        Element auth = child(root, "authentication");
        if (auth == null) {
            throw new Failure(BAD_REQUEST, "No authentication element");
        }
        String userName = orDefault(text(auth, "email"), text(auth, "user-name"));
        String password = orDefault(text(auth, "password"), null);
        if (userName == null || password == null) {
            throw new Failure(BAD_REQUEST, "An email and a password are required");
        }
        if (store.accounts.containsKey(userName.toLowerCase(Locale.ROOT))) {
            throw new Failure(ACCOUNT_EXISTS, "An account with this email already exists");
        }
        Store.Account account = new Store.Account(store.nextId(), userName, password, false);
        String nickname = text(auth, "nickname");
        if (nickname != null) {
            account.nickname = nickname;
        }
        store.accounts.put(userName.toLowerCase(Locale.ROOT), account);
        String clientNumber = orDefault(text(auth, "client-number"), String.valueOf(store.nextId()));
        activate(account, clientNumber, orDefault(text(auth, "device-username"), "Android device"));
        serviceAnswer(out, Store.SERVICE_NAME, account, store.newSession(account, clientNumber));
    }

    /**
     * unregister: frees the device's slot (client-number) on the account named by user-name, whose
     * password (or that activation's own number) must match unless the request's token is that
     * account's; the device's tokens end.
     */
    private void unregister(Element root, Store.Session session, StringBuilder out) {
        Element auth = child(root, "authentication");
        String userName = auth == null ? null : text(auth, "user-name");
        String password = auth == null ? null : text(auth, "activation-number");
        String clientNumber = auth == null ? null : text(auth, "client-number");
        Store.Account account = userName == null ? null : store.accounts.get(userName.toLowerCase(Locale.ROOT));
        if (account == null && session != null) {
            account = session.account;
        }
        if (account == null) {
            throw new Failure(BAD_CREDENTIALS, "Unknown account");
        }
        boolean ownToken = session != null && session.account == account;
        if (!ownToken && (password == null || !password.equals(account.password)
                && !password.equals(store.activationNumber(account, clientNumber)))) {
            throw new Failure(BAD_CREDENTIALS, "Invalid user name or password");
        }
        if (clientNumber == null && session != null) {
            clientNumber = session.clientNumber;
        }
        if (clientNumber == null || account.devices.remove(clientNumber) == null) {
            throw new Failure(BAD_REQUEST, "The device is not registered on this account");
        }
        store.dropSessions(account, clientNumber);
        store.activationNumbers.remove(account.id + "/" + clientNumber);
        out.append(element("result", "ok")).append(element("devices", String.valueOf(account.devices.size())));
    }

    // get-activations: one element per device, the attributes AccountDeviceParser reads.
    private void getActivations(Store.Session session, StringBuilder out) {
        activations(session.account, out);
    }

    private void activations(Store.Account account, StringBuilder out) {
        for (Store.Device device : account.devices.values()) {
            out.append("<activation activation-number=\"").append(escape(store.activationNumber(account, device.clientNumber)))
                    .append("\" client-number=\"").append(escape(device.clientNumber))
                    .append("\" client-name=\"").append(escape(device.name))
                    .append("\" last-active-at=\"").append(device.lastActiveAt)
                    .append("\" created-at=\"").append(device.createdAt).append("\"/>");
        }
    }

    /**
     * get-titles / get-titles-view: the catalogue as a tree; categories (name, display-name, slug,
     * id, order, as CategoryTreeBuilder reads them) hold their publications.
     */
    private void getTitles(StringBuilder out) {
        Set<String> categories = new LinkedHashSet<>();
        for (Store.Publication publication : store.publications.values()) {
            categories.add(publication.category);
        }
        out.append("<categories>");
        int order = 0;
        for (String category : categories) {
            String slug = category.toLowerCase(Locale.ROOT);
            out.append("<category name=\"").append(escape(category)).append("\" display-name=\"").append(escape(category))
                    .append("\" slug=\"").append(slug).append("\" id=\"").append(slug).append("\" order=\"").append(order++).append("\">");
            for (Store.Publication publication : store.publications.values()) {
                if (publication.category.equals(category)) {
                    title(out, publication);
                }
            }
            out.append("</category>");
        }
        out.append("</categories>");
    }

    private static void title(StringBuilder out, Store.Publication p) {
        Store.Issue latest = p.latest();
        out.append("<title cid=\"").append(p.cid).append("\" id=\"").append(p.id)
                .append("\" name=\"").append(escape(p.name)).append("\" slug=\"").append(p.slug)
                .append("\" country=\"").append(p.country).append("\" language=\"").append(p.language)
                .append("\" is-free=\"").append(p.free ? 1 : 0).append("\" is-right-to-left=\"0\"")
                .append(" issue-date-from=\"").append(p.issues.get(p.issues.size() - 1).date)
                .append("\" issue-date-to=\"").append(latest.date)
                .append("\" issue-version=\"").append(latest.version)
                .append("\" layout-version=\"").append(latest.layoutVersion)
                .append("\" expunge-version=\"").append(latest.id).append("\"/>");
    }

    /**
     * get-latest-issues: the latest issue of each publication asked for (CIDs, a comma list; all
     * of them without it), as the catalogue's IssueParser reads it: date, activation time, versions
     * and the first page's size.
     */
    private void getLatestIssues(Element root, StringBuilder out) {
        String cids = text(root, "CIDs");
        Set<String> wanted = new LinkedHashSet<>();
        if (cids != null) {
            for (String cid : cids.split(",")) {
                wanted.add(cid.trim().toLowerCase(Locale.ROOT));
            }
        }
        out.append("<cids>");
        for (Store.Publication publication : store.publications.values()) {
            Store.Issue latest = publication.latest();
            if (latest == null || (!wanted.isEmpty() && !wanted.contains(publication.cid))) {
                continue;
            }
            Store.Page first = latest.pages.isEmpty() ? null : latest.pages.get(0);
            out.append("<cid cid=\"").append(publication.cid).append("\" date=\"").append(latest.date)
                    .append("\" activated=\"").append(latest.date).append(" 00:00:00")
                    .append("\" issue-version=\"").append(latest.version)
                    .append("\" layout-version=\"").append(latest.layoutVersion)
                    .append("\" expunge-version=\"").append(latest.id).append('"');
            if (first != null) {
                out.append(" width=\"").append(first.width).append("\" height=\"").append(first.height).append('"');
            }
            out.append("/>");
        }
        out.append("</cids>");
    }

    /**
     * get-issue-dates: the dates of one publication (CID), newest first, none after end-date, at
     * most limit; each date carries what IssueRequests.applyExpungeInfo reads.
     */
    private void getIssueDates(Element root, StringBuilder out) {
        String cid = text(root, "CID");
        Store.Publication publication = cid == null ? null : store.publications.get(cid.toLowerCase(Locale.ROOT));
        if (publication == null) {
            throw new Failure(BAD_REQUEST, "Unknown publication " + cid);
        }
        LocalDate end = date(text(root, "end-date"));
        int limit = integer(text(root, "limit"), Integer.MAX_VALUE);
        dates(out, publication, end, 0, limit);
    }

    // get-multiple-issue-dates: the same for a comma list (CIDs), paged by skip and page-size.
    private void getMultipleIssueDates(Element root, StringBuilder out) {
        String cids = orDefault(text(root, "CIDs"), text(root, "CID"));
        if (cids == null) {
            throw new Failure(BAD_REQUEST, "No CIDs");
        }
        int skip = integer(text(root, "skip"), 0);
        int pageSize = integer(text(root, "page-size"), Integer.MAX_VALUE);
        for (String cid : cids.split(",")) {
            Store.Publication publication = store.publications.get(cid.trim().toLowerCase(Locale.ROOT));
            if (publication != null) {
                dates(out, publication, null, skip, pageSize);
            }
        }
    }

    private static void dates(StringBuilder out, Store.Publication publication, LocalDate end, int skip, int limit) {
        List<Store.Issue> selected = new ArrayList<>();
        for (Store.Issue issue : publication.issues) {
            if (end == null || !issue.date.isAfter(end)) {
                selected.add(issue);
            }
        }
        int to = (int) Math.min(selected.size(), (long) skip + limit);
        for (Store.Issue issue : selected.subList(Math.min(skip, to), to)) {
            out.append("<date cid=\"").append(publication.cid).append("\" issue-id=\"").append(issue.id)
                    .append("\" issue-version=\"").append(issue.version)
                    .append("\" layout-version=\"").append(issue.layoutVersion)
                    .append("\" expunge-id=\"").append(issue.id).append("\">")
                    .append(issue.date).append("</date>");
        }
    }

    // get-user-profile: what UserProfileRepository reads, for the token's account.
    private void getUserProfile(Store.Session session, StringBuilder out) {
        Store.Account account = session.account;
        out.append("<account-status show-print-subscriber-phone=\"0\" print-subscriber-phone-name=\"\" is-unlimited-account=\"0\"")
                .append(" anonymous=\"").append(account.anonymous ? 1 : 0).append("\"")
                .append(subscriptionAttributes(account)).append("/>")
                .append(element("account-number", String.valueOf(account.id)))
                .append(element("user-name", orDefault(account.userName, "")))
                .append(element("display-name", orDefault(account.nickname, "")))
                .append(element("devices", String.valueOf(account.devices.size())));
    }

    // The account's current subscription (its latest one not cancelled), as account-status
    // attributes: plan, id and status 1; none gives status 0 and no plan.
    private String subscriptionAttributes(Store.Account account) {
        Store.Subscription current = null;
        for (Store.Subscription subscription : server.store.subscriptionsOf(account)) {
            if (!subscription.cancelled) {
                current = subscription;
            }
        }
        if (current == null) {
            return " subscription-status=\"0\"";
        }
        return " subscription-status=\"1\" subscription-plan=\"" + escape(current.plan)
                + "\" subscription-id=\"" + current.id + "\"";
    }

    // XML helpers.

    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /** The trimmed text of parent's child name; null when absent, empty or the literal "null". */
    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        return element == null ? null : emptyToNull(element.getTextContent().trim());
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }

    private static String orDefault(String value, String fallback) {
        return value != null ? value : fallback;
    }

    private static int integer(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static LocalDate date(String value) {
        try {
            return value == null ? null : LocalDate.parse(value);
        } catch (DateTimeParseException e) {
            throw new Failure(BAD_REQUEST, "Bad date " + value);
        }
    }

    static String element(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
