package modes;

import org.json.JSONException;
import org.json.JSONObject;

import app.issue.parse.MyLibraryItem;

/**
 * What a flow mode is opened with. SmartFlow reads the publication (library item) it shows; the
 * other modes carry their own data in subclasses.
 */
public class ModeParams {

    public MyLibraryItem publication;

    // The web flow's modes: the article SmartFlow opens at, a search's text, the profile (and its
    // bookmark) a Profile flow shows, and any other data the page takes as it is.
    public app.issue.Article article;
    private String query;
    private String profileId;
    private String bookmarkId;
    private JSONObject data;

    public static ModeParams forProfile(String profileId, String bookmarkId) {
        ModeParams params = new ModeParams();
        params.profileId = profileId;
        params.bookmarkId = bookmarkId;
        return params;
    }

    public static ModeParams forSearch(String query) {
        ModeParams params = new ModeParams();
        params.query = query;
        return params;
    }

    public MyLibraryItem getPublication() {
        return publication;
    }

    public String getQuery() {
        return query;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /** The page's open call takes these as one object. */
    public JSONObject toJson() {
        try {
            JSONObject json = data != null ? new JSONObject(data.toString()) : new JSONObject();
            json.putOpt("articleId", article != null ? article.getId() : null);
            json.putOpt("query", query);
            json.putOpt("profileId", profileId);
            json.putOpt("bookmarkId", bookmarkId);
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
