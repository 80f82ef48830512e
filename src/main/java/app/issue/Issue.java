/*
 * Models one issue and the URLs and library data tied to it. Its id begins with a four-character
 * prefix followed by a yyyyMMdd date. The constructor derives year and date from those positions,
 * and getDateString, getReference and parseDate read them back. fromJson accepts two JSON shapes
 * and subscribes a MastheadAcceptor to ImageServerConfig, so the masthead URLs arrive after the
 * Issue itself. The library item and title are looked up through AppContainer on first use and
 * then cached in their fields, and page previews are built by PreviewClient from a
 * ThumbnailRequest.
 */
package app.issue;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.JsonUtils;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.PreviewClient;
import images.ImageServerConfig;
import app.di2.AppContainer;
import logging.Logger2;
import app.issue.parse.MyLibraryItem;

public class Issue {
    public String cid;
    public int version;
    public String fullImageUrl;
    public String id;
    @Deprecated
    public MyLibraryItem issueData;
    public String language;
    public Date date;
    public String previewImageUrl;
    public String titleName;
    /**
     * Holds the first four characters of id by default. The plain JSON path overwrites it with the
     * cid value, and getTitleName looks up the catalog title by it.
     */
    public String year;

    @SuppressLint({"CheckResult"})
    public static Issue fromJson(JsonObject jsonObject) {
        if (jsonObject.isJsonNull()) {
            return null;
        }
        // Objects carrying issueVer or version take the newspaper shape: name and cid come from
        // the nested newspaper object, and the date from the top level.
        if (jsonObject.has("issueVer") || jsonObject.has("version")) {
            JsonObject g = JsonUtils.getObject("newspaper", jsonObject);
            String j = JsonUtils.getString(g, "name", null);
            String j2 = JsonUtils.getString(jsonObject, "date", null);
            String j3 = JsonUtils.getString(g, "cid", null);
            int ver = 0;
            // issueVer is preferred when both keys exist; a key without a usable value yields 0.
            if (jsonObject.has("issueVer")) {
                ver = JsonUtils.getInt(jsonObject, "issueVer", 0);
            } else if (jsonObject.has("version")) {
                ver = JsonUtils.getInt(jsonObject, "version", 0);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            // Turns a yyyy-MM-dd'T'HH:mm:ss value into yyyyMMdd. If parsing fails, including on a
            // null date, the exception is dropped and the raw string goes into the id unchanged.
            try {
                Date parse = simpleDateFormat.parse(j2);
                if (parse != null) {
                    j2 = simpleDateFormat2.format(parse);
                }
            } catch (Exception unused) {
            }
            // The id is the cid, then the date, then two fixed literals around the zero padded to
            // "00". The constructor finds the date at characters 4 to 11 only when the cid is four
            // characters long and the date was reformatted.
            String format = String.format(Locale.US, "%s%s%s%02d%s", j3, j2, "000000", Integer.valueOf(0), "001001");
            Issue issue = new Issue(format, j);
            issue.version = ver;
            issue.titleName = JsonUtils.firstString(jsonObject, null, "slugs.newspaper");
            JsonObject h = JsonUtils.firstObject(g, "Mastheads", "mastheads");
            if (h != null) {
                // Masthead URLs are set asynchronously once ImageServerConfig emits, so
                // fullImageUrl and previewImageUrl may still be null when the Issue is returned.
                ImageServerConfig.observe().subscribe(new MastheadAcceptor(h, issue));
            }
            return issue;
        }
        // Plain shape: id, title and cid in either capitalisation. The title lands in the cid
        // field through the constructor's second argument.
        String l = JsonUtils.firstString(jsonObject, null, "id", "Id");
        String l2 = JsonUtils.firstString(jsonObject, null, "title", "Title");
        String l3 = JsonUtils.firstString(jsonObject, null, "cid", "CID");
        Issue issue2 = new Issue(l, l2);
        issue2.year = l3;
        issue2.language = JsonUtils.firstString(jsonObject, null, "Language", "language");
        JsonObject mastheads = JsonUtils.firstObject(jsonObject, "Mastheads", "mastheads");
        if (mastheads != null) {
            ImageServerConfig.observe().subscribe(new MastheadAcceptor(mastheads, issue2));
        }
        return issue2;
    }

    public String getYear() {
        return this.year;
    }

    /**
     * fullImageUrl already ends in the ?encoding=png query set by MastheadAcceptor, hence the &
     * separator; height 120 gives ...?encoding=png&height=120.
     */
    public String getThumbnailUrl(int i) {
        if (hasFullImage()) {
            return this.fullImageUrl + "&height=" + i;
        }
        return null;
    }

    public Date getDate() {
        return this.date;
    }

    public String getDateString() {
        // Needs an id of at least 12 characters; a shorter or null id throws.
        return this.id.substring(4, 12);
    }

    public String formatDate(String str, Locale locale) {
        return new SimpleDateFormat(str, locale).format(this.date);
    }

    /** The issue's date as its id spells it (yyyyMMdd), as the reader's issue bundle takes it. */
    public String getIssueDate() {
        return getDateString();
    }

    public String getTitle() {
        return getTitleName();
    }

    /** The issue as a copied article names it: its title and, when known, its date. */
    public String getDescription() {
        return getTitleName() + (date != null ? ", " + java.text.DateFormat.getDateInstance().format(date) : "");
    }

    public String getId() {
        return this.id;
    }

    /** The library item of this issue. */
    public MyLibraryItem getLibraryItem() {
        return getIssueData();
    }

    public MyLibraryItem getIssueData() {
        // Looked up in storage once. When storage has no item, a stub marked isStub stands in, and
        // because the stub is cached the lookup is not repeated.
        if (this.issueData == null) {
            this.issueData = AppContainer.getInstance().getStorageProvider().findIssue(this.id);
        }
        if (this.issueData == null) {
            MyLibraryItem issueData2 = new MyLibraryItem();
            this.issueData = issueData2;
            issueData2.issueId = this.id;
            issueData2.isStub = true;
        }
        return this.issueData;
    }

    /** The preview image URL of page pageNumber. */
    public String getPagePreview(int pageNumber, Service service) {
        return getPreviewUrl(pageNumber, service);
    }

    public String getPreviewUrl(int i, Service service) {
        return buildUrl(service, i);
    }

    public String buildUrl(Service service, int i) {
        return new PreviewClient().buildUrl(new ThumbnailRequest(this, service, i));
    }

    public String getTitleName() {
        // Falls back to year, replaced by the catalog entry's title when findEntry finds one for
        // that year. Either result is cached, so a later catalog change is not seen.
        if (this.titleName == null) {
            this.titleName = getYear();
            CatalogEntry n = AppContainer.getInstance().getAccountProvider().findEntry(null, getYear());
            if (n != null) {
                this.titleName = n.getTitle();
            }
        }
        return this.titleName;
    }

    public String getCid() {
        return this.cid;
    }

    /** The issue's code as orders name it: the cid followed by the yyyyMMdd date. */
    public String getReference() {
        // The id starts with the four-character cid; fromJson puts the newspaper's name in cid.
        return (id != null && id.length() >= 12 ? id.substring(0, 4) : this.cid) + (this.date != null ? new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).format(this.date) : "");
    }

