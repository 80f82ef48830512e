/*
 * Tests that the open article's bookmark tool files the article under the collection the reader
 * ticks in the bookmark dialog, and that a second save with the tick removed deletes the bookmark
 * again. The other test creates a new collection from the dialog and saves the story into it. Both
 * tests open the first story of the feed and wait for its text before using the tools block's
 * third child, the bookmark button. tickAndSave is the shared step: it opens a new dialog, flips
 * one collection's row and presses done. Results are read from the server store's own account and
 * collection objects.
 */
package app.article;

import static testing.Ui.openFirstStory;
import static testing.Ui.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.waitFor;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.evsanor.pressreader.android.oem.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.translation.EditBookmarkDialog;
import stubs.server.Store;
import testing.Ui;

/** Bookmarking the open article: the tools' bookmark button files it under the collection the reader ticks. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkArticleTest extends Ui.StandInTest {

    /**
     * Runs after each test and saves an empty list under the current session, so the next test
     * does not start from a cached list of collections.
     */
    @After
    public void forgetCollections() {
        // The app keeps its copy of the reader's collections; the next test's reader has others.
        collections.CollectionRepository.INSTANCE.save(session.CurrentSession.current(), new java.util.ArrayList<>());
    }

    @Test
    public void bookmarkFilesArticleInTickedCollectionAndUntickRemovesIt() throws Exception {
        // The first story in feed order is the one openFirstStory opens, so its id and paragraphs
        // are what the dialog acts on.
        Store.Article article = server.store.feedOrder().get(0);
        Main main = openFirstStory(server);
        View root = main.getWindow().getDecorView();
        // The second paragraph is waited for, not the first, so the whole text is on screen before
        // the tools are used.
        waitFor(() -> shows(root, article.paragraphs.get(1)));
        Store.Account reader = server.store.deviceAccounts.values().iterator().next();
        // The collection is added to the first device account after the story is open but before
        // the dialog is first opened.
        Store.Collection weekend = server.store.addCollection(reader, "Weekend reads");

        tickAndSave(root, "Weekend reads");
        // The save reaches the server asynchronously, so the test waits for the collection to gain
        // an item before it checks that exactly one item, with the article's id, arrived.
        waitFor(() -> !weekend.items.isEmpty());
        assertEquals(1, weekend.items.size());
        assertEquals(article.id, weekend.items.get(0).articleId);

        // Opened again, the dialog starts from the article's collection; unticked, save turns into delete.
        View done = tickAndSave(root, "Weekend reads");
        // The same row is flipped a second time, now to unticked, so the done button returned by
        // tickAndSave must carry the delete label.
        assertEquals(root.getContext().getString(com.evsanor.arkansas.android.R.string.btn_delete), ((android.widget.TextView) done).getText().toString());
        waitFor(weekend.items::isEmpty);
        assertTrue("bookmark removed", weekend.items.isEmpty());
    }

    @Test
    public void newCollectionIsListedTickedAndHoldsTheStoryAfterSave() throws Exception {
        Store.Article article = server.store.feedOrder().get(0);
        View root = openFirstStory(server).getWindow().getDecorView();
        waitFor(() -> shows(root, article.paragraphs.get(1)));
        Store.Account reader = server.store.deviceAccounts.values().iterator().next();
        // Child 2 of the tools block is the bookmark button, the same child that tickAndSave
        // clicks.
        ShareArticleTest.toolsBlock(root).getChildAt(2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditBookmarkDialog);
        EditBookmarkDialog dialog = (EditBookmarkDialog) ShadowDialog.getLatestDialog();
        View dialogRoot = dialog.getWindow().getDecorView();
        String offer = root.getContext().getString(com.evsanor.arkansas.android.R.string.collection_new);
        // The offer to create a collection is found by its localized text; idle then lets the name
        // input appear before the buttons are used.
        waitFor(() -> Ui.find(dialogRoot, offer) != null);
        Ui.find(dialogRoot, offer).performClick();
        Ui.idle();
        // Without a name Save does nothing; with one the server creates it, and the list shows it ticked.
        dialog.createLabelButton.performClick();
        Ui.idle();
        // After idle, a request from the empty-name click would already have been handled, so the
        // account still having no collections shows that nothing was created.
        assertTrue(reader.collections.isEmpty());
        dialog.labelNameInput.getEditText().setText("Long reads");
        dialog.createLabelButton.performClick();
        // The new name must show as a ticked CheckBox before done is pressed, since done saves the
        // ticked collections.
        waitFor(() -> Ui.find(dialogRoot, "Long reads") instanceof CheckBox && ((CheckBox) Ui.find(dialogRoot, "Long reads")).isChecked());
        dialog.doneButton.performClick();
        // Waits until the one collection exists on the server and holds an item, then checks its
        // name and the article id.
        waitFor(() -> reader.collections.size() == 1 && !reader.collections.get(0).items.isEmpty());
        assertEquals("Long reads", reader.collections.get(0).name);
        assertEquals(article.id, reader.collections.get(0).items.get(0).articleId);
    }

    /** Opens the bookmark dialog from the article's tools, flips the named collection's tick, saves. */
    private static View tickAndSave(View root, String collection) throws InterruptedException {
        // The previous dialog is kept so that the wait below accepts only a newly opened
        // EditBookmarkDialog, not the one left over from an earlier call.
        Dialog before = ShadowDialog.getLatestDialog();
        ShareArticleTest.toolsBlock(root).getChildAt(2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditBookmarkDialog && ShadowDialog.getLatestDialog() != before);
        View dialogRoot = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> shows(dialogRoot, collection));
        View row = Ui.find(dialogRoot, collection);
        // find returns the label view, which may not take clicks itself, so the loop climbs to the
        // first clickable ancestor, the row that toggles the tick.
        while (!row.isClickable() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        View done = dialogRoot.findViewById(com.evsanor.arkansas.android.R.id.dialog_done);
        // Done is enabled only once a tick has changed, so this also checks that the click on the
        // row took effect.
        assertTrue("save enabled once the ticks changed", done.isEnabled());
        done.performClick();
        return done;
    }
}
