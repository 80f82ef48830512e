package com.evsanor.pressreader.android.reading.nativeflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.find;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.MenuItem;
import android.widget.ListView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.oem.Main;
import com.evsanor.pressreader.android.opinion.CreateOpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddOpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.OpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.ProfileView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import app.client.android.base.core.DeviceUtils;
import session.CurrentSession;
import stubs.server.Store;
import testing.Ui;

/**
 * The native flow from its host: a signed-in reader's profile lists what the reader commented on and
 * takes a new cover; the reader writes an opinion and opens the bookmarks and top news modes.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFlowTest extends Ui.StandInTest {

    private Store.Account reader;

    @Before
    public void signIn() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Store.Article article = server.store.feedOrder().get(0);
        waitFor(() -> CurrentSession.current() != null && find(main.getWindow().getDecorView(), article.title) != null);
        reader = server.store.accounts.get("reader@example.com");
        Service service = CurrentSession.current();
        service.token = server.store.newSession(reader, "native-flow-test").token;
        service.accountId = reader.id;
        service.anonymous = false;
        DeviceUtils.loadUserProfile(service, true);
    }

    @Test
    public void readerChangesTheProfileCover() throws Exception {
        Store.Article commented = server.store.feedOrder().get(2);
        server.store.addComment(commented.id, reader, "The bridge should stay open.");
        NativeFlowActivity activity = start(new Intent().putExtra("profileId", String.valueOf(reader.id)));
        ProfileView profile = (ProfileView) activity.flow.getChildAt(activity.flow.getChildCount() - 1);
        // The profile's feed lists what the reader commented on.
        waitFor(() -> find(profile, commented.title) != null);
        assertEquals(View.VISIBLE, profile.changeCoverButton.getVisibility());
        profile.changeCoverButton.performClick();
        testing.Ui.idle();
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        int gallery = 0;
        while (!activity.getString(R.string.choose_from_gallery).equals(((MenuItem) menu.getAdapter().getItem(gallery)).getTitle().toString())) {
            gallery++;
        }
        menu.performItemClick(null, gallery, gallery);

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://gallery.test/pictures/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[2048]));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> server.store.channelCovers.containsKey(reader.id));
        assertEquals(2048, server.store.channelImages.get(server.store.channelCovers.get(reader.id).get("imagePath").getAsString()).size);
    }

    @Test
    public void readerWritesAnOpinion() throws Exception {
        server.store.addComment(server.store.feedOrder().get(0).id, "Ann", "Trams are always late.");
        NativeFlowActivity activity = start(new Intent().putExtra("mode", "Opinion"));
        CreateOpinionView editor = (CreateOpinionView) activity.flow.getChildAt(activity.flow.getChildCount() - 1);
        AddOpinionView add = editor.findViewById(R.id.add_opinion_view);
        // Others' opinions are suggested while the reader writes.
        waitFor(() -> add.relatedList.getAdapter() != null && add.relatedList.getAdapter().getItemCount() == 1);
        add.searchText.setText("Bike lanes on every bridge.");
        assertEquals("93", add.symbolsLeft.getText().toString());
        editor.findViewById(R.id.create_opinion).performClick();

        // Posted, the editor gives way to the list of the new opinion.
        waitFor(() -> activity.flow.getChildAt(activity.flow.getChildCount() - 1) instanceof OpinionView);
        Store.Comment posted = server.store.comments.get(server.store.comments.size() - 1);
        assertEquals("Bike lanes on every bridge.", posted.text);
        assertEquals(reader.id, posted.accountId);
        assertEquals(0L, posted.articleId);
    }

    @Test
    public void bookmarksAndTopNewsModesListTheirArticles() throws Exception {
        Store.Article saved = server.store.feedOrder().get(3);
        server.store.readLater(reader, saved);
        NativeFlowActivity bookmarks = start(new Intent().putExtra("mode", "Bookmarks"));
        waitFor(() -> find(bookmarks.flow, saved.title) != null);

        Store.Article first = server.store.feedOrder().get(0);
        NativeFlowActivity topNews = start(new Intent().putExtra("mode", "TopNews"));
        waitFor(() -> find(topNews.flow, first.title) != null);
    }

    private NativeFlowActivity start(Intent intent) throws InterruptedException {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), NativeFlowActivity.class);
        NativeFlowActivity activity = Robolectric.buildActivity(NativeFlowActivity.class, intent).setup().get();
        testing.Ui.idle();
        return activity;
    }
}
