package lq;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import java.util.ArrayList;

/**
 * A feed block (block type 16) that advertises one of the current service's issues, with back
 * issues of the same title.
 */
public class AdBlock implements Article {

    public long id;
    public String token;

    // The advertised issue.
    public CatalogEntry issue;
    // The advertised issue first, then its back issues in the server's order.
    public ArrayList<CatalogEntry> items;

    // Drawn by PublicationViewHolder.
    @Override
    public int getType() {
        return 9;
    }

    @Override
    public long getItemId() {
        return id;
    }

    @Override
    public String getTitle() {
        return issue != null ? issue.getTitle() : null;
    }
}
