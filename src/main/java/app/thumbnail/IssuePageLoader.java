package app.thumbnail;

import com.evsanor.pressreader.android.radio.provider.RadioProvider;

/**
 * A page loader over an issue's pages; the radio browses these with vertical swipes.
 */
public class IssuePageLoader extends ProviderPageLoader {
    public IssuePageLoader(RadioProvider provider) {
        super(provider);
    }
}
