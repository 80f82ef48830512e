/*
 * Stand-in for the app's server: activating a library issue for offline reading and serving its
 * parts. GET "issues/activation?issue=<cid yyyyMMdd>&activationNumber=..&ClientNumber=.." (the
 * address ClientUrlBuilder completes) answers the SOAP-style ActivationResponse (namespace
 * http://tempuri.org/) that MyLibraryItemDownloader parses: StatusCode, the issue, LayoutVersion,
 * the pages, and one URL per part. Only a device of an account that ordered the issue (Store.orders)
 * is activated; any other gets StatusCode 1 and no URLs. GET "issues/part?activationNumber=..&
 * ClientNumber=..&issue=..&name=.." (the URLs carry the activation) serves only such a device (else
 * 403) a part built from the Store's issue: "issue" (pages and their articles as XML), "index" (the
 * articles' words), "thumbnails" and "zoom" (page sizes), "content" (the articles' text) and
 * "archive", the zip the reader opens offline: layout.xml (pages, articles and their boxes) and one
 * JSON per article, named by the article's long key.
 */
package stubs.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

final class DownloadsApi {

    private static final String NS = "http://tempuri.org/";

    private DownloadsApi() {
    }

    static boolean handles(String path) {
        String p = path.replaceAll("/+$", "").toLowerCase(Locale.ROOT);
        return p.equals("issues/activation") || p.equals("issues/part");
    }

    static AppServer.Response handle(AppServer server, AppServer.Request r) {
        Store.Issue issue = issue(server.store, r.query.get("issue"));
        if (issue == null) {
            return new AppServer.Response(404, "text/plain; charset=utf-8", "No issue " + r.query.get("issue"));
        }
        boolean granted = ordered(server.store, issue, r.query.get("activationNumber"), r.query.get("ClientNumber"));
        if (r.path.toLowerCase(Locale.ROOT).startsWith("issues/part")) {
            if (!granted) {
                return new AppServer.Response(403, "text/plain; charset=utf-8", "Not activated for " + issue.key());
            }
            if ("archive".equals(r.query.get("name"))) {
                AppServer.Response zip = new AppServer.Response(200, "application/zip", null);
                zip.bytes = archive(issue);
                return zip;
            }
            String part = part(issue, r.query.get("name"));
            return part == null
                    ? new AppServer.Response(404, "text/plain; charset=utf-8", "No part " + r.query.get("name"))
                    : new AppServer.Response(200, "application/octet-stream", part);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ActivationResponse xmlns=\"" + NS + "\">");
        xml.append("<StatusCode>").append(granted ? 0 : 1).append("</StatusCode>");
        if (granted) {
            xml.append("<Issue>").append(issue.key()).append("</Issue>");
            xml.append("<LayoutVersion>").append(issue.layoutVersion).append("</LayoutVersion>");
            // The parts' addresses carry the activation, so a part goes only to the device it was granted to.
            String base = server.url() + "/issues/part?activationNumber=" + URLEncoder.encode(r.query.getOrDefault("activationNumber", ""), StandardCharsets.UTF_8)
                    + "&ClientNumber=" + URLEncoder.encode(r.query.get("ClientNumber"), StandardCharsets.UTF_8)
                    + "&issue=" + URLEncoder.encode(issue.key(), StandardCharsets.UTF_8) + "&name=";
            urls(xml, "DownloadUrls", base + "content");
            urls(xml, "SmartLayoutUrls", base + "issue");
            urls(xml, "WordIndexUrls", base + "index");
            urls(xml, "ThumbnailUrlsByWidth", base + "thumbnails");
            urls(xml, "ThumbnailUrlsByHeight", base + "archive");
            urls(xml, "ZoomUrls", base + "zoom");
            xml.append("<DocumentInfo><IsRightToLeft>false</IsRightToLeft><Pages>");
            for (Store.Page page : issue.pages) {
                xml.append("<Page number=\"").append(page.number).append("\" name=\"").append(page.number).append("\" section=\"")
                        .append(escape(page.section)).append("\" width=\"").append(page.width).append("\" height=\"").append(page.height).append("\"/>");
            }
            xml.append("</Pages></DocumentInfo>");
        }
        xml.append("</ActivationResponse>");
        return new AppServer.Response(200, "text/xml; charset=utf-8", xml.toString());
    }

    private static void urls(StringBuilder xml, String name, String url) {
        xml.append('<').append(name).append("><Url>").append(escape(url)).append("</Url></").append(name).append('>');
    }

