/*
 * Runs the home feed's gift, shared-page, publication and story cards in Robolectric against the
 * test server, whose store each test fills before building the Main activity. A test polls with
 * waitFor until a card's text appears, climbs from that view to the RecyclerView row to get its
 * view holder, clicks a control, then polls again until the store or the screen shows the result.
 * The helpers giftCard, storyCard, publicationCard and menuAction hold these lookups. The After
 * step clears state the feed keeps between activities.
 */
package app.homefeed;

import static testing.Ui.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.articlepreview.ArticleCardViewHolder2;
import app.articlepreview.GiftHolder;
import app.articlepreview.PublicationViewHolder;
import app.articlepreview.SharedPagesHolder;
import app.di2.AppContainer;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.downloading.DownloadService;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.translation.EditBookmarkDialog;
import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * The home feed's cards that are not articles: a gifted issue (slice-5 J9) tops the feed; its open
 * button claims the gift on the server, which gives the reader the issue, and the card then offers
 * to open it. A page set another reader shared (slice-5 J10) shows its owner and pages, and a
 * page opens its issue. A publication offered to follow (slice-5 J8) is followed from its card.
 * A story's card shows its subtitle and a menu, which bookmarks the story and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest extends Ui.StandInTest {

    /**
     * Removes the saved feed token from preferences; commit writes synchronously, so the removal
     * is done before the next test's activity reads the preferences.
     */
    @After
    public void stop() {
        // The next test's feed starts at the top again, where the cards are.
        AppContainer.getInstance().getAppSettings().preferences.edit().remove("last_home_feed_token").commit();
        // deleteFile just returns false when the file is absent, so a test that never wrote the
        // cache passes through here.
        AppContainer.getInstance().context.deleteFile("homefeed_cache");
    }

    /**
     * The campaign and the feed gift must both be in the store before the activity is built, since
     * the feed's first request happens during setup.
     */
    @Test
    public void giftCardClaimsTheIssue() throws Exception {
        server.store.campaigns.put("spring-gift", "lt01");
        server.store.feedGifts.add("spring-gift");
        // The publication is read back through the same campaign map, so the expected header
        // follows whatever name the store gives lt01.
        Store.Publication publication = server.store.publications.get(server.store.campaigns.get("spring-gift"));
        // setup() takes the activity through create, start and resume, which starts the home feed
        // loading.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        // A lambda can't assign a local variable, so it stores the found view in this one-element
        // array; the wait ends once find returns non-null.
        TextView[] header = new TextView[1];
        waitFor(() -> (header[0] = find(root, "A gift: " + publication.name)) != null);

        View card = header[0];
        // Climbs parents until the parent is the list; the view reached is then the row itself,
        // the only kind of view getChildViewHolder accepts.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        GiftHolder gift = (GiftHolder) ((RecyclerView) card.getParent()).getChildViewHolder(card);
        assertEquals(View.VISIBLE, gift.openButton.getVisibility());
        gift.openButton.performClick();

        // The account comes from the current session's token, so the orders checked are the
        // signed-in reader's.
        Store.Account account = server.store.session(CurrentSession.current().token).account;
        // orders has no entry until the account's first order, hence the null check; the wait
        // needs both the latest issue owned and the open button hidden.
        waitFor(() -> {
            List<Long> owned = server.store.orders.get(account.id);
            return owned != null && owned.contains(publication.latest().id) && gift.openButton.getVisibility() == View.GONE;
        });
        assertEquals(AppContainer.getInstance().context.getString(R.string.menu_issue_open), gift.thumbnailTitle.getText().toString());
    }

    @Test
    public void giftCardSharesItsLink() throws Exception {
        server.store.campaigns.put("spring-gift", "lt01");
        server.store.feedGifts.add("spring-gift");
        // Marking the gift shareable lets the server answer the card's link request.
        server.store.shareableGifts.add("spring-gift");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Not yet claimed: the card's own share button asks the server for the gift's link.
        giftCard(main).shareButtonNotClaimed.performClick();
        Intent[] chooser = new Intent[1];
        // peekNextStartedActivity reads the next started intent without removing it, so polling
        // sees the chooser once the server's answer arrives.
        waitFor(() -> (chooser[0] = shadowOf(main).peekNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the intent being shared under EXTRA_INTENT; its text is the server's
        // base URL plus "/gifts/spring-gift/".
        Intent shared = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.url() + "/gifts/spring-gift/", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void giftNoLongerSharedShowsTheRefusal() throws Exception {
        server.store.campaigns.put("spring-gift", "lt01");
        server.store.feedGifts.add("spring-gift");
        server.store.shareableGifts.add("spring-gift");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The card is taken while the gift is still shareable, so only the later link request
        // meets the refusal.
        GiftHolder gift = giftCard(main);
        // The giver withdrew the share after the card came: the server refuses the link.
        server.store.shareableGifts.clear();
        gift.shareButtonNotClaimed.performClick();
        // Before any dialog exists getLatestDialog is null, so both it and the message view are
        // checked before the text is read.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            return message != null && message.getText().toString().contains("can't be shared");
        });
        // After the refusal no progress dialog is left behind and no chooser was started.
        assertNull(gift.progressDialog);
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /** The holder of the feed's spring-gift card, once the feed shows it. */
    private GiftHolder giftCard(Main main) throws InterruptedException {
        // The header text is built the same way as in giftCardClaimsTheIssue, so both find the
        // same card.
        String name = server.store.publications.get(server.store.campaigns.get("spring-gift")).name;
        View root = main.getWindow().getDecorView();
        View[] card = new View[1];
        waitFor(() -> (card[0] = find(root, "A gift: " + name)) != null);
        while (!(card[0].getParent() instanceof RecyclerView)) {
            card[0] = (View) card[0].getParent();
        }
        return (GiftHolder) ((RecyclerView) card[0].getParent()).getChildViewHolder(card[0]);
    }

    @Test
    public void sharedPagesCardOpensTheIssue() throws Exception {
        // The page set names an owner, the title hw03 and its pages 1 and 2.
        server.store.feedPageSets.add(new Store.SharedPages("Ann Reader", "hw03", 1, 2));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        TextView[] owner = new TextView[1];
        waitFor(() -> (owner[0] = find(root, "Ann Reader")) != null);

        View card = owner[0];
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        SharedPagesHolder shared = (SharedPagesHolder) ((RecyclerView) card.getParent()).getChildViewHolder(card);
        // One child view per shared page, so two pages give two children.
        assertEquals(2, shared.pagesView.pageSet.getChildCount());
        // A shared page opens its issue: the free title's issue comes to My library.
        ServiceController<DownloadService> downloads = Ui.bindDownloads();
        try {
            shared.pagesView.pageSet.getChildAt(1).performClick();
            // The wait ends once the storage provider holds any item of title hw03.
            waitFor(() -> !AppContainer.getInstance().getStorageProvider().findItemsByCid("hw03").isEmpty());
        } finally {
            downloads.destroy();
        }
    }

    @Test
    public void publicationCardFollowsTheTitle() throws Exception {
        server.store.feedPublications.add("lt01");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        PublicationViewHolder[] card = new PublicationViewHolder[1];
        // The state is read before the card shows, so the test holds whether the catalogue starts
        // with lt01 followed or not.
        boolean before = AppContainer.getInstance().getAccountProvider().findCatalogEntry(null, "lt01").favorite;
        String followed = main.getString(R.string.my_publication);
        // The card shows the catalogue's state, and its button turns it over.
        waitFor(() -> (card[0] = publicationCard(main)) != null && card[0].favoriteText.getText().toString().equals(followed) == before);
        card[0].favoriteButton.performClick();
        // Once the catalogue's flag has turned over, the card's text must have turned over with
        // it.
        waitFor(() -> AppContainer.getInstance().getAccountProvider().findCatalogEntry(null, "lt01").favorite != before);
        assertEquals(!before, card[0].favoriteText.getText().toString().equals(followed));
    }

    @Test
    public void storyCardShowsItsSubtitleAndItsMenuBookmarksAndOpensTheStory() throws Exception {
        // The store's first feed article is the top story, so its card is among the first rows
        // laid out.
        Store.Article article = server.store.feedOrder().get(0);
        // A signed-in session is needed because the bookmark goes into a collection on the
        // account.
        Main main = Ui.startRegistered(server);
        ArticleCardViewHolder2[] card = new ArticleCardViewHolder2[1];
        waitFor(() -> (card[0] = storyCard(main, article.title)) != null);
        assertEquals(article.subtitle, card[0].getSummary().getText().toString());
        // The stand-in's stories have no picture, so the card leaves its place out.
        assertEquals(View.GONE, card[0].getImageView().getVisibility());
        // The menu button must be its own view, not the whole row, and it must be shown.
        assertTrue("menu button shown", card[0].getActionButton() != card[0].itemView && card[0].getActionButton().isShown());

        // The collection is added before the dialog opens, so the dialog's list contains it.
        Store.Collection weekend = server.store.addCollection(server.store.session(CurrentSession.current().token).account, "Weekend reads");
        menuAction(card[0], R.string.bookmark).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditBookmarkDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> find(dialog, "Weekend reads") != null);
        find(dialog, "Weekend reads").performClick();
        dialog.findViewById(R.id.dialog_done).performClick();
        // The store's collection gets the bookmark's item, whose articleId must be the story's id.
        waitFor(() -> !weekend.items.isEmpty());
        assertEquals(article.id, weekend.items.get(0).articleId);

        menuAction(card[0], R.string.menu_issue_open).performClick();
        View root = main.getWindow().getDecorView();
        // The story counts as open once its second paragraph shows, which needs at least two
        // paragraphs in the article.
        waitFor(() -> Ui.shows(root, article.paragraphs.get(1)));
    }

    // Taps the card's menu button and gives the popup's action named by text.
    private static View menuAction(ArticleCardViewHolder2 card, int text) throws InterruptedException {
        // Ui.idle lets the main looper run so the popup is showing before the latest popup window
        // is read.
        card.getActionButton().performClick();
        Ui.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("menu shown", popup != null && popup.isShowing());
        // The label is resolved from the card's own context, so it matches the app's string for
        // that action.
        View action = find(popup.getContentView(), card.itemView.getContext().getString(text));
        // The text found may sit inside a row that takes the tap; climbing to the first clickable
        // ancestor gives the view to click.
        while (!action.isClickable()) {
            action = (View) action.getParent();
        }
        return action;
    }

    private static ArticleCardViewHolder2 storyCard(Main main, String title) {
        // Returns null until the feed's flow is on top; waitFor then polls again.
        if (!(main.routerFragment.getTopFragment() instanceof FlowFragment)) {
            return null;
        }
        RecyclerView list = ((FlowFragment) main.routerFragment.getTopFragment()).getRecyclerView();
        // Only attached rows are searched, so a card scrolled out of view isn't found; with no
        // list yet the loop doesn't run and null comes back.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof ArticleCardViewHolder2 && title.equals(((ArticleCardViewHolder2) holder).getTitle().getText().toString())) {
                return (ArticleCardViewHolder2) holder;
            }
        }
        return null;
    }

    private static PublicationViewHolder publicationCard(Main main) {
        // Same lookup as storyCard, returning the first publication card among the attached rows.
        if (!(main.routerFragment.getTopFragment() instanceof FlowFragment)) {
            return null;
        }
        RecyclerView list = ((FlowFragment) main.routerFragment.getTopFragment()).getRecyclerView();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof PublicationViewHolder) {
                return (PublicationViewHolder) list.getChildViewHolder(list.getChildAt(i));
            }
        }
        return null;
    }
}
