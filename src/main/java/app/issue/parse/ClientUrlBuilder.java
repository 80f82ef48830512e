/*
 * Turns each element's text into a request URL by appending client, service and thumbnail-size
 * parameters, then adds it to the url list of the issue currently held in the shared reference.
 */
package app.issue.parse;

import android.sax.EndTextElementListener;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

import utils.AccountUtils;
import app.common.MutableRef;
import app.di2.AppContainer;
import yj.DateUtils2;

public final class ClientUrlBuilder implements EndTextElementListener
{
    public final MutableRef<LibraryIssue> source;
    public final Service service;

    public ClientUrlBuilder(MutableRef<LibraryIssue> source, Service service)
    {
        this.source = source;
        this.service = service;
    }

    @Override
    public void end(String body)
    {
        // When the reference holds no issue, the text is ignored and no URL is added.
        if (source.value != null)
        {
            // Every parameter is joined with "&", so body is expected to already carry a query
            // part. The size is the slider image height in pixels divided by AccountUtils.density
            // and truncated to int, for example 300 px at density 2 gives 150, before it is passed
            // to formatSize.
            String url = body + "&clientVer=" + AppContainer.getInstance().getGeneralInfo().clientVersion
                    + "&activationNumber=" + service.activationNumber
                    + "&ClientNumber=" + AppContainer.getInstance().getGeneralInfo().getClientNumber()
                    + "&ClientAddress=00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00&thumbnailWidth=768&optionalParameters=true||"
                    + DateUtils2.formatSize((int) (AppContainer.getInstance().context.getResources()
                    .getDimensionPixelOffset(R.dimen.slider_item_image_height) / AccountUtils.density))
                    + "|1&statistics=";

            // Each matching element appends one URL; repeated URLs are kept.
            source.value.urls.add(url);
        }
    }
}
