/*
 * A downloaded issue is installed, the library activity is built, and the test polls until the
 * adapter of the first page lists that issue by key. It then creates and binds the issue's cell by
 * hand against the real list and clicks it, expecting the next started activity to be the page
 * reader.
 */
package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.mylibrary.MyLibraryLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.di2.AppContainer;
import app.issue.DownloadedIssue;
import app.issue.ShadowXml;
import app.issue.parse.LibraryIssue;
import app.shared.core.base.mylibrary.MyLibraryAdapter;
import testing.Ui;

/**
 * The older My library window, started by intent: its first page lists the downloaded issue (one
 * cell for its title), and a tap on the cell opens the issue in the page reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class MyLibraryAcivityTest extends Ui.StandInTest {

    @Before
    public void start() throws Exception {
        // Any service is accepted, so start waits only for authorization and not for any catalogue
        // content.
        Ui.startAuthorized(service -> true);
    }

    @Test
    public void listsTheDownloadedIssueAndOpensIt() throws Exception {
        LibraryIssue issue = DownloadedIssue.install();
        Intent intent = new Intent(AppContainer.getInstance().getContext(), MyLibraryAcivity.class);
        MyLibraryAcivity library = Robolectric.buildActivity(MyLibraryAcivity.class, intent).setup().get();

        MyLibraryLayout page = (MyLibraryLayout) library.getViewFlipper().getCurrentView();
        MyLibraryAdapter[] adapter = new MyLibraryAdapter[1];
        // The adapter and its items arrive asynchronously, so the wait needs both; the array lets
        // the lambda hand back the adapter it saw.
        waitFor(() -> (adapter[0] = page.getAdapter()) != null && position(adapter[0], issue) >= 0);
        int position = position(adapter[0], issue);

        // Its cell, as the list shows it, opens the issue in the page reader.
        RecyclerView list = page.listView.getCurrentList();
        // Zero measure specs mean UNSPECIFIED with size 0; the explicit layout then gives the list
        // fixed bounds of 1000 by 2000 before a cell is created as its child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // View type 0 is used for the cell, and binding it at the issue's position attaches the
        // same click handling the list would.
        RecyclerView.ViewHolder cell = adapter[0].onCreateViewHolder(list, 0);
        adapter[0].onBindViewHolder(cell, position);
        cell.itemView.performClick();
        Intent opened = shadowOf(library).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(NewspaperView.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * A linear scan compares item keys; -1 means the issue is not listed yet, which keeps the wait
     * above polling.
     */
    private static int position(MyLibraryAdapter adapter, LibraryIssue issue) {
        for (int i = 0; i < adapter.items.size(); i++) {
            if (issue.getKey().equals(adapter.items.get(i).item.getKey())) {
                return i;
            }
        }
        return -1;
    }
}