    /** The issue named by its key: the publication's cid, then the yyyyMMdd date. */
    private static Store.Issue issue(Store store, String key) {
        if (key == null || key.length() <= 8) {
            return null;
        }
        try {
            String cid = key.substring(0, key.length() - 8);
            return store.issue(cid, LocalDate.parse(key.substring(cid.length()), DateTimeFormatter.BASIC_ISO_DATE));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the device (its activation on an account, else its own device account) ordered issue. */
    private static boolean ordered(Store store, Store.Issue issue, String activationNumber, String clientNumber) {
        if (clientNumber == null) {
            return false;
        }
        for (Map.Entry<String, String> activation : store.activationNumbers.entrySet()) {
            if (activation.getKey().endsWith("/" + clientNumber) && activation.getValue().equals(activationNumber)) {
                long accountId = Long.parseLong(activation.getKey().substring(0, activation.getKey().indexOf('/')));
                if (store.orders.getOrDefault(accountId, java.util.List.of()).contains(issue.id)) {
                    return true;
                }
            }
        }
        Store.Account device = store.deviceAccounts.get(clientNumber);
        return device != null && store.owns(device, issue);
    }

    private static String part(Store.Issue issue, String name) {
        StringBuilder out = new StringBuilder();
        switch (name == null ? "" : name) {
            case "issue" -> {
                out.append("<issue id=\"").append(issue.key()).append("\">");
                for (Store.Page page : issue.pages) {
                    out.append("<page number=\"").append(page.number).append("\" section=\"").append(escape(page.section))
                            .append("\" width=\"").append(page.width).append("\" height=\"").append(page.height).append("\">");
                    for (Store.Article a : page.articles) {
                        out.append("<article id=\"").append(a.id).append("\"><title>").append(escape(a.title)).append("</title></article>");
                    }
                    out.append("</page>");
                }
                out.append("</issue>");
            }
            case "index" -> {
                TreeSet<String> words = new TreeSet<>();
                issue.pages.forEach(p -> p.articles.forEach(a -> words.addAll(java.util.Arrays.asList(a.title.toLowerCase(Locale.ROOT).split("\\W+")))));
                words.forEach(w -> out.append(w).append('\n'));
            }
            case "thumbnails", "zoom" -> issue.pages.forEach(p -> out.append(p.number).append(' ').append(p.width).append('x').append(p.height).append('\n'));
            case "content" -> issue.pages.forEach(p -> p.articles.forEach(a -> {
                out.append(a.title).append('\n');
                a.paragraphs.forEach(t -> out.append(t).append('\n'));
            }));
            default -> {
                return null;
            }
        }
        return out.toString();
    }

    /** The reader's offline archive, in the layout the app's IssueLayout parses. */
    private static byte[] archive(Store.Issue issue) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            StringBuilder layout = new StringBuilder("<issue ID=\"").append(issue.key()).append("\" title=\"")
                    .append(escape(issue.publication.name)).append("\" language=\"").append(issue.publication.language)
                    .append("\" version=\"").append(issue.layoutVersion).append("\">");
            for (Store.Page page : issue.pages) {
                layout.append("<page number=\"").append(page.number).append("\" name=\"").append(page.number)
                        .append("\" section=\"").append(escape(page.section)).append("\" width=\"").append(page.width)
                        .append("\" height=\"").append(page.height).append("\">");
                int top = 100;
                for (Store.Article a : page.articles) {
                    layout.append("<article id=\"").append(a.id).append("\" key=\"").append(a.id).append("\" longKey=\"a")
                            .append(a.id).append("\" section=\"").append(escape(page.section)).append("\"><rect>100 ")
                            .append(top).append(" 1000 300</rect></article>");
                    top += 400;
                }
                layout.append("</page>");
            }
            layout.append("</issue>");
            zip.putNextEntry(new java.util.zip.ZipEntry("layout.xml"));
            zip.write(layout.toString().getBytes(StandardCharsets.UTF_8));
            for (Store.Page page : issue.pages) {
                for (Store.Article a : page.articles) {
                    com.google.gson.JsonObject json = new com.google.gson.JsonObject();
                    json.addProperty("title", a.title);
                    com.google.gson.JsonArray blocks = new com.google.gson.JsonArray();
                    for (String text : a.paragraphs) {
                        com.google.gson.JsonObject block = new com.google.gson.JsonObject();
                        block.addProperty("text", text);
                        block.addProperty("type", "text");
                        blocks.add(block);
                    }
                    json.add("blocks", blocks);
                    zip.putNextEntry(new java.util.zip.ZipEntry("a" + a.id + ".json"));
                    zip.write(json.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
