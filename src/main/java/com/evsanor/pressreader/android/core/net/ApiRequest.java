package com.evsanor.pressreader.android.core.net;

import android.net.Uri;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.InvalidResponseException;
import com.evsanor.pressreader.android.core.net.exception.JsonException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import app.common.DeviceInfo;
import io.reactivex.Single;
import timber.log.Timber;
import xml.XmlNode;

/**
 * A request to the app's server, in one of two forms.
 * <ul>
 * <li>A command, {@code new ApiRequest("get-config", false)}: body (or message) is posted as XML
 * inside {@code <request command="...">}, and the answer, a {@code <response>} document, is
 * parsed through the listeners the caller set on root; with the second argument set it is also
 * kept whole as an XmlNode tree in result. execute(service, url) runs it on the calling
 * thread.</li>
 * <li>A REST call, {@code new ApiRequest(service, "catalog/publications")}: a path on the
 * service's server with query parameters; execute(), get() and post() return a Single of the
 * parsed JSON, run when subscribed.</li>
 * </ul>
 * A command's error comes back as {@code <error code="N">text</error>} under the response and is
 * thrown as a ResponseException (DeviceLimitException for code 201).
 */
public class ApiRequest {

    private static final String TAG = "REST API";

    public static NetworkClient client = new HttpConnectionClient();
    // Server URL by server mode; the current mode's server serves services that name no server
    // of their own.
    public static final Map<String, String> servers = new LinkedHashMap<>();
    public static String serverMode = "Productive";
    private static final String DEFAULT_MODE = "Productive";
    // The device the requests come from; AppContainer sets it at start-up, before any request.
    public static DeviceInfo deviceInfo;

    // Parameters the server declared, shared by all requests; adds lock on the list.
    public static final LinkedList<Parameter> parameters = new LinkedList<>();

    private static final AtomicInteger counter = new AtomicInteger();

    public static final serialization.Serializer serializer = new serialization.Serializer();

    /** A named parameter the server declared. */
    public static class Parameter {
        public String name;

        public void setName(String name) {
            this.name = name;
        }
    }

    /** Collects an element's text while a response is parsed. */
    public static class Holder {
        public String text;
    }

    // Log tag of this request, so its request and response lines can be matched.
    public final String tag;

    // Command form.
    public final String command;
    public final boolean buildTree;
    public final RootElement root = new RootElement("response");
    public final Element response = root;
    public String message;
    public boolean cached = true;
    public boolean cacheable = true;
    public boolean secure;
    public XmlNode result;
    // Filled by the caller's parse listeners from answers that carry a single value or count.
    public String text;
    public String label;
    public int count;
    /** The account's devices a get-activations response lists (DeviceListener adds, RequestResetListener clears). */
    public final java.util.List<com.evsanor.pressreader.android.devicemanagement.model.AccountDevice> devices = new java.util.ArrayList<>();

    // REST form.
    public final Service service;
    private final String path;
    public final Uri.Builder uriBuilder;
    public String accountId;
    public boolean requiresAuth;
    public boolean tolerateNotFound;
    public boolean useCustomHeaders = true;
    public boolean useCache = true;
    // Marks a request for an issue's own versioned content (activation's layout URLs); those
    // callers also turn useCache off so the newest version is fetched.
    public boolean publicationVersion;

    public String method = "GET";
    public String body;
    public String contentType = "application/json; charset=UTF-8";
    public volatile boolean prepared;
    public volatile Exception error;

    public ApiRequest(String command, boolean buildTree) {
        this.tag = "#" + counter.incrementAndGet() + " " + command;
        this.command = command;
        this.buildTree = buildTree;
        this.service = null;
        this.path = null;
        this.uriBuilder = new Uri.Builder();
        this.method = "POST";
        this.contentType = "text/xml; charset=UTF-8";
    }

    public ApiRequest(Service service, String path) {
        this.tag = "#" + counter.incrementAndGet() + " " + path;
        this.command = null;
        this.buildTree = false;
        this.service = service;
        this.path = path;
        // Holds only the query; the server part is resolved when the request is sent, so a
        // change of server mode reaches requests built earlier.
        this.uriBuilder = new Uri.Builder();
        this.accountId = service != null && service.accountId != 0L ? String.valueOf(service.accountId) : null;
    }

    /** A REST call to a full URL, e.g. one the server sent. */
    public ApiRequest(Service service, Uri uri) {
        this.tag = "#" + counter.incrementAndGet() + " " + uri.getPath();
        this.command = null;
        this.buildTree = false;
        this.service = service;
        this.path = null;
        this.uriBuilder = uri.buildUpon();
    }

    public static void setServerMode(String mode) {
        serverMode = mode;
    }

    /** The server modes the app knows, the default one first. */
    public static String[] getServiceList() {
        return servers.keySet().toArray(new String[0]);
    }

