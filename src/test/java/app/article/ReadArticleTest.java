package app.article;

import static org.junit.Assert.assertTrue;
import static testing.Ui.find;
import static testing.Ui.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.oem.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AppServer;
import stubs.server.Store;
import testing.Ui;

/** Reading an article: from the start's home feed, a tap on a story opens it with its text. */
@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest extends Ui.StandInTest {

    @Test
    public void tapOnFeedStoryShowsArticleText() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        View root = openFirstStory(server).getWindow().getDecorView();
        String paragraph = article.paragraphs.get(0);
        waitFor(() -> shows(root, paragraph));
        assertTrue("article shows its text", shows(root, paragraph));
    }

    @Test
    public void nextArrowPagesToTheFeedsNextStory() throws Exception {
        Store.Article second = server.store.feedOrder().get(1);
        View root = openFirstStory(server).getWindow().getDecorView();
        waitFor(() -> shows(root, server.store.feedOrder().get(0).paragraphs.get(1)));
        View next = root.findViewById(com.evsanor.arkansas.android.R.id.b_next);
        waitFor(next::isEnabled);
        next.performClick();
        waitFor(() -> shows(root, second.paragraphs.get(1)));
        assertTrue("next story shown", shows(root, second.paragraphs.get(1)));
    }

    @Test
    public void badgeOpensTheArticleMenu() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        View root = openFirstStory(server).getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(1)));
        View badge = root.findViewById(com.evsanor.arkansas.android.R.id.article_translation_badge_view);
        badge.findViewById(com.evsanor.arkansas.android.R.id.badge_container).performClick();
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("article menu shown", menu != null && menu.isShowing());
        String open = root.getContext().getString(com.evsanor.arkansas.android.R.string.menu_issue_open);
        assertTrue("menu offers the issue", find(menu.getContentView(), open) != null);
    }

    /** Starts the app and taps the home feed's first story. */
    public static Main openFirstStory(AppServer server) throws InterruptedException {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View root = main.getWindow().getDecorView();
        Store.Article article = server.store.feedOrder().get(0);
        waitFor(() -> find(root, article.title) != null);
        View story = find(root, article.title);
        while (!story.isClickable() && story.getParent() instanceof View) {
            story = (View) story.getParent();
        }
        story.performClick();
        return main;
    }

    static boolean shows(View root, String text) {
        return texts(root).stream().anyMatch(t -> t.contains(text));
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
