package app.shared.core.base.mylibrary;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.issue.parse.MyLibraryItem;

/**
 * What a My library page lists. The root page (no groupKey) groups the issues by title, one cell
 * per title; a group page (groupKey = the title's cid) lists that title's issues.
 */
public class ItemFilter {

    public enum SortOrder {
        /** The issues the reader got last come first (the library's ids grow as items join it). */
        OrderDate
    }

    public final SortOrder sortOrder;
    public String groupKey;

    public ItemFilter(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<MyLibraryGroup> apply(List<MyLibraryItem> items) {
        List<MyLibraryItem> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<MyLibraryItem>() {
            @Override
            public int compare(MyLibraryItem a, MyLibraryItem b) {
                return Long.compare(b.id, a.id);
            }
        });
        List<MyLibraryGroup> result = new ArrayList<>();
        if (!TextUtils.isEmpty(groupKey)) {
            for (MyLibraryItem item : sorted) {
                if (groupKey.equals(item.getCid())) {
                    result.add(new MyLibraryGroup(item));
                }
            }
            return result;
        }
        // The first issue of a title in sort order stands for its group.
        Map<String, MyLibraryGroup> groups = new LinkedHashMap<>();
        for (MyLibraryItem item : sorted) {
            String key = item.getCid() != null ? item.getCid() : item.getKey();
            if (!groups.containsKey(key)) {
                groups.put(key, new MyLibraryGroup(item));
            }
        }
        result.addAll(groups.values());
        return result;
    }
}
