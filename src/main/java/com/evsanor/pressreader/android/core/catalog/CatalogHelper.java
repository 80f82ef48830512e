package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.publications.model.HubItem;

import java.util.ArrayList;
import java.util.List;

import app.di2.AppContainer;

/** Look-ups over the current catalogue that the home's blocks share. */
public final class CatalogHelper {
    private CatalogHelper() {
    }

    /** The titles the reader follows, in catalogue order. */
    public static List<HubItem.Newspaper> getFavorites() {
        List<HubItem.Newspaper> favorites = new ArrayList<>();
        for (CatalogEntry entry : AppContainer.getInstance().getNewspaperProvider().get().entries(null)) {
            if (entry.favorite) {
                favorites.add(new HubItem.Newspaper(entry, true, true));
            }
        }
        return favorites;
    }
}