    /** The Accept-Language value for a locale, e.g. "fr-CA,fr;q=0.9". */
    public static String getAcceptLanguage(Locale locale) {
        String tag = locale.toLanguageTag();
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language) || tag.equals(language)) {
            return tag;
        }
        return tag + "," + language + ";q=0.9";
    }

    /** The body of an error response, or "" when there is none. */
    public static String readErrorBody(HttpURLConnection connection) {
        InputStream stream = connection.getErrorStream();
        if (stream == null) {
            return "";
        }
        try {
            return new String(readAll(stream), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The base URL requests for a service go to: its own server, or else the server of the
     * current mode. The test modes are paths on the default server's host.
     */
    public static String serverUrl(Service service) {
        if (service != null && !TextUtils.isEmpty(service.url)) {
            return service.url;
        }
        String server = servers.get(serverMode);
        if (server == null) {
            server = servers.get(DEFAULT_MODE);
        }
        if (server == null || server.contains("://")) {
            return server;
        }
        String main = servers.get(DEFAULT_MODE);
        if (main == null) {
            return null;
        }
        try {
            return new URI(main).resolve("/" + server).toString();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    private static String join(String base, String path) {
        String left = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        String right = path.startsWith("/") ? path.substring(1) : path;
        return left + "/" + right;
    }

    public void addParam(String name, String value) {
        uriBuilder.appendQueryParameter(name, value == null ? "" : value);
    }

    public void addParameter(String name, String value) {
        addParam(name, value);
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** A JSON body, sent as its text. */
    public void setBody(com.google.gson.JsonElement body) {
        setBody(body.toString());
    }

    /** The URL of a REST call, or "" when no server is known for it. */
    public String buildUrl() {
        Uri.Builder builder;
        if (path == null) {
            builder = Uri.parse(uriBuilder.build().toString()).buildUpon();
        } else {
            String base = serverUrl(service);
            if (TextUtils.isEmpty(base)) {
                return "";
            }
            builder = Uri.parse(join(base, path)).buildUpon();
            String query = uriBuilder.build().getEncodedQuery();
            if (!TextUtils.isEmpty(query)) {
                builder.encodedQuery(query);
            }
        }
        if (accountId != null) {
            builder.appendQueryParameter("accountId", accountId);
        }
        return builder.build().toString();
    }

    /** Adds the service's credentials; the server finds the account from the token. */
    public void applyHeaders(HttpURLConnection connection) {
        if (service != null && !TextUtils.isEmpty(service.token)) {
            connection.setRequestProperty("Authorization", "Bearer " + service.token);
        }
    }

    // Kotlin callers set these as properties (isUseCache = false).
    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isPublicationVersion() {
        return publicationVersion;
    }

    public void setPublicationVersion(boolean publicationVersion) {
        this.publicationVersion = publicationVersion;
    }

    /** Sends the REST call with its method when subscribed. */
    public Single<JsonElement> execute() {
        return Single.fromCallable(this::call);
    }

    public Single<JsonElement> get() {
        method = "GET";
        return execute();
    }

    public Single<JsonElement> post() {
        method = "POST";
        return execute();
    }

    public Single<JsonElement> build() {
        return execute();
    }

    public Single<JsonElement> asSingle() {
        return execute();
    }

    public Single<JsonElement> toRequest() {
        return execute();
    }

    /**
     * The REST exchange. Failures are also left in error. A 2xx without a body, and a tolerated
     * 404, give JsonNull, so subscribers never get null.
     */
    private JsonElement call() throws Exception {
        error = null;
        try {
            if (requiresAuth && (service == null || TextUtils.isEmpty(service.token))) {
                throw new ResponseException("Not authorized", HttpURLConnection.HTTP_UNAUTHORIZED);
            }
            String url = buildUrl();
            if (TextUtils.isEmpty(url)) {
                return JsonNull.INSTANCE;
            }
            HttpURLConnection connection = client.open(url);
            try {
                connection.setUseCaches(useCache);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Accept-Language", getAcceptLanguage(Locale.getDefault()));
                boolean hasBody = !TextUtils.isEmpty(body);
                // A body cannot go with GET; such a request is sent as POST.
                connection.setRequestMethod(hasBody && "GET".equals(method) ? "POST" : method);
                if (useCustomHeaders) {
                    applyHeaders(connection);
                }
                if (hasBody) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                Timber.tag(TAG).d("%s [RQ]: %s %s\n%s", tag, method, url, body);
                prepared = true;

                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                        return JsonNull.INSTANCE;
                    }
                    String text;
                    try (InputStream in = connection.getInputStream()) {
                        text = new String(readAll(in), StandardCharsets.UTF_8);
                    }
                    Timber.tag(TAG).d("%s [RS]: Code:%d\n%s", tag, code, text);
                    if (text.trim().isEmpty()) {
                        return JsonNull.INSTANCE;
                    }
                    try {
                        return JsonParser.parseString(text);
                    } catch (JsonParseException e) {
                        throw new InvalidResponseException("Response of " + tag + " is not JSON", e);
                    }
                }
                String errorBody = readErrorBody(connection);
                if (code == HttpURLConnection.HTTP_NOT_FOUND && tolerateNotFound) {
                    Timber.tag(TAG).d("%s [RS]: Code:%d\n%s", tag, code, errorBody);
                    return JsonNull.INSTANCE;
                }
                Timber.tag(TAG).w("%s [RS]: Code:%d\n%s", tag, code, errorBody);
                throw new JsonException(errorBody, code);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            error = e;
            throw e;
        }
    }

    /**
     * Sends the command to customUrl, or else to the service's server, and parses the answer
     * into the root listeners (or result) before returning. Connection failures are thrown as
     * the IOException they are, unreadable answers as InvalidResponseException, server errors as
     * ResponseException; the callers declare none of them, so they are not declared here.
     */
    public void execute(Service service, String customUrl) {
        try {
            send(service, customUrl);
        } catch (IOException | InvalidResponseException e) {
            error = e;
            throw ApiRequest.<RuntimeException>rethrow(e);
        } catch (RuntimeException e) {
            error = e;
            throw e;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable e) throws E {
        throw (E) e;
    }

    private void send(Service service, String customUrl) throws IOException, InvalidResponseException {
        String base = !TextUtils.isEmpty(customUrl) ? customUrl : serverUrl(service);
        if (TextUtils.isEmpty(base)) {
            throw new IOException("No server for " + command);
        }
        String url = join(base, command);
        if (secure && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<request command=\"").append(TextUtils.htmlEncode(command)).append('"');
        if (service != null && service.name != null) {
            xml.append(" service=\"").append(TextUtils.htmlEncode(service.name)).append('"');
        }
        if (service != null && !TextUtils.isEmpty(service.token)) {
            xml.append(" token=\"").append(TextUtils.htmlEncode(service.token)).append('"');
        }
        xml.append('>');
        if (body != null) {
            xml.append(body);
        } else if (message != null) {
            xml.append(message);
        }
        xml.append("</request>");

        HttpURLConnection connection = client.open(url);
        byte[] answer;
        try {
            connection.setUseCaches(cached && cacheable);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept-Language", getAcceptLanguage(Locale.getDefault()));
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            }
            Timber.tag(TAG).d("%s [RQ]: %s", tag, url);
            prepared = true;

            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                String errorBody = readErrorBody(connection);
                Timber.tag(TAG).w("%s [RS]: Code:%d\n%s", tag, code, errorBody);
                throw new ResponseException(errorBody, code);
            }
            try (InputStream in = connection.getInputStream()) {
                answer = readAll(in);
            }
        } finally {
            connection.disconnect();
        }

        ResponseHandler watcher = new ResponseHandler(root.getContentHandler(), buildTree);
        try {
            // The platform's SAX parser rather than android.util.Xml, whose native parser is
            // missing where the app runs on the JVM.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(watcher);
            reader.parse(new InputSource(new ByteArrayInputStream(answer)));
        } catch (SAXException | ParserConfigurationException e) {
            throw new InvalidResponseException("Response of " + command + " is not a response document", e);
        }
        result = watcher.tree;
        if (watcher.code != null) {
            int errorCode;
            try {
                errorCode = Integer.parseInt(watcher.code.trim());
            } catch (NumberFormatException e) {
                errorCode = 0;
            }
            String text = watcher.text.toString().trim();
            throw errorCode == DeviceLimitException.CODE
                    ? new DeviceLimitException(text)
                    : new ResponseException(text, errorCode);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Passes the parse on to the caller's listeners, picks out an {@code <error>} directly under
     * the response and, when asked, builds the tree. It watches the events itself, because a
     * listener set on the root's "error" child would clash with one the caller set there.
     */
    private static final class ResponseHandler implements ContentHandler {
        private final ContentHandler target;
        private final boolean buildTree;
        private final ArrayDeque<XmlNode> open = new ArrayDeque<>();
        private final StringBuilder nodeText = new StringBuilder();
        private int depth;
        private boolean inError;
        String code;
        final StringBuilder text = new StringBuilder();
        XmlNode tree;

        ResponseHandler(ContentHandler target, boolean buildTree) {
            this.target = target;
            this.buildTree = buildTree;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            depth++;
            if (depth == 2 && "error".equals(localName)) {
                inError = true;
                String value = atts.getValue("code");
                code = value == null ? "0" : value;
            }
            if (buildTree) {
                XmlNode node = new XmlNode(localName);
                for (int i = 0; i < atts.getLength(); i++) {
                    node.setAttribute(atts.getLocalName(i), atts.getValue(i));
                }
                if (open.isEmpty()) {
                    tree = node;
                } else {
                    open.peek().children.add(node);
                }
                open.push(node);
                nodeText.setLength(0);
            }
            target.startElement(uri, localName, qName, atts);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (depth == 2) {
                inError = false;
            }
            depth--;
            if (buildTree) {
                // Only text directly before the closing tag is kept, as for a leaf element.
                XmlNode node = open.pop();
                if (node.children.isEmpty()) {
                    node.text = nodeText.toString();
                }
                nodeText.setLength(0);
            }
            target.endElement(uri, localName, qName);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (inError) {
                text.append(ch, start, length);
            }
            if (buildTree) {
                nodeText.append(ch, start, length);
            }
            target.characters(ch, start, length);
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            target.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            target.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            target.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            target.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            target.endPrefixMapping(prefix);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            target.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            this.target.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            target.skippedEntity(name);
        }
    }
}
