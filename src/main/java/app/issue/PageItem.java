package app.issue;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A media spot on a page (video, audio, gallery, web view). PageDataSaver stores them as JSON
 * under the keys read here, so the constructor is the reverse of that writer.
 */
public class PageItem {

    /** Stored by ordinal: append new kinds at the end only. */
    public enum MediaType {
        image, video, audio, gallery, webView
    }

    public int pageNumber;
    public LayoutRect layout;
    public String xmlPrefix;
    public String thumbnail;
    public String videoUrl;
    public String webViewUrl;
    public MediaType mediaType = MediaType.image;
    public List<String> galleryLinks;

    public PageItem() {
    }

    public PageItem(JsonObject json) {
        pageNumber = json.get("page_number").getAsInt();
        layout = LayoutRect.parse(json.get("layout_rect").getAsString());
        xmlPrefix = string(json, "xml_prefix");
        thumbnail = string(json, "thumbnail");
        videoUrl = string(json, "video_url");
        webViewUrl = string(json, "web_view_url");
        JsonElement type = json.get("media_type");
        if (type != null && !type.isJsonNull()) {
            int ordinal = type.getAsInt();
            MediaType[] values = MediaType.values();
            mediaType = ordinal >= 0 && ordinal < values.length ? values[ordinal] : MediaType.image;
        }
        JsonElement links = json.get("gallery_links");
        if (links != null && links.isJsonArray()) {
            galleryLinks = new ArrayList<>();
            for (JsonElement link : (JsonArray) links) {
                galleryLinks.add(link.getAsString());
            }
        }
    }

    private static String string(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * An item that names its media only by the prefix of its XML in the issue's media content:
     * its URLs are filled in when it is shown (AppContainer.pageItemConfig.resolveDeferred).
     */
    public boolean isDeferred() {
        return xmlPrefix != null && videoUrl == null && webViewUrl == null && galleryLinks == null;
    }

    /** The page bitmap already shows a plain item; items with views of their own override this. */
    public void draw(float scale, Canvas canvas, RectF pageRect) {
    }

    public void detach(ViewGroup parent) {
    }

    /** Detaches only when the item is done with its view; a plain item has none. */
    public boolean tryDetach(ViewGroup parent) {
        return false;
    }

    public void resetLayout() {
    }
}
