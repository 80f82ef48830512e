/*
 * SAX end-of-element callback that hands the parsed page list from the page source to the issue
 * layout. It then either writes the source's page items to a file or reads them back from it. When
 * saving is false, each item becomes a JSON object string inside a JSON array written to the file.
 * When saving is true, the file is parsed and each item is attached as a hotspot of its page;
 * deferred items first pass through the app container's pageItemConfig.resolveDeferred.
 */
package app.issue;

import android.sax.EndElementListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import app.di2.AppContainer;
import files.FileUtils;
import logging.Logger2;
import app.issue.page.PageSource;
import org.json.JSONArray;

public final class PageDataSaver implements EndElementListener {
    public final boolean saving;
    public final File file;
    public final PageSource pageData;
    public final IssueLayout page;

    public PageDataSaver(IssueLayout page, PageSource pageData, boolean saving, File file) {
        this.page = page;
        this.pageData = pageData;
        this.saving = saving;
        this.file = file;
    }

    @Override
    public final void end() {
        // Ownership of the page list moves to the layout and is cleared on the source, so both
        // branches below reach pages through the layout.
        page.pages = pageData.pages;
        pageData.pages = null;

        if (!saving) {
            // With a null or empty item list, no file is written.
            if (pageData.pageItems == null || pageData.pageItems.size() <= 0) {
                return;
            }

            JSONArray jsonArray = new JSONArray();
            for (PageItem pi : (LinkedList<PageItem>) pageData.pageItems) {
                JsonObject json = new JsonObject();
                json.addProperty("page_number", Integer.valueOf(pi.pageNumber));
                LayoutRect layout = pi.layout;
                json.addProperty("layout_rect", layout.left + " " + layout.top + " " + layout.width + " " + layout.height);
                String xmlPrefix = pi.xmlPrefix;
                if (xmlPrefix != null) {
                    json.addProperty("xml_prefix", xmlPrefix);
                }
                String thumbnail = pi.thumbnail;
                if (thumbnail != null) {
                    json.addProperty("thumbnail", thumbnail);
                }
                String videoUrl = pi.videoUrl;
                if (videoUrl != null) {
                    json.addProperty("video_url", videoUrl);
                }
                String webViewUrl = pi.webViewUrl;
                if (webViewUrl != null) {
                    json.addProperty("web_view_url", webViewUrl);
                }
                // The media type is stored by ordinal, so reordering that enum would change what
                // stored files mean when they are read back.
                json.addProperty("media_type", Integer.valueOf(pi.mediaType.ordinal()));
                if (pi.galleryLinks != null) {
                    JsonArray links = new JsonArray();
                    for (String link : pi.galleryLinks) {
                        links.add(link);
                    }
                    json.add("gallery_links", links);
                }
                // Each entry is the object's JSON text, so the array holds strings, and the
                // reading branch parses every element twice.
                jsonArray.put(json.toString());
            }
            FileUtils.writeText(this.file, jsonArray.toString());

        } else {
            try {
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(FileUtils.readText(new FileInputStream(this.file)).toString()).getAsJsonArray();
                for (JsonElement el : jsonArray) {
                    PageItem pi = new PageItem(parser.parse(el.getAsString()).getAsJsonObject());
                    // Page numbers are 1-based, so item page 1 goes to index 0. A number beyond
                    // the list throws; the catch below logs it, and the items after it are not
                    // read.
                    Page p = (Page) page.pages.get(pi.pageNumber-1);
                    if (p.hotspots == null) {
                        p.hotspots = new ArrayList<>();
                    }

                    if (pi.isDeferred()) {
                        p.hotspots.add(AppContainer.getInstance().pageItemConfig.resolveDeferred(pi));
                    } else {
                        p.hotspots.add(pi);
                    }
                }
            } catch (Exception e) {
                Logger2.log(e);
            }
        }

    }
}