    /** The masthead of a downloaded issue, as a file in its library folder. */
    public static final class Logo {
        private final java.io.File file;

        public Logo(java.io.File file) {
            this.file = file;
        }

        public java.io.File getFile() {
            return file;
        }
    }

    /** Null while the issue is not in the library (only a stub item exists). */
    public Logo getLogo() {
        MyLibraryItem item = getLibraryItem();
        return item.isStub ? null : new Logo(item.getMastheadFile());
    }

    /**
     * An issue carries no masthead image id, so there is no server copy of its logo to ask for;
     * only the downloaded masthead is shown.
     */
    public boolean hasOnlineLogo() {
        return false;
    }

    /** See hasOnlineLogo: no online logo exists, so there is no address for it. */
    public String getLogoUrl(int height) {
        return null;
    }

    public int getVersion() {
        return this.version;
    }

    public String getPreviewHeightUrl(int i) {
        if (hasPreviewImage()) {
            return this.previewImageUrl + "&height=" + i;
        }
        return null;
    }

    public boolean hasFullImage() {
        return this.fullImageUrl != null;
    }

    public boolean hasPreviewImage() {
        return this.previewImageUrl != null;
    }

    public Issue(String str, String str2) {
        this.id = str;
        this.cid = str2;
        // An id of 1 to 3 characters makes substring throw; a null or empty id leaves year and
        // date null.
        this.year = !TextUtils.isEmpty(str) ? str.substring(0, 4) : null;
        this.date = parseDate(str);
    }

    public Issue(String str, int i, String str2, String str3) {
        this(str, str2);
        this.language = str3;
        this.version = i;
    }

    public Issue() {
    }

    // Reads the yyyyMMdd date that follows the four-character prefix of an issue id.
    public static Date parseDate(String str) {
        String substring;
        // Example: an 11-character id yields no slice and a null date; an unparsable 8-character
        // slice is logged and also gives null.
        if (!TextUtils.isEmpty(str) && str.length() > 11) {
            substring = str.substring(4, 12);
        } else {
            substring = null;
        }
        Date date2 = null;
        if (!TextUtils.isEmpty(substring)) {
            try {
                date2 = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(substring);
            } catch (Throwable th) {
                Logger2.log(th);
            }
        }
        return date2;
    }
}
