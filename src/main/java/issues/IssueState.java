package issues;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import tq.ArticleInfo;

/**
 * The state of a gift's issue when its open button is tapped: available once the gift is claimed
 * (the issue then opens at once); otherwise the gift is claimed first with its token.
 */
public final class IssueState {
    public final boolean available;
    public final String giftToken;
    public final NewspaperInfo newspaper;

    public IssueState(ArticleInfo gift) {
        this.available = gift.claimed;
        this.giftToken = gift.giftId;
        this.newspaper = gift.newspaper;
    }
}
