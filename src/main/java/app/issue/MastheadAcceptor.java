/*
 * Fills an issue's image URLs once an ImageServerConfig arrives: the colour image id becomes
 * fullImageUrl and the white image id becomes previewImageUrl, each as baseUrl plus id plus
 * ?encoding=png.
 */
package app.issue;

import com.google.android.gms.internal.ads.JsonUtils;
import com.google.gson.JsonObject;

import images.ImageServerConfig;
import io.reactivex.functions.Consumer;

public final class MastheadAcceptor implements Consumer {
    public final Issue issue;
    public final JsonObject json;

    public MastheadAcceptor(JsonObject jsonObject, Issue issue2) {
        json = jsonObject;
        issue = issue2;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        ImageServerConfig imageServerConfig = (ImageServerConfig) obj;
        String l = JsonUtils.firstString(this.json, null, "ColorImageId", "colorImageId");
        String l2 = JsonUtils.firstString(this.json, null, "WhiteImageId", "whiteImageId");
        // A missing id leaves that field as it was.
        if (l != null) {
            this.issue.fullImageUrl = imageServerConfig.baseUrl + l + "?encoding=png";
        }
        if (l2 != null) {
            this.issue.previewImageUrl = imageServerConfig.baseUrl + l2 + "?encoding=png";
        }
    }
}
