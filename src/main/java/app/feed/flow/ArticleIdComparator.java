package app.feed.flow;

import com.google.android.gms.internal.ads.fy_2;

import java.util.Comparator;

import app.issue.parse.MyLibraryItem;

public final class ArticleIdComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Compares the second item against the first, which reverses the order the itemId
        // comparison gives.
        MyLibraryItem item = (MyLibraryItem) obj2;
        MyLibraryItem item2 = (MyLibraryItem) obj;
        return fy_2.b(item.itemId, item2.itemId);
    }
}
