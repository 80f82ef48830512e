package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.media.MediaBrowserServiceCompat;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.di2.AppContainer;
import app.orders.OemOrderFragment;
import com.evsanor.pressreader.android.core.Service;
import stubs.server.Store;
import com.evsanor.arkansas.android.R;
import app.issue.Article;
import app.issue.Issue;
import app.issue.TextBlock;
import com.evsanor.pressreader.android.model.feed.articles.ArticleListSource;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.NetworkClient;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.radio.service.RadioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


import stubs.server.LoopbackNetworkClient;
import testing.Ui;

/**
 * The player screen as the navigator opens it in Main: it links to the radio service as a media
 * browser, and shows the player's state as the service reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest extends Ui.StandInTest {

    @Test
    public void playerScreenLinksToTheServiceAndFollowsItsState() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        Store.Issue issue = server.store.publications.get("lt01").latest();
        List<Article> articles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Article article = new Article();
            article.id = "a" + i;
            article.title = new TextBlock("Title " + i);
            article.text = "Body of article " + i + ".";
            article.language = "en";
            article.issue = new Issue(issue.key(), "lt01");
            articles.add(article);
        }
        ArticleListSource source = () -> articles;
        AppContainer.instance.sharedObjects.objects.put(9, source);

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The system binds the media browser to the service declared in the manifest.
        RadioService service = Robolectric.setupService(RadioService.class);
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, RadioService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));

        Bundle args = new Bundle();
        args.putInt("shared_object_key", 9);
        args.putString("issue_article_id", "a0");
        RadioFragment screen = (RadioFragment) AppContainer.getInstance().getNavigationController()
                .fragmentFactory.createSubscriptionFragment(args);
        RouterFragment.addFragment(main.routerFragment, screen, false, null);
        idle();
        assertTrue("linked to the radio service", screen.getViewModel().getServiceConnection().getBrowser().isConnected());

        // Robolectric's platform controller drops the commands the screen sends; the service's
        // session is handed the screen's init as the platform would hand it.
        RadioService.SessionCallback session = service.new SessionCallback();
        // The service's notification is built from what its own platform controller reports.
        MediaController platform = (MediaController) service.mediaSession.getController().getMediaController();
        shadowOf(platform).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "radio").build());
        shadowOf(platform).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        session.onCommand("COMMAND_INIT_RADIO_PROVIDER", args, null);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        assertTrue("the screen shows the service playing", screen.getViewModel().getRadioStarted());
        assertEquals(View.GONE, screen.requireView().findViewById(R.id.radio_loading).getVisibility());

        session.onPause();
        idle();
        assertFalse("the screen shows the service paused", screen.getViewModel().getRadioStarted());

        MediaController linked = linkToSession(screen, session);
        // The preview is used up: the service names the playing article's issue to the screen, whose
        // order helper orders it; the server wants it bought first, so the order screen shows.
        Bundle purchase = new Bundle();
        purchase.putString("issue_key", service.currentTrack.issueKey);
        for (MediaController.Callback callback : shadowOf(linked).getCallbacks()) {
            callback.onSessionEvent("EVENT_REQUEST_ISSUE_PURCHASE", purchase);
        }
        OemOrderFragment order = orderScreen(main, null);
        assertTrue("the buy / sign-in screen shows", order != null);

        // Buy while the server still has the issue unpaid: ordered again, it is offered again and
        // the preview limit stays.
        order.requireView().findViewById(R.id.order_buy).performClick();
        order = orderScreen(main, order);
        assertTrue("offered again", order != null);
        assertFalse(service.purchased);

        // Bought (the test's own call: the server grants the issue to the account); Buy hands the
        // order back to the order helper, which orders again; only then is the preview limit lifted.
        Service buyer = screen.getPlayer().orderState.service;
        server.store.orders.computeIfAbsent(server.store.session(buyer.token).account.id, id -> new ArrayList<>()).add(issue.id);
        order.requireView().findViewById(R.id.order_buy).performClick();
        for (int i = 0; i < 200 && !service.purchased; i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("the service is told the issue is bought", service.purchased);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = app.issue.ShadowXml.class)
    public void listenOnAStoryReadsItsIssueAloud() throws Exception {
        // The first story's issue is in My library: bought (the test's own grant) and downloaded
        // from the home feed's shared page of it.
        Store.Issue issue = server.store.publications.get("lt01").latest();
        // The home feed's offline copy of an earlier test would stand for this one's feed.
        AppContainer.getInstance().context.deleteFile("homefeed_cache");
        server.store.feedPageSets.add(new Store.SharedPages("Ann Reader", "lt01", 1));
        Main main = Ui.startRegistered(server);
        org.robolectric.android.controller.ServiceController<?> downloads = Ui.bindDownloads();
        Store.Account reader = server.store.session(session.CurrentSession.current().token).account;
        server.store.orders.computeIfAbsent(reader.id, id -> new ArrayList<>()).add(issue.id);
        Ui.waitFor(() -> Ui.find(main.getWindow().getDecorView(), "Ann Reader") != null);
        View card = Ui.find(main.getWindow().getDecorView(), "Ann Reader");
        while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            card = (View) card.getParent();
        }
        ((app.articlepreview.SharedPagesHolder) ((androidx.recyclerview.widget.RecyclerView) card.getParent()).getChildViewHolder(card)).pagesView.pageSet.getChildAt(0).performClick();
        java.util.Date date = java.util.Date.from(issue.date.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant());
        Ui.waitFor(() -> {
            app.issue.parse.MyLibraryItem item = AppContainer.getInstance().getReadingEvents().findIssue("lt01", date);
            return item != null && item.isDownloaded();
        });

        // Listen on the story opened from the home feed (now without the card).
        server.store.feedPageSets.clear();
        AppContainer.getInstance().context.deleteFile("homefeed_cache");
        Main reading = Ui.openFirstStory(server);
        View root = reading.getWindow().getDecorView();
        Ui.waitFor(() -> Ui.shows(root, issue.pages.get(0).articles.get(0).paragraphs.get(1)));
        RadioService service = Robolectric.setupService(RadioService.class);
        shadowOf(reading.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(reading, RadioService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        java.util.ArrayList<View> listen = new java.util.ArrayList<>();
        root.findViewsWithText(listen, reading.getString(R.string.btn_listen), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        listen.get(0).performClick();
        Ui.waitFor(() -> reading.routerFragment.getTopFragment() instanceof RadioFragment);
        // Robolectric's platform controller drops the player's init; the service's session gets it.
        RadioFragment player = (RadioFragment) reading.routerFragment.getTopFragment();
        RadioService.SessionCallback session = service.new SessionCallback();
        session.onCommand("COMMAND_INIT_RADIO_PROVIDER", player.getArguments(), null);
        com.evsanor.pressreader.android.radio.provider.IssueRadioProvider read = (com.evsanor.pressreader.android.radio.provider.IssueRadioProvider) service.issueProvider;
        Ui.waitFor(() -> read.getContentId() != null);
        assertEquals(AppContainer.getInstance().getReadingEvents().findIssue("lt01", date), read.issue);

        // The player's contents list the downloaded issue's sections; picking one plays from its first story.
        Ui.waitFor(() -> player.getViewModel().getChildItems() != null);
        player.requireView().findViewById(R.id.radio_toolbar_toc).performClick();
        android.widget.ListPopupWindow contents = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow();
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < contents.getListView().getAdapter().getCount(); i++) {
            sections.add(((app.list2.ListItem) contents.getListView().getAdapter().getItem(i)).title);
        }
        assertEquals(List.of("Front Page", "World", "Business", "Sports"), sections);
        contents.getListView().performItemClick(contents.getListView().getAdapter().getView(2, null, contents.getListView()), 2, 2);
        Ui.waitFor(() -> String.valueOf(issue.pages.get(2).articles.get(0).id).equals(read.getContentId()));
        // The section's dots mark the page the player is on.
        com.evsanor.pressreader.android.radio.ui.widget.DotPager dots = player.requireView().findViewById(R.id.dot_pager);
        Ui.waitFor(() -> dots.getCurrentItem() == player.getViewModel().getPageLoader().getCurrentPage() && dots.getCurrentItem() == 2);

        // A swipe left plays the next story.
        linkToSession(player, session);
        View touch = player.requireView().findViewById(R.id.touch_area);
        long t = android.os.SystemClock.uptimeMillis();
        float[] xs = {600, 450, 300, 150};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == xs.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            touch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, action, xs[i], 400, 0));
        }
        Ui.waitFor(() -> String.valueOf(issue.pages.get(2).articles.get(1).id).equals(read.getContentId()));
        downloads.destroy();
    }

    @Test
    public void cancelOnTextToSpeechNotSupportedClosesThePlayer() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(main, RadioService.class),
                Robolectric.setupService(RadioService.class).onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        RadioFragment screen = (RadioFragment) AppContainer.getInstance().getNavigationController()
                .fragmentFactory.createSubscriptionFragment(new Bundle());
        RouterFragment.addFragment(main.routerFragment, screen, false, null);
        idle();
        // The voice data check failed, and no app on the device installs voice data.
        shadowOf(main.getApplication()).checkActivities(true);
        screen.onActivityResult(10002, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        idle();
        AlertDialog notInstalled = (AlertDialog) ShadowDialog.getLatestDialog();
        notInstalled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog notSupported = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the not-supported dialog shows", notSupported != notInstalled && notSupported.isShowing());
        notSupported.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(notSupported.isShowing());
        assertFalse("the player is closed", main.routerFragment.getChildFragmentManager().getFragments().contains(screen));
    }

    /**
     * The screen's commands and skips reach the service's session as the platform would hand them on
     * (Robolectric's platform controller drops them); gives the screen's platform controller.
     */
    private static MediaController linkToSession(RadioFragment screen, RadioService.SessionCallback session) throws Exception {
        MediaController linked = (MediaController) screen.getViewModel().getServiceConnection().getMediaController().getMediaController();
        Class<?> binder = Class.forName("android.media.session.ISessionController");
        java.lang.reflect.Field field = MediaController.class.getDeclaredField("mSessionBinder");
        field.setAccessible(true);
        field.set(linked, java.lang.reflect.Proxy.newProxyInstance(binder.getClassLoader(), new Class<?>[] {binder}, (proxy, method, a) -> {
            if (method.getName().equals("sendCommand")) {
                session.onCommand((String) a[a.length - 3], (Bundle) a[a.length - 2], (ResultReceiver) a[a.length - 1]);
            } else if (method.getName().equals("next")) {
                session.onSkipToNext();
            }
            return null;
        }));
        return linked;
    }

    /** The order screen on top of the stack once it is another than shown, or null. */
    private static OemOrderFragment orderScreen(Main main, OemOrderFragment shown) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            Thread.sleep(50);
            List<Fragment> stack = main.routerFragment.getChildFragmentManager().getFragments();
            Fragment top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top instanceof OemOrderFragment && top != shown) {
                return (OemOrderFragment) top;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }
}
