/*
 * Represents one picture region on a page: a numeric or string id, a region guid, its rectangle,
 * caption, byline and owning article. getUrl resolves the image address and caches it once found,
 * choosing between the current service's thumbnail endpoint and the image server. PictureBuilder
 * wires SAX listeners onto a picture element so that RegionStartListener, SwitchTextListener and
 * ItemEndListener fill and collect Picture objects as XML is read. Its fromJson builds a single
 * Picture from a JSON object instead.
 */
package app.issue;

import android.sax.Element;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.evsanor.pressreader.android.core.Service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import app.account.ops.SwitchTextListener;
import app.api.ImageSources;
import images.ImageServerConfig;
import app.di2.AppContainer;
import logging.Logger2;
import session.CurrentSession;
import dates.DateFormats;

public class Picture {
    public long numericId;
    public String pictureId;
    public UUID regionGuid;
    public LayoutRect rect;
    public TextBlock caption = null;
    public TextBlock byline = null;
    public Article issueRef = null;
    public String url = null;

    public Picture() {
    }

    /**
     * Returns the value ImageSources.getThumbnailUrls gives for the current service, or null when
     * the cache controller is disabled or no service is set. blockingGet holds the calling thread
     * until that value arrives.
     */
    public static String currentServiceName() {
        Service service;
        if (AppContainer.getInstance().getCacheController().isEnabled()) {
            service = CurrentSession.getService();
        } else {
            service = null;
        }
        if (service != null) {
            return (String) ImageSources.getThumbnailUrls(service).blockingGet();
        }
        return null;
    }

    // Resolved lazily: from the image server when no issue is known, otherwise from the current service.
    public String getUrl() {
        // A null result is not cached, so each call tries again until a URL is found.
        if (this.url == null) {
            Article article = this.issueRef;
            Issue issue = article != null ? article.issue : null;
            // This branch also covers a picture with no issue and no pictureId, which then gets no
            // URL. With a pictureId the service URL takes a regionKey; otherwise it takes
            // regionguid plus the issue id. An empty service URL leaves url null.
            if (issue != null || this.pictureId == null) {
                String currentServiceName = currentServiceName();
                if (!TextUtils.isEmpty(currentServiceName)) {
                    String str = this.pictureId;
                    if (str != null) {
                        this.url = buildRegionUrl(currentServiceName, str);
                    } else if (issue != null) {
                        UUID uuid = this.regionGuid;
                        String h = issue.getId();
                        this.url = currentServiceName + "?regionguid=" + uuid + "&file=" + h;
                    }
                }
            } else {
                // When getValue gives null, url stays null and the next call tries again.
                ImageServerConfig imageServerConfig = (ImageServerConfig) ImageServerConfig.observe().getValue();
                if (imageServerConfig != null) {
                    this.url = imageServerConfig.baseUrl + this.pictureId;
                }
            }
        }
        return this.url;
    }

