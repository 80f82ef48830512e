package app.thumbnails;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.issue.Issue;
import session.CurrentSession;
import yj.DateUtils2;

/**
 * The first-page thumbnail of a newspaper's issue, as a Glide request a thumbnail view loads.
 * The view sets width (pixels) once it knows its size; until then the request asks for the
 * size given to buildRequest, in dp.
 */
public class NewspaperThumbnailSource {

    public final NewspaperInfo newspaper;
    public int width;

    public NewspaperThumbnailSource(NewspaperInfo newspaper) {
        this.newspaper = newspaper;
    }

    public RequestBuilder getImageRequest(View view) {
        return buildRequest(80, view);
    }

    public RequestBuilder buildRequest(int sizeDp, View view) {
        int pixels = width > 0 ? width : DateUtils2.toPixels(sizeDp);
        // The issue code is the issue's id (cid followed by its yyyyMMdd date).
        Issue issue = new Issue(newspaper.issueCode, newspaper.cid);
        String url = issue.getPreviewUrl(pixels, CurrentSession.current());
        return Glide.with(view).load(url);
    }
}
