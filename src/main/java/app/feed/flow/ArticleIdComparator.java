package app.feed.flow;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

import app.issue.parse.LibraryIssue;

public final class ArticleIdComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Compares the second item against the first, which reverses the order the itemId
        // comparison gives.
        // The library item is the issue model's LibraryIssue; its id is the item's id.
        LibraryIssue item = (LibraryIssue) obj2;
        LibraryIssue item2 = (LibraryIssue) obj;
        return ComparisonsKt.compareValues(item.id, item2.id);
    }
}
