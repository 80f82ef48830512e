package app.feed.flow;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

import app.issue.parse.Article2;

public final class ArticleIdComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Compares the second item against the first, which reverses the order the itemId
        // comparison gives.
        // The library item is the issue model's Article2; its id is the item's id.
        Article2 item = (Article2) obj2;
        Article2 item2 = (Article2) obj;
        return ComparisonsKt.compareValues(item.id, item2.id);
    }
}
