package app.reader.client.core.neworder;

import app.reader.client.core.common.catalog.IssueDate;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import java.util.List;

/** What the order screen orders: the service, the title and issue picked, and how it was opened. */
public class OrderParams {

    public Service service;
    /** The services the screen was loaded for; a change of the account's services reloads it. */
    public List<Service> services;
    public final Selection selection = new Selection();
    public boolean favorites;
    public boolean calendarEnabled = true;
    public boolean forceDownload;

    public static class Selection {
        public String cid;
        /** The issue's date; null orders the title's latest issue. */
        public IssueDate date;
        /** The title's catalogue entry, once loaded. */
        public CatalogEntry issue;
    }
}
