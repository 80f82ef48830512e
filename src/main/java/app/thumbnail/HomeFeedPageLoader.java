package app.thumbnail;

import com.evsanor.pressreader.android.radio.provider.RadioProvider;

/**
 * A page loader over the home feed's articles.
 */
public class HomeFeedPageLoader extends ProviderPageLoader {
    public HomeFeedPageLoader(RadioProvider provider) {
        super(provider);
    }
}