    /**
     * An empty or null key gives null. URLEncoder turns spaces into +, so base S with key "a b"
     * gives "S?regionKey=a+b". The unencoded fallback runs only if UTF-8 is reported unsupported.
     */
    public static String buildRegionUrl(String str, String str2) {
        if (TextUtils.isEmpty(str2)) {
            return null;
        }
        try {
            return str + "?regionKey=" + URLEncoder.encode(str2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.log(e);
            return str + "?regionKey=" + str2;
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Picture picture = (Picture) obj;
        SimpleDateFormat dateFormat = DateFormats.defaultFormat;
        // getUrl runs on both sides, so equals may resolve and cache URLs and block on
        // ImageSources. issueRef is compared by article id only.
        if (this.numericId != picture.numericId || !Objects.equals(getUrl(), picture.getUrl()) || !Objects.equals(this.rect, picture.rect) || !Objects.equals(this.regionGuid, picture.regionGuid) || !Objects.equals(this.pictureId, picture.pictureId) || !Objects.equals(this.caption, picture.caption) || !Objects.equals(this.byline, picture.byline)) {
            return false;
        }
        Article article = this.issueRef;
        String str = null;
        String str2 = article != null ? article.id : null;
        Article article2 = picture.issueRef;
        if (article2 != null) {
            str = article2.id;
        }
        if (Objects.equals(str2, str)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i;
        // Mirrors equals field by field, so equal pictures hash alike; numericId is truncated to
        // int.
        int i2 = ((int) this.numericId) * 31;
        if (getUrl() != null) {
            i = getUrl().hashCode();
        } else {
            i = 0;
        }
        int i3 = (i2 + i) * 31;
        LayoutRect layoutRect = this.rect;
        int i4 = 0;
        if (layoutRect != null) {
            i4 = layoutRect.hashCode();
        }
        int i5 = (i3 + i4) * 31;
        UUID uuid = this.regionGuid;
        int i6 = 0;
        if (uuid != null) {
            i6 = uuid.hashCode();
        }
        int i7 = (i5 + i6) * 31;
        String str = this.pictureId;
        int i8 = 0;
        if (str != null) {
            i8 = str.hashCode();
        }
        int i9 = (i7 + i8) * 31;
        TextBlock textBlock = this.caption;
        int i10 = 0;
        if (textBlock != null) {
            i10 = textBlock.hashCode();
        }
        int i11 = (i9 + i10) * 31;
        TextBlock textBlock2 = this.byline;
        int i12 = 0;
        if (textBlock2 != null) {
            i12 = textBlock2.hashCode();
        }
        int i13 = (i11 + i12) * 31;
        Article article = this.issueRef;
        int i14 = 0;
        if (article != null) {
            i14 = article.id.hashCode();
        }
        return i13 + i14;
    }

    /**
     * Shallow copy: rect, caption, byline and issueRef are shared with the source.
     */
    public Picture(Picture picture) {
        this.numericId = picture.numericId;
        this.rect = picture.rect;
        this.url = picture.url;
        this.issueRef = picture.issueRef;
        this.regionGuid = picture.regionGuid;
        this.pictureId = picture.pictureId;
        this.caption = picture.caption;
        this.byline = picture.byline;
    }

    /**
     * Collects pictures during SAX parsing. picture is the one being filled, pictures holds the
     * finished ones, and issueRef is copied into each new picture.
     */
    public static final class PictureBuilder {
        public Picture picture;
        public Article issueRef = null;
        public ArrayList pictures = null;
        public final TextBlock.ElementBinder captionText;
        public final TextBlock.ElementBinder bylineText;

        public PictureBuilder(Element element) {
            TextBlock.ElementBinder elementBinder = new TextBlock.ElementBinder(element.getChild("caption"));
            this.captionText = elementBinder;
            TextBlock.ElementBinder elementBinder2 = new TextBlock.ElementBinder(element.getChild("byline"));
            this.bylineText = elementBinder2;
            // RegionStartListener creates each picture, the rect text goes to SwitchTextListener,
            // and ItemEndListener files the picture on close. The caption and byline binders are
            // tied to this element's children before parsing starts.
            element.setStartElementListener(new RegionStartListener(this));
            element.getChild("rect").setEndTextElementListener(new SwitchTextListener(1, this));
            element.setEndElementListener(new ItemEndListener(this));
        }

        /**
         * Builds a picture from JSON without using the builder's SAX state.
         */
        public static Picture fromJson(JsonObject jsonObject) {
            Picture picture2 = new Picture();
            JsonPrimitive jsonPrimitive = null;
            // Tries Id, then id, and stops at the first primitive found.
            for (String str : new String[]{"Id", "id"}) {
                JsonElement m = JsonUtils.getPrimitive(str, jsonObject);
                if (m != null) {
                    jsonPrimitive = m.getAsJsonPrimitive();
                } else {
                    jsonPrimitive = null;
                }
                if (jsonPrimitive != null) {
                    break;
                }
            }
            if (jsonPrimitive != null) {
                // A numeric id fills numericId; a string id fills pictureId, which getUrl then
                // uses.
                if (jsonPrimitive.isNumber()) {
                    picture2.numericId = jsonPrimitive.getAsLong();
                } else if (jsonPrimitive.isString()) {
                    try {
                        picture2.pictureId = jsonPrimitive.getAsString();
                    } catch (Exception e) {
                        Logger2.log(e);
                    }
                }
            }
            JsonElement jsonElement = jsonObject.get("Byline");
            if (jsonElement != null && !jsonElement.isJsonNull()) {
                picture2.byline = new TextBlock(jsonElement);
            }
            // A non-empty Title or caption string wins; otherwise a present, non-null Text element
            // supplies the caption.
            String l = JsonUtils.firstString(jsonObject, null, "Title", "caption");
            if (l != null && !TextUtils.isEmpty(l)) {
                picture2.caption = new TextBlock(l);
            } else {
                JsonElement jsonElement2 = jsonObject.get("Text");
                if (jsonElement2 != null && !jsonElement2.isJsonNull()) {
                    picture2.caption = new TextBlock(jsonElement2);
                }
            }
            // A missing width or height becomes -1, and the rect always starts at 0,0.
            picture2.rect = new LayoutRect(0, 0, JsonUtils.firstInt(jsonObject, -1, "Width", "width", "size.width"), JsonUtils.firstInt(jsonObject, -1, "Height", "height", "size.height"));
            JsonElement jsonElement3 = jsonObject.get("Url");
            // A Url given here is returned by getUrl as is, with no resolution.
            if (jsonElement3 != null && !jsonElement3.isJsonNull()) {
                picture2.url = jsonElement3.getAsString();
            }
            return picture2;
        }
    }
}
