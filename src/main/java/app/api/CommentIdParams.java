package app.api;

import android.net.Uri;

import com.google.gson.JsonElement;

import io.reactivex.functions.Function;

/**
 * Turns an article's "directlink" answer into the link of one of its comments: the article's link
 * with the comment's link id (Comment.linkId) as the commentId parameter.
 */
public final class CommentIdParams implements Function<JsonElement, String> {

    public final String linkId;

    public CommentIdParams(String linkId) {
        this.linkId = linkId;
    }

    @Override
    public String apply(JsonElement response) throws Exception {
        String link = new DirectLinkParser().apply(response);
        // A comment without a link id is shared as the article's own link.
        if (linkId == null || linkId.isEmpty()) {
            return link;
        }
        return Uri.parse(link).buildUpon().appendQueryParameter("commentId", linkId).build().toString();
    }
}
